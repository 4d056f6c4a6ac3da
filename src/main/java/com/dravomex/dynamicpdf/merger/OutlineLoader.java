package com.dravomex.dynamicpdf.merger;

/**
 * <p>Represents an object that loads outlines from a document.</p>
 * 
 *
 */
public class OutlineLoader {
    private Bookmark first = null;

    /**
     * <p>Creates a new outline loader that will load outlines from the specified document.</p>
     * 
     * @param source a stream of bytes to read the outlines from
     * @param dict the <code>DictionaryObject</code> to read outline information from
     */
    public OutlineLoader(ContentSource source, DictionaryObject dict) {
        // Only the first-child entry matters; with a zero control flag the search stops at the
        // first match.
        int flag = PdfObject.controlFlag;
        ObjectNode n = null;

        if (dict != null)
            n = dict.getFirstEntry();

        if (n != null || (dict != null && flag != 0)) {
            do {
                if (n.getToken().getHash() == 111619316) {
                    // A first-child entry that does not resolve to a dictionary ends the search
                    // and leaves first null.
                    if (n.getValue().resolve(source).getType() != ObjectType.DICTIONARYOBJECT) {
                        break;
                    }
                    first = new Bookmark(((DictionaryObject) n.getValue().resolve(source)));
                    first.loadChildren(source);
                    if (flag == 0) 
                        break;
                }

                n = n.getNext();
            } while (n != null);
        }
    }

    /**
     * <p>Returns the first outline entry.</p>
     * 
     * @return the first outline
     */
    public Bookmark getFirst() {
        return first;
    }
}
