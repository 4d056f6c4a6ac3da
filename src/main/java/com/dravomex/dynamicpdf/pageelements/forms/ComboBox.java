package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 A combo box form element.
 */
public class ComboBox extends ChoiceField {

	private static String[] strings = {
		decrypt(toChars("")),
		decrypt(toChars("")),
		};
	private boolean editable = false;
	private boolean required = false;
	private int flags = 0;
	/**
	 Constructs the combo box with the specified name, x, y coordinate,
	 width, and height.
	 */
	public ComboBox(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
	}

	private ComboBoxFormField createWidget(String parentName, PageWriter pageWriter){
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
		return new ComboBoxFormField(parentName, this, width, height, y1, x1, x2, y2, pageWriter.getPageNumber());
	}
	int getFlags() {
		if(flags == 0) {
			if (editable) {
				flags ^= 0x40000;
			}
			// A required combo box does not get the no-export flag.
			if (required) {
				flags ^= 2;
			} else if (this.isNoExport()) {
				flags ^= 4;
			}
			if (this.isReadOnly()) {
				flags ^= 1;
			}
		}
		return flags;
	}
	/**
	 Gets a boolean value indicating whether the combo box is user editable.
	 @return A boolean value indicating whether the combo box is user editable.
	 */
	public boolean isEditable() {
		return editable;
	}
	/**
	 Gets a boolean value that indicates whether a choice is required in the 
	 combo box.
	 @return A boolean value that indicates whether a choice is required in the 
	 combo box.
	 */
	public boolean isRequired() {
		return required;
	}
	/**
	 Sets a boolean value indicating whether the combo box is user editable.
	 By default, this value is false.
	 @param editable A boolean value indicating whether the combo box is user editable.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	/**
	 Sets a boolean value that indicates whether a choice is required in the 
	 combo box.
	 By default, this value is false.
	 @param required A boolean value that indicates whether a choice is required in the 
	 combo box.
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 Writes the combo box's form field to the page.
	 */
	@Override
	public void write(PageWriter pageWriter) {

		 int superCheckFlag = checkFlag;

		 String[] chunks = (strings[1].length() == 0 ? new String[] {super.getName()} : super.getName().split(strings[1]));

		 String name = chunks[chunks.length - 1];

		 FormFieldList fields = pageWriter.getDocument().getFormFieldsByPath(chunks, chunks.length - 1);
		 ComboBoxFormField widget = createWidget(name, pageWriter);
		 FormField field = fields.getFormField(name);
		 if(field != null) {
			 if(field instanceof ComboBoxFormField) {
				 if(!field.hasChildFields()) {
					 fields.remove(field);
					 ComboBoxFormField parent = (ComboBoxFormField)(((ComboBoxFormField) field).createChildField(fields));
					 parent.setComboBox(this);
					 widget.setName("");
					 widget.prepareWritePage(pageWriter);
					 if (superCheckFlag == 0) return;
				 }
				 ((ComboBoxFormField)field).setComboBox(this);
				 widget.setName("");
				 widget.prepareWritePage(pageWriter);
				 if (superCheckFlag == 0) return;
			 }
			 throw new GeneratorException(strings[0]);
		 } else {
			 widget.prepareWritePage(pageWriter);
		 }
	 }
	/**
	 Draws the combo box to the page.
	 */
	@Override
	public void draw(PageWriter pageWriter) {

		int superCheckFlag = checkFlag;

		String[] chunks = (strings[1].length() == 0 ? new String[] {super.getName()} : super.getName().split(strings[1]));
		String name = chunks[chunks.length - 1];

		FormFieldList fields = pageWriter.getDocument().getFormFieldsByPath(chunks, chunks.length - 1);
		ComboBoxFormField widget = createWidget(name, pageWriter);
		FormField field = fields.getFormField(name);
		fieldHandled: {
			if(field != null) {
				if(field instanceof ComboBoxFormField) {
					if(!field.hasChildFields()) {
						fields.remove(field);
						FormField parent = ((ComboBoxFormField) field).createChildField(fields);
						((ComboBoxFormField) parent).setComboBox(this);
						widget.setName("");
						parent.getChildFields().add(widget);
						if (superCheckFlag == 0) break fieldHandled;
					}
					((ComboBoxFormField)field).setComboBox(this);
					widget.setName("");
					field.getChildFields().add(widget);
					if (superCheckFlag == 0) break fieldHandled;
				}
				throw new GeneratorException(strings[0]);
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
				key = 82;
				break;
			case 1:
				key = 75;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 97;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	private static char[] toChars(String input) {
		char[] chars = input.toCharArray();
		if ((chars.length == 1)) {
			chars[0] = (char) (chars[0] ^ 97);
		}
		return chars;
	}

}
