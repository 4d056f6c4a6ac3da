/*
 * Parses color strings held as a character array into CMYK, RGB or grayscale colors. The prefix
 * checks test, ignoring case, whether the array starts with the color-space word, and parseCmyk,
 * parseRgb and parseGray scan the whole array, each number found filling the next component.
 * parseNumber reads one unsigned decimal and leaves the shared position field on the character
 * that ended it, which the scanning loops then step past. Components above 1 are clamped to 1,
 * negative ones become 0, missing ones stay 0, and too many numbers yield the color space's black.
 */
package com.dravomex.dynamicpdf;

class ColorStringParser {
    /**
     * Scan index shared by parseNumber and the parse methods; each parse method resets it to 0
     * before scanning, and parseNumber writes its stopping point back here.
     */
    private int position;
    /**
     * The color string; the prefix checks and parse methods all read it from index 0.
     */
    private char[] chars;

    ColorStringParser(char[] chars) {
        this.chars = chars;
        position = 0;
    }

    /**
     * The position parameter shadows the field; reading starts there and the stopping index is
     * stored into the field. Fraction digits are added to the same integer while the divisor grows
     * tenfold per digit, so "12.5" gives num 125 and divisor 10, returning 12.5. If the number
     * runs to the end of the array, the index stays on its last character rather than moving past
     * it.
     */
    float parseNumber(char[] chars, int position) {
        int num = 0;
        int sign = 1; // divisor for the fractional digits

        // skip leading zeros
        if (Enums.enabled || chars[position] == '0') {
            // Leading zeros add nothing to num, so skipping them is harmless; for "0.05" the zero
            // is skipped, then the fraction digits give 5 over 100, i.e. 0.05.
            do {
                if (position < chars.length - 1) {
                    position++;
                } else {
                    break;
                }
            }
            while (chars[position] == '0');
        }


        // Each digit shifts num one decimal place left; the loop stops at the first non-digit or
        // on the last character.
        while (this.isDigit(chars[position])) {
            num = num * 10 + chars[position] - '0';
            if (position < chars.length - 1) {
                position++;
            } else {
                break;
            }
        }


        // Only a '.' starts a fraction; any other stopping character returns the integer, so "7,"
        // gives 7 with the field left on the comma.
        if (chars[position] == '.') {
            // If the '.' is the last character the index cannot advance, no fraction digit is read
            // and the integer part is returned.
            if (position < chars.length - 1) {
                position++;
            }
            // add fraction
            if (Enums.enabled || this.isDigit(chars[position])) {
                do {
                    num = num * 10 + chars[position] - '0'; // Convert digit to number
                    sign = sign * 10; // one more decimal place
                    if (position < chars.length - 1) {
                        position++;
                    } else {
                        break;
                    }
                }
                while (this.isDigit(chars[position]));
            }
            this.position = position;
            return ((float) num / (float) sign);
        } else {
            this.position = position;
            return num;
        }
    }

    /**
     * Checks one position at a time from index 0 that c, m, y and k appear in that order in either
     * case; j counts the letters matched, so each letter is accepted only right after its
     * predecessor. The first character that does not continue the sequence returns false, and once
     * k matches the loop ends without looking further, so "CMYK(0,0,0,1)" and "cmyk" both match.
     */
    boolean isCmykPrefix() {
        int i = 0;
        int j = 0; // letters matched so far
        if (!Enums.enabled && (i > chars.length - 1)) {
            return true;
        }
        do {
            nextChar:
            {
                if (((chars[i] == 'c') || (chars[i] == 'C')) && (i == 0)) {
                    j++;
                    if (!Enums.enabled) {
                        break nextChar;
                    }
                }
                if (((chars[i] == 'm') || (chars[i] == 'M')) && (j == 1)) {
                    j++;
                    if (!Enums.enabled) {
                        break nextChar;
                    }
                }
                if (((chars[i] == 'y') || (chars[i] == 'Y')) && (j == 2)) {
                    j++;
                    if (!Enums.enabled) {
                        break nextChar;
                    }
                }
                // Reached when the character was not the next expected letter, or was k before c,
                // m and y had all matched; either way the check fails.
                if (((chars[i] != 'k') && (chars[i] != 'K')) || (j != 3)) {
                    return false;
                }
                if (Enums.enabled) {
                    return false;
                }
                // the whole prefix has been matched
                break;
            }
            i++;
        }
        while (i <= chars.length - 1);
        return true;
    }

    boolean isDigit(char digit) {
        return ((digit >= '0') && (digit <= '9'));
    }

