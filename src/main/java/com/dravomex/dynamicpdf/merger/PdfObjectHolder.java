/*
 * Lazily loads one PDF object through the subclass's loadPdfObject and caches what it turns into
 * in a single state field. The concrete DocumentElement depends on which loader runs first,
 * because most loaders set state only while it is null. createPage, loadFormField and
 * loadAnnotation can replace the state instead. Methods that open a source from the document close
 * it themselves, while those given a source leave closing to the caller.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public abstract class PdfObjectHolder
{
	/**
	 * Null until the first loader runs; getPage returns null in that case.
	 */
	private DocumentElement state = null;

	private int pageIndex;
	private PdfDocument document;

	public Resource getResource()
	{
		if (state == null)
		{
			ContentSource source = document.getSource().getSourceObject();

			state = new ResourceReference(loadPdfObject(source));

			source.close();
		}

		return state.getResource();
	}

	public PdfPage createPage(int pageIndex, DocumentCatalog2 documentCatalog)
	{
		// Needs state already loaded with a dictionary context; a null state throws. The pageIndex
		// argument goes to the page, not to the field.
		PdfPage page = new PdfPage((DictionaryObject)state.getContext(), pageIndex, documentCatalog);

		state = new LoadedPageState(page);

		return page;
	}

	public PdfFormField loadFormField(ReferenceObject reference, PdfForm form, PdfFormField parent, ContentSource source)
	{
		// The object is read again on every call, even when state is already cached.
		DictionaryObject dict = (DictionaryObject)loadPdfObject(source);

		PdfFormField field = PdfFormField.create(source, form, reference.getObjectNumber(), parent, dict);

		// Only a field reference replaces the state; other fields leave it as it was.
		if (field.isFieldReference())
			state = new FormFieldReference(field);

		return field;
	}

	public PdfFormField loadRootFormField(ReferenceObject reference, PdfForm form, ContentSource source)
	{
		DictionaryObject dict = (DictionaryObject)loadPdfObject(source);
		return PdfFormField.create(source, form, reference.getObjectNumber(), null, dict);
	}

	public ResourceFactory loadAnnotation(FormFieldCollection fields, int pageIndex, ContentSource source, PdfPage page)
	{
		ResourceFactory factory;

		// An existing form-field reference supplies the body; otherwise a ResourceItem is built
		// when no body exists yet.
		if (state instanceof FormFieldReference)
		{
			factory = state.getBody();
		}
		else
		{
			if (state == null || state.getBody() == null)
			{
				DictionaryObject context = (DictionaryObject)loadPdfObject(source);

				ResourceItem item = new ResourceItem(fields, pageIndex, context, page);
				state = new ContentWriter(item);
			}

			factory = state.getBody();
		}

		return factory;
	}

	DecodedStream loadResourceDict(ContentSource source)
	{
		if (state == null)
		{
			state = new ResourceReference(loadPdfObject(source));
		}

		// The context must be a DecodedStream, or the cast throws ClassCastException.
		return (DecodedStream)state.getContext();
	}

	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public void write(DocumentWriter writer)
	{
		if (state == null)
		{
			ContentSource source = document.getSource().getSourceObject();

			state = new ResourceReference(loadPdfObject(source));

			source.close();
		}

		state.writeExtra(writer);
	}

	public DocumentElement getState()
	{
		return state;
	}

	public PdfObject loadObject(ContentSource source)
	{
		if (state == null)
		{
			state = new ResourceReference(loadPdfObject(source));
		}

		return state.getContext();
	}

	public PdfPage getPage()
	{
		return state != null ? state.getPage() : null;
	}

	public ObjectStreamIndex loadFlow(ContentSource source)
	{
		if (state == null)
		{
			ObjectStreamIndex flow = new ObjectStreamIndex((DecodedStream)loadPdfObject(source));

			state = new FlowState(flow);
		}

		// If another loader set state first, that state's getForm2 result is returned instead.
		return state.getForm2();
	}

	PdfDocument getDocument()
	{
		return document;
	}

	public void drawReference(DocumentWriter writer)
	{
		if (state == null)
		{
			ContentSource source = document.getSource().getSourceObject();

			state = new ResourceReference(loadPdfObject(source));

			source.close();
		}

		// A null context writes a null token; when parseFlag is nonzero, state.write still runs
		// after it.
		if (state.getContext() == null)
		{
			writer.writeNull();

			if (PdfObject.parseFlag == 0)
				return;
		}

		state.write(writer);
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public FormFieldResource getPdfBead(ReferenceObject reference, ContentSource source)
	{
		DictionaryObject dict = (DictionaryObject)loadPdfObject(source);

		FormFieldResource pdfBead = new FormFieldResource(source, dict, this);

		// The bead is built on every call, but only the first call stores it as state.
		if (state == null)
			state = new ResourceReference2(source, pdfBead);

		return pdfBead;
	}

	PdfObjectHolder(int pageIndex, PdfDocument document)
	{
		this.pageIndex = pageIndex;
		this.document = document;
	}

	public abstract PdfObject loadPdfObject(ContentSource source);
}
