package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * The push behavior of a button: it shows a down appearance while it is pressed
 * and, when it has a rollover label, a rollover appearance under the mouse.
 */
public class PushBehavior extends Behavior {

	private String downLabel;
	private String rolloverLabel;

	/**
	 * Creates a push behavior.
	 * @param downLabel the label shown while the button is pressed, or null.
	 * @param rolloverLabel the label shown while the mouse is over the button, or null.
	 */
	public PushBehavior(String downLabel, String rolloverLabel) {
		// Sets the highlighting mode character 'P'; both labels may be null.
		super((byte) 'P');
		this.downLabel = downLabel;
		this.rolloverLabel = rolloverLabel;
	}

	public String getDownLabel() {
		return downLabel;
	}

	public String getRolloverLabel() {
		return rolloverLabel;
	}
}
