/*
 * Reads one-dimensional modified Huffman fax data and writes it again as codes into a
 * caller-supplied buffer, starting at a given byte and bit position. The constructor runs
 * decodeRows, which walks the rows. For each row, decodeWhite and decodeBlack pull bits through
 * readBit and pass each recognised run to emitRun (makeup lengths, which recurse into the same
 * colour) or finishRun (terminating lengths, which advance the column and flip the colour).
 * encodeWhiteRun and encodeBlackRun choose the output code, and writeCode stores it bit by bit
 * through setOutBit and advanceOutBit. The input cursor, code accumulator, output cursor, run
 * total and colour are instance fields shared by all these methods, so one instance performs one
 * decode from start to end. A row whose runs do not sum to the column count raises
 * ImageParsingException, exhausted input fills the remaining rows with white, and the two getters
 * report where writing stopped.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * Reads the CCITT modified Huffman run-length codes of a compressed TIFF
 * image row by row, checks each row against the column count and writes the
 * codes again into an output buffer.
 */
public class CcittFaxDecoder
{
    /** Message of the exception thrown when a row has the wrong width. */
    private static String parseError = decryptString(toCharArray(""));

    /** The current position in the <code>data</code> byte array. */
    private int byteIndex = 0;

    /** The current bit index. */
    private int bitIndex = 0;

    /** The code's value. */
    private int code = 0;

    /** The code's bit length. */
    private int codeLength = 0;

    /** The bit mask. */
    private int bitMask = 1;

    /**
     * The current position in the <code>output</code> output byte array.
     */
    private int outIndex = 0;

    /** The current output bit index. */
    private int outBitIndex = 0;

    /** Receives the written run-length codes. */
    private byte[] output;

    /** Stores the compressed data. */
    private byte[] data;

    /** The number of columns. */
    private int columns = 1728;

    /** The number of rows. */
    private int rows;

    /** The current pixel position. */
    private int pixelPos;

    /** The run length collected from makeup codes so far. */
    private int runLength;

    /** Indicates that the current run is white. */
    private boolean isWhite = true;

    /**
     * Constructor. Decodes the CCITT compressed data.
     * @param compressed The compressed CCITT data.
     * @param columns The number of columns.
     * @param rows The number of rows.
     * @param isGroup4 Not used by this decoder.
     * @param bits The byte array that receives the written codes.
     * @param bytesRead The output byte index to start at.
     * @param bitsRead The output bit index to start at.
     */
    public CcittFaxDecoder(
        byte[] compressed,
        int columns,
        int rows,
        boolean isGroup4,
        byte[] bits,
        int bytesRead,
        int bitsRead)
    {
        // The output cursor starts at the caller's byte and bit position rather than at zero, and
        // getOutIndex and getOutBitIndex expose where it ends, so a caller can continue writing
        // into the same buffer afterwards.
        output = bits;
        outIndex = bytesRead;
        outBitIndex = bitsRead;

        data = compressed;
        this.columns = columns;
        this.rows = rows;

        // All reading and writing happen inside this call. When the constructor returns, the
        // output buffer holds the rewritten codes, unless an exception has propagated out of
        // decoding.
        decodeRows();
    }

    /**
     * Converts the signed byte (-128 to 127) value to an unsigned (0 to 255)
     * integer value.
     * @param b The <code>byte</code> value to convert to an unsigned
     * <code>int</code> value.
     * @return The unsigned int value.
     */
    private static int toUnsigned(byte b)
    {
        // Java bytes are signed, so adding 256 to a negative value gives its unsigned form: -1
        // becomes 255 and -128 becomes 128.
        int i = b;
        return i < 0 ? i + 256 : i;
    }

    /**
     * Writes the makeup code of the given length and decodes the code that
     * follows it in the same colour.
     * @param len The length of the makeup run.
     */
    private void emitRun(int len)
    {
        // A makeup code only adds to runLength. pixelPos is not advanced until finishRun adds this
        // total plus the terminating length. Example: a white makeup of 128 followed by a
        // terminating 5 raises pixelPos by 133 in one step.
        runLength += len;

        // A makeup code leaves isWhite unchanged, so the next code is read from the same colour's
        // tree. That nested decode normally ends in finishRun, which is where the colour flips.
        if (this.isWhite)
        {
            // Only the makeup code for len is written here; len comes from the decode tables as a
            // multiple of 64. The terminating code is written later by finishRun.
            encodeWhiteRun(len);
            resetCode();
            decodeWhite();
        }
        else
        {
            encodeBlackRun(len);
            resetCode();
            decodeBlack();
        }
    }

