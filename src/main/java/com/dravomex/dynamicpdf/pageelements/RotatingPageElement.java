package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the page elements that have a position, a height and can be rotated
 * about their top left corner.
 */
public abstract class RotatingPageElement extends TaggablePageElement {

    private float x;
    private float y;
    private float height;
    private float angle = 0.0f;

    protected RotatingPageElement(float x, float y, float height) {
        this.x = x;
        this.y = y;
        this.height = height;
    }

    /**
     * Draws the element, rotated about its top left corner when an angle is set.
     */
    @Override
    public void draw(PageWriter writer) {
        super.draw(writer);
        // An angle of 0 draws directly. Otherwise the rotated frame is reset after drawing so
        // later elements are not rotated.
        if (angle != 0.0f) {
            writer.setDimensionsSimpleRotate(getX(), getY(), angle);
            drawRotated(writer);
            writer.resetDimensions();
        } else {
            drawRotated(writer);
        }
    }

    /**
     * Draws the element in the (possibly rotated) coordinates of the writer.
     */
    protected abstract void drawRotated(PageWriter writer);

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Gets the angle, in degrees, by which the element is rotated.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Sets the angle, in degrees, by which the element is rotated.
     */
    public void setAngle(float angle) {
        // Takes effect at the next draw. Any nonzero value, even 360, goes through the rotated
        // frame.
        this.angle = angle;
    }
}
