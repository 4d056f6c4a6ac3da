/*
 * Writes a merged DictionaryObject as its own indirect object, with the dictionary drawing its own
 * content between the begin and end markers.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryObject;

class DictionaryResource extends Resource {
  private DictionaryObject page;
  
  DictionaryResource(DictionaryObject page) {
    this.page = page;
  }

  @Override
  public void draw(DocumentWriter writer) {
    writer.writeBeginObject();
    this.page.draw(writer);
    writer.writeEndObject();
  }
}