    /**
     * Writes the code to the <code>output</code> byte array.
     * @param code The code value, left aligned in 13 bits.
     * @param codeLength The bit length.
     */
    private void writeCode(int code, int codeLength)
    {
        // The mask starts at bit 12 and moves right, so the value is treated as 13 bits, left
        // aligned, and written most significant bit first. Example: writeCode(3584, 4) sees 3584
        // as 0111000000000 and writes 0, 1, 1, 1.
        int mask = 0x1000;
        for (int i = 0; i < codeLength; )
        {
            // Because the value is below 8192 and the masks are falling powers of two, subtracting
            // the mask whenever it fits is the same as testing that single bit.
            if (((code - mask) >= 0))
            {
                setOutBit();
                code = code - mask;
            }
            else
            {
                // A zero bit is not stored. The cursor only moves, so that bit keeps whatever the
                // buffer already held.
                advanceOutBit();
            }
            // Only codeLength bits are emitted, so the low 13 - codeLength bits of the value are
            // never looked at.
            mask >>= 1;
            i++;
        }
    }

    /**
     * Finish consuming a run of the given length.
     * @param len The length of the run.
     */
    private void finishRun(int len)
    {
        // runLength holds any makeup lengths that emitRun collected for this run. Adding both here
        // leaves pixelPos at the column where the next run starts.
        pixelPos += runLength + len;

        if (isWhite)
        {
            encodeWhiteRun(len);
        }
        else
        {
            encodeBlackRun(len);
        }

        // Clearing runLength and flipping the colour close the run, so the next decode call reads
        // from the other colour's tree.
        runLength = 0;
        isWhite = !isWhite;
    }

    /**
     * Decodes the CCITT data to fill up the <code>output</code> byte array.
     */
    private void decodeRows()
    {
        int rowIndex = 0;
        while (rowIndex < rows)
        {
            // Every row starts at column 0 with a white run, which has length 0 when the row
            // begins with black.
            pixelPos = 0;
            // This first white decode normally reaches finishRun and sets isWhite to false, so the
            // loop below usually enters its black branch first.
            this.decodeWhite();
            while (pixelPos < columns)
            {
                // isWhite is still true here only when the last decode returned without reaching
                // finishRun, as with the 2048 pattern or a bit pattern no case matches.
                if (isWhite)
                {
                    this.decodeWhite();
                    // Stopping as soon as the row is full keeps a black decode from consuming bits
                    // that belong to the next row.
                    if (pixelPos == columns)
                    {
                        break;
                    }
                    decodeBlack();
                }
                else
                {
                    // After the black run, the following white run is decoded in the same pass,
                    // without first checking whether the black run already reached the column
                    // count.
                    this.decodeBlack();
                    this.decodeWhite();
                }
                // nextBitSet returns false past the end, so decoding keeps running on zero bits.
                // byteIndex only exceeds data.length after at least eight bits beyond the end have
                // been consumed, and that ends the row loop.
                if (byteIndex > data.length)
                {
                    break;
                }
            }

            // rowIndex has not yet been advanced for the interrupted row. That row therefore
            // receives a full-width white run after the codes already written for it, and every
            // later row receives one as well.
            if (byteIndex > data.length)
            {
                // Out of data: the remaining rows are written as white rows.
                while (rowIndex < rows)
                {
                    // For 64 or more columns, encodeWhiteRun(columns) writes only the makeup code
                    // for columns / 64, so the remainder needs its own terminating call. Example:
                    // 1728 columns writes makeup case 27, then terminating 0. Below 64 columns,
                    // the single call already writes the terminating code.
                    encodeWhiteRun(columns);
                    if (columns >= 64)
                    {
                        encodeWhiteRun(columns % 64);
                    }

                    rowIndex++;
                }

                // Returning here skips the width check below, so truncated input ends decoding
                // without an exception.
                return;
            }

            // The next row always restarts with white, however the previous row ended.
            isWhite = true;
            // A row is rejected whenever its runs sum to more or fewer pixels than columns.
            // Example: runs of 1000 and 730 in a 1728-column row sum to 1730.
            if (pixelPos != columns)
            {
                throw new ImageParsingException(parseError);
            }
            rowIndex++;
        }
    }

