/*
 * Turns a CheckBox page element into a PDF check box field and widget annotation. The constructors
 * copy flags, tooltip and mapping name from the element and keep the element, whose styling the
 * overridden getters then pass through. drawDictionary writes the field entries. For a leaf node
 * only, it also writes the widget entries, the /MK characteristics, the default appearance and,
 * unless the form asks viewers to build appearances, four appearance streams. writeToPage
 * separately paints the on or off look straight into the page content, and getParentField groups
 * widgets that share a name under one parent field.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.CheckBoxAppearance;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class CheckBoxFormWidget extends CheckBoxField 
{
	/**
	 * The wrapped element; every style getter and most written values read from it, and
	 * setCheckBox can swap it later.
	 */
	private CheckBox checkBox;
	/**
	 * Created lazily by getParentField and reused by later calls.
	 */
	private FormField parentField = null;
	/**
	 * Origin handed to every CheckBoxAppearance this widget builds.
	 */
	private float originX = 0f;
	private float originY = 0f;
	/**
	 * Annotation rectangle in PDF units, written to /Rect in left, bottom, right, top order; only
	 * leaf widgets use it.
	 */
	private float rectTop;
	private float rectLeft;
	private float rectRight;
	private float rectBottom;
	/**
	 * Index of the page whose object the /P entry refers to.
	 */
	private int pageIndex;
	
	/**
	 * Leaves origin, rectangle and page index at their defaults. getParentField uses this
	 * constructor for the parent node, which is given a child at once, so drawDictionary never
	 * writes widget entries from those zero values.
	 */
	CheckBoxFormWidget(String name, CheckBox checkBox)
	{
		// Field flags come from the element; a null tooltip or mapping name leaves the inherited
		// default untouched.
		super(name, checkBox.getFlags());
		
		if (checkBox.getToolTip() != null)
			super.setAlternateName(checkBox.getToolTip());
		if (checkBox.getMappingName() != null)
			super.setMappingName(checkBox.getMappingName());

		this.checkBox = checkBox;
	}

	/**
	 * Takes the rectangle as bottom, left, right, top, unlike the order written to /Rect, so
	 * callers must match it by position.
	 */
	CheckBoxFormWidget(String name, CheckBox checkBox, float originX,
			float originY, float rectBottom, float rectLeft, float rectRight,
			float rectTop, int pageIndex) 
	{
		super(name, checkBox.getFlags());
		
		if (checkBox.getToolTip() != null)
			super.setAlternateName(checkBox.getToolTip());
		if (checkBox.getMappingName() != null)
			super.setMappingName(checkBox.getMappingName());

		this.checkBox = checkBox;
		this.originX = originX;
		this.originY = originY;
		this.rectTop = rectTop;
		this.rectLeft = rectLeft;
		this.rectRight = rectRight;
		this.rectBottom = rectBottom;
		this.pageIndex = pageIndex;
	}

	/**
	 * Draws and completes the stream, then registers it with the writer's resources and writes a
	 * reference to it at the current position. It must therefore be called right after the name
	 * key it belongs to.
	 */
	private void writeAppearanceStream(CheckBoxAppearance appearance,
			DocumentWriter documentWriter) 
	{
		appearance.drawContents();
		appearance.completeContents();
		documentWriter.writeReference(documentWriter.getResources().add(appearance));
	}
	
	/**
	 * Writes the /MK dictionary. Rotation is reduced modulo 360 and written only when positive:
	 * 450 becomes 90 and is written, while 360 gives 0 and -90 stays -90, so neither of those is
	 * written.
	 */
	private void writeAppearanceCharacteristics(DocumentWriter documentWriter) 
	{
		documentWriter.writeName(FormField.text_MK);
		documentWriter.writeDictionaryOpen();
		int rotate = checkBox.getRotate() % 360;
		if(rotate > 0)
		{
			documentWriter.writeName((byte)0x52);
			documentWriter.writeNumber(rotate);
		}
	
		// Border and background colours are optional, and each draws itself as an array.
		if (checkBox.getBorderColor() != null) 
		{
			documentWriter.writeName(FormField.text_BC);
			checkBox.getBorderColor().drawArray(documentWriter);
		}
	
		if (checkBox.getBackgroundColor() != null) 
		{
			documentWriter.writeName(FormField.text_BG);
			checkBox.getBackgroundColor().drawArray(documentWriter);
		}
	
		// The caption is the symbol's code as a single byte; a value above 255 keeps only its low
		// byte after the cast.
		documentWriter.writeName(ButtonField.text_CA);
		documentWriter.writeText(new byte[] { (byte) checkBox.getSymbol().getValue() });
		documentWriter.writeDictionaryClose();
	}
	
	/**
	 * Adds the element's font to the form's font resources before writing, so the font used in the
	 * default appearance is among them.
	 */
	private void writeDefaultAppearance(DocumentWriter writer) 
	{
		StringBuffer buf = new StringBuffer("/");
		getForm().getFontResources().addFont(checkBox.getFont());

		getForm().beginDefaultAppearance(writer);
		getForm().writeDefaultAppearance(writer, checkBox.getFont(), checkBox.getFontSize(),
				checkBox.getTextColor());

	}

	/**
	 * Builds /AP with two sub-dictionaries. Each holds an on stream under the export value and an
	 * off stream under the emptyName key. Then /AS names the state shown by default.
	 */
	private void writeAppearanceDictionary(DocumentWriter writer) 
	{
		// Spaces in the export value are replaced by spaceReplacement before the value is used as
		// a state key.
		String exportValue = checkBox.getExportValue().replaceAll(" ",
				spaceReplacement);

		// appearance states: 1 on, 2 off, 3 down on, 4 down off
		writer.writeName(FormField.text_AP);
		writer.writeDictionaryOpen();
		writer.writeName((byte) 0x4e);
		writer.writeDictionaryOpen();
		writer.writeName(exportValue);
		writeAppearanceStream(new CheckBoxAppearance(this, originX, originY,
				1, writer, writer.getPrimaryBuffer()), writer);
		writer.writeName(emptyName);
		writeAppearanceStream(new CheckBoxAppearance(this, originX, originY,
				2, writer, writer.getPrimaryBuffer()), writer);
		writer.writeDictionaryClose();
		writer.writeName((byte) 0x44);
		writer.writeDictionaryOpen();
		writer.writeName(exportValue);
		writeAppearanceStream(new CheckBoxAppearance(this, originX, originY,
				3, writer,
				writer.getPrimaryBuffer()), writer);
		writer.writeName(emptyName);
		writeAppearanceStream(new CheckBoxAppearance(this, originX, originY,
				4, writer,
				writer.getPrimaryBuffer()), writer);
		writer.writeDictionaryClose();
		writer.writeDictionaryClose();

		// The default state key is the raw export value when isDefaultOn holds, else the emptyName
		// key.
		if (isDefaultOn()) 
		{
			writer.writeName(FormField.text_AS);
			writer.writeName(checkBox.getExportValue());
		} 
		else 
		{
			writer.writeName(FormField.text_AS);
			writer.writeName(emptyName);
		}

	}

	/**
	 * XORs each char in place with one of five keys chosen by index modulo 5, cycling through the
	 * table for longer input, then returns the interned string.
	 */
	private static String decodeString(char[] x) 
	{
		for (int i = 0, len = x.length; len > i; i++) 
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 87;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 59;
					break;
			}
			x[i] ^= key;
		}
	
		return new String(x).intern();
	}

	/**
	 * Only a one-char input is changed, by XOR with a fixed constant; any other length is returned
	 * as its plain char array.
	 */
	private static char[] stringToChars(String in) 
	{
		char[] x = in.toCharArray();
		if (x.length == 1)
			x[0] ^= 0x3b;
	
		return x;
	}

	/**
	 * On the first call, creates a parent widget with the same name and element, adds it to
	 * fields, detaches this widget and adds it as the parent's child. Later calls skip all of that
	 * and return the same parent, so one widget never gets two parents.
	 */
	FormField getParentField(FormFieldList fields) 
	{
		if (parentField == null) 
		{
			parentField = new CheckBoxFormWidget(getName(), checkBox);
			fields.add(parentField);
			detach();
			((CheckBoxFormWidget) parentField).getChildFields().add(this);
		}

		return parentField;
	}

	/**
	 * When the element is visible, paints the widget into the page content, independent of the
	 * annotation. It uses state 1 if the element is checked by default and state 2 otherwise,
	 * drawn into the writer's auxiliary buffers.
	 */
	@Override
	public void writeToPage(PageWriter pageWriter) 
	{
		if (checkBox.isVisible()) 
		{
			CheckBoxAppearance appearance;
			DeflateBuffers buffers = pageWriter.getDocumentWriter().getAuxBuffer();
			
			if (checkBox.isDefaultChecked()) {
				appearance = new CheckBoxAppearance(this, originX, originY,
						1, pageWriter.getDocumentWriter(),
						buffers);
			} 
			else 
			{
				appearance = new CheckBoxAppearance(this, originX, originY,
						2, pageWriter.getDocumentWriter(),
						buffers);
			}
	
			appearance.drawContents();
			appearance.completeContents();
			// q and Q bracket the translations so they do not affect later page content.
			pageWriter.write_q_();
	
			// Moves the origin to the point at x and y plus height, converted by the page
			// dimensions into PDF coordinates.
			pageWriter.write_cm(1, 0, 0, 1, 
				pageWriter.getDimensions().getPdfX(checkBox.getX()),
				pageWriter.getDimensions().getPdfY(checkBox.getY() + checkBox.getHeight()));
			int rotate = checkBox.getRotate() % 360;
			// For quarter turns the content is shifted by width minus height: a 40 by 20 box at 90
			// or 270 degrees moves by -20 on y, and 180 gets no shift.
			if(rotate > 0)
			{
				if(rotate == 90 || rotate == 270)
				{
					pageWriter.write_cm(1, 0, 0, 1, 0f,
						-(checkBox.getWidth() - checkBox.getHeight()));
				}					
			}
			pageWriter.write_Do(appearance);
			pageWriter.write_Q();
		}
	}
	
	void setCheckBox(CheckBox checkBox) 
	{
		this.checkBox = checkBox;
	}
	
	void applyFlag(int flag)
	{
		this.setFlag(flag);
	}

	/**
	 * A null name keeps the current alternate name.
	 */
	void setAlternateNameIfPresent(String alternateName) 
	{
		if(alternateName != null)
			this.setAlternateName(alternateName);
		
	}
	
	/**
	 * Superclass entries are written first. /V and /DV then carry the export value, but only when
	 * the value is not inherited and isDefaultOn holds.
	 */
	@Override
	protected void drawDictionary(DocumentWriter documentWriter) 
	{
		super.drawDictionary(documentWriter);

		if(!inheritsValue())
		{
			if(isDefaultOn())
			{
				documentWriter.writeName((byte)0x56);
				documentWriter.writeName(checkBox.getExportValue());
				documentWriter.writeName(FormField.text_DV);
				documentWriter.writeName(checkBox.getExportValue());
			}
		}
	
		// Widget entries belong only to a leaf; a field with children is a pure parent and its
		// dictionary ends here.
		if (!hasChildFields()) 
		{
			documentWriter.writeName(Resource.text_Type);
			documentWriter.writeName(FormField.text_Annot);
			documentWriter.writeName(Resource.text_SubType);
			documentWriter.writeName(FormField.text_Widget);
		
			// Annotation flags are written under a one-byte key only when they are not NONE.
			if(checkBox.getAnnotationFlags() != AnnotationFlags.NONE)
			{
				documentWriter.writeName((byte)0x46);
				documentWriter.writeNumber(checkBox.getAnnotationFlags().getValue());
			}
			
			// Links the annotation to the page object at pageIndex.
			documentWriter.writeName((byte) 0x50);
			documentWriter.writeReferenceShallow(
				documentWriter.getPageObject(pageIndex));
			documentWriter.writeName(FormField.text_Rect);
			documentWriter.writeArrayOpen();
			documentWriter.writeNumber(rectLeft);
			documentWriter.writeNumber(rectBottom);
			documentWriter.writeNumber(rectRight);
			documentWriter.writeNumber(rectTop);
			documentWriter.writeArrayClose();
		
			if(checkBox.getBorderStyle() != null)
			{
				checkBox.getBorderStyle().draw(documentWriter);
			}
			writeAppearanceCharacteristics(documentWriter);
			writeDefaultAppearance(documentWriter);
		
			// When the form asks viewers to regenerate appearances, the four streams are not
			// written.
			if (!getForm().needsAppearances()) 
			{
				writeAppearanceDictionary(documentWriter);
			}
			
			// A structure reference is written only for a tagged document, a default index other
			// than -1 and a visible element.
			if(documentWriter.getDocument().getTag() != null 
				&& getDefaultIndex() != -1 && checkBox.isVisible())
			{
				getStructureElement().writeObjectReference(documentWriter, getDefaultIndex());					
			}
		}
	}
	
	/**
	 * These overrides pass the wrapped element's styling through, so code given this widget reads
	 * the element's current values, including after setCheckBox.
	 */
	@Override
	public RgbColor getBackgroundColor() 
	{
		return checkBox.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor() 
	{
		return checkBox.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle() 
	{
		return checkBox.getBorderStyle();
	}

	public CheckBox getCheckBox() 
	{
		return checkBox;
	}

	@Override
	public Font getFont() 
	{
		return checkBox.getFont();
	}

	@Override
	public float getFontSize() 
	{
		return checkBox.getFontSize();
	}

	@Override
	public int getRotate() 
	{
		return checkBox.getRotate();
	}

	@Override
	public DeviceColor getTextColor() 
	{
		return checkBox.getTextColor();
	}

	@Override
	public Symbol getSymbol() 
	{
		return checkBox.getSymbol();
	}

	/**
	 * A widget with no check box parent, or with its own name, is on exactly when its element is
	 * checked by default. Under a check box parent with an inherited name, the export values must
	 * also match: parent Yes and this Yes, checked, gives true; this No, checked, gives false.
	 */
	boolean isDefaultOn() 
	{
		if (getParent() instanceof CheckBoxFormWidget && inheritsName()) 
		{
			return ((CheckBoxFormWidget) getParent()).getCheckBox().getExportValue()
					.equals(checkBox.getExportValue())
					&& checkBox.isDefaultChecked();
		} 
		else 
		{
			return checkBox.isDefaultChecked();
		}
	}

	/**
	 * Built once at class load and used as the replacement for spaces in export values.
	 */
	private static String spaceReplacement = decodeString(stringToChars(""));

	/**
	 * Name key for the off states, 2 and 4, in /AP and for the off /AS.
	 */
	private static byte[] emptyName = {79, 102, 102};
}
