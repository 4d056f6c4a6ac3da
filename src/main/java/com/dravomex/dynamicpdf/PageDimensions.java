/*
 * Describes a page as an outer edge with a body inside it for content, built from a width and
 * height or a PageSize with an orientation, using portrait and a margin of 50 when none is given.
 * It converts layout coordinates, which run downward from the body, into PDF coordinates, which
 * run upward from the bottom of the edge, at a scale of 1 on both axes. draw writes the page's box
 * entries into the page dictionary. A body passed in as its own box marks the page as cropped, so
 * draw also writes a crop box.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents a page area.
 */

public class PageDimensions extends AreaDimensions {

    public PageDimensions(float width, float height) {
        this(createDimensions(width, height), defaultMargin);
    }

    public PageDimensions(float width, float height, float margin) {
        this(createDimensions(width, height), margin);
    }

    public PageDimensions(Dimensions documentEdge) {
        this (documentEdge, defaultMargin);
    }

    public PageDimensions(Dimensions documentEdge, float margin) {
        // The body comes from the edge and the margin, and cropped stays false, so draw writes
        // only the media box.
        super(documentEdge.cloneMe(), new Dimensions(documentEdge.cloneMe(), margin));
    }

    public PageDimensions(Dimensions documentEdge, Dimensions documentSpace) {
        super(documentEdge.cloneMe(), documentSpace.cloneMe());
        // Only this constructor sets cropped, and draw needs that flag before it writes a crop
        // box.
        this.cropped = true;
    }

    public PageDimensions(PageSize pageSize) {
        this(createDimensions(pageSize, defaultOrientation), defaultMargin);
    }

    public PageDimensions(PageSize pageSize, float margin) {
        this(createDimensions(pageSize, defaultOrientation), margin);
    }

    public PageDimensions(PageSize pageSize, PageOrientation pageOrientation) {
        this(createDimensions(pageSize, pageOrientation), defaultMargin);
    }

    public PageDimensions(PageSize pageSize, PageOrientation pageOrientation, float margin) {
        this(createDimensions(pageSize, pageOrientation), margin);
    }

    @Override
    public AreaDimensions getParentDimensions() {
        // A page is the outermost area and has no parent, so any call to this fails.
        throw new GeneratorException(encodedStrings[1]);
    }

    @Override
    public float toPdfX(float x) {
        return (float)(getPdfX(x));
    }

    @Override
    public void beginArea(OperatorWriter writer) {
    }

    @Override
    public float toRelativePdfX(AreaDimensions dimensionsA, float x, float y) {
        // The result is measured from the given area's left margin: a PDF x of 120 with a left
        // margin of 50 gives 70.
        return (float)(toPdfX(x) - dimensionsA.getLeftMargin());
    }

    @Override
    public float getScaleX() {
        return (float)(1);
    }

    @Override
    public void endArea(OperatorWriter writer) {
    }

    @Override
    public float toPdfY(float y) {
        return (float)(getPdfY(y));
    }

    @Override
    public float toRelativePdfY(AreaDimensions dimensionsA, float x, float y) {
        // Measures down from the given area's top margin: with a height of 792, a top margin of 50
        // and a PDF y of 642, the result is 100.
        return (float)(((dimensionsA.getHeight() - dimensionsA.getTopMargin()) - toPdfY(y)));
    }

    @Override
    public float getScaleY() {
        return (float)(1);
    }

    public void draw(DocumentWriter writer) {
        // The media box is written from 0 0, so the edge must start at the origin; an edge with a
        // left or top other than 0 is rejected.
        if (this.getEdge().getLeft() != 0.0F || this.getEdge().getTop() != 0.0F) {
            throw new IllegalArgumentException(encodedStrings[0]);
        }
        writer.writeName(textMediaBox);
        writer.writeArrayOpen();
        writer.writeNumber0();
        writer.writeNumber0();
        writer.writeNumber(this.getEdge().getRight());
        writer.writeNumber(this.getEdge().getBottom());
        writer.writeArrayClose();
        // margins are no crop box: only a body given as a box (an imported page's crop box) crops the page
        if (this.cropped && !this.getBody().equals(this.getEdge())) {
            writer.writeName(textCropBox);
            writer.writeArrayOpen();
            // The crop box uses the body's four sides as they are, unlike the media box, which
            // starts at 0.
            writer.writeNumber(this.getBody().getLeft());
            writer.writeNumber(this.getBody().getTop());
            writer.writeNumber(this.getBody().getRight());
            writer.writeNumber(this.getBody().getBottom());
            writer.writeArrayClose();
        }
    }

    @Override
    public float getPdfY(float y) {
        // The y axis is flipped from the bottom of the edge: with a bottom of 792, a body top of
        // 50 and y = 100, the result is 642.
        return (float)(((this.getEdge().getBottom() - this.getBody().getTop()) - y));
    }

    public void setMargins(float margin) {
        this.setLeftMargin(margin);
        this.setTopMargin(margin);
        this.setRightMargin(margin);
        this.setBottomMargin(margin);
    }

    public void setMargins(float marginHorizontal, float marginVertical) {
        // The horizontal value goes to the left and right margins, and the vertical value goes to
        // the top and bottom margins.
        this.setLeftMargin(marginHorizontal);
        this.setTopMargin(marginVertical);
        this.setRightMargin(marginHorizontal);
        this.setBottomMargin(marginVertical);
    }

    public void setMargins(float left, float top, float right, float bottom) {
        this.setLeftMargin(left);
        this.setTopMargin(top);
        this.setRightMargin(right);
        this.setBottomMargin(bottom);
    }

    /**
     * Decodes encoded strings
     */
    private static String decodeString(char[] buf) {
        // Uses the same position-mod-5 XOR pass as the other enums, with its own five key values.
        for (int i = 0, n = buf.length; i < n; i++) {
            char c = buf[i];
            char d;
            switch (i % 5) {
                case 0: d = 70; break;
                case 1: d = 65; break;
                case 2: d = 119; break;
                case 3: d = 63; break;
                default: d = 54; break;
            }
            buf[i] = (char)(c ^ d);
        }
        return (new String(buf)).intern();
    }

    /**
     * Returns the characters of the string, flipping the character of a one-character string.
     */
    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();

        if (keyChars.length == 1) {
            // A single character is XORed with 54 and then with 70, a net mask of 112.
            keyChars[0] = (char) (keyChars[0] ^ 54);
        }
        return keyChars;
    }

    /**
     * False unless the edge-and-body constructor was used.
     */
    private boolean cropped;

    private static final PageOrientation defaultOrientation = PageOrientation.PORTRAIT;
    private static final float defaultMargin = 50.0f;

    /**
     * Read only when building the messages for the two exceptions above.
     */
    private static String[] encodedStrings = {
         decodeString(toKeyChars("")),
         decodeString(toKeyChars(""))
    };

    private static byte[] textMediaBox = {77, 101, 100, 105, 97, 66, 111, 120};
    private static byte[] textCropBox = {67, 114, 111, 112, 66, 111, 120};

    private static Dimensions createDimensions(float width, float height) {
        return new Dimensions(width, height);
    }

    private static Dimensions createDimensions(PageSize pageSize, PageOrientation pageOrientation) {
        return new Dimensions(pageSize, pageOrientation);
    }
}
