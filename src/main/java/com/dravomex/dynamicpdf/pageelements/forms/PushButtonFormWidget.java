/*
 * Turns a Button page element into a PDF push button field and widget annotation.
 * createAppearanceStreams builds a normal stream and, for the push highlight mode, a down stream
 * and optionally a rollover stream. It keeps them in fields that writeAppearanceDictionary later
 * references, so it has to run before drawDictionary when appearances are written. drawDictionary
 * adds the widget entries for leaf nodes, including action, highlight mode, /MK captions and
 * default appearance. writeToPage separately paints the normal look into the page content, and
 * getParentField groups widgets that share a name under one parent.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.PushButtonAppearance;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;

public class PushButtonFormWidget extends ButtonField 
{
	/**
	 * The wrapped element that supplies flags, labels, behavior and styling.
	 */
	private Button button;
	private FormField parentField = null;
	private float originX = 0f;
	private float originY = 0f;
	/**
	 * Set by createAppearanceStreams; the down and rollover streams stay null unless their
	 * conditions hold there.
	 */
	private PushButtonAppearance normalAppearance = null;
	private PushButtonAppearance downAppearance = null;
	private PushButtonAppearance rolloverAppearance = null;
	/**
	 * Annotation rectangle in PDF units; only leaf widgets write it to /Rect.
	 */
	private float rectTop;
	private float rectLeft;
	private float rectRight;
	private float rectBottom;
	private int pageIndex;

	/**
	 * Used by getParentField for the parent node, which receives a child at once, so its zero
	 * rectangle and page index are never written.
	 */
	PushButtonFormWidget(String name, Button button)
	{
		super(name, button.getFlags());
		
		if (button.getToolTip() != null)
			super.setAlternateName(button.getToolTip());
		if (button.getMappingName() != null)
			super.setMappingName(button.getMappingName());

		this.button = button;
	}
	
	/**
	 * Rectangle arguments come as bottom, left, right, top, unlike the left, bottom, right, top
	 * order of /Rect.
	 */
	PushButtonFormWidget(String name, Button button, float originX, float originY, float rectBottom, float rectLeft, float rectRight, float rectTop, int pageIndex)
	{
		super(name, button.getFlags());
		
		if (button.getToolTip() != null)
			super.setAlternateName(button.getToolTip());
		if (button.getMappingName() != null)
			super.setMappingName(button.getMappingName());

		this.button = button;
		this.originX = originX;
		this.originY = originY;
		this.rectTop = rectTop;
		this.rectLeft = rectLeft;
		this.rectRight = rectRight;
		this.rectBottom = rectBottom;
		this.pageIndex = pageIndex;		
	}
	
	/**
	 * Drawing and then completing is the order every appearance here follows before the stream is
	 * registered or placed.
	 */
	private void drawAppearance(PushButtonAppearance appearance) 
	{
		appearance.drawContents();
		appearance.completeContents();
	}

	/**
	 * Rotation modulo 360 is written only when positive, so 450 gives 90, while -90 or 720 writes
	 * nothing.
	 */
	private void writeAppearanceCharacteristics(DocumentWriter documentWriter) 
	{
		documentWriter.writeName(FormField.text_MK);
		documentWriter.writeDictionaryOpen();
		
		int rotate = button.getRotate() % 360;
		if(rotate > 0)
		{
			documentWriter.writeName((byte)0x52);
			documentWriter.writeNumber(rotate);
		}
	
		if (button.getBorderColor() != null) 
		{
			documentWriter.writeName(FormField.text_BC);
			button.getBorderColor().drawArray(documentWriter);
		}
	
		if (button.getBackgroundColor() != null) 
		{
			documentWriter.writeName(FormField.text_BG);
			button.getBackgroundColor().drawArray(documentWriter);
		}
		
		// The normal caption is optional.
		if (button.getLabel() != null) 
		{
			documentWriter.writeName(ButtonField.text_CA);
			documentWriter.writeText(button.getLabel());
		}

		// 80 is 'P', the push highlight mode
		if (button.getBehavior().getHighlightMode() == 80) 
		{
			// The cast assumes that any behavior reporting mode 80 is a PushBehavior.
			PushBehavior behavior = (PushBehavior) button.getBehavior();
			// The down and rollover captions are each written only when set.
			if (behavior.getDownLabel() != null) 
			{
				documentWriter.writeName(ButtonField.text_AC);
				documentWriter.writeText(behavior.getDownLabel());
			}

			if (behavior.getRolloverLabel() != null) 
			{
				documentWriter.writeName(ButtonField.text_RC);
				documentWriter.writeText(behavior.getRolloverLabel());
			}
		}

		documentWriter.writeDictionaryClose();
	}
	
	/**
	 * Adds the element's font to the form's font resources, then writes the default appearance
	 * string with that font, size and text colour.
	 */
	private void writeDefaultAppearance(DocumentWriter writer) 
	{
		getForm().getFontResources().addFont(button.getFont());
		getForm().beginDefaultAppearance(writer);
		getForm().writeDefaultAppearance(writer, button.getFont(), button.getFontSize(), button.getTextColor());
	}
	
	/**
	 * References the streams kept by createAppearanceStreams under one-byte keys. The conditions
	 * match the ones used there, so each key is written only for a stream that was built.
	 */
	private void writeAppearanceDictionary(DocumentWriter documentWriter) 
	{
		documentWriter.writeName(FormField.text_AP);
		documentWriter.writeDictionaryOpen();
		documentWriter.writeName((byte) 0x4e);
		documentWriter.writeReference(
			documentWriter.getResources().add(normalAppearance));

		if (button.getBehavior().getHighlightMode() == 80) 
		{
			documentWriter.writeName((byte) 0x44);
			documentWriter.writeReference(
				documentWriter.getResources().add(downAppearance));

			if (((PushBehavior) button.getBehavior()).getRolloverLabel() != null) 
			{
				documentWriter.writeName((byte) 0x52);
				documentWriter.writeReference(
					documentWriter.getResources().add(rolloverAppearance));
			}
		}

		documentWriter.writeDictionaryClose();		
	}	
	
	/**
	 * Lazily creates a parent with the same name and element, adds it to fields, detaches this
	 * widget and makes it the parent's child. Later calls return the cached parent.
	 */
	FormField getParentField(FormFieldList fields) 
	{
		if (parentField == null) 
		{
			parentField = new PushButtonFormWidget(getName(), button);
			fields.add(parentField);
			detach();
			((PushButtonFormWidget) parentField).getChildFields().add(this);
		}

		return parentField;
	}

	/**
	 * These streams go to the writer's primary buffers, unlike writeToPage, which uses the
	 * auxiliary ones.
	 */
	@Override
	public void createAppearanceStreams(DocumentWriter documentWriter) 
	{
		// appearance states: 11 normal, 22 down, 33 rollover
		normalAppearance = new PushButtonAppearance(this, originX, originY,
				11, documentWriter,
				documentWriter.getPrimaryBuffer());
		drawAppearance(normalAppearance);

		if (button.getBehavior().getHighlightMode() == 80) 
		{
			downAppearance = new PushButtonAppearance(this, originX, originY,
					22, documentWriter,
					documentWriter.getPrimaryBuffer());
			drawAppearance(downAppearance);

			if (((PushBehavior) button.getBehavior()).getRolloverLabel() != null) 
			{
				rolloverAppearance = new PushButtonAppearance(this, originX,
						originY, 33,
						documentWriter, documentWriter.getPrimaryBuffer());
				drawAppearance(rolloverAppearance);
			}
		}

	}

	/**
	 * When the element is visible, draws a fresh normal-state stream into the page content,
	 * independent of the streams in the appearance dictionary.
	 */
	@Override
	public void writeToPage(PageWriter pageWriter) 
	{
		if (button.isVisible()) 
		{
			DeflateBuffers buffers = pageWriter.getDocumentWriter().getAuxBuffer();
			
			PushButtonAppearance appearance = new PushButtonAppearance(this,
					originX, originY, 11,
					pageWriter.getDocumentWriter(), buffers);
			appearance.drawContents();
			// The object stream index is cleared before this stream is completed.
			appearance.setObjectStreamIndex((ObjectStreamIndex) null);
			appearance.completeContents();
			
			// q and Q keep the translations local to this drawing.
			pageWriter.write_q_();
			// The origin moves to x and y plus height, converted to PDF coordinates by the page
			// dimensions.
			pageWriter.write_cm(1, 0, 0, 1,
					pageWriter.getDimensions().getPdfX(button.getX()),
					pageWriter.getDimensions().getPdfY(
							button.getY() + button.getHeight()));
			
			// At 90 or 270 degrees the content is shifted by width minus height: a button 60 wide
			// and 20 high gets a shift of -40 on y.
			int rotate = button.getRotate() % 360;
			if(rotate > 0)
			{
				if(rotate == 90 || rotate == 270)
				{
					pageWriter.write_cm(1, 0, 0, 1, 0f,
						-(button.getWidth() - button.getHeight()));
				}					
			}
			
			pageWriter.write_Do(appearance);
			pageWriter.write_Q();
		}

	}

	void applyFlag(int flag)
	{
		this.setFlag(flag);
	}
	
	
	void setAlternateNameIfPresent(String alternateName) 
	{
		if(alternateName != null)
			this.setAlternateName(alternateName);
		
	}
	
	/**
	 * Superclass entries come first; a button with children writes nothing more.
	 */
	@Override
	protected void drawDictionary(DocumentWriter documentWriter) 
	{
		super.drawDictionary(documentWriter);

		if (!hasChildFields()) 
		{
			documentWriter.writeName(Resource.text_Type);
			documentWriter.writeName(FormField.text_Annot);
			documentWriter.writeName(Resource.text_SubType);
			documentWriter.writeName(FormField.text_Widget);
		
			// Annotation flags are written only when they are not NONE.
			if(button.getAnnotationFlags() != AnnotationFlags.NONE)
			{
				documentWriter.writeName((byte)0x46);
				documentWriter.writeNumber(button.getAnnotationFlags().getValue());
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
		
			if(button.getBorderStyle() != null)
			{
				button.getBorderStyle().draw(documentWriter);
			}

			// The action and the highlight-mode entry are each optional; the mode code is written
			// as a one-byte name.
			if(button.getAction() != null)
			{
				button.getAction().draw(documentWriter);
			}
						
			if(button.getBehavior() != null)
			{
				documentWriter.writeName((byte)0x48);
				documentWriter.writeName((byte)button.getBehavior().getHighlightMode());
			}

			writeAppearanceCharacteristics(documentWriter);
			writeDefaultAppearance(documentWriter);
		
			// The appearance dictionary is skipped when the form asks viewers to build
			// appearances.
			if (!getForm().needsAppearances()) 
			{
				writeAppearanceDictionary(documentWriter);
			}			
			
			// A structure reference is written only for a tagged document with a default index
			// other than -1 and a visible button.
			if(documentWriter.getDocument().getTag() != null 
				&& getDefaultIndex() != -1 && button.isVisible())
			{
				getStructureElement().writeObjectReference(documentWriter, getDefaultIndex());					
			}												
		}

	}

	/**
	 * These overrides pass the wrapped button's styling, label and behavior through to code that
	 * holds this widget.
	 */
	@Override
	public RgbColor getBackgroundColor() 
	{
		return button.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor() 
	{
		return button.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle() 
	{
		return button.getBorderStyle();
	}

	@Override
	public Font getFont() 
	{
		return button.getFont();
	}

	@Override
	public float getFontSize() 
	{
		return button.getFontSize();
	}

	@Override
	public int getRotate() 
	{
		return button.getRotate();
	}

	@Override
	public DeviceColor getTextColor() 
	{
		return button.getTextColor();
	}

	@Override
	public String getLabel() 
	{
		return button.getLabel();
	}

	@Override
	public Behavior getBehavior() 
	{
		return button.getBehavior();
	}

}
