/*
 * Writes a merged DictionaryObject as an indirect object. It either copies the dictionary
 * unchanged or rewrites it entry by entry, depending on the security of the page's source document
 * and of the document being written. In the rewrite, references that pass a name test inside
 * nested dictionaries under entries with token hash 326 are reloaded from their source document.
 * They are then written as new objects through EncryptedStreamResource, and all other entries are
 * drawn as they are.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.EncryptedStreamResource;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectHolder;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

class SecuredObjectResource extends Resource {
   private DictionaryObject page;

   SecuredObjectResource(DictionaryObject page) {
      this.page = page;
   }

   @Override
   public void draw(DocumentWriter writer) {
      boolean flagged = Enums.enabled;

      // Plain path: the source document has no security, and the output is not using enabled AES.
      // The page is copied unchanged, and with Enums.enabled false the method ends here.
      if (this.page.getOwner().getDocument().getSecurity() == null && (writer.getDocument().getSecurity() == null || writer.getDocument().getSecurity().getEncryptionMethod() != EncryptionAlgorithm.AES || !writer.getDocument().getSecurity().isEnabled())) {
         writer.writeBeginObject();
         this.page.draw(writer);
         writer.writeEndObject();
         if (!flagged) {
            return;
         }
      }

      // Rewrite path: the source security reports usesCrypt, or the output uses enabled AES. A
      // source that has security without crypt, written to an output without enabled AES, matches
      // neither test and reaches the plain copy at the end.
      if (this.page.getOwner().getDocument().getSecurity() != null && this.page.getOwner().getDocument().getSecurity().usesCrypt() || writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionAlgorithm.AES && writer.getDocument().getSecurity().isEnabled()) {
         writer.writeBeginObject();
         writer.writeDictionaryOpen();
         ObjectNode objectNode = this.page.getFirstEntry();
         boolean check = !flagged;

         while (true) {
            if (check) {
               if (objectNode == null) {
                  writer.writeDictionaryClose();
                  writer.writeEndObject();
                  if (flagged) {
                     break;
                  }
                  return;
               }
               check = false;
               continue;
            }

            entry: {
               // An entry with hash 326 whose value is not a dictionary falls through to default
               // and is drawn unchanged, like any other entry.
               nested: switch (objectNode.getToken().getHash()) {
                  case 326:
                     if (objectNode.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
                        objectNode.getToken().draw(writer);
                        writer.writeDictionaryOpen();
                        ObjectNode objectNode2 = ((DictionaryObject) objectNode.getValue()).getFirstEntry();
                        boolean innerCheck = !flagged;

                        while (true) {
                           if (innerCheck) {
                              if (objectNode2 == null) {
                                 writer.writeDictionaryClose();
                                 if (flagged) {
                                    break nested;
                                 }
                                 break;
                              }
                              innerCheck = false;
                              continue;
                           }

                           // Only inner entries that pass this name test get their reference
                           // resolved; the others are drawn as they stand.
                           if (objectNode2.getToken().getName().equals("")) {
                              objectNode2.getToken().draw(writer);
                              if (objectNode2.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                                 ReferenceObject referenceObject = (ReferenceObject) objectNode2.getValue();
                                 // The reference is resolved in the document it came from. Its
                                 // object number is looked up in that document's object store and,
                                 // if found, loaded from that document's source.
                                 PdfObjectHolder pdfObjectHolder = referenceObject.getDocument().getObjectStore().getIndirectObject(referenceObject.getObjectNumber());
                                 if (pdfObjectHolder != null) {
                                    PdfObject pdfObject = pdfObjectHolder.loadObject(referenceObject.getDocument().getSource().getSourceObject());
                                    if (pdfObject.getType() == ObjectType.DICTIONARYOBJECT) {
                                       // A loaded dictionary is wrapped in a new
                                       // EncryptedStreamResource for this writer. It is written as
                                       // a reference to a separate object in place of the original
                                       // reference.
                                       writer.writeReferenceUnique(new EncryptedStreamResource((DictionaryObject) pdfObject, writer));
                                       if (flagged) {
                                          objectNode2.draw(writer);
                                       }
                                    }
                                 }
                              }
                           } else {
                              objectNode2.draw(writer);
                           }

                           objectNode2 = objectNode2.getNext();
                           innerCheck = true;
                        }
                        break entry;
                     }
                  default:
                     break;
               }

               objectNode.draw(writer);
            }

            // Advancing here covers both a rewritten 326 entry and entries drawn directly.
            objectNode = objectNode.getNext();
            check = true;
         }
      }

      // Reached when neither security test matched; the page is written as a plain copy.
      writer.writeBeginObject();
      this.page.draw(writer);
      writer.writeEndObject();
   }
}
