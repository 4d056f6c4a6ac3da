package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

/**
 * Defines the properties and functionality of a form.
 */
public class Form extends Resource {

	private static String fontSizeSuffix = decodeChars(toKeyChars(""));
	private static byte[] needAppearancesKey = new byte[] {78, 101, 101, 100, 65, 112, 112, 101, 97, 114, 97, 110, 99, 101, 115};
	private static byte[] fieldsKey = new byte[] {70, 105, 101, 108, 100, 115};
	private static byte[] signatureFlagsKey = new byte[] {83, 105, 103, 70, 108, 97, 103, 115};
	static byte[] defaultResourcesKey = new byte[]{68, 82};
	static byte[] defaultAppearanceKey = new byte[]{68, 65};
	static byte[] xfaKey = new byte[] {88, 70, 65};

	private FormFontResource drawCache;
	private PdfString defaultAppearanceObject;
	private boolean appearanceCached;
	private PdfObject xfaData;
	private String defaultAppearance;
	private Resource defaultResources;
	private Font defaultFont;
	private float defaultFontSize;
	private DeviceColor defaultColor;
	private SignatureFlags signatureFlags;
	private boolean readOnly;
	private FormFieldAlign defaultAlign;
	private FormCalculationOrder calculationOrder;
	private boolean needsAppearances;
	private boolean xfaExcluded;
	private int requiredLicenseLevel;
	private boolean excludeXfaDataIfValuesChanged;
	private java.util.ArrayList formFieldsAddedListeners;
	private Font substituteFont;
	private FormOutput output;
	private Align align;
	private boolean eventsEnabled;
	private FormFieldList fields;
	private FormFieldOutput signatureFieldsOutput;

	/**
	 * Construct a new instance of Form.
	 */
	public Form() {
		super();
		boolean reload = FormField.ready;

		this.drawCache = null;
		this.defaultAppearanceObject = null;
		this.appearanceCached = false;
		this.xfaData = null;
		this.defaultResources = null;
		this.defaultAppearance = null;
		this.defaultFont = Font.getHelvetica();
		this.defaultFontSize = 12;
		this.defaultColor = Grayscale.getBlack();
		this.signatureFlags = SignatureFlags.NONE;
		this.readOnly = false;
		this.defaultAlign = FormFieldAlign.LEFT;
		this.calculationOrder = new FormCalculationOrder();
		this.needsAppearances = false;
		this.xfaExcluded = false;
		this.requiredLicenseLevel = 0;
		this.excludeXfaDataIfValuesChanged = true;
		this.formFieldsAddedListeners = new java.util.ArrayList();
		this.substituteFont = Font.getHelvetica();
		this.output = FormOutput.RETAIN;
		this.signatureFieldsOutput = FormFieldOutput.INHERIT;
		this.eventsEnabled = false;
		this.fields = new FormFieldList(this, null);
		if (reload) {
			defaultCounter++;
		}
	}

	private String buildDefaultAppearance(Font font, float fontSize, DeviceColor color) {
		boolean reload = FormField.ready;
		StringBuffer defaultAppearance = new StringBuffer("");
		if (font == null) {
			defaultAppearance.append(defaultFont.getFormFontName());
			if (reload) {
				defaultAppearance.append(font.getFormFontName());
			}
		} else {
			defaultAppearance.append(font.getFormFontName());
		}
		defaultAppearance.append(" ");
		if (fontSize >= 0) {
			defaultAppearance.append(fontSize);
			if (reload) {
				defaultAppearance.append(defaultFontSize);
			}
		} else {
			defaultAppearance.append(defaultFontSize);
		}
		defaultAppearance.append(fontSizeSuffix);
		if (color == null) {
			defaultColor.toStringBuffer(defaultAppearance);
			if (reload) {
				color.toStringBuffer(defaultAppearance);
			}
		} else {
			color.toStringBuffer(defaultAppearance);
		}
		return defaultAppearance.toString();
	}

	private static String decodeChars(char[] keyChars) {
		int i = 0;
		for (int len = keyChars.length; len > i; i++) {
			char keyChar = keyChars[i];
			int keyCode = 0;
			switch (i % 5) {
			case 0:
				keyCode = 0x14;
				break;
			case 1:
				keyCode = 0x53;
				break;
			case 2:
				keyCode = 0x3C;
				break;
			case 3:
				keyCode = 0x5E;
				break;
			default:
				keyCode = 0x1A;
				break;
			}
			keyChars[i] = (char) (keyCode ^ keyChar);
		}
		return new String(keyChars).intern();
	}

