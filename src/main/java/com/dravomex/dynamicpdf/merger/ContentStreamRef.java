package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;

/**
 * The resource dictionary of an imported page or form, written again, alone or merged with the
 * resources of the content that is drawn on the page.
 */
class ContentStreamRef
{
	private static byte[] resourcesKey = {'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's'};
	private static byte[] fontKey = {'F', 'o', 'n', 't'};
	private static byte[] xObjectKey = {'X', 'O', 'b', 'j', 'e', 'c', 't'};
	private static byte[] colorSpaceKey = {'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e'};
	private static byte[] extGStateKey = {'E', 'x', 't', 'G', 'S', 't', 'a', 't', 'e'};
	private static byte[] patternKey = {'P', 'a', 't', 't', 'e', 'r', 'n'};

	// hashes of the names Font, XObject, ColorSpace, ExtGState and Pattern (NameToken.getHash())
	private static final int FONT = 1768372;
	private static final int XOBJECT = 406725201;
	private static final int COLORSPACE = 276615959;
	private static final int EXTGSTATE = 87121142;
	private static final int PATTERN = 277299595;

	private DictionaryObject dictionary;
	private ContentSource source;

	ContentStreamRef(DictionaryObject dictionary, ContentSource source)
	{
		this.dictionary = dictionary;
		this.source = source;
	}

	private DictionaryObject getSubDictionary(int hash)
	{
		if (dictionary == null)
			return null;
		for (ObjectNode node = dictionary.getFirstEntry(); node != null; node = node.getNext())
		{
			if (node.getToken().getHash() == hash)
			{
				// Only the first entry with the hash counts. Its value may be an indirect
				// reference, so it is resolved first, and anything that is not a dictionary gives
				// null.
				PdfObject value = node.getValue().resolve(source);
				return value instanceof DictionaryObject ? (DictionaryObject)value : null;
			}
		}
		return null;
	}

	/**
	 * Gets the font resources of the page.
	 * @return the font dictionary, or null.
	 */
	DictionaryObject getFontDictionary()
	{
		return getSubDictionary(FONT);
	}

	/**
	 * Gets the XObject resources of the page.
	 * @return the XObject dictionary, or null.
	 */
	DictionaryObject getXObjectDictionary()
	{
		return getSubDictionary(XOBJECT);
	}

	/**
	 * Gets the first number free for the names (F1, X2, ...) of new resources, so that they
	 * do not clash with the names the page already uses.
	 * @return the number.
	 */
	int getNextNameNumber()
	{
		int max = 0;
		if (dictionary != null)
		{
			for (ObjectNode node = dictionary.getFirstEntry(); node != null; node = node.getNext())
			{
				// Every resource sub-dictionary gets max in turn and hands it back, so the result
				// covers all kinds of resources. With no dictionary, the first number is 1.
				PdfObject value = node.getValue().resolve(source);
				if (value instanceof DictionaryObject)
					max = ((DictionaryObject)value).translateOffset(max);
			}
		}
		return max + 1;
	}

	int getStartingNameNumber()
	{
		return getNextNameNumber();
	}

	/**
	 * Writes the resource entry of the page as it was read.
	 * @param writer the writer.
	 */
	void draw(DocumentWriter writer)
	{
		writer.writeName(resourcesKey);
		drawMerged(writer, null);
	}

	void writeResources(DocumentWriter writer)
	{
		draw(writer);
	}

	/**
	 * Writes the resource entry of the page with the resources of newly drawn content added.
	 * @param writer the writer.
	 * @param resources the new resources.
	 */
	void writeResources(DocumentWriter writer, PageResources resources)
	{
		writer.writeName(resourcesKey);
		drawMerged(writer, resources);
	}

	/**
	 * Writes the resource dictionary with the given resources added.
	 * @param writer the writer.
	 * @param resources the resources to add, or null.
	 */
	void drawMerged(DocumentWriter writer, PageResources resources)
	{
		// Each flag is cleared once its resources join an existing entry. The blocks after the
		// loop therefore add only the kinds the page lacked, and no kind is written twice.
		boolean fonts = resources != null && resources.getFonts().size() > 0;
		boolean xObjects = resources != null && resources.getXObjects().size() > 0;
		boolean colorSpaces = resources != null && resources.getColorSpaces().size() > 0;
		boolean extGStates = resources != null && resources.getExtGStates().size() > 0;
		boolean patterns = resources != null && resources.getPatterns().size() > 0;

		writer.writeDictionaryOpen();
		if (dictionary != null)
		{
			for (ObjectNode node = dictionary.getFirstEntry(); node != null; node = node.getNext())
			{
				if (!node.isVisible())
					continue;
				int hash = node.getToken().getHash();
				boolean merge = (hash == FONT && fonts) || (hash == XOBJECT && xObjects)
						|| (hash == COLORSPACE && colorSpaces) || (hash == EXTGSTATE && extGStates)
						|| (hash == PATTERN && patterns);
				// Values are resolved only for entries that take new resources. Every other entry,
				// references included, is written as it was read.
				PdfObject value = merge ? node.getValue().resolve(source) : null;
				if (!(value instanceof DictionaryObject))
				{
					node.draw(writer);
					continue;
				}
				// A merged sub-dictionary is written inline: the entries that were read come
				// first, then the new ones.
				node.getToken().draw(writer);
				writer.writeDictionaryOpen();
				((DictionaryObject)value).drawEntries(writer);
				switch (hash)
				{
				case FONT:
					resources.getFonts().drawEntries(writer);
					fonts = false;
					break;
				case XOBJECT:
					resources.getXObjects().drawEntries(writer);
					xObjects = false;
					break;
				case COLORSPACE:
					resources.getColorSpaces().drawEntries(writer);
					colorSpaces = false;
					break;
				case EXTGSTATE:
					resources.getExtGStates().drawEntries(writer);
					extGStates = false;
					break;
				// Only Pattern reaches this branch, since merge is true only for the five hashes
				// and the other four have their own cases.
				default:
					resources.getPatterns().drawEntries(writer);
					patterns = false;
					break;
				}
				writer.writeDictionaryClose();
			}
		}
		if (fonts)
		{
			writer.writeName(fontKey);
			writer.writeDictionaryOpen();
			resources.getFonts().drawEntries(writer);
			writer.writeDictionaryClose();
		}
		if (xObjects)
		{
			writer.writeName(xObjectKey);
			writer.writeDictionaryOpen();
			resources.getXObjects().drawEntries(writer);
			writer.writeDictionaryClose();
		}
		if (colorSpaces)
		{
			writer.writeName(colorSpaceKey);
			writer.writeDictionaryOpen();
			resources.getColorSpaces().drawEntries(writer);
			writer.writeDictionaryClose();
		}
		if (extGStates)
		{
			writer.writeName(extGStateKey);
			writer.writeDictionaryOpen();
			resources.getExtGStates().drawEntries(writer);
			writer.writeDictionaryClose();
		}
		if (patterns)
		{
			writer.writeName(patternKey);
			writer.writeDictionaryOpen();
			resources.getPatterns().drawEntries(writer);
			writer.writeDictionaryClose();
		}
		writer.writeDictionaryClose();
	}
}
