package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.PostScriptOutlineFont;

/**
 * The {@code TextField} class provides the ability to place a text input control 
 * onto the developing PDF document. When this element is invoked, a text input 
 * box is displayed at the coordinates and dimensions specified.
 */
public class TextField extends FormElement {
	
	private static String[] strings = new String[] {xorDecode(prepareKey("")), xorDecode(prepareKey("")), xorDecode(prepareKey("")), xorDecode(prepareKey(""))};

	private Font font = null;
	private float fontSize = 0.0F;
	private String defaultValue = null;
	private boolean comb = false;
	private boolean multiLine = false;
	private boolean password = false;
	private boolean required = false;
	private boolean noExport = false;
	private int maxLength = 0;
	private Align align = Align.LEFT;
	private int cachedFlags = 0;

	/**
	 * Initializes a new instance of the TextField class with the field name and location.
	 * @param name The form field name associated with this control. If a name already
	 * exists for a text field control in a document, then data entered into this field will
	 * duplicate the data in that control on the final document form.
	 * @param x The x-coordinate position in points where the control will be placed on the 
	 * page being processed.
	 * @param y the y-coordinate position in points where the control will be placed on the
	 * page being processed.
	 * @param width The width in points of the control to be displayed.
	 * @param height The height in points of the control.
	 */
	public TextField(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
	}

	private FormFieldWidget createWidget(String field, PageWriter writer) {
		float pdfCoordinateY = writer.getDimensions().getPdfY(getY());
		float pdfCoordinateX = writer.getDimensions().getPdfX(getX());
		float rotatedX2;
		float rotatedY2;
		float rotatedWidth;
		float rotatedHeight;
		if (getRotate() % 360 == 90 || getRotate() % 360 == 270) {
			rotatedX2 = writer.getDimensions().getPdfX2(getX() + getHeight());
			rotatedY2 = writer.getDimensions().getPdfY2(getY() + getWidth());
			rotatedWidth = getWidth() * writer.getDimensions().getScaleY();
			rotatedHeight = getHeight() * writer.getDimensions().getScaleX();
		} else {
			rotatedX2 = writer.getDimensions().getPdfX2(getX() + getWidth());
			rotatedY2 = writer.getDimensions().getPdfY2(getY() + getHeight());
			rotatedWidth = getWidth() * writer.getDimensions().getScaleX();
			rotatedHeight = getHeight() * writer.getDimensions().getScaleY();
		}
		return new FormFieldWidget(field, this, rotatedWidth, rotatedHeight, 
				pdfCoordinateY, pdfCoordinateX, rotatedX2, rotatedY2, writer.getPageNumber());
	}

	private static String xorDecode(char[] arr) {
		for (int i = 0, len = arr.length; i < len; i++) {
			arr[i] = (char) (arr[i] ^ "/0p&P".charAt(i % 5));
		}
		return new String(arr).intern();
	}

	private static char[] prepareKey(String key) {
		char[] k = key.toCharArray();
		if (k.length == 1) k[0] = (char) (k[0] ^ 80);
		return k;
	}

	/**
	 * Writes the text field's widget with the given page writer.
	 * 
	 * @param writer the writer of the current page.
	 */
	@Override
	public void write(PageWriter writer) {
		if (this.font instanceof OpenTypeFont && ((OpenTypeFont)this.font).getFontProgram() instanceof PostScriptOutlineFont)
		{
			if ((writer.getDocument().getPdfVersion() == PdfVersion.v1_3 || writer.getDocument().getPdfVersion() == PdfVersion.v1_4) || writer.getDocument().getPdfVersion() == PdfVersion.v1_5)
			{
				throw new GeneratorException(strings[0]);
			}
		}

		String [] splitName = (strings[2].length() == 0 ? new String[] {getName()} : getName().split(strings[2]));

		String lastNameSection = splitName[splitName.length - 1];

		FormFieldList parentPath = writer.getDocument().getFormFieldsByPath(splitName, splitName.length - 1);
		FormFieldWidget ffw = createWidget(lastNameSection, writer);
		FormField existingField = parentPath.getFormField(lastNameSection);

		if (existingField != null) {
			if (existingField instanceof FormFieldWidget) {
				if (!existingField.hasChildFields()) {
					parentPath.remove(existingField);
					((FormFieldWidget)((FormFieldWidget)existingField).createParentField(parentPath)).addElement(this);
					ffw.setName("");
					ffw.write(writer);
				} else {
					((FormFieldWidget)existingField).addElement(this);
					ffw.setName("");
					ffw.write(writer);
				}
			} else {
				throw new GeneratorException(strings[1]);
			}
		} else {
			ffw.write(writer);
		}
	}

