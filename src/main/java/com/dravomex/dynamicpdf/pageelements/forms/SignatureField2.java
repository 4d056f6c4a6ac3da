package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.SigningConfig;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.InfoDictionaryResource;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.SignatureAppearanceWriter;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * The signature form field (with its widget annotation) created for a
 * {@link Signature} page element when its page is written. When the document
 * is signed with the field's name, the field's value is the signature dictionary.
 */
public class SignatureField2 extends SignatureField
{
	private Signature signature;
	private float width;
	private float height;
	private float top;
	private float left;
	private float right;
	private float bottom;
	private int pageIndex;
	private DocumentWriter documentWriter;
	/**
	 * Stays -1 until drawDictionary finds a signing configuration for the field.
	 */
	private int signatureReference = -1;
	private SignatureAppearanceWriter appearance = null;

	/**
	 * Creates the signature field of a signature element.
	 * @param name The name of the field.
	 * @param signature The signature element.
	 * @param width The width of the widget.
	 * @param height The height of the widget.
	 * @param top The PDF y of the top of the widget.
	 * @param left The PDF x of the left of the widget.
	 * @param right The PDF x of the right of the widget.
	 * @param bottom The PDF y of the bottom of the widget.
	 * @param pageIndex The number of the page the widget is on.
	 * @param documentWriter The writer of the document.
	 */
	public SignatureField2(String name, Signature signature, float width, float height, float top, float left,
			float right, float bottom, int pageIndex, DocumentWriter documentWriter)
	{
		super(name, signature.getReadOnlyFlag());
		this.signature = signature;
		this.width = width;
		this.height = height;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;
		this.documentWriter = documentWriter;
		// drawDictionary writes the annotation entries itself, in the same dictionary as the field
		// entries.
		setAnnotation(true);
	}

	/**
	 * Gets the signature element of the field.
	 * @return The signature element.
	 */
	public Signature getSignature()
	{
		return signature;
	}

	/**
	 * Gets the object number of the field's signature dictionary.
	 * @return The object number, or -1 when the field is not signed or not yet written.
	 */
	public int getSignatureReference()
	{
		return signatureReference;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public int getPageIndex() { return pageIndex; }
	public DocumentWriter getDocumentWriter() { return documentWriter; }

	/**
	 * Gets the signing configuration of the field: the document is signed with the field's name.
	 */
	private SigningConfig getSigningConfig(DocumentWriter writer)
	{
		Hashtable signatures = writer.getDocument().getSignatures();
		if (signatures == null)
			return null;
		// Configurations are keyed by the field's full name; a field without a matching entry is
		// not signed.
		return (SigningConfig) signatures.get(getFullName());
	}

	/**
	 * Gets the index of the field's signature in the document's signatures, in the order the
	 * document fills in their contents.
	 */
	private int getSignatureIndex(DocumentWriter writer, SigningConfig config)
	{
		// The index is the position in the table's iteration order, matched by identity; -1 when
		// the configuration is not found.
		int index = 0;
		for (Iterator values = writer.getDocument().getSignatures().values().iterator(); values.hasNext(); index++)
		{
			if (values.next() == config)
				return index;
		}
		return -1;
	}

	private SignatureAppearanceWriter createAppearance(DocumentWriter writer, com.dravomex.dynamicpdf.io.DeflateBuffers buffers)
	{
		SigningConfig config = getSigningConfig(writer);
		// No appearance is made when the field is not signed, is hidden, or has no area; then no
		// AP is written and nothing is drawn when flattened.
		if (config == null || !signature.isVisible() || width <= 0 || height <= 0)
			return null;
		Certificate certificate = config.getCertificate();
		SignatureAppearanceWriter writerOfAppearance = new SignatureAppearanceWriter(this, width, height, certificate, writer, buffers);
		writerOfAppearance.drawContents();
		return writerOfAppearance;
	}

	@Override
	public void prepareWrite(DocumentWriter writer)
	{
		appearance = createAppearance(writer, writer.getPrimaryBuffer());
		if (appearance != null)
			appearance.finish();
	}

	@Override
	public void prepareWritePage(PageWriter writer)
	{
		SignatureAppearanceWriter flattened = createAppearance(writer.getDocumentWriter(), writer.getDocumentWriter().getAuxBuffer());
		if (flattened != null)
		{
			flattened.setObjectStreamIndex((ObjectStreamIndex) null);
			flattened.finish();
			writer.write_q_();
			// left and bottom are already PDF coordinates, so no page translation is needed.
			writer.write_cm(1, 0, 0, 1, left, bottom);
			writer.write_Do(flattened);
			writer.write_Q();
		}
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		writer.writeName(Resource.text_Type);
		writer.writeName(FormField.text_Annot);
		writer.writeName(Resource.text_SubType);
		writer.writeName(FormField.text_Widget);
		if (signature.getAnnotationFlags() != AnnotationFlags.NONE)
		{
			writer.writeName(FormField.text_F);
			writer.writeNumber(signature.getAnnotationFlags().getValue());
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
		// Widget entries come first, then the field entries of the base class.
		super.drawDictionary(writer);
		SigningConfig config = getSigningConfig(writer);
		if (config != null)
		{
			InfoDictionaryResource signatureDictionary = new InfoDictionaryResource(config, signature.getReason(),
					signature.getLocation(), getSignatureIndex(writer, config));
			// The object number is kept so getSignatureReference can report it after writing.
			signatureReference = writer.getResources().add(signatureDictionary);
			writer.writeName(FormField.text_V);
			writer.writeReference(signatureReference);
		}
		// AP is written only if prepareWrite built an appearance before this call.
		if (appearance != null)
		{
			writer.writeName(FormField.text_AP);
			writer.writeDictionaryOpen();
			writer.writeName(FormField.text_N);
			writer.writeReference(writer.getResources().add(appearance));
			writer.writeDictionaryClose();
		}
	}
}
