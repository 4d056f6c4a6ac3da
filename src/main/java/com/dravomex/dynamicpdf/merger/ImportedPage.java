package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.BufferRegion;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

public class ImportedPage extends Page
{

	private Group backgroundElements = new Group();
	private boolean importAnnotations = true;
	private boolean importFormFields = true;
	private boolean importAllOtherData = true;
	private String documentKey = "";
	private boolean logicalStructure = true;
	private boolean requiresWrite = true;
	private PdfPage sourcePage;

	public ImportedPage( PdfPage page )
	{
		super( page.getPageInfo().getPageDimensions() );
		this.sourcePage = page;
		super.setRotate( page.getRotate() );
	}

	public ImportedPage( PdfPage page, float margin )
	{
		this.sourcePage = page;
		super.setRotate( page.getRotate() );
		super.getDimensions().setMargins( margin );
		importAnnotations = true;
		importFormFields = true;
		importAllOtherData = true;
		logicalStructure = true;
	}
	
	public ImportedPage( String fileName, int pageNumber )
	{
		this( new PdfDocument( fileName ).getPage( pageNumber ) );
	}

	public ImportedPage( String fileName, int pageNumber, float margin )
	{
		this( new PdfDocument( fileName ).getPage( pageNumber ), margin );
	}

	// Writes the source page's own content, resources and annotations unchanged.
	private void writeContents( DocumentWriter writer, int i )
	{
		if ( sourcePage.getPageContent() != null )
		{
			writer.writeName( text_Contents );
			sourcePage.getPageContent().draw( writer );
		}
		writeResources( writer, null );
		if ( hasAnnotations() )
		{
			writer.writeName( text_Annots );
			writer.writeArrayOpen();
			sourcePage.getResourceArray().writeFormFields( writer, writer.getDocument().getFormFieldsByPath( documentKey ), importFormFields,
					importAnnotations, i, logicalStructure );
			writer.writeArrayClose();
		}
	}

	private void writeResources( DocumentWriter writer, PageResources resources )
	{
		int flagValue = PdfDocument.flagValue;
		if ( resources == null )
		{
			if ( sourcePage.getContentStreamRef() == null )
			{
				return;
			}
			sourcePage.getContentStreamRef().draw( writer );
			if(flagValue == 0)
				return;
		}
		if ( sourcePage.getContentStreamRef() == null )
		{
			resources.draw( writer );
			if(flagValue == 0)
				return;
		}
		sourcePage.getContentStreamRef().writeResources( writer, resources );
	}

	// Wraps the source page's content between newly written prepend and append streams.
	private void writePageObject( DocumentWriter writer, int i, int annotCounter )
	{
		int flag_Value = PdfDocument.flagValue;
		PageResources resources = new PageResources();
		PageWriter bgWriter = new PageWriter( this, resources, writer, writer.getPrimaryBuffer(), i, annotCounter );
		drawPrepend( bgWriter );
		bgWriter.write_q_( false );
		PageWriter fgWriter = new PageWriter( this, resources, writer, writer.getMainBuffer(), i, annotCounter );
		fgWriter.write_Q( false );
		drawAppend( fgWriter );
		if ( hasAnnotations() )
		{
			sourcePage.getResourceArray().writePageFields( fgWriter, writer.getDocument().getFormFieldsByPath( documentKey ), importFormFields,
					importAnnotations, i, logicalStructure );
		}
		writer.getDocument().requireLicense( fgWriter.getRequiredLicenseLevel() );
		writer.getDocument().requireLicense( bgWriter.getRequiredLicenseLevel() );
		if ( writer.getDocument().requiresWatermark() )
		{
			BufferRegion region = bgWriter.getCurrentRegion();
			bgWriter.drawWatermarkPrepend();
			bgWriter.moveToRegion( region );
			fgWriter.drawWatermarkAppend();
			fgWriter.finish();
			if(flag_Value != 0)
			{
				bgWriter.finish();
				fgWriter.finish();
			}
		}
		else
		{
			bgWriter.finish();
			fgWriter.finish();
		}
		writer.writeName( text_Contents );
		writer.writeArrayOpen();
		writer.writeReferenceUnique( bgWriter );
		pageContent:
		{
			if ( sourcePage.getPageContent() != null )
			{
				if ( sourcePage.getPageContent().getType() == ObjectType.ARRAYOBJECT )
				{
					( (PdfArray) sourcePage.getPageContent() ).drawItems( writer );
					if(flag_Value == 0)
						break pageContent;
				}
				if ( sourcePage.getPageContent().getType() == ObjectType.REFERENCEOBJECT )
				{
					sourcePage.getPageContent().draw( writer );
				}
			}
		}
		writer.writeReferenceUnique( fgWriter );
		writer.writeArrayClose();
		writeResources( writer, resources );
		if ( hasAnnotations() || bgWriter.getAnnotations().getCount() > 0 || fgWriter.getAnnotations().getCount() > 0 )
		{
			writer.writeName( text_Annots );
			writer.writeArrayOpen();
			bgWriter.getAnnotations().draw( writer );
			if ( hasAnnotations() )
			{
				sourcePage.getResourceArray().writeFormFields( writer, writer.getDocument().getFormFieldsByPath( documentKey ), importFormFields,
						importAnnotations, i, logicalStructure );
			}
			fgWriter.getAnnotations().draw( writer );
			writer.writeArrayClose();
		}
	}

