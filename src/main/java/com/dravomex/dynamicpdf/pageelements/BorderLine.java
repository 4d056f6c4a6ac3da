/*
 * Stores the placement, size, stroke thickness, color and line style of one border line as mutable
 * values. The constructor sets all seven values, and each has a plain getter and setter. Nothing
 * is validated, so zero, negative or null values are kept exactly as passed. Color and line style
 * are held by reference, not copied.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;

public class BorderLine {
    private float xPosition;
    private float yPosition;
    private float width;
    private float height;
    private float thickness;
    /**
     * Color and lineStyle may be null; this class never replaces a null with a default.
     */
    private Color color;
    private LineStyle lineStyle;

    /**
     * @param xPosition border x좌표
     * @param yPosition border y좌표
     * @param width     border 너비
     * @param height    border 높이
     * @param thickness border 두께
     * @param color     border 색상
     * @param lineStyle border line style
     */
    public BorderLine(float xPosition, float yPosition, float width, float height, float thickness, Color color, LineStyle lineStyle) {
        // Arguments are stored in constructor order, and all five numbers are floats, so passing
        // width and height in place of x and y compiles without complaint.
        this.xPosition = xPosition;
        this.yPosition = yPosition;
        this.width = width;
        this.height = height;
        this.thickness = thickness;
        this.color = color;
        this.lineStyle = lineStyle;
    }

    public float getXPosition() {
        return this.xPosition;
    }

    public void setXPosition(float xPosition) {
        this.xPosition = xPosition;
    }

    /**
     * @param color border 색상
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public float getYPosition() {
        return this.yPosition;
    }

    public void setYPosition(float yPosition) {
        this.yPosition = yPosition;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getThickness() {
        return this.thickness;
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    public Color getColor() {
        return this.color;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }
}
