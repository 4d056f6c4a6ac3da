package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntWrapper;

/**
 * <p>Entry of two indices and a value scaled to 1000 units.</p>
 */

public class FontMetricEntry {
    private int xPosition;
    private int yPosition;
    private short scaledValue;

    /**
     * <p>Constructor.</p>
     * @param x first index
     * @param y second index
     * @param scaledIntValue scaled value
     */
    public FontMetricEntry(int x,int y, int scaledIntValue) {
        this.xPosition = x;
        this.yPosition = y;
        this.scaledValue = (short)scaledIntValue;
    }

    /**
     * <p>Constructor.</p>
     * @param x first index
     * @param y second index
     * @param scaledShortValue scaled value
     */
    public FontMetricEntry(int x,int y, short scaledShortValue) {
        this.xPosition = x;
        this.yPosition = y;
        this.scaledValue = scaledShortValue;
    }

    /**
     * <p>Constructor from FontTableReader.</p>
     * @param reader reader
     * @param emSize units the stored value is scaled from
     * @param offset starting offset, advanced past the entry
     */
    public FontMetricEntry(FontTableReader reader, int emSize, IntWrapper offset) {
        this.xPosition = reader.readUShort(offset.value);
        offset.value += 2;
        this.yPosition = reader.readUShort(offset.value);
        offset.value += 2;
        this.scaledValue = (short)(-(reader.readShort(offset.value) * 1000 + emSize / 2) / emSize);
        offset.value += 2;
    }

    /**
     * <p>getXPosition method.</p>
     * @return first index
     */
    public int getXPosition() {
        return this.xPosition;
    }

    /**
     * <p>getYPosition method.</p>
     * @return second index
     */
    public int getYPosition() {
        return this.yPosition;
    }

    /**
     * <p>getScaledValue method.</p>
     * @return scaled value
     */
    public float getScaledValue() {
        return (float)this.scaledValue;
    }
}
