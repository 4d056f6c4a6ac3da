/*
 * Models a signature form field on a page, holding a font, an optional reason and location, a
 * panel layout and three text panels, and turns itself into a SignatureField2 widget when the page
 * is output. Both write and draw split the element name into a path, fetch the document's field
 * list for that path, and build the widget through createWidget, which maps the bounds into PDF
 * page coordinates. They then weigh the element's own form field output against the document's
 * signature-field and overall form settings to decide whether the widget is retained as a field
 * and annotation or prepared for flattened drawing.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.LayoutContentArea;
import com.dravomex.dynamicpdf.text.FormFont;

/**
 * Represents a signature form field.
 */
public class Signature extends FormElement
{
	/**
	 * Decoded once at class load: index 0 is the GeneratorException message used on a name clash,
	 * and index 1 is the separator that splits a name into a field path, where an empty separator
	 * keeps the whole name as one segment.
	 */
	private static String[] messages3 = new String[] { xorDecode(prepareKey("")), xorDecode(prepareKey("")) };

	private Font font;

	private SignaturePanel leftPanel;

	private SignaturePanel rightPanel;

	private SignaturePanel fullPanel;

	private SignaturePanelLayout panelLayout;

	private String reason;

	private String location;

	/**
	 * Constructs and initializes a <b>Signature</b> object.
	 * @param name The name of this <b>Signature</b> object.
	 */
	public Signature(String name)
	{
		// The name-only form has zero bounds and is invisible, so createWidget leaves the widget's
		// size and right and bottom edges at zero.
		super(name, 0, 0, 0, 0);
		this.font = Font.getHelvetica();
		this.reason = null;
		this.location = null;
		this.panelLayout = SignaturePanelLayout.AUTO;
		// Flags follow the SignaturePanel constructor order: the left panel shows only the subject
		// name, the right panel shows the distinguished name, date, signed-by line, reason and
		// location, and the full panel shows no text.
		this.leftPanel = new SignaturePanel(false, true, false, false, false, false);
		this.rightPanel = new SignaturePanel(true, false, true, true, true, true);
		this.fullPanel = new SignaturePanel(false, false, false, false, false, false);
		super.setBackgroundColor(RgbColor.getWhite());
		super.setVisible(false);
	}