	/**
	 * Draws the text field to the current page during document generation.
	 * 
	 * @param writer the writer of the current page.
	 */
	@Override
	public void draw(PageWriter writer) {
		if (this.font instanceof OpenTypeFont && ((OpenTypeFont)this.font).getFontProgram() instanceof PostScriptOutlineFont)
		{
			if ((writer.getDocument().getPdfVersion() == PdfVersion.v1_3 || writer.getDocument().getPdfVersion() == PdfVersion.v1_4) || writer.getDocument().getPdfVersion() == PdfVersion.v1_5)
			{
				throw new GeneratorException(strings[0]);
			}
		}

		String [] splitName = (strings[2].length() == 0 ? new String[] {getName()} : getName().split(strings[2]));

		String lastNameSection = splitName[splitName.length - 1];

		FormFieldList parentPath = writer.getDocument().getFormFieldsByPath(splitName, splitName.length - 1);
		FormFieldWidget ffw = createWidget(lastNameSection, writer);
		FormField existingField = parentPath.getFormField(lastNameSection);

		if (existingField != null) {
			if (existingField instanceof FormFieldWidget) {
				if (!existingField.hasChildFields()) {
					parentPath.remove(existingField);
					FormFieldWidget sff = (FormFieldWidget)((FormFieldWidget)existingField).createParentField(parentPath);
					sff.addElement(this);
					ffw.setName("");
					sff.getChildFields().add(ffw);
				} else {
					((FormFieldWidget)existingField).addElement(this);
					ffw.setName("");
					existingField.getChildFields().add(ffw);
				}
			} else {
				throw new GeneratorException(strings[1]);
			}
		} else {
			FormField currentField = ffw;
			parentPath.add(currentField);
		}

		ffw.setFormFieldOutput(getFormFieldOutput());
		writer.getAnnotations().add(ffw);
		this.writeTagged(writer, ffw);
		ffw.setStructureElement((StructureElement) getTag());
	}
	
	int computeFlags() {
		if (this.cachedFlags == 0) {
			if (multiLine) cachedFlags = cachedFlags ^ 0x1000;
			if (password) cachedFlags = cachedFlags ^ 0x402000;
			if (comb) cachedFlags = cachedFlags ^ 0x1c00000;
			if (isReadOnly()) cachedFlags = cachedFlags ^ 1;
			if (required) cachedFlags = cachedFlags ^ 2;
			if (noExport) cachedFlags = cachedFlags ^ 4;
		}
		return cachedFlags;
	}

	public FormFieldAlign getAlign() {
		FormFieldAlign align;
		switch (this.align.getValue()) {
			case 0:
				align = FormFieldAlign.LEFT;
				break;
			case 1:
				align = FormFieldAlign.CENTER;
				break;
			case 2:
				align = FormFieldAlign.RIGHT;
				break;
			default:
				align = FormFieldAlign.LEFT;
				break;
		}

		return align;
	}

	public String getDefaultValue() {
		if (this.defaultValue != null) {
			if (maxLength > 0 && this.defaultValue.length() > maxLength) {
				this.defaultValue = this.defaultValue.substring(0, maxLength);
			}
		}

		return this.defaultValue;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Returns the font size of the data displayed in the form field.
	 * @return The font size of the data displayed in the form field.
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * Returns the maximum number of characters that can be typed by the user
	 * into the text area.
	 * @return The maximum number of characters that can be typed by the user
	 * into the text area.
	 */
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Returns value indicating whether the text field spans multiple lines.
	 * @return A value indicating whether the text field spans multiple lines.
	 */
	public boolean isMultiLine() {
		return multiLine;
	}

	/**
	 * Returns a value indicating whether the submit operation will ignore the
	 * value of this field.
	 * @return A value indicating whether the submit operation will ignore the
	 * value of this field.
	 */
	public boolean isNoExport() {
		return noExport;
	}

	/**
	 * Gets a value indicating whether input into the text field is hidden.
	 * @return A value indicating whether input into the text field is hidden.
	 */
	public boolean isPassword() {
		return password;
	}

	/**
	 * Gets a value indicating whether this field must be filled before the form
	 * can be submitted.
	 * @return A value indicating whether this field must be filled before the
	 * form can be submitted.
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Sets the text alignment for the text field.
	 * @param align The text alignment for the text field.
	 */
	public void setAlign(Align align) {
		this.align = align;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Sets the font to be used in the text field.
	 * @param font The font to be used with the form field.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Sets the font size to be used in the text field.
	 * @param fontSize The font size of the text in the form field.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Sets the maximum number of characters that can be typed in the text field.
	 * @param maxLength the maximum number of characters that can be typed in the
	 * text field.
	 */
	public void setMaxLength(int maxLength) {
		if (maxLength < 1 || maxLength > 1000000000)
			throw new GeneratorException(strings[3]);
		this.maxLength = maxLength;
	}

	/**
	 * Sets a value indicating whether the text field spans multiple lines.
	 * @param multiLine A value indicating whether the text field spans multiple
	 * lines.
	 */
	public void setMultiLine(boolean multiLine) {
		if (multiLine) {
			this.multiLine = multiLine;
			this.password = !multiLine;
		}
	}

	/**
	 * Sets a value indicating whether the submit operation will ignore the value
	 * of this field.
	 * @param noExport A value indicating whether the submit operation will ignore
	 * the value of this field.
	 */
	public void setNoExport(boolean noExport) {
		this.noExport = noExport;
	}

	/**
	 * Sets a value indicating whether input into the text field is hidden.
	 * @param password A value indicating whether input into the text field is
	 * hidden.
	 */
	public void setPassword(boolean password) {
		if (password) {
			this.password = password;
			this.multiLine = !password;
		}
	}

	/**
	 * Sets a value indicating whether this field must be filled before the form
	 * can be submitted.
	 * @param required A value indicating whether this field must be filled before
	 * the form can be submitted.
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}
}
