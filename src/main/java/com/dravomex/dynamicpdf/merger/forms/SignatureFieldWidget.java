/*
 * Wraps a signature field read from an existing PDF so its widget can be written out again.
 * drawDictionary copies the source's tagging, entries, resources, default appearance, appearance
 * dictionary and state, adding a page reference when the page index is positive. When the form
 * settings call for flattening, prepareWritePageIndex finds the referenced object in the stored
 * appearance dictionary and paints it onto the page as an XObject at the field's position.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectHolder;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.TypedResource;

/**
 * Represents a signature field widget
 * used for writing field's widgets.
 */
public class SignatureFieldWidget extends SignatureField
{
	/**
	 * Source field that supplies every entry and the appearance written for this widget.
	 */
	private PdfSignatureField field;
	/**
	 * 1-based page of the widget; 0 or less means no page reference is written.
	 */
	private int pageIndex;

	SignatureFieldWidget(PdfSignatureField field, int pageIndex)
	{
		super(field.getName(), (field.getFlags().getValue()) );
		super.setAnnotation(field.isFieldReference());
		this.field = field;
		this.pageIndex = pageIndex;
		if(field.getMapNameObject() != null)
			super.setAlternateName(field.getMapNameObject().getText());
		if(field.getDefaultValueObject() != null)
			super.setMappingName(field.getDefaultValueObject().getText());
	}

	/**
	 * Walks the appearance dictionary's entries in order and returns the first visible entry whose
	 * key matches the name literal and whose value is an indirect reference. The object is loaded
	 * through its owner document's store. Returns null when no entry matches or the store lacks
	 * the object, and it requires a non-null appearance dictionary.
	 */
	private PdfObject loadSignatureObject()
	{
		ObjectNode node = field.getAnnotationDict().getFirstEntry();

		if( PdfFormField.forceLoop || node != null) {do
		{
			if(node.isVisible() &&
				(node.getToken().getName().equals("")) &&
				(node.getValue().getType() == ObjectType.REFERENCEOBJECT))
			{
				ReferenceObject signature = (ReferenceObject)node.getValue();
				PdfObjectHolder holder = signature.getDocument().getObjectStore().getIndirectObject(signature.getObjectNumber());

				if(holder == null)
					return null;

				return holder.loadPdfObject(signature.getDocument().getSource().getSourceObject());
			}
			node = node.getNext();
		}
		while(node != null);}
		return null;
	}

	@Override
	public void prepareWritePageIndex(PageWriter pageWriter, int currentPageIndex)
	{
		// Flattening happens in three cases: the field's output is FLATTEN, the field's output is
		// INHERIT and the signature setting is FLATTEN, or the signature setting is INHERIT and
		// the overall form output is FLATTEN.
		if(field.getAnnotationDict() != null)
			if(this.getFormFieldOutput() == FormFieldOutput.FLATTEN || (this.getFormFieldOutput() == FormFieldOutput.INHERIT &&
					pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)||
				    (pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && pageWriter.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN))
			{
				PdfObject signature = this.loadSignatureObject();
				if(signature != null)
				{
					pageWriter.write_q_();
					// The position is computed on the page given by the constructor's pageIndex,
					// which is 1-based, so the lookup uses pageIndex - 1.
					pageWriter.write_cm(1, 0, 0, 1, field.getBounds().getMinX().getFloat(), pageWriter.getDimensions().toPdfY(field.getY(pageWriter.getDocument().getPages().getPage(pageIndex - 1)) + field.getHeight()));
					pageWriter.write_Do(new TypedResource(signature));
					pageWriter.write_Q();
				}
			}
	}

	/**
	 * Copies the source signature widget's entries. The tagging, field entries and base entries
	 * come first, then DR and DA, AP and AS (each only when the source has it), then the P entry
	 * and the structure reference.
	 */
	@Override
	protected void drawDictionary(DocumentWriter documentWriter)
	{
		StructureElement strElement = null;
		StructureTreeRoot root = documentWriter.getDocument().getStructureTreeRoot();
		if(field.isFieldFlagSet() && root != null)
		{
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

		Resource dr = field.getResources();
		if(dr != null)
			this.getForm().writeResources(documentWriter, dr);

		PdfString da = field.getDefaultAppearance();

		if(da != null)
			this.getForm().writeDefaultAppearance(documentWriter, da);

		if(field.getAnnotationDict() != null)
		{
			documentWriter.writeName(FormField.text_AP);
			field.getAnnotationDict().draw(documentWriter);
		}
		if (field.getFieldTypeName() != null)
		{
			documentWriter.writeName(FormField.text_AS);
			field.getFieldTypeName().draw(documentWriter);
		}

		if(pageIndex > 0)
		{
			// 'P' entry: the page holding the widget
			documentWriter.writeName((byte) 80);
			documentWriter.writeReferenceShallow(documentWriter.getPageObject(pageIndex));

		}
		if(this.getStructureElement() != null && this.getDefaultIndex() != -1)
		{
			this.getStructureElement().writeObjectReference(documentWriter, this.getDefaultIndex());
		}
	}

	@Override
	public PdfFormField getPdfFormField()
	{
		return field;
	}
}
