package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.Hashtable;

/**
 * A class that represents a List
 */
public class List extends RotatingPageElement implements IArea {

	private Hashtable tagTable = null;
	private ObjectStack renderer;
	private SubList subList;
	private float width;

	// /constructors
	List(float x, float y, float width, float rotationAngle) {
		super(x, y, rotationAngle);
		this.width = width;
	}

	@Override
	public byte getKind() {
		return 96;
	}

	@Override
	protected void checkLicense(long key) {
		// Intentionally empty.
	}

	void setSubList(SubList subList) {
		this.subList = subList;
	}

	void setRenderer(ObjectStack renderer) {
		this.renderer = renderer;
	}

	void setTagTable(Hashtable tagTable) {
		this.tagTable = tagTable;
	}

	// //methods
	@Override
	public void drawRotated(PageWriter writer) {
		int flag = TaggablePageElement.renderFlag;

		if (subList.getListItems().size() > 0) {
			if (writer.getDocument().getTag() != null) {
				if (subList.getListItems().getItem(0).getContinuationTag() == null) {
					// A newly created tag is already linked to the items and
					// the structure root.
					boolean tagCreated = false;
					if (getTag() == null) {
						StructureElement list = new StructureElement(
								TagType.getList());

						for (int i = 0; i < subList.getListItems().size(); i++)
							subList.getListItems().getItem(i).setContinuationTag(list);

						setTag(list);

						writer.getDocument().getStructureTreeRoot()
								.addElement((StructureElement) getTag());
						tagCreated = flag == 0;
					}
					if (!tagCreated && getTag().isStructureElement()) {
						for (int i = 0; i < subList.getListItems()
								.size(); i++) {
							subList.getListItems().getItem(i)
									.setContinuationTag(getTag());
						}
						writer.getDocument()
								.getStructureTreeRoot()
								.addElement((StructureElement) getTag());
					}
				}

				if (getTag().isStructureElement())
					((StructureElement) getTag())
							.writeElementAttributes(writer, this, writer
									.getDocument().getStructureTreeRoot());
			}

			if (subList.getListItems().getItem(0).getLineCount() >= 1) {
				if (renderer != null)
					renderer.reset();
				subList.setVerticalOffset(super.getHeight());
				subList.drawList(writer, super.getX(), super.getY(), renderer,
						super.getHeight());
			}
		}
	}

	Hashtable getTagTable() {
		return tagTable;
	}

	/**
	 * Gets the alignment of the bullet or number in a list item, relative to
	 * the left margin of the list item.
	 * 
	 * @return An <code>Align</code> that specifies the alignment of the bullet
	 *         or number in the list item, relative to the left margin of the
	 *         list item.
	 */
	public Align getBulletAlign() {
		return subList.getBulletAlign();
	}

	/**
	 * Gets the width of the area in the list item where the bullet or number is
	 * placed.
	 * 
	 * @return The width of the area in the list item where the bullet or number
	 *         is placed.
	 */
	public float getBulletAreaWidth() {
		return subList.getBulletAreaWidth();
	}

	/**
	 * Gets the size of the bullet or number.
	 * 
	 * @return The size of the bullet or number.
	 */
	public float getBulletSize() {
		return subList.getBulletSize();
	}

	/**
	 * Gets the font of the list.
	 * 
	 * @return A <code>Font</code> that specifies the font of the list.
	 */
	public Font getFont() {
		return subList.getFont();
	}

	/**
	 * Gets the size of the font of the list, in points.
	 * 
	 * @return The size of the font of the list, in points.
	 */
	public float getFontSize() {
		return subList.getFontSize();
	}

	/**
	 * Gets the height of the list.
	 * 
	 * @return The height of the list.
	 */
	@Override
	public float getHeight() {
		return super.getHeight();
	}

	/**
	 * Gets the spacing between each line, in points.
	 * 
	 * @return The spacing between each line, in points.
	 */
	public float getLeading() {
		return subList.getLeading();
	}

	/**
	 * Gets the indentation between the left margin of the drawing area and the
	 * drawing of the left margin of list items.
	 * 
	 * @return The indentation between the left margin of the drawing area and
	 *         the drawing of the left margin of list items.
	 */
	public float getLeftIndent() {
		return subList.getLeftIndent();
	}

	/**
	 * Gets the amount of space that appears below list items.
	 * 
	 * @return The amount of space that appears below list items.
	 */
	public float getListItemBottomMargine() {
		return subList.getListItemBottomMargine();
	}

