package com.dravomex.dynamicpdf.forms;

/**
 * Defines the properties and functionality of a combo box field in a form.
 */
public abstract class ComboBoxField extends ChoiceField {
	public abstract String[] getOptions();
	public ComboBoxField(String name, int flags) {
		super(name, flags);
	}
	public boolean hasValue() {
		return true;
	}
}
