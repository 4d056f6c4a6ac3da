/*
 * Places a list-box AcroForm field on a page by turning its position and size into a widget and
 * filing it in the document's form-field tree. The name is split into path segments. The leading
 * segments select a FormFieldList through getFormFieldsByPath, and the last segment names the
 * field inside it. When a ListBoxFormField of that name already exists, this box becomes a
 * nameless widget under it, so several boxes share one field; a field of another type under that
 * name raises GeneratorException. write prepares the widget for page output, while draw also files
 * it in the tree, registers it as a page annotation and tags it.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class ListBox 
  extends ChoiceField
{

  /**
   * When true, getFlags adds bit 1<<21 (2097152), the multi-select field flag.
   */
  private boolean multiselect = false;
  /**
   * Cached flag bits. A value of 0 means not yet built, so getFlags rebuilds them on every call
   * until at least one bit is set.
   */
  private int flags = 0;
  
  public ListBox(String name
      , float xPos
      , float yPos
      , float width
      , float height)
  {
    super(name, xPos, yPos, width, height);
  }
  
  /**
   * Builds a fresh widget on each call from the field's page-space rectangle, converted through
   * the writer's page dimensions.
   */
  private ListBoxFormField createWidget(String name, PageWriter writer)
  {
    float pdfY = writer.getPage().getDimensions().getPdfY(this.getY());
    float pdfX = writer.getPage().getDimensions().getPdfX(this.getX());
    float llx;
    float lly;
    float urx;
    float ury;
    // A 90 or 270 degree rotation swaps the roles of width and height. At scale 1, a 100 by 20 box
    // at x=10 converts x 110 unrotated but x 30 rotated.
    if
    (
           this.getRotate() % 360 == 90
        || this.getRotate() % 360 == 270
    )
    {
      llx = writer.getDimensions().convertX(this.getX() + this.getHeight());
      lly = writer.getDimensions().convertY(this.getY() + this.getWidth());
      urx = this.getWidth() * writer.getDimensions().getScaleY();
      ury = this.getHeight() * writer.getDimensions().getScaleX();
    }
    else
    {
      llx = writer.getDimensions().convertX(this.getX() + this.getWidth());
      lly = writer.getDimensions().convertY(this.getY() + this.getHeight());
      urx = this.getWidth() * writer.getDimensions().getScaleX();
      ury = this.getHeight() * writer.getDimensions().getScaleY();
    }
    
    // Arguments are passed in this order: the two scaled sizes, the converted origin with y before
    // x, the two converted far-edge values, then the page number.
    ListBoxFormField widget = new ListBoxFormField
    (
        name
        , this
        , urx
        , ury
        , pdfY
        , pdfX
        , llx
        , lly
        , writer.getPageNumber()
    );
    
    return widget;
  }
  

  //##################################################################################################################
  // OVERRIDES
  //##################################################################################################################
  @Override
  public void write(PageWriter writer)
  {
    // When the separator from messages is empty, the whole name is used as a single segment;
    // otherwise the name is split on it.
    String[] names = (messages[0].length() == 0 ? new String[] {getName()} : getName().split(messages[0]));
    String name = names[names.length - 1];
    // Only the leading segments locate the list; the last segment is looked up inside it as the
    // field name.
    FormFieldList fieldList = writer.getDocument().getFormFieldsByPath(names, names.length - 1);
    ListBoxFormField widget = createWidget(name, writer);
    FormField existingField = fieldList.getFormField(name);
    if(existingField != null)
    {
      if(existingField instanceof ListBoxFormField)
      {
        // This is the first repeat of the name. The stored field is removed, and this box is bound
        // to the child that createChildField returns.
        if(existingField.hasChildFields() == false)
        { // Hasn't created a child yet! Do that now.
          fieldList.remove(existingField);
          
          ListBoxFormField parent = (ListBoxFormField)existingField;
          ListBoxFormField child = (ListBoxFormField) parent.createChildField(fieldList);
          child.setListBox(this);
          // Clearing the name makes the widget a nameless kid of the shared field instead of a
          // second field with the same name.
          widget.setName("");
          widget.prepareWritePage(writer);
          return;
        }
        ListBoxFormField container = (ListBoxFormField)existingField;
        container.setListBox(this);
        widget.setName("");
        widget.prepareWritePage(writer);
        return;
      }
      // The name is already held by a field that is not a list box.
      throw new GeneratorException(messages[1]);
    }
    // No field of this name exists yet, so the widget is prepared as a standalone field.
    widget.prepareWritePage(writer);
  }
  
  @Override
  public void draw(PageWriter writer)
  {
    
    String[] names = (messages[2].length() == 0 ? new String[] {getName()} : getName().split(messages[2]));
    String name = names[names.length - 1];
    FormFieldList fieldList = writer.getDocument().getFormFieldsByPath(names, names.length - 1);
    
    ListBoxFormField widget = createWidget(name, writer);
    
    FormField existingField = fieldList.getFormField(name);
    if(existingField != null)
    {
      if(existingField instanceof ListBoxFormField)
      {
        if(existingField.hasChildFields() == false)
        { // Hasn't created a child yet! Do that now.
          fieldList.remove(existingField);
          
          ListBoxFormField parent = (ListBoxFormField)existingField;
          ListBoxFormField child = (ListBoxFormField) parent.createChildField(fieldList);
          child.setListBox(this);
          widget.setName("");
          // The new widget is attached under the child created above rather than added to
          // fieldList.
          child.getChildFields().add(widget);
        }
        else
        {
          ListBoxFormField container = (ListBoxFormField)existingField;
          container.setListBox(this);
          widget.setName("");
          container.getChildFields().add(widget);
        }
      }
      else
      {
        throw new GeneratorException(messages[1]);
      }
    }
    else
    {
      // No field of this name exists yet, so the widget itself becomes the named field in the
      // list.
      fieldList.add(widget);
    }
    

    widget.setOutput(super.getOutput());
    writer.getAnnotations().add(widget);
    // writeTagged returns at once for an untagged document, builds a Form structure element unless
    // the user set a tag, and writes it only while visible.
    this.writeTagged(writer, widget);
    widget.setStructureElement((StructureElement) getTag());
  }
  
  /**
   * Bits are combined with XOR. On a zero start each bit is set at most once, so XOR acts as OR.
   * For example, multiselect plus read-only gives 2097152 ^ 1 = 2097153.
   */
  int getFlags()
  {
    if(flags == 0)
    {
      if(this.multiselect)
      {
        flags ^= 1<<21;
      }
      if(this.isNoExport())
      {
        flags ^= 1<<2;
      }
      if(this.isReadOnly())
      {
        flags ^= 1<<0;
      }
    }
    return flags;
    
  }
  
  //##################################################################################################################
  // PROPERTY GETTERS AND SETTERS
  //##################################################################################################################

  
	/**
	 * Getter method for multiselect
	 */
	public boolean isMultiselect()
	{
  	return multiselect;
	}
	
	/**
	 * Setter method for multiselect.
	 * @param multiselect
	 */
	public void setMultiselect(boolean multiselect)
	{
  	this.multiselect = multiselect;
	}

  //##################################################################################################################
  // HELPER AND TRANSITIONAL
  //##################################################################################################################
  private static String[] messages = { 
                TXD(TX(""))
              , TXD(TX(""))
              , TXD(TX(""))
              };

	// Decodes a string with a rotating five-value XOR key.
	private static String TXD( char[] chars )
	{
		int length = chars.length;
		for (int i = 0; length > i; ++i)
	  {
	      char c = chars[i];
	      int k;
	      // The key repeats every five characters. For example, index 7 uses 7 % 5 = 2, which
	      // gives key 40.
	      switch (i % 5)
	      {
	          case 0:
	              k = 104;
	              break;
	          case 1:
	              k = 39;
	              break;
	          case 2:
	              k = 40;
	              break;
	          case 3:
	              k = 68;
	              break;
	          default:
	              k = 88;
	              break;
	      }
	      chars[i] = (char)(c ^ k);
	  }
      String s = new String(chars);
      // Interning makes equal decoded texts share one String instance.
      return s.intern();
	}
	
	// Converts the encoded text to chars, pre-masking single-char input.
	private static char[] TX(String str)
	{
		char[] chars = str.toCharArray();
		// A one-character input is XORed here with 88 and again with 104 at index 0 in TXD, a net
		// XOR of 48.
		if( chars.length == 1 )
		{
			chars[0] ^= 88;
		}
		return chars;
	}
	
}
