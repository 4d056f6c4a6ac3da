/*
 * Emits an imported destination as a name key followed by its stored PDF object, written through
 * the document writer.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ImportedDestination extends Action
{

	protected static byte[] text_Dest =
		{68, 101, 115, 116}; // "Dest"
	private PdfObject target;

	public ImportedDestination( PdfObject object )
	{
		target = object;
	}

	@Override
	public void draw( DocumentWriter writer )
	{
		writer.writeName( text_Dest );
		// The key must be written first so that the object becomes its value.
		target.draw( writer );
	}

}
