/*
 * Copies selected entries of a parsed dictionary into a new indirect object. The constructor walks
 * the dictionary's entries and picks values by NameToken hash: four references, one array, and
 * whether a type key appears. Unknown keys are ignored, and a repeated key keeps its last value.
 * draw then writes the kept entries back in a fixed order between begin-object and end-object
 * markers.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class FormFieldResource extends Resource
{
    private PdfObjectHolder indirectObject;
    private ReferenceObject nameRef;
    private ReferenceObject titleRef;
    private ReferenceObject valueRef;
    private ReferenceObject parentRef;
    private PdfArray rectArray;
    private DictionaryObject dictionary;
    boolean hasType;
    private static byte[] typeValue;
    
    public FormFieldResource(final ContentSource contentSource, final DictionaryObject dictionary, final PdfObjectHolder indirectObject) {
        this.indirectObject = null;
        this.nameRef = null;
        this.titleRef = null;
        this.valueRef = null;
        this.parentRef = null;
        this.rectArray = null;
        this.hasType = false;
        this.dictionary = dictionary;
        this.indirectObject = indirectObject;
        // Keys are matched by NameToken.getHash, so each case value is a hash of a key's bytes;
        // the casts assume the matched value is a reference or an array, and any other class
        // throws ClassCastException here.
        for (ObjectNode objectNode = dictionary.getFirstEntry(); objectNode != null; objectNode = objectNode.getNext()) {
            switch (objectNode.getToken().getHash()) {
                case 14: {
                    this.nameRef = (ReferenceObject)objectNode.getValue();
                    break;
                }
                case 16: {
                    this.parentRef = (ReferenceObject)objectNode.getValue();
                    break;
                }
                case 18: {
                    this.rectArray = (PdfArray)objectNode.getValue();
                    break;
                }
                case 20: {
                    this.titleRef = (ReferenceObject)objectNode.getValue();
                    break;
                }
                case 22: {
                    this.valueRef = (ReferenceObject)objectNode.getValue();
                    break;
                }
                case 5479461: {
                    this.hasType = true;
                    break;
                }
            }
        }
    }
    
    @Override
    public void draw(final DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        // The type entry is written only when the source dictionary had one.
        if (this.hasType) {
            documentWriter.writeName(Resource.text_Type);
            documentWriter.writeName(FormFieldResource.typeValue);
        }
        // nameRef, parentRef, rectArray and valueRef are written without null checks, so each must
        // have been found in the dictionary; only titleRef may be absent.
        documentWriter.writeName((byte)78);
        this.nameRef.writeTo(documentWriter);
        documentWriter.writeName((byte)80);
        this.parentRef.writeTo(documentWriter);
        documentWriter.writeName((byte)82);
        this.rectArray.draw(documentWriter);
        if (this.titleRef != null) {
            documentWriter.writeName((byte)84);
            this.titleRef.writeTo(documentWriter);
        }
        documentWriter.writeName((byte)86);
        this.valueRef.writeTo(documentWriter);
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }
    
    PdfObjectHolder getOwnerObject() {
        return this.indirectObject;
    }
    
    static {
        FormFieldResource.typeValue = new byte[0];
    }
}
