/*
 * Defines 24 paper-size constants as Enums with codes 0 through 23 and gives each a display name.
 * The 24-slot names array is built when the class loads by passing each literal through toKeyChars
 * and then decrypt. getName maps each code to an array slot in an order unrelated to the codes,
 * and toString returns that name. equals compares only the codes from getValue.
 */
package com.dravomex.dynamicpdf;

public final class PageSize extends Enums {

    /**
     * Codes run consecutively from 0 and must stay unique, since getName switches on them and
     * equals compares them.
     */
    public static final int VAR_A3 = 0;
    public static final int VAR_A4 = 1;
    public static final int VAR_A5 = 2;
    public static final int VAR_A6 = 3;
    public static final int VAR_B3 = 4;
    public static final int VAR_B4 = 5;
    public static final int VAR_B5 = 6;
    public static final int VAR_B5JIS = 7;
    public static final int VAR_DOUBLE_POSTCARD = 8;
    public static final int VAR_ENVELOPE_10 = 9;
    public static final int VAR_ENVELOPE_DL = 10;
    public static final int VAR_ENVELOPE_C5 = 11;
    public static final int VAR_ENVELOPE_B5 = 12;
    public static final int VAR_ENVELOPE_MONARCH = 13;
    public static final int VAR_EXECUTIVE = 14;
    public static final int VAR_LEGAL = 15;
    public static final int VAR_FOLIO = 16;
    public static final int VAR_LETTER = 17;
    public static final int VAR_POSTCARD = 18;
    public static final int VAR_PRC16K = 19;
    public static final int VAR_PRC32K = 20;
    public static final int VAR_QUATRO = 21;
    public static final int VAR_STATEMENT = 22;
    public static final int VAR_TABLOID = 23;

    /**
     * Slot order differs from code order, so a new size needs both a slot here and a case in
     * getName pointing at it.
     */
    private static String[] names = {
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars("")),
        decrypt(toKeyChars(""))
    };
        
    
    /**
     * Private, so instances are created only inside this class; the code is handed to the Enums
     * constructor.
     */
    private PageSize(int var) {
        super(var);
    }
    
    /**
     * XORs each char in place with a key picked by index mod 5 and interns the result, so equal
     * outputs are one shared String; for a six-char input, index 5 wraps to 5 % 5 = 0 and uses
     * 0x1e again.
     */
    private static String decrypt(char[] chars) {
        int keyLen = 0x05;
        for (int i = 0, len = chars.length; len > i; i++)
        {
            int k = 0;
            switch (i % keyLen) {
                case 0: k = 0x1e; break;
                case 1: k = 0x29; break;
                case 2: k = 0x62; break;
                case 3: k = 0x15; break;
                // Positions 4, 9, 14 and so on fall to this default key.
                default: k = 0x7d;
            }
            chars[i] = (char)(chars[i] ^ k);
        }
        return new String(chars).intern();
    }
    
    private static char[] toKeyChars(String s) {
        // toCharArray returns a fresh array, so decrypt can overwrite it without touching the
        // literal.
        char[] chars = s.toCharArray();
        // A one-char input gets an extra XOR with 0x7d here and then 0x1e in decrypt, a net 0x63.
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x7d);
        return chars;
    }

    public boolean equals(Object o) {
        // A null or non-PageSize argument gives false.
        return (o instanceof PageSize) ? ((PageSize) o).getValue() == this.getValue() : false;
    }
    
    public String getName() {
        switch (getValue()) {
            // A3 has code 0, so it reads names[7]; LETTER, code 17, reads names[10].
            case VAR_A3: return names[7];
            case VAR_A4: return names[6];
            case VAR_A5: return names[5];
            case VAR_A6: return names[20];
            case VAR_B3: return names[16];
            case VAR_B4: return names[2];
            case VAR_B5: return names[9];
            case VAR_B5JIS: return names[17];
            case VAR_DOUBLE_POSTCARD: return names[4];
            case VAR_ENVELOPE_10: return names[14];
            case VAR_ENVELOPE_DL: return names[3];
            case VAR_ENVELOPE_C5: return names[23];
            case VAR_ENVELOPE_B5: return names[21];
            case VAR_ENVELOPE_MONARCH: return names[0];
            case VAR_EXECUTIVE: return names[22];
            case VAR_LEGAL: return names[1];
            case VAR_FOLIO: return names[15];
            case VAR_LETTER: return names[10];
            case VAR_POSTCARD: return names[11];
            case VAR_PRC16K: return names[18];
            case VAR_PRC32K: return names[8];
            case VAR_QUATRO: return names[13];
            case VAR_STATEMENT: return names[19];
            case VAR_TABLOID: return names[12];
            // Any code without a case yields its decimal digits, e.g. 30 gives "30".
            default: return String.valueOf(getValue());
        }
    }

    public String toString() {
        return getName();
    }

    public static final PageSize A3 = new PageSize(VAR_A3);
    public static final PageSize A4 = new PageSize(VAR_A4);
    public static final PageSize A5 = new PageSize(VAR_A5);
    public static final PageSize A6 = new PageSize(VAR_A6);
    public static final PageSize B3 = new PageSize(VAR_B3);
    public static final PageSize B4 = new PageSize(VAR_B4);
    public static final PageSize B5 = new PageSize(VAR_B5);
    public static final PageSize B5JIS = new PageSize(VAR_B5JIS);
    public static final PageSize DOUBLE_POSTCARD = new PageSize(VAR_DOUBLE_POSTCARD);
    public static final PageSize ENVELOPE_10 = new PageSize(VAR_ENVELOPE_10);
    public static final PageSize ENVELOPE_DL = new PageSize(VAR_ENVELOPE_DL);
    public static final PageSize ENVELOPE_C5 = new PageSize(VAR_ENVELOPE_C5);
    public static final PageSize ENVELOPE_B5 = new PageSize(VAR_ENVELOPE_B5);
    public static final PageSize ENVELOPE_MONARCH = new PageSize(VAR_ENVELOPE_MONARCH);
    public static final PageSize EXECUTIVE = new PageSize(VAR_EXECUTIVE);
    public static final PageSize LEGAL = new PageSize(VAR_LEGAL);
    public static final PageSize FOLIO = new PageSize(VAR_FOLIO);
    public static final PageSize LETTER = new PageSize(VAR_LETTER);
    public static final PageSize POSTCARD = new PageSize(VAR_POSTCARD);
    public static final PageSize PRC16K = new PageSize(VAR_PRC16K);
    public static final PageSize PRC32K = new PageSize(VAR_PRC32K);
    public static final PageSize QUATRO = new PageSize(VAR_QUATRO);
    public static final PageSize STATEMENT = new PageSize(VAR_STATEMENT);
    public static final PageSize TABLOID = new PageSize(VAR_TABLOID);
}
