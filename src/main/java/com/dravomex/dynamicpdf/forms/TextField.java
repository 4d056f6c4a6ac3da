/*
 * Base for text form fields: stores an alignment, maps it to a layout Align, and writes the text
 * field type and the alignment into the field dictionary. Subclasses supply the text and its
 * length limits.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class TextField extends FormField
{
	private FormFieldAlign align;
	private static byte[] fieldType = { 0x54, 0x78 };

	protected TextField( String name, FormFieldAlign align, int flags )
	{
		super(name, new FormFieldFlags(flags));
		
		this.align = align;
	}

	public void setAlign( FormFieldAlign align )
	{
		this.align = align;
	}
	
	/**
	 * Value 1 gives CENTER, 2 gives RIGHT, and any other value, including 0, gives LEFT.
	 */
	public Align getAlign()
	{
		Align alignResult;
		
		switch( align.getValue() )
		{
		case 1: alignResult = Align.CENTER; break;
		case 2: alignResult = Align.RIGHT; break;
		default: alignResult = Align.LEFT; break;
		}
		
		return alignResult;
	}

	/**
	 * The type entry is skipped under a TextField parent, which already carries it. The Q entry is
	 * written after the common entries, and only when the alignment differs from the document
	 * form's default.
	 */
	protected void drawDictionary( DocumentWriter documentWriter )
	{
		if ( ( getParent() == null ) || !( getParent() instanceof TextField ) )
		{
			documentWriter.writeName( FormField.fieldTypeKey );
			documentWriter.writeName( fieldType );
		}
		super.drawDictionary( documentWriter );

		if ( documentWriter.getDocument().getDocumentForm().getDefaultAlign().getValue() != align.getValue() )
		{
			documentWriter.writeName( (byte) 'Q' );
			documentWriter.writeNumber( align.getValue() );
		}
	}
	
	public abstract int getMaximumLength();
	public abstract int getTextLength();
	public abstract String getText();
	
	public boolean hasValue()
	{
		return true;
	}

	public FormFieldAlign getFieldAlign()
	{
		return align;
	}
}
