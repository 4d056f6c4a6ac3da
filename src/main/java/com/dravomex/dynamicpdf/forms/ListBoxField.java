/*
 * Abstract list box choice field that always reports holding a value; subclasses supply option
 * lookup and multi-value access.
 */
package com.dravomex.dynamicpdf.forms;

public abstract class ListBoxField extends ChoiceField
{
	public ListBoxField( String name, int flags )
	{
		super(name, flags);
	}

	public boolean hasValue()
	{
		return true;
	}

	public abstract int indexOfOption( String option );
	public abstract String[] getValues();
	public abstract int getOptionCount();
	public abstract void setValues( String[] values );
}
