package com.dravomex.dynamicpdf.io;

/**
 * The resources that the content stream of a page uses, written as the page's
 * resource dictionary.
 */
public class PageResources {
    /**
     * Written as a name, so the bytes hold the bare key.
     */
    private static byte[] resourcesKey = {'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's'};
    private PageFontList fonts = new PageFontList();
    private PageXObjectList xObjects = new PageXObjectList();
    private PageColorSpaceList colorSpaces = new PageColorSpaceList();
    private PageExtGStateList extGStates = new PageExtGStateList();
    private PagePatternList patterns = new PagePatternList();

    public PageResources() {
    }

    public PageFontList getFonts() {
        return fonts;
    }

    public PageXObjectList getXObjects() {
        return xObjects;
    }

    public PageColorSpaceList getColorSpaces() {
        return colorSpaces;
    }

    public PageExtGStateList getExtGStates() {
        return extGStates;
    }

    public PagePatternList getPatterns() {
        return patterns;
    }

    /**
     * Sets the number that the resource names of each kind start from.
     * @param number The first name number.
     */
    public void setStartingNameNumber(int number) {
        // All five lists get the same start number.
        fonts.setStartingNameNumber(number);
        xObjects.setStartingNameNumber(number);
        colorSpaces.setStartingNameNumber(number);
        extGStates.setStartingNameNumber(number);
        patterns.setStartingNameNumber(number);
    }

    /**
     * Writes the resource dictionary entry of the page.
     * @param writer The writer of the document.
     */
    public void draw(DocumentWriter writer) {
        // Writes the key and its dictionary value, so the caller must already be inside the page
        // dictionary.
        writer.writeName(resourcesKey);
        // Everything the five lists write lands between this open and the close below, as entries
        // of the resource dictionary.
        writer.writeDictionaryOpen();
        fonts.writeDictionary(writer);
        xObjects.draw(writer);
        colorSpaces.drawColorSpaces(writer);
        extGStates.writeDictionary(writer);
        patterns.writeDictionary(writer);
        writer.writeDictionaryClose();
    }
}
