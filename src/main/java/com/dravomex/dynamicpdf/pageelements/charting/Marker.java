/*
 * Holds a size and a one-letter symbol for a chart data point, and draws that shape centred on a
 * given point as PageWriter path operators. A static factory builds a new Marker and sets its
 * letter. draw() then sends that letter to one shape method. The circle, square, triangle and
 * diamond are filled, while the plus, cross, asterisk and dash are stroked; both kinds use the
 * border color. Size is the full extent of the shape in points, so each shape reaches about size/2
 * from the centre.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents the data point shape in a scatter chart or line chart.
 * 
 */
public class Marker {
    /**
     * Each factory method writes its newly built marker into the matching static field, replacing
     * the one from the previous call; callers get the fresh instance.
     */
    private static Marker circle;
    private static Marker square;
    private static Marker triangle;
    private static Marker diamond;
    private static Marker plus;
    private static Marker cross;
    private static Marker dash;
    private static Marker asterisk;
    private Color borderColor = null;
    private float size;
    /**
     * Stays a blank until a factory calls setSymbol, and a blank matches no case in draw(), so
     * such a marker draws nothing.
     */
    private char symbol = ' ';

    /**
     * Package-private, so outside code gets markers only through the static getters.
     */
    Marker(float size) {
        borderColor = null;
        this.size = size;
    }

    public static Marker getAsterisk(float pSize) {
        asterisk = new Marker(pSize);
        asterisk.setSymbol('E');
        return asterisk;
    }

    public static Marker getCircle(float pSize) {
        circle = new Marker(pSize);
        circle.setSymbol('A');
        return circle;
    }

    public static Marker getCross(float pSize) {
        cross = new Marker(pSize);
        cross.setSymbol('D');
        return cross;
    }

    public static Marker getDash(float pSize) {
        dash = new Marker(pSize);
        dash.setSymbol('H');
        return dash;
    }

    public static Marker getDiamond(float pSize) {
        diamond = new Marker(pSize);
        diamond.setSymbol('G');
        return diamond;
    }

    public static Marker getPlus(float pSize) {
        plus = new Marker(pSize);
        plus.setSymbol('C');
        return plus;
    }

    public static Marker getSquare(float pSize) {
        square = new Marker(pSize);
        square.setSymbol('B');
        return square;
    }

    public static Marker getTriangle(float pSize) {
        triangle = new Marker(pSize);
        triangle.setSymbol('F');
        return triangle;
    }

    void setSymbol(char c) {
        symbol = c;
    }

    /**
     * The letters map as A circle, B square, C plus, D cross, E asterisk, F triangle, G diamond
     * and H dash; any other letter hits the default case and returns without writing.
     */
    public void draw(PageWriter pPage, float x, float y) {
        // Each case draws only its own shape unless the flag is set, in which case it falls through
        switch (symbol) {
        case 'A':
            drawCircle(pPage, x, y);
            if (!PlotAreaElement.forceLoop)
                return;
        case 'B':
            drawSquare(pPage, x, y);
            if (!PlotAreaElement.forceLoop)
                return;
        case 'C':
            drawPlus(pPage, x, y);
            if (!PlotAreaElement.forceLoop)
                return;
        case 'D':
            drawCross(pPage, x, y);
            if (!PlotAreaElement.forceLoop)
                return;
        case 'E':
            drawAsterisk(pPage, x, y);
            if (!PlotAreaElement.forceLoop)
                return;
        case 'F':
            drawTriangle(pPage, x, y);
            if (!PlotAreaElement.forceLoop)
                return;
        case 'G':
            drawDiamond(pPage, x, y);
            if (!PlotAreaElement.forceLoop)
                return;
        // Dash is the last case, so it returns whether or not the flag is set.
        case 'H':
            drawDash(pPage, x, y);
            return;
        default:
            return;
        }
    }

    void drawCircle(PageWriter pPage, float pX, float pY) {
        // The flag is read once before drawing, so the counter step after the fill follows the
        // value the flag had when the call began.
        boolean forceLoop = PlotAreaElement.forceLoop;
        pPage.setGraphicsMode();
        pPage.setFillColor(borderColor);
        pPage.write_m_(pX, pY - size / 2);
        // 0.5522848 is the usual cubic Bezier factor for a quarter circle; for size 10 the radius
        // is 5 and each control point sits about 2.76 from its end point along the tangent.
        pPage.write_c(pX + size / 2 * 0.5522848f, 
                      pY - size / 2, 
                      pX + size / 2,
                      pY - size / 2 * 0.5522848f, 
                      pX + size / 2, 
                      pY);
        pPage.write_c(pX + size / 2, pY + size / 2 * 0.5522848f, pX
            + size / 2 * 0.5522848f, 
            pY + size / 2, 
            pX, 
            pY + size / 2);
        pPage.write_c(pX - size / 2 * 0.5522848f, pY + size / 2, pX
            - size / 2,
            pY + size / 2 * 0.5522848f,
            pX - size / 2,
            pY);
        pPage.write_c(pX - size / 2, pY - size / 2 * 0.5522848f, pX
            - size / 2 * 0.5522848f,
            pY - size / 2,
            pX,
            pY - size / 2);
        // All four curves start and end on the circle, so the path closes on its first point
        // before being filled.
        pPage.write_f();
        if (forceLoop) {
            Resource.defaultCounter++;
        }
    }

