package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Enables you to add a list of name-value properties to the document.
 */
public class UserPropertyList extends AttributeType {
    private static byte [] ownerName = new byte[] {85, 115, 101, 114, 80, 114, 111, 112, 101, 114, 116, 105, 101, 115};

    private NamedEntry [] entries = null;
    private int count = 0;

    private void addEntry(NamedEntry namedEntry) {
        if (count == entries.length) {
            NamedEntry [] newEntries = new NamedEntry[entries.length * 2];

            System.arraycopy(entries,0,newEntries,0,entries.length);

            entries = newEntries;
        }

        entries[count++] = namedEntry;
    }

    /**
     * Initializes a new instance of the UserPropertyList class.
     *
     */

    public UserPropertyList() {
        entries = new NamedEntry[2];
    }

    /**
     * Gets the current number of user properties in the list.
     */

    public int getValue() {
        return count;
    }

    /**
     * Writes the user property list as a dictionary.
     *
     * @param documentWriter Serializes PDF objects to output stream.
     */

    public void write(DocumentWriter documentWriter) {
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName((byte)79);
        documentWriter.writeName(ownerName);
        documentWriter.writeName((byte)80);
        documentWriter.writeArrayOpen();

        //
        // Write the entries

        int i = 0;
        if (Enums.enabled || i < count) {
            do {
                entries[i].writeTo(documentWriter);
                i++;
            } while (i < count);
        }

        documentWriter.writeArrayClose();
        documentWriter.writeDictionaryClose();
    }

    /**
     * Adds a number with the specified label <i>text</i> and
     * <i>value</i>.
     *
     * @param label The text for the float entry.
     * @param value The value for the float entry.
     */

    public void add(String label, float value) {
        addEntry(new FloatEntry(label, value, null, false));
    }

    /**
     * Adds the specified label <i>text</i>, <i>value</i>,
     * and <i>description</i>.
     *
     * @param label The text for the float entry.
     * @param value The value for the float entry.
     * @param description The description for the float entry.
     */

    public void add(String label, float value, String description) {
        addEntry(new FloatEntry(label, value, description, false));
    }

    /**
     * Adds the specified label <i>text</i>, <i>value</i>,
     * <i>description</i> and
     * <i>show</i>.
     *
     * @param label The text for the float entry.
     * @param value The value for the float entry.
     * @param description The description for the float entry.
     * @param show <b>true</b> if the value should be displayed;
     *             otherwise, <b>false</b>.
     */

    public void add(String label, float value, String description, boolean show) {
        addEntry(new FloatEntry(label, value, description, show));
    }

    /**
     * Adds text with the specified label <i>text</i>.
     *
     * @param label The text for the string entry.
     * @param text The string entry.
     */

    public void add(String label, String text) {
        addEntry(new StringEntry(label, text, null, false));
    }

    /**
     * Adds the specified label <i>text</i>, <i>string</i>,
     * and <i>description</i>.
     *
     * @param label The text for the string entry.
     * @param text The string entry.
     * @param description The description for the string entry.
     */

    public void add(String label, String text, String description) {
        addEntry(new StringEntry(label, text, description, false));
    }

    /**
     * Adds the specified label <i>text</i>, <i>string</i>,
     * <i>description</i>  and <i>show</i>.
     *
     * @param label The text for the string entry.
     * @param text The string entry.
     * @param description The description for the string entry.
     * @param show <b>true</b> if the value should be displayed;
     *             otherwise, <b>false</b>.
     */

    public void add(String label, String text, String description, boolean show) {
        addEntry(new StringEntry(label, text, description, show));
    }

    /**
     * Adds a boolean with the specified label <i>text</i> and
     * <i>value</i>.
     *
     * @param label The text for the boolean entry.
     * @param display The value for the boolean entry.
     */

    public void add(String label, boolean display) {
        addEntry(new TextEntryWithFlag(label, display, null, false));
    }

    /**
     * Adds the specified label <i>text</i>, <i>flag</i>,
     * and <i>description</i>.
     *
     * @param label The text for the boolean entry.
     * @param display The value for the boolean entry.
     * @param description The description for the boolean entry.
     */

    public void add(String label, boolean display, String description) {
        addEntry(new TextEntryWithFlag(label, display, description, false));
    }

    /**
     * Adds the specified label <i>text</i>, <i>flag</i>,
     * <i>description</i>  and <i>show</i>.
     *
     * @param label The text for the boolean entry.
     * @param display The value for the boolean entry.
     * @param description The description for the boolean entry.
     * @param show <b>true</b> if the value should be displayed;
     *             otherwise, <b>false</b>.
     */

    public void add(String label, boolean display, String description, boolean show) {
        addEntry(new TextEntryWithFlag(label, display, description, show));
    }

    /**
     * Gets the AttributeOwner for the UserPropertyList attribute owner.
     */

    public AttributeOwner getOwner() {
        return AttributeOwner.USERPROPERTIES;
    }
}
