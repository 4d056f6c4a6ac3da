/*
 * Group that draws its children inside a writer frame at posX/posY with the given width and
 * height, optionally rotated by angle and scaled by scaleX/scaleY. draw picks one writer setup
 * call (shift, scale, rotate or rotate-and-scale), draws the children through Group.draw and then
 * resets the writer's dimensions. The constructors set required license level 1.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

public class TransformationGroup extends Group implements IArea, ICoordinate {

	/**
	 * Scales start at 1, which together with angle 0 selects the plain shift path.
	 */
	private float scaleX = 1.0F;
	private float scaleY = 1.0F;
	private float posX;
	private float posY;
	private float width;
	private float height;
	private float angle;

	public TransformationGroup(final float posX, final float posY, final float width, final float height) {
		this(posX, posY, width, height, 0.0F);
	}

	public TransformationGroup(final float posX, final float posY, final float width, final float height, final float angle) {
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.angle = angle;
		super.setRequiredLicenseLevel(1);
	}

	/**
	 * Angle 0 with both scales at 1 uses a shift. Angle 0 with other scales uses scale, so
	 * scaleX=2 calls setDimensionsScale. A nonzero angle with scales 1 uses rotate. A nonzero
	 * angle with other scales uses rotate-and-scale.
	 */
	public void draw(final PageWriter writer) {
		if (angle == 0.0F) {
			if (scaleX == 1.0F && scaleY == 1.0F) {
				writer.setDimensionsShift(posX, posY, width, height);
				if (TaggablePageElement.renderFlag == 0) {
					super.draw(writer);
					writer.resetDimensions();
					return;
				}
			}

			writer.setDimensionsScale(posX, posY, width, height, scaleX, scaleY);
			if (TaggablePageElement.renderFlag == 0) {
				super.draw(writer);
				writer.resetDimensions();
				return;
			}
		}

		if (scaleX == 1.0F && scaleY == 1.0F) {
			writer.setDimensionsRotate(posX, posY, width, height, angle);
			if (TaggablePageElement.renderFlag != 0) {
				writer.setDimensionsRotateScale(posX, posY, width, height, angle, scaleX, scaleY);
			}
		} else {
			writer.setDimensionsRotateScale(posX, posY, width, height, angle, scaleX, scaleY);
		}
		super.draw(writer);
		// Reset follows the children, so the frame applies only to this group's content.
		writer.resetDimensions();
	}

	public float getAngle() {
		return angle;
	}

	public float getHeight() {
		return height;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getWidth() {
		return width;
	}

	public float getX() {
		return posX;
	}

	public float getY() {
		return posY;
	}

	public void setAngle(final float angle) {
		this.angle = angle;
	}

	public void setHeight(final float height) {
		this.height = height;
	}

	public void setScaleX(final float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(final float scaleY) {
		this.scaleY = scaleY;
	}

	public void setWidth(final float width) {
		this.width = width;
	}

	public void setX(final float posX) {
		this.posX = posX;
	}

	public void setY(final float posY) {
		this.posY = posY;
	}
}
