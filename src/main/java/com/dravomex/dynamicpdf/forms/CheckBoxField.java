package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

/**
 * Defines the properties and functionality of a check box or radio button field in a form.
 */
public abstract class CheckBoxField extends ButtonField {

	public CheckBoxField(String name, int flags) {
		super(name, flags);
	}

	public abstract Symbol getSymbol();

	public boolean hasValue() {
		return true;
	}
}
