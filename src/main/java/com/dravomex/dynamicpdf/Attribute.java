/*
 * Defines a closed set of Attribute instances, each wrapping one int code held through Enums, and
 * turns a code into display text. The codes are 0, 101–127, 201–214 and 300; the public int
 * constants serve as switch labels and each has a matching shared instance. Name text sits in a
 * private table built once at class initialization by passing each stored string through
 * toCharArray and then decode. getName maps a code to its table slot, toString returns that same
 * text, and equals compares codes only. The constructor is private, so no code outside this class
 * can create an Attribute.
 */
package com.dravomex.dynamicpdf;

/**
 *	Class that represents possible Attributes in an Attribute Object.
 *
 */
public class Attribute extends Enums

{

	/**
	 * Attribute O.
	 */
	public static final int VAR_O = 0;

	/**
	 * Attribute WRITINGMODE.
	 */
	public static final int VAR_WRITINGMODE = 101;

	/**
	 * Attribute BORDERCOLOR.
	 */
	public static final int VAR_BORDERCOLOR = 102;

	/**
	 * Attribute BORDERTHICKNESS.
	 */
	public static final int VAR_BORDERTHICKNESS = 103;

	/**
	 * Attribute COLOR.
	 */
	public static final int VAR_COLOR = 104;

	/**
	 * Attribute STARTINDENT.
	 */
	public static final int VAR_STARTINDENT = 105;

	/**
	 * Attribute ENDINDENT.
	 */
	public static final int VAR_ENDINDENT = 106;

	/**
	 * Attribute TEXTINDENT.
	 */
	public static final int VAR_TEXTINDENT = 107;

	/**
	 * Attribute TEXTALIGN.
	 */
	public static final int VAR_TEXTALIGN = 108;

	/**
	 * Attribute BLOCKALIGN.
	 */
	public static final int VAR_BLOCKALIGN = 109;

	/**
	 * Attribute INLINEALIGN.
	 */
	public static final int VAR_INLINEALIGN = 110;

	/**
	 * Attribute TBORDERSTYLE.
	 */
	public static final int VAR_TBORDERSTYLE = 111;

	/**
	 * Attribute TPADDING.
	 */
	public static final int VAR_TPADDING = 112;

	/**
	 * Attribute LINEHEIGHT.
	 */
	public static final int VAR_LINEHEIGHT = 113;

	/**
	 * Attribute TEXTDECORATIONCOLOR.
	 */
	public static final int VAR_TEXTDECORATIONCOLOR = 114;

	/**
	 * Attribute TEXTDECORATIONTHICKNESS.
	 */
	public static final int VAR_TEXTDECORATIONTHICKNESS = 115;

	/**
	 * Attribute GLYPHORIENTATIONVERTICAL.
	 */
	public static final int VAR_GLYPHORIENTATIONVERTICAL = 116;

	/**
	 * Attribute RUBYALIGN.
	 */
	public static final int VAR_RUBYALIGN = 117;

	/**
	 * Attribute RUBYPOSITION.
	 */
	public static final int VAR_RUBYPOSITION = 118;

	/**
	 * Attribute ROLE.
	 */
	public static final int VAR_ROLE = 119;

	/**
	 * Attribute CHECKED.
	 */
	public static final int VAR_CHECKED = 120;

	/**
	 * Attribute DESC.
	 */
	public static final int VAR_DESC = 121;

	/**
	 * Attribute LISTNUMBERING.
	 */
	public static final int VAR_LISTNUMBERING = 122;

	/**
	 * Attribute ROWSPAN.
	 */
	public static final int VAR_ROWSPAN = 123;

	/**
	 * Attribute COLSPAN.
	 */
	public static final int VAR_COLSPAN = 124;

	/**
	 * Attribute HEADERS.
	 */
	public static final int VAR_HEADERS = 125;

	/**
	 * Attribute SCOPE.
	 */
	public static final int VAR_SCOPE = 126;

	/**
	 * Attribute SUMMARY.
	 */
	public static final int VAR_SUMMARY = 127;