	private static char[] toKeyChars(String keyPhrase) {
		char[] keyChars = keyPhrase.toCharArray();
		if (keyChars.length != 1) {
			return keyChars;
		}
		keyChars[0] ^= 0x1A;
		return keyChars;
	}

	/**
	 * Uses the draw cache as the default resources of the form, or writes a
	 * reference to it when other default resources are already set.
	 *
	 * @param writer The document writer.
	 */
	public void beginDefaultAppearance(DocumentWriter writer) {
		writeResources(writer, getFontResources());
	}

	/**
	 * Writes a default appearance entry for the specified font, font size, and
	 * color when it differs from the form's default.
	 *
	 * @param writer The document writer.
	 * @param font The font.
	 * @param fontSize The text size.
	 * @param color The text color.
	 */
	public void writeDefaultAppearance(DocumentWriter writer, Font font, float fontSize, DeviceColor color) {
		if (defaultAppearance == null) {
			appearanceCached = true;
			getFontResources().addFont(defaultFont);
			defaultAppearance = buildDefaultAppearance(defaultFont, defaultFontSize, defaultColor);
		}
		if (!appearanceCached || font != defaultFont || fontSize != defaultFontSize || !defaultColor.equals(color)) {
			writer.writeName(defaultAppearanceKey);
			writer.writeText(buildDefaultAppearance(font, fontSize, color));
		}
	}

	/**
	 * Draws the default resources of the form.
	 *
	 * @param writer The document writer.
	 * @param drawCache The resources to use.
	 */
	public void writeResources(DocumentWriter writer, Resource drawCache) {
		if (defaultResources == null) {
			defaultResources = drawCache;
		} else if (defaultResources != drawCache) {
			writer.writeName(defaultResourcesKey);
			writer.writeReference(drawCache);
		}
	}

	/**
	 * Draws the default appearance object.
	 *
	 * @param writer The document writer.
	 * @param appearance The default appearance.
	 */
	public void writeDefaultAppearance(DocumentWriter writer, PdfString appearance) {
		if (defaultAppearance == null) {
			appearanceCached = false;
			if (appearance != null) {
				writer.writeName(defaultAppearanceKey);
				appearance.draw(writer);
			}
		} else if (appearance != null && !appearance.getText().trim().equals(defaultAppearance)) {
			writer.writeName(defaultAppearanceKey);
			appearance.draw(writer);
		}
	}

	/**
	 * Takes the default appearance and resources from the specified PdfForm
	 * when neither is set yet.
	 *
	 * @param acroForm The form to load.
	 */
	public void loadFromPdfForm(PdfForm acroForm) {
		if (defaultAppearance == null && defaultResources == null) {
			if (acroForm.getDefaultAppearance() != null) {
				defaultAppearance = acroForm.getDefaultAppearance().getText().trim();
				defaultAppearanceObject = acroForm.getDefaultAppearance();
			}
			defaultResources = acroForm.getResource();
		}
	}

	/**
	 * Sets the XFA data of the form.
	 *
	 * @param xfaData Represents a PdfObject.
	 */
	public void setXfaData(PdfObject xfaData) {
		this.xfaData = xfaData;
	}

	/**
	 * Sets a value that determines whether form events are enabled.
	 *
	 * @param enabled <b>true</b> to enable form events; otherwise, <b>false</b>.
	 */
	public void setEventsEnabled(boolean enabled) {
		this.eventsEnabled = enabled;
	}

	/**
	 * Adds a new form field added event listener.
	 *
	 * @param eventListener Represents a <i>FormFieldsAddedEventListener</i> event.
	 */
	public void addFormFieldsAddedEventListener(FormFieldsAddedEventListener eventListener) {
		formFieldsAddedListeners.add(eventListener);
	}

	/**
	 * Sets a value that marks the XFA data as excluded; it is then not written
	 * while {@link #getExcludeXfaDataIfValuesChanged()} is <b>true</b>.
	 *
	 * @param xfaExcluded <b>true</b> to mark the XFA data as excluded; otherwise, <b>false</b>.
	 */
	public void setValuesChanged(boolean xfaExcluded) {
		this.xfaExcluded = xfaExcluded;
	}

