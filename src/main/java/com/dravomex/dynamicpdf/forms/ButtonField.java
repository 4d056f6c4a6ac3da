package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.forms.Behavior;

import java.util.ArrayList;

/**
 * Defines the properties and functionality of a button field (push button, check box or radio button) in a form.
 */
public abstract class ButtonField extends FormField {

	/** The "CA" (normal caption) key of an appearance characteristics dictionary. */
	public static final byte[] text_CA = new byte[]{67, 65};
	/** The "AC" (down caption) key of an appearance characteristics dictionary. */
	public static final byte[] text_AC = new byte[]{65, 67};
	/** The "RC" (rollover caption) key of an appearance characteristics dictionary. */
	public static final byte[] text_RC = new byte[]{82, 67};

	private static byte[] buttonTypeKey = new byte[]{66, 116, 110};

	private String caption;

	/**
	 * Instantiate a new instance of ButtonField using the specified name and flags.
	 *
	 * @param name The form field name.
	 * @param flags The form field flags.
	 */
	public ButtonField(String name, int flags) {
		super(name, new FormFieldFlags(flags));
	}

	/**
	 * Writes the field type (unless the parent field is a button field too) and the entries of the field.
	 *
	 * @param documentWriter The document writer.
	 */
	@Override
	protected void drawDictionary(DocumentWriter documentWriter) {
		// The field type is inheritable in PDF, so a child of a button field takes it from its
		// parent and does not repeat it.
		if (getParent() == null || !(getParent() instanceof ButtonField)) {
			documentWriter.writeName(fieldTypeKey);
			documentWriter.writeName(buttonTypeKey);
		}
		super.drawDictionary(documentWriter);
	}

	/**
	 * Sets the caption of the button.
	 *
	 * @param caption The caption.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Gets the label (caption) of the button.
	 */
	public String getLabel() {
		// This is null until setCaption is called.
		return caption;
	}

	/**
	 * Gets the behavior of the button when it is clicked.
	 */
	public Behavior getBehavior() {
		return null;
	}

	/**
	 * Gets the field of an imported document this button was created from.
	 */
	public PdfFormField getButtonField() {
		return getPdfFormField();
	}

	/**
	 * Maps the child widgets of the field; a button without child widgets keeps the list as it is.
	 *
	 * @param widgets The widgets.
	 * @return The mapped widgets.
	 */
	public ArrayList mapChildWidgets(ArrayList widgets) {
		// The same list is returned, not a copy.
		return widgets;
	}

	/**
	 * Creates the appearance streams of the button.
	 *
	 * @param documentWriter The document writer.
	 */
	public void createAppearanceStreams(DocumentWriter documentWriter) {
	}

	/**
	 * Prepares the button for writing: creates its appearance streams.
	 *
	 * @param documentWriter The document writer.
	 */
	@Override
	public void prepareWrite(DocumentWriter documentWriter) {
		// Writing a button always starts by creating its appearance streams. The base
		// createAppearanceStreams creates none.
		createAppearanceStreams(documentWriter);
	}

	/**
	 * Writes the button to a page, flattened into its contents; each kind of button draws its own appearance.
	 *
	 * @param pageWriter The page writer.
	 */
	public void writeToPage(PageWriter pageWriter) {
	}

	/**
	 * Prepares the button for writing to a page: writes it flattened into the page's contents.
	 *
	 * @param pageWriter The page writer.
	 */
	@Override
	public void prepareWritePage(PageWriter pageWriter) {
		// The base writeToPage draws nothing, so a button type that keeps it leaves nothing on a
		// flattened page.
		writeToPage(pageWriter);
	}

	/**
	 * Draws the field on a page.
	 *
	 * @param pageWriter The page writer.
	 * @param pageIndex The index of the page.
	 */
	public void drawField(PageWriter pageWriter, int pageIndex) {
		prepareWritePageIndex(pageWriter, pageIndex);
	}

	/**
	 * Draws a widget of the field on a page.
	 *
	 * @param pageWriter The page writer.
	 * @param pageIndex The index of the page.
	 */
	public void drawWidget(PageWriter pageWriter, int pageIndex) {
		// This is the same as drawField: a widget is drawn just as its field is.
		prepareWritePageIndex(pageWriter, pageIndex);
	}
}