	/**
	 * Attribute PLACEMENT.
	 */
	public static final int VAR_PLACEMENT = 201;

	/**
	 * Attribute BACKGROUNDCOLOR.
	 */
	public static final int VAR_BACKGROUNDCOLOR = 202;

	/**
	 * Attribute BORDERSTYLE.
	 */
	public static final int VAR_BORDERSTYLE = 203;

	/**
	 * Attribute PADDING.
	 */
	public static final int VAR_PADDING = 204;

	/**
	 * Attribute SPACEBEFORE.
	 */
	public static final int VAR_SPACEBEFORE = 205;

	/**
	 * Attribute SPACEAFTER.
	 */
	public static final int VAR_SPACEAFTER = 206;

	/**
	 * Attribute BBOX.
	 */
	public static final int VAR_BBOX = 207;

	/**
	 * Attribute WIDTH.
	 */
	public static final int VAR_WIDTH = 208;

	/**
	 * Attribute HEIGHT.
	 */
	public static final int VAR_HEIGHT = 209;

	/**
	 * Attribute BASELINESHIFT.
	 */
	public static final int VAR_BASELINESHIFT = 210;

	/**
	 * Attribute TEXTDECORATIONTYPE.
	 */
	public static final int VAR_TEXTDECORATIONTYPE = 211;

	/**
	 * Attribute COLUMNCOUNT.
	 */
	public static final int VAR_COLUMNCOUNT = 212;

	/**
	 * Attribute COLUMNWIDTHS.
	 */
	public static final int VAR_COLUMNWIDTHS = 213;

	/**
	 * Attribute COLUMNGAP.
	 */
	public static final int VAR_COLUMNGAP = 214;

	/**
	 * Attribute VARIABLE_BBOX.
	 */
	public static final int VAR_VARIABLE_BBOX = 300;

    /**
     * Text table with 41 slots, indices 0 to 40, filled in order during class initialization
     * before the Attribute instances below are built. A slot index has no arithmetic link to a
     * code, so the mapping lives only in getName's switch, where each slot is used by exactly one
     * case. The trailing numbers just mark indices. A new attribute therefore needs both a slot
     * appended here and a matching case in getName.
     */
    private static final String[] names = new String[] {
		decode(toCharArray("")), // 0
		decode(toCharArray("")), // 1
		decode(toCharArray("")), // 2
		decode(toCharArray("")), // 3
		decode(toCharArray("")), // 4
		decode(toCharArray("")), // 5
		decode(toCharArray("")), // 6
		decode(toCharArray("")), // 7
		decode(toCharArray("")), // 8
		decode(toCharArray("")), // 9
		decode(toCharArray("")), // 10
		decode(toCharArray("")), // 11
		decode(toCharArray("")), // 12
		decode(toCharArray("")), // 13
		decode(toCharArray("")), // 14
		decode(toCharArray("")), // 15
		decode(toCharArray("")), // 16
		decode(toCharArray("")), // 17
		decode(toCharArray("")), // 18
		decode(toCharArray("")), // 19
		decode(toCharArray("")), // 20
		decode(toCharArray("")), // 21
		decode(toCharArray("")), // 22
		decode(toCharArray("")), // 23
		decode(toCharArray("")), // 24
		decode(toCharArray("")), // 25
		decode(toCharArray("")), // 26
		decode(toCharArray("")), // 27
		decode(toCharArray("")), // 28
		decode(toCharArray("")), // 29
		decode(toCharArray("")), // 30
		decode(toCharArray("")), // 31
		decode(toCharArray("")), // 32
		decode(toCharArray("")), // 33
		decode(toCharArray("")), // 34
		decode(toCharArray("")), // 35
		decode(toCharArray("")), // 36
		decode(toCharArray("")), // 37
		decode(toCharArray("")), // 38
		decode(toCharArray("")), // 39
		decode(toCharArray("")), // 40
    };

