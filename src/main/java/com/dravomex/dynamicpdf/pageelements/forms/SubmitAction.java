/*
 * Writes a form-submit action as a dictionary under key A, holding a type name from a byte table,
 * the url as text under F, an encoding name under FS, and a flags entry. The chosen export format
 * decides the flags number, and only a positive value is written.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class SubmitAction extends Action
{
	private static byte[] typeValueName = new byte[] {83, 117, 98, 109, 105, 116, 70, 111, 114, 109};

	private static byte[] fieldsKeyName = new byte[] { 'F', 'S' };

	private static byte[] encodingName = new byte[] {85, 82, 76};

	private static byte[] flagsKey = new byte[] {70, 108, 97, 103, 115};

	private FormExportFormat exportFormat;

	private int flags;

	private String url;

	public SubmitAction(String url)
	{
		// Same flags value as an unmatched export format; this constructor leaves exportFormat
		// null.
		flags = 4;

		this.url = url;
	}

	public SubmitAction(String url, FormExportFormat exportFormat)
	{
		flags = 4;

		this.url = url;
		setExportFormat(exportFormat);
	}

	@Override
	public void draw(DocumentWriter documentWriter)
	{
		documentWriter.writeName((byte) 'A');

		documentWriter.writeDictionaryOpen();

		documentWriter.writeName((byte) 'S');
		documentWriter.writeName(typeValueName);

		documentWriter.writeName((byte) 'F');
		documentWriter.writeText(url);

		documentWriter.writeName(fieldsKeyName);
		documentWriter.writeName(encodingName);

		// A format of value 3 sets flags to 0, so the flags entry is left out entirely.
		if (flags > 0)
		{
			documentWriter.writeName(flagsKey);
			documentWriter.writeNumber(flags);
		}

		documentWriter.writeDictionaryClose();
	}

	public FormExportFormat getExportFormat()
	{
		return exportFormat;
	}

	public String getUrl()
	{
		return url;
	}

	public void setExportFormat(FormExportFormat format)
	{
		this.exportFormat = format;

		// Maps value 2 to 12, 3 to 0, 4 to 32, 5 to 256 and any other value to 4; format must be
		// non-null because getValue is called on it.
		switch (format.getValue())
		{
			case 2:
				flags = 12;
				break;
			case 3:
				flags = 0;
				break;
			case 4:
				flags = 32;
				break;
			case 5:
				flags = 256;
				break;
			default:
				flags = 4;
				break;
		}
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