    void drawSquare(PageWriter pPage, float pX, float pY) {
        pPage.setGraphicsMode();
        pPage.setFillColor(borderColor);
        // The rectangle starts at centre minus size/2 in both directions, so it spans exactly size
        // by size around the point.
        pPage.write_re(pX - size / 2, pY - size / 2, size, size);
        pPage.write_f();
    }

    void drawTriangle(PageWriter pPage, float pX, float pY) {
        pPage.setGraphicsMode();
        pPage.setFillColor(borderColor);
        // 0.8660254 is sqrt(3)/2, the height of an equilateral triangle with side size; for size
        // 10 the height is about 8.66.
        float heightOfTriangle = size * 0.8660254f;
        // The base sits h/3 from the centre and the apex 2h/3 on the other side, which places the
        // centroid on the point; for size 10 that is about 2.89 and 5.77.
        float requiredMargin = heightOfTriangle / 3;
        pPage.write_m_(pX - size / 2, pY + requiredMargin);
        pPage.write_l_(pX, pY - heightOfTriangle / 3 * 2);
        pPage.write_l_(pX + size / 2, pY + requiredMargin);
        pPage.write_l_(pX - size / 2, pY + requiredMargin);
        pPage.write_f();
    }

    void drawDiamond(PageWriter pPage, float pX, float pY) {
        pPage.setGraphicsMode();
        pPage.setFillColor(borderColor);
        // Moves to one vertex and draws lines to the other three and back, giving a square turned
        // 45 degrees whose diagonals are both size.
        pPage.write_m_(pX, pY - size / 2);
        pPage.write_l_(pX + size / 2, pY);
        pPage.write_l_(pX, pY + size / 2);
        pPage.write_l_(pX - size / 2, pY);
        pPage.write_l_(pX, pY - size / 2);
        pPage.write_f();
    }

    void drawCross(PageWriter pPage, float pX, float pY) {
        pPage.setGraphicsMode();
        pPage.setStrokeColor(borderColor);
        // Dividing by sqrt(2) keeps each diagonal stroke size long; for size 10 each half-side is
        // about 3.54, and the stroke from corner to corner is about 10.
        float length = size / 1.4142135f;
        pPage.write_m_(pX - length / 2, pY + length / 2);
        pPage.write_l_(pX + length / 2, pY - length / 2);
        pPage.write_m_(pX - length / 2, pY - length / 2);
        pPage.write_l_(pX + length / 2, pY + length / 2);
        // Both strokes are painted by this single stroke operator, so the two separate moveto
        // segments share one color.
        pPage.write_S();
    }

    void drawPlus(PageWriter pPage, float pX, float pY) {
        pPage.setGraphicsMode();
        pPage.setStrokeColor(borderColor);
        // Draws one vertical and one horizontal segment of length size through the centre, then
        // strokes them together.
        pPage.write_m_(pX, pY - size / 2);
        pPage.write_l_(pX, pY + size / 2);
        pPage.write_m_(pX - size / 2, pY);
        pPage.write_l_(pX + size / 2, pY);
        pPage.write_S();
    }

    /**
     * Gets the marker border color.
     */
    public Color getBorderColor() {
        return borderColor;
    }

    void drawDash(PageWriter pPage, float pX, float pY) {
        pPage.setGraphicsMode();
        pPage.setStrokeColor(borderColor);
        // One horizontal segment of length size, centred on the point.
        pPage.write_m_(pX + size / 2, pY);
        pPage.write_l_(pX - size / 2, pY);
        pPage.write_S();
    }

    void drawAsterisk(PageWriter pPage, float pX, float pY) {
        pPage.setGraphicsMode();
        pPage.setStrokeColor(borderColor);
        float length = size / 1.4142135f;
        pPage.write_m_(pX - length / 2, pY + length / 2);
        pPage.write_l_(pX + length / 2, pY - length / 2);
        pPage.write_m_(pX - length / 2, pY - length / 2);
        pPage.write_l_(pX + length / 2, pY + length / 2);
        // Adds a vertical stroke to the two diagonal strokes of the cross, but it is only length
        // long, so it is shorter than size.
        pPage.write_m_(pX, pY + length / 2);
        pPage.write_l_(pX, pY - length / 2);
        pPage.write_S();
    }

    /**
     * Sets the color for the marker border.
     * @param pBorderColor The color for the marker border.
     */
    public void setBorderColor(Color pBorderColor) {
        borderColor = pBorderColor;
    }

    /**
     * Sets the size of the symbol in points.
     * @param pSize
     *            The size of the symbol.
     */
    public void setSize(float pSize) {
        this.size = pSize;
    }

    /**
     * Gets the size of the symbol, in points.
     */
    public float size() {
        return size;
    }
}
