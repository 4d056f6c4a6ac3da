/*
 * Bulleted list element that hands layout to an UnorderedSubList, which also holds the bullet
 * style. getOverFlowList lays items out into a buffer and, when anything overflows, builds a new
 * list from that buffer. The new list shares the same subList object, so the vertical offset set
 * during overflow is state shared by both lists. sourceBuffer is null for lists built through the
 * public constructors and set for overflow lists, and it is passed to layout and measurement.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ObjectStack;

public class UnorderedList extends List {

	private ObjectStack overflowBuffer = null;
	private ObjectStack sourceBuffer = null;
	private boolean nested = false;
	/**
	 * Read only while a constructor builds the subList; getBulletStyle and setBulletStyle go
	 * through subList.
	 */
	private UnorderedListStyle bulletStyle = UnorderedListStyle.DISC;
	private UnorderedSubList subList;

	public UnorderedList(final float x, final float y, final float width, final float height) {
		super(x, y, width, height);
		subList = new UnorderedSubList(width, height, Font.getHelvetica(), 12F, bulletStyle, nested);
		super.setSubList(subList);
	}

	public UnorderedList(final float x, final float y, final float width, final float height,
						 final Font font, final float fontSize) {
		super(x, y, width, height);
		subList = new UnorderedSubList(width, height, font, fontSize, bulletStyle, nested);
		super.setSubList(subList);
	}

	public UnorderedList(final float x, final float y, final float width, final float height,
						 final Font font, final float fontSize, final UnorderedListStyle bulletStyle) {
		super(x, y, width, height);
		this.bulletStyle = bulletStyle;
		subList = new UnorderedSubList(width, height, font, fontSize, bulletStyle, nested);
		super.setSubList(subList);
	}

	/**
	 * Used for overflow lists: the buffer of remaining items also becomes the list's renderer.
	 */
	UnorderedList(final float x, final float y, final float width, final float height,
				  final ObjectStack sourceBuffer, final UnorderedSubList subList) {
		super(x, y, width, height);
		this.subList = subList;
		super.setSubList(this.subList);
		this.sourceBuffer = sourceBuffer;
		super.setRenderer(sourceBuffer);
	}

	public UnorderedListStyle getBulletStyle() {
		return subList.getBulletStyle();
	}

	public UnorderedList getOverFlowList() {
		return getOverFlowList(super.getX(), super.getY());
	}

	/**
	 * Returns null when the list has no items, when the first item has no lines, or when layout
	 * leaves nothing in the buffer. Layout uses this list's height as both offset and limit. Both
	 * stacks are reset afterwards.
	 */
	public UnorderedList getOverFlowList(final float x, final float y) {
		UnorderedList overflowList = null;

		if (subList.getListItems().size() > 0 && subList.getListItems().getItem(0).getLineCount() >= 1) {
			overflowBuffer = new ObjectStack();
			subList.setVerticalOffset(getHeight());
			subList.layoutItems(sourceBuffer, overflowBuffer, getHeight());
			overflowBuffer = subList.getBounds();
			if (sourceBuffer != null) {
				sourceBuffer.reset();
			}
			overflowBuffer.reset();
			if (overflowBuffer.length() >= 1) {
				overflowList = new UnorderedList(x, y, getWidth(), getHeight(), overflowBuffer, subList);
			}
		}
		return overflowList;
	}

	public float getRequiredHeight() {
		// Adds 0.001 to the measured height, so a measurement of 120 returns 120.001; the source
		// stack is reset after measuring.
		float requiredHeight = subList.measureItems(sourceBuffer) + 0.001F;
		if (sourceBuffer != null) {
			sourceBuffer.reset();
		}
		return requiredHeight;
	}

	public void setBulletStyle(final UnorderedListStyle bulletStyle) {
		subList.setBulletStyle(bulletStyle);
	}
}
