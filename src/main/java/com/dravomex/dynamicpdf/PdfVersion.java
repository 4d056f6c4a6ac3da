/*
 * Defines five PDF version constants as Enums whose codes 13 to 17 run in step with the constant
 * names, and names each from a five-slot array filled at class load by toKeyChars and then
 * decrypt. getName maps each code to a slot out of order, toString returns it, and equals compares
 * codes only.
 */
package com.dravomex.dynamicpdf;

public final class PdfVersion extends Enums {

    public static final int VAR_v1_3 = 13;
    public static final int VAR_v1_4 = 14;
    public static final int VAR_v1_5 = 15;
    public static final int VAR_v1_6 = 16;
    public static final int VAR_v1_7 = 17;
    
    private static String[] names = {
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars(""))
    };
        
    private PdfVersion(int var) {
        super(var);
    }
    
    /**
     * XORs each char with a key picked by index mod 5 and interns the result, so equal outputs
     * share one String.
     */
    private static String decrypt(char[] chars) {
        int keyLen = 0x05;
        for (int i = 0, len = chars.length; len > i; i++)
        {
            int k = 0;
            switch (i % keyLen) {
                case 0: k = 0x27; break;
                case 1: k = 0x43; break;
                case 2: k = 0x3a; break;
                case 3: k = 0x6a; break;
                default: k = 0x1e;
            }
            chars[i] = (char)(chars[i] ^ k);
        }
        return new String(chars).intern();
    }
    
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        // One-char inputs get 0x1e here and then 0x27 in decrypt, a net 0x39.
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x1e);
        return chars;
    }

    public boolean equals(Object o) {
        return (o instanceof PdfVersion) ? ((PdfVersion) o).getValue() == this.getValue() : false;
    }
    
    public String getName() {
        switch (getValue()) {
            // Codes start at 13, so they cannot index the array directly; v1_3 reads names[2] and
            // v1_7 reads names[4].
            case VAR_v1_3: return names[2];
            case VAR_v1_4: return names[1];
            case VAR_v1_5: return names[3];
            case VAR_v1_6: return names[0];
            case VAR_v1_7: return names[4];
            // Codes such as 12 or 18 return their digits.
            default: return String.valueOf(getValue());
        }
    }

    public String toString() {
        return getName();
    }

    public static final PdfVersion v1_3 = new PdfVersion(VAR_v1_3);
    public static final PdfVersion v1_4 = new PdfVersion(VAR_v1_4);
    public static final PdfVersion v1_5 = new PdfVersion(VAR_v1_5);
    public static final PdfVersion v1_6 = new PdfVersion(VAR_v1_6);
    public static final PdfVersion v1_7 = new PdfVersion(VAR_v1_7);
}