    /**
     * Encodes a white run of the given length.
     * @param len The length of the pixel run.
     */
    private void encodeWhiteRun(int len)
    {
        // Lengths below 64 select a terminating code by exact length. The default branch covers 63
        // and any negative length.
        if (len < 64)
        {
            switch (len)
            {
                case 0: writeCode(1696, 8); break;
                case 1: writeCode(896, 6); break;
                case 2: writeCode(3584, 4); break;
                case 3: writeCode(4096, 4); break;
                case 4: writeCode(5632, 4); break;
                case 5: writeCode(6144, 4); break;
                case 6: writeCode(7168, 4); break;
                case 7: writeCode(7680, 4); break;
                case 8: writeCode(4864, 5); break;
                case 9: writeCode(5120, 5); break;
                case 10: writeCode(1792, 5); break;
                case 11: writeCode(2048, 5); break;
                case 12: writeCode(1024, 6); break;
                case 13: writeCode(384, 6); break;
                case 14: writeCode(6656, 6); break;
                case 15: writeCode(6784, 6); break;
                case 16: writeCode(5376, 6); break;
                case 17: writeCode(5504, 6); break;
                case 18: writeCode(2496, 7); break;
                case 19: writeCode(768, 7); break;
                case 20: writeCode(512, 7); break;
                case 21: writeCode(1472, 7); break;
                case 22: writeCode(192, 7); break;
                case 23: writeCode(256, 7); break;
                case 24: writeCode(2560, 7); break;
                case 25: writeCode(2752, 7); break;
                case 26: writeCode(1216, 7); break;
                case 27: writeCode(2304, 7); break;
                case 28: writeCode(1536, 7); break;
                case 29: writeCode(64, 8); break;
                case 30: writeCode(96, 8); break;
                case 31: writeCode(832, 8); break;
                case 32: writeCode(864, 8); break;
                case 33: writeCode(576, 8); break;
                case 34: writeCode(608, 8); break;
                case 35: writeCode(640, 8); break;
                case 36: writeCode(672, 8); break;
                case 37: writeCode(704, 8); break;
                case 38: writeCode(736, 8); break;
                case 39: writeCode(1280, 8); break;
                case 40: writeCode(1312, 8); break;
                case 41: writeCode(1344, 8); break;
                case 42: writeCode(1376, 8); break;
                case 43: writeCode(1408, 8); break;
                case 44: writeCode(1440, 8); break;
                case 45: writeCode(128, 8); break;
                case 46: writeCode(160, 8); break;
                case 47: writeCode(320, 8); break;
                case 48: writeCode(352, 8); break;
                case 49: writeCode(2624, 8); break;
                case 50: writeCode(2656, 8); break;
                case 51: writeCode(2688, 8); break;
                case 52: writeCode(2720, 8); break;
                case 53: writeCode(1152, 8); break;
                case 54: writeCode(1184, 8); break;
                case 55: writeCode(2816, 8); break;
                case 56: writeCode(2848, 8); break;
                case 57: writeCode(2880, 8); break;
                case 58: writeCode(2912, 8); break;
                case 59: writeCode(2368, 8); break;
                case 60: writeCode(2400, 8); break;
                case 61: writeCode(1600, 8); break;
                case 62: writeCode(1632, 8); break;
                default: writeCode(1664, 8); break;
            }
        }
        else
        {
            // Lengths of 64 or more select only a makeup code by len / 64, and the remainder is
            // dropped. Example: 130 gives case 2. Cases 28 and above are identical to those in
            // encodeBlackRun.
            switch (len / 64)
            {
                case 1: writeCode(6912, 5); break;
                case 2: writeCode(4608, 5); break;
                case 3: writeCode(2944, 6); break;
                case 4: writeCode(3520, 7); break;
                case 5: writeCode(1728, 8); break;
                case 6: writeCode(1760, 8); break;
                case 7: writeCode(3200, 8); break;
                case 8: writeCode(3232, 8); break;
                case 9: writeCode(3328, 8); break;
                case 10: writeCode(3296, 8); break;
                case 11: writeCode(3264, 9); break;
                case 12: writeCode(3280, 9); break;
                case 13: writeCode(3360, 9); break;
                case 14: writeCode(3376, 9); break;
                case 15: writeCode(3392, 9); break;
                case 16: writeCode(3408, 9); break;
                case 17: writeCode(3424, 9); break;
                case 18: writeCode(3440, 9); break;
                case 19: writeCode(3456, 9); break;
                case 20: writeCode(3472, 9); break;
                case 21: writeCode(3488, 9); break;
                case 22: writeCode(3504, 9); break;
                case 23: writeCode(2432, 9); break;
                case 24: writeCode(2448, 9); break;
                case 25: writeCode(2464, 9); break;
                case 26: writeCode(3072, 6); break;
                case 27: writeCode(2480, 9); break;
                case 28: writeCode(32, 11); break;
                case 29: writeCode(48, 11); break;
                case 30: writeCode(52, 11); break;
                case 31: writeCode(36, 12); break;
                case 32: writeCode(38, 12); break;
                case 33: writeCode(40, 12); break;
                case 34: writeCode(42, 12); break;
                case 35: writeCode(44, 12); break;
                case 36: writeCode(46, 12); break;
                case 37: writeCode(56, 12); break;
                case 38: writeCode(58, 12); break;
                case 39: writeCode(60, 12); break;
                // The default covers every len / 64 of 40 or more. Written as 12 bits, 62 gives
                // the pattern that decodeWhite reads back as code 3968 and maps to a 2560 makeup.
                default: writeCode(62, 12); break;
            }
        }
    }

