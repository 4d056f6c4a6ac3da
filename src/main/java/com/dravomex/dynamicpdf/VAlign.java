/*
 * Defines the three vertical alignments TOP, CENTER and BOTTOM as singleton instances whose codes
 * start at 1, not 0. getName looks up a label in the static strings table, whose entries are
 * computed once by toChars and decode when the class initializes. The codes are passed to the
 * Enums base and read back through getValue.
 */
package com.dravomex.dynamicpdf;

/**
 * The vertical alignment type.
 */
public final class VAlign extends Enums {
    public static final int VAR_TOP = 1;
    public static final int VAR_CENTER = 2;
    public static final int VAR_BOTTOM = 3;
    /**
     * Vertically aligns top.
     */
    public static final VAlign TOP = new VAlign(VAR_TOP);
    /**
     * Vertically aligns at center.
     */
    public static final VAlign CENTER = new VAlign(VAR_CENTER);
    /**
     * Vertically aligns at bottom.
     */
    public static final VAlign BOTTOM = new VAlign(VAR_BOTTOM);
    /**
     * The constructor is private, so TOP, CENTER and BOTTOM are the only VAlign values.
     */
    private VAlign(int value) {
        super(value);
    }
    /**
     * Two VAlign objects are equal when their codes agree, and an object of another class is never
     * equal to one.
     */
    public boolean equals(Object object) {
        if (object instanceof VAlign) {
            VAlign enumerator = (VAlign)object;
            return enumerator.getValue() == getValue();
        }
        return false;
    }
    public String getName() {
        // The table runs in reverse order: code 1 reads index 2 and code 3 reads index 0. Code 0
        // or any other unlisted value returns its decimal text, so 0 gives "0".
        switch (getValue()) {
        case VAR_TOP:
            return strings[2];
        case VAR_CENTER:
            return strings[1];
        case VAR_BOTTOM:
            return strings[0];
        }
        return String.valueOf(getValue());
    }
    public String toString() {
        return getName();
    }
    /**
     * This table is initialized after the three constants above, following the textual order of
     * static initializers.
     */
    private static String [] strings = new String[] {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    private static String decode(char[] chars) {
        int length = chars.length;
        
        for(int i = 0; length > i; ++i) {
            char c = chars[i];
            int key;
            // For example, the character at index 3 uses 3 % 5 = 3 and is XORed with 83.
            switch(i % 5) {
            case 0:
                key = 111;
                break;
            case 1:
                key = 3;
                break;
            case 2:
                key = 92;
                break;
            case 3:
                key = 83;
                break;
            default:
                key = 54;
            }

            c ^= key;
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }
    private static char[] toChars(String text) {
        char[] chars;
        // A one-character input is XORed with '6', which is 54, before decode XORs it again with
        // 111.
        if((chars = text.toCharArray()).length == 1) {
            chars[0] ^= '6';
        }

        return chars;
    }
}
