/*
 * Turns a RadioButton page element into a PDF radio button field and widget annotation, much like
 * the check box widget. The constructors take flags from the element's computeFlags, along with
 * its tooltip and mapping name. drawDictionary writes /V and /DV when this button is on by
 * default, the widget entries and four on and off appearance streams for leaf nodes, and a
 * structure reference for any node of a tagged document. Font and size for the default appearance
 * come from the element's symbol font and border width. writeToPage paints the on or off look into
 * the page content, and getParentField puts buttons that share a name under one parent.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.RadioButtonAppearance;

public class RadioButtonFormWidget extends RadioButtonField 
{
	/**
	 * Computed at class load; replaces spaces in the export value when that value is used as a
	 * state key.
	 */
	private static String spaceReplacement = decodeString(stringToChars(""));
	/**
	 * Name key for the off states, 2 and 4, in /AP and for the off /AS.
	 */
	private static byte[] emptyName = {79, 102, 102};
    
	/**
	 * Wrapped element supplying flags, export value and styling; setRadioButton can swap it.
	 */
	private RadioButton radioButton;
	private FormField parentField = null;
	private float originX = 0f;
	private float originY = 0f;
	/**
	 * Annotation rectangle in PDF units, written to /Rect only by leaf widgets.
	 */
	private float rectTop;
	private float rectLeft;
	private float rectRight;
	private float rectBottom;
	/**
	 * Page whose object the /P entry refers to.
	 */
	private int pageIndex;

	/**
	 * Used by getParentField for the parent node. Its rectangle and page index stay zero and are
	 * never written, because the node gets a child at once.
	 */
	RadioButtonFormWidget(String name, RadioButton radioButton)
	{
		super(name, radioButton.computeFlags());
		
		if (radioButton.getToolTip() != null)
			super.setAlternateName(radioButton.getToolTip());
		if (radioButton.getMappingName() != null)
			super.setMappingName(radioButton.getMappingName());

		this.radioButton = radioButton;
	}

	/**
	 * Rectangle arguments are bottom, left, right, top, not the left, bottom, right, top order of
	 * /Rect.
	 */
	RadioButtonFormWidget(String name, RadioButton radioButton, float originX, float originY, float rectBottom, float rectLeft, float rectRight, float rectTop, int pageIndex) 
	{
		super(name, radioButton.computeFlags());
		
		if (radioButton.getToolTip() != null)
			super.setAlternateName(radioButton.getToolTip());
		if (radioButton.getMappingName() != null)
			super.setMappingName(radioButton.getMappingName());

		this.radioButton = radioButton;
		this.originX = originX;
		this.originY = originY;
		this.rectTop = rectTop;
		this.rectLeft = rectLeft;
		this.rectRight = rectRight;
		this.rectBottom = rectBottom;
		this.pageIndex = pageIndex;
	}
	
	/**
	 * Draws and completes the stream, registers it with the writer's resources and writes its
	 * reference, so it must follow the name key it fills.
	 */
	private void writeAppearanceStream(RadioButtonAppearance appearance,
			DocumentWriter documentWriter) 
	{
		appearance.drawContents();
		appearance.completeContents();
		documentWriter.writeReference(documentWriter.getResources().add(appearance));
	}
	
	/**
	 * The symbol font is added to the form's font resources and then written with the border width
	 * as the size argument, matching getFontSize.
	 */
	private void writeDefaultAppearance(DocumentWriter writer) 
	{
		getForm().getFontResources().addFont(radioButton.getSymbolFont());

		getForm().beginDefaultAppearance(writer);
		getForm().writeDefaultAppearance(writer, radioButton.getSymbolFont(), radioButton.getBorderWidth(),
				radioButton.getTextColor());
	}
	
	/**
	 * Writes /MK: rotation only when positive after modulo 360, optional border and background
	 * colours, and the symbol code as a one-byte caption.
	 */
	private void writeAppearanceCharacteristics(DocumentWriter documentWriter) 
	{
		documentWriter.writeName(FormField.text_MK);
		documentWriter.writeDictionaryOpen();
		int rotate = radioButton.getRotate() % 360;
		if(rotate > 0)
		{
			documentWriter.writeName((byte)0x52);
			documentWriter.writeNumber(rotate);
		}
	
		if (radioButton.getBorderColor() != null) 
		{
			documentWriter.writeName(FormField.text_BC);
			radioButton.getBorderColor().drawArray(documentWriter);
		}
	
		if (radioButton.getBackgroundColor() != null) 
		{
			documentWriter.writeName(FormField.text_BG);
			radioButton.getBackgroundColor().drawArray(documentWriter);
		}
	
		documentWriter.writeName(ButtonField.text_CA);
		documentWriter.writeText(new byte[] { 
			(byte)radioButton.getSymbol().getValue() });
		documentWriter.writeDictionaryClose();
	}
	
	/**
	 * Builds /AP with two sub-dictionaries, each mapping the space-replaced export value to an on
	 * stream and emptyName to an off stream, then writes /AS with the default state.
	 */
	private void writeAppearanceDictionary(DocumentWriter writer)
	{
		String exportValue = radioButton.getExportValue().replaceAll(" ", spaceReplacement);

		// appearance states: 1 on, 2 off, 3 down on, 4 down off
		writer.writeName(FormField.text_AP);
		writer.writeDictionaryOpen();
		
		writer.writeName((byte)0x4e);
			writer.writeDictionaryOpen();
			writer.writeName(exportValue);
				writeAppearanceStream(
					new RadioButtonAppearance(this, originX, originY,
						1, writer, writer.getPrimaryBuffer()), writer);
			writer.writeName(emptyName);
				writeAppearanceStream(
					new RadioButtonAppearance(this, originX, originY,
						2, writer, writer.getPrimaryBuffer()), writer
					);
			writer.writeDictionaryClose();

		writer.writeName((byte)0x44);
			writer.writeDictionaryOpen();
		
			writer.writeName(exportValue);
				writeAppearanceStream(new RadioButtonAppearance(this, originX, originY,
						3, writer, writer.getPrimaryBuffer()), writer);
		
			writer.writeName(emptyName);
				writeAppearanceStream(new RadioButtonAppearance(this, originX, originY,
						4, writer, writer.getPrimaryBuffer()), writer);
			writer.writeDictionaryClose();
		
		writer.writeDictionaryClose();

		// isDefaultOn picks between the export value and the off key.
		if (isDefaultOn()) 
		{
			writer.writeName(FormField.text_AS);
			writer.writeName(radioButton.getExportValue());
		} 
		else 
		{
			writer.writeName(FormField.text_AS);
			writer.writeName(emptyName);
		}		
	}
	
	/**
	 * Without a radio parent whose name it inherits, the element's own default decides. Otherwise
	 * the ternary reduces to: export values equal and the parent's element checked by default, and
	 * this button's own check is not consulted. For example, parent A checked and this A gives
	 * true, while this B gives false.
	 */
	private boolean isDefaultOn()
	{
		if (getParent() instanceof RadioButtonFormWidget && inheritsName()) 
		{
			boolean expSame = ((RadioButtonFormWidget) getParent()).getRadioButton().getExportValue().equals(radioButton.getExportValue());
			return expSame ? expSame && ((RadioButtonFormWidget) getParent()).getRadioButton().isDefaultChecked() : (!expSame || !radioButton.isDefaultChecked() ? false : true);			
		} 
		else 
		{
			return radioButton.isDefaultChecked();
		}
	}	
	
	/**
	 * XORs each char in place with a key from a five-entry table chosen by index modulo 5, then
	 * interns the result.
	 */
	private static String decodeString(char[] x) 
	{
		for (int i = 0, len = x.length; len > i; i++) 
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 14;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 41;
					break;
			}
			x[0 + i] ^= key;
		}
	
		return (new String(x)).intern();
	}

	/**
	 * Changes only a one-char input, by XOR with a fixed constant; other lengths pass through as
	 * plain chars.
	 */
	private static char[] stringToChars(String in) 
	{
		char[] x = in.toCharArray();
		if (x.length == 1) 
			x[0 + 0] ^= 0x29;

		return x;
	}
	
	/**
	 * The first call creates and registers a parent with the same name and element, detaches this
	 * button and adds it as the parent's child. Later calls return that parent.
	 */
	FormField getParentField(FormFieldList fields) 
	{
		if (parentField == null) 
		{
			parentField = new RadioButtonFormWidget(getName(), radioButton);
			fields.add(parentField);
			detach();
			parentField.getChildFields().add(this);
		}

		return parentField;
	}

	/**
	 * When the element is visible, paints state 1 for a default-checked element and state 2
	 * otherwise into the page content, using the auxiliary buffers.
	 */
	@Override
	public void writeToPage(PageWriter pageWriter) 
	{
		if (radioButton.isVisible()) 
		{
			RadioButtonAppearance appearance;
			DeflateBuffers buffers = pageWriter.getDocumentWriter().getAuxBuffer();
			
			if (radioButton.isDefaultChecked()) {
				appearance = new RadioButtonAppearance(this, originX, originY,
						1, pageWriter.getDocumentWriter(),
						buffers);
			} 
			else 
			{
				appearance = new RadioButtonAppearance(this, originX, originY,
						2, pageWriter.getDocumentWriter(),
						buffers);
			}
	
			appearance.drawContents();
			appearance.completeContents();
			// q and Q confine the translations to this drawing.
			pageWriter.write_q_();
	
			// The origin goes to x and y plus height, converted to PDF coordinates.
			pageWriter.write_cm(1, 0, 0, 1, 
				pageWriter.getDimensions().getPdfX(radioButton.getX()),
				pageWriter.getDimensions().getPdfY(radioButton.getY() + radioButton.getHeight()));
			
			int rotate = radioButton.getRotate() % 360;
			// Quarter turns shift the content by width minus height: 30 by 30 gives no shift, and
			// 50 by 30 gives -20 on y.
			if(rotate > 0)
			{
				if(rotate == 90 || rotate == 270)
				{
					pageWriter.write_cm(1, 0, 0, 1, 0f,
						-(radioButton.getWidth() - radioButton.getHeight()));
				}					
			}	
			pageWriter.write_Do(appearance);
			pageWriter.write_Q();
		}
	}
	
	/**
	 * Replaces the element that the getters and writers read from.
	 */
	void setRadioButton(RadioButton radioButton)
	{
		this.radioButton = radioButton;
	}
	
	/**
	 * Sets the given field flag through the inherited setFlag.
	 */
	void applyFlag(int flag)
	{
		this.setFlag(flag);
	}
	
	
	/**
	 * A null name leaves the current alternate name in place.
	 */
	void setAlternateNameIfPresent(String alternateName) 
	{
		if(alternateName != null)
			this.setAlternateName(alternateName);
		
	}
	
	@Override
	protected void drawDictionary(DocumentWriter documentWriter) 
	{
		super.drawDictionary(documentWriter);

		// /V and /DV carry the export value only when the value is not inherited and isDefaultOn
		// holds.
		if(!inheritsValue())
		{
			if(isDefaultOn())
			{
				documentWriter.writeName((byte)0x56);
				documentWriter.writeName(radioButton.getExportValue());
				documentWriter.writeName(FormField.text_DV);
				documentWriter.writeName(radioButton.getExportValue());
			}
		}
	
		// Widget entries, /MK, default appearance and streams are written only for a leaf.
		if (!hasChildFields()) 
		{
			documentWriter.writeName(Resource.text_Type);
			documentWriter.writeName(FormField.text_Annot);
			documentWriter.writeName(Resource.text_SubType);
			documentWriter.writeName(FormField.text_Widget);
		
			if(radioButton.getAnnotationFlags() != AnnotationFlags.NONE)
			{
				documentWriter.writeName((byte)0x46);
				documentWriter.writeNumber(radioButton.getAnnotationFlags().getValue());
			}
			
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
		
			if(radioButton.getBorderColor() != null)
			{
				radioButton.getBorderStyle().draw(documentWriter);
			}

			writeAppearanceCharacteristics(documentWriter);
			writeDefaultAppearance(documentWriter);
		
			// Streams are omitted when the form asks viewers to build appearances.
			if (!getForm().needsAppearances()) 
			{
				writeAppearanceDictionary(documentWriter);
			}			
		}
		// This check sits outside the leaf block, so a parent node of a tagged document can write
		// a structure reference too.
		if(documentWriter.getDocument().getTag() != null 
			&& getDefaultIndex() != -1 && radioButton.isVisible())
		{
			getStructureElement().writeObjectReference(documentWriter, getDefaultIndex());					
		}														
	}
	
	/**
	 * These overrides pass the element's styling through; getFont and getFontSize return the
	 * symbol font and the border width.
	 */
	@Override
	public RgbColor getBackgroundColor() 
	{
		return radioButton.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor() 
	{
		return radioButton.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle() 
	{
		return radioButton.getBorderStyle();
	}

	@Override
	public Font getFont() 
	{
		return radioButton.getSymbolFont();
	}

	@Override
	public float getFontSize() 
	{
		return radioButton.getBorderWidth();
	}

	public RadioButton getRadioButton() 
	{
		return radioButton;
	}

	@Override
	public int getRotate() 
	{
		return radioButton.getRotate();
	}

	@Override
	public DeviceColor getTextColor() 
	{
		return radioButton.getTextColor();
	}

	@Override
	public Symbol getSymbol() 
	{
		return radioButton.getSymbol();
	}
}
