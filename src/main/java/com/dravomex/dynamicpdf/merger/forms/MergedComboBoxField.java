/*
 * Wraps a choice field from an imported PDF as a combo box in the output document. The fields
 * valueEdited, fieldValue and textValue are set by setValue and decide, at write time, whether the
 * source appearance and value are reused or a new appearance and value are written.
 * prepareWritePageIndex paints an appearance into the page content. drawDictionary writes the
 * field dictionary, including the /V value, and either regenerates /DA and /AP or copies them from
 * the source. getOptions loads the choice items lazily, from the field's own options array or from
 * its parent's.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.ComboBoxAppearance;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.ChoiceItemList;

public class MergedComboBoxField extends ComboBoxField
{
	private PdfChoiceField pdfField; 
	/**
	 * Stays false until setValue runs. Once true, the field no longer reuses the source value or
	 * appearance.
	 */
	private boolean valueEdited = false;
	/**
	 * The option matched by setValue, or null when no option matched.
	 */
	private PdfString fieldValue = null;
	/**
	 * Raw text kept when setValue finds no matching option. It is also the text that generated
	 * appearances display.
	 */
	private String textValue = "";
	/**
	 * Null until getOptions first calls loadChoiceItems.
	 */
	private ChoiceItemList choiceItems = null;
	private byte[] contentBytes = null;
	private int pageIndex;
	/**
	 * Message for FontNotFoundException, computed once at class load by passing a string through
	 * toKeyChars and then decodeChars.
	 */
	private static String fontNotFoundMessage = decodeChars(toKeyChars(""));
	
	/**
	 * Writes an /AP dictionary whose /N entry references a new ComboBoxAppearance showing
	 * textValue. The appearance is built in the primary buffer and registered as a resource.
	 * drawDictionary calls this only when it regenerates the appearance.
	 */
	private void writeNormalAppearance(DocumentWriter writer)
	{
		boolean cond_4 = PdfFormField.forceLoop;
		float width;
		float height;
		
		// For rotations of 90 or 270 (mod 360), width and height are swapped unless forceLoop is
		// set.
		if ((getRotate() % 360 == 90) || (getRotate() % 360 == 270))
		{
			width = pdfField.getHeight();
			height = pdfField.getWidth();
			if (cond_4)
			{
				width = pdfField.getWidth();
				height = pdfField.getHeight();
			}
		}
		else
		{
			width = pdfField.getWidth();
			height = pdfField.getHeight();
		}

		writer.writeName(text_AP);
		writer.writeDictionaryOpen();
    	writer.writeName(text_N);
    	
        ComboBoxAppearance Cba = new ComboBoxAppearance(this, width, height, writer, writer.getPrimaryBuffer());
        Cba.setValue(textValue);
    	Cba.drawContents();
    	Cba.finish();
    	writer.writeReference(writer.getResources().add(Cba));
    	writer.writeDictionaryClose();
	}
	
	@SuppressWarnings("deprecation")
	MergedComboBoxField(PdfChoiceField field, int keyPage) 
	{
		super(field.getName(), field.getFlags().getValue());
		
		super.setAnnotation(field.isFieldReference());
		pdfField = field;
		pageIndex = keyPage;
		
		if (pdfField.getMapNameObject() != null)
			super.setAlternateName(pdfField.getMapNameObject().getText());
		
		if (pdfField.getDefaultValueObject() != null)
			super.setMappingName(pdfField.getDefaultValueObject().getText());
	}
	
	/**
	 * Builds a new appearance showing textValue in the auxiliary buffer and paints it at the
	 * field's top-left position. The q/Q pair keeps the translation local to this drawing.
	 */
	private void drawOnPage(PageWriter writer, int pageIndex)
	{
		boolean cond_6 = PdfFormField.forceLoop;
		float width;
		float height;
		
		if ((getRotate() % 360 == 90) || (getRotate() % 360 == 270))
		{
			width = pdfField.getHeight();
			height = pdfField.getWidth();
			if (cond_6)
			{
				width = pdfField.getWidth();
				height = pdfField.getHeight();
			}
		}
		else
		{
			width = pdfField.getWidth();
			height = pdfField.getHeight();
		}
		
        ComboBoxAppearance Cba = new ComboBoxAppearance(this, width, height
        							, writer.getDocumentWriter(), writer.getDocumentWriter().getAuxBuffer());
        Cba.setValue(textValue);
        Cba.drawContents();
        Cba.appendStream(null); // no stream in this case
        Cba.finish();
        
		writer.write_q_();
		writer.write_cm(1, 0, 0, 1, pdfField.getBounds().getMinX().getFloat(), writer.getDimensions().translateY(pdfField.getY(writer.getDocument().getPages().getPage(pageIndex - 1)) + pdfField.getHeight()));
		writer.write_Do(Cba);
		writer.write_Q();
	}
	
	/**
	 * Fills choiceItems from the field's options array. If the field has none and inherits its
	 * value, the parent's array is used. A string item adds one choice. A two-element array item
	 * adds (element 1, element 0), so the array ["x", "Label"] adds ("Label", "x"). Items of any
	 * other type are skipped. With no array at all, the list stays empty.
	 */
	private void loadChoiceItems()
	{
		boolean cond_6 = PdfFormField.forceLoop;
		PdfArray options = null;
		
		if (pdfField.getOptionsArray() != null)
			options = pdfField.getOptionsArray();
		else
			if (inheritsValue())
				options = ((PdfChoiceField) getParent().getPdfFormField()).getOptionsArray();
		
		choiceItems = new ChoiceItemList();
		
		if (options != null)
		{
			int i = 0;
			// The guard means an empty array adds nothing unless forceLoop is set.
			if ((cond_6) || (i < options.size()))
			{
				do
				{
					if (options.getItem(i).getType() == ObjectType.STRINGOBJECT)
					{
						choiceItems.add(((PdfString) options.getItem(i)).getText());
					}
					else if (options.getItem(i).getType() == ObjectType.ARRAYOBJECT)
					{
						PdfArray optionsArray = (PdfArray) options.getItem(i);
						// Both elements of a nested array are cast to PdfString; any other element
						// type makes the cast throw ClassCastException.
						choiceItems.add(((PdfString) optionsArray.getItem(1)).getText(), ((PdfString) optionsArray.getItem(0)).getText());
					}
					i++;
				}
				while (i < options.size());
			}
		}
	}

	/**
	 * XORs each character in place with one of five constants, chosen by its index mod 5, and
	 * returns the interned result.
	 */
	private static String decodeChars(char[] key)
	{
		int l = key.length;
		int valch;
			
		for (int i = 0; l > i; i++)
		{
			switch (i % 5)
			{
				case 0:
					valch = 0x0f;
					break;
				case 1:
					valch = 0x1f;
					break;
				case 2:
					valch = 0x06;
					break;
				case 3:
					valch = 0x5d;
					break;
				default:
					valch = 0x64;		
			}
			key[i] = (char) (key[i] ^ valch);
		}
		return new String(key).intern();
	}
	/**
	 * Returns the string's characters, XORing the character of a one-character string with 0x64.
	 * Longer strings pass through unchanged.
	 */
	private static char[] toKeyChars(String key)
	{
		char[] ckc = key.toCharArray();
		
		if (ckc.length == 1)
			ckc[0] = (char) (ckc[0] ^ 0x64);
		
		return ckc;
	}
	
    @Override
    public void prepareWritePageIndex(PageWriter writer, int pageIndex)
    {
		boolean cond_1 = PdfFormField.forceLoop;
		ObjectStreamIndex oSI = null;

    	if ((pdfField.isVisible()))
    	{
    		// The source appearance is reused only when the value has not been edited and an
    		// annotation dictionary exists. The method returns without drawing when no bytes are
    		// available.
    		if ((!(valueEdited)) && (pdfField.getAnnotationDict() != null))
    		{
    			oSI = pdfField.getDefaultStream();
    			
    			if (oSI != null)
    				contentBytes = oSI.getBytes();
    			
    			if (contentBytes == null)
    				return;
    			
                float width;
                float height;

                if ((getRotate() % 360 == 90) || (getRotate() % 360 == 270))
                {
                	width = pdfField.getHeight();
                    height = pdfField.getWidth();
                    if (cond_1)
                    {
                    	width = pdfField.getWidth();
                        height = pdfField.getHeight();
                    }
                }
                else
                {
                	width = pdfField.getWidth();
                    height = pdfField.getHeight();
                }
  
                DeflateBuffers db = writer.getDocumentWriter().getAuxBuffer();
                ComboBoxAppearance Cba = new ComboBoxAppearance(this, width, height, writer.getDocumentWriter(), db);
            	// The source bytes are written into the reserved buffer space before appendStream.
            	db.reserve(contentBytes.length).write(contentBytes);    
            	
            	Cba.appendStream(oSI); // append stream
            	Cba.finish();
                
    			writer.write_q_();
    			writer.write_cm(1, 0, 0, 1, pdfField.getBounds().getMinX().getFloat(), writer.getDimensions().translateY(pdfField.getY(writer.getDocument().getPages().getPage(pageIndex - 1)) + pdfField.getHeight()));
    			writer.write_Do(Cba);
    			writer.write_Q();
                
    			// After the source appearance is drawn, drawOnPage runs only when forceLoop is
    			// set.
    			if (!cond_1)
    				return;
    		}

    		drawOnPage(writer, pageIndex);
    	}
    }

    @Override
	protected void drawDictionary(DocumentWriter writer) 
	{	
		boolean cond_12 = PdfFormField.forceLoop;
    	StructureTreeRoot root = writer.getDocument().getStructureTreeRoot();
    	StructureElement se = null;
    	
        if ((pdfField.isFieldFlagSet() && (root != null)))
        {
        	// The search uses the field's original page, field flag and field index. The element
        	// is bound only for a field that is inline and exportable.
        	se = root.findElementForPageRange(pdfField.getFieldDictionary().getOwner().getDocument().getPage(pdfField.getOriginalPageNumber()), pdfField.getFieldFlag(), pdfField.getFieldIndex());           	
        	
        	if ((se != null) && (super.isInline()) && (pdfField.isExportable()))
        	{
                super.setStructureElement(se);
             	se.bindResource(this, pdfField.getOriginalPageNumber() - 1);
             	
                root.addElement(se);
        	}
        }
    	
	    pdfField.writeEntries(writer);    
	    super.drawDictionary(writer);

	    getForm().writeResources(writer, pdfField.getResources());	    
	    
	    // /V is written only when the field does not inherit its value, and either it was edited
	    // and has a matched option or non-empty text, or it is unedited and the source has a
	    // value. For example, setValue("Red") that matches an option draws that option's string,
	    // while an unmatched setValue("Other") writes "Other" as text.
	    valueEntry:
    	if ((!(inheritsValue())) && ((valueEdited && ((fieldValue != null) || (textValue.length() > 0)))
    													|| ((!valueEdited) && (pdfField.getDictValue() != null))))
    	{
	        // write the value
	        writer.writeName((byte) 86);
	        if (valueEdited)
	        {
	        	if (fieldValue != null)
	        	{
	        		fieldValue.draw(writer);
	        		if (!cond_12)
	        			break valueEntry;
	        	}
	        	writer.writeText(textValue);
	        	if (!cond_12)
	        		break valueEntry;
	        }
	        // Reached for unedited fields, or after the edited branch when forceLoop is set. The
	        // source options entry is written as a token and value pair after the value.
	        pdfField.getDictValue().draw(writer);
	        if(pdfField.getOptionsEntry() != null){
	        	pdfField.getOptionsEntry().getToken().draw(writer);
	        	pdfField.getOptionsEntry().getValue().draw(writer);
	        }	        
    	}  
	    
	    if (pdfField.getColorEntries() != null)
	    {
	        // write the name key
	        writer.writeName(text_MK);
	        pdfField.getColorEntries().draw(writer);
	    }
	    
	    if (pdfField.getBorderEntries() != null)
	    {
	        // write the border style
	        writer.writeName(text_BS);
	        pdfField.getBorderEntries().draw(writer);
	    }	
	    
	    appearance:
	    {
		    // only regenerate when appearance needed, e.g. if value change 
		    if (((valueEdited) && (!hasChildFields())) || (inheritsValue()))
		    {
			    // If no font is resolved, the form's substitute font is used when substitution is
			    // enabled and a substitute font is set. Otherwise FontNotFoundException is thrown.
			    if (getFont() == null)
			    {
			    	if ((!(getUseSubstituteFont())) 
			    			|| 
			    		((getUseSubstituteFont()) && (writer.getDocument().getForm().getSubstituteFont() == null)))
			    		throw new FontNotFoundException(fontNotFoundMessage);
			    	else
			    		setFont(writer.getDocument().getForm().getSubstituteFont());
			    }
			    
		        // /DA is written from the resolved font, size and text colour, ahead of the
		        // regenerated appearance.
		        getForm().writeDefaultAppearance(writer, getFont(), getFontSize(), getTextColor());
		        writeNormalAppearance(writer);
		        if (!cond_12)
		        	break appearance;
		    }
		    if (pdfField.getAnnotationDict() != null)
		    {
			    // write its defaultappearance object
		        getForm().writeDefaultAppearance(writer, pdfField.getDefaultAppearance());
		        
		        // write the appearance dictionary
		        writer.writeName(text_AP);
		        pdfField.getAnnotationDict().draw(writer);
		    }
	    }
	    
	    if (pdfField.getFieldTypeName() != null)
	    {
	        // write its appearance state
	        writer.writeName(text_AS); // AppearanceState
	        pdfField.getFieldTypeName().draw(writer);
	    }
	    
	    // A page reference is written only for a positive page number.
	    if (pageIndex > 0)
	    {
		    // write the page reference
		    writer.writeName((byte) 80);
		    writer.writeReferenceShallow(writer.getPageObject(pageIndex));  
	    }
	    
	    // A structure reference is written only when an element is bound and the default index is
	    // not -1.
	    if ((getStructureElement() != null) && (getDefaultIndex() != -1))
	    	getStructureElement().writeObjectReference(writer, getDefaultIndex());
	}	
	
    @Override
	public RgbColor getBackgroundColor()
	{ 
		return pdfField.getBackgroundColor();
	}
    @Override
	public DeviceColor getBorderColor()
	{ 
		return pdfField.getBorderColor();
	}
    @Override
	public BorderStyle getBorderStyle()
	{ 
		return pdfField.getBorderStyle();
	}
    /**
     * Gets the default value, which is the current value of the field.
     */
    @Override
    public String getDefault()
    {
    	return getValue();
    }
    
    @Override
   public Font getFont()
    {
	    // An explicitly set font takes priority over the source field's font.
	    return (super.getFont() != null) ? super.getFont() : pdfField.getFont();
    }

    @Override
    public float getFontSize()
    {
	    // A size of -1 or lower on this field counts as unset, so the source field's size is used.
	    return ((super.getFontSize() > -1) ? super.getFontSize() : pdfField.getFontSize());
    }
    
    @Override
    public int getRotate()
	{
		return pdfField.getRotate();	// in degrees
	}	
    @Override
    public DeviceColor getTextColor()
    {
    	return pdfField.getTextColor();
    }
    @Override
    public String getValue()
    {
    	// A field that inherits its value returns its parent's value. An edited field returns the
    	// matched option's text, or "" when no option matched, even though textValue holds the
    	// typed text. An unedited field returns the source value.
    	return (inheritsValue()) ? getParent().getValue() :
    							   ((valueEdited) ? (fieldValue == null) ? "" : fieldValue.getText()
    							    			  : pdfField.getValue());
    }

    @Override
    public PdfFormField getPdfFormField()
	{ 
		return pdfField;
	}
    /**
     * Returns the choice names in the options array's order, loading them on first use. The result
     * is an empty array when there are no choices.
     */
    @Override
    public String[] getOptions(){
		if (choiceItems == null)
		{
			loadChoiceItems();
		}
		String[] options = new String[choiceItems.size()];
		
		int iCount = 0;
		if ((PdfFormField.forceLoop) || (iCount < choiceItems.size()))
		{
			do
			{
				options[iCount] = choiceItems.getChoiceItem(iCount).getItemName();
				iCount++;
			}
			while (iCount < choiceItems.size());
		}
		return options;
	}
/**
 * Sets the current value of the field to the specified String value.
 */
 @Override
 public void setValue(String value)
 {
     // A field that inherits its value forwards the value to its parent, clears fieldValue and
     // returns without marking itself edited, unless forceLoop is set. Otherwise fieldValue
     // becomes the matching option, textValue keeps the raw value when nothing matches, and the
     // field is marked edited and the form flagged as changed. A null value throws
     // NullPointerException at value.length().
     if (inheritsValue())
     {
         getParent().setValue(value);
         if (!PdfFormField.forceLoop)
         {
        	 fieldValue = null;
        	 return;
         }
     }
     if (value.length() == 0)
     {
         textValue = "";
         fieldValue = null;
     }
     fieldValue = pdfField.getOptionValue(value);
     if (fieldValue == null)
     {
         textValue = value;
     }
     valueEdited = true;
     // only when field value is edited
     getForm().requireLicense(13);
     getForm().setValuesChanged(true);
 }
}
