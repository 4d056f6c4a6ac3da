package com.dravomex.dynamicpdf;

/**
 *	Class that represents possible BlockAlign Object values.
 *
 */
public class BlockAlign extends Enums

{

  	/**
	 * BlockAlign BEFORE value.
	 */
	public static final int VAR_BEFORE = 0;

  	/**
	 * BlockAlign MIDDLE value.
	 */
	public static final int VAR_MIDDLE = 1;

  	/**
	 * BlockAlign AFTER value.
	 */
	public static final int VAR_AFTER = 2;

  	/**
	 * BlockAlign JUSTIFY value.
	 */
	public static final int VAR_JUSTIFY = 3;
    private static final String[] names = {
            decode(toCharArray("")), // 0
            decode(toCharArray("")), // 1
            decode(toCharArray("")), // 2
            decode(toCharArray("")), // 3
    };

	/**
	 * BlockAlign BEFORE value.
	 */
	public static final BlockAlign BEFORE =
		new BlockAlign(VAR_BEFORE);

  	/**
	 * BlockAlign MIDDLE value.
	 */
	public static final BlockAlign MIDDLE =
		new BlockAlign(VAR_MIDDLE);

  	/**
	 * BlockAlign AFTER value.
	 */
	public static final BlockAlign AFTER =
		new BlockAlign(VAR_AFTER);

  	/**
	 * BlockAlign JUSTIFY value.
	 */
	public static final BlockAlign JUSTIFY =
		new BlockAlign(VAR_JUSTIFY);

    private static String decode(char[] var) {
        for (int i = 0, len = var.length; i < len; i++) {
            var[i] ^= switch (i%5) {
                case 0 -> 18;
                case 1 -> 101;
                case 2 -> 79;
                case 3 -> 60;
                default -> 35;
            };
        }
        return new String(var).intern();
    }

    private static char[] toCharArray(String var) {
        char[] chars = var.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }
        return chars;
  	}

	/**
	 * Creates a new <code>BlockAlign</code>.
	 *
	 * @param value Integer value of a BlockAlign Object.
	 */
	private BlockAlign(int value)

	{

		super(value);

	}

    public boolean equals(Object object) {
        return object instanceof BlockAlign && ((BlockAlign)object).getValue() == getValue();
    }
	/**
	 * Gets the BlockAlign Object's name.
	 * @return The BlockAlign Object's name.
	 */
	public String getName()

	{

        return switch (getValue()) {
            case VAR_BEFORE -> names[2];
            case VAR_MIDDLE -> names[0];
            case VAR_AFTER -> names[3];
            case VAR_JUSTIFY -> names[1];
            default -> String.valueOf(getValue());
        };

	}





	/**
	 * Gets a String representation of this object.
	 * @return Name of this BlockAlign Object.
	 */
	public String toString()

	{

		return getName();

	}
}
