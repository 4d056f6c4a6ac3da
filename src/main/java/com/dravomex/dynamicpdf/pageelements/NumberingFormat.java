/*
 * Holds one numbering setup: start value, level, a NumberingType and a LabelPositionEnum style.
 * One constructor defaults to NumberingType.NONE with LabelPositionEnum.FIVE, one derives the type
 * from a one-char format code, and one takes both directly. Fields are package-private and set
 * without checks.
 */
package com.dravomex.dynamicpdf.pageelements;

class NumberingFormat {
    int startValue;
    int level;
    NumberingType numberingType;
    LabelPositionEnum formatStyle;

    NumberingFormat(int startValue, int level) {
        this.startValue = startValue;
        this.level = level;
        this.numberingType = NumberingType.NONE;
        this.formatStyle = LabelPositionEnum.FIVE;
    }

    NumberingFormat(int startValue, int level, char formatChar, LabelPositionEnum formatType) {
        this.startValue = startValue;
        this.level = level;
        this.numberingType = getNumberingTypeByFormatType(formatChar);
        this.formatStyle = formatType;
    }

    NumberingFormat(int startValue, int level, NumberingType numberingType, LabelPositionEnum formatStyle) {
        this.startValue = startValue;
        this.level = level;
        this.numberingType = numberingType;
        this.formatStyle = formatStyle;
    }

    /**
     * Mapping is case-sensitive: 'A'/'a' give upper/lower alphabetic, 'B'/'b' the shortened
     * alphabetic forms, and 'I'/'i' upper/lower Roman. '1' and every unlisted char, such as 'x',
     * give NUMERIC.
     */
    private static NumberingType getNumberingTypeByFormatType(char formatType) {
        NumberingType numberingType;
        switch (formatType) {
            // The default shares the '1' case, so this method never returns null.
            default:
            case '1':
                numberingType = NumberingType.NUMERIC;
                break;
            case 'A':
                numberingType = NumberingType.ALPHABETIC_UPPER_CASE;
                break;
            case 'B':
                numberingType = NumberingType.SHORTENED_ALPHABETIC_UPPER_CASE;
                break;
            case 'I':
                numberingType = NumberingType.ROMAN_UPPER_CASE;
                break;
            case 'a':
                numberingType = NumberingType.ALPHABETIC_LOWER_CASE;
                break;
            case 'b':
                numberingType = NumberingType.SHORTENED_ALPHABETIC_LOWER_CASE;
                break;
            case 'i':
                numberingType = NumberingType.ROMAN_LOWER_CASE;
        }
        return numberingType;
    }
}
