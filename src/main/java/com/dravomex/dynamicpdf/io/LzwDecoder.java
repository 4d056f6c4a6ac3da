/*
 * Decodes two forms of LZW. The array-and-length constructor decodes PDF-style data (most
 * significant bit first, 9- to 12-bit codes, 256 as clear and 257 as end) into a growing output
 * buffer, read back through getData and getLength. The single-array constructor only stores GIF
 * data, and decode later expands it (least significant bit first) into a caller's pixel buffer.
 * getData returns the whole buffer, of which only the first getLength bytes hold output.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

public class LzwDecoder
{
    private byte[] input;
    private int inputPos;
    private int bitBuffer;
    private int bitCount;
    private byte[][] dictionary;
    private int nextCode;
    private int codeMask;
    private byte[] output;
    private int outputSize;
    private int codeWidth;
    public LzwDecoder(byte[] data, int bufferLength)
    {
        int initialDictionarySize;
        int i;
        inputPos = 0;
        codeWidth = 9;
        codeMask = 511;
        bitBuffer = 0;
        bitCount = 0;
        dictionary = new byte[4096][];
        nextCode = 258;
        output = new byte[bufferLength];
        input = data;
        initialDictionarySize = 0;
        do
        {
            dictionary[initialDictionarySize] = new byte[]
            {
                (byte) initialDictionarySize
            };
        }
        while (++initialDictionarySize < 256);
        int code = 0;
        // Stops at the end code, when readCode runs out of input (it then returns 257), or once
        // the output reaches bufferLength. After a clear, the next code must be a literal below
        // 256 or decoding stops.
        while ( (initialDictionarySize = readCode()) != 257 && outputSize < bufferLength)
        {
            if (initialDictionarySize == 256)
            {
                resetCodeWidth();
                i = readCode();
                if (i == 257)
                    break;
                if (i >= 256)
                    break;
                byte[] str1 = getEntry(i);
                appendOutput(str1);
                code = i;
                continue;
            }
            else if (isInDictionary(initialDictionarySize))
            {
                byte[] str1 = getEntry(initialDictionarySize);
                appendOutput(str1);
                byte newChar = str1[0];
                byte[] str2 = getEntry(code);
                str2 = appendByte(str2, newChar);
                addEntry(str2);
                code = initialDictionarySize;
            }
            else
            {
                // A code above the next free slot stops decoding. A code equal to the next free
                // slot is the case where the previous string plus its own first byte is both
                // emitted and added.
                if (initialDictionarySize != nextCode)
                    break;
                byte[] str2 = getEntry(code);
                byte newChar = str2[0];
                str2 = appendByte(str2, newChar);
                appendOutput(str2);
                addEntry(str2);
                code = initialDictionarySize;
            }
        }
        // decodeCount also decides how far addEntry's width switch falls through.
        if (Resource.defaultCounter != 0)
        {
            LzwCodec.decodeCount++;
        }
    }
    /**
     * Maps the signed byte range to 0–255, so (byte) 0xFF becomes 255.
     */
    private static int toUnsigned(byte b)
    {
        int unsigned = b;
        if (unsigned < 0)
        {
            unsigned += 256;
        }
        return unsigned;
    }
    private void increaseCodeWidth()
    {
        codeMask = codeMask << 1 | 1;
        codeWidth++;
    }
    private void appendOutput(byte[] data)
    {
        if (outputSize + data.length > output.length)
        {
            // Grows to the larger of double the current size and the exact size needed, so
            // repeated appends cost amortised linear time.
            byte[] newOutput = new byte[Math.max(output.length * 2, outputSize + data.length)];
            System.arraycopy(output, 0, newOutput, 0, output.length);
            output = newOutput;
        }
        System.arraycopy(data, 0, output, outputSize, data.length);
        outputSize += data.length;
    }
    private byte[] getEntry(int index)
    {
        return dictionary[index];
    }
    private byte[] appendByte(byte[] array, byte b)
    {
        byte[] newArray = new byte[array.length + 1];
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[array.length] = b;
        return newArray;
    }
    private void resetCodeWidth()
    {
        nextCode = 258;
        codeWidth = 9;
        codeMask = 511;
    }
    /**
     * Ignores new entries once all 4096 slots are used. The width grows by one bit when nextCode
     * reaches 511, 1023 or 2047, one code before the current width runs out: after entry 510 is
     * added, codes are read as 10 bits. When LzwCodec.decodeCount is nonzero, each case falls
     * through into the next increase.
     */
    private void addEntry(byte[] data)
    {
        if (nextCode >= dictionary.length)
        {
            return;
        }
        dictionary[nextCode++] = data;

        switch (nextCode)
        {
            case 511:
                increaseCodeWidth();
                if (LzwCodec.decodeCount == 0)
                {
                    break;
                }

            case 1023:
                increaseCodeWidth();
                if (LzwCodec.decodeCount == 0)
                {
                    break;
                }

            case 2047:
                increaseCodeWidth();
                break;

            default:
                break;
        }
    }
    private boolean isInDictionary(int code)
    {
        return code < nextCode;
    }
    /**
     * Refills a byte at a time, high bits first, until codeWidth bits are available. For example,
     * bytes 0x80 0x40 at width 9 give a buffer of 0x8040 and 7 bits left over, and (0x8040 >> 7) &
     * 511 = 256. Bits above the mask are dropped by the &, so shifting without clearing does not
     * affect the result. Running out of input with too few bits returns 257, which the caller
     * treats as the end.
     */
    private int readCode()
    {
        while (bitCount < codeWidth && inputPos < input.length)
        {
            bitBuffer = bitBuffer << 8;
            bitBuffer = bitBuffer | toUnsigned(input[inputPos++]);
            bitCount += 8;
        }
        bitCount = bitCount - codeWidth;
        if (bitCount < 0)
        {
            return 257;
        }
        return (bitBuffer >> bitCount) & codeMask;
    }
    public byte[] getData()
    {
        return output;
    }
    public int getLength()
    {
        return outputSize;
    }

    /**
     * Creates a decoder of GIF image data: the LZW minimum code size followed by
     * the data sub-blocks.
     */
    public LzwDecoder(byte[] data)
    {
        input = data;
    }

    /**
     * Decodes GIF image data (variable-length codes packed least significant bit
     * first) into the given buffer.
     * @param pixels the buffer that receives the colour indices.
     * @param offset the index of the buffer to start at.
     */
    public void decode(byte[] pixels, int offset)
    {
        // The first byte is the minimum code size: 8 gives a clear code of 256, an end code of
        // 257, a first free code of 258 and 9-bit codes.
        int minCodeSize = toUnsigned(input[0]);
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int size = minCodeSize + 1;
        int next = end + 1;
        int[] prefix = new int[4096];
        byte[] suffix = new byte[4096];
        // Has room for the longest prefix chain plus the extra first byte pushed when code equals
        // next.
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear; i++)
        {
            suffix[i] = (byte) i;
        }
        int old = -1;
        byte first = 0;
        int buffer = 0;
        int bits = 0;
        int pos = offset;
        int block = 1;
        while (block < input.length && pos < pixels.length)
        {
            // Each sub-block is a length byte followed by that many bytes, clipped to the input. A
            // zero-length block ends decoding.
            int blockEnd = Math.min(input.length, block + 1 + toUnsigned(input[block]));
            if (blockEnd == block + 1)
            {
                return;
            }
            for (int i = block + 1; i < blockEnd; i++)
            {
                buffer |= toUnsigned(input[i]) << bits;
                bits += 8;
                while (bits >= size)
                {
                    int code = buffer & ((1 << size) - 1);
                    buffer >>>= size;
                    bits -= size;
                    // A clear code restores the starting width and free code, and marks the next
                    // code as a literal with no predecessor.
                    if (code == clear)
                    {
                        size = minCodeSize + 1;
                        next = end + 1;
                        old = -1;
                        continue;
                    }
                    if (code == end || code > next || pos >= pixels.length)
                    {
                        return;
                    }
                    if (old == -1)
                    {
                        first = suffix[code];
                        pixels[pos++] = first;
                        old = code;
                        continue;
                    }
                    int c = code;
                    int sp = 0;
                    if (code == next)
                    {
                        stack[sp++] = first;
                        c = old;
                    }
                    // Walks the prefix chain back to a root code, pushing suffixes; popping the
                    // stack below then writes the string in forward order.
                    while (c > end)
                    {
                        stack[sp++] = suffix[c];
                        c = prefix[c];
                    }
                    first = suffix[c];
                    stack[sp++] = first;
                    while (sp > 0 && pos < pixels.length)
                    {
                        pixels[pos++] = stack[--sp];
                    }
                    // Adds old plus first as a new entry and widens codes when next reaches a
                    // power of two, up to 12 bits. A full table adds nothing more and keeps 12-bit
                    // codes.
                    if (next < 4096)
                    {
                        prefix[next] = old;
                        suffix[next] = first;
                        next++;
                        if (next == (1 << size) && size < 12)
                        {
                            size++;
                        }
                    }
                    old = code;
                }
            }
            block = blockEnd;
        }
    }
}