	/**
	 * Attribute O.
	 */
	public static final Attribute O = new Attribute(VAR_O);

	/**
	 * Attribute WRITINGMODE.
	 */
	public static final Attribute WRITINGMODE = new Attribute(VAR_WRITINGMODE);

	/**
	 * Attribute BORDERCOLOR.
	 */
	public static final Attribute BORDERCOLOR = new Attribute(VAR_BORDERCOLOR);

	/**
	 * Attribute BORDERTHICKNESS.
	 */
	public static final Attribute BORDERTHICKNESS = new Attribute(VAR_BORDERTHICKNESS);

	/**
	 * Attribute COLOR.
	 */
	public static final Attribute COLOR = new Attribute(VAR_COLOR);

	/**
	 * Attribute STARTINDENT.
	 */
	public static final Attribute STARTINDENT = new Attribute(VAR_STARTINDENT);

	/**
	 * Attribute ENDINDENT.
	 */
	public static final Attribute ENDINDENT = new Attribute(VAR_ENDINDENT);

	/**
	 * Attribute TEXTINDENT.
	 */
	public static final Attribute TEXTINDENT = new Attribute(VAR_TEXTINDENT);

	/**
	 * Attribute TEXTALIGN.
	 */
	public static final Attribute TEXTALIGN = new Attribute(VAR_TEXTALIGN);

	/**
	 * Attribute BLOCKALIGN.
	 */
	public static final Attribute BLOCKALIGN = new Attribute(VAR_BLOCKALIGN);

	/**
	 * Attribute INLINEALIGN.
	 */
	public static final Attribute INLINEALIGN = new Attribute(VAR_INLINEALIGN);

	/**
	 * Attribute TBORDERSTYLE.
	 */
	public static final Attribute TBORDERSTYLE = new Attribute(VAR_TBORDERSTYLE);

	/**
	 * Attribute TPADDING.
	 */
	public static final Attribute TPADDING = new Attribute(VAR_TPADDING);

	/**
	 * Attribute LINEHEIGHT.
	 */
	public static final Attribute LINEHEIGHT = new Attribute(VAR_LINEHEIGHT);

	/**
	 * Attribute TEXTDECORATIONCOLOR.
	 */
	public static final Attribute TEXTDECORATIONCOLOR = new Attribute(VAR_TEXTDECORATIONCOLOR);

	/**
	 * Attribute TEXTDECORATIONTHICKNESS.
	 */
	public static final Attribute TEXTDECORATIONTHICKNESS = new Attribute(VAR_TEXTDECORATIONTHICKNESS);

	/**
	 * Attribute GLYPHORIENTATIONVERTICAL.
	 */
	public static final Attribute GLYPHORIENTATIONVERTICAL = new Attribute(VAR_GLYPHORIENTATIONVERTICAL);

	/**
	 * Attribute RUBYALIGN.
	 */
	public static final Attribute RUBYALIGN = new Attribute(VAR_RUBYALIGN);

	/**
	 * Attribute RUBYPOSITION.
	 */
	public static final Attribute RUBYPOSITION = new Attribute(VAR_RUBYPOSITION);

	/**
	 * Attribute ROLE.
	 */
	public static final Attribute ROLE = new Attribute(VAR_ROLE);

	/**
	 * Attribute CHECKED.
	 */
	public static final Attribute CHECKED = new Attribute(VAR_CHECKED);

	/**
	 * Attribute DESC.
	 */
	public static final Attribute DESC = new Attribute(VAR_DESC);

	/**
	 * Attribute LISTNUMBERING.
	 */
	public static final Attribute LISTNUMBERING = new Attribute(VAR_LISTNUMBERING);

	/**
	 * Attribute ROWSPAN.
	 */
	public static final Attribute ROWSPAN = new Attribute(VAR_ROWSPAN);

	/**
	 * Attribute COLSPAN.
	 */
	public static final Attribute COLSPAN = new Attribute(VAR_COLSPAN);

	/**
	 * Attribute HEADERS.
	 */
	public static final Attribute HEADERS = new Attribute(VAR_HEADERS);

