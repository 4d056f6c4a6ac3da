package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A document made of the pages of existing PDF documents, to which new pages and page elements
 * can be added like to any other document.
 */
public class MergeDocument extends Document
{
	private DictionaryObject sourceCatalog = null;
	private PdfObject sourceOpenAction = null;
	private ReferenceObject sourceMetadata = null;

	/**
	 * Creates an empty merge document.
	 */
	public MergeDocument()
	{
	}

	/**
	 * Creates a merge document with the pages of a PDF file.
	 * @param filePath the path of the file.
	 */
	public MergeDocument(String filePath)
	{
		append(new PdfDocument(filePath));
	}

	/**
	 * Creates a merge document with the pages of a PDF file.
	 * @param filePath the path of the file.
	 * @param options what is merged besides the pages.
	 */
	public MergeDocument(String filePath, MergeOptions options)
	{
		append(new PdfDocument(filePath), options);
	}

	/**
	 * Creates a merge document with the pages of a PDF document.
	 * @param pdfDocument the document.
	 */
	public MergeDocument(PdfDocument pdfDocument)
	{
		append(pdfDocument);
	}

	/**
	 * Creates a merge document with the pages of a PDF document.
	 * @param pdfDocument the document.
	 * @param options what is merged besides the pages.
	 */
	public MergeDocument(PdfDocument pdfDocument, MergeOptions options)
	{
		append(pdfDocument, options);
	}

	/**
	 * Creates a merge document with some pages of a PDF document.
	 * @param pdfDocument the document.
	 * @param startPage the first page (1 for the first page of the document).
	 * @param pageCount the number of pages.
	 * @param options what is merged besides the pages.
	 */
	public MergeDocument(PdfDocument pdfDocument, int startPage, int pageCount, MergeOptions options)
	{
		append(pdfDocument, startPage, pageCount, options);
	}

	/**
	 * Appends the pages of a PDF file.
	 * @param filePath the path of the file.
	 * @return the appended pages.
	 */
	public AppendedPage[] append(String filePath)
	{
		return append(new PdfDocument(filePath));
	}

	/**
	 * Appends the pages of a PDF file.
	 * @param filePath the path of the file.
	 * @param options what is merged besides the pages.
	 * @return the appended pages.
	 */
	public AppendedPage[] append(String filePath, MergeOptions options)
	{
		return append(new PdfDocument(filePath), options);
	}

	/**
	 * Appends the pages of a PDF document, with all its other parts.
	 * @param pdfDocument the document.
	 * @return the appended pages.
	 */
	public AppendedPage[] append(PdfDocument pdfDocument)
	{
		return append(pdfDocument, new MergeOptions());
	}

	/**
	 * Appends the pages of a PDF document.
	 * @param pdfDocument the document.
	 * @param options what is merged besides the pages.
	 * @return the appended pages.
	 */
	public AppendedPage[] append(PdfDocument pdfDocument, MergeOptions options)
	{
		// The whole document is pages 1 through its page count.
		return append(pdfDocument, 1, pdfDocument.getPages().size(), options);
	}

	/**
	 * Appends some pages of a PDF document, with all its other parts.
	 * @param pdfDocument the document.
	 * @param startPage the first page (1 for the first page of the document).
	 * @param pageCount the number of pages.
	 * @return the appended pages.
	 */
	public AppendedPage[] append(PdfDocument pdfDocument, int startPage, int pageCount)
	{
		return append(pdfDocument, startPage, pageCount, new MergeOptions());
	}

	/**
	 * Appends some pages of a PDF document.
	 * @param pdfDocument the document.
	 * @param startPage the first page (1 for the first page of the document).
	 * @param pageCount the number of pages.
	 * @param options what is merged besides the pages.
	 * @return the appended pages.
	 */
	public AppendedPage[] append(PdfDocument pdfDocument, int startPage, int pageCount, MergeOptions options)
	{
		// Null options merge every part, the same as new MergeOptions().
		if (options == null)
			options = new MergeOptions();
		// Each call uses a new appender, so no state from one append carries into the next.
		return new DocumentAppender(this, pdfDocument, options).appendPages(startPage, pageCount);
	}

	/**
	 * Gets the list that the imported form fields are added to.
	 * @param rootFormField the field the imported fields are placed under, or null.
	 * @return the list.
	 */
	FormFieldList createFormFieldList(FormField rootFormField)
	{
		// With a root field, the imported fields become its children. Otherwise they go to the top
		// level of this document's form.
		if (rootFormField != null)
			return rootFormField.getChildFields();
		return getForm().getFields();
	}

	/**
	 * Keeps the catalog of the imported document: its entries that no other part takes over are
	 * written into the catalog of this document.
	 * @param catalog the catalog.
	 */
	void setSourceCatalog(DictionaryObject catalog)
	{
		// Each call replaces the catalog kept before, so the last imported catalog is the one
		// written.
		sourceCatalog = catalog;
	}

	/**
	 * Keeps the open action of the imported document; the first document that has one keeps it.
	 * @param openAction the open action, or null.
	 */
	void mergePageLabels(PdfObject openAction)
	{
		// Only the first open action that is not null is kept. Later ones, and null, leave it
		// unchanged.
		if (sourceOpenAction == null)
			sourceOpenAction = openAction;
	}

	/**
	 * Keeps the XMP metadata stream of the imported document.
	 * @param metadata the reference to the stream.
	 */
	void setStructTreeRoot(ReferenceObject metadata)
	{
		// Each call replaces the stream kept before, so the last one set is written.
		sourceMetadata = metadata;
	}

	@Override
	protected void drawRootEntries(DocumentWriter writer)
	{
		// The entries of this document come first, and the kept catalog's entries follow them.
		super.drawRootEntries(writer);
		if (sourceCatalog != null)
			sourceCatalog.drawEntries(writer);
	}

	@Override
	protected void drawOpenAction(DocumentWriter writer)
	{
		// A kept open action replaces this document's own.
		if (sourceOpenAction != null)
			sourceOpenAction.draw(writer);
		else
			super.drawOpenAction(writer);
	}

	@Override
	protected void drawMetadata(DocumentWriter writer)
	{
		// XMP metadata set on this document wins. Only without it is the imported stream written,
		// as a reference to that stream.
		if (getXmpMetadata() == null && sourceMetadata != null)
		{
			writer.writeName(text_Metadata);
			sourceMetadata.draw(writer);
		}
		else
			super.drawMetadata(writer);
	}
}
