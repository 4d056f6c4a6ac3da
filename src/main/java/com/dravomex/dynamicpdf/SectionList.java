/*
 * Keeps the document's page-numbering sections in order and writes them out as one page-label
 * dictionary. Each begin or addSection call closes the running section by fixing its page count
 * from the new section's start page, then makes the new section current. begin starts the new
 * section at the document's present page count, so a section must be begun before its pages are
 * added. The list is created on first use; if pages already exist at that point, a default Section
 * is put in first to cover them. draw writes nothing until some section has been started.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class SectionList
{
	private static String errorPrefix = decrypt(toKeyChars(""));
	private static byte pageLabelsKey[] = {80, 97, 103, 101, 76, 97, 98, 101, 108, 115};
	private static byte numsKey[] = {78, 117, 109, 115};
	/**
	 * Created lazily and null until the first begin or addSection, which is why getSectionCount
	 * reports 0 for it.
	 */
	private ArrayList sections;
	private Section currentSection;
	private Document document;
	
	SectionList(Document document)
	{
		this.document = document;
	}
	
	private static String decrypt(char[] keyChars) {
		for(int i = 0, len = keyChars.length; i < len; i++) {
			keyChars[i] ^= ( i % 5 == 0 ?36:i % 5 == 1 ?67:i % 5 == 2 ?77:i % 5 == 3 ?64:i % 5 == 4 ?54:'6');
		}
		return new String(keyChars).intern();
	}

	private static char[] toKeyChars(String key){
		char[] keyChars = key.toCharArray();

		if (keyChars.length == 1){
			keyChars[0] ^= 54;
		}

		return keyChars;
	}

	
	public Section getCurrentSection()
	{
		return currentSection;
	}
	
	public Section getSection(int sectionIndex)
	{
		try
		{
			return (Section)sections.get(sectionIndex);
		}
		catch(IndexOutOfBoundsException e)
		{
			// Only an out-of-range index is rethrown here, as a GeneratorException carrying
			// errorPrefix followed by the original exception text.
			throw new GeneratorException(errorPrefix + e);
		}
	}
	
	/**
	 * Unlike begin, the caller supplies both the Section to add and the page index at which the
	 * previous section ends.
	 */
	public void addSection(int pageIndex, Section section)
	{
		if(sections == null)
		{
			sections = new ArrayList();
			if(document.getPages().size() > 0)
			{
				currentSection = new Section();
				sections.add(currentSection);
			}
		}
		if(currentSection != null)
			endCurrentSection(pageIndex);
		currentSection = section;
		sections.add(currentSection);
	}
	
	public int getSectionCount()
	{
		return sections == null ? 0 : sections.size();
	}
	
	/**
	 * Requires a current section. The count is the distance from that section's start page, so a
	 * section begun at page 2 and ended at page 7 gets 5 pages.
	 */
	public void endCurrentSection(int pageIndex)
	{
		currentSection.setTotalPages(pageIndex - currentSection.getPageIndex());
	}
	
	public Section begin()
	{
		return begin(NumberingStyle.NUMERIC, "", null);
	}
	
	public Section begin(NumberingStyle numberingStyle)
	{
		return begin(numberingStyle, "", null);
	}
	
	public Section begin(NumberingStyle numberingStyle, Template pageLabelTemplate)
	{
		return begin(numberingStyle, "", pageLabelTemplate);
	}
	
	public Section begin(NumberingStyle numberingStyle, String startingLabel)
	{
		return begin(numberingStyle, startingLabel, null);
	}
	
	public Section begin(NumberingStyle numberingStyle, String startingLabel, Template pageLabelTemplate)
	{
		if(sections == null)
		{
			sections = new ArrayList();
			if(document.getPages().size() > 0)
			{
				currentSection = new Section();
				sections.add(currentSection);
			}
		}
		if(currentSection != null)
			endCurrentSection(document.getPages().size());
		currentSection = new Section(document.getPages().size(), numberingStyle, startingLabel, pageLabelTemplate);
		sections.add(currentSection);
		return currentSection;
	}
	
	public Section begin(Template pageLabelTemplate)
	{
		return begin(NumberingStyle.NUMERIC, "", pageLabelTemplate);
	}
	
	public Section begin(String startingLabel)
	{
		return begin(NumberingStyle.NUMERIC, startingLabel, null);
	}
	
	public Section begin(String startingLabel, Template pageLabelTemplate)
	{
		return begin(NumberingStyle.NUMERIC, startingLabel, pageLabelTemplate);
	}
	
	public void draw(DocumentWriter writer)
	{
		if(sections == null)
			return;
		writer.writeName(pageLabelsKey);
		writer.writeDictionaryOpen();
		writer.writeName(numsKey);
		writer.writeArrayOpen();
		for(int i = 0; i < sections.size(); i++)
			((Section)sections.get(i)).write(writer);
		writer.writeArrayClose();
		writer.writeDictionaryClose();
	}
}