	/**
	 * {@inheritDoc}
	 */
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		drawDictionary(writer);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	protected void drawDictionary(DocumentWriter docWriter) {
		boolean reload = FormField.ready;
		if (needsAppearances) {
			docWriter.writeName(needAppearancesKey);
			docWriter.writeBoolean(true);
		}
		docWriter.writeName(fieldsKey);
		docWriter.writeArrayOpen();
		fields.drawKidReferences(docWriter);
		docWriter.writeArrayClose();
		if (defaultAlign != FormFieldAlign.LEFT) {
			docWriter.writeName((byte) 81);
			docWriter.writeNumber(defaultAlign.getValue());
		}
		if (signatureFlags.getValue() != 0) {
			docWriter.writeName(signatureFlagsKey);
			docWriter.writeNumber(signatureFlags.getValue());
		}
		if (docWriter.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN && calculationOrder.size() > 0) {
			calculationOrder.drawCalculationOrder(docWriter);
		}
		if (defaultResources != null) {
			docWriter.writeName(defaultResourcesKey);
			docWriter.writeReference(defaultResources);
		}
		if (defaultAppearance != null) {
			docWriter.writeName(defaultAppearanceKey);
			if (appearanceCached) {
				docWriter.writeText(defaultAppearance);
				if (reload) {
					defaultAppearanceObject.draw(docWriter);
				}
			} else {
				defaultAppearanceObject.draw(docWriter);
			}
		}
		if (xfaData != null && !needsAppearances && (excludeXfaDataIfValuesChanged && !xfaExcluded || !excludeXfaDataIfValuesChanged)) {
			docWriter.writeName(xfaKey);
			xfaData.draw(docWriter);
		}
	}

	/**
	 * Gets a value that specifies the alignment and position of text for the
	 * form.
	 */
	public Align getAlign() {
		return align;
	}

	/**
	 * Gets values that determine the calculation order of the form.
	 */
	public FormCalculationOrder getCalculationOrder() {
		return calculationOrder;
	}

	/**
	 * Gets the default alignment of the form.
	 */
	public FormFieldAlign getDefaultAlign() {
		return defaultAlign;
	}

	/**
	 * Gets the default appearance of the form.
	 */
	public String getDefaultAppearance() {
		return defaultAppearance;
	}

	/**
	 * Gets the default color of the form.
	 */
	public DeviceColor getDefaultColor() {
		return defaultColor;
	}

	/**
	 * Gets the default font of the form.
	 */
	public Font getDefaultFont() {
		return defaultFont;
	}

	/**
	 * Gets the default font size of the form.
	 */
	public float getDefaultFontSize() {
		return defaultFontSize;
	}

	/**
	 * Gets the default resources for the form.
	 */
	public Resource getDefaultResources() {
		return defaultResources;
	}

	/**
	 * Gets a value that determines whether XML forms architecture (XFA) data is excluded if a field value has changed.
	 */
	public boolean getExcludeXfaDataIfValuesChanged() {
		return excludeXfaDataIfValuesChanged;
	}

	/**
	 * Represents a collection of form fields.
	 */
	public FormFieldList getFields() {
		return fields;
	}

	/**
	 * Gets the output for the form.
	 */
	public FormOutput getOutput() {
		return output;
	}

	/**
	 * Gets the required license level for the form.
	 */
	public int getRequiredLicenseLevel() {
		return requiredLicenseLevel;
	}

	/**
	 * Gets a value that determines the output of signature fields in the form.
	 */
	public FormFieldOutput getSignatureFieldsOutput() {
		return signatureFieldsOutput;
	}

	/**
	 * Gets values that specify the access to a signature form field.
	 */
	public SignatureFlags getSignatureFlags() {
		return signatureFlags;
	}

	/**
	 * Gets the substitute font for text fields of the form.
	 */
	public Font getSubstituteFont() {
		return substituteFont;
	}

	/**
	 * Represents a collection of text form fields.
	 */
	public TextFieldList getTextFields() {
		return new TextFieldList(this);
	}

	/**
	 * Gets a value that determines whether the form is read-only.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Gets a value that determines whether form events are enabled.
	 */
	public boolean isEventsEnabled() {
		return eventsEnabled;
	}

	public FormFontResource getFontResources() {
		if (drawCache == null) {
			drawCache = new FormFontResource();
		}
		return drawCache;
	}

	public boolean hasXfaData() {
		return xfaData != null;
	}

