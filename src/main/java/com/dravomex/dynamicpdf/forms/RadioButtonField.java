/*
 * Button field that always reports holding a value and is drawn with the circle symbol.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public class RadioButtonField extends ButtonField
{
	public RadioButtonField( String name, int flags )
	{
		super(name, flags);
	}

	public boolean hasValue()
	{
		return true;
	}

	public Symbol getSymbol()
	{
		return Symbol.CIRCLE;
	}
}