    /**
     * Decode from the white tree.
     */
    private void decodeWhite()
    {
        // Bits are accumulated least significant first: readBit adds bitMask, which doubles after
        // each bit, so the first bit read becomes bit 0 of code. Example: reading 1, 1, 1, 0 gives
        // code 7, which selects a white run of 6. The shortest white patterns here are four bits
        // long, so four bits are read before the first test.
        resetCode();
        readBit();
        readBit();
        readBit();
        readBit();
        switch (code)
        {
            case 7: finishRun(6); return;
            case 13: finishRun(4); return;
            case 14: finishRun(2); return;
            case 15: finishRun(7); return;
            case 1: finishRun(3); return;
            case 3: finishRun(5); return;
        }

        // Each later readBit lengthens the pattern by one bit, and each switch is tested only at
        // its own bit count. A match therefore means the whole code has been consumed.
        readBit();
        switch (code)
        {
            case 2: finishRun(11); return;
            case 5: finishRun(9); return;
            // Makeup lengths go to emitRun, which also decodes the terminating code that follows,
            // before this call returns.
            case 9: emitRun(128); return;
            case 25: finishRun(8); return;
            case 27: emitRun(64); return;
            case 28: finishRun(10); return;
        }

        readBit();
        switch (code)
        {
            case 4: finishRun(12); return;
            case 6: emitRun(1664); return;
            case 11: finishRun(14); return;
            case 21: finishRun(16); return;
            case 43: finishRun(15); return;
            case 48: finishRun(13); return;
            case 53: finishRun(17); return;
            case 56: finishRun(1); return;
            case 58: emitRun(192); return;
        }

        readBit();
        switch (code)
        {
            case 8: finishRun(20); return;
            case 10: finishRun(24); return;
            case 12: finishRun(28); return;
            case 16: finishRun(23); return;
            case 18: finishRun(27); return;
            case 24: finishRun(19); return;
            case 96: finishRun(22); return;
            case 100: finishRun(26); return;
            case 106: finishRun(25); return;
            case 114: finishRun(18); return;
            case 116: finishRun(21); return;
            case 118: emitRun(256); return;
        }
        readBit();
        switch (code)
        {
            case 20: finishRun(39); return;
            case 22: emitRun(576); return;
            case 26: finishRun(55); return;
            case 32: finishRun(45); return;
            case 36: finishRun(53); return;
            case 38: emitRun(448); return;
            case 40: finishRun(35); return;
            case 42: finishRun(51); return;
            case 44: finishRun(63); return;
            case 52: finishRun(43); return;
            case 64: finishRun(29); return;
            case 72: finishRun(33); return;
            case 74: finishRun(49); return;
            case 76: finishRun(61); return;
            case 80: finishRun(47); return;
            case 82: finishRun(59); return;
            case 84: finishRun(41); return;
            case 88: finishRun(31); return;
            case 90: finishRun(57); return;
            case 104: finishRun(37); return;
            case 108: emitRun(320); return;
            case 148: finishRun(40); return;
            case 154: finishRun(56); return;
            case 160: finishRun(46); return;
            case 164: finishRun(54); return;
            case 166: emitRun(512); return;
            case 168: finishRun(36); return;
            case 170: finishRun(52); return;
            case 172: finishRun(0); return;
            case 180: finishRun(44); return;
            case 192: finishRun(30); return;
            case 200: finishRun(34); return;
            case 202: finishRun(50); return;
            case 204: finishRun(62); return;
            case 208: finishRun(48); return;
            case 210: finishRun(60); return;
            case 212: finishRun(42); return;
            case 216: finishRun(32); return;
            case 218: finishRun(58); return;
            case 230: emitRun(640); return;
            case 232: finishRun(38); return;
            case 236: emitRun(384); return;
        }

        readBit();
        switch (code)
        {
            case 50: emitRun(1472); return;
            case 54: emitRun(1216); return;
            case 86: emitRun(960); return;
            case 102: emitRun(704); return;
            case 150: emitRun(832); return;
            case 178: emitRun(1600); return;
            case 182: emitRun(1344); return;
            case 214: emitRun(1088); return;
            case 306: emitRun(1536); return;
            case 310: emitRun(1280); return;
            case 342: emitRun(1024); return;
            case 358: emitRun(768); return;
            case 406: emitRun(896); return;
            case 434: emitRun(1728); return;
            case 438: emitRun(1408); return;
            case 470: emitRun(1152); return;
        }

        // No pattern is tested at ten bits, so two bits are read before the next test at eleven.
        readBit();
        readBit();
        switch (code)
        {
            case 128: emitRun(1792); return;
            case 384: emitRun(1856); return;
            case 1408: emitRun(1920); return;
        }

        readBit();
        switch (code)
        {
            case 640: emitRun(2112); return;
            case 896: emitRun(2368); return;
            case 1152: emitRun(1984); return;
            case 1664: emitRun(2240); return;
            case 1920: emitRun(2496); return;
            // Code 2048 at twelve bits means eleven zero bits followed by a one. The method
            // returns without calling finishRun, so pixelPos, runLength and the colour all stay
            // unchanged.
            case 2048: return;
            case 2688: emitRun(2176); return;
            case 2944: emitRun(2432); return;
            case 3200: emitRun(2048); return;
            case 3712: emitRun(2304); return;
            case 3968: emitRun(2560); return;
        }

        // Skip zero bits until the last bit read is the only set one.
        readBit();
        // bitMask >> 1 is the weight of the bit just read, so equality means that bit is a one and
        // every earlier bit was zero. Up to eleven more bits are tried this way. If none match,
        // the method returns with no run decoded.
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
            return;

        readBit();
        if (code == bitMask >> 1)
        {
            return;
        }
    }