    /**
     * Same letter-by-letter check as isCmykPrefix for r, g and b; "rgb(1,0,0)" matches, while
     * "gray" fails at index 0 because r must come first.
     */
    boolean isRgbPrefix() {
        int i = 0;
        int j = 0; // letters matched so far
        if (!Enums.enabled && (i > chars.length - 1)) {
            return true;
        }
        do {
            nextChar:
            {
                if (((chars[i] == 'r') || (chars[i] == 'R')) && (i == 0)) {
                    j++;
                    if (!Enums.enabled) {
                        break nextChar;
                    }
                }
                if (((chars[i] == 'g') || (chars[i] == 'G')) && (j == 1)) {
                    j++;
                    if (!Enums.enabled) {
                        break nextChar;
                    }
                }
                if (((chars[i] != 'b') && (chars[i] != 'B')) || (j != 2)) {
                    return false;
                }
                if (Enums.enabled) {
                    return false;
                }
                // the whole prefix has been matched
                break;
            }
            i++;
        }
        while (i <= chars.length - 1);
        return true;
    }

    /**
     * Same check for g, r, a and y; "rgb" fails at index 0 because g must come first.
     */
    boolean isGrayPrefix() {
        int i = 0;
        int j = 0; // letters matched so far
        if (!Enums.enabled && (i > chars.length - 1)) {
            return true;
        }
        do {
            nextChar:
            {
                if (((chars[i] == 'g') || (chars[i] == 'G')) && (i == 0)) {
                    j++;
                    if (!Enums.enabled) {
                        break nextChar;
                    }
                }
                if (((chars[i] == 'r') || (chars[i] == 'R')) && (j == 1)) {
                    j++;
                    if (!Enums.enabled) {
                        break nextChar;
                    }
                }
                if (((chars[i] == 'a') || (chars[i] == 'A')) && (j == 2)) {
                    j++;
                    if (!Enums.enabled) {
                        break nextChar;
                    }
                }
                if (((chars[i] != 'y') && (chars[i] != 'Y')) || (j != 3)) {
                    return false;
                }
                if (Enums.enabled) {
                    return false;
                }
                // the whole prefix has been matched
                break;
            }
            i++;
        }
        while (i <= chars.length - 1);
        return true;
    }

    /**
     * Scans every character from index 0; each digit or '.' starts a number, and colorNamesPtr,
     * the count of numbers read so far, picks the component it fills: cyan, magenta, yellow, then
     * black. For "cmyk(0.5,0.2,0,1)" the numbers start at indexes 5, 9, 13 and 15, giving cyan
     * 0.5, magenta 0.2, yellow 0 and black 1; letters, parentheses and commas are passed over.
     */
    Color parseCmyk() {

        int colorNamesPtr = 0;

        float cyan = 0;
        float magenta = 0;
        float yellow = 0;
        float black = 0;

        position = 0;

        if (Enums.enabled || (position <= chars.length - 1)) {
            do {
                nextChar:
                {
                    if (this.isDigit(chars[position]) || (chars[position] == '.')) {
                        if (colorNamesPtr == 0) {
                            cyanRead:
                            {
                                // Only the character directly before the number is checked, so "-
                                // 0.3" with a space reads as 0.3. The negative number is still
                                // parsed so the position field moves past its digits; otherwise
                                // later passes would read its remaining digits as the next
                                // component.
                                if (chars[position - 1] == '-') {
                                    // a negative value is skipped and taken as zero
                                    this.parseNumber(chars, position);
                                    if (!Enums.enabled) {
                                        cyan = 0;
                                        break cyanRead;
                                    }
                                }
                                cyan = this.parseNumber(chars, position);
                                // Values above 1 are clamped, so "cmyk(2,0,0,0)" gives cyan 1.
                                if (cyan > 1) {
                                    cyan = 1;
                                }
                            }
                            // The count rises after each read so the next number fills the next
                            // component, and break nextChar skips the remaining branches for this
                            // character.
                            colorNamesPtr = colorNamesPtr + 1;
                            if (!Enums.enabled) {
                                break nextChar;
                            }
                        }
                        if (colorNamesPtr == 1) {
                            magentaRead:
                            {
                                if (chars[position - 1] == '-') {
                                    this.parseNumber(chars, position);
                                    if (!Enums.enabled) {
                                        magenta = 0;
                                        break magentaRead;
                                    }
                                }
                                magenta = this.parseNumber(chars, position);
                                if (magenta > 1) {
                                    magenta = 1;
                                }
                            }
                            colorNamesPtr = colorNamesPtr + 1;
                            if (!Enums.enabled) {
                                break nextChar;
                            }
                        }
                        if (colorNamesPtr == 2) {
                            yellowRead:
                            {
                                if (chars[position - 1] == '-') {
                                    this.parseNumber(chars, position);
                                    if (!Enums.enabled) {
                                        yellow = 0;
                                        break yellowRead;
                                    }
                                }
                                yellow = this.parseNumber(chars, position);
                                if (yellow > 1) {
                                    yellow = 1;
                                }
                            }
                            colorNamesPtr = colorNamesPtr + 1;
                            if (!Enums.enabled) {
                                break nextChar;
                            }
                        }
                        // A number found after all four components, such as the fifth in
                        // "cmyk(0,0,0,1,5)", turns the whole result into black.
                        if (colorNamesPtr != 3) {
                            return CmykColor.getBlack();
                        }
                        blackRead:
                        {
                            if (chars[position - 1] == '-') {
                                this.parseNumber(chars, position);
                                if (!Enums.enabled) {
                                    black = 0;
                                    break blackRead;
                                }
                            }
                            black = this.parseNumber(chars, position);
                            if (black > 1) {
                                black = 1;
                            }
                        }
                        // With the count at 4, any further number reaches the check above and
                        // returns black.
                        colorNamesPtr = colorNamesPtr + 1;
                        if (Enums.enabled) {
                            return CmykColor.getBlack();
                        }
                    }
                }
                // Steps past the character parseNumber stopped on, normally the separator after a
                // number, or to the next character when no number started here.
                position = position + 1;
            }
            while (position <= chars.length - 1);
        }

        return new CmykColor(cyan, magenta, yellow, black);
    }

