package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Layout dimensions for a rotated area.
 */
class RotatedAreaDimensions extends AreaDimensions {
    private static String[] errorMessages = new String[] {
            decode(toChars("")),
            decode(toChars(""))
    };
    private AreaDimensions base;
    private float originX;
    private float originY;
    private float matrixA;
    private float matrixB;
    private float matrixC;
    private float matrixD;
    private float height;
    private double angle;

    /**
     * Creates a new instance of RotatedAreaDimensions.
     *
     * @param base parent area
     * @param originX x-coordinate of the lower, left origin of the area.
     * @param originY y-coordinate of the lower, left origin of the area.
     * @param width width of the area rotated
     * @param height height of the area rotated
     * @param degrees angle to rotate, in degrees
     */
    RotatedAreaDimensions(AreaDimensions base, float originX, float originY, float width, float height, float degrees) {
        super(new Dimensions(0, 0, width, height));

        this.base = base;
        this.originX = originX;
        this.originY = originY;

        double radians = (-degrees * (Math.PI / 180.0));

        this.matrixA = (float) Math.cos(radians);
        this.matrixB = (float) Math.sin(radians);
        this.matrixC = (float) -matrixB;
        this.matrixD = (float) matrixA;
        this.height = height;
        this.angle = -radians;
    }

    /**
     * Creates a new instance of RotatedAreaDimensions.
     *
     * @param base parent area
     * @param originX x-coordinate of the lower, left origin of the area.
     * @param originY y-coordinate of the lower, left origin of the area.
     * @param width width of the area rotated
     * @param height height of the area rotated
     * @param matrixA transformation matrix component a
     * @param matrixB transformation matrix component b
     * @param matrixC transformation matrix component c
     * @param matrixD transformation matrix component d
     */
    RotatedAreaDimensions(AreaDimensions base, float originX, float originY, float width, float height, float matrixA, float matrixB, float matrixC, float matrixD) {
        super(new Dimensions(0, 0, width, height));

        this.originX = originX;
        this.originY = originY;

        this.base = base;
        this.matrixA = matrixA;
        this.matrixB = matrixB;
        this.matrixC = matrixC;
        this.matrixD = matrixD;
        this.height = height;
    }

    /**
     * Restores an obfuscated string.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x58;
        }
        return chars;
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
        throw new GeneratorException(errorMessages[1]);
    }

    @Override
    public float toPdfY(float y) {
        throw new GeneratorException(errorMessages[0]);
    }

    @Override
    public float transformX(com.dravomex.dynamicpdf.AreaDimensions d,
        float x, float y) {
        return getBody().getLeft() + (float) Math.cos(angle) * x -
        (float) Math.sin(angle) * y;
    }

    @Override
    public float transformY(com.dravomex.dynamicpdf.AreaDimensions d,
        float x, float y) {
        return getBody().getTop() + (float) Math.sin(angle) * x +
        (float) Math.cos(angle) * y;
    }

    
    /** {@inheritDoc} */
    @Override
    public void writeBegin(OperatorWriter command) {
        command.write_q_(true);

        command.write_cm(height * matrixB + base.getPdfX(originX),
            height - height * matrixD +
            base.getPdfY(originY + height));
        command.write_cm(matrixA, matrixB, matrixC, matrixD);
    }

    /** {@inheritDoc} */
    @Override
    public void writeEnd(OperatorWriter command) {
        command.write_Q(true);
    }

    /** {@inheritDoc} */
    @Override
    public float getScaleX() {
        //ignore transformations!
        return base.getScaleX();
    }

    /** {@inheritDoc} */
    @Override
    public float getScaleY() {
        //ignore transformations!
        return base.getScaleY();
    }

    /** {@inheritDoc} */
    @Override
    public AreaDimensions getParent() {
        return base;
    }
}
