/*
 * Describes an area of width w and height h placed at offset (x, y) inside a template area. The
 * constructor turns the offset into PDF coordinates through the template and builds bounds whose
 * top edge is at that point and which extend h downward. translateX adds offsetX and translateY
 * subtracts offsetY, because PDF y grows upward. getOuterX and getOuterY pass accumulated offsets
 * up the parent chain until the parent is a PageDimensions. writeBegin and writeEnd emit nothing,
 * because only coordinates shift.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageDimensions;

class OffsetAreaDimensions extends AreaDimensions {
    private AreaDimensions base;
    private float offsetX;
    private float offsetY;

    OffsetAreaDimensions(AreaDimensions template, float x, float y,
                         float w, float h) {
        super(createDimensions(template, x, y, w, h));
        this.base = template;
        this.offsetX = x;
        this.offsetY = y;
    }

    private static Dimensions createDimensions(AreaDimensions template, float x,
                                               float y, float w, float h) {
        float x1 = template.getPdfX(x);
        float y1 = template.getPdfY(y);
        // Example: with getPdfX(10) = 50, getPdfY(20) = 700, w = 100 and h = 40, the bounds are
        // (50, 660, 150, 700).
        return new Dimensions(x1, y1 - h, x1 + w, y1);
    }

    @Override
    public float translateX(float x) {
        return base.translateX(x) + offsetX;
    }

    @Override
    public float getOuterX(AreaDimensions oldDimensions, float x,
                           float y) {
        // At page level the result is computed from this area's body left and the old dimensions'
        // left margin, and no further parents are visited.
        if (getParent() instanceof PageDimensions)
            return getBody().getLeft() - oldDimensions.getLeftMargin() + x;
        // The offsets are added so that the parent receives the point in its own frame.
        return getParent().getOuterX(oldDimensions, offsetX + x, offsetY
                + y);
    }

    @Override
    public float translateY(float y) {
        return base.translateY(y) - offsetY;
    }

    @Override
    public float getOuterY(AreaDimensions oldDimensions, float x,
                           float y) {
        if (getParent() instanceof PageDimensions)
            return oldDimensions.getHeight() - oldDimensions.getTopMargin()
                    - getBody().getBottom() + y;
        return getParent().getOuterY(oldDimensions, offsetX + x, offsetY
                + y);
    }

    @Override
    public AreaDimensions getParent() {
        return base;
    }

    @Override
    public float getRootWidth() {
        return base.getRootWidth();
    }

    @Override
    public float getRootHeight() {
        return base.getRootHeight();
    }

    @Override
    public void writeEnd(OperatorWriter w) {
    }

    @Override
    public void writeBegin(OperatorWriter w) {
    }
}
