/*
 * Flattens a structure tree's kids entry into a list of tagged elements, limited to a page range.
 * loadPages stores the content source, structure root and range that every helper reads, so it
 * must run before the others. It adds one TaggedElement for a referenced dictionary kid, or one
 * per referenced dictionary item of a kids array. expandChildNodes then walks the growing list,
 * appending nested structure elements so that each is expanded in turn. Marked-content numbers and
 * typed dictionaries become PageReferenceDrawable or PageReferenceObject children of their parent,
 * added only when the page they belong to falls within the range.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.StructureElementList;
import com.dravomex.dynamicpdf.StructureTreeRoot;

public class PageListBuilder extends StructureElementList {
    /**
     * Two names decoded at class load. findTypeKind returns 1 when an entry's name equals index 0
     * and 2 when it equals index 1.
     */
    private static String[] typeNames = {toCharBuffer(toCharBuffer("")), toCharBuffer(toCharBuffer(""))};
    /**
     * Count of stored elements and the next write index; expandChildNodes uses it as its loop
     * bound, so appended children are visited in the same loop.
     */
    private int nodeCount = 0;
    private com.dravomex.dynamicpdf.merger.ContentSource
            source = null;
    private StructureTreeRoot formContext = null;
    /**
     * First page of the range, one-based; isInPageRange subtracts one before comparing.
     */
    private int pageStart = 0;
    private int pageCount = 0;
    /**
     * Passed to every new TaggedElement. It is read only while elements are created, so it must be
     * set before loadPages to take effect.
     */
    private int depth = 0;

    /**
     * Walks the dictionary's linked entries and uses the first entry whose token hash matches and
     * whose name equals either type name. It returns 1 or 2 for those names and 0 when none match.
     * Callers treat 0 as a nested structure element and nonzero as page content. The matched value
     * must be a NameToken or the cast fails.
     */
    private int findTypeKind(DictionaryObject
            dictionary) {
        final int kindNone =
                0;
        final int kindContentStream =
                1;
        final int kindObjectStream =
                2;

        // the dictionary entries form a linked list
        ObjectNode entry =
                dictionary.getFirstEntry();
        while (entry != null) {
            if (entry.getToken().getHash() == 5479461) {
                if (((NameToken) entry.getValue()).getName().equals(typeNames[0])) {
                    return kindContentStream;
                }
                if (((NameToken) entry.getValue()).getName().equals(typeNames[1])) {
                    return kindObjectStream;
                }
            }
            entry = entry.getNext();
        }
        return kindNone;
    }

    /**
     * Scans the dictionary for four entries by token hash: a reference, one that is hidden from
     * output, a presence flag for compression, and an integer object number. Any of these may be
     * absent, and objectNumber then stays -1.
     */
    private void addTypedNodes(DictionaryObject dictionary,
                               int contentType,
                               TaggedElement element,
                               int order) {

        boolean compressed =
                false;
        int objectNumber =
                -1;
        ReferenceObject referenceObject =
                null;

        for (ObjectNode entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
            switch (entry.getToken().getHash()) {
                case 1063:
                    referenceObject = (ReferenceObject)
                            entry.getValue();
                    break;
                case 63658:
                    // Hiding happens during the scan, even if no node is added afterwards.
                    entry.setVisible(false);
                    break;
                case 81197:
                    compressed = entry.getValue() != null;
                    break;
                case 3420740:
                    objectNumber = ((NumberObject)
                            entry.getValue()).getInt();
                    break;
            }
        }

        // Kind 1 builds a PageReferenceDrawable. With an explicit reference it targets that page
        // and first raises the page's max object number to objectNumber if larger. For example,
        // max 3 and objectNumber 5 sets max to 5.
        if (contentType == 1) {

            PageReferenceDrawable pageReferenceDrawable;

            if (referenceObject != null) {
                if (referenceObject.getTarget() != null && referenceObject.getTarget().getPage().getMaxObjectNumber() < objectNumber) {
                    referenceObject.getTarget().getPage().setMaxObjectNumber(objectNumber);
                }
                pageReferenceDrawable = new PageReferenceDrawable(referenceObject, dictionary);
                // A compressed drawable gets no number; otherwise it takes objectNumber, which is
                // -1 if the entry was missing.
                if (compressed == true) {
                    pageReferenceDrawable.setCompressed(true);
                } else {
                    pageReferenceDrawable.setNumber(objectNumber);
                }

                if (referenceObject.getTarget() != null && isInPageRange(referenceObject.getTarget().getPage().getObjectNumber())) {
                    element.addChild(pageReferenceDrawable);
                }
            } else {

                // Without its own reference the drawable falls back to the element's page
                // reference.
                pageReferenceDrawable = new PageReferenceDrawable(element.getPageReference(), dictionary);
                if (compressed == true) {
                    pageReferenceDrawable.setCompressed(true);
                } else {
                    pageReferenceDrawable.setNumber(objectNumber);
                }

                // When the element has no page reference either, the drawable is added without a
                // range check.
                if (element.getPageReference() != null) {
                    if (isInPageRange(element.getPageReference().getTarget().getPage().getObjectNumber())) {
                        element.addChild(pageReferenceDrawable);
                    }
                } else {
                    element.addChild(pageReferenceDrawable);
                }
            }
            // The position is set even when the drawable was not added to the element.
            pageReferenceDrawable.setPosition(order);
            return;
        }

        // Kind 2 builds a PageReferenceObject the same way. It has no number or compression flag,
        // and it is added only when a page can be found and lies within the range.
        if (contentType == 2) {
            PageReferenceObject pageReferenceObject;

            if (referenceObject != null) {
                pageReferenceObject = new PageReferenceObject(referenceObject, dictionary);
                if (referenceObject.getTarget() != null) {
                    if (referenceObject.getTarget().getPage() != null) {

                        if (isInPageRange(referenceObject.getTarget().getPage().getObjectNumber())) {
                            element.addChild(pageReferenceObject);
                        }
                    }
                }

            } else {

                pageReferenceObject = new PageReferenceObject(element.getPageReference(), dictionary);


                if (element.getPageReference() != null) {
                    if (isInPageRange(element.getPageReference().getTarget().getPage().getObjectNumber())) {
                        element.addChild(pageReferenceObject);
                    }
                }


            }
            pageReferenceObject.setPosition(order);
        }

    }

    /**
     * Attaches a kid that is not a structure element to element at the given order. A number
     * becomes a drawable for the element's own page. A typed dictionary, direct or referenced,
     * goes to addTypedNodes, and a kind-0 dictionary adds nothing. Any other value, including
     * null, adds a null child.
     */
    private void addChildNodes(TaggedElement element,
                               PdfObject object,
                               int order) {

        if (object != null && object.getType() ==
                com.dravomex.dynamicpdf.merger.ObjectType.NUMBEROBJECT) {

            // A number whose element has no resolvable page is dropped.
            if (element.getPageReference() == null || element.getPageReference().getTarget() == null || element.getPageReference().getTarget().getPage() == null) {
                return;
            }
            // Keeps the page's highest marked-content number. For example, max 4 and number 7 sets
            // max to 7, even if the range check below then discards the drawable.
            if (element.getPageReference().getTarget().getPage().getMaxObjectNumber() < ((NumberObject)
                    object).getInt()) {
                element.getPageReference().getTarget().getPage().setMaxObjectNumber(((NumberObject)
                        object).getInt());
            }
            PageReferenceDrawable pageReferenceDrawable = new PageReferenceDrawable(element.getPageReference(), object);
            pageReferenceDrawable.setNumber(((NumberObject)
                    object).getInt());

            if (!isInPageRange(element.getPageReference().getTarget().getPage().getObjectNumber())) {
                return;
            }
            element.addChild(pageReferenceDrawable);
            pageReferenceDrawable.setPosition(order);
            return;
        }

        if (object != null && object.getType() ==
                com.dravomex.dynamicpdf.merger.ObjectType.DICTIONARYOBJECT) {

            if (findTypeKind((DictionaryObject)
                    object) ==
                    1) {
                addTypedNodes((DictionaryObject)
                        object, 1, element, order);
            } else {
                if (findTypeKind((DictionaryObject)
                        object) ==
                        2) {
                    addTypedNodes((DictionaryObject)
                            object, 2, element, order);
                }
            }
            return;
        }

        if (object != null && object.getType() ==
                com.dravomex.dynamicpdf.merger.ObjectType.REFERENCEOBJECT) {
            DictionaryObject dictionaryObject = (DictionaryObject)
                    object.resolve(source);
            if (findTypeKind(dictionaryObject) ==
                    1) {
                addTypedNodes(dictionaryObject, 1, element, order);
            } else {
                if (findTypeKind(dictionaryObject) ==
                        2) {
                    addTypedNodes(dictionaryObject, 2, element, order);
                }
            }
            return;
        }

        // Other kid types keep their slot as a null child.
        element.addChild((Object) null);
    }

    /**
     * pageNumber is zero-based against a one-based pageStart. For example, pageStart 3 and
     * pageCount 2 accept 2 and 3 only.
     */
    private boolean isInPageRange(int pageNumber) {
        return pageNumber >= this.pageStart - 1 && pageNumber <
                this.pageStart - 1 + this.pageCount;
    }

    /**
     * Iterates over a list that grows as it goes. A kid that resolves to a kind-0 dictionary
     * becomes a new TaggedElement at index nodeCount, so it is expanded later in the same loop.
     * The loop ends when a pass appends nothing more. Other kids are attached through
     * addChildNodes with order 0, except array items, which use their index.
     */
    private void expandChildNodes() {
        PdfArray childArray = null;

        for (int i = 0; nodeCount > i; i++) {
            PdfObject object = ((TaggedElement) strElementList[i]).getValueObject();

            if (object != null && object.getType() ==
                    com.dravomex.dynamicpdf.merger.ObjectType.REFERENCEOBJECT) {
                if (object.resolve(source).getType() ==
                        com.dravomex.dynamicpdf.merger.ObjectType.DICTIONARYOBJECT) {
                    if (findTypeKind((DictionaryObject)
                            object.resolve(source)) < 1) {
                        // The child records the element at i as its parent and the structure-root
                        // indices for the reference's object number.
                        TaggedElement childElement = new TaggedElement((DictionaryObject)
                                object.resolve(source), source, this.depth);
                        childElement.parseEntries(((TaggedElement) strElementList[i]),
                                formContext.findElementIndices(((ReferenceObject)
                                        object).getObjectNumber()),
                                this.pageStart, this.pageCount, formContext);
                        super.set(this.nodeCount++,
                                childElement);
                        childElement.setOrder2(0);
                    } else {
                        addChildNodes(((TaggedElement) strElementList[i]), object, 0);
                    }

                } else if (object.resolve(source).getType() ==
                        com.dravomex.dynamicpdf.merger.ObjectType.ARRAYOBJECT) {
                    // An array is only noted here; the block below walks referenced and direct
                    // arrays alike.
                    childArray = (PdfArray)
                            object.resolve(source);
                } else {
                    addChildNodes(((TaggedElement) strElementList[i]), object, 0);
                }
            } else if (object != null && object.getType() ==
                    com.dravomex.dynamicpdf.merger.ObjectType.ARRAYOBJECT) {
                childArray = (PdfArray)
                        object.resolve(source);
            } else {
                addChildNodes(((TaggedElement) strElementList[i]), object, 0);
            }

            // childArray is reset to null when the walk ends, so the next element does not walk
            // the same array again.
            if (childArray != null) {
                for (int j = 0; ; ) {
                    if (j >= childArray.size()) {
                        childArray =
                                null;
                        break;
                    }
                    if (childArray.getItem(j).getType() ==
                            com.dravomex.dynamicpdf.merger.ObjectType.DICTIONARYOBJECT) {
                        if (findTypeKind((DictionaryObject)
                                childArray.getItem(j)) < 1) {
                            TaggedElement childElement = new TaggedElement((DictionaryObject)
                                    childArray.getItem(j), source, this.depth);
                            // A direct dictionary has no object number of its own, so the parent's
                            // reference number is used when the value was a reference, and -1
                            // otherwise.
                            childElement.parseEntries(((TaggedElement) strElementList[i]),
                                    formContext.findElementIndices(object.getType() ==
                                            com.dravomex.dynamicpdf.merger.ObjectType.REFERENCEOBJECT ? ((ReferenceObject)
                                            object).getObjectNumber() : -1),
                                    this.pageStart, this.pageCount, formContext);
                            super.set(this.nodeCount++,
                                    childElement);
                            // Records the array index j, so children keep their position within
                            // the kids array.
                            childElement.setOrder2(j);
                        } else {
                            addChildNodes(((TaggedElement) strElementList[i]), childArray.getItem(j), j);
                        }
                    } else if (childArray.getItem(j).getType() == com.dravomex.dynamicpdf.merger.ObjectType.REFERENCEOBJECT &&
                            childArray.getItem(j).resolve(source).getType() == com.dravomex.dynamicpdf.merger.ObjectType.DICTIONARYOBJECT) {
                        if (findTypeKind((DictionaryObject) childArray.getItem(j).resolve(source)) < 1) {
                            TaggedElement childElement = new TaggedElement((DictionaryObject) childArray.getItem(j).resolve(source), source, this.depth);
                            childElement.parseEntries((TaggedElement) strElementList[i], formContext.findElementIndices(((ReferenceObject) childArray.getItem(j)).getObjectNumber()), this.pageStart, this.pageCount, formContext);
                            super.set(this.nodeCount++, childElement);
                            childElement.setOrder2(j);
                        } else {
                            addChildNodes(((TaggedElement) strElementList[i]), childArray.getItem(j), j);
                        }
                    } else {
                        addChildNodes(((TaggedElement) strElementList[i]),
                                childArray.getItem(j), j);
                    }
                    j++;
                }
            }
        }
    }

    /**
     * Replaces each character by XOR with a five-entry key cycled by index, and returns the
     * interned string.
     */
    private static String toCharBuffer(char[] buffer) {
        int length =
                buffer.length;
        for (int i = 0; length > i; i++) {
            char ch =
                    buffer[i];
            int interimVal;
            switch (i % 5) {
                case 0:
                    interimVal = 21;
                    break;
                case 1:
                    interimVal = 49;
                    break;
                case 2:
                    interimVal = 49;
                    break;
                case 3:
                    interimVal = 50;
                    break;
                default:
                    interimVal = 71;
                    break;
            }
            buffer[i] = (char) (interimVal ^ ch);
        }
        return (new String(buffer)).intern();
    }

    /**
     * Only a one-character string gets this pre-XOR; typeNames passes each literal through this
     * overload and then the char[] one.
     */
    private static char[] toCharBuffer(String string) {
        char[] buffer = string.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= 71;
        }
        return buffer;
    }

    /**
     * Stores the shared state and builds the top-level elements before expanding them. nodeCount
     * is not reset, so a second call appends after the elements already stored.
     */
    public void loadPages(PdfObject kidsValue,
                          ContentSource contentSource,
                          StructureTreeRoot formContext,
                          int pageStart,
                          int pageCount) {
        PdfArray kidsArray = null;

        this.source =
                contentSource;
        this.formContext =
                formContext;
        this.pageStart =
                pageStart;
        this.pageCount =
                pageCount;

        if (kidsValue.getType() ==
                com.dravomex.dynamicpdf.merger.ObjectType.REFERENCEOBJECT) {
            // A referenced kid that resolves to a dictionary is a single root element; one that
            // resolves to an array is walked below like a direct array.
            PdfObject object = kidsValue.resolve(contentSource);
            if (object.getType() ==
                    com.dravomex.dynamicpdf.merger.ObjectType.DICTIONARYOBJECT) {
                TaggedElement element = new TaggedElement((DictionaryObject)
                        object, contentSource, this.depth);
                element.parseEntries(null,
                        formContext.
                                findElementIndices(((ReferenceObject)
                                        kidsValue).getObjectNumber()),
                        pageStart,
                        pageCount,
                        formContext);
                // processMarker runs only for top-level elements, not for the children that
                // expandChildNodes creates.
                element.processMarker();
                super.set(this.nodeCount++, element);
            } else {
                if (object instanceof PdfArray) {
                    kidsArray = (PdfArray)
                            kidsValue.resolve(contentSource);
                }
            }
        } else {
            if (kidsValue.getType() ==
                    com.dravomex.dynamicpdf.merger.ObjectType.ARRAYOBJECT) {
                kidsArray = (PdfArray)
                        kidsValue;
            }
        }

        if (kidsArray != null) {
            for (int i = 0; i < kidsArray.size(); i++) {
                // Only array items that are references to dictionaries become elements; direct
                // dictionaries and other values at the top level are skipped.
                if (kidsArray.getItem(i).getType() ==
                        com.dravomex.dynamicpdf.merger.ObjectType.REFERENCEOBJECT &&
                        ((ReferenceObject)
                                kidsArray.getItem(i)).resolve(contentSource).getType() ==
                                com.dravomex.dynamicpdf.merger.ObjectType.DICTIONARYOBJECT) {
                    TaggedElement element = new TaggedElement((DictionaryObject)
                            ((ReferenceObject) kidsArray.getItem(i)).resolve(contentSource),
                            contentSource,
                            this.depth);
                    element.parseEntries(null,
                            formContext.
                                    findElementIndices(((ReferenceObject)
                                            kidsArray.getItem(i)).
                                            getObjectNumber()),
                            pageStart,
                            pageCount,
                            formContext);
                    element.processMarker();
                    super.set(this.nodeCount++, element);
                    // The item's index in the kids array becomes its order.
                    element.setOrder2(i);
                }
            }
        }
        // Expansion needs every top-level element stored first, because it walks the list from
        // index 0 up to the growing nodeCount.
        expandChildNodes();
    }

    /**
     * Affects only elements created after the call.
     */
    public void setDepth(int value) {
        this.depth = value;
    }

    public int getDepth() {
        return this.depth;
    }
}
