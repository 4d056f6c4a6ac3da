package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.VAlign;

/**
 * Enumeration for the vertical alignment of a table cell; INHERIT takes the alignment
 * of the row or the table. The other values mirror {@link VAlign}.
 */
public final class CellVAlign extends Enums {

	public static final int VAR_INHERIT = 0;
	public static final int VAR_TOP = 1;
	public static final int VAR_CENTER = 2;
	public static final int VAR_BOTTOM = 3;

	public static final CellVAlign INHERIT = new CellVAlign(VAR_INHERIT);
	public static final CellVAlign TOP = new CellVAlign(VAR_TOP);
	public static final CellVAlign CENTER = new CellVAlign(VAR_CENTER);
	public static final CellVAlign BOTTOM = new CellVAlign(VAR_BOTTOM);

	private CellVAlign(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object obj) {
		// Two instances are equal when their values match.
		return obj instanceof CellVAlign && ((CellVAlign) obj).getValue() == getValue();
	}

	@Override
	public String getName() {
		switch (getValue()) {
		case VAR_TOP:
			return VAlign.TOP.getName();
		case VAR_CENTER:
			return VAlign.CENTER.getName();
		case VAR_BOTTOM:
			return VAlign.BOTTOM.getName();
		default:
			// INHERIT, and any value not listed, is named by its number, e.g. "0".
			return String.valueOf(getValue());
		}
	}

	@Override
	public String toString() {
		return getName();
	}
}
