package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;

/**
 * Layout dimensions for a translated and scaled area.
 */
class ScaledAreaDimensions extends AreaDimensions {
    private AreaDimensions base;
    private float scaleX;
    private float scaleY;
    private float height;

    /**
     * Creates a new instance of ScaledAreaDimensions.
     *
     * @param base parent area
     * @param translateX amount to move origin in x direction.
     * @param translateY amount to move origin in y direction.
     * @param width total width of the area.
     * @param height total height of the area.
     * @param scaleX factor to scale in x direction.
     * @param scaleY factor to scale in y direction.
     */
    ScaledAreaDimensions(AreaDimensions base, float translateX, float translateY, float width, float height, float scaleX, float scaleY) {
        super(new Dimensions(translateX, translateY,
                (float) (width * scaleX + translateX),
                (float) (height * scaleY + translateY)));
        
        this.base = base;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.height = height;
    }
    
    /** {@inheritDoc} */
    @Override
    public float getPdfX(float x) {
        return x;
    }

    /** {@inheritDoc} */
    @Override
    public float getPdfY(float y) {
        return height - y;
    }

    @Override
    public float toPdfX(float x) {
        //top left corner
        return base.toPdfX(getEdge().getLeft()) + scaleX * x;
    }

    @Override
    public float toPdfY(float y) {
        //top left corner
        return base.toPdfY(getEdge().getTop()) - scaleY * y;
    }

    @Override
    public float transformX(AreaDimensions d, float x, float y) {
        return toPdfX(x) - d.getLeftMargin();
    }

    @Override
    public float transformY(com.dravomex.dynamicpdf.AreaDimensions d,
        float x, float y) {
        return d.getHeight() - toPdfY(y) - d.getTopMargin();
    }

    
    /** {@inheritDoc} */
    @Override
    public void writeBegin(OperatorWriter command) {        
        command.write_q_(true);
        
        command.write_cm(base.getPdfX(getEdge().getLeft()), base.getPdfY(
        		getEdge().getBottom()));
        command.write_cm(scaleX, 0.0f, 0.0f, scaleY);
    }

    /** {@inheritDoc} */
    @Override
    public void writeEnd(OperatorWriter command) {
        command.write_Q(true);
    }

    /** {@inheritDoc} */
    @Override
    public float getScaleX() {
        return scaleX * base.getScaleX();
    }

    /** {@inheritDoc} */
    @Override
    public float getScaleY() {
        return scaleY * base.getScaleY();
    }

    /** {@inheritDoc} */
    @Override
    public AreaDimensions getParent() {
        return base;
    }
}
