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
        if (Resource.defaultCounter != 0)
        {
            LzwCodec.decodeCount++;
        }
    }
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
}
