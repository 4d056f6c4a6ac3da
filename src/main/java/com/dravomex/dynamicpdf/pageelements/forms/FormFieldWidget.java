/*
 * Turns a TextField page element into an AcroForm text field, written either as a field dictionary
 * with a widget annotation or flattened into a page's content stream. Text, flags, colors, font
 * and rotation are read from the held textField each time they are needed, not copied at
 * construction. prepareWrite builds the appearance stream that drawDictionary later references, so
 * it has to run first when the form does not regenerate appearances. Elements that share a name
 * are grouped by createParentField under a new parent of that name.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;

/**
 * The AcroForm text field (with its widget annotation) of a {@link TextField} page element.
 */
public class FormFieldWidget extends com.dravomex.dynamicpdf.forms.TextField
{
	private static final byte[] maxLengthKey = new byte[] {77, 97, 120, 76, 101, 110};

	/**
	 * Set once by createParentField; null while this field stands alone in the list.
	 */
	private FormField parentField = null;
	/**
	 * The size of the appearance stream; left at zero by the two-argument constructor, which is
	 * the one used for parent fields.
	 */
	private float appearanceWidth = 0;
	private float appearanceHeight = 0;
	private TextFieldAppearance appearance = null;
	/**
	 * Corners of the widget rectangle, written in left, bottom, right, top order as the Rect
	 * entry.
	 */
	private float top, left, right, bottom;
	private int pageIndex;
	private TextField textField;

	FormFieldWidget(String name, TextField textField)
	{
		// Flags are taken from the element here; addElement recomputes them when another element
		// takes over.
		super(name, textField.getAlign(), textField.computeFlags());
		if (textField.getToolTip() != null)
			super.setAlternateName(textField.getToolTip());
		if (textField.getMappingName() != null)
			super.setMappingName(textField.getMappingName());
		this.textField = textField;
	}

	FormFieldWidget(String name, TextField textField, float width, float height, float bottom, float left, float right, float top, int pageIndex)
	{
		this(name, textField);
		this.appearanceWidth = width;
		this.appearanceHeight = height;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;
	}

	/**
	 * Makes the given text field the one that supplies this field's value and flags.
	 * @param textField the text field.
	 */
	void addElement(TextField textField)
	{
		// The element is replaced, not merged: the last element added supplies value, flags and
		// tooltip, while the mapping name set at construction stays.
		this.textField = textField;
		if (textField.getToolTip() != null)
			setAlternateName(textField.getToolTip());
		super.setFlag(textField.computeFlags());
	}

	/**
	 * Replaces this field in the list by a parent field of the same name that holds it as a widget.
	 * @param fields the list that holds this field.
	 * @return the parent field.
	 */
	FormFieldWidget createParentField(FormFieldList fields)
	{
		// The guard makes repeated calls return the same parent without adding a second entry to
		// fields.
		if (parentField == null)
		{
			parentField = new FormFieldWidget(getName(), textField);
			fields.add(parentField);
			detach();
			parentField.getChildFields().add(this);
		}
		// The cast holds because parentField is only ever assigned a FormFieldWidget, just above.
		return (FormFieldWidget) parentField;
	}

	/**
	 * Writes the field flattened: its appearance is drawn into the page's contents.
	 * @param writer the writer of the page.
	 */
	void write(PageWriter writer)
	{
		prepareWritePage(writer);
	}

	@Override
	public void prepareWrite(DocumentWriter writer)
	{
		// The appearance is kept in the field so that drawDictionary can add it to the resources
		// as the AP entry.
		appearance = new TextFieldAppearance(this, appearanceWidth, appearanceHeight, writer, writer.getPrimaryBuffer());
		appearance.drawContents();
		appearance.finish();
	}

	@Override
	public void prepareWritePage(PageWriter writer)
	{
		// An invisible element leaves nothing in the page's contents.
		if (textField.isVisible())
		{
			// The auxiliary buffer holds the flattened appearance, while prepareWrite uses the
			// primary buffer.
			DeflateBuffers buffer = writer.getDocumentWriter().getAuxBuffer();
			appearance = new TextFieldAppearance(this, appearanceWidth, appearanceHeight, writer.getDocumentWriter(), buffer);
			appearance.drawContents();
			appearance.setObjectStreamIndex((ObjectStreamIndex) null);
			appearance.finish();
			writer.write_q_();
			// Moves the origin to the element's x and to y plus height, both converted through the
			// page dimensions.
			writer.write_cm(1, 0, 0, 1, writer.getDimensions().translateX(textField.getX()), writer.getDimensions().translateY(textField.getY() + textField.getHeight()));
			// The modulo folds whole turns, so 450 is treated as 90.
			int rotate = textField.getRotate() % 360;
			// For a quarter turn the form is shifted down by width minus height; a 100 by 20 field
			// moves by -80.
			if (rotate == 90 || rotate == 270)
				writer.write_cm(1, 0, 0, 1, 0, -(textField.getWidth() - textField.getHeight()));
			writer.write_Do(appearance);
			writer.write_Q();
		}
	}