	public boolean isXfaExcluded() {
		return xfaExcluded;
	}

	public boolean needsAppearances() {
		return needsAppearances;
	}

	public void fireFormFieldsAdded() {
		boolean reload = FormField.ready;
		if (formFieldsAddedListeners.size() > 0) {
			int i = 0;
			if (reload || i < formFieldsAddedListeners.size()) {
				do {
					FormFieldsAddedEventListener eventListener = (FormFieldsAddedEventListener) formFieldsAddedListeners.get(i);
					if (eventListener != null) {
						FormEventObject args = new FormEventObject(this);
						eventListener.actionPerformed(args);
					}
					i++;
				} while (i < formFieldsAddedListeners.size());
			}
		}
	}

	/**
	 * Deletes an existing form field added event listener.
	 *
	 * @param eventListener Represents a <i>FormFieldsAddedEventListener</i> event.
	 */
	public void removeFormFieldsAddedEventListener(FormFieldsAddedEventListener eventListener) {
		formFieldsAddedListeners.remove(eventListener);
	}

	/**
	 * Set the required license level for the form field.
	 *
	 * @param level Represents the required license level for the generated document.
	 */
	public void requireLicense(int level) {
		requiredLicenseLevel |= level;
	}

	/**
	 * Sets a value that specifies the alignment and position of text for the
	 * form.
	 *
	 * @param align The specified alignment property.
	 */
	public void setAlign(Align align) {
		boolean reload = FormField.ready;
		this.align = align;
		switch (align.getValue()) {
		case 0:
			break;
		case 1:
			defaultAlign = FormFieldAlign.CENTER;
			if (reload) {
				break;
			}
			return;
		case 2:
			defaultAlign = FormFieldAlign.RIGHT;
			return;
		default:
			return;
		}
		defaultAlign = FormFieldAlign.LEFT;
		if (!reload) {
			return;
		}
		defaultAlign = FormFieldAlign.RIGHT;
	}

	/**
	 * Sets the default alignment of the form.
	 *
	 * @param defaultAlign The specified default alignment.
	 */
	public void setDefaultAlign(FormFieldAlign defaultAlign) {
		this.defaultAlign = defaultAlign;
	}

	/**
	 * Sets the default appearance of the form.
	 *
	 * @param defaultAppearance A description of the default appearance.
	 */
	public void setDefaultAppearance(String defaultAppearance) {
		this.defaultAppearance = defaultAppearance;
	}

	/**
	 * Sets the default resources for the form.
	 *
	 * @param defaultResources Represents the PDF resources to be used by form
	 *           field dictionaries and appearance streams.
	 */
	public void setDefaultResources(Resource defaultResources) {
		this.defaultResources = defaultResources;
	}

	/**
	 * Sets a value that determines whether XML forms architecture (XFA) data is excluded if a field value has changed.
	 *
	 * @param exclude <b>true</b> to exclude XFA data when a field value changes; otherwise, <b>false</b>.
	 */
	public void setExcludeXfaDataIfValuesChanged(boolean exclude) {
		excludeXfaDataIfValuesChanged = exclude;
	}

	/**
	 * Sets a value that determines whether appearances need to be created for the form.
	 *
	 * @param needsAppearances <b>true</b> if appearances need to be created for the form; otherwise, <b>false</b>.
	 */
	public void setNeedsAppearances(boolean needsAppearances) {
		this.needsAppearances = needsAppearances;
	}

	/**
	 * Sets the output for the form.
	 *
	 * @param output Represents a FormOutput object.
	 */
	public void setOutput(FormOutput output) {
		this.output = output;
	}

	/**
	 * Sets a value that determines whether the form is read-only.
	 *
	 * @param readOnly <b>true</b> to set the form read-only; otherwise, <b>false</b>.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Sets a value that determines the output of signature fields in the form.
	 *
	 * @param output Represents a FormFieldOutput object.
	 */
	public void setSignatureFieldsOutput(FormFieldOutput output) {
		signatureFieldsOutput = output;
	}

	/**
	 * Sets values that specify the access to a signature form field.
	 *
	 * @param flags The specified access flags.
	 */
	public void setSignatureFlags(SignatureFlags flags) {
		signatureFlags = flags;
	}

	/**
	 * Sets the substitute font for text fields of the form.
	 *
	 * @param font The substitute font.
	 */
	public void setSubstituteFont(Font font) {
		substituteFont = font;
	}
}
