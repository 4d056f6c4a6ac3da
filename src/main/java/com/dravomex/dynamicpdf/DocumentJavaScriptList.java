package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;

import java.util.ArrayList;

/**
 * The document level JavaScripts of a document, written as the JavaScript
 * name tree of the catalog's Names dictionary.
 */
public class DocumentJavaScriptList extends Resource
{
	/**
	 * This is the key of the array of name and reference pairs that draw writes.
	 */
	private static final byte[] namesKey = new byte[] {78, 97, 109, 101, 115};

	private ArrayList scripts = new ArrayList();

	/**
	 * Adds a script to the list.
	 * @param javaScript The script.
	 */
	public void add(DocumentJavaScript javaScript)
	{
		scripts.add(javaScript);
	}

	/**
	 * Adds a named script to the list.
	 * @param name The name of the script.
	 * @param javaScript The script.
	 */
	public void add(String name, String javaScript)
	{
		add(new DocumentJavaScript(name, javaScript));
	}

	/**
	 * Gets the number of scripts.
	 * @return The number of scripts.
	 */
	public int size()
	{
		return scripts.size();
	}

	/**
	 * Gets the licence level that document level scripts require.
	 * @return The licence level.
	 */
	public int getRequiredLicense()
	{
		return 1;
	}

	/**
	 * Adds the scripts of an imported document's JavaScript name tree (its Names array).
	 * @param tree The name tree.
	 * @param reader The source of the imported document.
	 */
	public void merge(DictionaryObject tree, ContentSource reader)
	{
		for (ObjectNode node = tree.getFirstEntry(); node != null; node = node.getNext())
		{
			// Only arrays are read; any other entry of the tree node is skipped.
			PdfObject value = node.getValue().resolve(reader);
			if (!(value instanceof PdfArray))
				continue;
			PdfArray names = (PdfArray) value;
			// Items are read as name and script pairs. With 5 items, the pairs are 0–1 and 2–3,
			// and item 4 is ignored.
			for (int i = 0; i + 1 < names.size(); i += 2)
			{
				PdfObject key = names.getItem(i);
				PdfObject script = names.getItem(i + 1).resolve(reader);
				// Pairs whose key is not a string or whose value is not a dictionary are dropped.
				if (key.getType() == ObjectType.STRINGOBJECT && script instanceof DictionaryObject)
				{
					String name = ((com.dravomex.dynamicpdf.merger.PdfString) key).getText();
					add(new MergedJavaScript(new PdfString(name), (DictionaryObject) script));
				}
			}
		}
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		// The pairs are written sorted by name text, and a copy is sorted so that the order of
		// adds is kept. Duplicate names are all written.
		ArrayList sorted = new ArrayList(scripts);
		java.util.Collections.sort(sorted, new java.util.Comparator()
		{
			public int compare(Object a, Object b)
			{
				return ((DocumentJavaScript) a).getPdfName().asText().compareTo(((DocumentJavaScript) b).getPdfName().asText());
			}
		});
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(namesKey);
		writer.writeArrayOpen();
		for (int i = 0; i < sorted.size(); i++)
		{
			DocumentJavaScript script = (DocumentJavaScript) sorted.get(i);
			script.getPdfName().write(writer);
			script.drawReference(writer);
		}
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}
