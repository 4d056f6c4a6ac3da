/*
 * Draws a single image stretched over the page, either across the body area or across the full
 * page edge, in each case inset by four paddings. When the document is tagged, the drawing is
 * wrapped in marked content; if the element has no tag, a background artifact bounded by the page
 * edges is created and kept.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.ArtifactType;
import com.dravomex.dynamicpdf.BoundingBox;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

/**
 * Represents a background image in a PDF page.
 */
public class BackgroundImage extends TaggablePageElement {

    /**
     * The four paddings are whole-number insets subtracted from the drawing area in both modes.
     */
    private int leftPadding = 0;

    private int rightPadding = 0;

    private int topPadding = 0;

    private int bottomPadding = 0;

    /**
     * True selects the body area inside the margins; false selects the page edge.
     */
    private boolean useMargins = false;

    private ImageData imageData;

    public BackgroundImage(ImageData data) {
        super();
        this.imageData = data;
    }

    /**
     * Any FileNotFoundException from loading the file propagates out of this constructor.
     */
    public BackgroundImage(String file) throws FileNotFoundException {
        this(ImageData.getImage(file));
    }

    public BackgroundImage(byte[] data) {
        this(ImageData.getImage(data));
    }

    /**
     * Left empty, so adding this element performs no license check.
     */
    @Override
    protected void checkLicense(long addFeature) {
    }

    /**
     * Draws the page element on a page.
     *
     * @param writer The PageWriter object.
     */
    public void draw(PageWriter writer) {
        super.draw(writer);
        if (writer.getDocument().getTag() != null) {
            // The default artifact is created only once and stored, so later draws of the same
            // element reuse it.
            if (this.getTag() == null) {
                Artifact artifact = new Artifact();
                artifact.setType(ArtifactType.BACKGROUND);
                Dimensions edgeDimensions = writer.getDimensions().getEdge();
                artifact.setBoundingBox(new BoundingBox(edgeDimensions.getLeft(),
                        edgeDimensions.getBottom(),
                        edgeDimensions.getRight(),
                        edgeDimensions.getTop()));
                this.setTag(artifact);
            }
            this.getTag().applyToElement(writer, this);
        }

        drawImage:
        {
            if (this.useMargins) {

                // For example, a body 500 wide with left padding 10 and right padding 20 gives an
                // image 470 wide.
                float marginAreaWidth = (writer.getDimensions().getBody()
                        .getWidth() - this.rightPadding) - this.leftPadding;
                float marginAreaHeight = (writer.getDimensions().getBody()
                        .getHeight() - this.topPadding) - this.bottomPadding;
                float marginAreaTopY = writer.getDimensions().getPdfY(marginAreaHeight) - this.topPadding;

                this.imageData.draw(writer, writer.getDimensions()
                                .getPdfX(this.leftPadding),
                        marginAreaTopY, marginAreaWidth, marginAreaHeight);
                // When renderFlag is zero only the margin-based image is drawn; otherwise the
                // edge-based image is drawn as well.
                if (TaggablePageElement.renderFlag == 0) {
                    break drawImage;
                }
            }
            Dimensions pageEdgeDimensions = writer.getDimensions().getEdge();

            float edgeAreaWidth = (pageEdgeDimensions.getWidth() - this.rightPadding)
                    - this.leftPadding;
            float edgeAreaHeight = (pageEdgeDimensions.getHeight() - this.topPadding) - this.bottomPadding;

            // The image is placed at the edge's left plus the left padding and the edge's top plus
            // the top padding, sized to the edge area minus the paddings.
            this.imageData.draw(writer, pageEdgeDimensions.getLeft() + this.leftPadding,
                    pageEdgeDimensions.getTop() + this.topPadding, edgeAreaWidth, edgeAreaHeight);
        }
        // Closes the marked content opened by applyToElement; the same tagged-document check
        // guards both calls.
        if (writer.getDocument().getTag() != null) {
            writer.endMarkedContent();
        }
    }

    /**
     * @return the bottomPadding
     */
    public int getBottomPadding() {
        return this.bottomPadding;
    }

    /**
     * @return the image
     */
    public ImageData getImageData() {
        return this.imageData;
    }

    /**
     * @return the leftPadding
     */
    public int getLeftPadding() {
        return this.leftPadding;
    }

    /**
     * @return the rightPadding
     */
    public int getRightPadding() {
        return this.rightPadding;
    }

    /**
     * @return the topPadding
     */
    public int getTopPadding() {
        return this.topPadding;
    }

    /**
     * @return the useMargins
     */
    public boolean getUseMargins() {
        return this.useMargins;
    }

    /**
     * @param bottomPadding the bottomPadding to set
     */
    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    /**
     * @param leftPadding the leftPadding to set
     */
    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    /**
     * @param rightPadding the rightPadding to set
     */
    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    /**
     * @param topPadding the topPadding to set
     */
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * @param useMargins the useMargins to set
     */
    public void setUseMargins(boolean useMargins) {
        this.useMargins = useMargins;
    }

}
