package com.dravomex.dynamicpdf.pageelements;

/**
 * Implemented by page elements that have a width and a height.
 */
public interface IArea {

    /**
     * Table2 implements this, and its width decides how many columns are drawn.
     */
    float getWidth();

    void setWidth(float width);

    float getHeight();

    void setHeight(float height);
}