	private boolean hasAnnotations()
	{
		return sourcePage.getResourceArray() != null
				&& sourcePage.getResourceArray().hasAnyOutput( importFormFields, importAnnotations );
	}

	@Override
	public PdfPage getPdfPage()
	{
		return sourcePage;
	}

	@Override
	public void writePage( DocumentWriter writer, int i, int annotCounter )
	{
		boolean result = true;
		if ( logicalStructure )
		{
			sourcePage.getParentDocument().getDocument().getCatalog().mergeInto( writer.getDocument(),
					sourcePage.getSourceDocument(), ( sourcePage.getObjectNumber() + 1 ), 1 );
		}
		requiresWrite = !sourcePage.hasResourceFlag() && !hasPageElements( writer, i ) || !logicalStructure
				|| writer.getDocument().getStructureTreeRoot() == null ? false : result;
		writer.getDocument().requireLicense( sourcePage.getPageFlags() );
		if ( ( sourcePage.hasResourceFlag() || hasPageElements( writer, i ) ) && logicalStructure
				&& writer.getDocument().getStructureTreeRoot() != null )
		{
			writer.getDocument().requireLicense( 4 );
			super.setPageIndex( writer.getDocument().getNextStructParent() );
			writer.getDocument()
					.getStructureTreeRoot()
					.registerPageEntry( getPageIndex(), writer.getObjectNumber() );
		}
		if ( hasPageElements( writer, i )
				|| writer.getDocument().requiresWatermark()
				|| writer.getDocument().getForm().getOutput() == FormOutput.FLATTEN
				|| writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN )
		{
			writePageObject( writer, i, annotCounter );
			if(PdfDocument.flagValue != 0)
				writeContents( writer, i );
		}
		else
		{
			writeContents( writer, i );
		}
		if ( importAllOtherData )
		{
			sourcePage.getPageObject().drawEntries( writer );
		}
		if ( ( sourcePage.hasResourceFlag() || hasPageElements( writer, i ) ) && logicalStructure
				&& writer.getDocument().getStructureTreeRoot() != null )
		{
			if ( sourcePage.isParsed() && !importAllOtherData )
			{
				writer.writeName( text_Tabs );
				writer.writeName( (byte) 83 );
			}
			writer.getDocument().setNextStructParent( super.getPageIndex() + 1 );
			writer.writeName( text_StructParents );
			writer.writeNumber( super.getPageIndex() );
		}
	}

	@Override
	public boolean isDrawable()
	{
		return requiresWrite;
	}

	@Override
	protected void drawPrepend( PageWriter writer )
	{
		if ( sourcePage.getContentStreamRef() != null )
		{
			writer.getResources().setStartingNameNumber( sourcePage.getContentStreamRef().getNextNameNumber() );
		}
		super.drawPrepend( writer );
		if ( backgroundElements.size() > 0 )
		{
			writer.write_q_( true );
			backgroundElements.draw( writer );
			writer.write_Q( true );
		}
	}

	/**
	 * Gets the background elements displayed on this page.
	 */
	public Group getBackgroundElements()
	{
		return backgroundElements;
	}

	/**
	 * Gets a value indicating whether or not this component will import all of
	 * the data from the source pdf page. True indicates that the data will be
	 * imported; false indicates that the data will not be imported.
	 */
	public boolean getImportAllOtherData()
	{
		return importAllOtherData;
	}

	/**
	 * Gets a value indicating whether or not this page will import annotations
	 * from the source pdf page.
	 */
	public boolean getImportAnnotations()
	{
		return importAnnotations;
	}

	/**
	 * Gets a value indicating whether or not this page will import form fields
	 * from the source pdf page.
	 */
	public boolean getImportFormFields()
	{
		return importFormFields;
	}

	/**
	 * Gets a value indicating whether or not this page will import logical
	 * structure data (i.e. tags) from the source pdf document.
	 */
	public boolean getLogicalStructure()
	{
		return logicalStructure;
	}

	@Override
	protected boolean hasPageElements( DocumentWriter writer, int i )
	{
		boolean hasPageElements = super.hasPageElements( writer, i );
		return backgroundElements.size() > 0 | hasPageElements;
	}

	/**
	 * Sets a value indicating whether or not this component will import all of
	 * the data from the source PDF page. Use this property to import all data
	 * from the source page other than annotations and form fields.
	 */
	public void setImportAllOtherData( boolean importAllOtherData )
	{
		this.importAllOtherData = importAllOtherData;
	}

	/**
	 * Sets a value indicating whether or not this page will import annotations
	 * from the source pdf page.
	 */
	public void setImportAnnotations( boolean importMarkups )
	{
		importAnnotations = importMarkups;
	}

	/**
	 * Sets a value indicating whether or not this page will import form fields
	 * from the source pdf page.
	 */
	public void setImportFormFields( boolean importFormFields )
	{
		this.importFormFields = importFormFields;
	}

	/**
	 * Sets a value indicating whether or not this page will import logical
	 * structure data (i.e. tags) from the source pdf document.
	 */
	public void setLogicalStructure( boolean logicalStructure )
	{
		this.logicalStructure = logicalStructure;
	}

}
