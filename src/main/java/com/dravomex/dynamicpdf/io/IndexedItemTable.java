package com.dravomex.dynamicpdf.io;

/**
 * A growable table of <code>PdfIndirectObject</code> instances indexed by
 * object number.
 * 
 * 
 * @see PdfIndirectObject
 */
public class IndexedItemTable {
  private PdfIndirectObject[] items;
  private int count = 0;

  /**
   * Instantiate a new object table.
   * 
   * @param count
   *               The expected number of objects, used to size the
   *               initial table.
   */
  IndexedItemTable(int count) {
    items = new PdfIndirectObject[count * 4 + 10];
  }

  /**
   * Quick sorts the given range of objects into ascending order.
   * 
   * @param items
   *               The items to be sorted.
   */
  private void sortRange(PdfIndirectObject[] items, int minimum, int maximum) {
    if (maximum > minimum) {
      PdfIndirectObject item = items[(minimum + maximum) / 2];
      int m = maximum;
      int n = minimum;

      while (n <= m) {
        while (items[n].precedes(item)
            && n < maximum) {
          n++;
        } // while

        while (item.precedes(items[m]) && m > minimum) {
          m--;
        } // while

        if (n <= m) {
          PdfIndirectObject iTemp = items[n];
          items[n] = items[m];
          items[m] = iTemp;
          n++;
          m--;
        } // if
      } // while

      if (minimum < m) {
        sortRange(items, minimum, m);
      } // if

      if (n < maximum) {
        sortRange(items, n, maximum);
      } // if
    } // if
  } // sortRange(PdfIndirectObject[], int, int)

  /**
   * Gets the total number of items in the table.
   * 
   * @return Returns the count.
   */
  int size() {
    return count;
  }

  /**
   * Gets the indexed item in the table.
   * 
   * @param index
   *               The 0-base index of the item
   * 
   * @return Returns the item
   */
  public PdfIndirectObject get(int index) {
    return items[index];
  }

  public PdfIndirectObject getObject(int index) {
    return get(index);
  }

  public PdfIndirectObject getEntry(int index) {
    return get(index);
  }

  /**
   * Returns a Document Context created from a sorted copy of the table's
   * items.
   * 
   * @param outputFile
   *               The writer passed to the document context.
   * @return A Document Context wrapping a sorted copy of items
   */
  DocumentContext sortedCopy(PdfDocumentWriter outputFile) {
    PdfIndirectObject[] localItems = new PdfIndirectObject[count];

    System.arraycopy(items, 0, localItems, 0, count);
    sortRange(localItems, 0, count - 1);

    return new DocumentContext(outputFile, localItems);
  } // sortedCopy(PdfDocumentWriter)

  /**
   * Finds or creates the object at the given index, growing the table as
   * needed.
   * 
   * @param index
   *               The zero-based index of the object in the table.
   * @return The object at the given index
   * @see PdfIndirectObject
   */
  PdfIndirectObject getOrCreate(int index) {
    if (index >= count) {
      count = index + 1;
    }

    if (index >= items.length) {
      int tobe = items.length * 2;

      if (PdfIndirectObject.skipChecks || index >= tobe) {
        do {
          tobe *= 2;
        } while (index >= tobe);
      }
      PdfIndirectObject[] newIItems = new PdfIndirectObject[tobe];

      System.arraycopy(items, 0, newIItems, 0, items.length);
      items = newIItems;
    }

    if (items[index] == null) {
      items[index] = new PdfIndirectObject(index);
    } // if

    return items[index];
  } // getOrCreate(int)
} // IndexedItemTable
