package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Maintains the list of XObject resources that
 * should be included in the indirect resource
 * dictionary for the page.
 */
public class PageXObjectList { 
    private static byte[] xObjectPrefix = new byte [] {47, 88 };
    private static byte[] emptyName = new byte[] {'X', 'O', 'b', 'j', 'e', 'c', 't'};
    private ArrayList resources = null;
    private Hashtable uidIndex = null;
    private int startingNameNumber = 0;
    private static String errorPrefix = decode(toChars(""));

    /**
     * Creates a new instance of PageXObjectList.
     */
    public PageXObjectList() {
    }

    /**
     * Restores an obfuscated string.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    /**
     * Ensures the specified resource exists
     * in the collection and returns its key.
     *
     * @param resource resource to register.
     * @return number used in the resource's name.
     */
    int register(Resource resource) {
        if (this.resources == null) {
            this.resources = new ArrayList();
            this.uidIndex = new Hashtable();
        }

        Long uid = new Long(resource.getUid());

        try {
            int resourceNumber;

            if (uidIndex.containsKey(uid)) {
                //resource already exists, no need to add it again
                resourceNumber = ((Integer) uidIndex.get(uid)).intValue();

                if (!DocumentWriter.loopGuard) {
                    return resourceNumber;
                }
            }

            //add the resource and determine its name
            resources.add(resource);
            resourceNumber = resources.size() - 1 + startingNameNumber;
            uidIndex.put(uid, new Integer(resourceNumber));

            return resourceNumber;
        } catch (java.lang.NullPointerException e) {
            throw new GeneratorException(errorPrefix + e);
        }
    }

    /**
     * Add the resource and writes its method call.  If the resource
     * already exists, that resource will simply be referenced.
     *
     * @param resource Xobject to add to the list.
     * @param writer where XObject method calls will be written to.
     */
    public void add(Resource resource, OperatorWriter writer) {
        if (this.resources == null) {
            this.resources = new ArrayList();
            this.uidIndex = new Hashtable();
        }

        //write the XObject name prefix
        writer.write(xObjectPrefix);

        int resourceNumber;
        Long uid = new Long(resource.getUid());

        try {
            if (uidIndex.containsKey(uid)) {
                //resource already exists, just call its code
                resourceNumber = ((Integer) uidIndex.get(uid)).intValue();
                writer.write(resourceNumber);

                if (!DocumentWriter.loopGuard) {
                    return;
                }
            }

            //add the resource and determine its name
            resources.add(resource);
            resourceNumber = resources.size() - 1 + startingNameNumber;
            uidIndex.put(uid, new Integer(resourceNumber));

            //method call for this resource
            writer.write(resourceNumber);
        } catch (java.lang.NullPointerException e) {
            throw new GeneratorException(errorPrefix + e);
        }
    }

    /**
     * Writes the XObject dictionary, and writes the list
     * of resource records.
     *
     * @param writer DocumentWriter to receive the output.
     */
    public void draw(DocumentWriter writer) {
        //only if there are resources
        if (resources != null) {
            //start the xobject dictionary
            //add the name field
            writer.writeName(emptyName);
            writer.writeDictionaryOpen();

            //write all the records
            drawEntries(writer);

            //close the dictionary
            writer.writeDictionaryClose();
        }
    }

    /**
     * Writes the entries of the XObject list.
     *
     * @param writer where to write the new records.
     */
    public void drawEntries(DocumentWriter writer) {
        int nextFontNumber = startingNameNumber;

        for (int i = 0; i < resources.size(); i++) {
            Resource resource = (Resource) resources.get(i);

            //write the reference
            writer.writeName((byte) 88, nextFontNumber);
            writer.writeReference(resource);

            nextFontNumber++;
        }
    }

    /**
     * Sets the starting name number to use.
     * The default is zero.
     *
     * @param startingFontNumber new starting number.
     */
    public void setStartingNameNumber(int startingFontNumber) {
        this.startingNameNumber = startingFontNumber;
    }

    /**
     * Returns the number of XObject resources in the list.
     *
     * @return resource count
     */
    public int size() {
        return (resources == null) ? 0 : resources.size();
    }
}
