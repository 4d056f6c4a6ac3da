/*
 * Collects the fonts used by form fields and writes them as one resource object whose Font entry
 * maps each font's resource name to a reference. draw adds each font to the writer's resource set,
 * so every reference points at a font object the writer also outputs.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class FormFontResource extends Resource
{
	private ArrayList fonts;

	FormFontResource()
	{
		this.fonts = new ArrayList( 3 );
	}
	
	/**
	 * Duplicates are decided by Font equals, so an equal font is stored once.
	 */
	public void addFont( Font font )
	{
		if (!fonts.contains( font ))
		{
			fonts.add( font );
		}
	}

	/**
	 * Matches on resource name rather than identity, returning the first font whose name equals
	 * the given one, or null if none does.
	 */
	public Font findFont( Font font )
	{
		Font matchedFont = null;

		int index = 0;
		if ( FormField.ready ||
			 index < this.fonts.size() )
		{
			do
			{
				if ( ( (Font)this.fonts.get( index ) ).getResourceName().equals( font.getResourceName() ) )
				{
					matchedFont = (Font)this.fonts.get( index );
					break;
				}
				++index;
			}
			while ( index < this.fonts.size() );
		}
		return matchedFont;
	}

	/**
	 * The writes nest: object, outer dictionary, Font key, inner dictionary of name and reference
	 * pairs, then both dictionary closes and the object end in reverse order.
	 */
	public void draw( DocumentWriter documentWriter )
	{
		documentWriter.writeBeginObject();
		documentWriter.writeDictionaryOpen();
		documentWriter.writeName( Resource.text_Font );
		documentWriter.writeDictionaryOpen();

		int index = 0;
		if ( FormField.ready ||
			 index < this.fonts.size() )
		{
			do
			{
				documentWriter.writeName( ( (Font)this.fonts.get( index ) ).getResourceName() );
				documentWriter.writeReference( documentWriter.getResources().add( (Font)this.fonts.get( index ) ) );
				++index;
			}
			while ( index < this.fonts.size() );
		}

		documentWriter.writeDictionaryClose();
		documentWriter.writeDictionaryClose();
		documentWriter.writeEndObject();
	}
}
