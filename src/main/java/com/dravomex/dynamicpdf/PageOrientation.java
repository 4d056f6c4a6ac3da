/*
 * Defines PORTRAIT and LANDSCAPE as Enums with codes 0 and 1, named from a two-slot array built at
 * class load by toKeyChars and then decrypt.
 */
package com.dravomex.dynamicpdf;

public final class PageOrientation extends Enums {

    public static final int VAR_PORTRAIT = 0;
    public static final int VAR_LANDSCAPE = 1;
    
    private static String[] names = {
        decrypt(toKeyChars("")),
        decrypt(toKeyChars(""))
    };
        
    private PageOrientation(int var) {
        super(var);
    }
    
    /**
     * XORs each char in place with a key chosen by index mod 5 and interns the result; index 3 of
     * a longer input uses 0x7d.
     */
    private static String decrypt(char[] chars) {
        int keyLen = 0x05;
        for (int i = 0, len = chars.length; len > i; i++)
        {
            int k = 0;
            switch (i % keyLen) {
                case 0: k = 0x5f; break;
                case 1: k = 0x36; break;
                case 2: k = 0x39; break;
                case 3: k = 0x7d; break;
                default: k = 0x2f;
            }
            chars[i] = (char)(chars[i] ^ k);
        }
        return new String(chars).intern();
    }
    
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char input is changed here, by 0x2f, before decrypt XORs it again with 0x5f.
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x2f);
        return chars;
    }

    public boolean equals(Object o) {
        return (o instanceof PageOrientation) ?
            ((PageOrientation) o).getValue() == this.getValue() : false;
    }
    
    public String getName() {
        switch (getValue()) {
            // Codes map to slots in reverse: portrait reads names[1] and landscape names[0].
            case VAR_PORTRAIT: return names[1];
            case VAR_LANDSCAPE: return names[0];
            default: return String.valueOf(getValue());
        }
    }

    public String toString() {
        return getName();
    }

    public static final PageOrientation PORTRAIT = new PageOrientation(VAR_PORTRAIT);
    public static final PageOrientation LANDSCAPE = new PageOrientation(VAR_LANDSCAPE);
}
