package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The signature form field (with its widget annotation) created for a
 * {@link Signature} page element when its page is written.
 */
public class SignatureField2 extends SignatureField
{
	private static final byte[] annotKey = new byte[] {65, 110, 110, 111, 116};
	private static final byte[] widgetKey = new byte[] {87, 105, 100, 103, 101, 116};
	private static final byte[] rectKey = new byte[] {82, 101, 99, 116};

	private Signature signature;
	private float width;
	private float height;
	private float top;
	private float left;
	private float right;
	private float bottom;
	private int pageIndex;
	private DocumentWriter documentWriter;
	private int signatureReference = -1;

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
		super(name, 0);
		this.signature = signature;
		this.width = width;
		this.height = height;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;
		this.documentWriter = documentWriter;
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
	 * @return The object number, or -1 before the field is written.
	 */
	public int getSignatureReference()
	{
		return signatureReference;
	}

	/**
	 * Sets the object number of the field's signature dictionary.
	 * @param signatureReference The object number.
	 */
	public void setSignatureReference(int signatureReference)
	{
		this.signatureReference = signatureReference;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public int getPageIndex() { return pageIndex; }
	public DocumentWriter getDocumentWriter() { return documentWriter; }

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		writer.writeName(getTypeKey());
		writer.writeName(annotKey);
		writer.writeName(getSubTypeKey());
		writer.writeName(widgetKey);
		writer.writeName(rectKey);
		writer.writeArrayOpen();
		writer.writeNumber(left);
		writer.writeNumber(bottom);
		writer.writeNumber(right);
		writer.writeNumber(top);
		writer.writeArrayClose();
		super.drawDictionary(writer);
	}
}
