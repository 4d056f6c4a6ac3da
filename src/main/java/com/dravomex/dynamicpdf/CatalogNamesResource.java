/*
 * Writes a catalog names dictionary as one indirect object, with one entry per part that is
 * present, so null constructor arguments are simply left out.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryObject;

class CatalogNamesResource extends Resource {
  private static byte[] javaScriptKey = {74, 97, 118, 97, 83, 99, 114, 105, 112, 116};
  private static byte[] embeddedFilesKey = {69, 109, 98, 101, 100, 100, 101, 100, 70, 105, 108, 101, 115};
  private DocumentJavaScriptList javaScript;
  private DictionaryObject entries;
  private EmbeddedFileList embeddedFiles;
  
  CatalogNamesResource(DocumentJavaScriptList documentJavaScript, DictionaryObject entries, EmbeddedFileList embeddedFiles) {
    this.javaScript = documentJavaScript;
    this.entries = entries;
    this.embeddedFiles = embeddedFiles;
  }

  @Override
  public void draw(DocumentWriter writer) {
    // Entries go in a fixed order: the script list under javaScriptKey, the embedded file list
    // under embeddedFilesKey, then the entries of the merged DictionaryObject.
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    
    if (this.javaScript != null) {
      writer.writeName(CatalogNamesResource.javaScriptKey);
      // The list is written as a reference to an object of its own through writeReferenceUnique,
      // not inline.
      writer.writeReferenceUnique(this.javaScript);
    }

    if (this.embeddedFiles != null) {
      writer.writeName(CatalogNamesResource.embeddedFilesKey);
      writer.writeReferenceUnique(this.embeddedFiles);
    }
    
    if (this.entries != null) {
       // The merged entries are added inside the dictionary this method opened and closes itself.
       this.entries.drawEntries(writer);
    }
    
    writer.writeDictionaryClose();
    writer.writeEndObject();
  }  
}
