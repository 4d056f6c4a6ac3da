/*
 * Defines six fixed instances on top of the Enums base class, one for each int value from 0 to 5,
 * and gives each a display name. The static block first builds the name table by passing each
 * stored string through prepareChars and then decodeString, and only then creates the six
 * instances. getName maps each value to a table slot in an order that does not follow the value.
 * toString returns the same name, and equals compares only the int value.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

final class LabelPositionEnum extends Enums {
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_THREE = 3;
    public static final int VALUE_FOUR = 4;
    public static final int VALUE_FIVE = 5;
    private static String[] decodedNames;
    public static final LabelPositionEnum ZERO;
    public static final LabelPositionEnum ONE;
    public static final LabelPositionEnum TWO;
    public static final LabelPositionEnum THREE;
    public static final LabelPositionEnum FOUR;
    public static final LabelPositionEnum FIVE;

    private LabelPositionEnum(int value) {
        super(value);
    }

    /**
     * Rewrites the given array in place. Each char is XORed with one of five keys chosen by its
     * index mod 5, so the key pattern repeats every five chars. The result is interned, so equal
     * names share one String instance.
     */
    private static String decodeString(char[] values) {
        int length = values.length;
        for (int index = 0; length > index; index++) {
            char ch = values[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 35;
                    break;
            }
            values[index] = (char) (key ^ ch);
        }
        return new String(values).intern();
    }

    /**
     * A one-char string gets an extra XOR with 35 here, and then the index-0 key in decodeString
     * on top of it. Strings of any other length pass through unchanged.
     */
    private static char[] prepareChars(String s) {
        char[] values = s.toCharArray();
        if (values.length == 1) {
            values[0] = (char) (values[0] ^ 35);
        }
        return values;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares by getValue only; null or any other type gives false.
        if (obj instanceof LabelPositionEnum) {
            return ((LabelPositionEnum) obj).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String getName() {
        String name;
        // Slots are not in value order: 0 reads slot 5, 1 reads slot 3, 2 reads slot 2, 3 reads
        // slot 1, 4 reads slot 4 and 5 reads slot 0. Any other value falls back to its decimal
        // text, so 7 yields "7".
        switch (getValue()) {
            case VALUE_ZERO:
                name = LabelPositionEnum.decodedNames[5];
                break;
            case VALUE_ONE:
                name = LabelPositionEnum.decodedNames[3];
                break;
            case VALUE_TWO:
                name = LabelPositionEnum.decodedNames[2];
                break;
            case VALUE_THREE:
                name = LabelPositionEnum.decodedNames[1];
                break;
            case VALUE_FOUR:
                name = LabelPositionEnum.decodedNames[4];
                break;
            case VALUE_FIVE:
                name = LabelPositionEnum.decodedNames[0];
                break;
            default:
                name = String.valueOf(getValue());
        }
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    static {
        // The table must exist before any getName call, so it is built before the instances. Its
        // six slots are indexed as getName expects, not by value.
        LabelPositionEnum.decodedNames = new String[]{LabelPositionEnum.decodeString(LabelPositionEnum.prepareChars("")), LabelPositionEnum.decodeString(LabelPositionEnum.prepareChars("")), LabelPositionEnum.decodeString(LabelPositionEnum.prepareChars("")), LabelPositionEnum.decodeString(LabelPositionEnum.prepareChars("")), LabelPositionEnum.decodeString(LabelPositionEnum.prepareChars("")), LabelPositionEnum.decodeString(LabelPositionEnum.prepareChars(""))};
        ZERO = new LabelPositionEnum(0);
        ONE = new LabelPositionEnum(1);
        TWO = new LabelPositionEnum(2);
        THREE = new LabelPositionEnum(3);
        FOUR = new LabelPositionEnum(4);
        FIVE = new LabelPositionEnum(5);
    }
}
