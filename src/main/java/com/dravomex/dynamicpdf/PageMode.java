/*
 * Defines seven fixed PageMode constants, each wrapping an int code passed to the Enums base, and
 * gives each a display name. The names array is filled when the class loads by running each
 * literal through toKeyChars and then decrypt. getName picks a slot of that array by code, and
 * toString and equals both work from the code returned by getValue.
 */
package com.dravomex.dynamicpdf;

public final class PageMode extends Enums {

    public static final int VAR_AUTO = 0;
    public static final int VAR_SHOW_NONE = 1;
    public static final int VAR_SHOW_OUTLINES = 2;
    public static final int VAR_SHOW_THUMBNAILS = 3;
    public static final int VAR_SHOW_OPTIONALCONTENT = 4;
    public static final int VAR_SHOW_ATTACHMENTS = 5;
    public static final int VAR_FULLSCREEN = 6;
    
    /**
     * Slot order does not follow code order; getName holds the mapping, so moving an entry here
     * changes which constant gets which name.
     */
    private static String[] names = {
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars(""))
    };        
        
    private PageMode(int var) {
        super(var);
    }
    
    /**
     * XORs each char in place with one of five keys chosen by index mod 5, then interns the result
     * so equal outputs share one String; index 7, for example, gives 7 % 5 = 2 and key 0x64.
     */
    private static String decrypt(char[] chars) {
        int keyLen = 0x05;
        for (int i = 0, len = chars.length; len > i; i++)
        {
            int k = 0;
            switch (i % keyLen) {
                case 0: k = 0x17; break;
                case 1: k = 0x61; break;
                case 2: k = 0x64; break;
                case 3: k = 0x79; break;
                default: k = 0x26;
            }
            chars[i] = (char)(chars[i] ^ k);
        }
        return new String(chars).intern();
    }
    
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char input is XORed with 0x26 here and again with 0x17 in decrypt, a net XOR of
        // 0x31.
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x26);
        return chars;
    }

    /**
     * A null or non-PageMode argument gives false.
     */
    public boolean equals(Object o) {
        return (o instanceof PageMode) ? ((PageMode) o).getValue() == this.getValue() : false;
    }
    
    public String getName() {
        switch (getValue()) {
            case VAR_AUTO: return names[6];
            case VAR_SHOW_NONE: return names[4];
            case VAR_SHOW_OUTLINES: return names[1];
            case VAR_SHOW_THUMBNAILS: return names[2];
            case VAR_SHOW_OPTIONALCONTENT: return names[0];
            case VAR_SHOW_ATTACHMENTS: return names[5];
            case VAR_FULLSCREEN: return names[3];
            // A code with no case returns its digits, e.g. 9 gives "9".
            default: return String.valueOf(getValue());
        }
    }

    public String toString() {
        return getName();
    }

    public static final PageMode AUTO = new PageMode(VAR_AUTO);
    public static final PageMode SHOW_NONE = new PageMode(VAR_SHOW_NONE);
    public static final PageMode SHOW_OUTLINES = new PageMode(VAR_SHOW_OUTLINES);
    public static final PageMode SHOW_THUMBNAILS = new PageMode(VAR_SHOW_THUMBNAILS);
    public static final PageMode SHOW_OPTIONALCONTENT = new PageMode(VAR_SHOW_OPTIONALCONTENT);
    public static final PageMode SHOW_ATTACHMENTS = new PageMode(VAR_SHOW_ATTACHMENTS);
    public static final PageMode FULLSCREEN = new PageMode(VAR_FULLSCREEN);
}
