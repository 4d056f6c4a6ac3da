package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;

/**
 * Numeric compaction of PDF417: digits are taken in groups of 44, each group with a leading 1 giving up to 15
 * codewords of base 900.
 */
class Pdf417NumericEncoder {

    private static final BigInteger BASE = BigInteger.valueOf(900);

    private Pdf417Encoder input;
    private int[] out = new int[16];
    private int len;

    Pdf417NumericEncoder(Pdf417Encoder input) {
        this.input = input;
    }

    // Appends the codewords of the digits data[start, start + count), most significant first; gives their number.
    private int addGroup(byte[] data, int start, int count) {
        BigInteger value = new BigInteger("1" + new String(data, start, count));
        int[] digits = new int[15];
        int n = 0;
        do {
            BigInteger[] qr = value.divideAndRemainder(BASE);
            digits[n++] = qr[1].intValue();
            value = qr[0];
        } while (value.signum() != 0 && n < 15);
        for (int i = n - 1; i >= 0; i--)
            add(digits[i]);
        return n;
    }

    private void add(int codeword) {
        if (len >= out.length) {
            int[] grow = new int[out.length * 2];
            System.arraycopy(out, 0, grow, 0, len);
            out = grow;
        }
        out[len++] = codeword;
    }

    private static void checkDigits(byte[] data, int from) {
        for (int i = from; i < data.length; i++) {
            if (data[i] < '0' || data[i] > '9') {
                throw new GeneratorException("Numeric compaction takes digits only.");
            }
        }
    }

    // Gives the codewords added since the last call; the encoder of the input serves each run of digits.
    private int[] result() {
        int[] buffer = new int[len];
        System.arraycopy(out, 0, buffer, 0, len);
        len = 0;
        return buffer;
    }

    /**
     * Encodes the digits of the input from its column position on, a group for each 15 codewords of the error
     * level, padding with 900 the codewords that the last group leaves; moves the column position past them.
     */
    int[] encodeSegments() {
        byte[] data = input.getData();
        int res = input.getErrorLevel();
        int colProperty = input.getColumns();
        checkDigits(data, colProperty);

        int columns = (res - 1) / 15;
        int extraCol = (res - 1) % 15;
        while (colProperty < data.length && columns > 0) {
            if (data.length - colProperty >= 44) {
                addGroup(data, colProperty, 44);
                colProperty += 44;
                columns--;
            } else {
                // the digits left after the last full group
                extraCol -= addGroup(data, colProperty, data.length - colProperty);
                colProperty = data.length;
            }
        }
        if (columns == 0) {
            for (int i = 0; i < extraCol; i++)
                add(900);
        }
        input.setColumns(colProperty);
        return result();
    }

    /** Encodes all the digits. */
    int[] encodeDigits(byte[] data) {
        checkDigits(data, 0);
        for (int i = 0; i < data.length; i += 44)
            addGroup(data, i, Math.min(44, data.length - i));
        return result();
    }

    /**
     * Encodes the digits while codewords remain, filling the remaining ones with 900 where a full group has no
     * room; stores the position reached and the codewords left in the input.
     */
    int[] encodeDigits(byte[] data, int remaining) {
        checkDigits(data, 0);
        int tempIndex = 0;
        while (tempIndex < data.length && remaining > 0) {
            if (data.length - tempIndex >= 44) {
                if (remaining >= 15) {
                    remaining -= addGroup(data, tempIndex, 44);
                    tempIndex += 44;
                    continue;
                }
                // no room for a full group: fill the remaining slots with 900
                for (int j = 0; j < remaining; j++)
                    add(900);
                remaining = 0;
            } else {
                remaining -= addGroup(data, tempIndex, data.length - tempIndex);
                tempIndex = data.length;
            }
        }
        input.setColumns(tempIndex);
        input.setRemaining(remaining);
        return result();
    }

}
