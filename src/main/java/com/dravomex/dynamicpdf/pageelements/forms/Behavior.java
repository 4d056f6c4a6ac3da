package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * The behavior of a button when it is clicked: its highlighting mode
 * (the "H" entry of the widget annotation).
 */
public class Behavior {

	/** Inverts the contents of the button while it is pressed. */
	public static final Behavior INVERT = new Behavior((byte) 'I');

	/**
	 * Holds the character of the highlighting mode name, which subclasses pass in, such as 'P'.
	 */
	private byte highlightMode;

	Behavior(byte highlightMode) {
		this.highlightMode = highlightMode;
	}

	/**
	 * Gets the highlighting mode: the character of its PDF name.
	 * @return the highlighting mode.
	 */
	byte getHighlightMode() {
		return highlightMode;
	}
}
