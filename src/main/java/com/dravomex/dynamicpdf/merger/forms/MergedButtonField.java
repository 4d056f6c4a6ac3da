/*
 * Wraps a push button read from an imported PDF so it can be written into the output document,
 * using the source field for its styling and dictionary entries. The constructor copies the name,
 * flags, alternate name and mapping name. At page-write time, prepareWritePageIndex reuses the
 * source normal appearance stream when one exists and otherwise falls back to drawOnPage, which
 * builds a fresh appearance from the caption. drawDictionary then writes the source entries, the
 * inherited entries, and the optional /AP, /AS, page, /MK and /BS entries. The overridden getters
 * hand colours, border, font and rotation to the inherited appearance code.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.PushButtonAppearance;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

public class MergedButtonField extends ButtonField
{
	/**
	 * Source of every styling value and dictionary entry written for this field.
	 */
	private PdfButtonField pdfField; 
	/**
	 * Bytes of the source appearance stream, captured in prepareWritePageIndex and copied into the
	 * auxiliary buffer.
	 */
	private byte[] contentBytes = null;
	/**
	 * Page number given at construction; drawDictionary writes a page reference only when it is
	 * above zero. The pageIndex parameters of the drawing methods shadow this field.
	 */
	private int pageIndex;
	
	@SuppressWarnings("deprecation")
	MergedButtonField(PdfButtonField field, int keyPage) 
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
	 * Paints a newly built push-button appearance at the field's position when no source stream is
	 * reused. For rotations of 90 or 270 (mod 360), width and height are swapped unless forceLoop
	 * is set: a 100 x 20 field rotated 450 gives 450 % 360 = 90, so width 20 and height 100.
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
		
		// The caption must be set before the appearance is built, so that drawContents renders the
		// field's text value.
		setCaption(pdfField.getTextValue());
		
		PushButtonAppearance pba = new PushButtonAppearance(this, width, height, 11
            							, writer.getDocumentWriter(), writer.getDocumentWriter().getAuxBuffer());
		pba.drawContents();
		// There is no source stream to append here, so null is passed.
		pba.appendStream(null); // no stream in this case
		pba.finish();
        
		// The q/Q pair keeps the translation from cm out of the rest of the page content.
		writer.write_q_();
		// The x offset is the field's minimum X. The y offset is the field's top edge (its Y plus
		// its height), converted by translateY. pageIndex - 1 selects the page from the document's
		// page list.
		writer.write_cm(1, 0, 0, 1, pdfField.getBounds().getMinX().getFloat(), writer.getDimensions().translateY(pdfField.getY(writer.getDocument().getPages().getPage(pageIndex - 1)) + pdfField.getHeight()));
		writer.write_Do(pba);
		writer.write_Q();
	}
	
    @Override
    public void prepareWritePageIndex(PageWriter writer, int pageIndex)
    {
		boolean cond_1 = PdfFormField.forceLoop;
		ObjectStreamIndex oSI = null;
		
    	// Invisible fields draw nothing. A field with an annotation dictionary returns early,
    	// drawing nothing at all, when its default stream or that stream's data is missing.
    	if ((pdfField.isVisible()))
    	{
    		if (pdfField.getAnnotationDict() != null)
    		{
    			oSI = pdfField.getDefaultStream();
    			
    			if (oSI == null)
    				return;
    			
    			contentBytes = oSI.getData();
    			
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
                PushButtonAppearance pba = new PushButtonAppearance(this, width, height, 11, writer.getDocumentWriter(), db);
            	// The source bytes go into the reserved buffer space before appendStream, so the
            	// new appearance carries the original content.
            	db.reserve(contentBytes.length).write(contentBytes);    
            	
            	pba.setAppearanceSource(oSI); // handle Matrix
            	pba.appendStream(oSI); // append stream
            	pba.finish();
                
    			writer.write_q_();
    			writer.write_cm(1, 0, 0, 1, pdfField.getBounds().getMinX().getFloat(), writer.getDimensions().translateY(pdfField.getY(writer.getDocument().getPages().getPage(pageIndex - 1)) + pdfField.getHeight()));
    			writer.write_Do(pba);
    			writer.write_Q();
                
    			// Once the source appearance is drawn, the method returns, so drawOnPage runs as
    			// well only when forceLoop is set.
    			if (!cond_1)
    				return;
    		}
    		
    		drawOnPage(writer, pageIndex);
    	}
    }
    
    @Override
	protected void drawDictionary(DocumentWriter writer) 
	{	
    	StructureElement se = null;
    	
        // A structure element is looked up only when the field flag is set and the output has a
        // structure tree. The search uses the field's original page in its source document.
        if ((pdfField.isFieldFlagSet() && (writer.getDocument().getStructureTreeRoot() != null)))
        	se = writer.getDocument().getStructureTreeRoot().findElementForPage(pdfField.getFieldDictionary().getOwner().getDocument().getPage(pdfField.getOriginalPageNumber()), pdfField.getFieldFlag());           	

        // The element is bound and added to the tree only for inline fields.
        if ((se != null) && (super.isInline()))
        {
           	super.setStructureElement(se);
         	se.bindResource(this, pdfField.getOriginalPageNumber() - 1);
         	
           	writer.getDocument().getStructureTreeRoot().addElement(se);
        }
    	
	    // The source field's entries are written first, followed by those of the inherited button
	    // field.
	    pdfField.writeEntries(writer);    
	    super.drawDictionary(writer);

	    getForm().writeResources(writer, pdfField.getResources());	    
	    getForm().writeDefaultAppearance(writer, pdfField.getDefaultAppearance());	
	    
	    if (pdfField.getAnnotationDict() != null)
	    {
	        // write the appearance dictionary
	        writer.writeName(text_AP);
	        pdfField.getAnnotationDict().draw(writer);
	    }
	    
	    if (pdfField.getFieldTypeName() != null)
	    {
	        // write the value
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
	    
	    if (pdfField.getColorEntries() != null)
	    {
	        // write the name key
	        writer.writeName(text_MK);
	        pdfField.getColorEntries().draw(writer);
	    }
	    
	    if (pdfField.getBorderEntries() != null)
	    {
	        // write the name key
	        writer.writeName(text_BS);
	        pdfField.getBorderEntries().draw(writer);
	    }
	    
	    // A structure reference is written only when an element is bound and the default index is
	    // not -1.
	    if ((getStructureElement() != null) && (getDefaultIndex() != -1))
	    	getStructureElement().writeObjectReference(writer, getDefaultIndex());
	}

    /**
     * This getter and the ones below it return the source field's values, so the inherited
     * appearance code draws with the imported styling.
     */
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
    @Override
    public Font getFont()
    {
    	return pdfField.getFont();
    }

    @Override
    public float getFontSize()
    {
    	return pdfField.getFontSize();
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
    public PdfFormField getPdfFormField()
	{ 
		return pdfField;
	}
}
