/*
 * Parses a PDF dictionary out of a shared byte buffer into a singly linked chain of ObjectNode
 * entries, one per key/value pair. Each node parses itself and reports where its value ends, so
 * the next node begins there. The offsets of the opening brackets, the closing '>' and the end of
 * the trailing whitespace are kept so callers can find what follows, such as a stream body.
 * Lookups walk the chain in parse order and stop at the first key match, by hash or by name; draw
 * writes the entries back between dictionary brackets.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class DictionaryObject extends PdfObject {
    /**
     * Built once at class load by running decodeChars over toChars; getDictType matches keys
     * against entry 0 and findNestedName against entry 1.
     */
    private static String[] lookupKeys = { decodeChars(toChars("")), decodeChars(toChars("")) };
    private  PassthroughDecrypter owner;
    private  ObjectNode firstEntry = null;
    /**
     * Position of the first '<' of the opening brackets; getStart reports it.
     */
    private  int startIndex;
    /**
     * Distance from startIndex to the first key, covering the two brackets and any whitespace
     * after them.
     */
    private  int headerLength;
    /**
     * Position of the first '>' of the closing brackets.
     */
    private  int entriesEnd;
    /**
     * Position after the closing brackets and any whitespace; getEnd reports it and isStream
     * inspects the byte there.
     */
    private  int trailingEnd;

    

    /**
     * Copies the offsets and the owner and points at the same first node, so the entry chain is
     * shared with the other dictionary rather than parsed again.
     */
    protected DictionaryObject(final DictionaryObject other) {
        super(other.getData());
        this.owner = other.owner;
        this.startIndex = other.startIndex;
        this.headerLength = other.headerLength;
        this.entriesEnd = other.entriesEnd;
        this.trailingEnd = other.trailingEnd;
        this.firstEntry = other.firstEntry;
    }

    DictionaryObject(final PassthroughDecrypter owner, final byte[] data, final int startIndex) {
        super(data);
        ObjectNode previous = null;
        this.owner = owner;
        this.startIndex = startIndex;
        // Adding 2 steps over the two opening '<' bytes.
        int pos = skipWhiteSpace(startIndex + 2);
        this.headerLength = (pos - startIndex);
        // Each pass parses one key/value pair and resumes where its value reports its end. For an
        // empty dictionary, pos is already on '>' and firstEntry stays null.
        while (data[pos] != '>') {
            final ObjectNode parsed = new ObjectNode(owner, this.getData(), pos);
            if (previous == null) {
                this.firstEntry = parsed;
                if (PdfObject.parseFlag != 0) {
                    (previous = parsed).setNext(parsed);
                }
            }
            else {
                previous.setNext(parsed);
            }
            previous = parsed;
            pos = parsed.getValue().getEnd();
        }
        this.entriesEnd = pos;
        // Adding 2 steps over the two closing '>' bytes before whitespace is skipped.
        this.trailingEnd = skipTrailingWhiteSpace(this.entriesEnd + 2);
    }

    /**
     * XORs each char in place with a key that cycles through five values by position, then interns
     * the result; the array passed in is modified.
     */
    private static String decodeChars(final char[] chars) {
        
        for (int i = 0, len = chars.length; i < len; ++i) {
            int val = 0;
            switch (i % 5) {
                case 0: {
                    val = 82;
                    break;
                }
                case 1: {
                    val = 84;
                    break;
                }
                case 2: {
                    val = 103;
                    break;
                }
                case 3: {
                    val = 69;
                    break;
                }
                default: {
                    val = 99;
                    break;
                }
            }
            chars[i] ^= (char)val;
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-char string gets an extra XOR on its single char; other lengths pass through
     * unchanged.
     */
    private static char[] toChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length == 1) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= 'c';
        }
        return chars;
    }

    @Override
    public int getStart() {
        return this.startIndex;
    }

    /**
     * Threads pos through every entry's key token via maxNumber, in chain order, and returns the
     * final value; with no entries, pos comes back unchanged.
     */
    public int translateOffset(int pos) {
        ObjectNode currentDict = this.firstEntry;
        if (PdfObject.parseFlag != 0 || currentDict != null) {
            do {
                pos = currentDict.getToken().maxNumber(pos);
                currentDict = currentDict.getNext();
            } while (currentDict != null);
        }
        return pos;
    }

    @Override
    public int getEnd() {
        return this.trailingEnd;
    }

    /**
     * Only the first entry whose key hash matches counts: if its value is not a dictionary the
     * result is null, even when a later entry would match.
     */
    public DictionaryObject findDictionary(final int itemHash) {
        ObjectNode current = this.getFirstEntry();
        if (PdfObject.parseFlag != 0 || current != null) {
            do {
                if (current.getToken().getHash() == itemHash) {
                    if (current.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
                        return (DictionaryObject)current.getValue();
                    }
                    return null;
                }
                current = current.getNext();
            } while (current != null);
        }
        return null;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.DICTIONARYOBJECT;
    }

    /**
     * Uses the same first-match rule as findDictionary: the loop breaks on the first hash hit, and
     * result stays null unless that value is a reference.
     */
    public ReferenceObject findReference(final int itemHash) {
        ReferenceObject result = null;
        ObjectNode current = this.getFirstEntry();
        if (PdfObject.parseFlag != 0 || current != null) {
            do {
                if (current.getToken().getHash() == itemHash) {
                    if (current.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                        result = (ReferenceObject)current.getValue();
                    }
                    break;
                }
                current = current.getNext();
            } while (current != null);
        }
        return result;
    }

    @Override
    public void draw(final DocumentWriter writer) {
        if (this.isEnabled()) {
            writer.writeDictionaryOpen();
            this.drawEntries(writer);
            writer.writeDictionaryClose();
        }
    }

    /**
     * Writes each entry in parse order with no brackets, so draw or another caller supplies the
     * surrounding markers.
     */
    public void drawEntries(final DocumentWriter writer) {
        ObjectNode current = this.firstEntry;
        if (PdfObject.parseFlag != 0 || current != null) {
            do {
                current.draw(writer);
                current = current.getNext();
            } while (current != null);
        }
    }

    /**
     * A dictionary followed by the stream keyword has 's' at trailingEnd, because the trailing
     * whitespace was already skipped.
     */
    public boolean isStream() {
        return this.getData()[this.trailingEnd] == 's';
    }

    public ObjectNode getFirstEntry() {
        return this.firstEntry;
    }

    /**
     * Returns the name value of the first entry whose key name equals lookupKeys[0]. Returns null
     * when that entry's value is not a name or when no key matches.
     */
    public String getDictType() {
        ObjectNode current = this.getFirstEntry();
        if (PdfObject.parseFlag != 0 || current != null) {
            do {
                if (current.getToken().getName().equals(DictionaryObject.lookupKeys[0])) {
                    if (current.getValue().getType() == ObjectType.NAMEOBJECT) {
                        return ((NameToken)current.getValue()).getName();
                    }
                    return null;
                }
                current = current.getNext();
            } while (current != null);
        }
        return null;
    }

    public PassthroughDecrypter getOwner() {
        return this.owner;
    }

    /**
     * Looks at entries whose key hash equals a fixed value and whose value is an array. Each
     * dictionary item in that array is searched for a key named lookupKeys[1], and the first such
     * value's name is returned. Non-dictionary items and non-array values are skipped; null means
     * nothing matched.
     */
    String findNestedName() {
        ObjectNode current = this.getFirstEntry();
        if (PdfObject.parseFlag != 0 || current != null) {
            do {
                switch (current.getToken().getHash()) {
                    case 567551866: {
                        if (current.getValue().getType() == ObjectType.ARRAYOBJECT) {
                            final PdfArray array = (PdfArray)current.getValue();
                            int index = 0;
                            if (PdfObject.parseFlag != 0 || index < array.getitems().length) {
                                do {
                                    if (array.getitems()[index].getType() == ObjectType.DICTIONARYOBJECT) {
                                        ObjectNode node = ((DictionaryObject)array.getitems()[index]).firstEntry;
                                        if (PdfObject.parseFlag != 0 || node != null) {
                                            do {
                                                if (node.getToken().getName().equals(DictionaryObject.lookupKeys[1])) {
                                                    return ((NameToken)node.getValue()).getName();
                                                }
                                                node = node.getNext();
                                            } while (node != null);
                                        }
                                    }
                                    ++index;
                                } while (index < array.getitems().length);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                current = current.getNext();
            } while (current != null);
        }
        return null;
    }
}
