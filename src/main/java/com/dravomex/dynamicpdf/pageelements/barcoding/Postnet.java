/*
 * Draws a digit bar code as one inline image. drawBarCode strips spaces, converts the value to
 * ASCII digit bytes and may add a check digit. encodeDigit then writes five bar or space elements
 * per digit into the shared bits set, framed by one leading and one trailing space. drawBits
 * inserts a solid column between element columns, regroups the bits into three rows and writes
 * them stretched to getSymbolWidth. The bits, bitCount and digitCount fields only hold meaningful
 * values within one drawBarCode call.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Settings;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class Postnet extends BarCode
{
    private BitSet bits = new BitSet(1116);
    /**
     * Bits written so far; each element adds three, and drawBits adds three more per inserted
     * separator, so drawBarCode must reset it before encoding.
     */
    private int bitCount = 0;
    private int digitCount = 0;
    /**
     * Read as an integer in drawBarCode and getSymbolWidth: 0 always adds a check digit, 2 adds
     * one only for 5, 9 or 11 digits, and any other value adds none.
     */
    private Calculate appendCheckDigit;

    public Postnet(String value, float x, float y)
    {
        super(value, x, y, 9F, 3.2727273F);
        appendCheckDigit = Calculate.AUTO;
    }

    /**
     * Every digit becomes three bars and two spaces, 15 bits in all; '2' gives bar bar space bar
     * space, or 110 110 000 110 000. Any other byte, such as a letter left in the value, throws
     * with names[0].
     */
    private void encodeDigit(byte digit)
    {
        switch (digit)
        {
        default:
            throw new InvalidValueBarCodeException(names[0]);

        case 48: // '0'
            appendSpace();
            appendSpace();
            appendBar();
            appendBar();
            appendBar();
            break;

        case 49: // '1'
            appendBar();
            appendBar();
            appendBar();
            appendSpace();
            appendSpace();
            break;

        case 50: // '2'
            appendBar();
            appendBar();
            appendSpace();
            appendBar();
            appendSpace();
            break;

        case 51: // '3'
            appendBar();
            appendBar();
            appendSpace();
            appendSpace();
            appendBar();
            break;

        case 52: // '4'
            appendBar();
            appendSpace();
            appendBar();
            appendBar();
            appendSpace();
            break;

        case 53: // '5'
            appendBar();
            appendSpace();
            appendBar();
            appendSpace();
            appendBar();
            break;

        case 54: // '6'
            appendBar();
            appendSpace();
            appendSpace();
            appendBar();
            appendBar();
            break;

        case 55: // '7'
            appendSpace();
            appendBar();
            appendBar();
            appendBar();
            appendSpace();
            break;

        case 56: // '8'
            appendSpace();
            appendBar();
            appendBar();
            appendSpace();
            appendBar();
            break;

        case 57: // '9'
            appendSpace();
            appendBar();
            appendSpace();
            appendBar();
            appendBar();
            break;
        }
    }

    /**
     * With n digits there are 5n + 2 element columns, so bitCount arrives as 3(5n + 2); adding a
     * three-bit solid column between neighbours gives columnCount = 2(5n + 2) - 1. For six digits,
     * 32 columns and 96 bits grow to 63 columns and 189 bits.
     */
    private void drawBits(BitSet bits, PageWriter w)
    {
        float symbolWidth = getSymbolWidth();
        int columnCount = (digitCount * 5 + 2) * 2 - 1;
        BitSet b = new BitSet(bitCount * 2 - 3);
        int source = 0;
        int target = 0;
        BitSet spaced = new BitSet(bitCount * 2 - 3);
        // Taken before the loop, since bitCount grows inside it and ends at 3 * columnCount.
        int columns = bitCount / 3;
        // every column of three bits is followed by a set column, except the last one
        for (int i = 0; i < columns * 2 - 1; i++)
        {
            if (i % 2 == 0)
            {
                for (int j = 0; j < 3; j++)
                {
                    spaced.set(target, bits.get(source));
                    source++;
                    target++;
                }
            } else
            {
                for (int j = 0; j < 3; j++)
                {
                    spaced.set(target, true);
                    target++;
                    bitCount++;
                }
            }
        }

        // reorder the column-wise bits into rows for the image
        int index = 0;
        // bitCount / columnCount is 3, so row n gathers bit n of each column by stepping position
        // by 3.
        for (int n = 0; n < bitCount / columnCount; n++)
        {
            int position = n;
            for (int k = 0; k < columnCount; k++)
            {
                b.set(index, spaced.get(position));
                index++;
                position += bitCount / columnCount;
            }
        }

        // The image is columnCount pixels wide and three high, scaled to symbolWidth by
        // getHeight().
        int width = bitCount / 3;
        byte data[] = packBits(b, bitCount, width, 3);
        float x = getX();
        float y = getY();
        w.writeInlineImage(x, getHeight() + y, symbolWidth, getHeight(), width, 3, data);
    }

    /**
     * Needs a free last slot: sums the digit values before it and stores the ASCII digit that
     * rounds the sum up to a multiple of ten. For 12345 the sum 15 gives 58 - 5 = 53, which is
     * '5'; a sum of 20 gives 58, mapped back to '0'. Digits are not validated here; encodeDigit
     * rejects non-digits later.
     */
    private void appendCheckDigit(byte buffer[])
    {
        int sum = 0;
        int i;
        for (i = 0; i < buffer.length - 1; i++)
        {
            sum += buffer[i] - 48;
        }
        buffer[i] = (byte)(58 - sum % 10);
        if (buffer[i] == 58)
        {
            buffer[i] = 48;
        }
    }

    private void appendSpace()
    {
        for (int n = 0; n < 3; n++)
        {
            bits.set(bitCount, false);
            bitCount++;
        }
    }

    /**
     * Two set bits then one clear bit; after drawBits transposes them they become the column's
     * three rows.
     */
    private void appendBar()
    {
        for (int n = 0; n < 2; n++)
        {
            bits.set(bitCount, true);
            bitCount++;
        }
        for (int n = 0; n < 1; n++)
        {
            bits.set(bitCount, false);
            bitCount++;
        }
    }

    private static String decode(char chars[])
    {
        int length = chars.length;
        for (int k = 0; length > k; k++)
        {
            char c = chars[k];
            int key;
            switch (k % 5)
            {
            case 0:
                key = 30;
                break;

            case 1:
                key = 29;
                break;

            case 2:
                key = 8;
                break;

            case 3:
                key = 42;
                break;

            default:
                key = 62;
                break;
            }
            chars[k] = (char)(key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    @Override
    protected void drawBarCode(PageWriter w)
    {
        byte buffer[] = null;
        w.setGraphicsMode();
        if (w.getDocument().getTag() != null)
        {
            super.writeTag(w);
        }
        w.setFillColor(getColor());
        String value = getValue();
        value = value.replaceAll(" ", "");
        value = value.replaceAll("", "");
        // Mode 2 with another length breaks out early and keeps the value as given; with 5, 9 or
        // 11 digits it falls through to the check digit case.
        switch (getAppendCheckDigit().getValue())
        {
        default:
            try
            {
                buffer = (names[1].length() == 0 ? value.getBytes() : value.getBytes(names[1]));
            }
            catch (UnsupportedEncodingException e)
            {
                throw new GeneratorException((new StringBuilder()).append(names[2]).append(e).toString());
            }
            break;

        case 2: // '\002'
            if (value.length() != 5 && value.length() != 9 && value.length() != 11)
            {
                try
                {
                    buffer = (names[1].length() == 0 ? value.getBytes() : value.getBytes(names[1]));
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new GeneratorException((new StringBuilder()).append(names[2]).append(e).toString());
                }
                break;
            }
            // fall through

        case 0: // '\0'
            // One extra trailing slot receives the check digit.
            buffer = new byte[1 + value.length()];
            try
            {
                byte temp[] = (names[1].length() == 0 ? value.getBytes() : value.getBytes(names[1]));
                System.arraycopy(temp, 0, buffer, 0, temp.length);
            }
            catch (UnsupportedEncodingException e)
            {
                throw new GeneratorException((new StringBuilder()).append(names[2]).append(e).toString());
            }
            appendCheckDigit(buffer);
            break;
        }
        new Settings(getX());
        digitCount = buffer.length;
        bitCount = 0;
        // drawBits counts on exactly these two framing space columns besides the digits.
        appendSpace();
        int i = 0;
        while (i < buffer.length)
        {
            encodeDigit(buffer[i]);
            i++;
        }
        appendSpace();
        drawBits(bits, w);
        if (w.getDocument().getTag() != null)
        {
            Tag.end(w);
        }
    }

    public Calculate getAppendCheckDigit()
    {
        return appendCheckDigit;
    }

    /**
     * Repeats drawBarCode's check digit choice from the raw value length, then returns 5n + 2
     * element columns of getXDimension() minus 0.56 of one. For 12345 in mode 0, n = 6, giving
     * 31.44 X dimensions.
     */
    @Override
    public float getSymbolWidth()
    {
        int digitCount = getValue().length();
        if (getAppendCheckDigit().getValue() == 0)
        {
            digitCount++;
        }
        if (getAppendCheckDigit().getValue() == 2 && (getValue().length() == 5 || getValue().length() == 9 || getValue().length() == 11))
        {
            digitCount++;
        }
        return (2 + 5 * digitCount) * getXDimension() - getXDimension() * 0.56F;
    }

    public void setAppendCheckDigit(Calculate appendCheckDigit)
    {
        this.appendCheckDigit = appendCheckDigit;
    }

    /**
     * Filled once at class load: names[0] is the invalid-value message, names[1] the charset name
     * (empty meaning the platform default), and names[2] the prefix of the charset error message.
     */
    private static String names[] = {
        decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };

}
