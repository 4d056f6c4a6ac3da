package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * An abstract base for two-dimensional barcodes. The default X and Y
 * coordinates are (0,0). The default fill color is black.
 */
public abstract class Dim2Barcode extends TaggablePageElement implements ICoordinate {
    /**
     * The color of the barcode symbol.
     */
    private Color color = Grayscale.getBlack();

    /**
     * The horizontal dimension of the barcode symbol.
     */
    private float xDimension;

    /**
     * The angle (in degrees) to rotate the component.
     */
    private float angle;

    /**
     * The X coordinate of the barcode.
     */
    private float x = 0.0F;

    /**
     * The Y coordinate of the barcode.
     */
    private float y = 0.0F;

    /**
     * Gets the kind code of this element.
     */
    public byte getKind() {
        return 33;
    }

    /**
     * Constructs a new <code>
     * Dim2Barcode</code> instance requiring license level 3.
     */
    Dim2Barcode(float x, float y) {
        this.x = x;
        this.y = y;

        super.setRequiredLicenseLevel(3);
    }

    public abstract void draw(PageWriter theWriter);

    /**
     * No license check is done for this element.
     */
    protected void checkLicense(long okid) {
    }

    /**
     * Writes the tag for the element.
     */
    void writeTag(PageWriter theWriter) {
        if (getTag() == null) {
            super.setTag(new StructureElement(TagType.getFigure(), true));
            ((StructureElement) getTag()).setOrder(getTagOrder());
        }

        super.getTag().applyToElement(theWriter, this);
    }

    /**
     * Gets the angle (in degrees) to rotate the component.
     */
    public float getAngle() {
        return this.angle;
    }

    /**
     * Gets the color of the bar code symbol.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Gets the height of the component in points.
     */
    public abstract float getSymbolHeight();

    /**
     * Gets the width of the component in points.
     */
    public abstract float getSymbolWidth();

    /**
     * Gets the X coordinate of the component in points.
     */
    public float getX() {
        return this.x;
    }

    /**
     * Gets the horizontal dimension of the barcode symbol in points.
     */
    public float getXDimension() {
        return this.xDimension;
    }

    /**
     * Gets the horizontal dimension of the bar code symbol in millimeters.
     */
    public float getXDimensionMilliMeters() {
        return getXDimension() * 0.35277778F;
    }

    /**
     * Gets the horizontal dimension of the bar code symbol in mils.
     */
    public float getXDimensionMils() {
        return getXDimension() * 13.888889F;
    }

    /**
     * Gets the number of horizontal dimensions of the barcode symbol per
     * centimeter.
     */
    public float getXDimensionsPerCentiMeter() {
        return 28.346457F / this.xDimension;
    }

    /**
     * Gets the number of horizontal dimensions of the barcode symbol per inch.
     */
    public float getXDimensionsPerInch() {
        return 72.0F / this.xDimension;
    }

    /**
     * Gets the Y coordinate of the component in points.
     */
    public float getY() {
        return this.y;
    }

    /**
     * Sets the angle (in degrees) to rotate the component.
     */
    public void setAngle(float newValue) {
        this.angle = newValue;
    }

    /**
     * Sets the color of the barcode symbol.
     */
    public void setColor(Color newValue) {
        this.color = newValue;
    }

    /**
     * Sets the X coordinate of the component in points.
     */
    public void setX(float newValue) {
        this.x = newValue;
    }

    /**
     * Sets the horizontal dimension of the barcode symbol in points.
     */
    public void setXDimension(float newValue) {
        this.xDimension = newValue;
    }

    /**
     * Sets the horizontal dimension of the bar code symbol in millimeters.
     */
    public void setXDimensionMilliMeters(float newValue) {
        setXDimension(newValue / 0.35277778F);
    }

    /**
     * Sets the horizontal dimension of the bar code symbol in mils.
     */
    public void setXDimensionMils(float newValue) {
        setXDimension(newValue / 13.888889F);
    }

    /**
     * Sets the number of horizontal dimensions of the barcode symbol per
     * centimeter.
     */
    public void setXDimensionsPerCentiMeter(float newValue) {
        this.xDimension = 28.346457F / newValue;
    }

    /**
     * Sets the number of horizontal dimensions of the barcode symbol per inch.
     */
    public void setXDimensionsPerInch(float pointsPerInch) {
        this.xDimension = 72.0F / pointsPerInch;
    }

    /**
     * Sets the Y coordinate of the component in points.
     */
    public void setY(float newValue) {
        this.y = newValue;
    }
}