	/**
	 * Gets the amount of space that appears above list items.
	 * 
	 * @return The amount of space that appears above list items.
	 */
	public float getListItemTopMargine() {
		return subList.getListItemTopMargine();
	}

	/**
	 * Gets the list items in the list.
	 * 
	 * @return The list items in the list.
	 */
	public ListItemList getListItems() {
		return subList.getListItems();
	}

	/**
	 * Gets the indentation in the first line of each paragraph in the drawing
	 * area.
	 * 
	 * @return The indentation in the first line of each paragraph in the drawing
	 *         area.
	 */
	public float getParagraphIndent() {
		return subList.getParagraphIndent();
	}

	/**
	 * Gets the indentation between the drawing of the right margin of list
	 * items and the right margin of the drawing area.
	 * 
	 * @return The indentation between the drawing of the right margin of list
	 *         items and the right margin of the drawing area.
	 */
	public float getRightIndent() {
		return subList.getRightIndent();
	}

	/**
	 * Gets a value indicating the direction of the text paths.
	 * 
	 * @return <b>true</b> if text is oriented from right to left; otherwise,
	 *         <b>false</b>.
	 */
	public boolean getRightToLeft() {
		return subList.getRightToLeft();
	}

	/**
	 * Gets a value indicating whether a line is drawn through the text.
	 * 
	 * @return <b>true</b> if a line is drawn through the text; otherwise,
	 *         <b>false</b>.
	 */
	public boolean getStrikethrough() {
		return subList.getStrikeThrough();
	}

	/**
	 * Gets the element tag.
	 * 
	 * @return A <code>Tag</code> that specifies the element tag.
	 */
	@Override
	public Tag getTag() {
		return subList.getTag();
	}

	/**
	 * Gets the element tag order.
	 * 
	 * @return An <code>Integer</code> that specifies the element tag order.
	 */
	@Override
	public int getTagOrder() {
		return subList.getTagOrder();
	}

	/**
	 * Gets the alignment of the text in the list.
	 * 
	 * @return A <code>TextAlign</code> that specifies the alignment of the
	 *         text in the list.
	 */
	public TextAlign getTextAlign() {
		return subList.getTextAlign();
	}

	/**
	 * Gets the color of the text.
	 * 
	 * @return A <code>Color</code> that specifies the color of the text.
	 */
	public Color getTextColor() {
		return subList.getTextColor();
	}

	/**
	 * Gets the outline color of the list.
	 * 
	 * @return A <code>Color</code> that specifies the outline color of the list.
	 */
	public Color getTextOutlineColor() {
		return subList.getTextOutlineColor();
	}

	/**
	 * Gets the outline width of the list, in points.
	 * 
	 * @return The outline width of the list, in points.
	 */
	public float getTextOutlineWidth() {
		return subList.getTextOutlineWidth();
	}

	/**
	 * Gets the width of the list.
	 * 
	 * @return The width of the list.
	 */
	@Override
	public float getWidth() {
		return width;
	}

	/**
	 * Sets the alignment of the bullet or number in a list item, relative to
	 * the left margin of the list item.
	 * 
	 * @param align
	 *            An <code>Align</code> that specifies the alignment of the
	 *            bullet or number in the list item, relative to the left margin
	 *            of the list item.
	 */
	public void setBulletAlign(Align align) {
		subList.setBulletAlign(align);
	}

	/**
	 * Sets the width of the area in the list item where the bullet or number is
	 * placed.
	 * 
	 * @param width
	 *            The width of the area in the list item where the bullet or
	 *            number is placed.
	 */
	public void setBulletAreaWidth(float width) {
		subList.setBulletAreaWidth(width);
	}

	/**
	 * Sets the size of the bullet or number.
	 * 
	 * @param size
	 *            The size of the bullet or number.
	 */
	public void setBulletSize(float size) {
		subList.setBulletSize(size);
	}

	/**
	 * Sets the font of the list.
	 * 
	 * @param font
	 *            A <code>Font</code> that specifies the font of the list.
	 */
	public void setFont(Font font) {
		subList.setFont(font);
	}

	/**
	 * Sets the size of the font of the list, in points.
	 * 
	 * @param fontSize
	 *            The size of the font of the list, in points.
	 */
	public void setFontSize(float fontSize) {
		subList.setFontSize(fontSize);
		subList.setLeading(subList.getFont().getDefaultLeading(
				subList.getFontSize()));
	}

