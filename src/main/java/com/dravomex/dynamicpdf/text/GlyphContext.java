/*
 * Mutable holder for a glyph index, a coordinate array and a state byte that callers set and read
 * between steps.
 */
package com.dravomex.dynamicpdf.text;

class GlyphContext 
{
    /**
     * -1 means no glyph is set; reset restores it.
     */
    int glyphIndex = -1;
    /**
     * 48 slots are preallocated; setCoords replaces the array reference instead of copying into
     * it.
     */
    int [] coords = new int[48];
    byte state = 0;

    /**
     * Clears the index and state but keeps the coords array and its contents.
     */
    void reset()
    {
        glyphIndex = -1;
        state = 0;
    }

    void setState(byte state)
    {
        this.state = state;
    }

    void setGlyphIndex(int glyphIndex)
    {
        this.glyphIndex = glyphIndex;
    }

    void setCoords(int [] coords)
    {
        this.coords = coords;
    }

    int getGlyphIndex() 
    {
        return glyphIndex;
    }

    int [] getCoords() 
    {
        return coords;
    }

    byte getState() 
    {
        return state;
    }
}
