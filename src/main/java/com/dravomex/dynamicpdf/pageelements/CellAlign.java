/*
 * Fixed set of cell alignment constants compared by their integer value; getName and toString give
 * the name of the matching TextAlign.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * Enumeration for the horizontal alignment of a table cell; INHERIT takes the alignment
 * of the row or the table. The other values mirror {@link TextAlign}.
 */
public final class CellAlign extends Enums {

	/**
	 * These are the numbers getValue returns and getName switches on; 0 is taken by INHERIT.
	 */
	public static final int VAR_INHERIT = 0;
	public static final int VAR_LEFT = 1;
	public static final int VAR_CENTER = 2;
	public static final int VAR_RIGHT = 3;
	public static final int VAR_JUSTIFY = 4;
	public static final int VAR_FULLJUSTIFY = 5;

	public static final CellAlign INHERIT = new CellAlign(VAR_INHERIT);
	public static final CellAlign LEFT = new CellAlign(VAR_LEFT);
	public static final CellAlign CENTER = new CellAlign(VAR_CENTER);
	public static final CellAlign RIGHT = new CellAlign(VAR_RIGHT);
	public static final CellAlign JUSTIFY = new CellAlign(VAR_JUSTIFY);
	public static final CellAlign FULLJUSTIFY = new CellAlign(VAR_FULLJUSTIFY);

	private CellAlign(int value) {
		super(value);
	}

	/**
	 * Equality is by value alone, so two CellAlign objects holding the same number match.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof CellAlign && ((CellAlign) obj).getValue() == getValue();
	}

	@Override
	public String getName() {
		switch (getValue()) {
		case VAR_LEFT:
			return TextAlign.LEFT.getName();
		case VAR_CENTER:
			return TextAlign.CENTER.getName();
		case VAR_RIGHT:
			return TextAlign.RIGHT.getName();
		case VAR_JUSTIFY:
			return TextAlign.JUSTIFY.getName();
		case VAR_FULLJUSTIFY:
			return TextAlign.FULL_JUSTIFY.getName();
		// INHERIT, and any value without a TextAlign counterpart, prints as its number, so INHERIT
		// gives "0".
		default:
			return String.valueOf(getValue());
		}
	}

	@Override
	public String toString() {
		return getName();
	}
}
