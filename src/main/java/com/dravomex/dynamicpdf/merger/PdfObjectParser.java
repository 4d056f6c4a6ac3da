/*
 * Reads one stream object from a RandomAccessSource. After skipping six bytes it scans to the
 * first '<' and copies everything from there into memory. It then walks the dictionary entries:
 * some are handed straight to the CrossReferenceTable given to the constructor, and others are
 * kept as numbers, filter arrays and decoder settings. Finally it steps over the line after the
 * dictionary, and the collected subtype and version choose a decoder, built over the in-memory
 * bytes and run against that table. Fields stay at their defaults until parse runs, so
 * getObjectCount is meaningful only afterwards.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

class PdfObjectParser {
    /**
     * Holds everything from the first '<' to the end of the source; pos indexes into it.
     */
    private byte[] data;
    private int pos;
    /**
     * The -1 values mark numbers the dictionary did not supply; parse returns refNumber as it
     * stands, so a caller may see -1.
     */
    private int generation = -1;
    private int refNumber = -1;
    private PdfArray filter = null;
    private PdfArray decodeParms = null;
    private NameToken subtype = null;
    private int length = -1;
    /**
     * Defaults to 1, so a dictionary with the matched subtype but no version entry gets an
     * InflatedXRefStream.
     */
    private int version = 1;
    private int predictor = -1;
    private int objectCount = -1;
    private CrossReferenceTable handler;
    /**
     * Built once at class load by xorDecode and used as the message when no decoder fits.
     */
    private static String errorMessage = xorDecode(toCharArray(""));

    PdfObjectParser(CrossReferenceTable handler) {
        this.handler = handler;
    }

    /**
     * Keeps the numbers whose key hashes match, and a later matching entry overwrites an earlier
     * one. With the flag at zero the loop is entered only when the dictionary has a first entry.
     */
    private void readPredictor(DictionaryObject dictionary) {
        int flag = PdfObject.parseFlag;
        ObjectNode entry = dictionary.getFirstEntry();

        if (flag != 0 || entry != null) {
            do {
                switch (entry.getToken().getHash()) {
                    case 62834398:
                        this.predictor = ((NumberObject) entry.getValue()).getInt();
                        if (flag != 0) {
                            this.version = ((NumberObject) entry.getValue()).getInt();
                        }
                        break;
                    case 272962267:
                        this.version = ((NumberObject) entry.getValue()).getInt();
                        break;
                    default:
                        break;
                }

                entry = entry.getNext();
            } while (entry != null);
        }

    }

    private void applyDecoder(PassthroughDecrypter decrypter) {
        XRefStreamParser decoder = null;
        // No subtype gives the raw decoder, and the matched subtype picks by version: 2 gives
        // FlateDecoder and 12 gives PngFilterDecoder. Any other subtype, or a version of 0, 3 to 9
        // or below 0, leaves decoder null and throws MergerException.
        if (this.subtype == null) {
            decoder = new RawStreamDecoder(this.data, this.pos, this.length, this.generation, this.filter, this.decodeParms);
        } else if (this.subtype.getHash() == 35923684) {
            if (this.version >= 10) {
                decoder = new PngFilterDecoder(this.data, this.pos, this.length, this.generation, this.filter, this.decodeParms);
            }

            if (this.version == 2) {
                decoder = new FlateDecoder(this.data, this.pos, this.length, this.generation, this.filter, this.decodeParms);
            }

            if (this.version == 1) {
                decoder = new InflatedXRefStream(this.data, this.pos, this.length, this.generation, this.filter, this.decodeParms);
            }
        }

        if (decoder == null) {
            throw new MergerException(errorMessage);
        } else {
            decoder.process(this.handler);
        }
    }

    private void parseObjects(PassthroughDecrypter decrypter) {
        int flag = PdfObject.parseFlag;

        // Entries are read until the byte at pos is '>'. Each entry is parsed at pos and
        // dispatched by key hash, then pos jumps to the end of its value so the next entry starts
        // there.
        while (this.data[this.pos] != '>') {
            ObjectNode entry = new ObjectNode(decrypter, this.data, this.pos);
            // dictionary keys are matched by hash; a case falls through to the next only when the flag is set
            switch (entry.getToken().getHash()) {
                // Each matched value is cast to the type its field holds, so a value of another
                // PDF type raises ClassCastException.
                case 4914164:
                    this.handler.setInfo((ReferenceObject) entry.getValue());
                    if (flag == 0) {
                        break;
                    }
                case 2550191:
                    this.handler.setPages(entry.getValue());
                    if (flag == 0) {
                        break;
                    }
                case 96088205:
                    this.handler.setCatalog(entry.getValue());
                    if (flag == 0) {
                        break;
                    }
                case 580:
                    this.handler.setTrailer(entry.getValue());
                    if (flag == 0) {
                        break;
                    }
                case 4401526:
                    this.refNumber = ((NumberObject) entry.getValue()).getInt();
                    if (flag == 0) {
                        break;
                    }
                case 5152421:
                    this.generation = ((NumberObject) entry.getValue()).getInt();
                    if (flag == 0) {
                        break;
                    }
                case 163203448:
                    this.filter = (PdfArray) entry.getValue();
                    if (flag == 0) {
                        break;
                    }
                case 23:
                    this.decodeParms = (PdfArray) entry.getValue();
                    if (flag == 0) {
                        break;
                    }
                case 111594775:
                    this.subtype = (NameToken) entry.getValue();
                    if (flag == 0) {
                        break;
                    }
                case 211216860:
                    this.length = ((NumberObject) entry.getValue()).getInt();
                    if (flag == 0) {
                        break;
                    }
                case 567551866:
                    this.readPredictor((DictionaryObject) entry.getValue());
                    if (flag == 0) {
                        break;
                    }
                case 407524542:
                    this.objectCount = ((NumberObject) entry.getValue()).getInt();
                    break;
                default:
                    break;
            }

            this.pos = entry.getValue().getEnd();
        }

    }

    /**
     * Each char is XORed with a key picked by its index modulo 5 (30, 35, 95, 101, then 47), so
     * index 7 uses key 95. The array is changed in place and the result is interned.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char current = chars[index];
            int key = 47;
            switch (index % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 101;
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }

    private static char[] toCharArray(String value) {
        char[] chars = value.toCharArray();
        // A one-char input is XORed with '/' here before xorDecode applies its own key.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '/');
        }

        return chars;
    }

    /**
     * Fills data and the decoder settings from the source, runs the decoder and returns refNumber.
     */
    int parse(RandomAccessSource source, PassthroughDecrypter decrypter) {
        int flag = PdfObject.parseFlag;
        source.skip(6);

        int read;
        // Stops at '<' (60), or when read returns 0 or less, so the end of data or a zero byte
        // also ends the scan.
        do {
            read = source.read();
        } while (read != 60 && read > 0);

        // Steps back one so the copy starts on the '<' just read.
        source.seek(source.getFilePointer() - 1);
        int start = source.getFilePointer();
        int remaining = source.length() - source.getFilePointer();
        this.data = new byte[remaining];
        source.read(this.data, 0, remaining);
        // Starts past the two opening bytes, which are taken to be '<<'.
        this.pos = 2;
        this.skipWhitespaceAndComments();
        this.parseObjects(decrypter);
        // Steps over the '>>' that ended the dictionary, then over whitespace and a fixed five
        // bytes before scanning to the end of that line.
        this.pos += 2;
        this.skipWhitespaceAndComments();
        this.pos += 5;
        if (flag != 0) {
            ++Resource.defaultCounter;
            ++this.pos;
        }

        while (this.data[this.pos] != 10 && this.data[this.pos] != 13) {
            ++this.pos;
        }

        // Moves past the line end; a CR followed by LF counts as one break, so the body starts
        // after both.
        ++this.pos;
        if (this.data[this.pos] == 10 && this.data[this.pos - 1] == 13) {
            ++this.pos;
        }

        // Clamps the declared length to what was read: with 500 bytes in data and pos at 120, a
        // length of 1000 becomes 380.
        if (this.length > this.data.length - this.pos) {
            this.length = this.data.length - this.pos;
        }

        this.applyDecoder(decrypter);
        return this.refNumber;
    }

    protected void skipWhitespaceAndComments() {
        while (this.isWhitespace()) {
            ++this.pos;
        }

        // A '%' starts a comment that runs to the next CR or LF; the recursive call then eats the
        // line end and any further whitespace or comments.
        if (this.data[this.pos] == 37) {
            ++this.pos;
            if (PdfObject.parseFlag != 0) {
                ++this.pos;
            }

            while (this.data[this.pos] != 10 && this.data[this.pos] != 13) {
                ++this.pos;
            }

            this.skipWhitespaceAndComments();
        }

    }

    protected boolean isDelimiter() {
        // True only for the ten PDF delimiter bytes % ( ) / < > [ ] { }. Every other value is
        // false, including the negative bytes for codes 128 and up.
        switch (this.data[this.pos]) {
            case 37:
            case 40:
            case 41:
            case 47:
            case 60:
            case 62:
            case 91:
            case 93:
            case 123:
            case 125:
                return true;
            case 38:
            case 39:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 61:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 92:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            default:
                return false;
        }
    }

    protected boolean isWhitespace() {
        // True for NUL, tab, LF, form feed, CR and space; every other byte is false.
        switch (this.data[this.pos]) {
            case 0:
            case 9:
            case 10:
            case 12:
            case 13:
            case 32:
                return true;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            default:
                return false;
        }
    }

    /**
     * Stays -1 when the parsed dictionary had no matching entry for it.
     */
    int getObjectCount() {
        return this.objectCount;
    }
}
