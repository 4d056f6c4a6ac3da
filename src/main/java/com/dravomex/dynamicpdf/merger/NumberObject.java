/*
 * Represents a PDF numeric token as a view over a shared byte buffer. The constructor only scans
 * the token's extent: optional sign, digits, an optional fraction and trailing whitespace. The
 * value is parsed on the first getInt or getFloat and cached through the parsed flag. draw copies
 * the original bytes rather than formatting the parsed value.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class NumberObject extends PdfObject {

    private float floatValue = 0;
    private int intValue = 0;
    private boolean isDecimal = false;
    /**
     * Token start. For a doubled sign such as "+-5", the constructor moves this onto the second
     * sign, so parsing and drawing see a single sign.
     */
    private int offset;
    /**
     * Index just past the last digit; draw copies bytes from offset up to here.
     */
    private int numberEnd;
    /**
     * Index past any trailing whitespace; getEnd returns it so the caller's scan resumes after the
     * token.
     */
    private int contentEnd;
    private boolean parsed = false;

    /**
     * Accumulates all digits into one int and divides by ten per fractional digit. For example,
     * "12.50" gives value 1250 and multiplier 100, so the result is 12.5. Leading zeros are
     * skipped so they do not count toward the nine-digit limit on the fractional loop.
     */
    private float parseFloatAt(int offset) {
        int digitCount = 0;
        int value = 0;
        int multiplier = 1;

        // A nonzero parseFlag skips one more byte here and forces entry into the fractional loop
        // below.
        if (PdfObject.parseFlag != 0)
            offset++;

        while (getData()[offset] == 48) // ascii 0
            offset++;

        while (isNumber(offset)) {
            value = value * 10 + unsignedByte(getData()[offset]) - 48;
            digitCount++;
            offset++;
        }

        if (getData()[offset] == 46) // ascii .
        {
            offset++;
            if (PdfObject.parseFlag != 0 || offset < getData().length && isNumber(offset) &&
                                                          digitCount < 9) {
                do {
                    value = value * 10 + unsignedByte(getData()[offset]) - 48;
                    multiplier *= 10;
                    digitCount++;
                    offset++;
                }
                while (offset < getData().length && isNumber(offset) &&
                       digitCount < 9);
            }
            return (float) value / multiplier;
        }
        return value;
    }

    /**
     * Builds the value digit by digit, for example "042" skips the zero and then gives 4 and 42.
     * Bounds checks stop the scan at the end of the buffer.
     */
    private int parseIntAt(int offset) {
        int value = 0;

        if (PdfObject.parseFlag != 0)
            offset++;

        while (offset < getData().length && getData()[offset] == 48) // ascii 0
            offset++;

        while (offset < getData().length && isNumber(offset)) {
            value = 10 * value + unsignedByte(getData()[offset]) - 48;
            offset++;
        }
        return value;
    }

    /**
     * Java bytes are signed; adding 256 maps negative bytes to 128–255 before the ASCII digit
     * value is subtracted.
     */
    private int unsignedByte(byte val) {
        int value = val;
        if (value < 0) {
            value += 256;
        }
        return value;
    }

    /**
     * Strips at most one leading sign, negating for '-', and takes the float or int path chosen by
     * the constructor.
     */
    private void parseValue() {
        if (isDecimal) {
            switch (getData()[offset]) {
                case '-':
                    floatValue = -parseFloatAt(offset + 1);
                    break;
                case '+':
                    floatValue = parseFloatAt(offset + 1);
                    break;
                default:
                    floatValue = parseFloatAt(offset);
                    break;
            }
        } else {
            switch (getData()[offset]) {
                case '-':
                    intValue = -parseIntAt(offset + 1);
                    break;
                case '+':
                    intValue = parseIntAt(offset + 1);
                    break;
                default:
                    intValue = parseIntAt(offset);
                    break;
            }
        }
        this.parsed = true;
    }

    NumberObject(byte[] data, int offset) {
        super(data);
        this.offset = offset;

        if (data[offset] == '+' || data[offset] == '-')
            offset++;
        if (data[offset] == '+' ||
               data[offset] ==
               '-') {//in case the number has been malformed with a second sign
            offset++;
            this.offset++;
        }

        offset = this.skipNumbers(offset);

        // A '.' marks the token as decimal, which sends both parsing and getInt down the float
        // path; "3." still counts as decimal.
        if (offset < data.length && data[offset] == '.') {
            isDecimal = true;
            offset++;
            offset = this.skipNumbers(offset);
        }
        this.numberEnd = offset;
        this.contentEnd = this.skipTrailingWhiteSpace(numberEnd);
    }

    @Override
    public int getStart() {
        return this.offset;
    }

    @Override
    public int getEnd() {
        return this.contentEnd;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.NUMBEROBJECT;
    }

    @Override
    public void draw(DocumentWriter canvas) {
        if (this.isEnabled() == true)
            canvas.writeNumber(this.getData(), this.offset,
                               numberEnd - this.offset);
    }

    /**
     * Returns an integer representation of this number.
     */
    public int getInt() {
        if (!parsed) {
            parseValue();
        }
        // The cast truncates toward zero, so -2.7 yields -2.
        return isDecimal ? (int) floatValue : intValue;
    }

    /**
     * Returns a float representation of this number.
     */
    public float getFloat() {
        if (!parsed) {
            parseValue();
        }
        // An integer token widens to float, so very large integers may lose precision.
        return isDecimal ? floatValue : intValue;
    }
}