	private void writeMkDictionary(DocumentWriter writer)
	{
		writer.writeName(FormField.text_MK);
		writer.writeDictionaryOpen();
		int rotate = textField.getRotate() % 360;
		// The rotation entry is written only for a non-zero rotation.
		if (rotate > 0)
		{
			writer.writeName((byte) 82);
			writer.writeNumber(rotate);
		}
		if (textField.getBorderColor() != null)
		{
			writer.writeName(FormField.text_BC);
			textField.getBorderColor().drawArray(writer);
		}
		if (textField.getBackgroundColor() != null)
		{
			writer.writeName(FormField.text_BG);
			textField.getBackgroundColor().drawArray(writer);
		}
		writer.writeDictionaryClose();
	}

	private void writeFontResources(DocumentWriter writer)
	{
		// A missing font is set on the element itself, so later calls to getFont return the form's
		// default font.
		if (textField.getFont() == null)
			textField.setFont(getForm().getDefaultFont());
		getForm().getFontResources().addFont(textField.getFont());
		getForm().beginDefaultAppearance(writer);
		getForm().writeDefaultAppearance(writer, textField.getFont(), textField.getFontSize(), textField.getTextColor());
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		// When the value is inherited, the value, default value and length limit are left out of
		// this dictionary.
		if (!inheritsValue() && textField.getDefaultValue() != null)
		{
			writer.writeName(FormField.text_V);
			writer.writeText(textField.getDefaultValue());
			writer.writeName(FormField.text_DV);
			writer.writeText(textField.getDefaultValue());
		}
		if (!inheritsValue() && textField.getMaxLength() > 0)
		{
			writer.writeName(maxLengthKey);
			writer.writeNumber(textField.getMaxLength());
		}
		// Only a field without child fields writes the annotation entries; a parent writes field
		// entries alone.
		if (!hasChildFields())
		{
			writer.writeName(Resource.text_Type);
			writer.writeName(FormField.text_Annot);
			writer.writeName(Resource.text_SubType);
			writer.writeName(FormField.text_Widget);
			if (textField.getAnnotationFlags() != AnnotationFlags.NONE)
			{
				writer.writeName(FormField.text_F);
				writer.writeNumber(textField.getAnnotationFlags().getValue());
			}
			writer.writeName(FormField.text_P);
			writer.writeReferenceShallow(writer.getPageObject(pageIndex));
			writer.writeName(FormField.text_Rect);
			writer.writeArrayOpen();
			writer.writeNumber(left);
			writer.writeNumber(bottom);
			writer.writeNumber(right);
			writer.writeNumber(top);
			writer.writeArrayClose();
			if (textField.getBorderStyle() != null)
				textField.getBorderStyle().draw(writer);
			writeFontResources(writer);
			writeMkDictionary(writer);
			// Relies on the appearance built by prepareWrite; skipped when the form asks viewers
			// to build appearances.
			if (!getForm().needsAppearances())
			{
				writer.writeName(FormField.text_AP);
				writer.writeDictionaryOpen();
				writer.writeName((byte) 78);
				writer.writeReference(writer.getResources().add(appearance));
				writer.writeDictionaryClose();
			}
		}
		// The structure reference is written only for a tagged document, a set default index and a
		// visible element.
		if (writer.getDocument().getTag() != null && getDefaultIndex() != -1 && textField.isVisible())
			getStructureElement().writeObjectReference(writer, getDefaultIndex());
	}

	@Override
	public int getMaximumLength()
	{
		return textField.getMaxLength();
	}

	@Override
	public int getTextLength()
	{
		// Because getText maps a missing value to an empty string, the length is 0 rather than
		// failing.
		return getText().length();
	}

	@Override
	public String getText()
	{
		return textField.getDefaultValue() == null ? "" : textField.getDefaultValue();
	}

	@Override
	public String getValue()
	{
		// Unlike getText, this returns null when the element has no default value.
		return textField.getDefaultValue();
	}

	public RgbColor getBackgroundColor()
	{
		return textField.getBackgroundColor();
	}

	public DeviceColor getBorderColor()
	{
		return textField.getBorderColor();
	}

	public BorderStyle getBorderStyle()
	{
		return textField.getBorderStyle();
	}

	public Font getFont()
	{
		return textField.getFont();
	}

	public float getFontSize()
	{
		return textField.getFontSize();
	}

	public int getRotate()
	{
		return textField.getRotate();
	}

	public DeviceColor getTextColor()
	{
		return textField.getTextColor();
	}
}
