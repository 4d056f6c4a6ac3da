package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.AnnotationFlags;

/**
 * A class that represents a clickable area that performs the action
 * associated with the link.
 */
public class Link extends TaggablePageElement implements IAnnotation, IArea,
		ICoordinate {

	private static String errorMessage = decode(toMaskedChars(
			""));
	private static byte[] typeKey = {83, 117, 98, 116, 121, 112, 101};
	private static byte[] subtypeKey = {76, 105, 110, 107};
	private static byte[] borderKey = {66, 111, 114, 100, 101, 114};

	private Action action = null;
	private float x;
	private float y;
	private float width;
	private float height;
	private Annotation annotation = null;

	// /constructors

	/**
	 * Creates a <code>Link</code> instance by specifying the x and y
	 * coordinates, the width, the height, and the action to associate with the
	 * link.
	 * 
	 * @param x
	 *            The x coordinate used to position the link.
	 * @param y
	 *            The y coordinate used to position the link.
	 * @param width
	 *            The width of the link.
	 * @param height
	 *            The height of the link.
	 * @param action
	 *            An <code>Action</code> that specifies the action performed
	 *            when the link is clicked.
	 */
	public Link(float x, float y, float width, float height, Action action) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.action = action;
	}

	// Decodes an encoded message string.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 127;
				break;
			case 1:
				mask = 35;
				break;
			case 2:
				mask = 21;
				break;
			case 3:
				mask = 9;
				break;
			default:
				mask = 74;
				break;
			}
			chars[i] = (char) (mask ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static char[] toMaskedChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	@Override
	public byte getKind() {
		return 53;
	}

	@Override
	protected void checkLicense(long key) {
		// Intentionally empty.
	}

	@Override
	public void draw(PageWriter writer) {
		super.draw(writer);

		drawLink(writer);
	}

	@Override
	public void drawAnnotation(DocumentWriter writer) {
		writer.writeName(typeKey);
		writer.writeName(subtypeKey);

		writer.writeName(borderKey);
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeArrayClose();

		if (this.action != null)
			action.draw(writer);

		writer.writeName(FormField.getFlagKey());
		writer.writeNumber(AnnotationFlags.PRINT.getValue());

	}

	public void drawLink(PageWriter writer) {
		float y1 = writer.getPage().getDimensions().getPdfY(this.y);

		// Recreate the annotation when its position or tag no longer matches.
		if (annotation == null || y1 != annotation.getTop()
				|| writer.getDocument().getTag() != null
				&& getTag() == null && annotation.getTag2() == null
				|| annotation.getTag2() != null
				&& getTag() != annotation.getTag2()) {
			float x1 = writer.getPage().getDimensions().getPdfX(this.x);
			float x2 = x1 + this.width;

			float y2 = y1 - this.height;

			annotation = new Annotation(x1, y1, x2, y2, this);
		}

		writer.getAnnotations().add(annotation);

		if (writer.getDocument().getTag() != null && writer.getPage().isTagged()) {
			if (getTag() == null) {
				setTag(new StructureElement(TagType.getLink(), true));
				((StructureElement) getTag()).setOrder(getTagOrder());
			}

			annotation.setTag(getTag());
			((StructureElement) getTag()).writeElementWithResource(
					writer, this, annotation);
			if (TaggablePageElement.renderFlag == 0)
				return;
		}

		annotation.setVisible(false);
	}

	public Action getAction() {
		return action;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public void setHeight(float height) {
		this.height = height;
	}

	@Override
	public void setTag(Tag tag) {
		if (tag != null && tag.getTagType() == TagType.getMarkedContent())
			throw new GeneratorException(errorMessage);
		else
			super.setTag(tag);
	}

	@Override
	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public void setX(float x) {
		this.x = x;
	}

	@Override
	public void setY(float y) {
		this.y = y;
	}
}