    /**
     * Same scan as parseCmyk with three components: numbers fill red, green and blue in turn, so
     * "rgb(1,0.5,0)" gives 1, 0.5 and 0, and a fourth number returns RgbColor.getBlack(). Values
     * above 1 clamp to 1, a '-' right before a number gives 0, and missing components stay 0.
     */
    Color parseRgb() {

        int colorNamesPtr = 0;

        float red = 0;
        float green = 0;
        float blue = 0;

        position = 0;

        if (Enums.enabled || (position <= chars.length - 1)) {
            do {
                nextChar:
                {
                    if (this.isDigit(chars[position]) || (chars[position] == '.')) {
                        if (colorNamesPtr == 0) {
                            redRead:
                            {
                                if (chars[position - 1] == '-') {
                                    // a negative value is skipped and taken as zero
                                    this.parseNumber(chars, position);
                                    if (!Enums.enabled) {
                                        red = 0;
                                        break redRead;
                                    }
                                }
                                red = this.parseNumber(chars, position);
                                if (red > 1) {
                                    red = 1;
                                }
                            }
                            colorNamesPtr = colorNamesPtr + 1;
                            if (!Enums.enabled) {
                                break nextChar;
                            }
                        }
                        if (colorNamesPtr == 1) {
                            greenRead:
                            {
                                if (chars[position - 1] == '-') {
                                    this.parseNumber(chars, position);
                                    if (!Enums.enabled) {
                                        green = 0;
                                        break greenRead;
                                    }
                                }
                                green = this.parseNumber(chars, position);
                                if (green > 1) {
                                    green = 1;
                                }
                            }
                            colorNamesPtr = colorNamesPtr + 1;
                            if (!Enums.enabled) {
                                break nextChar;
                            }
                        }
                        // Here the count is 2 before blue is read or 3 after it, so only a fourth
                        // number returns black.
                        if (colorNamesPtr != 2) {
                            return RgbColor.getBlack();
                        }
                        blueRead:
                        {
                            if (chars[position - 1] == '-') {
                                this.parseNumber(chars, position);
                                if (!Enums.enabled) {
                                    blue = 0;
                                    break blueRead;
                                }
                            }
                            blue = this.parseNumber(chars, position);
                            if (blue > 1) {
                                blue = 1;
                            }
                        }
                        colorNamesPtr = colorNamesPtr + 1;
                        if (Enums.enabled) {
                            return RgbColor.getBlack();
                        }
                    }
                }
                position = position + 1;
            }
            while (position <= chars.length - 1);
        }

        return new RgbColor(red, green, blue);
    }

    /**
     * Reads a single number as the gray level, so "gray(0.25)" gives 0.25; values above 1 clamp to
     * 1, a '-' right before the number gives 0, no number leaves 0, and a second number, as in
     * "gray(0.5,0.5)", returns Grayscale.getBlack().
     */
    Color parseGray() {

        int colorNamesPtr = 0;

        float gray = 0;

        position = 0;

        if (Enums.enabled || (position <= chars.length - 1)) {
            do {
                if (this.isDigit(chars[position]) || (chars[position] == '.')) {
                    if (colorNamesPtr != 0) {
                        return Grayscale.getBlack();
                    }
                    // Both branches raise the count, so a negative value also makes any later
                    // number return black.
                    if ((chars[position - 1] == '-') && !Enums.enabled) {
                        // a negative value is skipped and taken as zero
                        this.parseNumber(chars, position);
                        gray = 0;
                        colorNamesPtr = colorNamesPtr + 1;
                    } else {
                        gray = this.parseNumber(chars, position);
                        if (gray > 1) {
                            gray = 1;
                        }
                        colorNamesPtr = colorNamesPtr + 1;
                        if (Enums.enabled) {
                            return Grayscale.getBlack();
                        }
                    }
                }
                position = position + 1;
            }
            while (position <= chars.length - 1);
        }

        return new Grayscale(gray);
    }
}
