package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ListBoxAppearance;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.MergerException;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.ChoiceItemList;

/**
 * Represents a list box field widget
 * used for writing field's widgets.
 */
public class ListBoxFieldWidget extends ListBoxField
{
	/**
	 * Chosen options with their option indices, as returned by field.findOptions. They are read
	 * only once valuesSet is true. A null entry ends getValue's scan and is skipped by
	 * drawDictionary.
	 */
	private IndexedValue[] selectedValues = null;
	private int pageIndex;
	/**
	 * Stays null until loadChoiceItems runs. Every member that reads options checks for null and
	 * loads first, except getValue, which relies on the setters having loaded it.
	 */
	private ChoiceItemList choiceItems = null;
	/**
	 * Cache for getDefault, filled on the first call that finds it empty.
	 */
	private String defaultValue = "";
	/**
	 * Turned on by setValue or setValues. It switches value reporting and dictionary writing from
	 * the source field's stored data to selectedValues.
	 */
	private boolean valuesSet = false;
	private PdfChoiceField field;
	private byte[] appearanceData = null;
	/**
	 * Messages for the two exceptions thrown here: index 0 for a missing font in drawDictionary,
	 * index 1 for too many values in setValues.
	 */
	private static String[] errorMessages = {toKeyChars(decodeChars("")), toKeyChars(decodeChars(""))};

	/**
	 * The name and flags are read from field before it is stored, so field must not be null.
	 * Alternate and mapping names are copied only when the source has those objects.
	 */
	public ListBoxFieldWidget(PdfChoiceField field, int pageIndex)
	{
		super( field.getName(), (field.getFlags().getValue()) );
		super.setAnnotation(field.isFieldReference());
		this.field = field;
		this.pageIndex = pageIndex;
		if(field.getMapNameObject() != null)
			super.setAlternateName(field.getMapNameObject().getText());
		if(field.getDefaultValueObject() != null)
			super.setMappingName(field.getDefaultValueObject().getText());
	}

	/**
	 * Writes an AP dictionary whose N entry is an indirect reference to an appearance that
	 * ListBoxAppearance draws into the primary buffer and the writer registers as a resource. At a
	 * rotation of 90 or 270, width and height are swapped: a 100 by 20 field is drawn 20 wide and
	 * 100 high.
	 */
	private void writeAppearance(DocumentWriter writer)
	{
		float width, height;

		if((this.getRotate()%360 ==90)||(this.getRotate()%360 ==270))
		{
			width = field.getHeight();
			height = field.getWidth();
			if(PdfFormField.forceLoop)
			{
				width = field.getWidth();
				height = field.getHeight();
			}
		}
		else
		{
			width = field.getWidth();
			height = field.getHeight();
		}

		writer.writeName(FormField.text_AP);
		writer.writeDictionaryOpen();
		writer.writeName(FormField.text_N);

		ListBoxAppearance appearance = new ListBoxAppearance(this, width, height, writer, writer.getPrimaryBuffer());
		appearance.drawContents();
		appearance.finish();
		writer.writeReference( (writer.getResources().add(appearance)));

		writer.writeDictionaryClose();
	}

	/**
	 * Draws a new appearance into the auxiliary buffer and paints it as an XObject onto the page
	 * content. The q/Q pair keeps the translation from reaching later page content. pageNumber is
	 * 1-based, so the page lookup uses pageNumber - 1.
	 */
	private void flattenToPage(PageWriter writer, int pageNumber)
	{
		float width, height;
		if((this.getRotate()%360 ==90)||(this.getRotate()%360 ==270))
		{
			width = field.getHeight();
			height = field.getWidth();
			if(PdfFormField.forceLoop)
			{
				width = field.getWidth();
				height = field.getHeight();
			}
		}
		else
		{
			width = field.getWidth();
			height = field.getHeight();
		}
		ListBoxAppearance appearance = new ListBoxAppearance(this, width, height, writer.getDocumentWriter(), writer.getDocumentWriter().getAuxBuffer());
		appearance.drawContents();
		appearance.setStream((ObjectStreamIndex) null);
		appearance.finish();

		writer.write_q_();
		// Translation only. x is the field's left bound, and y is getY plus the field height,
		// converted to PDF space by toPdfY for that page.
		writer.write_cm(1, 0, 0, 1, field.getBounds().getMinX().getFloat(), writer.getDimensions().toPdfY(field.getY(writer.getDocument().getPages().getPage(pageNumber - 1)) + field.getHeight()));
		writer.write_Do(appearance);
		writer.write_Q();
	}

