/*
 * Defines six zoom constants as Enums with codes 0 to 5, named from a six-slot array built at
 * class load by toKeyChars and then decrypt. getName maps each code to a slot out of order,
 * toString returns it, and equals compares codes only.
 */
package com.dravomex.dynamicpdf;

public final class PageZoom extends Enums {

    public static final int VAR_RETAIN = 0;
    public static final int VAR_FIT_PAGE = 1;
    public static final int VAR_FIT_WIDTH = 2;
    public static final int VAR_FIT_HEIGHT = 3;
    public static final int VAR_FIT_BOX = 4;
    public static final int VAR_NONE = 5;
    
    private static String[] names = {
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars(""))
    };
        
    private PageZoom(int var) {
        super(var);
    }
    
    /**
     * XORs each char with a key picked by index mod 5; the keys for index 1 and the default are
     * both 0x27, so positions 1, 4, 6 and 9 share a key.
     */
    private static String decrypt(char[] chars) {
        int keyLen = 0x05;
        for (int i = 0, len = chars.length; len > i; i++)
        {
            int k = 0;
            switch (i % keyLen) {
                case 0: k = 0x2e; break;
                case 1: k = 0x27; break;
                case 2: k = 0x6b; break;
                case 3: k = 0x48; break;
                default: k = 0x27;
            }
            chars[i] = (char)(chars[i] ^ k);
        }
        return new String(chars).intern();
    }
    
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char input is XORed with 0x27 here and 0x2e in decrypt, a net 0x09.
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x27);
        return chars;
    }

    public boolean equals(Object o) {
        return (o instanceof PageZoom) ? ((PageZoom) o).getValue() == this.getValue() : false;
    }
    
    public String getName() {
        switch (getValue()) {
            // RETAIN, code 0, reads names[4]; NONE, code 5, reads names[2].
            case VAR_RETAIN: return names[4];
            case VAR_FIT_PAGE: return names[5];
            case VAR_FIT_WIDTH: return names[1];
            case VAR_FIT_HEIGHT: return names[0];
            case VAR_FIT_BOX: return names[3];
            case VAR_NONE: return names[2];
            // An unmatched code returns its digits, e.g. 6 gives "6".
            default: return String.valueOf(getValue());
        }
    }

    public String toString() {
        return getName();
    }

    public static final PageZoom RETAIN = new PageZoom(VAR_RETAIN);
    public static final PageZoom FIT_PAGE = new PageZoom(VAR_FIT_PAGE);
    public static final PageZoom FIT_WIDTH = new PageZoom(VAR_FIT_WIDTH);
    public static final PageZoom FIT_HEIGHT = new PageZoom(VAR_FIT_HEIGHT);
    public static final PageZoom FIT_BOX = new PageZoom(VAR_FIT_BOX);
    public static final PageZoom NONE = new PageZoom(VAR_NONE);
}
