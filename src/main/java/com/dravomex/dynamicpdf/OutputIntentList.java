package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.PdfArray;

import java.util.ArrayList;

/**
 * <code>OutputIntent</code> collection.
 */
public class OutputIntentList
{

  /**
   * Name key written before the output intent array.
   */
  private static byte[] outputIntentsKey = {79, 117, 116, 112, 117, 116, 73, 110, 116, 101, 110, 116, 115};

  /**
   * <code>OutputIntent</code> list.
   */
  private ArrayList outputIntents;

  /**
   * Whether or not this list has PDF/A as one of its outputIntents.
   */
  private boolean hasPdfA;

  /**
   * Initializes a new instance of an empty <code>OutputIntentList</code> class.
   */
  OutputIntentList()
  {
    this.outputIntents = null;
    this.hasPdfA = false;
  }

  /**
   * Initializes a new instance of <code>OutputIntentList</code> class with the
   * specified <code>PdfArray</code>.
   * 
   * @param contentSource
   *          The content source containing the PDF objects that have been read.
   * @param array
   *          The <code>PdfArray</code> entry of each <code>OutputIntent</code>.
   */
  OutputIntentList(ContentSource contentSource, PdfArray array)
  {
    int i = 0;
    this.outputIntents = null;
    this.hasPdfA = false;

    if (array.size() > 0)
    {
      this.outputIntents = new ArrayList();

      if (Enums.enabled || i < array.size())
      {
        do
        {
          this.outputIntents.add(
            new PdfOutputIntent(
              (DictionaryObject) array.getItem(i).resolve(contentSource)));
          i++;
        }
        while (i < array.size());
      } // end if

    } // end if

  }

  /**
   * If PDF/A is one of the <code>OutputIntent</code> values, the version will
   * indicate such.
   * 
   * @return 3 if a PDF/A output intent was added, otherwise 0.
   */
  int getPdfVersionFlag()
  {
    return this.hasPdfA ? 0x03 : 0x00;
  }

  /**
   * Writes the output intents to the document.
   * 
   * @param dw
   *          The document to write to.
   */
  void writeTo(DocumentWriter dw)
  {
    if (this.outputIntents != null)
    {
      dw.writeName(outputIntentsKey);
      dw.writeArrayOpen();

      int i = 0;
      if (Enums.enabled || i < this.outputIntents.size())
      {
        do
        {
          ((OutputIntent) this.getOutputIntent(i)).writeTo(dw);
          i++;
        }
        while (i < this.outputIntents.size());
      } // end if

      dw.writeArrayClose();
    } // end if

  }

  /**
   * Adds an <code>OutputIntent</code> to <code>OutputIntentList</code>.
   * 
   * @param outputIntent
   *          <code>OutputIntent</code> to add.
   */
  public void add(OutputIntent outputIntent)
  {
    if (outputIntent.getVersion() == OutputIntentVersion.PDF_A)
    {
      this.hasPdfA = true;
    }

    if (this.outputIntents == null)
    {
      this.outputIntents = new ArrayList();
    }

    this.outputIntents.add(outputIntent);
  }

  /**
   * Returns the <code>OutputIntent</code> at the given index.
   * 
   * @param index
   *          Index of <code>OutputIntent</code>.
   * @return OutputIntent in collection.
   */
  public OutputIntent getOutputIntent(int index)
  {
    return (OutputIntent) this.outputIntents.get(index);
  }

  /**
   * Returns size of <code>OutputIntentList</code>.
   * 
   * @return Size of <code>OutputIntentList</code>.
   */
  public int size()
  {
    return this.outputIntents == null ? 0 : this.outputIntents.size();
  }

}
