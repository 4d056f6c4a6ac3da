package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

/**
 * Defines the properties and functionality of a form field.
 */
public class FormField extends Resource {

	public static boolean ready;
	private static String alreadyAttachedMessage = decodeChars(toKeyChars(""));
	private static byte[] parentKey = new byte[] {80, 97, 114, 101, 110, 116};
	private static byte[] kidsKey = new byte[] {75, 105, 100, 115};
	private static byte[] alternateNameKey = new byte[]{84, 85};
	private static byte[] mappingNameKey = new byte[]{84, 77};
	private static byte[] flagsKey = new byte[]{70, 102};

	static byte[] fieldTypeKey = new byte[]{70, 84};
	static byte[] defaultResourcesKey = new byte[]{68, 82};
	static byte[] defaultAppearanceKey = new byte[]{68, 65};

	protected static final byte[] text_AP = new byte[]{65, 80};
	protected static final byte[] text_AS = new byte[]{65, 83};
	protected static final byte[] text_Annot = new byte[] {65, 110, 110, 111, 116};
	protected static final byte[] text_Widget = new byte[] {87, 105, 100, 103, 101, 116};
	protected static final byte[] text_Rect = new byte[] {82, 101, 99, 116};
	protected static final byte[] text_MK = new byte[]{77, 75};
	protected static final byte[] text_BC = new byte[]{66, 67};
	protected static final byte[] text_BG = new byte[]{66, 71};
	protected static final byte[] text_DV = new byte[]{68, 86};
	protected static byte text_F = 0x46;
	protected static byte text_P = 0x50;
	protected static byte text_R = 0x52;
	protected static byte text_N = 0x4E;
	protected static byte text_D = 0x44;
	protected static byte text_V = 0x56;
	protected static byte[] text_BS = new byte[]{66, 83};

	private boolean annotation;
	private int flags;
	private Form form;
	private FormField parent;
	private FormFieldList childFields;
	private String alternateName;
	private String mappingName;
	private int structParent;
	private StructureElement structureElement;
	private boolean visible;
	private String name;
	private Font font;
	private float fontSize;
	private DeviceColor borderColor;
	private RgbColor backgroundColor;
	private BorderStyle borderStyle;
	private DeviceColor textColor;
	private int rotate;
	private boolean useSubstituteFont;

	/**
	 * Instantiate a new instance of FormField using the specified name.
	 *
	 * @param name The name of the form field.
	 */
	public FormField(String name) {
		this(name, FormFieldFlags.NONE);
	}

	/**
	 * Instantiate a new instance of FormField using the specified name and flags.
	 *
	 * @param name The form field name.
	 * @param flags The form field flags.
	 */
	public FormField(String name, FormFieldFlags flags) {
		boolean reload = ready;
		this.annotation = false;
		this.form = null;
		this.parent = null;
		this.childFields = null;
		this.alternateName = "";
		this.mappingName = "";
		this.structParent = -1;
		this.structureElement = null;
		this.visible = true;
		this.borderColor = null;
		this.backgroundColor = null;
		this.borderStyle = null;
		this.textColor = null;
		this.rotate = 0;
		this.fontSize = -1;
		this.useSubstituteFont = true;

		this.name = name;
		this.flags = flags.getValue();
		if (defaultCounter != 0) {
			ready = !reload ? true : false;
		}
	}

	public static byte getFlagKey() {
		return text_F;
	}

