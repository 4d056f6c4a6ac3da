/*
 * Turns single bytes of PDF text into chars through a fixed table. Codes 0 to 23, 32 to 127 and
 * 161 to 255 keep their own value, while 24 to 31 and 128 to 160 mostly map to accents and
 * typographic symbols. The two array helpers run every byte, or a slice of them, through the
 * single-byte decode and build a String of the same length.
 */
package com.dravomex.dynamicpdf.merger;

public class PdfEncoding {
    private PdfEncoding() {
    }

    /**
     * Java bytes are signed, so the upper half arrives negative: (byte) 0x80 is -128 and becomes
     * 256 - 128 = 128.
     */
    private static int toUnsigned(byte value) {
        return value < 0 ? 256 + value : value;
    }

    public static String decodeBytes(byte[] bytes) {
        char[] chars = new char[bytes.length];
        int index = 0;

        // With the parse flag at zero the loop runs only for a non-empty array, so an empty input
        // gives an empty String.
        if (PdfObject.parseFlag != 0 || index < bytes.length) {
            do {
                chars[index] = decode(bytes[index]);
                ++index;
            } while (index < bytes.length);
        }

        return new String(chars);
    }

    /**
     * Codes are split first at 32, then at 127 and 161. For example, byte -125 becomes 131 and
     * lands in the table as '…', while byte 65 returns 'A' directly.
     */
    public static char decode(byte value) {
        int code = toUnsigned(value);
        if (code >= 32) {
            if (code <= 127 || code >= 161) {
                return (char) code;
            }

            switch (code) {
                case 128:
                    return '•';
                case 129:
                    return '†';
                case 130:
                    return '‡';
                case 131:
                    return '…';
                case 132:
                    return '—';
                case 133:
                    return '–';
                case 134:
                    return 'ƒ';
                case 135:
                    return '⁄';
                case 136:
                    return '‹';
                case 137:
                    return '›';
                case 138:
                    return '−';
                case 139:
                    return '‰';
                case 140:
                    return '„';
                case 141:
                    return '“';
                case 142:
                    return '”';
                case 143:
                    return '‘';
                case 144:
                    return '’';
                case 145:
                    return '‚';
                case 146:
                    return '™';
                case 147:
                    return 'ﬁ';
                case 148:
                    return 'ﬂ';
                case 149:
                    return 'Ł';
                case 150:
                    return 'Œ';
                case 151:
                    return 'Š';
                case 152:
                    return 'Ÿ';
                case 153:
                    return 'Ž';
                case 154:
                    return 'ı';
                case 155:
                    return 'ł';
                case 156:
                    return 'œ';
                case 157:
                    return 'š';
                case 158:
                    return 'ž';
                case 159:
                    return '\u009f';
                case 160:
                    return '€';
                default:
                    if (PdfObject.parseFlag != 0) {
                        break;
                    }
                    return '\0';
            }
        }

        // Below 32, codes up to 23 pass through unchanged and only 24 to 31 are remapped.
        if (code <= 23) {
            return (char) code;
        }

        switch (code) {
            case 24:
                return '˘';
            case 25:
                return 'ˇ';
            case 26:
                return 'ˆ';
            case 27:
                return '˙';
            case 28:
                return '˝';
            case 29:
                return '˛';
            case 30:
                return '˚';
            case 31:
                return '˜';
            default:
                break;
        }

        return '\0';
    }

    /**
     * Reads bytes[offset] through bytes[offset + length - 1], so the slice must fit inside the
     * array; a length of zero gives an empty String.
     */
    public static String decode(byte[] bytes, int offset, int length) {
        char[] chars = new char[length];
        int index = 0;

        if (PdfObject.parseFlag != 0 || index < length) {
            do {
                chars[index] = decode(bytes[offset + index]);
            } while (++index < length);
        }

        return new String(chars);
    }
}
