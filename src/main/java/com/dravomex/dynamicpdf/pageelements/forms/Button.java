package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 A push button form element. When the user clicks
 on the button, the button may cause an action or
 event to occur.
 */
public class Button extends FormElement {

	private static String[] strings = {
		xorDecode(prepareKey("")),
		xorDecode(prepareKey("")),
		};
	private Action action = null;
	private int flags = 0;
	private Behavior behavior = Behavior.INVERT;
	private Font font = Font.getHelveticaBold();
	private float fontSize = 0f;
	private String label = null;

	/**
	 Constructs the button with the specified name, x, y coordinate,
	 width, and height.
	 */
	public Button(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
		super.setBackgroundColor(RgbColor.getLightGrey());
	}

	private PushButtonFormWidget createWidget(String parentName, PageWriter pageWriter){
		float x1 = pageWriter.getDimensions().convertX(this.getX());
		float y1 = pageWriter.getDimensions().convertY(this.getY());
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
		return new PushButtonFormWidget(parentName, this, width, height, y1, x1, x2, y2, pageWriter.getPageNumber());
	}
	int getFlags() {
		if(flags == 0) {
			flags = FormFieldFlags.VAR_PUSHBUTTON;
			if (this.isReadOnly()) {
				flags = flags ^ 1;
			}
		}
		return flags;
	}

	/**
	 Gets the action to be performed when the button is pressed.
	 @return (Action) The action to be performed when the button is pressed.
	 */
	public Action getAction() {
		return action;
	}
	/**
	 Gets the button behavior.
	 @return (Behavior) The button behavior.
	 */
	public Behavior getBehavior() {
		return behavior;
	}
	/**
	 Gets the font.
	 @return (Font) The font.
	 */
	public Font getFont() {
		return font;
	}
	/**
	 Gets the text size in points (pt).
	 @return (float) The text size in points (pt).
	 */
	public float getFontSize() {
		return fontSize;
	}
	/**
	 Gets the label.
	 @return (String) The label.
	 */
	public String getLabel() {
		return label;
	}
	/**
	 Sets the action to be performed when the button is pressed.
	 @param action The action to be performed when the button is pressed.
	 */
	public void setAction(Action action) {
		this.action = action;
	}
	/**
	 Sets the button behavior.
	 @param behavior The button behavior.
	 */
	public void setBehavior(Behavior behavior) {
		this.behavior = behavior;
	}

	/**
	 Sets the font.
	 @param font The font.
	 */
	public void setFont(Font font) {
		if(font != null) {
			this.font = font;
		}
	}
	/**
	 Sets the text size in points (pt).
	 @param fontSize The text size in points (pt).
	 */
	public void setFontSize(float fontSize) {
		if(fontSize > 0f) {
			this.fontSize = fontSize;
		}
	}

	/**
	 Sets the label.
	 @param label The label.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	private static String xorDecode(final char[] chars) {
		final int length = chars.length;
		for (int i = 0; length > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 103;
				break;
			default:
				key = 43;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	private static char[] prepareKey(final String key) {
		final char[] chars = key.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 43);
		}
		return chars;
	}
	/**
	 Writes the button's form field to the page.
	 */
	@Override
	public void write(PageWriter pageWriter) {

		int superCheckFlag = checkFlag;

		String[] chunks = (strings[1].length() == 0 ? new String[] {super.getName()} : super.getName().split(strings[1]));

		String name = chunks[chunks.length - 1];
		FormFieldList fields = pageWriter.getDocument().getFormFieldsByPath(chunks, chunks.length - 1);
		PushButtonFormWidget widget = createWidget(name, pageWriter);
		FormField field = fields.getFormField(name);
		if(field != null) {
			if(field instanceof PushButtonFormWidget) {
				if(!field.hasChildFields()) {
					fields.remove(field);
					PushButtonFormWidget parent = (PushButtonFormWidget)((PushButtonFormWidget) field).getParentField(fields);
					parent.applyFlag(flags);
					parent.setAlternateNameIfPresent(getToolTip());
					widget.setName("");
					widget.writeToPage(pageWriter);
					if (superCheckFlag == 0) return;
				}
				PushButtonFormWidget parent = (PushButtonFormWidget)field;
				parent.applyFlag(flags);
				parent.setAlternateNameIfPresent(getToolTip());
				widget.setName("");
				widget.writeToPage(pageWriter);
				if (superCheckFlag == 0) return;
			}
			throw new GeneratorException(strings[0]);
		} else {
			widget.writeToPage(pageWriter);
		}
	}
	/**
	 Draws the button to the page.
	 */
	@Override
	public void draw(PageWriter pageWriter) {

		int superCheckFlag = checkFlag;

		String[] chunks = (strings[1].length() == 0 ? new String[] {super.getName()} : super.getName().split(strings[1]));
		String name = chunks[chunks.length - 1];

		FormFieldList fields = pageWriter.getDocument().getFormFieldsByPath(chunks, chunks.length - 1);
		PushButtonFormWidget widget = createWidget(name, pageWriter);
		FormField field = fields.getFormField(name);
		fieldHandled: {
			if(field != null) {
				if(field instanceof PushButtonFormWidget) {
					if(!field.hasChildFields()) {
						fields.remove(field);
						PushButtonFormWidget parent = (PushButtonFormWidget)((PushButtonFormWidget) field).getParentField(fields);
						parent.applyFlag(getFlags());
						parent.setAlternateNameIfPresent(getToolTip());
						widget.setName("");
						parent.getChildFields().add(widget);
						if (superCheckFlag == 0) break fieldHandled;
					}
					PushButtonFormWidget parent = (PushButtonFormWidget)field;
					parent.applyFlag(getFlags());
					parent.setAlternateNameIfPresent(getToolTip());
					widget.setName("");
					parent.getChildFields().add(widget);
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
}
