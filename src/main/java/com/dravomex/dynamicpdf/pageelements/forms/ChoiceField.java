package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;

/**
 * The abstract parent of the form elements that offer a list of choices: combo boxes and list boxes.
 */
public abstract class ChoiceField extends FormElement {

	/**
	 * Created with the field; getItems returns this same list, so changes to it apply to the
	 * field.
	 */
	private ChoiceItemList items = new ChoiceItemList();
	private Font font = null;
	/**
	 * A size of 0 means the text is fitted to the field.
	 */
	private float fontSize = 0.0F;
	private boolean noExport = false;

	/**
	 * Creates the choice field with the specified name, position and size.
	 * @param name the name of the field.
	 * @param x the x coordinate of the field.
	 * @param y the y coordinate of the field.
	 * @param width the width of the field.
	 * @param height the height of the field.
	 */
	protected ChoiceField(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
	}

	/**
	 * Gets the field flags of the AcroForm field.
	 * @return the field flags.
	 */
	abstract int getFlags();

	/**
	 * Gets the list of choice items.
	 * @return the choice items.
	 */
	public ChoiceItemList getItems() {
		return items;
	}

	/**
	 * Gets the font of the items; null until one is set or the form's default font is taken.
	 * @return the font.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Sets the font of the items.
	 * @param font the font.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Gets the font size; 0 fits the text to the field.
	 * @return the font size.
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * Sets the font size; 0 fits the text to the field.
	 * @param fontSize the font size.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Gets whether the value of the field is left out when the form is submitted.
	 * @return true when the value is not exported.
	 */
	public boolean isNoExport() {
		return noExport;
	}

	/**
	 * Sets whether the value of the field is left out when the form is submitted.
	 * @param noExport true to leave the value out.
	 */
	public void setNoExport(boolean noExport) {
		this.noExport = noExport;
	}
}