	/**
	 * Constructs and initializes a <b>Signature</b> object.
	 * @param name The name of this <b>Signature</b> object.
	 * @param x The x coordinate of this <b>Signature</b> object.
	 * @param y The y coordinate of this <b>Signature</b> object.
	 * @param width The width of this <b>Signature</b> object.
	 * @param height The height of this <b>Signature</b> object.
	 */
	public Signature(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);
		this.font = Font.getHelvetica();
		this.reason = null;
		this.location = null;
		this.panelLayout = SignaturePanelLayout.AUTO;
		this.leftPanel = new SignaturePanel(false, true, false, false, false, false);
		this.rightPanel = new SignaturePanel(true, false, true, true, true, true);
		this.fullPanel = new SignaturePanel(false, false, false, false, false, false);
		super.setBackgroundColor(RgbColor.getWhite());
		super.setVisible(true);
	}

	/**
	 * Adds this element to a content area; a <b>Signature</b> does nothing here.
	 * @param stopAt Not used.
	 * @param contentArea Not used.
	 * @param layoutContentArea Not used.
	 */
	@Override
	public void addToArea(float stopAt, ContentArea contentArea, LayoutContentArea layoutContentArea)
	{
	}

	/**
	 * Writes this <b>Signature</b> object to the given page.
	 * @param pageWriter The PageWriter to write this <b>Signature</b> object to.
	 */
	@Override
	public void write(PageWriter pageWriter)
	{
		// With three segments, for example, the last one is the field's own name, and the lookup
		// below receives the array and 2, the index of that leaf.
		String[] str = (messages3[1].length() == 0 ? new String[] {getName()} : getName().split(messages3[1]));
		String string2 = str[str.length - 1];

		FormFieldList formFieldList = pageWriter.getDocument().getFormFieldsByPath(str, str.length - 1);
		SignatureField2 signatureField = createWidget(string2, pageWriter);
		FormField formField = formFieldList.getFormField(string2);

		// An existing field under the leaf name is reused only if it is a SignatureField2 and the
		// document flattens signature fields; otherwise an existing SignatureField2 leaves the
		// page untouched.
		if (formField != null)
		{
			if (formField instanceof SignatureField2)
			{
				if (pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.FLATTEN)
				{
					return;
				}

				signatureField.prepareWritePage(pageWriter);
				return;
			}
			else
			{
				throw new GeneratorException(messages3[0]);
			}
		}
		else if (getFormFieldOutput() == FormFieldOutput.INHERIT
				&& pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
		{
			// With no existing field, an inheriting element under a document that retains
			// signature fields becomes both a form field and a page annotation, and nothing is
			// flattened.
			formFieldList.add(signatureField);
			pageWriter.getAnnotations().add(signatureField);
			return;
		}

		// Because && binds tighter than ||, flattening happens when the element flattens, when the
		// document flattens signature fields, or when signature fields inherit and the whole form
		// flattens; otherwise nothing is written.
		if (getFormFieldOutput() == FormFieldOutput.FLATTEN
				|| pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN
				|| pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT
				&& pageWriter.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
		{
			signatureField.prepareWritePage(pageWriter);
		}
	}

	/**
	 * Draws this <b>Signature</b> object to the given page.
	 * @param pageWriter The PageWriter to write this <b>Signature</b> object to.
	 */
	@Override
	public void draw(PageWriter pageWriter)
	{
		String[] str = (messages3[1].length() == 0 ? new String[] {getName()} : getName().split(messages3[1]));
		String string2 = str[str.length - 1];

		FormFieldList formFieldList = pageWriter.getDocument().getFormFieldsByPath(str, str.length - 1);
		SignatureField2 signatureField = createWidget(string2, pageWriter);
		FormField formField = formFieldList.getFormField(string2);

		if (formField != null)
		{
			// Unlike write, draw rejects any existing field with the same leaf name, whatever its
			// type.
			throw new GeneratorException(messages3[0]);
		}

		// By precedence this reads: own output RETAIN, or own INHERIT with signature fields
		// RETAIN, or signature fields INHERIT with the whole form RETAIN; the same test gates the
		// annotation below.
		if (getFormFieldOutput() == FormFieldOutput.RETAIN
				|| getFormFieldOutput() == FormFieldOutput.INHERIT
				&& pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN
				|| pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT
				&& pageWriter.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
		{
			formFieldList.add(signatureField);
		}

		signatureField.setFormFieldOutput(getFormFieldOutput());

		if (getFormFieldOutput() == FormFieldOutput.RETAIN
				|| getFormFieldOutput() == FormFieldOutput.INHERIT
				&& pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN
				|| pageWriter.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT
				&& pageWriter.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
		{
			pageWriter.getAnnotations().add(signatureField);
		}

		// The structure element is attached only after writeTagged, and getTag() must return a
		// StructureElement or the cast fails.
		writeTagged(pageWriter, signatureField);

		signatureField.setStructureElement((StructureElement) getTag());
	}

	int getReadOnlyFlag()
	{
		return isReadOnly() ? 1 : 0;
	}

	public Font getFont()
	{
		return font;
	}

	public SignaturePanel getFullPanel()
	{
		return fullPanel;
	}

	public SignaturePanel getLeftPanel()
	{
		return leftPanel;
	}

	public String getLocation()
	{
		return location;
	}

	public SignaturePanelLayout getPanelLayout()
	{
		return panelLayout;
	}

	public String getReason()
	{
		return reason;
	}

	public SignaturePanel getRightPanel()
	{
		return rightPanel;
	}

	/**
	 * Clears every show flag and the custom message of all three panels; label visibility, images,
	 * alignment and colors stay as they are.
	 */
	public void hideAllText()
	{
		leftPanel.hideAllText();
		rightPanel.hideAllText();
		fullPanel.hideAllText();
	}

	/**
	 * A null font is ignored and the current one kept; only FormFont values are accepted here.
	 */
	public void setFont(FormFont fontValue)
	{
		if (fontValue != null)
		{
			this.font = fontValue;
		}
	}

	public void setLocation(String locationValue)
	{
		location = locationValue;
	}

	public void setPanelLayout(SignaturePanelLayout panelLayout)
	{
		this.panelLayout = panelLayout;
	}

	public void setReason(String reason)
	{
		this.reason = reason;
	}

	/**
	 * XORs each char of the array in place with a key cycling through 63, 95, 50, 85 and 104, then
	 * interns the result; an empty array yields an empty string.
	 */
	private static String xorDecode(char[] arr)
	{
		int keyIndex = 0;
		int keysLength = 5;
		int arrIndex = 0;
		int arrEnd = arr.length;

		for (; arrEnd > arrIndex; arrIndex++)
		{
			char ch = arr[arrIndex];

			int key = 0;

			switch (keyIndex)
			{
				case 0:
					key = 63;
					break;
				case 1:
					key = 95;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 104;
			}

			arr[arrIndex] = (char) (ch ^ key);

			keyIndex = ++keyIndex % keysLength;
		}

		return new String(arr).intern();
	}

	/**
	 * A one-char input is XORed with 0x68 here and then with 63 in xorDecode; empty and longer
	 * inputs pass through unchanged.
	 */
	private static char[] prepareKey(String str)
	{
		char[] arr = str.toCharArray();

		if (arr.length == 1)
		{
			arr[0] = (char) (arr[0] ^ 0x68);
		}

		return arr;
	}

	/**
	 * The page number becomes the widget's form index, and a hidden element keeps its raw x and y
	 * with zero size and edges.
	 */
	public SignatureField2 createWidget(String name, PageWriter pageWriter)
	{
		float bottom = 0;
		int acroFormIndex = pageWriter.getPageNumber();

		float y = getY();
		float x = getX();
		float right = 0;
		float w = 0;
		float h = 0;

		if (super.isVisible())
		{
			y = pageWriter.getPage().getDimensions().getPdfY(getY());
			x = pageWriter.getPage().getDimensions().getPdfX(getX());

			if (getRotate() % 360 == 90 || getRotate() % 360 == 270)
			{
				// width and height swap places on a rotated page
				right = pageWriter.getDimensions().getPdfRight(getX() + getHeight());
				// Only 90 and 270 after % 360 land here, so -90 takes the other branch; with width
				// 200 and height 50, the right edge comes from x + 50 and the bottom from y + 200.
				bottom = pageWriter.getDimensions().getPdfY(getY() + getWidth());
				w = getWidth() * pageWriter.getDimensions().getVerticalScale();
				h = getHeight() * pageWriter.getDimensions().getHorizontalScale();
			}
			else
			{
				right = pageWriter.getDimensions().getPdfRight(getX() + getWidth());
				bottom = pageWriter.getDimensions().getPdfBottom(getY() + getHeight());

				w = getWidth() * pageWriter.getDimensions().getHorizontalScale();
				h = getHeight() * pageWriter.getDimensions().getVerticalScale();
			}
		}

		return new SignatureField2(name, this, w, h, y, x, right, bottom, acroFormIndex, pageWriter.getDocumentWriter());
	}
}