	/**
	 * Attribute SCOPE.
	 */
	public static final Attribute SCOPE = new Attribute(VAR_SCOPE);

	/**
	 * Attribute SUMMARY.
	 */
	public static final Attribute SUMMARY = new Attribute(VAR_SUMMARY);

	/**
	 * Attribute PLACEMENT.
	 */
	public static final Attribute PLACEMENT = new Attribute(VAR_PLACEMENT);

	/**
	 * Attribute BACKGROUNDCOLOR.
	 */
	public static final Attribute BACKGROUNDCOLOR = new Attribute(VAR_BACKGROUNDCOLOR);

	/**
	 * Attribute BORDERSTYLE.
	 */
	public static final Attribute BORDERSTYLE = new Attribute(VAR_BORDERSTYLE);

	/**
	 * Attribute PADDING.
	 */
	public static final Attribute PADDING = new Attribute(VAR_PADDING);

	/**
	 * Attribute SPACEBEFORE.
	 */
	public static final Attribute SPACEBEFORE = new Attribute(VAR_SPACEBEFORE);

	/**
	 * Attribute SPACEAFTER.
	 */
	public static final Attribute SPACEAFTER = new Attribute(VAR_SPACEAFTER);

	/**
	 * Attribute BBOX.
	 */
	public static final Attribute BBOX = new Attribute(VAR_BBOX);

	/**
	 * Attribute WIDTH.
	 */
	public static final Attribute WIDTH = new Attribute(VAR_WIDTH);

	/**
	 * Attribute HEIGHT.
	 */
	public static final Attribute HEIGHT = new Attribute(VAR_HEIGHT);

	/**
	 * Attribute BASELINESHIFT.
	 */
	public static final Attribute BASELINESHIFT = new Attribute(VAR_BASELINESHIFT);

	/**
	 * Attribute TEXTDECORATIONTYPE.
	 */
	public static final Attribute TEXTDECORATIONTYPE = new Attribute(VAR_TEXTDECORATIONTYPE);

	/**
	 * Attribute COLUMNCOUNT.
	 */
	public static final Attribute COLUMNCOUNT = new Attribute(VAR_COLUMNCOUNT);

	/**
	 * Attribute COLUMNWIDTHS.
	 */
	public static final Attribute COLUMNWIDTHS = new Attribute(VAR_COLUMNWIDTHS);

	/**
	 * Attribute COLUMNGAP.
	 */
	public static final Attribute COLUMNGAP = new Attribute(VAR_COLUMNGAP);

	/**
	 * Attribute VARIABLE_BBOX.
	 */
	public static final Attribute VARIABLE_BBOX = new Attribute(VAR_VARIABLE_BBOX);

    /**
     * Reverses the character encoding in place. Each char is XORed with one of five key values
     * chosen by its position modulo 5, so positions 0, 5 and 10 share the first key and position 7
     * uses the third (7 % 5 = 2). XOR is its own inverse, so applying the same key twice gives
     * back the input. Changing the argument array is harmless because String.toCharArray always
     * returns a fresh array.
     */
    private static String decode(char[] var) {
        for (int i = 0, len = var.length; i < len; i++) {
            // Compound XOR-assignment on a char narrows the int result back to char implicitly, so
            // no cast is needed; the switch expression yields the key for the current position.
            var[i] ^= switch (i%5) {
                case 0 -> 43;
                case 1 -> 10;
                case 2 -> 125;
                case 3 -> 42;
                // default covers remainder 4, the only case left, since i never goes negative.
                default -> 44;
            };
        }
        // intern() makes equal results share one String instance from the JVM pool.
        return new String(var).intern();
    }