    /**
     * Emits a black pixel run of the given length.
     * @param len The length of the pixel run.
     */
    private void encodeBlackRun(int len)
    {
        // Same layout as encodeWhiteRun, using the black tables. Example: a length of 2 writes
        // 6144, which is 1100000000000, over two bits, giving 1, 1. The default branch covers 63
        // and any negative length.
        if (len < 64)
        {
            switch (len)
            {
                case 0: writeCode(440, 10); break;
                case 1: writeCode(2048, 3); break;
                case 2: writeCode(6144, 2); break;
                case 3: writeCode(4096, 2); break;
                case 4: writeCode(3072, 3); break;
                case 5: writeCode(1536, 4); break;
                case 6: writeCode(1024, 4); break;
                case 7: writeCode(768, 5); break;
                case 8: writeCode(640, 6); break;
                case 9: writeCode(512, 6); break;
                case 10: writeCode(256, 7); break;
                case 11: writeCode(320, 7); break;
                case 12: writeCode(448, 7); break;
                case 13: writeCode(128, 8); break;
                case 14: writeCode(224, 8); break;
                case 15: writeCode(384, 9); break;
                case 16: writeCode(184, 10); break;
                case 17: writeCode(192, 10); break;
                case 18: writeCode(64, 10); break;
                case 19: writeCode(412, 11); break;
                case 20: writeCode(416, 11); break;
                case 21: writeCode(432, 11); break;
                case 22: writeCode(220, 11); break;
                case 23: writeCode(160, 11); break;
                case 24: writeCode(92, 11); break;
                case 25: writeCode(96, 11); break;
                case 26: writeCode(404, 12); break;
                case 27: writeCode(406, 12); break;
                case 28: writeCode(408, 12); break;
                case 29: writeCode(410, 12); break;
                case 30: writeCode(208, 12); break;
                case 31: writeCode(210, 12); break;
                case 32: writeCode(212, 12); break;
                case 33: writeCode(214, 12); break;
                case 34: writeCode(420, 12); break;
                case 35: writeCode(422, 12); break;
                case 36: writeCode(424, 12); break;
                case 37: writeCode(426, 12); break;
                case 38: writeCode(428, 12); break;
                case 39: writeCode(430, 12); break;
                case 40: writeCode(216, 12); break;
                case 41: writeCode(218, 12); break;
                case 42: writeCode(436, 12); break;
                case 43: writeCode(438, 12); break;
                case 44: writeCode(168, 12); break;
                case 45: writeCode(170, 12); break;
                case 46: writeCode(172, 12); break;
                case 47: writeCode(174, 12); break;
                case 48: writeCode(200, 12); break;
                case 49: writeCode(202, 12); break;
                case 50: writeCode(164, 12); break;
                case 51: writeCode(166, 12); break;
                case 52: writeCode(72, 12); break;
                case 53: writeCode(110, 12); break;
                case 54: writeCode(112, 12); break;
                case 55: writeCode(78, 12); break;
                case 56: writeCode(80, 12); break;
                case 57: writeCode(176, 12); break;
                case 58: writeCode(178, 12); break;
                case 59: writeCode(86, 12); break;
                case 60: writeCode(88, 12); break;
                case 61: writeCode(180, 12); break;
                case 62: writeCode(204, 12); break;
                default: writeCode(206, 12); break;
            }
        }
        else
        {
            // Makeup selection by len / 64; finishRun writes the remainder separately. Cases 8 to
            // 27 use thirteen bits, the most writeCode can emit with its starting mask.
            switch (len / 64)
            {
                case 1: writeCode(120, 10); break;
                case 2: writeCode(400, 12); break;
                case 3: writeCode(402, 12); break;
                case 4: writeCode(182, 12); break;
                case 5: writeCode(102, 12); break;
                case 6: writeCode(104, 12); break;
                case 7: writeCode(106, 12); break;
                case 8: writeCode(108, 13); break;
                case 9: writeCode(109, 13); break;
                case 10: writeCode(74, 13); break;
                case 11: writeCode(75, 13); break;
                case 12: writeCode(76, 13); break;
                case 13: writeCode(77, 13); break;
                case 14: writeCode(114, 13); break;
                case 15: writeCode(115, 13); break;
                case 16: writeCode(116, 13); break;
                case 17: writeCode(117, 13); break;
                case 18: writeCode(118, 13); break;
                case 19: writeCode(119, 13); break;
                case 20: writeCode(82, 13); break;
                case 21: writeCode(83, 13); break;
                case 22: writeCode(84, 13); break;
                case 23: writeCode(85, 13); break;
                case 24: writeCode(90, 13); break;
                case 25: writeCode(91, 13); break;
                case 26: writeCode(100, 13); break;
                case 27: writeCode(101, 13); break;
                case 28: writeCode(32, 11); break;
                case 29: writeCode(48, 11); break;
                case 30: writeCode(52, 11); break;
                case 31: writeCode(36, 12); break;
                case 32: writeCode(38, 12); break;
                case 33: writeCode(40, 12); break;
                case 34: writeCode(42, 12); break;
                case 35: writeCode(44, 12); break;
                case 36: writeCode(46, 12); break;
                case 37: writeCode(56, 12); break;
                case 38: writeCode(58, 12); break;
                case 39: writeCode(60, 12); break;
                default: writeCode(62, 12); break;
            }
        }
    }

