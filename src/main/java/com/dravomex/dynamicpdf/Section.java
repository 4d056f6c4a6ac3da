package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Defines a Section of pages that will be numbered.
 */
public class Section
{
    
	/**
	 * Writes the section's dictionary.
	 * @param pw The {@link com.dravomex.dynamicpdf.io.DocumentWriter DocumentWriter} that is required to write the content to the appropriate PDF bytes format.
	 */
    void write(DocumentWriter pw)
    {
        pw.writeNumber(pageIndex);
        pw.writeDictionaryOpen();
        // page label style entry (/S) chosen by the numbering style value
        switch (numberingStyle.getValue())
        {
            case 0:
                pw.writeName((byte) 'S');
                pw.writeName((byte) 'D');
            break;
            case 1:
                pw.writeName((byte) 'S');
                pw.writeName((byte) 'a');
            break;
            case 2:
                pw.writeName((byte) 'S');
                pw.writeName((byte) 'A');
            break;
            case 3:
                pw.writeName((byte) 'S');
                pw.writeName((byte) 'r');
            break;
            case 4:
                pw.writeName((byte) 'S');
                pw.writeName((byte) 'R');
            break;
        }
        if (prefix != "")
        {
            pw.writeName((byte) 'P');
            pw.writeText(prefix);
        }
        if (startingPageNumber > 1)
        {
            pw.writeName(stringKey);
            pw.writeNumber(startingPageNumber);
        }
        pw.writeDictionaryClose();
    }
    
    private static byte[] stringKey = new byte[] {'S','t'};
    
    private int pageIndex;

    private NumberingStyle numberingStyle;

    private String prefix;

    private Template stampTemplate = null;

    private Template template;

    private int startingPageNumber;

    /**
     * Gets the total number of pages.
     *
     * @return The total number of pages, or -1 if not set.
     */
    public int getTotalPages() {
    	return totalPages;
    }
    
    private int totalPages = -1;
    
    Section()
    {
        pageIndex = 0;
        numberingStyle = NumberingStyle.NONE;
        this.prefix = "";
        template = null;
        startingPageNumber = 1;
    }

    /**
     * Creates a new Section.
     * 
     * @param pageIndex Zero-based page index that marks the start of a new
     *        section.
     * @param numberingStyle The numbering style to be applied for the new
     *        section.
     * @param prefix The prefix that will be attached to the page numbers in the
     *        section.
     * @param startingPageNumber The page number that should be applied to the
     *        first page in the section.
     */
    public Section(
        int pageIndex,
        NumberingStyle numberingStyle,
        String prefix,
        int startingPageNumber)
    {
        this.pageIndex = pageIndex;
        this.numberingStyle = numberingStyle;
        this.prefix = prefix;
        this.startingPageNumber = startingPageNumber;
        this.template = null;
    }

    Section(
        int pageIndex,
        NumberingStyle numberingStyle,
        String prefix,
        Template template)
    {
        this.pageIndex = pageIndex;
        this.numberingStyle = numberingStyle;
        this.prefix = prefix;
        this.template = template;
        startingPageNumber = 1;
    }

    /**
     * Gets the numbering style applied within the section.
     * 
     * @return A NumberingStyle enumeration member.
     */
    public NumberingStyle getNumberingStyle()
    {
        return numberingStyle;
    }

    /**
     * Gets the starting page index of the section.
     * 
     * @return A zero-based page index.
     */
    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Gets the prefix string applied within the section.
     * 
     * @return A string instance representing the page numbering prefix.
     */
    public String getPrefix()
    {
        return prefix;
    }

    /**
     * Gets the stamp template of the section.
     * 
     * @return The stamp Template instance.
     */
    public Template getStampTemplate()
    {
        return stampTemplate;
    }

    /**
     * Gets the page number applied to the first page of the section.
     * 
     * @return An integer value representing the page number to apply to the
     *         first page within the section.
     */
    public int getStartingPageNumber()
    {
        return startingPageNumber;
    }

    /**
     * Gets the template of the section.
     * 
     * @return The Template instance.
     */
    public Template getTemplate()
    {
        return template;
    }

    /**
     * Sets the numbering style applied to the section.
     * 
     * @param numberingStyle A NumberingStyle enumeration member.
     */
    public void setNumberingStyle(NumberingStyle numberingStyle)
    {
        this.numberingStyle = numberingStyle;
    }

    /**
     * Sets the prefix to be applied to the page numbers in the section.
     * 
     * @param pageNumberPrefix A string instance representing the page numbering
     *        prefix.
     */
    public void setPrefix(String pageNumberPrefix)
    {
        this.prefix = pageNumberPrefix;
    }

    /**
     * Sets the stamp template of the section.
     * 
     * @param stampTemplate A Template instance.
     */
    public void setStampTemplate(Template stampTemplate)
    {
        this.stampTemplate = stampTemplate;
    }

    /**
     * Sets the page number applied to the first page within the section.
     * 
     * @param startingPageNumber An integer value representing the starting page
     *        number digit.
     */
    public void setStartingPageNumber(int startingPageNumber)
    {
        this.startingPageNumber = startingPageNumber;
    }

    /**
     * Sets the template of the section.
     * 
     * @param template A Template instance.
     */
    public void setTemplate(Template template)
    {
        this.template = template;
    }

    /**
     * Sets the total number of pages.
     *
     * @param totalPages The total number of pages.
     */
    public void setTotalPages(int totalPages)
    {
        this.totalPages = totalPages;
    }

}