	private static String decodeChars(char[] keyChars) {
		int i = 0;
		for (int len = keyChars.length; len > i; i++) {
			char keyChar = keyChars[i];
			int keyCode = 0;
			switch (i % 5) {
			case 0:
				keyCode = 0x5E;
				break;
			case 1:
				keyCode = 0x39;
				break;
			case 2:
				keyCode = 0x0D;
				break;
			case 3:
				keyCode = 0x6C;
				break;
			default:
				keyCode = 0x78;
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
		keyChars[0] ^= 0x78;
		return keyChars;
	}

	public ArrayList filterList(ArrayList objects) {
		return objects;
	}

	@Override
	public void setIndex(int index) {
		this.structParent = index;
	}

	public void setStructureElement(StructureElement structureElement) {
		this.structureElement = structureElement;
	}

	void attach(Form form, FormField parent) {
		if (this.form != null) {
			throw new GeneratorException(alreadyAttachedMessage);
		}
		this.form = form;
		this.parent = parent;
		this.childFields = new FormFieldList(form, this);
	}

	public void prepareWrite(DocumentWriter writer) {
	}

	public void prepareWritePage(PageWriter writer) {
	}

	public void prepareWritePageIndex(PageWriter writer, int pageIndex) {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	protected void clearFlag(int flag) {
		this.flags = this.flags & ~flag;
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
		if (parent != null) {
			docWriter.writeName(parentKey);
			docWriter.writeReferenceShallow(docWriter.getResources().add(parent));
		}
		if (childFields.size() > 0) {
			docWriter.writeName(kidsKey);
			docWriter.writeArrayOpen();
			childFields.drawKidReferences(docWriter);
			docWriter.writeArrayClose();
		}
		if (this.inheritsName()) {
			return;
		}
		if (name.length() > 0) {
			docWriter.writeName((byte) 84);
			docWriter.writeText(name);
		}
		if (alternateName.length() > 0) {
			docWriter.writeName(alternateNameKey);
			docWriter.writeText(alternateName);
		}
		if (mappingName.length() > 0) {
			docWriter.writeName(mappingNameKey);
			docWriter.writeText(mappingName);
		}
		int formFlags = flags;
		if (hasValue() && docWriter.getDocument().getDocumentForm().isReadOnly()) {
			formFlags |= 1;
		}
		if (formFlags != 0) {
			docWriter.writeName(flagsKey);
			docWriter.writeNumber(formFlags);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDefaultIndex() {
		return this.structParent;
	}

	/**
	 * Gets the alternate field name.
	 */
	public String getAlternateName() {
		return alternateName;
	}

	/**
	 * Gets a value that indicates whether the form field is an annotation.
	 */
	protected boolean getAnnotation() {
		return annotation;
	}

	/**
	 * Gets the background color of the field.
	 */
	public RgbColor getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Gets the border color of the field.
	 */
	public DeviceColor getBorderColor() {
		return borderColor;
	}

	/**
	 * Gets the border style of the field.
	 */
	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	/**
	 * Gets the child fields of the form field.
	 */
	public FormFieldList getChildFields() {
		return childFields;
	}

	/**
	 * Gets the form field flags.
	 */
	public FormFieldFlags getFlags() {
		return new FormFieldFlags(this.flags);
	}

	/**
	 * Gets the text font of the field.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Gets the text font size of the field.
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * Gets the unique form associated with the form field.
	 */
	public Form getForm() {
		return form;
	}

	/**
	 * Gets the full name of a field.
	 */
	public String getFullName() {
		if (parent == null) {
			return name;
		}
		if (inheritsName()) {
			return parent.getFullName();
		}
		return new StringBuffer().append(parent.getFullName())
				.append('.')
				.append(name)
				.toString();
	}

	/**
	 * Gets the mapping name to be used when exporting interactive form field
	 * data from the document.
	 */
	public String getMappingName() {
		return mappingName;
	}

	/**
	 * Gets the field name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the output of the form field.
	 */
	public FormFieldOutput getOutput() {
		return super.getFormFieldOutput();
	}

	/**
	 * Gets the parent of the form field.
	 */
	public FormField getParent() {
		return parent;
	}

	/* nop(non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Resource#getRequiredPdfObjects()
	 */
	public int getRequiredPdfObjects() {
		return 1;
	}

	/* nop(non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Resource#getResourceType()
	 */
	public ResourceType getResourceType() {
		return ResourceType.ANNOTATION;
	}

	/**
	 * Gets the text rotated position of the field.
	 */
	public int getRotate() {
		return rotate;
	}

	/**
	 * Gets the text color of the field.
	 */
	public DeviceColor getTextColor() {
		return textColor;
	}

	/**
	 * Gets a value that determines whether to use a substitute font for the
	 * field.
	 */
	public boolean getUseSubstituteFont() {
		return useSubstituteFont;
	}

	/**
	 * Gets the value of the form field.
	 */
	public String getValue() {
		return "";
	}

	/* nop(non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Resource#isInline()
	 */
	@Override
	public boolean isInline() {
		return visible;
	}

	/**
	 * Gets a value that indicates whether the form field has child fields.
	 */
	public boolean hasChildFields() {
		return childFields == null || childFields.size() <= 0 ? false
				: true;
	}

	/**
	 * Gets a value that indicates whether the form field has a value.
	 */
	public boolean hasValue() {
		return false;
	}

	/**
	 * Gets a value that indicates whether the form field inherits a name.
	 */
	public boolean inheritsName() {
		return (name.length() == 0) ? true : false;
	}

	/**
	 * Gets a value that indicates whether the form field inherits a value.
	 */
	public boolean inheritsValue() {
		boolean hasValue = this.hasValue();
		if (hasValue) {
			hasValue = this.inheritsName();
		}
		return hasValue;
	}

	/**
	 * Gets a value that indicates whether the form field is read-only.
	 */
	public boolean isReadOnly() {
		return (flags & 1) == 1;
	}

	public PdfFormField getPdfFormField() {
		return null;
	}

	protected void detach() {
		this.form = null;
		this.parent = null;
		this.childFields = null;
		this.name = "";
	}

	public StructureElement getStructureElement() {
		return structureElement;
	}

	/**
	 * Sets the name to be presented to the user.
	 *
	 * @param alternateName The alternate name.
	 */
	public void setAlternateName(String alternateName) {
		this.alternateName = alternateName;
	}

	/**
	 * Sets a value that indicates whether the form field is an annotation.
	 *
	 * @param annotation <b>true</b> to mark the field as an annotation;
	 *           otherwise, <b>false</b>.
	 */
	protected void setAnnotation(boolean annotation) {
		this.annotation = annotation;
	}

	protected void setFlag(int flag) {
		this.flags |= flag;
	}

	/**
	 * Sets the text font of the field.
	 *
	 * @param font The specified text font.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Sets the text size of the field.
	 *
	 * @param fontSize The specified font size.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Sets the text that is to be used whenever the form field data is
	 * exported.
	 *
	 * @param mappingName The text to map the form data to.
	 */
	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	/**
	 * Sets the name of the form field.
	 *
	 * @param name The name to set the form field to.
	 */
	public void setName(String name) {
		if (parent != null) {
			parent.getChildFields().renameField(this.name, name);
		}
		this.name = name;
	}

	/**
	 * Sets the output of the form field.
	 *
	 * @param output The specified form field output.
	 */
	public void setOutput(FormFieldOutput output) {
		boolean reload = ready;
		super.setFormFieldOutput(output);
		if (form != null) {
			form.setEventsEnabled(true);
		}
		if (this.hasChildFields()) {
			int i = 0;
			if (reload || i < childFields.size()) {
				do {
					FormField child = childFields.getFormField(i);
					child.setOutput(output);
					i++;
				} while (i < childFields.size());
			}
		}
	}

	/**
	 * Sets a value that indicates whether the form field is read-only.
	 *
	 * @param readOnly Set <b>true</b> if the form field is read-only;
	 *           otherwise <b>false</b>.
	 */
	public void setReadOnly(boolean readOnly) {
		boolean reload = ready;
		if (readOnly) {
			this.setFlag(1);
			if (!reload) {
				return;
			}
		}
		this.clearFlag(1);
	}

	/**
	 * Sets a value to determine whether to use the substitute font for the form
	 * field.
	 *
	 * @param useSubstituteFont <b>true</b> to use the substitute font;
	 *           otherwise, <b>false</b>.
	 */
	public void setUseSubstituteFont(boolean useSubstituteFont) {
		this.useSubstituteFont = useSubstituteFont;
	}

	/**
	 * Sets the value of the form field.
	 *
	 * @param value A description of the form value.
	 */
	public void setValue(String value) {
	}
}
