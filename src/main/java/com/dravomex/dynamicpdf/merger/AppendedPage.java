/*
 * Writes one page copied from a parsed source PDF into the document being generated, optionally
 * adding new content and deciding what happens to its form fields. The constructor takes the page
 * size and rotation from the source and builds the field and annotation resources once, when the
 * options ask for them and the page has output. writePage registers licenses and structure
 * entries, then picks one of two paths. writeSimplePage copies the source content and resources as
 * they are. writeFormPage wraps the source content between two new content streams, so added
 * elements, watermarks and flattened fields can be drawn before and after it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.BufferRegion;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Provides functionality for an imported PDF page.
 *
 */
public class AppendedPage extends Page
{
	/**
	 * The parsed source page; its content, resources and page object entries are copied when the
	 * page is written.
	 */
	private PdfPage sourcePage;
	private DocumentAppender importOptions;
	/**
	 * Resources for the source page's fields and annotations; null when the constructor found
	 * nothing to output.
	 */
	private Resource[] formFields;
	private Group backgroundGroup = new Group();
	
	/**
	 * Set on each writePage call and read by isDrawable; it stays true until the first write.
	 */
	private boolean hasStructure = true;
	/**
	 * The resources are only built when the source page has a resource array that reports output
	 * for the included field and annotation kinds, so formFields stays null otherwise.
	 */
	AppendedPage(PdfPage page, DocumentAppender options)
	{
		super(page.getPageInfo().getDimensions());
		this.sourcePage = page;
		super.setRotate(sourcePage.getRotate());
		this.importOptions = options;
		
		if(page.getResourceArray() != null && 
				page.getResourceArray().hasAnyOutput(options.includesFormFields(),
						options.includesPageAnnotations()))
		{
			formFields = page.getResourceArray().createResources(options, options.includesFormFields(),
							options.includesPageAnnotations(), options.getFormFieldMap());
		}
	}
	
	/**
	 * License 13 is needed when the whole document's form output is FLATTEN or REMOVE. Otherwise
	 * it is needed when at least one field here asks for FLATTEN or REMOVE itself, and the loop
	 * stops at the first such field.
	 */
	private void requireFormLicense(DocumentWriter writer)
	{
		if(writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN ||
				writer.getDocument().getFormSettings().getOutput() == FormOutput.REMOVE)
		{
			writer.getDocument().requireLicense(13);
		}
		else if(formFields != null && formFields.length > 0)
		{
			for(int i = 0, length = formFields.length; i < length; i++)
			{
				if(formFields[i].getFormFieldOutput() == FormFieldOutput.FLATTEN || formFields[i].getFormFieldOutput() == FormFieldOutput.REMOVE)
				{
					writer.getDocument().requireLicense(13);
					break;
				}
			}
		}
	}
	
	/**
	 * A null resources argument means the page is copied unchanged, so only the source stream's
	 * resources are written, if there are any. Otherwise the new page resources are written alone
	 * when the source has no content stream reference, or merged through it when it does.
	 */
	private void writeResources(DocumentWriter writer, PageResources resources)
	{
		if(resources == null)
		{
			if(this.sourcePage.getContentStreamRef() != null)
			{
				this.sourcePage.getContentStreamRef().writeResources(writer);
			}
		}
		else
		{
			if(sourcePage.getContentStreamRef() == null)
			{
				resources.draw(writer);
			}
			else
			{
				sourcePage.getContentStreamRef().writeResources(writer, resources);
			}
		}
	}
	
