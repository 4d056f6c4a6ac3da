/*
 * Places one radio button on a page and joins it to a radio group in the document's form-field
 * tree. Buttons that share a name become nameless widgets under one group field. The first repeat
 * removes the stored field and takes the group from getParentField, and later repeats reuse the
 * stored field. Each repeat passes its flags and tooltip to the group, and when defaultChecked is
 * set it also passes itself as the selected button. write prepares the widget for page output,
 * whereas draw also files it in the tree, registers it as a page annotation and tags it.
 * computeFlags builds and caches the field flag bits from required, noExport, radiosInUnison and
 * the read-only state.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class RadioButton 
  extends FormElement
{
  /**
   * Adds bit 1<<1 (2) in computeFlags.
   */
  private boolean required = false;
  /**
   * Adds bit 1<<2 (4) in computeFlags.
   */
  private boolean noExport = false;
  /**
   * When true, the repeat branches hand this button to the group through setRadioButton.
   */
  private boolean defaultChecked = false;
  /**
   * Adds bit 1<<25 (33554432) in computeFlags.
   */
  private boolean radiosInUnison = false;
  
  /**
   * Holds the first decoded messages2 entry until setExportValue replaces it.
   */
  private String exportValue = messages2[0];
  
  /**
   * Cached result of computeFlags. While it is 0 the bits are rebuilt on each call; once non-zero,
   * later changes to the settings no longer affect it.
   */
  private int flags = 0;
  private Symbol symbol = Symbol.CIRCLE;

  public RadioButton(String name
      , float xPos
      , float yPos
      , float width
      , float height)
  {
    super(name, xPos, yPos, width, height);
  }
  
  /**
   * Takes the origin from writer.getDimensions() and builds a new widget on every call.
   */
  private RadioButtonFormWidget createWidget(String name, PageWriter writer)
  {
    float pdfY = writer.getDimensions().getPdfY(this.getY());
    float pdfX = writer.getDimensions().getPdfX(this.getX());
    float llx;
    float lly;
    float urx;
    float ury;
    
    // For 90 or 270 degrees, height is added to x and width to y, and the scale factors are
    // swapped, so the rectangle follows the rotated box.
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
    
    RadioButtonFormWidget widget = new RadioButtonFormWidget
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
    // The name is split into path segments unless the separator from messages2 is empty, in which
    // case the whole name is one segment.
    String[] names = (messages2[3].length() == 0 ? new String[] {getName()} : getName().split(messages2[3]));
    String name = names[names.length - 1];
    FormFieldList fieldList = writer.getDocument().getFormFieldsByPath(names, names.length - 1);
    
    RadioButtonFormWidget widget = createWidget(name, writer);
    
    FormField existingField = fieldList.getFormField(name);
    if(existingField != null)
    {
      if(existingField instanceof RadioButtonFormWidget)
      {
        if(existingField.hasChildFields() == false)
        { // Hasn't created a child yet! Do that now.
          fieldList.remove(existingField);
          RadioButtonFormWidget parent = (RadioButtonFormWidget)existingField;
          // The reference now points at the group returned by getParentField, so the flags,
          // tooltip and checked state below go to that group rather than to the removed field.
          parent = (RadioButtonFormWidget) parent.getParentField(fieldList);
          parent.applyFlag(this.flags);
          parent.setAlternateNameIfPresent(this.getToolTip());
          // Only a button marked defaultChecked is handed to the group, so among several checked
          // buttons the last one processed is the one set.
          if(this.defaultChecked)
          {
            parent.setRadioButton(this);
          }
          // The widget loses its name so it appears only as a kid of the group field.
          widget.setName("");
          widget.prepareWritePage(writer);
          return;
        }
        RadioButtonFormWidget container = (RadioButtonFormWidget)existingField;
        container.applyFlag(this.flags);
        container.setAlternateNameIfPresent(this.getToolTip());
        if(this.defaultChecked)
        {
          container.setRadioButton(this);
        }
        widget.setName("");
        widget.prepareWritePage(writer);
        return;
      }
      // The name is already used by a field that is not a radio button.
      throw new GeneratorException(messages2[1]);
    }
    else
    {
      // First use of this name, so the widget stands alone as the field.
      widget.prepareWritePage(writer);
    }
  }
  
  
  @Override
  public void draw(PageWriter writer)
  {
    String[] names = (messages2[2].length() == 0 ? new String[] {getName()} : getName().split(messages2[2]));
    String name = names[names.length - 1];
    FormFieldList fieldList = writer.getDocument().getFormFieldsByPath(names, names.length - 1);
    RadioButtonFormWidget widget = createWidget(name, writer);
    FormField existingField = fieldList.getFormField(name);
    if(existingField != null)
    {
      if(existingField instanceof RadioButtonFormWidget)
      {
        if(existingField.hasChildFields() == false)
        { // Hasn't created a child yet! Do that now.
          fieldList.remove(existingField);
          RadioButtonFormWidget parent = (RadioButtonFormWidget)existingField;
          parent = (RadioButtonFormWidget) parent.getParentField(fieldList);
          // computeFlags is called here, so the cache is filled before the group receives the
          // bits.
          parent.applyFlag(computeFlags());
          parent.setAlternateNameIfPresent(this.getToolTip());
          if(this.defaultChecked)
          {
            parent.setRadioButton(this);
          }
          widget.setName("");
          // The widget joins the group obtained from getParentField.
          parent.getChildFields().add(widget);
        }
        else
        {
          RadioButtonFormWidget container = (RadioButtonFormWidget)existingField;
          container.applyFlag(computeFlags());
          container.setAlternateNameIfPresent(this.getToolTip());
          if(this.defaultChecked)
          {
            container.setRadioButton(this);
          }
          widget.setName("");
          container.getChildFields().add(widget);
        }
      }
      else
      {
        throw new GeneratorException(messages2[1]);
      }
    }
    else
    {
      // No group exists yet, so this widget is stored as the named field and later buttons with
      // the same name attach to it.
      fieldList.add(widget);
    }

    widget.setOutput(this.getOutput());
    
    writer.getAnnotations().add(widget);
    // Tags are written only for a tagged document and a visible button, and are created as Form
    // elements unless the user supplied one.
    writeTagged(writer, widget);
    widget.setStructureElement((StructureElement) this.getTag());
  }
  
  /**
   * Example: required and read-only give 49152 ^ 2 ^ 1 = 49155. Adding radiosInUnison gives
   * 33603587.
   */
  int computeFlags()
  {
    if(flags == 0)
    {
      // Shift binds tighter than XOR, so this is (1<<15) ^ (1<<14) = 49152, the radio and
      // no-toggle-to-off field bits that every radio button carries.
      int result = 1 << 15 ^ 1 << 14;
      if(this.required)
      {
        result ^= 1 << 1;
      }
      if(this.noExport)
      {
        result ^= 1 << 2;
      }
      if(this.radiosInUnison)
      {
        result ^= 1 << 25;
      }
      if( this.isReadOnly() )
      {
        result ^= 1;
      }
      flags = result;
    }
    return flags;
  }
  

  


  
  /**
   * Returns ZapfDingbats whatever the symbol setting is, so the symbol's glyph is taken from that
   * font.
   */
  Font getSymbolFont()
  {
    return Font.getZapfDingbats();
  }
  
  //##################################################################################################################
  // PROPERTY GETTERS AND SETTERS
  //##################################################################################################################

    
  /**
   * GETTER method for the exportValue property.
   * @return
   */
  public String getExportValue()
  {
    return exportValue;
  }
  

  /**
   * GETTER method for the symbol property.
   * 
   * @return
   */
  public Symbol getSymbol()
  {
      return symbol;
  }
  
  float getBorderWidth()
  { // Always 0
    return 0;
  }
  
  
  /**
   * Getter method for the defaultChecked property
   */
  public boolean isDefaultChecked(){
  	return defaultChecked;
  }

  /**
   * Getter method for the noExport property.
   * @return
   */
  public boolean isNoExport()
  {
    return noExport;
  }

  /**
   * Getter method for the radiosInUnison property.
   * @return
   */
  public boolean isRadiosInUnison()
  {
    return radiosInUnison;
  }

  /**
   * Getter method for the required property.
   * @return
   */
  public boolean isRequired()
  {
    return required;
  }

  /**
   * Setter method for the defaultChecked property.
   * 
   * @param value
   */
  public void setDefaultChecked(boolean value){
  	defaultChecked = value;
  }

  /**
   * Setter method for the exportValue property.
   * @param value
   */
  public void setExportValue(String value)
  {
    exportValue = value;
  }


  /**
   * Setter method for the noExport property.
   * @param value
   */
  public void setNoExport(boolean value)
  {
    // The change reaches computeFlags only while its cache is still 0.
    noExport = value;
  }

  /**
   * Setter method for the radiosInUnison property.
   * @param value
   */
  public void setRadiosInUnison(boolean value)
  {
    radiosInUnison = value;
  }


  /**
   * Setter method for the required property.
   * @param value
   */
  public void setRequired(boolean value)
  {
    required = value;
  }


  /**
   * Setter method for the symbol property.
   * 
   * @param value
   */
  public void setSymbol(Symbol value)
  {
      symbol = value;
  }
  
  //##################################################################################################################
  // HELPER AND TRANSITIONAL
  //##################################################################################################################
  private static String[] messages2 = { 
	  TXD(TX(""))
	  , TXD(TX(""))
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
	      // The key cycles every five characters. For example, index 6 uses 6 % 5 = 1, which gives
	      // key 41.
	      switch (i % 5)
	      {
	          case 0:
	              k = 10;
	              break;
	          case 1:
	              k = 41;
	              break;
	          case 2:
	              k = 77;
	              break;
	          case 3:
	              k = 45;
	              break;
	          default:
	              k = 32;
	              break;
	      }
	      chars[i] = (char)(c ^ k);
	  }
      String s = new String(chars);
      // Interning lets equal decoded texts share one String instance.
      return s.intern();
	}
	
	// Converts the encoded text to chars, pre-masking single-char input.
	private static char[] TX(String str)
	{
		char[] chars = str.toCharArray();
		// A one-character input is XORed with 32 here and then with 10 at index 0 in TXD, a net
		// XOR of 42.
		if( chars.length == 1 )
		{
			chars[0] ^= 32;
		}
		return chars;
	}
}