	/**
	 * Fills choiceItems from the field's own options array, or from the parent's when the value is
	 * inherited and the field has none. Entries that are strings are added by their text alone.
	 * Entries that are arrays are added with element 1 as the name and element 0 as the export
	 * value, and entries of any other type are skipped. For example, the array [(A) [(x) (Item
	 * X)]] yields item "A" and item "Item X" exporting "x". With no array at all, the list stays
	 * empty but is not null, so it is not reloaded.
	 */
	private void loadChoiceItems()
	{
		PdfArray items = null;
		if(field.getOptionsArray() != null)
			items = field.getOptionsArray();
		else if(this.inheritsValue())
			items = ((PdfChoiceField)this.getParent().getPdfFormField()).getOptionsArray();

		choiceItems = new ChoiceItemList();

		if(items != null)
		{
			int i = 0;
			// With forceLoop off, this guard keeps the do-while from touching an empty array.
			if(PdfFormField.forceLoop || i < items.size())
			{
				do
				{
					if (items.getItem(i).getType() == ObjectType.STRINGOBJECT)
					{
						choiceItems.add(((PdfString)items.getItem(i)).getText());
					}

					// an option given as [export value, item name]
					if (items.getItem(i).getType() == ObjectType.ARRAYOBJECT)
					{
						PdfArray item = (PdfArray)items.getItem(i);
						choiceItems.add(((PdfString)item.getItem(1)).getText(), ((PdfString)item.getItem(0)).getText());
					}
					++i;
				}
				while(i < items.size());
			}
		}
	}

	/**
	 * Changes the array in place by XORing each character with one of five fixed constants, chosen
	 * by position modulo 5 (position 6 uses the second constant), and returns the interned result.
	 * It is used only to build errorMessages.
	 */
	private static String toKeyChars(char[] chars)
	{
		int keyCount = chars.length;
		char charToSet;
		for(int i = 0; keyCount > i; ++i)
		{
			switch(i%5)
			{
				case 0:
					charToSet = (char)('A' ^ chars[i]);
					break;
				case 1:
					charToSet = (char)(0x14 ^ chars[i]);
					break;
				case 2:
					charToSet = (char)(0x75 ^ chars[i]);
					break;
				case 3:
					charToSet = (char)(0x3E ^ chars[i]);
					break;
				default:
					charToSet = (char)(0x5D ^ chars[i]);
			}
			chars[i] = charToSet;
		}

		return (new String(chars)).intern();
	}

