/*
 * Turns a list of values into a stream of single bits and then packs that stream into a fixed
 * number of codewords. buildBitStream writes each value in bytes[j] using data[j] bits, most
 * significant first. It then appends a 4-bit zero terminator and zero padding up to a whole byte.
 * packCodewords reads that stream eight bits at a time into codewordCount slots and fills any
 * unused slots with padding codewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

abstract class Pdf417CodewordPacker {

    /**
     * Length of the array that packCodewords returns; the bit stream passed in must hold at most 8
     * × codewordCount bits.
     */
    private int codewordCount;

    QrCodeFnc1 fnc1;

    Pdf417CodewordPacker(int codewordCount, QrCodeFnc1 fnc1) {
        this.codewordCount = codewordCount;
        this.fnc1 = fnc1;
    }

    int[] buildBitStream(int[] bytes, byte[] data) {

        // Total bit count is the sum of the widths in data. For widths summing to 21, the stream
        // gets 4 terminator bits (25) and then 7 padding bits, for 32 in all.
        int len = 0;
        for (int i = 0; i < data.length; i++) {
            len += data[i];
        }

        int extraBitStream;
        if ((len + 4) % 8 != 0) {
            extraBitStream = 8 - (len + 4) % 8;
        } else {
            extraBitStream = 0;
        }
        len += 4;

        int[] bitStream = new int[len + extraBitStream];

        int tempIndex = 0;
        for (int j = 0; j < bytes.length; j++) {
            int value = bytes[j];
            int bitCount = data[j];
            byte width = data[j];
            // Each value must fit in its width; if it needs more bits, bitCount goes below zero
            // and the write throws ArrayIndexOutOfBoundsException. Leading bits that are not
            // written stay 0, so 5 in width 4 gives 0101.
            int[] bits = new int[bitCount];

            // most significant bit first
            while (value > 0) {
                int bit = value % 2;
                bitCount--;
                bits[bitCount] = bit;
                value /= 2;
            }

            for (int k = 0; k < width; k++) {
                bitStream[tempIndex++] = bits[k];
            }
        }

        // four zero bits, then zero bits up to a multiple of 8
        for (int k = 0; k < 4; k++) {
            bitStream[tempIndex++] = 0;
        }
        for (int k = 0; k < extraBitStream; k++) {
            bitStream[tempIndex++] = 0;
        }

        return bitStream;
    }

    short[] packCodewords(int[] bitStream) {

        short[] codewords = new short[codewordCount];
        int temp = codewordCount;
        int counter = 0;
        int tempIndex = 0;

        for (int i = 0; i < bitStream.length / 8; i++) {
            for (int j = 7; j >= 0; j--) {
                // The bits at stream positions 8i to 8i+7 become codeword i, first bit highest.
                // For example, 1,0,0,0,0,0,0,1 gives 129.
                codewords[counter] = (short) (int) (codewords[counter] + bitStream[tempIndex] * Math.pow(2.0, j));
                tempIndex++;
            }
            counter++;
        }

        // fill the unused codewords alternately with 236 and 17
        while (counter != temp) {
            // With three slots left, the padding is 236, 17, 236; the check after each write stops
            // an odd count from overrunning the array.
            codewords[counter++] = 236;
            if (counter == temp) {
                break;
            }
            codewords[counter++] = 17;
        }

        return codewords;
    }

}
