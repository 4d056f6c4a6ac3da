/*
 * Integer constants naming button appearance states; the class has no methods or instance state
 * and is only read by reference.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * Button state constants.
 */
public class ButtonState {

	public final static int DOWN = 22;

	public final static int DOWN_OFF = 4;

	public final static int DOWN_YES = 3;

	public final static int NORMAL = 11;

	public final static int NORMAL_OFF = 2;

	public final static int NORMAL_YES = 1;

	public final static int ROLLOVER = 33;

}
