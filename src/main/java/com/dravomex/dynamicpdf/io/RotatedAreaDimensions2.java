/*
 * Describes an area drawn under a rotation or an arbitrary 2×2 matrix, with the edge set to
 * (-width, 0, 0, height). writeBegin saves the graphics state, translates to a position taken from
 * base and applies the matrix. writeEnd restores the state, so the two calls must be paired.
 * translateX and translateY always throw GeneratorException, while outer coordinates are handed to
 * base unchanged.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedAreaDimensions2 extends AreaDimensions {
    private float matrixB;
    private float matrixD;
    private float matrixC;
    private AreaDimensions base;
    private float matrixA;
    /**
     * Messages for the two translate methods, built once when the class loads by passing each
     * string through toChars and decode.
     */
    private static String[] errorMessages = {
            decode(toChars("")),
            decode(toChars(""))
    };

    RotatedAreaDimensions2(AreaDimensions template, float width, float height,
                           float angle) {
        super(new Dimensions(-width, 0, 0, height));
        this.base = template;
        // Degrees are turned into radians and negated. For an angle of 90 this gives cos = 0 and
        // sin = -1, so A = 0, B = -1, C = 1 and D = 0.
        double rad = -angle * 0.017453292519943295;
        matrixA = (float) Math.cos(rad);
        matrixB = (float) Math.sin(rad);
        // Setting C = -B and D = A gives a pure rotation with no scaling.
        matrixC = -matrixB;
        matrixD = matrixA;
    }

    RotatedAreaDimensions2(AreaDimensions template, float width, float height,
                           float a, float b, float c, float d) {
        super(new Dimensions(-width, 0, 0, height));
        this.base = template;
        this.matrixA = a;
        this.matrixB = b;
        this.matrixC = c;
        this.matrixD = d;
    }

    @Override
    public float translateX(float x) {
        throw new GeneratorException(errorMessages[0]);
    }

    @Override
    public float getOuterX(AreaDimensions oldDimensions, float x, float y) {
        return getParent().getOuterX(oldDimensions, x, y);
    }

    @Override
    public float translateY(float y) {
        throw new GeneratorException(errorMessages[1]);
    }

    @Override
    public float getOuterY(AreaDimensions oldDimensions, float x, float y) {
        return getParent().getOuterY(oldDimensions, x, y);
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
    public void writeBegin(OperatorWriter w) {
        w.write_q_(true);
        // With the constructed edge, the negated left equals width. The first cm moves the origin
        // to base's PDF point for (width, bottom).
        w.write_cm(base.getPdfX(-getEdge().getLeft()), base.getPdfY(getEdge()
                .getBottom()));
        // The second cm is applied after the translation, so the rotation turns about the new
        // origin; swapping the two would rotate the offset as well.
        w.write_cm(matrixA, matrixB, matrixC, matrixD);
    }

    @Override
    public void writeEnd(OperatorWriter w) {
        w.write_Q(true);
    }

    /**
     * XORs each char with a key that cycles through five values by position, then interns the
     * result.
     */
    private static String decode(char[] cs) {
        int key;
        for (int i = 0, length = cs.length; length > i; i++) {
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 72;
                    break;
            }
            cs[i] = (char) (key ^ cs[i]);
        }
        return new String(cs).intern();
    }

    /**
     * A one-character string is XORed with 72 here, before decode runs.
     */
    private static char[] toChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length == 1)
            cs[0] ^= 72;
        return cs;
    }
}
