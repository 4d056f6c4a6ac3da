/*
 * Defines SINGLEPASS and LINEARIZED as Enums with codes 1 and 2, named from a two-slot array
 * filled at class load by toKeyChars and then decrypt.
 */
package com.dravomex.dynamicpdf;

public class PdfFormat extends Enums {

    /**
     * Codes start at 1, not 0, so getName maps code 1 to names[0] and code 2 to names[1].
     */
    public static final int VAR_SINGLEPASS = 1;
    public static final int VAR_LINEARIZED = 2;
    
    private static String[] names = {
        decrypt(toKeyChars("")),
        decrypt(toKeyChars(""))
    };
        
    private PdfFormat(int var) {
        super(var);
    }
    
    /**
     * XORs each char with a key chosen by index mod 5 and interns the result.
     */
    private static String decrypt(char[] chars) {
        int keyLen = 0x05;
        for (int i = 0, len = chars.length; len > i; i++)
        {
            int k = 0;
            switch (i % keyLen) {
                case 0: k = 0x72; break;
                case 1: k = 0x2b; break;
                case 2: k = 0x30; break;
                case 3: k = 0x37; break;
                default: k = 0x5d;
            }
            chars[i] = (char)(chars[i] ^ k);
        }
        return new String(chars).intern();
    }
    
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        // One-char inputs get 0x5d here and 0x72 in decrypt, a net 0x2f.
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x5d);
        return chars;
    }

    public boolean equals(Object o) {
        return (o instanceof PdfFormat) ? ((PdfFormat) o).getValue() == this.getValue() : false;
    }
    
    public String getName() {
        switch (getValue()) {
            case VAR_SINGLEPASS: return names[0];
            case VAR_LINEARIZED: return names[1];
            // A code of 0, or any other unmatched one, returns its digits.
            default: return String.valueOf(getValue());
        }
    }

    public String toString() {
        return getName();
    }

    public static final PdfFormat SINGLEPASS = new PdfFormat(VAR_SINGLEPASS);
    public static final PdfFormat LINEARIZED = new PdfFormat(VAR_LINEARIZED);
}
