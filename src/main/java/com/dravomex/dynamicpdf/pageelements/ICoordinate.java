package com.dravomex.dynamicpdf.pageelements;

/**
 * Implemented by page elements that are placed at an x and y coordinate.
 */
public interface ICoordinate {

    /**
     * Table2 takes these from RotatingPageElement, which also uses them as the rotation point.
     */
    float getX();

    void setX(float x);

    float getY();

    void setY(float y);
}