    /**
     * Decodes from the black tree.
     */
    private void decodeBlack()
    {
        // Black patterns can be only two bits long, so two bits are read before the first test.
        // Example: reading 1, 0 gives code 1 and a run of 3, and reading 1, 1 gives code 3 and a
        // run of 2.
        resetCode();
        readBit();
        readBit();
        switch (code)
        {
            case 1: finishRun(3); return;
            case 3: finishRun(2); return;
        }

        readBit();
        switch (code)
        {
            case 2: finishRun(1); return;
            case 6: finishRun(4); return;
        }

        readBit();
        switch (code)
        {
            case 4: finishRun(6); return;
            case 12: finishRun(5); return;
        }

        readBit();
        switch (code)
        {
            case 24: finishRun(7); return;
        }

        readBit();
        switch (code)
        {
            case 8: finishRun(9); return;
            case 40: finishRun(8); return;
        }

        readBit();
        switch (code)
        {
            case 16: finishRun(10); return;
            case 80: finishRun(11); return;
            case 112: finishRun(12); return;
        }

        readBit();
        switch (code)
        {
            case 32: finishRun(13); return;
            case 224: finishRun(14); return;
        }

        readBit();
        switch (code)
        {
            case 48: finishRun(15); return;
        }

        readBit();
        switch (code)
        {
            case 64: finishRun(18); return;
            case 96: finishRun(17); return;
            case 928: finishRun(16); return;

            // finishRun(0) still flips the colour, so a zero-length black run hands control to
            // white without moving pixelPos.
            case 944: finishRun(0); return;
            case 960: emitRun(64); return;
        }

        readBit();
        switch (code)
        {
            // The makeup patterns for 1792, 1856 and 1920 are the same values decodeWhite tests at
            // the same eleven-bit length.
            case 128: emitRun(1792); return;
            case 160: finishRun(23); return;
            case 176: finishRun(20); return;
            case 192: finishRun(25); return;
            case 384: emitRun(1856); return;
            case 432: finishRun(21); return;
            case 1408: emitRun(1920); return;
            case 1840: finishRun(19); return;
            case 1856: finishRun(24); return;
            case 1888: finishRun(22); return;
        }

        readBit();
        switch (code)
        {
            case 304: emitRun(128); return;
            case 320: finishRun(56); return;
            case 352: finishRun(30); return;
            case 416: finishRun(57); return;
            case 448: finishRun(54); return;
            case 576: finishRun(52); return;
            case 608: finishRun(48); return;
            case 640: emitRun(2112); return;
            case 672: finishRun(44); return;
            case 688: finishRun(36); return;
            case 704: emitRun(384); return;
            case 816: finishRun(28); return;
            case 832: finishRun(60); return;
            case 864: finishRun(40); return;
            case 896: emitRun(2368); return;
            case 1152: emitRun(1984); return;
            case 1184: finishRun(50); return;
            case 1200: finishRun(34); return;
            case 1328: finishRun(26); return;
            case 1376: finishRun(32); return;
            case 1440: finishRun(61); return;
            case 1456: finishRun(42); return;
            case 1632: finishRun(62); return;
            case 1664: emitRun(2240); return;
            case 1696: finishRun(46); return;
            case 1712: finishRun(38); return;
            case 1920: emitRun(2496); return;
            // As in decodeWhite, 2048 after twelve bits returns without ending a run, leaving the
            // colour and pixelPos as they were.
            case 2048: return;
            case 2352: emitRun(192); return;
            case 2400: finishRun(31); return;
            case 2464: finishRun(58); return;
            case 2656: finishRun(49); return;
            case 2688: emitRun(2176); return;
            case 2720: finishRun(45); return;
            case 2736: finishRun(37); return;
            case 2752: emitRun(448); return;
            case 2864: finishRun(29); return;
            case 2912: finishRun(41); return;
            case 2944: emitRun(2432); return;
            case 3200: emitRun(2048); return;
            case 3232: finishRun(51); return;
            case 3248: finishRun(35); return;
            case 3264: emitRun(320); return;
            case 3376: finishRun(27); return;
            case 3392: finishRun(59); return;
            case 3424: finishRun(33); return;
            case 3488: emitRun(256); return;
            case 3504: finishRun(43); return;
            case 3648: finishRun(55); return;
            case 3680: finishRun(63); return;
            case 3712: emitRun(2304); return;
            case 3744: finishRun(47); return;
            case 3760: finishRun(39); return;
            case 3776: finishRun(53); return;
            case 3968: emitRun(2560); return;
        }

        // Thirteen-bit makeup patterns are the last ones tested. An unmatched pattern returns
        // without calling finishRun, so pixelPos and the colour do not change.
        readBit();
        switch (code)
        {
            case 1216: emitRun(1664); return;
            case 1344: emitRun(1408); return;
            case 1472: emitRun(1024); return;
            case 1600: emitRun(768); return;
            case 1728: emitRun(512); return;
            case 2368: emitRun(1280); return;
            case 2496: emitRun(896); return;
            case 2624: emitRun(640); return;
            case 2880: emitRun(1536); return;
            case 3520: emitRun(1152); return;
            case 5312: emitRun(1728); return;
            case 5440: emitRun(1472); return;
            case 5568: emitRun(1088); return;
            case 5696: emitRun(832); return;
            case 5824: emitRun(576); return;
            case 6464: emitRun(1344); return;
            case 6592: emitRun(960); return;
            case 6720: emitRun(704); return;
            case 6976: emitRun(1600); return;
            case 7616: emitRun(1216); return;
        }
    }

