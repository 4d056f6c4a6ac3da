package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfDocumentWriter;
import com.dravomex.dynamicpdf.merger.Bookmark;
import com.dravomex.dynamicpdf.merger.MergedOutline;
import com.dravomex.dynamicpdf.merger.PdfOutline;
import com.dravomex.dynamicpdf.merger.PdfOutlineList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <code>PdfOutline</code> collection.
 */
public class OutlineList
{

  /**
   * Whether outlines were added to the collection.
   */
  private boolean outlinesAdded = false;

  /**
   * Actual collection.
   */
  private ArrayList outlines = new ArrayList();

  /**
   * Parent <code>Outline</code>.
   */
  private Outline parent = null;

  /**
   * The level this outline list is at.
   */
  private int level = 0;

  /**
   * Initializes a new instance of the <code>OutlineList</code> class with a
   * parent.
   * 
   * @param parent
   *          <code>Outline</code> parent.
   */
  OutlineList(Outline parent)
  {
    this.parent = parent;
  }

  /**
   * Add <code>Outline</code> to <code>OutlineList</code>.
   * 
   * @param outline
   *          <code>Outline</code>
   */
  private void addOutline(Outline outline)
  {
    this.outlinesAdded = true;
    outline.init(this, this.outlines.size());
    this.outlines.add(outline);
  }

  /**
   * Adds a merged <code>Outline</code> to <code>OutlineList</code>.
   * 
   * @param mergedOutline
   *          <code>MergedOutline</code>
   */
  private void addMergedOutline(MergedOutline mergedOutline)
  {
    mergedOutline.init(this, this.outlines.size());
    this.outlines.add(mergedOutline);
  }

  /**
   * Write <code>OutlineList</code> to Document.
   * 
   * @param dw
   *          <code>DocumentWriter</code>
   */
  public void writeTo(DocumentWriter dw)
  {
    for (int i = 0; i < this.outlines.size(); i++)
    {
      Outline olo = (Outline) this.outlines.get(i);

      olo.writeTo(dw);

    } // end loop

  }

  /**
   * Adjusts the entries of the outlines with the given writer.
   * 
   * @param dw
   *          PDF document writer.
   */
  public void adjustEntries(PdfDocumentWriter dw)
  {
    for (int i = 0; i < this.outlines.size(); i++)
    {
      Outline olo = (Outline) this.outlines.get(i);

      olo.adjustEntry(dw);

    } // end loop

  }

  /**
   * Sets level for <code>OutlineList</code>.
   * 
   * @param level
   *          Level to set this to.
   */
  public void setLevel(IntWrapper level)
  {
    this.level = level.value;

    for (int i = 0; i < this.outlines.size(); i++)
    {
      ((Outline) this.outlines.get(i)).assignNumber(level);
    } // end loop

  }

  /**
   * Returns whether outlines have been added.
   * 
   * @return True if outlines have been added, false otherwise.
   */
  boolean isOutlinesAdded()
  {
    return this.outlinesAdded;
  }

  /**
   * Adds a <code>PdfOutline</code> to the collection.
   * 
   * @param pdfOutline
   *          The <code>PdfOutline</code> to add.
   * @return The <code>Outline</code> added to the collection.
   * @see #add(Bookmark)
   */
  public Outline add(PdfOutline pdfOutline)
  {
    return add(pdfOutline, true);
  }

  /**
   * Adds a <code>PdfOutline</code> to the collection.
   * 
   * @param pdfOutline
   *          The <code>PdfOutline</code> to add.
   * @param recursive
   *          <code>true</code> if <code>PdfOutline</code> children are to be
   *          recursively added, <code>false</code> otherwise.
   * @return The <code>Outline</code> added to the collection.
   */
  public Outline add(PdfOutline pdfOutline, boolean recursive)
  {
    this.outlinesAdded = true;
    Bookmark bookmark = pdfOutline.getOutlineItem();
    MergedOutline outline = new MergedOutline(bookmark);
    addMergedOutline(outline);
    if (recursive)
    {
      if (bookmark.getFirstChild() != null)
      {
        outline.getChildOutlines().add(pdfOutline.getChildOutlines());
      }
    }
    return outline;
  }

  /**
   * Adds a new <code>Outline</code> to the collection.
   * 
   * @param title
   *          Title of <code>Outline</code>.
   * @return Added <code>Outline</code>.
   * @see #add(String,Action)
   */
  public Outline add(String title)
  {
    return add(title, null);
  }

  /**
   * Adds a new <code>Outline</code> to the collection.
   * 
   * @param title
   *          Title of <code>Outline</code>.
   * @param action
   *          <code>Action</code> of <code>Outline</code>.
   * @return Added <code>Outline</code>.
   */
  public Outline add(String title, Action action)
  {
    Outline ol = new Outline(title, action);
    this.addOutline(ol);
    return ol;
  }

  /**
   * Adds a collection of <code>PdfOutline</code> objects to the collection.
   * 
   * @param outlines
   *          The collection of <code>PdfOutline</code> objects to add.
   */
  public void add(PdfOutlineList outlines)
  {
    this.outlinesAdded = true;
    int i = 0;
    if (Enums.enabled || i < outlines.size())
    {
      do
      {
        add(outlines.getPdfOutline(i), true);
        i++;
      }
      while (i < outlines.size());
    }

  }

  /**
   * Adds <code>Bookmark</code>s to the collection.
   * 
   * @param bookmark
   *          The <code>Bookmark</code> to add.
   * @see #add(PdfOutline)
   */
  public void add(Bookmark bookmark)
  {
    MergedOutline outline = new MergedOutline(bookmark);
    addMergedOutline(outline);

    if (bookmark.getFirstChild() != null)
    {
      outline.getChildOutlines().add(bookmark.getFirstChild());
    }

    for (
      Bookmark siblingBookmark = bookmark.getNextSibling(); siblingBookmark != null; siblingBookmark = siblingBookmark
          .getNextSibling())
    {
      outline = new MergedOutline(siblingBookmark);
      addMergedOutline(outline);

      if (siblingBookmark.getFirstChild() != null)
      {
        outline.getChildOutlines().add(siblingBookmark.getFirstChild());
      }

    } // end loop

  }

  /**
   * Returns <code>Outline</code> level.
   * 
   * @return Nested level.
   */
  public int getLevel()
  {
    return this.level;
  }

  /**
   * Returns <code>Outline</code> descendant count.
   * 
   * @return Outline descendant count.
   */
  public int countOutlines()
  {
    int total = 0;

    for (int i = 0; i < this.outlines.size(); i++)
    {
      total += ((Outline) this.outlines.get(i)).getDescendantCount();
    } // end loop

    return total;
  }

  /**
   * Returns <code>Iterator</code> for <code>OutlineList</code>.
   * 
   * @return <code>Iterator</code> for <code>OutlineList</code>
   */
  public Iterator getEnumerator()
  {
    return outlines.iterator();
  }

  /**
   * Returns an <code>Outline</code> at the given index.
   * 
   * @param index
   *          Index to <code>Outline</code>.
   * @return <code>Outline</code> at the given index.
   */
  public Outline getOutline(int index)
  {
    return (Outline) this.outlines.get(index);
  }

  /**
   * Returns the number of <code>Outlines</code> in the collection.
   * 
   * @return Number of <code>Outlines</code> in the collection.
   */
  public int size()
  {
    return this.outlines.size();
  }

}
