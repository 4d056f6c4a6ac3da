package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryObject;

class CatalogNamesResource extends Resource {
  private static byte[] javaScriptKey = {};
  private static byte[] embeddedFilesKey = {};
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
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    
    if (this.javaScript != null) {
      writer.writeName(CatalogNamesResource.javaScriptKey);
      writer.writeReferenceUnique(this.javaScript);
    }

    if (this.embeddedFiles != null) {
      writer.writeName(CatalogNamesResource.embeddedFilesKey);
      writer.writeReferenceUnique(this.embeddedFiles);
    }
    
    if (this.entries != null) {
       this.entries.drawEntries(writer);
    }
    
    writer.writeDictionaryClose();
    writer.writeEndObject();
  }  
}
