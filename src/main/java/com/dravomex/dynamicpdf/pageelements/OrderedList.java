package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;

/**
  The OrderedList class represents a pagination list that is numbered (ordered).
  The items in this list are defined as ListItem objects.
 */
public class OrderedList extends List {
	/**
	 The NumberingStyle of the OrderedList.
	 */
	private NumberingStyle numberingStyle = NumberingStyle.NUMERIC;
	/**
	 * Always false in this class; it is passed to every OrderedSubList this list creates, so
	 * numbers are laid out left to right.
	 */
	private boolean rightToLeft = false;
	/**
	 The overflow content of the ordered list.
	 */
	private ObjectStack overflowContent = null;
	/**
	 The remaining content of the ordered list.
	 */
	private ObjectStack remainingContent = null;
	/**
	 * The sub list holds the items, bullet prefix, suffix and style; an overflow list gets this
	 * same instance, so its settings carry over.
	 */
	private OrderedSubList subList2;
	/**
	  Creates an empty OrderedList object.
	 @param x The x-coordinate of the list item (points).
	 @param y The y-coordinate of the list item (points).
	 @param width The width of the list item (points).
	 @param height The height of the list item (points).
	 */
	public OrderedList(float x, float y, float width, float height) {
		super(x, y, width, height);
		// Without a font argument the numbers use Helvetica at 12 points.
		this.subList2 = new OrderedSubList(width, height, Font.getHelvetica(),
				12, this.numberingStyle, this.rightToLeft);
		super.setSubList(this.subList2);
	}

	/**
	  Creates an empty OrderedList object.
	 @param x The x-coordinate of the list item.
	 @param y The y-coordinate of the list item.
	 @param width The width of the list item.
	 @param height The height of the list item.
	 @param font The Font of the numbers.
	 @param fontSize The font size of the numbers.
	 */
	public OrderedList(float x, float y, float width, float height, Font font,
			float fontSize) {
		super(x, y, width, height);
		this.subList2 = new OrderedSubList(width, height, font, fontSize,
				this.numberingStyle, this.rightToLeft);
		super.setSubList(this.subList2);
	}

	/**
	  Creates an OrderedList object with the specified numbering style.
	 @param x The x-coordinate of the list item.
	 @param y The y-coordinate of the list item .
	 @param width The width of the list item .
	 @param height The height of the list item .
	 @param font The Font for the numbers.
	 @param fontSize The font size for the numbers.
	 @param numberingStyle The NumberingStyle of the list.
	 */
	public OrderedList(float x, float y, float width, float height, Font font,
			float fontSize, NumberingStyle numberingStyle) {
		super(x, y, width, height);
		// The style must be set before the sub list is built, because the sub list takes its style
		// from this field.
		this.numberingStyle = numberingStyle;
		this.subList2 = new OrderedSubList(width, height, font, fontSize,
				this.numberingStyle, this.rightToLeft);
		super.setSubList(this.subList2);
	}

	/**
	  Creates an OrderedList object holding the remaining content of another list.
	 @param x The x-coordinate of the list item.
	 @param y The y-coordinate of the list item.
	 @param width The width of the list item.
	 @param height The height of the list item.
	 @param remainingContent The ObjectStack of the list.
	 @param subList The sub list shared with the original list.
	 */
	OrderedList(float x, float y, float width, float height,
			ObjectStack remainingContent, OrderedSubList subList) {
		super(x, y, width, height);
		// The overflow list shares the original's sub list, so items and numbering settings are
		// not copied.
		this.subList2 = subList;
		super.setSubList(this.subList2);
		this.remainingContent = remainingContent;
		// The saved stack tells rendering where to resume in the items.
		super.setRenderer(this.remainingContent);
	}

	/**
	  Gets the string that is appended before the number in a list.
	 @return The numbering prefix in a list.
	 */
	public String getBulletPrefix() {
		return this.subList2.getBulletPrefix();
	}

	/**
	  Gets the string that is appended after the number in a list.
	 @return The numbering suffix in a list.
	 */
	public String getBulletSuffix() {
		return this.subList2.getBulletSuffix();
	}

	/**
	  Gets the numbering style of an OrderedList.
	 See Also: NumberingStyle
	 @return The numbering style
	 */
	public NumberingStyle getBulletType() {
		return this.subList2.getBulletType();
	}

	/**
	  Gets an OrderedList object with the overflow content at the list's
	  current position.
	 @return An overflow OrderedList object, else null.
	 */
	public OrderedList getOverFlowList() {
		return getOverFlowList(super.getX(), super.getY());
	}

	/**
	  Gets an OrderedList object as overflow content.
	 @param x The x-coordinate to be used on a new page.
	 @param y The y-coordinate to be used on a new page.
	 @return An overflow OrderedList object, else null.
	 */
	public OrderedList getOverFlowList(float x, float y) {
		OrderedList list = null;
		// An empty list, or a first item with no lines, gives no overflow and returns null.
		if (this.subList2.getListItems().size() > 0) {
			if (this.subList2.getListItems().getItem(0).getLineCount()>= 1) {
				this.overflowContent = new ObjectStack();
				// Splitting measures against this list's own height, so the overflow list is given
				// the same width and height.
				this.subList2.setVerticalOffset(this.getHeight());
				this.subList2.layoutItems(this.remainingContent, this.overflowContent,
						this.getHeight());
				// The sub list sets its own overflow stack during the split and that stack
				// replaces the empty one made above.
				this.overflowContent = this.subList2.getBounds();
				if (this.remainingContent != null) {
					// The split moves through the stacks, so both are rewound to read from the
					// start again.
					this.remainingContent.reset();

				}
				this.overflowContent.reset();
				// If the split leaves nothing over, null is returned and no list is made.
				if(this.overflowContent.length() >=1){
					list = new OrderedList(x, y, this.getWidth(), this.getHeight(),
						this.overflowContent, this.subList2);
				}
			}
		}
		return list;
	}

	/**
	  Gets the height required to display a List.
	 @return The required height of the list.
	 */
	public float getRequiredHeight() {
		// The 0.001 added to the height means a container that compares heights will not cut off
		// the last item because of float rounding.
		float requiredHeight = (this.subList2.measureItems(this.remainingContent) + 0.001F);
		if (this.remainingContent != null) {
			// Measuring moves through the remaining stack; it is rewound so a later render starts
			// from the top.
			this.remainingContent.reset();
		}
		return requiredHeight;
	}

	/**
	  Sets the string that is appended before the number in a list.
	 @param bulletPrefix The numbering prefix in a list.
	 */
	public void setBulletPrefix(String bulletPrefix) {
		this.subList2.setBulletPrefix(bulletPrefix);
	}

	/**
	  Sets the string that is appended after the number in a list.
	 @param bulletSuffix The numbering suffix in a list.
	 */
	public void setBulletSuffix(String bulletSuffix) {
		this.subList2.setBulletSuffix(bulletSuffix);
	}
}
