package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * <p>Represents a bookmark.</p>
 * 
 *
 */
public class Bookmark {
    private DictionaryObject dictionary;
    private Bookmark firstChild = null;
    private Bookmark nextSibling = null;
    private PdfArray colorArray = null;
    private DictionaryObject actionDictionary = null;
    private PdfObject destinationObject = null;
    private PdfString title = null;
    private TextStyle textStyle = TextStyle.REGULAR;
    private boolean open = false;
    private boolean hasDrawEntries = false;
    
    Bookmark(DictionaryObject dictionary) {
        this.dictionary = dictionary;
    }
    
    /**
     * Reads this bookmark's entries, hides the ones it consumes so they are not written again, and
     * returns the dictionary of the next sibling, or null when there is none.
     */
    private DictionaryObject readNext(ContentSource source) {
        int flag = PdfObject.controlFlag;
        DictionaryObject returnVal = null;
        ObjectNode entry = dictionary.getFirstEntry();

        while (entry != null) {
            // a nonzero control flag makes each case fall through into the next
            switch (entry.getToken().getHash()) {
                case 346508069:
                    title = (PdfString) entry.getValue().resolve(source);
                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 111619316:

                    if (((DictionaryObject) entry.getValue().resolve(source)) == null) {
                        break;
                    }
                    // Children are loaded recursively, so the depth of recursion follows the
                    // nesting depth of the outline tree.
                    firstChild =
                        new Bookmark(
                            ((DictionaryObject) entry.getValue().resolve(source)));
                    firstChild.loadChildren(source);
                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 3825204:
                    returnVal = ((DictionaryObject) entry.getValue().resolve(source));
                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 3:
                    colorArray = ((PdfArray) entry.getValue().resolve(source));
                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 1:
                    actionDictionary =
                        ((DictionaryObject) entry.getValue().resolve(source));
                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 1203444:
                    destinationObject = entry.getValue().resolve(source);
                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 6:

                    // Style values outside 0 to 3 leave the style unchanged.
                    switch (((NumberObject) entry.getValue().resolve(source)).getInt()) {
                        case 2:
                            textStyle = TextStyle.BOLD;
                            if (flag == 0) {
                                break;
                            }
                        case 3:
                            textStyle = TextStyle.BOLD_ITALIC;
                            if (flag == 0) {
                                break;
                            }
                        case 1:
                            textStyle = TextStyle.ITALIC;
                            if (flag == 0) {
                                break;
                            }
                        case 0:
                            textStyle = TextStyle.REGULAR;
                            break;
                    }

                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 62872500:

                    // Only a positive value marks the bookmark open; zero or a negative value
                    // leaves it closed.
                    if (((NumberObject) entry.getValue().resolve(source)).getInt() > 0) {
                        open = true;
                    }

                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 3284212:
                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 277293402:
                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                case 4401526:
                    entry.setVisible(false);
                    if (flag == 0) {
                        break;
                    }
                // Any entry not consumed above is kept visible and marks the dictionary as needing
                // to be written.
                default:
                    hasDrawEntries = true;
                    break;
            }

            entry = entry.getNext();
        }

        return returnVal;
    }
    
    /**
     * Returns null as soon as an action of a type other than the expected one is found; otherwise
     * returns the last destination entry it read, or null if there is none.
     */
    private PdfObject readDestination() {
        ObjectNode entry = actionDictionary.getFirstEntry();
        PdfObject returnValue = null;

        while (entry != null) {
            switch (entry.getToken().getHash()) {
                case 19:
                    if (((NameToken)entry.getValue()).getHash() != 2028847)
                        return null;
                    break;
                case 4:
                    returnValue = entry.getValue();
                    break;
                default:
                    break;
            }

            entry = entry.getNext();
        }

        return returnValue;
    }

    /**
     * <p>Returns the Text styles of this bookmark.</p>
     * 
     * @return the TextStyle of this bookmark
     */
    public TextStyle getTextStyle() {
        return textStyle;
    }

    /**
     * <p>Writes the content of this Bookmark to the provided <code>DocumentWriter</code>.</p>
     * @param writer the output stream to write to
     */
    public void write(DocumentWriter writer) {
        // Nothing is written when every entry was consumed while reading.
        if (hasDrawEntries) {
            dictionary.drawEntries(writer);
        }
    }

    void setNextSibling(Bookmark nextSibling) {
        this.nextSibling = nextSibling;
    }

    /**
     * Builds the sibling chain iteratively, so long sibling lists do not deepen the call stack.
     */
    void loadChildren(ContentSource source) {
        DictionaryObject dict;
        Bookmark currentBookmark = this;
        dict = this.readNext(source);

        // With a zero control flag and no next dictionary, no siblings are created.
        if (PdfObject.controlFlag != 0 || dict != null) {
            do {
                currentBookmark.setNextSibling(new Bookmark(dict));
                dict = currentBookmark.getNextSibling().readNext(source);
                currentBookmark = currentBookmark.getNextSibling();
            } while (dict != null);
        }
    }

    /**
     * <p>Returns <b>true</b> if the bookmark is open.</p>
     * @return <b>true</b> when open.
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * <p>Returns a <code>PdfString</code> containing the Title of the bookmark.</p>
     * @return a <code>PdfString</code> that represents the Title of the bookmark
     */
    public PdfString getTitle() {
        return title;
    }

    /**
     * <p>Returns the <code>PdfArray</code> that contains the color of the bookmark.</p>
     * @return the RGB color of this bookmark in PdfArray format
     */
    public PdfArray getColor() {
        return colorArray;
    }

    /**
     * <p>Returns a bookmark that represents the first child bookmark.</p>
     * @return the first child as a Bookmark
     */
    public Bookmark getFirstChild() {
        return firstChild;
    }

    /**
     * <p>Returns a bookmark that represents the next sibling bookmark</p>
     * @return the next Bookmark
     */
    public Bookmark getNextSibling() {
        return nextSibling;
    }

    /**
     * <p>Returns the <code>RgbColor</code> that represents the color of the bookmark.</p>
     * @return the RGB color
     */
    public RgbColor toRgbColor() {
        // Expects at least three numeric components; a shorter array throws an exception.
        return
            colorArray == null
            ? null
            : new RgbColor(
                ((NumberObject) colorArray.getItem(0)).getFloat(),
                ((NumberObject) colorArray.getItem(1)).getFloat(),
                ((NumberObject) colorArray.getItem(2)).getFloat());
    }

    /**
     * <p>Returns the <code>Action</code> that is executed when this bookmark is clicked.</p>
     * @return the action for this Bookmark
     */
    public Action getAction() {
        // An action takes precedence over a plain destination when both are present.
        return
            actionDictionary != null
            ? new ImportedAction(actionDictionary)
            : destinationObject != null
            ? new ImportedDestination(destinationObject)
            : null;
    }

    /**
     * <p>Returns the <code>Destination</code> that is executed when this bookmark is clicked.</p>
     * @return the destination for this Bookmark
     */
    public PdfObject getDestination() {
        return actionDictionary != null
            ? readDestination()
            : destinationObject != null
            ? destinationObject
            : null;
    }
}
