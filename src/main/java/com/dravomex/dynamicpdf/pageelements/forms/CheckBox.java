package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 A checkbox form element.
 */
public class CheckBox extends FormElement {

	private static String[] strings = {
		decrypt(toChars("")),
		decrypt(toChars("")),
		decrypt(toChars("")),
		};

	private String exportValue = strings[0];
	private float fontSize = 0f;
	private int flags = 0;
	private boolean noExport = false;
	private boolean defaultChecked = false;
	private Symbol symbol = Symbol.CHECK;
	
	/**
	 Constructs the CheckBox with the specified name, x, y coordinate,
	 width, and height.
	 */
	public CheckBox(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
	}
	private CheckBoxFormWidget createWidget(String parentName, PageWriter pageWriter){
		float y1 = pageWriter.getDimensions().getPdfY(this.getY());
		float x1 = pageWriter.getDimensions().getPdfX(this.getX());
		float x2 = pageWriter.getDimensions().convertX(this.getX() + this.getWidth());
		float y2 = pageWriter.getDimensions().convertY(this.getY() + this.getHeight());
		float width = this.getWidth() * pageWriter.getDimensions().getHorizontalScale();
		float height = this.getHeight() * pageWriter.getDimensions().getVerticalScale();
		if (this.getRotate()%360 == 90 || this.getRotate()%360 == 270) {
			x2 = pageWriter.getDimensions().convertX(this.getX() + this.getHeight());
			y2 = pageWriter.getDimensions().convertY(this.getY() + this.getWidth());
			width = this.getWidth() * pageWriter.getDimensions().getVerticalScale();
			height = this.getHeight() * pageWriter.getDimensions().getHorizontalScale();
		}
		return new CheckBoxFormWidget(parentName, this, width, height, y1, x1, x2, y2, pageWriter.getPageNumber());
	}
	int getFlags() {
		if(flags == 0) {
			if (noExport) {
				flags = flags ^ 4;
			}
			if (this.isReadOnly()) {
				flags = flags ^ 1;
			}
		}
		return flags;
	}
	/**
	 Gets the export value of the checkbox.
	 @return (String) The export value of the checkbox.
	 */
	public String getExportValue() {
		return exportValue;
	}
	/**
	 Gets the font.
	 @return (Font) The font.
	 */
	public Font getFont() {
		return Font.getZapfDingbats();
	}
	/**
	 Gets the label's text size in points (pt).
	 @return (float) The label's text size in points (pt).
	 */
	public float getFontSize() {
		return fontSize;
	}
	/**
	 Gets the Symbol object which describes how the button is rendered.
	 @return (Symbol) The Symbol object which describes how the button is rendered.
	 */
	public Symbol getSymbol() {
		return symbol;
	}
	/**
	 Determines whether the check box is checked by default.
	 @return (boolean) If true, the check box is checked by default.
	 */
	public boolean isDefaultChecked() {
		return defaultChecked;
	}
	/**
	 Gets a boolean value indicating whether the checkbox's value should be submitted by default.
	 @return If true, the checkbox's value will not be submitted by default.
	 */
	public boolean isNoExport() {
		return noExport;
	}
	/**
	 Sets whether the check box is checked by default.
	 @param isChecked If true, the check box is checked by default.
	 */
	public void setDefaultChecked(boolean isChecked) {
		defaultChecked = isChecked;
	}
	/**
	 Sets the export value of the checkbox.
	 @param exportValue The export value of the checkbox.
	 */
	public void setExportValue(String exportValue) {
		this.exportValue = exportValue;
	}
	/**
	 Sets the label's text size in points (pt).
	 @param fontSize The label's text size in points (pt).
	 */
	public void setFontSize(float fontSize) {
		if(fontSize >= 0f) {
			this.fontSize = fontSize;
		}
	}
	/**
	 Sets a boolean value indicating whether the checkbox's value should be submitted by default.
	 By default, this value is false.
	 @param noExport A boolean value indicating whether the checkbox's value should be submitted by default.
	 */
	public void setNoExport(boolean noExport) {
		this.noExport = noExport;
	}
	/**
	 Sets the Symbol object which describes how the button is rendered.
	 @param symbol The Symbol object which describes how the button is rendered.
	 */
	public void setSymbol(Symbol symbol) {
		this.symbol = symbol;
	}

