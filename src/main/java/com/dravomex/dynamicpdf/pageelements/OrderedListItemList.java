/*
 * Draws the items of an ordered list on a page, putting a numbered label beside each one and
 * stopping at the first item that does not fit in the remaining height. drawItems may resume from
 * an ObjectStack whose first entry is the starting item and number and whose next entry can be a
 * line position inside a partly drawn item. It measures items against a clone of that stack, so
 * the original keeps its position for rendering. drawBullet sets colors, font and position for one
 * label, and wraps it in marked content when the document is tagged.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.NumberLabeler;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
  OrderedListItemList is an object containing a list of ListItems
  rendered as ordered (number-based) list on a page.
 */
public class OrderedListItemList extends ListItemList {
	/**
	 * The same sub list passed to super; it supplies the numbering style, prefix and suffix used
	 * for every label.
	 */
	private OrderedSubList subList3;
	/**
	 * Set on each drawBullet call just before setFont, so its value only matters during that call.
	 */
	private float bulletFontSize;
	OrderedListItemList(OrderedSubList subList) {
		super(subList);
		this.subList3 = subList;
	}

	@Override
	float drawItems(PageWriter writer, float x, float y, ObjectStack stack,
			float height) {
		int startIndex = 0;
		int li = 0;
		Integer numberIndex;
		ObjectStack requiredStack = null;
		// If the stack is null or pops null, setStart is never called and the labeler keeps its
		// own starting value.
		NumberLabeler numbers = new NumberLabeler(this.subList3.getBulletType());

		if (stack != null) {
			numberIndex = (Integer) stack.pop();
			if (numberIndex != null) {
				startIndex = (Integer) ((Integer) numberIndex);
				numbers.setStart(startIndex);
			}
			// The copy is only used to measure items; the original keeps its position for rendering.
			requiredStack = stack.cloneMe();
			// Only when the front is exactly two short of the end is the next entry read as a line
			// index; li is 0 when an item starts at its top, and above 0 when continuing an item,
			// which suppresses its bullet.
			if ((stack.length() - 2) == stack.getFront()) {
				numberIndex = (Integer) stack.getNext();
				li = (Integer) ((Integer) numberIndex);
			} else {
				li = 0;
			}
		}
		if ((TaggablePageElement.renderFlag  != 0) || (startIndex <= super.size() - 1)) {
			do {
				ListItem item = super.getItem(startIndex);
				if ((stack != null)) {
					// Recomputed for each item: a front more than two short of the end gives -1
					// (no bullet), a front at the last entry gives 0.
					if (stack.getFront() < (stack.length() - 2)) {
						li = -1;
					}
					if ((stack.length() - 1) == stack.getFront()) {
						li = 0;
					}
				}
				if (writer.getDocument().getTag() != null) {
					boolean flag;

					// For tagged output, the flag marks a single-line item whose leading plus both
					// margins already exceed the remaining height at its first line.
					if (item.getLineCount() == 1
							&& item.getLeading() + item.getListItemTopMargine()
									+ item.getListItemBottomMargine() > height
							&& li == 0) {
						flag = true;
					} else {
						flag = false;
					}
					this.drawItem(writer, item, x, y, flag);
				}
				// Measured with the clone, so measuring does not move the stack that render reads.
				float itemHeight = item.getRequiredHeight(requiredStack);
				// Example: height 100 and an item needing 40 is drawn whole, and the next item
				// gets 60; the fit test is strict, so an item needing exactly 100 is not taken by
				// this branch.
				if (itemHeight < height || ((height == this.getWidth()) && (item.getRequiredLineCount() == 1))) {
					// getNextNumber runs even when no bullet is drawn, keeping the number in step
					// with the item index.
					String prefix = (String) (this.subList3.getBulletPrefix()
							+ new String(numbers.getNextNumber()) + this.subList3.getBulletSuffix());
					if (li == 0 && this.subList3.getBulletType() != NumberingStyle.NONE) {
						this.drawBullet(writer, x,
								y + item.getListItemTopMargine(), prefix, item);
					}
					y = item.render(writer, x, y, height, stack);
					height -= itemHeight;
					if (!(TaggablePageElement.renderFlag  != 0)) {
						startIndex++;
						if (!(startIndex <= super.size() - 1)) {
							break;
						}
						continue;
					}
				}
				// Returns without drawing when not even the item's first line (leading plus top
				// margin, plus bottom margin for one-line items) fits, so the whole item goes to
				// the overflow.
				if ((item.getLineCount() > 1
								&& item.getLeading() + item.getListItemTopMargine() > height
								&& li == 0 && ((height != this.getWidth()) || (this.getWidth() < 0)))
						|| (item.getLineCount() == 1
								&& item.getLeading() + item.getListItemTopMargine()
								+ item.getListItemBottomMargine() > height
								&& li == 0 && ((height != this.getWidth()) || (this.getWidth() < 0)))
						|| (li > 0 && item.getLeading() > height
								&& ((height != this.getWidth()) || (this.getWidth() < 0)))) {
					return y;
				}
				// Otherwise the item is drawn only partly, with its bullet, and the method
				// returns; it never continues past a split item.
				if (li == 0 && this.subList3.getBulletType() != NumberingStyle.NONE) {
					String prefix = (String) (this.subList3.getBulletPrefix()
							+ new String(numbers.getNextNumber()) + this.subList3.getBulletSuffix());
					this.drawBullet(writer, x,
							y + item.getListItemTopMargine(), prefix, item);
				}
				item.setFullHeight(this.getWidth());
				y = item.render(writer, x, y, height, stack);
				return y;
			} while (true);
		}
		return y;
	}

