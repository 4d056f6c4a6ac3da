/*
 * Represents a name token as a slice of a shared byte array. The constructor scans from start past
 * the leading byte over regular characters to find end, then takes contentEnd from
 * skipTrailingWhiteSpace. getHash lazily caches a hash that packs six bits per byte; other classes
 * compare it with constants to recognize dictionary keys. parseNumber and parseTypedNumber read a
 * decimal number embedded in the name.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

public class NameToken extends PdfObject
{
    private int start;
    private int end;
    private int contentEnd;
    private int cachedHash;
    private static String[] encodedStrings;
    
    NameToken(final byte[] data, final int n) {
        super(data);
        this.cachedHash = -1;
        this.start = n;
        // Begins after the leading byte, so that byte is never tested as a regular character; the
        // scan also stops at the end of data.
        int n2 = n + 1;
        if (PdfObject.parseFlag != 0) {
            ++n2;
        }
        while (n2 < data.length && this.isRegularCharacter(n2)) {
            ++n2;
        }
        this.end = n2;
        this.contentEnd = this.skipTrailingWhiteSpace(this.end);
    }
    
    /**
     * Packs each byte's value modulo 64 into six bits, XORs every full group of five bytes (30
     * bits) into the result, and XORs in a partial last group; "AB" gives 1 << 6 | 2 = 66.
     */
    public static int hashString(final String s) {
        byte[] bytes;
        try {
            bytes = (NameToken.encodedStrings[1].length() == 0 ? s.getBytes() : s.getBytes(NameToken.encodedStrings[1]));
        }
        catch (UnsupportedEncodingException ex) {
            throw new GeneratorException(NameToken.encodedStrings[0] + ex);
        }
        int n = 0;
        int n2 = 0;
        int i;
        for (i = 0; i < bytes.length; ++i) {
            n2 = (n2 << 6 | bytes[i] % 64);
            if (i % 5 == 4) {
                n ^= n2;
                n2 = 0;
            }
        }
        if (i % 5 != 0) {
            n ^= n2;
        }
        return n;
    }
    
    /**
     * Returns -1 when, after leading zeros, a digit still lies more than two bytes past start, or
     * when another regular character follows the digits. After the leading byte, 07 gives 7, 007
     * gives -1 and 12a gives -1.
     */
    private int parseNumberAt(final int n) {
        int n2 = 0;
        int n3 = (PdfObject.parseFlag != 0) ? (n + 1) : n;
        while (this.getData()[n3] == 48) {
            ++n3;
        }
        if (n3 > this.start + 2 && this.isNumber(n3)) {
            return -1;
        }
        while (this.isNumber(n3)) {
            n2 = n2 * 10 + this.unsignedValue(this.getData()[n3]) - 48;
            ++n3;
        }
        if (this.isRegularCharacter(n3)) {
            n2 = -1;
        }
        return n2;
    }
    
    private int unsignedValue(final byte b) {
        int n = b;
        if (b < 0) {
            n += 256;
        }
        return n;
    }
    
    @Override
    public int getStart() {
        return this.start;
    }
    
    /**
     * Returns the larger of the typed number and n; a name without one yields -1, so for example
     * typed 12 against 5 gives 12.
     */
    int maxNumber(final int n) {
        final int typedNumber = this.parseTypedNumber();
        int n2;
        if (typedNumber > n) {
            n2 = typedNumber;
        }
        else {
            n2 = n;
        }
        return n2;
    }
    
    @Override
    public int getEnd() {
        // Reports the position skipTrailingWhiteSpace returned, not end, which draw and getName
        // use.
        return this.contentEnd;
    }
    
    @Override
    public ObjectType getType() {
        return ObjectType.NAMEOBJECT;
    }
    
    @Override
    public void draw(final DocumentWriter documentWriter) {
        if (this.isEnabled()) {
            documentWriter.writeName(this.getData(), this.start, this.end - this.start);
        }
    }
    
    /**
     * computeHash yields only values from 0 to 2^30 - 1, so the -1 sentinel never matches a real
     * hash.
     */
    public int getHash() {
        if (this.cachedHash == -1) {
            this.cachedHash = this.computeHash();
        }
        return this.cachedHash;
    }
    
    public String getName() {
        return PdfEncoding.decode(this.getData(), this.start + 1, this.end - this.start - 1);
    }
    
    /**
     * Same packing as hashString over the bytes after the leading byte, but with unsigned values,
     * so the two agree when every byte is below 128.
     */
    int computeHash() {
        int n = this.start + 1;
        int n2 = 0;
        int n3 = 0;
        int i;
        for (i = 0; this.isRegularCharacter(n); ++n, ++i) {
            n3 = (n3 << 6 | this.unsignedValue(this.getData()[n]) % 64);
            if (i % 5 == 4) {
                n2 ^= n3;
                n3 = 0;
            }
        }
        if (i % 5 != 0) {
            n2 ^= n3;
        }
        return n2;
    }
    
    /**
     * A typed number needs one of the seven listed values as the second byte and a digit per
     * isNumber as the third.
     */
    int parseTypedNumber() {
        if (this.isNumber(this.start + 2)) {
            switch (this.getData()[this.start + 1]) {
                case 67:
                case 70:
                case 71:
                case 77:
                case 80:
                case 83:
                case 88: {
                    return this.parseNumberAt(this.start + 2);
                }
            }
        }
        return -1;
    }
    
    public int parseNumber() {
        return this.parseNumberAt(this.start + 1);
    }
    
    private static String toChars(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            array[i] = (char)(array[i] ^ (char)((i % 5 == 0) ? 43 : ((i % 5 == 1) ? 34 : ((i % 5 == 2) ? 61 : ((i % 5 == 3) ? 35 : 50)))));
        }
        return new String(array).intern();
    }
    
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '2';
        }
        return charArray;
    }
    
    static {
        NameToken.encodedStrings = new String[] { toChars(toChars("")), toChars(toChars("")) };
    }
}
