/*
 * Holds one page-label entry, made of a starting page index plus the prefix, style and first
 * number read from a label dictionary. It either creates a Section or writes its values onto an
 * existing one. Missing keys keep the defaults: no style, an empty prefix and numbering from 1.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

class PageNumbering
{
	private NumberingStyle style = NumberingStyle.NONE;
	private String prefix = "";
	private int startPage = 1;
	private int pageIndex;

	PageNumbering(NumberObject page, DictionaryObject numbering)
	{
		this.pageIndex = page.getInt();
		for(ObjectNode node = numbering.getFirstEntry(); node != null; node = node.getNext())
		{
			switch(node.getToken().getHash())
			{
				case 16:
					prefix = ((PdfString)node.getValue()).getText();
					break;
				case 19:
					style = this.parseStyle((NameToken)node.getValue());
					break;
				case 1268:
					startPage = ((NumberObject)node.getValue()).getInt();
			}
		}
	}

	/**
	 * Any name hash other than the five listed yields NONE.
	 */
	private NumberingStyle parseStyle(NameToken token)
	{
		NumberingStyle style;

		int hash = token.getHash();
		switch(hash)
		{
			case 1:
			{
				style = NumberingStyle.ALPHABETIC_UPPERCASE;
				break;
			}
			case 33:
			{
				style = NumberingStyle.ALPHABETIC_LOWERCASE;
				break;
			}
			case 50:
			{
				style = NumberingStyle.ROMAN_LOWERCASE;
				break;
			}
			case 18:
			{
				style = NumberingStyle.ROMAN_UPPERCASE;
				break;
			}
			case 4:
			{
				style = NumberingStyle.NUMERIC;
				break;
			}
			default:
			{
				style = NumberingStyle.NONE;
			}
		}

		return style;
	}

	int getPageIndex()
	{
		return pageIndex;
	}

	/**
	 * The offset shifts both the page index and the first number, so offset 5 with startPage 1
	 * gives a section numbered from 6.
	 */
	Section createSection(int pageOffset)
	{
		return new Section(pageIndex + pageOffset, style, prefix, startPage + pageOffset);
	}

	void applyToSection(Section section, int pageOffset)
	{
		section.setNumberingStyle(style);
		section.setPrefix(prefix);
		section.setStartingPageNumber(startPage + pageOffset);
	}
}
