package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents anchor group.
 * 
 */
public class AnchorGroup extends Group {

	private AnchorTo anchorTo = AnchorTo.MARGINS;

	private float width = 0;

	private float height = 0;

	private Align align;

	private VAlign vAlign;

	/**
	 * Constructs a new AnchorGroup object.
	 * 
	 * @param width
	 *            The width of the AnchorGroup.
	 * @param height
	 *            The height of the AnchorGroup.
	 * @param align
	 *            Horizontal align of the AnchorGroup within its container.
	 * @param valign
	 *            Vertical align of the AnchorGroup within its container.
	 */
	public AnchorGroup(float width, float height, Align align, VAlign valign) {
		super();
		this.width = width;
		this.height = height;
		this.align = align;
		this.vAlign = valign;
	}

	/**
	 * Draws the page element onto the page.
	 * 
	 * @param writer
	 *            The PageWriter object.
	 */
	public void draw(PageWriter writer) {
		float shiftX = 0f;
		float shiftY = 0f;
		int renderFlag = TaggablePageElement.renderFlag;
		if (this.hasPageElements()) {
			horizontal: {
				center: {
					switch (this.align.getValue()) { // Horizontal align
					case 0:
						// Align with left margin
						if (this.anchorTo == AnchorTo.EDGES) {
							shiftX = 0f - writer.getDimensions().getLeftMargin();
							if (renderFlag != 0) {
								break;
							}
							break horizontal;
						}
						shiftX = 0f;
						break horizontal;
					case 2:
						break;
					default:
						// Any other value centers
						break center;
					}
					// Align over right margin
					shiftX = writer.getDimensions().getBody().getWidth() - this.width;
					if (this.anchorTo != AnchorTo.EDGES) {
						break horizontal;
					}
					shiftX += writer.getDimensions().getRightMargin();
					if (renderFlag == 0) {
						break horizontal;
					}
				}
				// Center horizontally
				shiftX = (writer.getDimensions().getBody().getWidth() - this.width) / 2f;
				if (this.anchorTo == AnchorTo.EDGES) {
					shiftX += (writer.getDimensions().getRightMargin() - writer.getDimensions().getLeftMargin()) / 2f;
				}
			}
			vertical: {
				middle: {
					switch (this.vAlign.getValue()) { // Vertical align
					case 1:
						// Align with top margin
						if (this.anchorTo == AnchorTo.EDGES) {
							shiftY = 0f - writer.getDimensions().getTopMargin();
							if (renderFlag != 0) {
								break;
							}
						}
						break vertical;
					case 3:
						break;
					default:
						// Any other value centers
						break middle;
					}
					// Align over bottom margin
					shiftY = writer.getDimensions().getBody().getHeight() - this.height;
					if (this.anchorTo != AnchorTo.EDGES) {
						break vertical;
					}
					shiftY += writer.getDimensions().getBottomMargin();
					if (renderFlag == 0) {
						break vertical;
					}
				}
				// Center vertically
				shiftY = (writer.getDimensions().getBody().getHeight() - this.height) / 2F;
				if (this.anchorTo == AnchorTo.EDGES) {
					shiftY += (writer.getDimensions().getBottomMargin() - writer.getDimensions().getTopMargin()) / 2f;
				}
			}
			writer.setDimensionsShift(shiftX, shiftY, this.width, this.height);
			super.draw(writer);
			writer.resetDimensions();
		}
	}

	/**
	 * @return the align
	 */
	public Align getAlign() {
		return this.align;
	}

	/**
	 * @return the anchorTo
	 */
	public AnchorTo getAnchorTo() {
		return this.anchorTo;
	}

	/**
	 * @return the height
	 */
	public float getHeight() {
		return this.height;
	}

	/**
	 * @return the valign
	 */
	public VAlign getVAlign() {
		return this.vAlign;
	}

	/**
	 * @return the width
	 */
	public float getWidth() {
		return this.width;
	}

	/**
	 * @param align
	 *            the align to set
	 */
	public void setAlign(Align align) {
		this.align = align;
	}

	/**
	 * @param anchorTo
	 *            the anchorTo to set
	 */
	public void setAnchorTo(AnchorTo anchorTo) {
		this.anchorTo = anchorTo;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * @param valign
	 *            the valign to set
	 */
	public void setVAlign(VAlign valign) {
		this.vAlign = valign;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(float width) {
		this.width = width;
	}
}