	void drawBullet(PageWriter writer, float x, float y, String bulletValue,
			ListItem item) {
		writer.setTextMode();
		float dx = x;
		float dy = y;
		// The marked content id is raised before the bullet tag is applied; Tag.end below closes
		// that tag.
		if (writer.getDocument().getTag() != null) {
			writer.setTextMode();
			writer.getDocumentWriter().setMarkedContentId(
					writer.getDocumentWriter().getMarkedContentId() + 1);
			item.getBulletTag().applyToListItem(writer, item, dx, dy);
		}
		Color outlineColor = item.getTextOutlineColor();
		float outlineWidth = item.getTextOutlineWidth();
		Color textColor = item.getTextColor();
		colors: {

			// With an outline color and a positive width the label is filled and stroked, or only
			// stroked if there is no text color; without an outline it is filled, or invisible
			// when there is no text color.
			if (outlineColor != null && outlineWidth > 0) {
				if (textColor != null) {
					writer.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
					writer.setStrokeColor(outlineColor);
					writer.setFillColor(textColor);
					if (TaggablePageElement.renderFlag != 0) {
						writer.setTextRenderingMode(TextRenderingMode.STROKE);
						writer.setStrokeColor(outlineColor);
					}
				} else {
					writer.setTextRenderingMode(TextRenderingMode.STROKE);
					writer.setStrokeColor(outlineColor);
				}
				writer.setLineWidth(outlineWidth);
				if (!(TaggablePageElement.renderFlag != 0)) {
					break colors;
				}
			}
			if (textColor != null) {
				writer.setTextRenderingMode(TextRenderingMode.FILL);
				writer.setFillColor(textColor);
				if (TaggablePageElement.renderFlag != 0) {
					writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
				}
			} else {
				writer.setTextRenderingMode(TextRenderingMode.INVISIBLE);
			}
		}
		// A bullet size of 0 means the label uses the item's font size.
		if (item.getBulletSize() == 0) {
			this.bulletFontSize = item.getFontSize();
			if (TaggablePageElement.renderFlag != 0) {
				this.bulletFontSize = item.getBulletSize();
			}
		} else {
			this.bulletFontSize = item.getBulletSize();
		}
		writer.setFont(item.getFont(), this.bulletFontSize);
		// 1 centers the bullet in the bullet area, 2 aligns it to the right
		switch (item.getBulletAlign().getValue()) {
		case 2:
			if (!item.getRightToLeft()) {
				// Example: area 20, x 50, label width 8 gives dx 62, so the label ends at 70, the
				// right edge of the bullet area.
				dx = item.getBulletAreaWidth()
						+ dx
						- item.getFont().getTextWidth(bulletValue,
								this.bulletFontSize);
				if (!(TaggablePageElement.renderFlag != 0)) {
					break;
				}
			}
			dx = dx - item.getBulletAreaWidth()
					+ item.getFont().getTextWidth(bulletValue,
							this.bulletFontSize);
			if (!(TaggablePageElement.renderFlag != 0)) {
				break;
			}
			// fall through
		case 1:
			if (!item.getRightToLeft()) {
				// Example: area 20, x 50, label width 8 gives dx 56, centering the label in the
				// area.
				dx = item.getBulletAreaWidth()
						/ 2
						+ dx
						- item.getFont().getTextWidth(bulletValue,
								this.bulletFontSize) / 2;
				if (TaggablePageElement.renderFlag != 0) {
					dx = dx - item.getBulletAreaWidth()
							/ 2
							+ item.getFont().getTextWidth(bulletValue,
									this.bulletFontSize) / 2;
				}
			} else {
				dx = dx - item.getBulletAreaWidth()
						/ 2
						+ item.getFont().getTextWidth(bulletValue,
								this.bulletFontSize) / 2;
			}
			break;
		default:
			break;
		}
		// The baseline uses the item's font size and leading, not the bullet size, so the label
		// lines up with the item's first line.
		float dy1 = item.getFont().getBaseLine( item.getFontSize(),  item.getLeading()) + dy;
		if (item.getRightToLeft()) {
			// For right-to-left items the position moves past the indents and item width, and the
			// label is then written ending at that point.
			dx = item.getLeftIndent() + dx + item.getRightIndent()
					+ item.getWidth();
			writer.write_Tm(dx
					- item.getFont().getTextWidth(bulletValue,
							this.bulletFontSize), dy1);
			if (TaggablePageElement.renderFlag != 0) {
				writer.write_Tm(dx, dy1);
			}
		} else {
			writer.write_Tm(dx, dy1);
		}
		writer.write_Tj_(bulletValue.toCharArray(), 0, bulletValue.length(),
				item.getRightToLeft());
		if (writer.getDocument().getTag() != null) {
			Tag.end(writer);
		}
	}
}
