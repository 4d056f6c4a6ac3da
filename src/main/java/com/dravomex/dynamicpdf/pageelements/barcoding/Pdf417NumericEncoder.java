/*
 * Converts strings of ASCII digits into numeric codewords. Each run of 44 digits, and any shorter
 * tail, is parsed as a BigInteger and split by toCodewords into at most 15 digits of the base held
 * in constants[2]. The three encoding methods differ only in how they limit output. encodeSegments
 * uses the error level taken from the shared Pdf417Encoder to limit how many full groups it
 * encodes. encodeDigits(data) has no limit. encodeDigits(data, remaining) stops at a given number
 * of codewords and fills the space it cannot use with 900. The stateful methods read their start
 * index from input.getColumns and write the advanced index back through setColumns, so a later
 * call picks up where this one stopped.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;

class Pdf417NumericEncoder {

    /**
     * Only the one-argument constructor sets this field. With the no-argument constructor it stays
     * null, so only encodeDigits(byte[]) can be used, because the other two methods call methods
     * on input.
     */
    private Pdf417Encoder input;
    /**
     * Built once when the class loads, by passing each source through prepareChars and then
     * decrypt. Index 0 is the message for invalid digits, index 1 is the starting text of both
     * slices, and index 2 is the divisor used by toCodewords.
     */
    private static String[] constants = {decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars(""))};

    Pdf417NumericEncoder() {

    }

    Pdf417NumericEncoder(Pdf417Encoder input) {
        this.input = input;
    }

    // splits the value into at most 15 digits of the base, most significant first
    private int[] toCodewords(BigInteger value) {

        int flag = BarCode.flag;

        int[] temp = new int[15];
        int count = 0;
        BigInteger old = new BigInteger(constants[2]);
        BigInteger z = new BigInteger("");

        {
            int i = 0;
            // Because i starts at 0, this guard always holds, so the loop runs at least once and
            // count is at least 1. The loop stops when the quotient equals z or after 15
            // remainders, whichever comes first.
            if (flag != 0 || i < 15) {
                do {
                    BigInteger rem = value.remainder(old);
                    value = value.divide(old);
                    temp[count++] = rem.intValue();
                } while (value.compareTo(z) != 0 && ++i < 15);
            }
        }

        int[] b = new int[count];
        System.arraycopy(temp, 0, b, 0, count);

        int[] result = new int[b.length];

        int k = 0;
        int i = b.length - 1;
        // temp holds the remainders least significant first, so a value with three digits d0,d1,d2
        // comes out as d2,d1,d0. Since count is at least 1, i starts at 0 or higher and the guard
        // holds.
        if (flag != 0 || i >= 0) {
            do {
                result[k++] = b[i];
            } while (--i >= 0);
        }

        return result;
    }

    /**
     * Doubles capacity and keeps the contents. Callers call it just before a write that would
     * overflow, and every array they pass has length of at least 1.
     */
    private int[] grow(int[] original) {
        int[] grow = new int[original.length * 2];
        System.arraycopy(original, 0, grow, 0, original.length);
        return grow;
    }

    /**
     * XORs each character with a key that repeats every five positions, then interns the result so
     * that equal strings share one instance.
     */
    private static String decrypt(char[] encryptedText) {
        int textLength = encryptedText.length;

        char codeChar;
        int i = 0;
        while (textLength > i) {
            switch (i % 5) {
                case 0:
                    codeChar = '\006';
                    break;
                case 1:
                    codeChar = '\024';
                    break;
                case 2:
                    codeChar = '\070';
                    break;
                case 3:
                    codeChar = '\153';
                    break;
                default:
                    codeChar = '\005';
                    break;
            }
            encryptedText[i] = (char) (encryptedText[i] ^ codeChar);
            i++;
        }
        return new String(encryptedText).intern();
    }

    /**
     * A one-character source has its character XORed with 5 before decrypt runs; any other source
     * is passed through unchanged.
     */
    private static char[] prepareChars(String source) {
        char[] buf = source.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= (char) 5;
        }
        return buf;
    }

    int[] encodeSegments() {

        byte[] data = input.getData();
        int res = input.getErrorLevel();
        int colProperty = input.getColumns();

        // Only the digits from the stored start index onward are checked; anything outside
        // '0'..'9' (ASCII 48–57) aborts the call with the constants[0] message.
        for (int i = colProperty; i < data.length; i++) {
            if (data[i] < 48 || data[i] > 57) {
                throw new GeneratorException(constants[0]);
            }
        }

        int totalBytes = data.length - colProperty;
        int[] outBytes = new int[128];
        String partial = constants[1];
        String lastSlice = constants[1];
        // Each full group takes up to 15 slots. For example, an error level of 50 gives (50−1)/15
        // = 3 full groups and (50−1)%15 = 4 slots left over.
        int columns = (res - 1) / 15;
        int extraCol = (res - 1) % 15;
        int len = 0;
        int sliceLen = 0;

        // digits are taken in groups of 44, each giving up to 15 codewords
        while (totalBytes > 0 && columns > 0) {
            // When fewer than 44 digits remain, sliceLen stays 0 from the previous round, so
            // control falls through to the tail branch below.
            if (totalBytes >= 44) {
                partial = new String(data, colProperty, 44);
                sliceLen = partial.length();
            } else {
                lastSlice = new String(data, colProperty, data.length - colProperty);
            }

            if (sliceLen == 44) {
                partial = new StringBuffer().append("").append(partial).toString();
                int[] codewords = toCodewords(new BigInteger(partial));
                for (int j = 0; j < codewords.length; j++) {
                    if (len >= outBytes.length) {
                        outBytes = grow(outBytes);
                    }
                    outBytes[len++] = codewords[j];
                }

                sliceLen = 0;
                totalBytes -= 44;
                colProperty += 44;
                columns--;
                continue;
            }

            // the digits left after the last full group
            int lastLength = lastSlice.length();
            lastSlice = new StringBuffer().append("").append(lastSlice).toString();
            int[] codewords = toCodewords(new BigInteger(lastSlice));
            for (int j = 0; j < codewords.length; j++) {
                if (len >= outBytes.length) {
                    outBytes = grow(outBytes);
                }
                outBytes[len++] = codewords[j];
            }

            // This brings totalBytes to 0, so the loop ends after the tail; columns is left
            // unchanged in this branch.
            totalBytes -= lastLength;
            extraCol -= codewords.length;
            colProperty += lastLength;
        }

        // The leftover slots, already reduced by any tail codewords, are filled with 900 only when
        // every allowed full group was used; if the digits ran out first, no padding is added.
        if (extraCol > 0 && columns == 0) {
            for (int i = 0; i < extraCol; i++) {
                if (len >= outBytes.length) {
                    outBytes = grow(outBytes);
                }
                outBytes[len++] = 900;
            }
        }

        // Stores the index just past the last digit encoded, so the next call starts there.
        input.setColumns(colProperty);

        int maxLength = len;
        int[] bufferNoWeights = new int[maxLength];
        System.arraycopy(outBytes, 0, bufferNoWeights, 0, maxLength);
        return bufferNoWeights;
    }

    int[] encodeDigits(byte[] data) {

        for (int i = 0; i < data.length; i++) {
            if (data[i] < 48 || data[i] > 57) {
                throw new GeneratorException(constants[0]);
            }
        }

        int totalBytes = data.length;
        // The starting capacity is a guess that grow enlarges as needed; 44 digits gives
        // 44×15/44+1 = 16 slots.
        int[] result = new int[totalBytes * 15 / 44 + 1];
        String partial = constants[1];
        String lastSlice = constants[1];
        int tempIndex = 0;
        int len = 0;
        int sliceLen = 0;

        while (totalBytes > 0) {
            if (totalBytes >= 44) {
                partial = new String(data, tempIndex, 44);
                sliceLen = partial.length();
            } else {
                lastSlice = new String(data, tempIndex, data.length - tempIndex);
            }

            if (sliceLen == 44) {
                partial = new StringBuffer().append("").append(partial).toString();
                int[] codewords = toCodewords(new BigInteger(partial));
                for (int j = 0; j < codewords.length; j++) {
                    if (len >= result.length) {
                        result = grow(result);
                    }
                    result[len++] = codewords[j];
                }
                sliceLen = 0;
            } else {
                lastSlice = new StringBuffer().append("").append(lastSlice).toString();
                int[] codewords = toCodewords(new BigInteger(lastSlice));
                for (int j = 0; j < codewords.length; j++) {
                    if (len >= result.length) {
                        result = grow(result);
                    }
                    result[len++] = codewords[j];
                }
            }

            // The index also advances by 44 after the tail, which drives totalBytes to zero or
            // below and ends the loop. For example, 100 digits gives 100 → 56 → 12 → −32.
            tempIndex += 44;
            totalBytes -= 44;
        }

        int[] buffer = new int[len];
        System.arraycopy(result, 0, buffer, 0, len);
        return buffer;
    }

    int[] encodeDigits(byte[] data, int remaining) {

        for (int i = 0; i < data.length; i++) {
            if (data[i] < 48 || data[i] > 57) {
                throw new GeneratorException(constants[0]);
            }
        }

        int totalBytes = data.length;
        int[] result = new int[totalBytes * 15 / 44 + 1];
        String partial = constants[1];
        String lastSlice = constants[1];
        int tempIndex = 0;
        int len = 0;
        int sliceLen = 0;

        while (totalBytes > 0 && remaining > 0) {
            if (totalBytes >= 44) {
                partial = new String(data, tempIndex, 44);
                sliceLen = partial.length();
            } else {
                lastSlice = new String(data, tempIndex, data.length - tempIndex);
            }

            if (sliceLen == 44) {
                // A full group is encoded only if all 15 of its possible codewords fit; the count
                // it actually uses is then subtracted.
                if (remaining >= 15) {
                    partial = new StringBuffer().append("").append(partial).toString();
                    int[] codewords = toCodewords(new BigInteger(partial));
                    for (int j = 0; j < codewords.length; j++) {
                        if (len >= result.length) {
                            result = grow(result);
                        }
                        result[len++] = codewords[j];
                    }

                    totalBytes -= 44;
                    tempIndex += 44;
                    sliceLen = 0;
                    remaining -= codewords.length;
                    continue;
                }

                // no room for a full group: fill the remaining slots with 900
                for (int j = 0; j < remaining; j++) {
                    if (len >= result.length) {
                        result = grow(result);
                    }
                    result[len++] = 900;
                }
                // tempIndex is not advanced here, so setColumns records the first digit that was
                // not encoded.
                remaining = 0;
                continue;
            }

            int lastLength = lastSlice.length();
            lastSlice = new StringBuffer().append("").append(lastSlice).toString();
            int[] codewords = toCodewords(new BigInteger(lastSlice));
            // A tail that does not fit is not encoded; its slots are filled with 900 instead. For
            // example, with 20 slots and 50 digits, if the group uses 15 and the tail needs 3,
            // then 2 slots remain and the index ends at 50.
            if (codewords.length > remaining) {
                for (int j = 0; j < remaining; j++) {
                    if (len >= result.length) {
                        result = grow(result);
                    }
                    result[len++] = 900;
                }
                remaining = 0;
                continue;
            }
            for (int j = 0; j < codewords.length; j++) {
                if (len >= result.length) {
                    result = grow(result);
                }
                result[len++] = codewords[j];
            }

            remaining -= codewords.length;
            tempIndex += lastLength;
            totalBytes -= lastLength;
        }

        // The index reached and the unused slot count are handed back to the caller.
        input.setColumns(tempIndex);
        input.setRemaining(remaining);

        int maxLength = len;
        int[] bufferNoWeights = new int[maxLength];
        System.arraycopy(result, 0, bufferNoWeights, 0, maxLength);
        return bufferNoWeights;
    }

}