    /**
     * Reads the next bit in the compressed data.
     */
    private void readBit()
    {
        // nextBitSet reads at the current byteIndex and bitIndex, and the lines below then advance
        // that cursor.
        if (nextBitSet())
        {
            code += bitMask;
        }
        // After bit 7 the cursor moves to bit 0 of the next byte. byteIndex keeps growing past the
        // end of data, which is how decodeRows detects exhausted input.
        bitIndex++;
        if (bitIndex == 8)
        {
            bitIndex = 0;
            byteIndex++;
        }
        // Doubling bitMask makes the next bit one place more significant in code. codeLength
        // counts the bits read since the last resetCode.
        bitMask <<= 1;
        codeLength++;
    }

    /**
     * Reset our code data.
     */
    private void resetCode()
    {
        // This must run before each new code, because readBit only adds to code and shifts
        // bitMask; otherwise bits of the previous code would take part in the next match.
        code = 0;
        codeLength = 0;
        bitMask = 1;
    }

    /**
     * Determines if the next bit is set to 1.
     * @return <code>true</code> if the next bit is set to 1;
     * <code>false</code> if the bit is not 1 or if the next byte index is
     * beyond the end of the byte array.
     */
    private boolean nextBitSet()
    {
        boolean isBitSet = true;
        // Past the end of data every bit reads as zero, so decoding continues until decodeRows
        // sees byteIndex beyond the length.
        if (byteIndex < data.length)
        {
            // bitIndex 0 tests 0x80 and the default branch, bitIndex 7, tests 0x01, so bits within
            // a byte are read most significant first.
            switch (bitIndex)
            {
                case 0:
                  isBitSet = (toUnsigned(data[byteIndex]) & 0x80) == 0x80;
                  break;
                case 1:
                  isBitSet = (toUnsigned(data[byteIndex]) & 0x40) == 0x40;
                  break;
                case 2:
                  isBitSet = (toUnsigned(data[byteIndex]) & 0x20) == 0x20;
                  break;
                case 3:
                  isBitSet = (toUnsigned(data[byteIndex]) & 0x10) == 0x10;
                  break;
                case 4:
                  isBitSet = (toUnsigned(data[byteIndex]) & 0x08) == 0x08;
                  break;
                case 5:
                  isBitSet = (toUnsigned(data[byteIndex]) & 0x04) == 0x04;
                  break;
                case 6:
                  isBitSet = (toUnsigned(data[byteIndex]) & 0x02) == 0x02;
                  break;
                default:
                  isBitSet = (toUnsigned(data[byteIndex]) & 0x01) == 0x01;
                  break;
            }
        }
        else
        {
            isBitSet = false;
        }
        return isBitSet;
    }

