package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class encapsulates the functionality of creating a document level color space
 * dictionary and allocating names from content streams.
 */
public class PageColorSpaceList {
    private static String errorMessage = decodeChars(prepareChars(""));
    private static byte[] colorSpacePrefix = { '/', 'C' };
    private static byte[] colorSpaceDictKey = {'C', 'o', 'l', 'o', 'r', 'S', 'p', 'a', 'c', 'e'};
    private ArrayList colorSpaces= null;
    private Hashtable uidIndex = null;
    private int startingNameNumber = 0;

    /**
     * Creates a new instance of the <see cref="PageColorSpaceList"/> class.
     */
    PageColorSpaceList() {
    }

    /**
     * Converts the string to characters for decoding.
     */
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 103;
        }
        return chars;
    }
    //-----------------------------------------------------------------------
    //   Private Methods
    //-----------------------------------------------------------------------

    /**
     * Resolves encrypted resource string information.
     */
    private static String decodeChars(char[] xxx) {
        int len = xxx.length;
        for (int i = 0; len > i ; ++i) {
            xxx[i] = (char)(xxx[i] ^ (i % 5 == 0 ? 127 : i % 5 == 1 ? 8 : i % 5 == 2?
                45 : i % 5 == 3 ? 15 : 103));
        }
        return new String(xxx).intern();
    }
    /**
     * Writes the color spaces to the document.
     * @param writer The writer to write to.
     */
    void drawColorSpaces(DocumentWriter writer) {
        if (colorSpaces != null) {
            writer.writeName(colorSpaceDictKey);
            writer.writeDictionaryOpen();
            drawEntries(writer);
            writer.writeDictionaryClose();
        }
    }
    //-----------------------------------------------------------------------
    //   Public Methods
    //-----------------------------------------------------------------------
    /**
     * Adds a new colorspace resource and writes out a reference.
     * @param resource The resource to add.
     * @param writer The <see cref="PageWriter"/> to write to.
     */
    public void add(Resource resource, PageWriter writer) {
        if (colorSpaces == null) {
            colorSpaces = new ArrayList();
            uidIndex = new Hashtable();
        }
        writer.write(colorSpacePrefix);
        Long tuid = new Long(resource.getUid());
        try {
            if (uidIndex.containsKey(tuid)) {
                writer.write(((Integer)uidIndex.get(tuid)).intValue());
                if (!DocumentWriter.loopGuard) {
                    return;
                }
            }
            colorSpaces.add(resource);
            int nameNo = colorSpaces.size()-1+startingNameNumber;
            uidIndex.put(tuid, new Integer(nameNo));
            writer.write(nameNo);
        }
        catch (NullPointerException ex) {
            throw new GeneratorException(errorMessage+ex);
        }
    }
    /**
     * Writes all the color spaces.
     * @param writer The writer to write to.
     */
    public void drawEntries(DocumentWriter writer) {
        int nameNo = startingNameNumber;
        for (int i = 0; i < colorSpaces.size(); ++i) {
            Resource colorSpace = (Resource)colorSpaces.get(i);
            writer.writeName((byte)'C', nameNo);
            writer.writeReference(colorSpace);
            ++nameNo;
        }
    }
    /**
     * Sets the starting name number.
     * @param value The starting name number.
     */
    public void setStartingNameNumber(int value) {
        startingNameNumber = value;
    }
    /**
     * Gets the size of this collection.
     */
    public int size() {
        return colorSpaces == null ? 0 : colorSpaces.size();
    }
}
