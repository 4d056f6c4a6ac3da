/*
 * Holds one fixed-size byte array, a write position and a link to the next segment, and appends
 * PDF number and string tokens at that position. None of the write methods checks the array's
 * length, so writing past the end throws ArrayIndexOutOfBoundsException and the caller must size
 * or chain segments beforehand. The writeTo methods read a byte range that starts in this array
 * and, when it runs past the end, continues from index 0 of each following segment reached through
 * next, either straight to a stream or through an Encrypter. Number writers scale a float to an
 * int by 1000, 100 or 10000, then emit digits with leading and trailing zeros dropped.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.text.SingleByteEncoder;

import java.io.OutputStream;

public class ByteSegment extends BufferSegment
{

    /**
     * Starts empty at position 0 with no following segment; the array size stays fixed until
     * resize.
     */
    ByteSegment(int size)
    {
        next = null;
        position = 0;
        buffer = new byte[size];
    }

    /**
     * Undoes a repeating five-value XOR over the characters, picking each mask from the index
     * modulo 5, overwriting the given array and returning the interned result.
     */
    private static String decryptString(char data[])
    {
        int len = data.length;
        for(int i = 0; len > i; i++)
        {
            char c = data[i];
            int mask;
            switch(i % 5)
            {
            case 0: // '\0'
                mask = 15;
                break;

            case 1: // '\001'
                mask = 122;
                break;

            case 2: // '\002'
                mask = 94;
                break;

            case 3: // '\003'
                mask = 31;
                break;

            default:
                mask = 94;
                break;
            }
            data[i] = (char)(c ^ mask);
        }

        return (new String(data)).intern();
    }

    /**
     * A one-character key is XORed with '^' here before decryptString applies its own mask to it.
     */
    private static char[] toKeyChars(String s)
    {
        char data[] = s.toCharArray();
        if(data.length == 1)
            data[0] ^= '^';
        return data;
    }

    /**
     * Stores one raw byte with no escaping and advances position.
     */
    public void writeByte(byte b)
    {
        buffer[position++] = b;
    }

    /**
     * Reports the segment as non-empty whatever its position, including position 0.
     */
    @Override
    boolean isEmpty()
    {
        return false;
    }

    /**
     * Writes a number with at most three decimals: the float is multiplied by 1000 and truncated
     * toward zero, then the integer part and the fraction are written separately. For 12.5 the
     * value is 12500 and the divisor starts at 100000. The loop skips the leading 0, writes 1 and
     * 2, and leaves 500 with a divisor of 100, then '.' and 5 follow, giving 12.5. Magnitudes
     * under 1 get no leading zero, so 0.25 gives .25, and magnitudes of 1000000 or more throw
     * internally and are reported instead of written.
     */
    public void writeReal(float currDevice)
    {
        boolean guard = DocumentWriter.loopGuard;
        int value = (int)(1000F * currDevice);
        try
        {
            // A minus sign is written first and the magnitude is used from here on; negating
            // Integer.MIN_VALUE leaves it negative, which is treated as out of range.
            if(value < 0)
            {
                value = -value;
                buffer[position++] = 45;
                if(value < 0)
                    throw new Exception(messages[1]);
            }
            // divisor is picked by range as a power of ten at least as large as the leading
            // digit's place times 1000, so the integer loop can meet leading zeros, which
            // outputLength suppresses until the first nonzero digit.
            int divisor;
            int outputLength;
label1:
            {
                // Below 1000 the value has no integer part, so the integer loop is skipped and
                // divisor 100 starts the fraction at tenths.
                if(value < 1000)
                {
                    divisor = 100;
                    if(!guard)
                    {
                        outputLength = 0;
                        break label1;
                    }
                }
label2:
                {
                    if(value < 10000 && !guard)
                    {
                        divisor = 1000;
                        outputLength = 0;
                    } else
                    {
                        if(value < 1000000)
                        {
                            divisor = 100000;
                            if(!guard)
                            {
                                outputLength = 0;
                                break label2;
                            }
                        }
                        if(value < 100000000)
                        {
                            divisor = 10000000;
                            if(!guard)
                            {
                                outputLength = 0;
                                break label2;
                            }
                        }
                        // A scaled value of 1000000000 or more, a magnitude of 1000000 before
                        // scaling, is rejected.
                        if(value >= 1000000000 || guard)
                            throw new Exception(messages[1]);
                        divisor = 100000000;
                        outputLength = 0;
                    }
                }
                // integer digits, leading zeros skipped
                for(; divisor >= 1000; divisor /= 10)
                {
                    int digit = value / divisor;
                    if(outputLength != 0 || digit > 0)
                    {
                        buffer[position++] = (byte)(digit + 48);
                        outputLength = 1;
                    }
                    value -= digit * divisor;
                }
            }
// divisor is now 100, so the fraction is written tenths first; the decimal point appears only when
// a remainder exists and the loop stops once the remainder is zero, so 3.0 gives just 3.
label3:
            {
label4:
                {
                    if(value > 0)
                    {
                        buffer[position++] = 46;
                        if(guard)
                            break label4;
                    }
                    if(value <= 0)
                        break label3;
                }
                do
                {
                    int digit = value / divisor;
                    buffer[position++] = (byte)(digit + 48);
                    value -= digit * divisor;
                    divisor /= 10;
                    outputLength = 1;
                } while(value > 0);
            }
            // Nothing was written for zero or for magnitudes below 0.001, which truncate to 0, so
            // a single 0 is emitted.
            if(outputLength == 0)
                buffer[position++] = 48;
        }
        catch(Exception ex)
        {
            // Out-of-range input ends up here: the message is printed to standard output with a
            // prefix, nothing is rethrown, and a minus sign already written stays in the buffer.
            System.out.println((new StringBuffer(String.valueOf(messages[0]))).append(ex.getMessage()).toString());
        }
    }

    /**
     * Moves the write position without touching the contents; later writes overwrite from here.
     */
    void setPosition(int position)
    {
        this.position = position;
    }

    /**
     * Links the segment that both writeTo methods continue into when a range runs past this array.
     */
    void setNext(ByteSegment next)
    {
        this.next = next;
    }

    /**
     * Writes a PDF literal string: each char in the range is mapped to one byte by the encoder,
     * zero results are dropped, and the rest go through writeEscapedByte, all between parentheses.
     * With reverse set, the range is walked from its last char to its first; a zero length writes
     * just ().
     */
    public void writeEncodedText(SingleByteEncoder encoder, char data[], int offset, int length, boolean reverse)
    {
        boolean guard = DocumentWriter.loopGuard;
        writeOpenParen();
        if(reverse)
        {
            int pos = (offset + length) - 1;
            if(guard || pos >= offset)
            {
                do
                {
                    byte encoded = encoder.encode(data[pos]);
                    if(encoded != 0)
                        writeEscapedByte(encoded);
                } while(--pos >= offset);
            }
        } else
        {
            int pos = offset;
            if(!guard && pos >= offset + length)
            {
                writeCloseParen();
                return;
            }
            do
            {
                byte encoded = encoder.encode(data[pos]);
                if(encoded != 0)
                    writeEscapedByte(encoded);
                pos++;
            } while(pos < offset + length);
        }
        writeCloseParen();
    }

    /**
     * Writes length bytes starting at offset, in one call when they fit before the end of this
     * array. Otherwise the rest of this array goes out, then each following segment supplies bytes
     * from index 0, its whole array or only the remainder, until length is reached. With an array
     * of 100, offset 90 and length 25, 10 bytes come from here and 15 from the next segment. Array
     * lengths are used, not positions, and any exception is printed and swallowed.
     */
    @Override
    void writeTo(OutputStream stream, int offset, int length)
    {
        try
        {
            if(buffer.length - offset >= length)
            {
                stream.write(buffer, offset, length);
                if(!DocumentWriter.loopGuard)
                    return;
            }
            int currDevice = buffer.length - offset;
            stream.write(buffer, offset, currDevice);
            ByteSegment nextSegment = next;
            do
            {
                int chunk = length - currDevice;
                if(nextSegment.getBuffer().length < chunk)
                    chunk = nextSegment.getBuffer().length;
                stream.write(nextSegment.getBuffer(), 0, chunk);
                currDevice += chunk;
                nextSegment = nextSegment.getNext();
            } while(currDevice < length);
        }
        catch(Exception ex)
        {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Same range walk as the plain writeTo, but each piece goes through the encrypter, and
     * exceptions are not caught here.
     */
    @Override
    void writeTo(OutputStream stream, int offset, int length, Encrypter encrypter)
    {
        boolean guard = DocumentWriter.loopGuard;
        if(buffer.length - offset >= length)
        {
            encrypter.encrypt(stream, buffer, offset, length);
        } else
        {
            if(encrypter instanceof AesEncrypter || encrypter instanceof AesEncrypter2)
            {
                // these encrypters need the whole range in one contiguous block
                byte copyBuffer[] = new byte[length];
                // Fills copyBuffer from this array's tail and then from the start of each
                // following segment, so a single encrypt call sees the whole range.
                int currDevice = buffer.length - offset;
                System.arraycopy(buffer, offset, copyBuffer, 0, currDevice);
                ByteSegment nextSegment = next;
                do
                {
                    int chunk = length - currDevice;
                    if(nextSegment.getBuffer().length < chunk)
                        chunk = nextSegment.getBuffer().length;
                    System.arraycopy(nextSegment.getBuffer(), 0, copyBuffer, currDevice, chunk);
                    currDevice += chunk;
                    nextSegment = nextSegment.getNext();
                } while(currDevice < length);

                encrypter.encrypt(stream, copyBuffer, 0, length);
                if(!guard)
                    return;
            }
            // Other encrypters get the range piece by piece in order: this array's tail first,
            // then each following segment.
            int currDevice = buffer.length - offset;
            encrypter.encrypt(stream, buffer, offset, currDevice);
            ByteSegment nextSegment = next;
            do
            {
                int chunk = length - currDevice;
                if(nextSegment.getBuffer().length < chunk)
                    chunk = nextSegment.getBuffer().length;
                encrypter.encrypt(stream, nextSegment.getBuffer(), 0, chunk);
                currDevice += chunk;
                nextSegment = nextSegment.getNext();
            } while(currDevice < length);

        }
    }

    /**
     * Copies the whole array at position; System.arraycopy throws IndexOutOfBoundsException and
     * copies nothing when it does not fit.
     */
    public void writeBytes(byte bytes[])
    {
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    /**
     * Same as writeBytes but for the slice bytes[offset..offset+length).
     */
    public void writeBytesRange(byte bytes[], int offset, int length)
    {
        System.arraycopy(bytes, offset, buffer, position, length);
        position += length;
    }

    /**
     * Escapes one byte for a PDF literal string. Backslash, '(' and ')' get a backslash before
     * them and a carriage return becomes backslash r, so the string's delimiters stay balanced and
     * the CR is not read as a line end. Every other byte is copied as is, so room for up to two
     * bytes per input byte is needed.
     */
    public void writeEscapedByte(byte b)
    {
        boolean guard = DocumentWriter.loopGuard;
label0:
        {
label1:
            {
                switch(b)
                {
                case 13: // '\r'
                    buffer[position++] = 92;
                    buffer[position++] = 114;
                    if(guard)
                        break;
                    return;

                case 40: // '('
                    break;

                case 41: // ')'
                    break label1;

                case 92: // '\\'
                    break label0;

                default:
                    buffer[position++] = b;
                    return;
                }
                buffer[position++] = 92;
                buffer[position++] = b;
                if(!guard)
                    return;
            }
            buffer[position++] = 92;
            buffer[position++] = b;
            if(!guard)
                return;
        }
        buffer[position++] = 92;
        buffer[position++] = b;
        if(!guard)
            return;
        buffer[position++] = b;
    }

    public void writeSpace()
    {
        buffer[position++] = 32;
    }

    public void writeNewline()
    {
        buffer[position++] = 10;
    }

    /**
     * Opens a literal string; writeEncodedText and writeLiteralString close it with
     * writeCloseParen.
     */
    public void writeOpenParen()
    {
        buffer[position++] = 40;
    }

    public void writeCloseParen()
    {
        buffer[position++] = 41;
    }

    /**
     * Writes a value meant for the range 0 to 1 with up to four decimals. 0 or less gives 0 and 1
     * or more gives 1; anything between is scaled by 10000, truncated, and written after a decimal
     * point, with inner zeros kept and trailing zeros dropped. 0.25 scales to 2500 and writes .25;
     * 0.05 scales to 500, its first digit is 0, giving .05.
     */
    public void writeFraction(float currDevice)
    {
        boolean guard = DocumentWriter.loopGuard;
        if(currDevice <= 0.0F)
        {
            buffer[position++] = 48;
            if(!guard)
                return;
        }
        if(currDevice >= 1.0F)
        {
            buffer[position++] = 49;
            if(!guard)
                return;
        }
        int value = (int)(10000F * currDevice);
        int divisor = 1000;
        boolean started = false;
        buffer[position++] = 46;
        if(guard || value > 0)
        {
            do
            {
                byte currPage = (byte)(value / divisor);
                buffer[position++] = (byte)(currPage + 48);
                started = true;
                value -= currPage * divisor;
                divisor /= 10;
            } while(value > 0);
        }
        // A value under 0.0001 truncates to 0 and writes no digits, so the lone decimal point is
        // taken back and replaced by 0.
        if(!started)
        {
            position--;
            buffer[position++] = 48;
        }
    }

    /**
     * Replaces the array with a new zero-filled one of the given size; old bytes are not copied
     * and position is left as it was.
     */
    void resize(int size)
    {
        buffer = new byte[size];
    }

    /**
     * Wraps the bytes in parentheses and escapes each one the same way writeEscapedByte does; the
     * bytes a ( b become (a\(b), and empty input writes ().
     */
    public void writeLiteralString(byte input[])
    {
        boolean guard = DocumentWriter.loopGuard;
        buffer[position++] = 40;
        int i = 0;
        if(guard || i < input.length)
            do
            {
label0:
                {
label1:
                    {
label2:
                        {
label3:
                            {
                                switch(input[i])
                                {
                                case 13: // '\r'
                                    buffer[position++] = 92;
                                    buffer[position++] = 114;
                                    if(guard)
                                        break;
                                    break label0;

                                case 40: // '('
                                    break;

                                case 41: // ')'
                                    break label3;

                                case 92: // '\\'
                                    break label2;

                                default:
                                    break label1;
                                }
                                buffer[position++] = 92;
                                buffer[position++] = input[i];
                                if(!guard)
                                    break label0;
                            }
                            buffer[position++] = 92;
                            buffer[position++] = input[i];
                            if(!guard)
                                break label0;
                        }
                        buffer[position++] = 92;
                        buffer[position++] = input[i];
                        if(!guard)
                            break label0;
                    }
                    buffer[position++] = input[i];
                }
                i++;
            } while(i < input.length);
        buffer[position++] = 41;
    }

    /**
     * Returns the live array, not a copy; both writeTo methods read following segments through it.
     */
    byte[] getBuffer()
    {
        return buffer;
    }

    int getPosition()
    {
        return position;
    }

    /**
     * Like writeReal but with two decimals: the float is scaled by 100 and truncated, the integer
     * loop stops at divisor 100, and the fraction starts at tenths with divisor 10. For 2.5 the
     * value 250 gets divisor 1000, writes 2 and leaves 50, then .5 is appended. 0.5 becomes 50 and
     * writes .5. Magnitudes of 1000000 or more throw and are reported with the messages[2] prefix.
     */
    public void writeReal2(float currDevice)
    {
        boolean guard = DocumentWriter.loopGuard;
        int value = (int)(100F * currDevice);
        int outputLength = 0;
        try
        {
            if(value < 0)
            {
                value = -value;
                buffer[position++] = 45;
            }
            int divisor;
label0:
            {
                // Under 100 there is no integer part, so the digit loop is skipped.
                if(value < 100)
                {
                    divisor = 10;
                    if(!guard)
                        break label0;
                }
label1:
                {
                    if(value < 10000)
                    {
                        divisor = 1000;
                        if(!guard)
                            break label1;
                    }
                    if(value < 1000000)
                    {
                        divisor = 100000;
                        if(!guard)
                            break label1;
                    }
                    if(value < 100000000)
                    {
                        divisor = 10000000;
                        if(!guard)
                            break label1;
                    }
                    throw new Exception(messages[1]);
                }
                // integer digits, leading zeros skipped
                for(; divisor >= 100; divisor /= 10)
                {
                    int digit = value / divisor;
                    if(outputLength != 0 || digit > 0)
                    {
                        buffer[position++] = (byte)(digit + 48);
                        outputLength = 1;
                    }
                    value -= digit * divisor;
                }
            }
label2:
            {
label3:
                {
                    if(value > 0)
                    {
                        buffer[position++] = 46;
                        if(guard)
                            break label3;
                    }
                    if(value <= 0)
                        break label2;
                }
                do
                {
                    int digit = value / divisor;
                    buffer[position++] = (byte)(digit + 48);
                    value -= digit * divisor;
                    divisor /= 10;
                    outputLength = 1;
                } while(value > 0);
            }
            if(outputLength == 0)
                buffer[position++] = 48;
        }
        catch(Exception ex)
        {
            System.out.println((new StringBuffer(String.valueOf(messages[2]))).append(ex.getMessage()).toString());
        }
    }

    /**
     * Writes a decimal int: the starting divisor is picked from the magnitude, then one digit per
     * power of ten is written down to the units, skipping leading zeros. 12345 gets divisor
     * 100000, whose digit 0 is skipped, then 1, 2, 3, 4 and 5 follow. Values from 10 to 99 keep
     * the initial divisor 10, and 0 writes nothing in the loop and falls back to a single 0.
     */
    public void writeInteger(int value)
    {
        int divisor = 10;
        boolean guard = DocumentWriter.loopGuard;
        if(value < 0)
        {
            value = -value;
            buffer[position++] = 45;
        }
        if(value < 10 && !guard)
            divisor = 1;
        else
        if(value >= 100 || guard)
        {
            if(value < 1000 && !guard)
                divisor = 100;
            else
            if(value < 10000 && !guard)
                divisor = 1000;
            else
            if(value < 1000000)
            {
                divisor = 100000;
                if(guard)
                    divisor = 1000000000;
            } else
            {
                divisor = 1000000000;
            }
        }
        int outputLength = 0;
        if(guard || divisor >= 1)
        {
            do
            {
                byte currDevice = (byte)(value / divisor);
                if(outputLength != 0 || currDevice > 0)
                {
                    buffer[position++] = (byte)(currDevice + 48);
                    outputLength = 1;
                }
                value -= currDevice * divisor;
                divisor /= 10;
            } while(divisor >= 1);
        }
        if(outputLength == 0)
            buffer[position++] = 48;
    }

    ByteSegment getNext()
    {
        return next;
    }

    /**
     * Same value as getPosition: the count of bytes written equals the next write index.
     */
    int getCount()
    {
        return position;
    }

    /**
     * Alias of setPosition.
     */
    void setCount(int count)
    {
        position = count;
    }

    /**
     * Alias of writeBytes, as is write below.
     */
    public void append(byte bytes[])
    {
        writeBytes(bytes);
    }

    public void write(byte bytes[])
    {
        writeBytes(bytes);
    }

    /**
     * Decoded once when the class loads. Entries 0 and 2 prefix the messages that writeReal and
     * writeReal2 print, and entry 1 is the message of their out-of-range exceptions.
     */
    private static String messages[] = {
        decryptString(toKeyChars("")), decryptString(toKeyChars("")), decryptString(toKeyChars(""))
    };
    /**
     * Only the first position bytes hold written data, though writeTo reads following segments up
     * to their array length.
     */
    private byte buffer[];
    /**
     * null until setNext links a segment.
     */
    private ByteSegment next;
    /**
     * Index of the next byte to write.
     */
    private int position;

}