    /**
     * Pre-step run before decode: copies the characters into a new array and, only for a
     * one-character string, XORs that character with 0x2c first. decode then XORs it again with
     * the position-0 key, so a single character gets a different net key from the first character
     * of a longer string; other lengths pass through unchanged.
     */
    private static char[] toCharArray(String var) {
        char[] chars = var.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2c;
        }
        return chars;
  	}

	/**
	 * Creates a new <code>Attribute</code>.
	 *
	 * @param value Integer value of an Attribute Object.
	 */
	private Attribute(int value)

	{

		// Hands the code to Enums; getName, equals and toString rely only on getValue(), so the
		// instance carries no other state.
		super(value);

	}

    /**
     * Two Attributes are equal when their codes match, whichever instances they are. An object of
     * another Enums subclass with the same code is not equal, and neither is null, because
     * instanceof is false for both.
     */
    public boolean equals(Object object) {
        return object instanceof Attribute && ((Attribute)object).getValue() == getValue();
    }
	/**
	 * Gets the Attribute Object's name.
	 * @return The Attribute Object's name.
	 */
	public String getName()

	{
        // Maps the code to a table slot with a switch expression. Example: COLOR has code 104,
        // matches the VAR_COLOR case and returns names[6]; SCOPE, code 126, returns names[0]. Case
        // labels must be compile-time constants, which is why the switch uses the static final int
        // codes rather than the instances.
        return switch (getValue()) {
            // VAR_O gets its own literal instead of a table slot, so the 41 slots cover exactly
            // the 41 codes in 101–127 and 201–214.
            case VAR_O -> "";
            case VAR_WRITINGMODE -> names[18];
            case VAR_BORDERCOLOR -> names[32];
            case VAR_BORDERTHICKNESS -> names[36];
            case VAR_COLOR -> names[6];
            case VAR_STARTINDENT -> names[30];
            case VAR_ENDINDENT -> names[25];
            case VAR_TEXTINDENT -> names[1];
            case VAR_TEXTALIGN -> names[37];
            case VAR_BLOCKALIGN -> names[20];
            case VAR_INLINEALIGN -> names[15];
            case VAR_TBORDERSTYLE -> names[19];
            case VAR_TPADDING -> names[24];
            case VAR_LINEHEIGHT -> names[2];
            case VAR_TEXTDECORATIONCOLOR -> names[35];
            case VAR_TEXTDECORATIONTHICKNESS -> names[17];
            case VAR_GLYPHORIENTATIONVERTICAL -> names[33];
            case VAR_RUBYALIGN -> names[40];
            case VAR_RUBYPOSITION -> names[23];
            case VAR_ROLE -> names[12];
            case VAR_CHECKED -> names[5];
            case VAR_DESC -> names[9];
            case VAR_LISTNUMBERING -> names[16];
            case VAR_ROWSPAN -> names[34];
            case VAR_COLSPAN -> names[3];
            case VAR_HEADERS -> names[28];
            case VAR_SCOPE -> names[0];
            case VAR_SUMMARY -> names[22];
            case VAR_PLACEMENT -> names[21];
            case VAR_BACKGROUNDCOLOR -> names[4];
            case VAR_BORDERSTYLE -> names[10];
            case VAR_PADDING -> names[29];
            case VAR_SPACEBEFORE -> names[7];
            case VAR_SPACEAFTER -> names[8];
            case VAR_BBOX -> names[27];
            case VAR_WIDTH -> names[39];
            case VAR_HEIGHT -> names[11];
            case VAR_BASELINESHIFT -> names[14];
            case VAR_TEXTDECORATIONTYPE -> names[26];
            case VAR_COLUMNCOUNT -> names[38];
            case VAR_COLUMNWIDTHS -> names[31];
            case VAR_COLUMNGAP -> names[13];
            // Any code without a case, including VAR_VARIABLE_BBOX, falls back to its decimal
            // text, so VARIABLE_BBOX.getName() returns "300"; the switch never throws.
            default -> String.valueOf(getValue());
        };
	}


	/**
	 * Gets a String representation of this object.
	 * @return Name of this Attribute Object.
	 */
	public String toString()

	{

		// Delegating keeps string concatenation and logging consistent with getName, including the
		// decimal fallback.
		return getName();

	}

}
