package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * The FormElement object is the abstract parent for all elements used as PDF AcroForm fields.
 */
public abstract class FormElement
  extends TaggablePageElement
{  
  public static int checkFlag;

  private String toolTip = null;
  private String mappingName = null;
  
  private String name;
  
  private float xPos;
  private float yPos;
  private float width;
  private float height;
  
  private boolean readOnly = false;
  private boolean visible = true;
  private boolean printable = true;
  
  private DeviceColor textColor = Grayscale.getBlack();
  
  
  // DeviceColor object representing the border color of the AcroForm field.
  private DeviceColor borderColor = null;
  
  private RgbColor backgroundColor = null;
  
  private BorderStyle borderStyle = null;
  private int rotate = 0;
  
  private AnnotationFlags displayMode = AnnotationFlags.PRINT;
  
  private boolean tagPending = true;
  
  
  protected FormElement(String name
      , float xPosition
      , float yPosition
      , float width
      , float height)
  {
    this.name = name;
    this.xPos = xPosition;
    this.yPos = yPosition;
    this.width = width;
    this.height = height;
    super.setRequiredLicenseLevel(3);
  }

  /**
   * Returns the element kind code.
   * @return 64
   */
  @Override
  public byte getKind()
  {
    return 64;
  }
  
  
  public void write(PageWriter writer)
  {
    
  }

  void writeTagged(PageWriter page
      , Resource resource )
  {
    if(page.getDocument().getTag() == null)
    { // Document is not tagged.
      return; 
    }
    if(this.getTag() == null 
        || tagPending )
    {
      super.setTag(new StructureElement(TagType.getForm(), true));
      ( (StructureElement) this.getTag() ).setOrder( this.getTagOrder() );
    }
    if( this.visible )
    {
      ( (StructureElement) this.getTag() ).writeElementWithResource(page, this, resource);
    }
  }
  
  
  
  AnnotationFlags getAnnotationFlags()
  {
    if
    ( 
        visible
        && printable
    )
    {
      displayMode = AnnotationFlags.PRINT;
    }
    else if
    ( 
        visible == false
        && printable == false
    )
    {
      displayMode = AnnotationFlags.HIDDEN;
    }
    else if
    (
        visible == false
        && printable
    )
    {
      displayMode = new AnnotationFlags(36); // 36 = 4 + 32
    }
    else 
    {
      displayMode = AnnotationFlags.NONE;
    }
    
    return displayMode;
  }
  
  //##################################################################################################################
  // PROPERTY GETTERS AND SETTERS
  //##################################################################################################################

/**
 * Retrieves the background color of the AcroForm field.
 * @return
 */
public RgbColor getBackgroundColor()
{
    return backgroundColor;
}

/**
 * Retrieves the border color of the AcroForm field.
 * @return
 */
public DeviceColor getBorderColor()
{
    return borderColor;
}

/**
     * Retrieves the BorderStyle object of the AcroForm field.
     * @return
     */
public BorderStyle getBorderStyle()
{
    return borderStyle;
}


/**
 * Retrieves the height in PDF points of the AcroForm field.
 * @return
 */
public float getHeight()
{
    return height;
}

/**
 * retrieves the mapping name.
 * @return
 */
public String getMappingName()
{
    return mappingName;
}

/**
 * Retrieves the name property.
 * @return
 */
public String getName()
{
    return name;
}

/**
 * Retrieves the specified output information for the AcroForm field.
 * 
 * @return FormFieldOutput
 */
public FormFieldOutput getOutput()
{
	return super.getFormFieldOutput();
}

/**
 * Retrieves the rotation in degrees of the AcroForm field.
 * @return
 */
public int getRotate()
{
    return rotate;
}

/**
 * Retrieves the DeviceColor object representing the text color of the AcroForm field.
 * @return
 */
public DeviceColor getTextColor()
{
    return textColor;
}

/**
 * Retrieves the toolTip.
 * The string to be displayed while mousing over the AcroForm field.
 * @return
 */
public String getToolTip()
{
    return toolTip;
}

/**
 * Gets the width in PDF points of the AcroForm field.
 * @return
 */
public float getWidth()
{
    return width;
}

/**
 * Retrieves the x location of the AcroForm field.
 * The x coordinate is measured from the left of the page.
 * @return
 */
public float getX()
{
    return xPos;
}

/**
 * Retrieves the y location of the AcroForm field.
 * The y coordinate is measured from the top of the page.
 * @return
 */
public float getY()
{
    return yPos;
}

/**
     * Indicates whether the AcroForm field is printable.
     * If true, the field is printed with the pdf page.
     * @return
     */
public boolean isPrintable()
{
    return printable;
}

/**
 * Indicates whether the AcroForm field is readonly.
 * If true, the field cannot be filled in by the user.
 * @return
 */
public boolean isReadOnly()
{
    return readOnly;
}

/**
     * Indicates whether the AcroForm field is visible.
     * @return
     */
public boolean isVisible()
{
    return visible;
}

/**
 * Sets the background color of the AcroForm field.
 * @param value
 */
public void setBackgroundColor(RgbColor value)
{
    backgroundColor = value;
}

/**
 * Sets the border color of the AcroForm field.
 * @param value
 */
public void setBorderColor(DeviceColor value)
{
    borderColor = value;
    if (borderStyle == null)
    {
        borderStyle = BorderStyle.SOLID;
        borderStyle.setType(83);
    }
}

/**
 * Sets the BorderStyle object of the AcroForm field.
 * Specifies the style of the border for the AcroForm field.
 * @param value
 */
public void setBorderStyle(BorderStyle value)
{
    borderStyle = value;
    if (borderColor == null)
    {
        borderColor = Grayscale.getBlack();
    }
}

/**
     * Sets the height in PDF points of the AcroForm field.
     * @param value
     */
public void setHeight(float value)
{
    height = value;
}

/**
 * Sets the mapping name.
 * @param value
 */
public void setMappingName(String value)
{
    mappingName = value;
}

/**
 * Sets the name property.
 * @param value
 */
public void setName(String value)
{
    name = value;
}

/**
 * Sets the output information for the AcroForm field.
 * 
 * @param value
 */
public void setOutput(FormFieldOutput value)
{
	super.setFormFieldOutput(value);
}

/**
 * Sets the printable state of the AcroForm field.
 * If true, the field is printed with the pdf page.
 * @param value
 */
public void setPrintable(boolean value)
{
    printable = value;
}

/**
 * Sets the readonly state of the AcroForm field.
 * If true, the field cannot be filled in by the user.
 * @param value
 */
public void setReadOnly(boolean value)
{
    readOnly = value;
}

/**
 * Sets the rotation of the AcroForm field in degrees.
 * Value must be 0,90,180 or 270.
 * @param value
 */
public void setRotate(int value)
{
    switch (value)
    {
        case 0: //Do nothing, this is the good case
        case 90:
        case 180:
        case 270:
            break;
        default:
            throw new GeneratorException(messages[1]);
    }
    rotate = value;
}

@Override
public void setTag(Tag tag)
{
	if(tag != null)
	{
		if(tag.getTagType() == TagType.getMarkedContent())
		{
			throw new GeneratorException(messages[0]);
		}
	}
	super.setTag(tag);
	this.tagPending = false; // Tag is set by user, so it is no longer pending.
}

/**
 * Sets the color of the AcroForm field text.
 * @param value
 */
public void setTextColor(DeviceColor value)
{
	if(value != null)
	{
		this.textColor = value;
	}
}

/**
 * Sets the tooltip for the AcroForm field.
 * The string to be displayed while mousing over the AcroForm field.
 * @param value
 */
public void setToolTip(String value)
{
    toolTip = value;
}

/**
 * Sets the visibility of the AcroForm field.
 * @param value
 */
public void setVisible(boolean value)
{
    visible = value;
}

/**
 * Sets the width in PDF points of the AcroForm field.
 * @param value
 */
public void setWidth(float value)
{
	width = value;
}

/**
 * Sets the x coordinate of the AcroForm field.
 * 
 * @param value
 */
public void setX(float value)
{
    xPos = value;
}

/**
 * Sets the y coordinate of the AcroForm field.
 * 
 * @param value
 */
public void setY(float value)
{
    yPos = value;
}
  
  //##################################################################################################################
  // HELPER AND TRANSIENT THINGS
  //##################################################################################################################
  private static String[] messages = { 
	  					TXD(TX(""))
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
	      switch (i % 5)
	      {
	          case 0:
	              k = 33;
	              break;
	          case 1:
	              k = 13;
	              break;
	          case 2:
	              k = 52;
	              break;
	          case 3:
	              k = 42;
	              break;
	          default:
	              k = 30;
	              break;
	      }
	      chars[i] = (char)(c ^ k);
	  }
      String s = new String(chars);
      return s.intern();
	}
	
	// Converts the encoded text to chars, pre-masking single-char input.
	private static char[] TX(String str)
	{
		char[] chars = str.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 30;
		}
		return chars;
	}
}
