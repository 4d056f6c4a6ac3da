/*
 * Form field that writes the field type key with the subFilter bytes only when it has no signature
 * field parent, so its kids take the type from that parent.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class SignatureField extends FormField
{
	private static byte[] subFilter = {83, 105, 103};

	protected SignatureField( String name, int flags )
	{
		super(name, new FormFieldFlags(flags));
	}

	protected void drawDictionary( DocumentWriter documentWriter )
	{
		if ( ( this.getParent() == null ) || !( this.getParent() instanceof SignatureField ) )
		{
			documentWriter.writeName( FormField.fieldTypeKey );
			documentWriter.writeName( subFilter );
		}
		super.drawDictionary( documentWriter );
	}
}
