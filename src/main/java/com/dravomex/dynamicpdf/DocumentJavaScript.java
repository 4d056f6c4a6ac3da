package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A named document level JavaScript, run when the document is opened.
 */
public class DocumentJavaScript
{
	private PdfString name;
	private String javaScript;

	/**
	 * The script is left null here and has to be set before drawReference.
	 */
	DocumentJavaScript(PdfString name)
	{
		this.name = name;
	}

	/**
	 * Creates a named document level JavaScript.
	 * @param name The name of the script.
	 * @param javaScript The script.
	 */
	public DocumentJavaScript(String name, String javaScript)
	{
		this(new PdfString(name));
		this.javaScript = javaScript;
	}

	PdfString getPdfName()
	{
		return name;
	}

	/**
	 * Gets the script.
	 * @return The script.
	 */
	public String getJavaScript()
	{
		return javaScript;
	}

	/**
	 * Sets the script.
	 * @param javaScript The script.
	 */
	public void setJavaScript(String javaScript)
	{
		this.javaScript = javaScript;
	}

	/**
	 * Writes a reference to the script's action dictionary.
	 * @param writer The DocumentWriter.
	 */
	public void drawReference(DocumentWriter writer)
	{
		// Each call creates a new resource from the script as it is at that moment.
		writer.writeReferenceUnique(new JavaScriptResource(getJavaScript()));
	}
}