	/**
	 * Sets the height of the list.
	 * 
	 * @param height
	 *            The height of the list.
	 */
	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		subList.setWidth(height);
	}

	/**
	 * Sets the spacing between each line, in points.
	 * 
	 * @param leading
	 *            The spacing between each line, in points.
	 */
	public void setLeading(float leading) {
		subList.setLeading(leading);
	}

	/**
	 * Sets the indentation between the left margin of the drawing area and the
	 * drawing of the left margin of list items.
	 * 
	 * @param leftIndent
	 *            The indentation between the left margin of the drawing area
	 *            and the drawing of the left margin of list items.
	 */
	public void setLeftIndent(float leftIndent) {
		subList.setLeftIndent(leftIndent);
	}

	/**
	 * Sets the amount of space that appears below list items.
	 * 
	 * @param listItemBottomMargine
	 *            The amount of space that appears below list items.
	 */
	public void setListItemBottomMargin(float listItemBottomMargine) {
		subList.setListItemBottomMargin(listItemBottomMargine);
	}

	/**
	 * Sets the amount of space that appears above list items.
	 * 
	 * @param listItemTopMargine
	 *            The amount of space that appears above list items.
	 */
	public void setListItemTopMargin(float listItemTopMargine) {
		subList.setListItemTopMargin(listItemTopMargine);
	}

	/**
	 * Sets the indentation in the first line of each paragraph in the drawing
	 * area.
	 * 
	 * @param paragraphIndent
	 *            The indentation in the first line of each paragraph in the
	 *            drawing area.
	 */
	public void setParagraphIndent(float paragraphIndent) {
		subList.setParagraphIndent(paragraphIndent);
	}

	/**
	 * Sets the indentation between the drawing of the right margin of list
	 * items and the right margin of the drawing area.
	 * 
	 * @param rightIndent
	 *            The indentation between the drawing of the right margin of
	 *            list items and the right margin of the drawing area.
	 */
	public void setRightIndent(float rightIndent) {
		subList.setRightIndent(rightIndent);
	}

	/**
	 * Sets a value indicating the direction of the text paths.
	 * 
	 * @param rightToLeft
	 *            Specifies the direction of the text paths.
	 */
	public void setRightToLeft(boolean rightToLeft) {
		subList.setRightToLeft(rightToLeft);
	}

	/**
	 * Sets a value indicating whether a line is drawn through the text.
	 * 
	 * @param strikethrough
	 *            Specifies drawing a line through the text.
	 */
	public void setStrikethrough(boolean strikethrough) {
		subList.setStrikeThrough(strikethrough);
	}

	/**
	 * Sets the element tag.
	 * 
	 * @param tag
	 *            A <code>Tag</code> that specifies the element tag.
	 */
	@Override
	public void setTag(Tag tag) {
		subList.setTag(tag);

		if (tag != null && tag.isStructureElement()) {
			this.tagTable = new Hashtable(3);
		}
	}

	/**
	 * Sets the element tag order.
	 * 
	 * @param tagOrder
	 *            An <code>Integer</code> that specifies the element tag order.
	 */
	@Override
	public void setTagOrder(int tagOrder) {
		subList.setTagOrder(tagOrder);
	}

	/**
	 * Sets the alignment of the text in the list.
	 * 
	 * @param textAlign
	 *            A <code>TextAlign</code> that specifies the alignment of the
	 *            text in the list.
	 */
	public void setTextAlign(TextAlign textAlign) {
		subList.setTextAlign(textAlign);
	}

	/**
	 * Sets the color of the text.
	 * 
	 * @param textColor
	 *            A <code>Color</code> that specifies the color of the text.
	 */
	public void setTextColor(Color textColor) {
		subList.setTextColor(textColor);
	}

	/**
	 * Sets the outline color of the list.
	 * 
	 * @param textOutlineColor
	 *            A<code>Color</code> that specifies the outline color of the
	 *            list.
	 */
	public void setTextOutlineColor(Color textOutlineColor) {
		subList.setTextOutlineColor(textOutlineColor);
	}

	/**
	 * Sets the outline width of the list, in points.
	 * 
	 * @param textOutlineWidth
	 *            The outline width of the list, in points.
	 */
	public void setTextOutlineWidth(float textOutlineWidth) {
		subList.setTextOutlineWidth(textOutlineWidth);
	}

	/**
	 * Sets the width of the list.
	 * 
	 * @param width
	 *            The width of the list.
	 */
	@Override
	public void setWidth(float width) {
		this.width = width;
		subList.setStartX(width);
	}
}