	/**
	 Writes the check box's form field to the page.
	 */
	@Override
	public void write(PageWriter pageWriter) {

		int superCheckFlag = checkFlag;

		String[] chunks = (strings[2].length() == 0 ? new String[] {super.getName()} : super.getName().split(strings[2]));
		String name = chunks[chunks.length - 1];

		FormFieldList fields = pageWriter.getDocument().getFormFieldsByPath(chunks, chunks.length - 1);

		CheckBoxFormWidget widget = createWidget(name, pageWriter);
		FormField field = fields.getFormField(name);
		if(field != null) {
			if(field instanceof CheckBoxFormWidget) {
				if(!field.hasChildFields()) {
					fields.remove(field);
					CheckBoxFormWidget parent = (CheckBoxFormWidget)((CheckBoxFormWidget) field).getParentField(fields);
					parent.applyFlag(flags);
					parent.setAlternateNameIfPresent(getToolTip());
					if (defaultChecked) {
						parent.setCheckBox(this);
					}
					widget.setName("");
					widget.writeToPage(pageWriter);
					if (superCheckFlag == 0) return;
				}
				CheckBoxFormWidget parent = (CheckBoxFormWidget)field;
				parent.applyFlag(flags);
				parent.setAlternateNameIfPresent(getToolTip());
				if (defaultChecked) {
					parent.setCheckBox(this);
				}
				widget.setName("");
				widget.writeToPage(pageWriter);
				if (superCheckFlag == 0) return;
			}
			throw new GeneratorException(strings[1]);
		} else {
			widget.writeToPage(pageWriter);
		}
	}
	/**
	 Draws the check box to the page.
	 */
	@Override
	public void draw(PageWriter pageWriter) {

		int superCheckFlag = checkFlag;

		String[] chunks = (strings[2].length() == 0 ? new String[] {super.getName()} : super.getName().split(strings[2]));
		String name = chunks[chunks.length - 1];

		FormFieldList fields = pageWriter.getDocument().getFormFieldsByPath(chunks, chunks.length - 1);
		CheckBoxFormWidget widget = createWidget(name, pageWriter);
		FormField field = fields.getFormField(name);
		fieldHandled: {
			if(field != null) {
				if(field instanceof CheckBoxFormWidget) {
					if(!field.hasChildFields()) {
						fields.remove(field);
						CheckBoxFormWidget parent = (CheckBoxFormWidget)((CheckBoxFormWidget) field).getParentField(fields);
						parent.applyFlag(getFlags());
						parent.setAlternateNameIfPresent(getToolTip());
						if (defaultChecked) {
							parent.setCheckBox(this);
						}
						widget.setName("");
						parent.getChildFields().add(widget);
						if (superCheckFlag == 0) break fieldHandled;
					}
					CheckBoxFormWidget parent = (CheckBoxFormWidget)field;
					parent.applyFlag(getFlags());
					parent.setAlternateNameIfPresent(getToolTip());
					if (defaultChecked) {
						parent.setCheckBox(this);
					}
					widget.setName("");
					parent.getChildFields().add(widget);
					if (superCheckFlag == 0) break fieldHandled;
				}
				throw new GeneratorException(strings[1]);
			} else {
				fields.add(widget);
			}
		}
		widget.setOutput(getOutput());
		pageWriter.getAnnotations().add(widget);
		super.writeTagged(pageWriter, widget);
		widget.setStructureElement((StructureElement) super.getTag());
	}
	private static String decrypt(char[] chars) {
		final int length = chars.length;
		for (int i = 0; length > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 43;
				break;
			default:
				key = 121;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String input) {
		char[] chars = input.toCharArray();
		if ((chars.length == 1)) {
			chars[0] = (char) (chars[0] ^ 121);
		}
		return chars;
	}

}