	private void writeFormPage(DocumentWriter writer, int sectionPageNumber, int currentPageNumber)
	{
		// Both writers share one PageResources, so the names used in the streams before and after
		// the source content come from one set.
		PageResources resources = new PageResources();
		PageWriter primaryWriter = new PageWriter(this, resources, writer, writer.getPrimaryBuffer(), sectionPageNumber, currentPageNumber);
		// The primary writer draws the prepended elements and then opens a graphics state with q,
		// so the source content placed after it runs inside a saved state.
		this.drawPrepend(primaryWriter);		
		primaryWriter.write_q_(false);

		PageWriter mainWriter = new PageWriter(this, resources, writer, writer.getMainBuffer(), sectionPageNumber, currentPageNumber);
		// The main writer first restores that state with Q, so appended elements are drawn without
		// changes left by the source content.
		mainWriter.write_Q(false);
		drawAppend(mainWriter);		
		
		if(formFields != null && formFields.length > 0)
		{
			for(int i = 0, length = formFields.length; i < length; i++)
			{
				// A field is flattened when its own output is FLATTEN, or when it is INHERIT and
				// its fallback says FLATTEN. For a signature field the fallback is the signature
				// output, and if that is also INHERIT, the document's form output. For any other
				// field it is the document's form output directly.
				if(formFields[i] != null && formFields[i] instanceof FormField)
				{
					if(formFields[i].getFormFieldOutput() == FormFieldOutput.FLATTEN)
					{
						mainWriter.requireLicense(13);
						((FormField)formFields[i]).prepareWritePageIndex(mainWriter, sectionPageNumber);
					}
					else if(formFields[i].getFormFieldOutput() == FormFieldOutput.INHERIT)
					{
						if(formFields[i] instanceof SignatureField)
						{
							if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)
							{
								((FormField)formFields[i]).prepareWritePageIndex(mainWriter, sectionPageNumber);
							}
							else if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT &&
								writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
							{
								((FormField)formFields[i]).prepareWritePageIndex(mainWriter, sectionPageNumber);
							}
						}
						else if(writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
						{
							((FormField)formFields[i]).prepareWritePageIndex(mainWriter, sectionPageNumber);
						}						
					}
				}
			}
			
			// With document-wide flattening, a widget is also created and drawn for every field in
			// the source page's field list, not only for the resources the constructor built.
			if(writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
			{
				for(int i = 0, length = sourcePage.getResourceArray().getFieldList().size(); i < length; i++)
				{
					PdfFormField field = (PdfFormField)sourcePage.getResourceArray().getFieldList().get(i);
					if(field != null)
					{
						field.createWidget(sectionPageNumber).prepareWritePageIndex(mainWriter, sectionPageNumber);
					}
				}				
			}
		}
		
		// Both writers may have recorded license needs while drawing, so both codes are passed on
		// to the document.
		writer.getDocument().requireLicense(mainWriter.getLicenseCode());
		writer.getDocument().requireLicense(primaryWriter.getLicenseCode());
		
		// With a watermark, the primary writer's current region is captured and restored around
		// the prepended watermark, and only the main writer is finished here. Without a watermark,
		// both writers are finished.
		if(writer.getDocument().hasWatermark())
		{
			BufferRegion position = primaryWriter.captureRegion();
			
			primaryWriter.drawWatermarkPrepend();			
						
			primaryWriter.restoreRegion(position);
			mainWriter.drawWatermarkAppend();
			
			mainWriter.finish();
		}
		else
		{
			primaryWriter.finish();
			mainWriter.finish();
		}

		// The Contents array is ordered primary stream, source content, main stream. Source
		// content that is an array has its items inlined, a single reference is written as it is,
		// and any other content type is left out.
		writer.writeName(Page.text_Contents);
		writer.writeArrayOpen();

		writer.writeReferenceUnique(primaryWriter);
		if(sourcePage.getPageContent() != null)
		{
			if(sourcePage.getPageContent().getType() == ObjectType.ARRAYOBJECT)
			{
				((PdfArray)sourcePage.getPageContent()).drawItems(writer);
			}
			else if(sourcePage.getPageContent().getType() == ObjectType.REFERENCEOBJECT)
			{
				sourcePage.getPageContent().draw(writer);
			}
		}
		writer.writeReferenceUnique(mainWriter);
		
		writer.writeArrayClose();
		this.writeResources(writer, resources);
		
		// The Annots array is written when there are field resources or either writer collected
		// annotations. Its order is primary annotations, kept fields, other non-transparent
		// resources, then main annotations.
		if(formFields != null || primaryWriter.getAnnotations().size() > 0 || mainWriter.getAnnotations().size() > 0)
		{
			writer.writeName(Page.text_Annots);
			writer.writeArrayOpen();
			
			primaryWriter.getAnnotations().writeTo(writer);
			
			if(formFields != null)
			{
				for(int i = 0, length = formFields.length; i < length; i++)
				{
					if(formFields[i] != null)
					{
						if(formFields[i] instanceof FormField)
						{
							// The keep rule mirrors the flatten rule above, with RETAIN in place
							// of FLATTEN; a field that resolves to neither is not listed on the
							// page.
							if(formFields[i].getFormFieldOutput() == FormFieldOutput.RETAIN)
							{
								writer.writeReference(formFields[i]);
							}
							else if(formFields[i].getFormFieldOutput() == FormFieldOutput.INHERIT)
							{
								if(formFields[i] instanceof SignatureField)
								{
									if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
									{
										writer.writeReference(formFields[i]);
									}
									else if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT &&
										writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
									{
										writer.writeReference(formFields[i]);
									}									
								}
								else if(writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
								{
									writer.writeReference(formFields[i]);
								}
							}
						}
						else if(formFields[i].isTransparent() == false)
						{
							writer.writeReference(formFields[i]);
						}
					}
				}
			}
			
			mainWriter.getAnnotations().writeTo(writer);
			writer.writeArrayClose();
		}	
	}
	
	/**
	 * Returns true at the first field whose own or inherited output resolves to FLATTEN, using the
	 * same fallback order as writeFormPage. Returns false when there are no form settings or no
	 * field resources.
	 */
	private boolean needsFormFlattening(DocumentWriter writer)
	{
		if(writer.getDocument().getFormSettings() != null && formFields != null)
		{
			for(int i = 0, length = formFields.length; i < length; i++)
			{
				if(formFields[i].getFormFieldOutput() == FormFieldOutput.FLATTEN)
				{
					return true;
				}
				else if(formFields[i].getFormFieldOutput() == FormFieldOutput.INHERIT)
				{
					if(formFields[i] instanceof SignatureField)
					{
						if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)
						{
							return true;
						}
						else if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT &&
							writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
						{
							return true;
						}
					}
					else if(writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Used when nothing needs to be drawn over the page or flattened: the source content entry is
	 * written directly, followed by the source resources.
	 */
	private void writeSimplePage(DocumentWriter writer)
	{
		if(this.sourcePage.getPageContent() != null)
		{
			writer.writeName(Page.text_Contents);
			this.sourcePage.getPageContent().draw(writer);
		}
		this.writeResources(writer, null);
		
		// Fields follow the same keep rule as writeFormPage, but here every non-null resource is
		// judged by its form field output, including resources that are not form fields.
		if(formFields != null)
		{
			writer.writeName(Page.text_Annots);
			writer.writeArrayOpen();
			
			for(int i = 0, length = formFields.length; i < length; i++)
			{
				if(formFields[i] != null)
				{
					if(formFields[i].getFormFieldOutput() == FormFieldOutput.RETAIN)
					{
						writer.writeReference(formFields[i]);
					}
					else if(formFields[i].getFormFieldOutput() == FormFieldOutput.INHERIT)
					{
						if(formFields[i] instanceof SignatureField)
						{
							if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
							{
								writer.writeReference(formFields[i]);
							}
							else if(writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && 
							writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
							{
								writer.writeReference(formFields[i]);
							}						
						}
						else if(writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
						{
							writer.writeReference(formFields[i]);
						}
					}
				}
			}
			writer.writeArrayClose();
		}
	}
	
	/**
	 * Returns the PDF Page associated with this imported page.
	 * @return The PDF Page associated with this imported page.
	 */
	@Override
	public PdfPage getPdfPage()
	{
		return sourcePage;
	}

	/**
	 * Writes the page to the PDF under construction.
	 */
	@Override
	public void writePage(DocumentWriter writer, int sectionPageNumber, int currentPageNumber)
	{		
		// The source page's flags are passed on as a license requirement before anything is
		// written.
		writer.getDocument().requireLicense(this.sourcePage.getPageFlags());
		
		// Structure support needs three things: the option, either tagged source content or added
		// elements, and a structure tree on the document. The same test is repeated below, and its
		// result also feeds isDrawable.
		hasStructure = this.importOptions.includesLogicalStructure() &&
			(this.sourcePage.hasResourceFlag() || this.hasPageElements(writer, sectionPageNumber))
			&&
			writer.getDocument().getStructureTree() != null;
		
		if(this.importOptions.includesLogicalStructure() &&
				(this.sourcePage.hasResourceFlag() || this.hasPageElements(writer, sectionPageNumber))
				&&
				writer.getDocument().getStructureTree() != null)
		{
			// When structure is kept, the page takes the next struct-parent index and is
			// registered in the tree under the writer's current object number.
			writer.getDocument().requireLicense(4);
			super.setPageIndex(writer.getDocument().nextStructParent());
			writer.getDocument().getStructureTree().registerPageEntry(this.getPageIndex(), writer.getObjectNumber());
		}
		
		this.requireFormLicense(writer);
		
		// The form path is taken when there are added or background elements, a watermark,
		// document-wide form or signature flattening, or any single field that resolves to
		// flattening.
		if(this.hasPageElements(writer, sectionPageNumber) || 
				writer.getDocument().hasWatermark() ||
				writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN ||
				writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN ||
				this.needsFormFlattening(writer))
		{
			this.writeFormPage(writer, sectionPageNumber, currentPageNumber);
		}
		else
		{
			writeSimplePage(writer);
		}
		
		// When sectionPageNumber equals the document's page count and the document has signatures,
		// an invisible signature is added through a new primary writer.
		if(writer.getDocument().getPages().size() == sectionPageNumber && writer.getDocument().getSignatures() != null
				&& writer.getDocument().getSignatures().size() > 0)
		{
			PageResources resources = new PageResources();
			PageWriter primaryWriter = new PageWriter(this, resources, writer, writer.getPrimaryBuffer(), sectionPageNumber, currentPageNumber);
			this.addInvisibleSignature(primaryWriter);
		}
		
		if(this.importOptions.includesAllOtherData())
		{
			this.sourcePage.getPageObject().drawEntries(writer);
		}
		
		if(this.importOptions.includesLogicalStructure() &&
				(this.sourcePage.hasResourceFlag() || this.hasPageElements(writer, sectionPageNumber))
				&&
				writer.getDocument().getStructureTree() != null)
		{
			// A Tabs entry is added for a parsed source page only when its other page object
			// entries were not copied above.
			if(this.sourcePage.isParsed() && this.importOptions.includesAllOtherData() == false)
			{
				writer.writeName(Page.text_Tabs);
				writer.writeName((byte) 83);
			}
			
			// The document's struct-parent count is raised to cover this page's index, and that
			// index is then written as StructParents.
			writer.getDocument().setStructParentCount(this.getPageIndex() + 1);
			writer.writeName(Page.text_StructParents);
			writer.writeNumber(this.getPageIndex());
		}
		
		if(this.sourcePage.getResourceInfo() != null)
		{
			this.sourcePage.getResourceInfo().writeBeads(writer);
		}
	}
	
	/**
	 * Reports the value computed by the last writePage call, or true before any call.
	 */
	@Override
	public boolean isDrawable()
	{
		return this.hasStructure;
	}
	
	@Override
	protected void drawPrepend(PageWriter writer)
	{
		// Resource naming starts at the number the source content stream reports, before the base
		// class draws its prepended elements.
		if(this.sourcePage.getContentStreamRef() != null)
		{
			writer.getResources().setStartingNameNumber
			(this.sourcePage.getContentStreamRef().getStartingNameNumber());
		}
		
		super.drawPrepend(writer);
		
		// Background elements are drawn in their own q/Q pair, after the base class's prepended
		// elements and before the source content.
		if(this.backgroundGroup.size() > 0)
		{
			writer.write_q_(true);
			this.backgroundGroup.draw(writer);
			writer.write_Q(true);
		}
	}
	
	/**
	 * Returns a gruop of elements that will be drawn in the background of
	 * the imported page.
	 * @return A gruop of elements that will be drawn in the background of
	 * the imported page.
	 */
	public Group getBackgroundElements()
	{
		return this.backgroundGroup;
	}
	
	/**
	 * Counting background elements here makes a page that has only background elements take the
	 * form path and qualify for structure.
	 */
	@Override
	protected boolean hasPageElements(DocumentWriter writer, int sectionPageNumber)
	{
		return super.hasPageElements(writer, sectionPageNumber) || this.backgroundGroup.size() > 0;
	}
}