	/**
	 * Only a one-character string has its character XORed here. Any other string passes through
	 * unchanged to toKeyChars.
	 */
	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x5D);
		return chars;
	}

	/**
	 * Loads the options if needed, finds the item by its text, and returns that item's position in
	 * the list.
	 */
	@Override
	public int indexOfOption(String option)
	{
		if (choiceItems == null)
		{
			loadChoiceItems();
		}
		return choiceItems.indexOf(choiceItems.getChoiceItem(option));
	}

	/**
	 * Nothing is painted for an invisible field. With new values, or with no stored appearance
	 * dictionary, a fresh appearance is flattened onto the page. Otherwise the source field's
	 * stored appearance bytes are reused as the XObject content and painted at the same spot.
	 */
	@Override
	public void prepareWritePageIndex(PageWriter pageWriter, int currentPageIndex)
	{
		float width, height;
		if(field.isVisible())
		{
			if(valuesSet || field.getAnnotationDict() == null)
			{
				this.flattenToPage(pageWriter, currentPageIndex);
				return;
			}

			ObjectStreamIndex oldDict = field.getDefaultStream();

			if( (oldDict != null) )
				appearanceData = oldDict.getBytes();

			// Nothing is drawn when there are no stored appearance bytes.
			if(appearanceData == null)
				return;

			if((this.getRotate()%360 ==90)||(this.getRotate()%360 ==270))
			{
				width = field.getHeight();
				height = field.getWidth();
				if(PdfFormField.forceLoop)
				{
					width = field.getWidth();
					height = field.getHeight();
				}
			}
			else
			{
				width = field.getWidth();
				height = field.getHeight();
			}
			DeflateBuffers buffteer  = pageWriter.getDocumentWriter().getAuxBuffer();
			ListBoxAppearance apperance = new ListBoxAppearance(this, width, height, pageWriter.getDocumentWriter(), buffteer);
			// The stored bytes become the appearance content in place of drawContents, and the old
			// stream is attached before finish.
			buffteer.reserve(appearanceData.length).write(appearanceData);

			apperance.setStream(oldDict);
			apperance.finish();
			pageWriter.write_q_();
			pageWriter.write_cm(1, 0, 0, 1, field.getBounds().getMinX().getFloat(), pageWriter.getDimensions().toPdfY(field.getY(pageWriter.getDocument().getPages().getPage(currentPageIndex - 1)) + field.getHeight()));
			pageWriter.write_Do(apperance);
			pageWriter.write_Q();
			// With forceLoop off, the method stops here, so the reused appearance is the only
			// thing painted.
			if(!PdfFormField.forceLoop)
				return;
			this.flattenToPage(pageWriter, currentPageIndex);
		}
	}

	/**
	 * Writes the widget dictionary in a fixed order. First come the structure binding, the source
	 * field's entries and the base-class entries. Then follow V/I (or the copied V and options),
	 * MK, BS, and either a newly drawn AP or the source AP. The method ends with AS, DR, the P
	 * entry and the structure reference.
	 */
	@Override
	protected void drawDictionary(DocumentWriter documentWriter)
	{
		StructureElement strElement = null;
		StructureTreeRoot root = documentWriter.getDocument().getStructureTreeRoot();
		if(field.isFieldFlagSet() && root != null)
		{
			// bindResource takes a zero-based page index, so the 1-based original page number is
			// reduced by one.
			strElement = root.findElementForPageRange(field.getFieldDictionary().getOwner().getDocument().getPage(field.getOriginalPageNumber()), field.getFieldFlag(), field.getFieldIndex());
			if (strElement != null && (super.isInline() && field.isExportable()) )
			{
				super.setStructureElement(strElement);
				strElement.bindResource(this, field.getOriginalPageNumber() - 1);
				root.addElement(strElement);
			}
		}
		field.writeEntries(documentWriter);
		super.drawDictionary(documentWriter);


		// The value is skipped when inherited, because it lives on the parent. A new selection is
		// written only when it has at least one entry, and without one, the source V is copied
		// only when present.
		if(!this.inheritsValue())
			if((valuesSet && selectedValues.length > 0) || (!valuesSet && field.getDictValue() != null))
			{
				// 'V' entry
				documentWriter.writeName((byte) 86);
				if(valuesSet)
				{
					documentWriter.writeArrayOpen();

					int i = 0;
					if(PdfFormField.forceLoop || i < selectedValues.length)
					{
						do
						{
							if(selectedValues[i] != null)
								selectedValues[i].getValue().draw(documentWriter);
							++i;
						}
						while(i < selectedValues.length);
					}

					documentWriter.writeArrayClose();

					// 'I' entry: indices of the selected options
					documentWriter.writeName((byte) 73);
					documentWriter.writeArrayOpen();

					i = 0;
					if(PdfFormField.forceLoop || i < selectedValues.length)
					{
						do
						{
							if(selectedValues[i] != null)
								documentWriter.writeNumber(selectedValues[i].getIndex());
							++i;
						}
						while(i < selectedValues.length);
					}

					documentWriter.writeArrayClose();
				}
				// Without new values, the source V object is written as V's value, followed by the
				// source options entry's key and value, so the options carry over.
				if(!valuesSet || PdfFormField.forceLoop)
				{
					field.getDictValue().draw(documentWriter);
					if (field.getOptionsEntry() != null){
						field.getOptionsEntry().getToken().draw(documentWriter);
						field.getOptionsEntry().getValue().draw(documentWriter);
						}
				}
			}

		if(field.getColorEntries() != null){
			documentWriter.writeName(FormField.text_MK);
			field.getColorEntries().draw(documentWriter);
			}
		if(field.getBorderEntries() != null)
		{
			documentWriter.writeName(FormField.text_BS);
			field.getBorderEntries().draw(documentWriter);
		}

		// A new appearance is drawn for a new selection on a field without child fields, or for an
		// inherited value. Both need a font: the form's substitute font is used when allowed and
		// available, otherwise FontNotFoundException is thrown.
		boolean drawOwnAppearance = (valuesSet && (!this.hasChildFields())) || this.inheritsValue();
		if(drawOwnAppearance)
		{if(this.getFont() == null)
			{
				if((this.getUseSubstituteFont()) && (this.getUseSubstituteFont()) &&(documentWriter.getDocument().getForm().getSubstituteFont() != null))
					this.setFont(documentWriter.getDocument().getForm().getSubstituteFont());
				else
					throw new FontNotFoundException(errorMessages[0]);
			}

			this.getForm().writeDefaultAppearance(documentWriter, this.getFont(), this.getFontSize(), this.getTextColor());
			this.writeAppearance(documentWriter);
		}
		// Otherwise the source DA and AP dictionary are copied unchanged, but only if the source
		// has an appearance dictionary.
		if((!drawOwnAppearance || PdfFormField.forceLoop) && field.getAnnotationDict() != null)
		{
			this.getForm().writeDefaultAppearance(documentWriter, field.getDefaultAppearance());
			documentWriter.writeName(FormField.text_AP);
			field.getAnnotationDict().draw(documentWriter);
		}
		if (field.getFieldTypeName() != null)
		{
			documentWriter.writeName(FormField.text_AS);
			field.getFieldTypeName().draw(documentWriter);
		}

		this.getForm().writeResources(documentWriter, field.getResources());

		// A pageIndex of 0 or less writes no P entry.
		if(pageIndex > 0)
		{
			// 'P' entry: the page holding the widget
			documentWriter.writeName((byte) 80);

			documentWriter.writeReferenceShallow(documentWriter.getPageObject(pageIndex));

		}
		// A default index of -1 means no structure reference is written.
		if(this.getStructureElement() != null && this.getDefaultIndex() != -1)
		{
			this.getStructureElement().writeObjectReference(documentWriter, this.getDefaultIndex());
		}
	}

	@Override
	public RgbColor getBackgroundColor()
	{
		return field.getBackgroundColor();
	}

	@Override
	public DeviceColor getBorderColor()
	{
		return field.getBorderColor();
	}

	@Override
	public BorderStyle getBorderStyle()
	{
		return field.getBorderStyle();
	}

	/**
	 * When the cache is empty and a direct default entry exists, that entry is resolved through
	 * the document context. A string is cached as-is. Each element of an array is cast to
	 * PdfString and appended in order, with the separator literal between items. The result stays
	 * cached, so later calls skip the lookup.
	 */
	@Override
	public String getDefault()
	{
		if((defaultValue == null || defaultValue ==  "") && field.getDictDirect() != null)
		{
			PdfObject value = field.getDictDirect().resolve(field.getDocumentContext());
			if(value.getType() == ObjectType.STRINGOBJECT)
			{
				defaultValue = ((PdfString)value).getText();
				if(!PdfFormField.forceLoop)
					return defaultValue;
			}
			if(value.getType() == ObjectType.ARRAYOBJECT)
			{
				PdfArray values = (PdfArray)value;
				int i = 0;
				if(PdfFormField.forceLoop || i < values.size())
				{
					do
					{
						if(i > 0)
							defaultValue += "" ;
						defaultValue += ((PdfString)values.getItem(i)).getText();
						++i;
					}
					while(i < values.size());
				}
			}
		}
		return defaultValue;
	}

	@Override
	public Font getFont()
	{
		// Settings made on this widget win; otherwise the source field's font is used.
		if(super.getFont() != null)
			return super.getFont();
		return field.getFont();
	}

	@Override
	public float getFontSize()
	{
		// Any size above -1 counts as set on this widget; -1 or lower falls back to the source
		// field's size.
		if(super.getFontSize() > -1.0f)
			return super.getFontSize();
		return field.getFontSize();
	}

	@Override
	public int getRotate()
	{
		return field.getRotate();
	}

	@Override
	public DeviceColor getTextColor()
	{
		return field.getTextColor();
	}

	/**
	 * An inherited value comes from the parent. A new selection is joined in order and stops at
	 * the first null entry. When a selected value equals its option's export value, the option's
	 * name is shown instead, so option "Item X" exporting "x" with selected value "x" gives "Item
	 * X". With no new values, the source field's stored value is returned.
	 */
	@Override
	public String getValue()
	{
		if(this.inheritsValue())
			return this.getParent().getValue();

		else if(valuesSet)
		{
			String values = "";

			int i = 0;
			if(PdfFormField.forceLoop || i < selectedValues.length)
			{
				do
				{
					if(selectedValues[i] == null)
						return values;

					if(i > 0)
						values += "" ;

					if((choiceItems.getChoiceItem(selectedValues[i].getIndex()).getExportValue() != null) &&
						(choiceItems.getChoiceItem(selectedValues[i].getIndex()).getExportValue().equals(selectedValues[i].getValue().getText())))
					{
						values += choiceItems.getChoiceItem(selectedValues[i].getIndex()).getItemName();
						if(PdfFormField.forceLoop)
							values += selectedValues[i].getValue().getText();
					}
					else
						values += selectedValues[i].getValue().getText();
					++i;
				}
				while(i < selectedValues.length);
			}
			return values;
		}
		return field.getValue();
	}

	@Override
	public PdfFormField getPdfFormField()
	{
		return field;
	}

	/**
	 * Returns the display name of every option, in list order. An empty list gives an empty array.
	 */
	@Override
	public String[] getValues()
	{
		if(choiceItems == null)
			loadChoiceItems();

		String[] items = new String[choiceItems.size()];

		int i = 0;
		if(PdfFormField.forceLoop || i < choiceItems.size())
		{
			do
			{
				items[i] = choiceItems.getChoiceItem(i).getItemName();
				++i;
			}
			while(i < choiceItems.size());
		}

		return items;
	}

	@Override
	public int getOptionCount()
	{
		if(choiceItems == null)
			loadChoiceItems();
		return choiceItems.size();
	}

	/**
	 * An inherited value is delegated to the parent, and with forceLoop off nothing more happens.
	 * Otherwise, option text whose item has an export value is replaced by that export value
	 * before findOptions, so "Item X" is looked up as "x". Unknown text is passed through as
	 * given.
	 */
	@Override
	public void setValue(String forcePdfChar)
	{
		if(this.inheritsValue()){
			this.getParent().setValue(forcePdfChar);
			if(!PdfFormField.forceLoop)
				return;
			}
		String[] values = new String[1];
		if(choiceItems == null)
			loadChoiceItems();

		if((choiceItems.getChoiceItem(forcePdfChar)) != null &&
			(choiceItems.getChoiceItem(forcePdfChar).getExportValue() != null))
		{
			values[0] = choiceItems.getChoiceItem(forcePdfChar).getExportValue();
			if(PdfFormField.forceLoop)
				values[0] = forcePdfChar;
		}
		else
			values[0] = forcePdfChar;

		selectedValues = field.findOptions(values);
		valuesSet = true;
		// The selection is committed, license feature 13 is required, and the form is marked as
		// changed.
		this.getForm().requireLicense(13);
		this.getForm().setValuesChanged(true);
	}

	/**
	 * An inherited value is forwarded only when the parent is a ListBoxField, and local state is
	 * left alone. Otherwise, more than one value needs flag bit 1<<21 set, or a MergerException is
	 * thrown. Each value is then mapped to its export value just as in setValue.
	 */
	@Override
	public void setValues(String[] values)
	{
		if(this.inheritsValue())
		{
			if(this.getParent() instanceof ListBoxField)
				((ListBoxField)this.getParent()).setValues(values);
		}
		else
		{
			if((this.getFlags().getValue() & 2097152) != 2097152 && values.length > 1)
				throw new MergerException(errorMessages[1]);
			if(choiceItems == null)
				loadChoiceItems();

			String[] choices = new String[values.length];
			int i = 0;
			if(PdfFormField.forceLoop || i < values.length)
			{
				do
				{
					if((choiceItems.getChoiceItem(values[i])) != null &&
						(choiceItems.getChoiceItem(values[i]).getExportValue() != null))
					{
						choices[i] = choiceItems.getChoiceItem(values[i]).getExportValue();
						if(PdfFormField.forceLoop)
							choices[i] = values[i];
					}
					else
						choices[i] = values[i];
					++i;
				}
				while(i < values.length);
			}
			selectedValues = field.findOptions(choices);

			valuesSet = true;
			this.getForm().setValuesChanged(true);
		}
	}
}