    /**
     * Sets the next output bit to 1.
     */
    private void setOutBit()
    {
        // Writing a one outside output throws ImageParsingException with the shared message,
        // rather than an array index exception.
        if (outIndex < 0 || outIndex >= output.length)
        {
            throw new ImageParsingException(parseError);
        }
        // outBitIndex 0 sets 0x80 and 7 sets 0x01, so output bits are packed most significant
        // first. Bit 7 also moves to the next byte and resets the bit index, the same wrap
        // advanceOutBit performs.
        switch (outBitIndex)
        {
            case 0:
                output[outIndex] = (byte)(toUnsigned(output[outIndex]) | 0x80);
                outBitIndex++;
                return;
            case 1:
                output[outIndex] = (byte)(toUnsigned(output[outIndex]) | 0x40);
                break;
            case 2:
                output[outIndex] = (byte)(toUnsigned(output[outIndex]) | 0x20);
                break;
            case 3:
                output[outIndex] = (byte)(toUnsigned(output[outIndex]) | 0x10);
                break;
            case 4:
                output[outIndex] = (byte)(toUnsigned(output[outIndex]) | 0x08);
                break;
            case 5:
                output[outIndex] = (byte)(toUnsigned(output[outIndex]) | 0x04);
                break;
            case 6:
                output[outIndex] = (byte)(toUnsigned(output[outIndex]) | 0x02);
                break;
            default:
                output[outIndex] = (byte)(toUnsigned(output[outIndex]) | 0x01);
                outIndex++;
                outBitIndex = 0;
                return;
        }
        outBitIndex++;
    }

    /**
     * Advances the output bit byte array index.
     */
    private void advanceOutBit()
    {
        // Moves the cursor by one bit, leaving the current bit as it is, and wraps to bit 0 of the
        // next byte after bit 7.
        outBitIndex++;
        if (outBitIndex == 8)
        {
            outBitIndex = 0;
            outIndex++;
        }
    }

    /**
     * Decrypt the given string in place.
     * @param array char[]
     * @return String the decrypted string.
     **/
    private static String decryptString(char[] array)
    {
        // The given array is changed in place. Each char is XORed with one of five keys chosen by
        // i % 5, and since XOR undoes itself, applying the same keys twice restores the input.
        char[] cArray = array;
        int arrayLength = cArray.length;
        for (int i = 0; i < arrayLength; ++i)
        {
            char c = cArray[i];
            int keyword;
            switch (i % 5)
            {
                case 1:
                    keyword = '\u005F';
                    break;
                case 2:
                    keyword = '\u0049';
                    break;
                case 3:
                    keyword = '\u0066';
                    break;
                case 4:
                    keyword = '\u0065';
                    break;
                default:
                    keyword = '\u003E';
                    break;
            }
            cArray[i] = (char)(c ^ keyword);
        }
        // intern returns the pooled String with equal contents, so every call with the same result
        // yields the same instance.
        return new String(cArray).intern();
    }

    /**
     * Converts the given string to a char array, masking the first character
     * of a string shorter than two characters.
     * @param str String
     * @return char[] the encrypted string.
     **/
    private static char[] toCharArray(String str)
    {
        // Only a one-character array has its first char XORed here, before decryptString processes
        // it. Arrays of any other length are returned exactly as String.toCharArray produced them.
        char[] array;
        array = str.toCharArray();
        if (array.length == 1)
        {
            array[0] ^= '\u0065';
        }

        return array;
    }

    /**
     * Getter for output index.
     * @return int output index.
     */
    public int getOutIndex()
    {
        // The byte index where the next output bit would go once decoding is done, to pass as
        // bytesRead when continuing in the same buffer.
        return outIndex;
    }

    /**
     * Getter for output bit index.
     * @return int output bit index.
     */
    public int getOutBitIndex()
    {
        // The bit position, 0 to 7, within that byte; 0 stands for the most significant bit.
        return outBitIndex;
    }
}
