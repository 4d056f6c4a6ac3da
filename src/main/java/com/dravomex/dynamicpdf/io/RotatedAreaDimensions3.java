/*
 * Wraps a base area so content is drawn rotated and scaled inside it. writeBegin saves graphics
 * state and emits a translation, then a rotation, then a scale; writeEnd restores the state, so
 * the two calls must be paired. Pixel coordinates are flipped against height by getPdfY.
 * transformX and transformY map pixels into the body with the stored angle. toPdfX and toPdfY are
 * not supported and always throw.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.GeneratorException;

class RotatedAreaDimensions3 extends AreaDimensions
{
    /**
     * The wrapped area; getBase returns it and the scale getters multiply by its scale.
     */
    private AreaDimensions inner;
    private float cosTheta;
    private float sinTheta;
    private float negSinTheta;
    private float cosThetaCopy;
    private float scaleX;
    private float scaleY;
    private float height;
    private double negAngle;
    /**
     * The exception messages for toPdfY [0] and toPdfX [1].
     */
    private static String[] strings = new String[]
    {
        RotatedAreaDimensions3.decode(toChars("")),
        RotatedAreaDimensions3.decode(toChars(""))
    };

    RotatedAreaDimensions3(AreaDimensions base, float adjacent, float opposite, float hypotenuse, float height, float angle, float scaleX, float scaleY)
    {
        super(new Dimensions(adjacent, opposite, adjacent + hypotenuse, opposite + height));

        inner = base;

        // degrees to radians, negated
        double theta = -angle * 0.017453292519943295;

        // The angle is negated and turned into radians, so 90 degrees gives cos 0 and sin -1, and
        // the rotation matrix below becomes (0, -1, 1, 0).
        cosTheta = (float) Math.cos(theta);
        sinTheta = (float) Math.sin(theta);
        negSinTheta = -sinTheta;
        cosThetaCopy = cosTheta;

        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.height = height;
        // Equals the original angle in radians; transformX and transformY use it.
        negAngle = -theta;
    }

    /**
     * Takes precomputed matrix entries instead of an angle. negAngle is not set here and stays
     * 0.0, so transformX and transformY then apply only scaling.
     */
    RotatedAreaDimensions3(AreaDimensions base, float adjacent, float opposite, float hypotenuse, float height, float cosTheta, float sinTheta, float negSinTheta, float cosThetaCopy, float scaleX, float scaleY)
    {
        super(new Dimensions(adjacent, opposite, adjacent + hypotenuse, opposite + height));

        inner = base;

        this.cosTheta = cosTheta;
        this.sinTheta = sinTheta;
        this.negSinTheta = negSinTheta;
        this.cosThetaCopy = cosThetaCopy;

        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.height = height;
    }

    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i += 1)
        {
            char c = chars[i];

            byte key;
            switch (i % 5)
            {
            case 0:
                key = 126;
                break;
            case 1:
                key = 96;
                break;
            case 2:
                key = 87;
                break;
            case 3:
                key = 38;
                break;
            default:
                key = 95;
            }

            chars[i] = (char) ((int) c ^ key);
        }

        String tmp = new String(chars);
        return tmp.intern();
    }

    private static char[] toChars(String pw)
    {
        char[] result = pw.toCharArray();
        if (result.length == 1)
        {
            result[0] ^= 0x5f;
        }

        return result;
    }

    @Override
    public float toPdfX(float xPoints)
    {
        // Always throws; callers must use getPdfX or transformX instead.
        throw new GeneratorException(strings[1]);
    }

    @Override
    public float transformX(AreaDimensions image, float xPixel, float yPixel)
    {
        // Rotates the scaled pixel point by negAngle and offsets it from the body's left edge. At
        // angle 0 this reduces to left + scaleX * xPixel.
        return getBody().getLeft() + (scaleX * xPixel) * (float) Math.cos(negAngle) - (scaleY * yPixel) * (float) Math.sin(negAngle);
    }

    @Override
    public AreaDimensions getBase()
    {
        return inner;
    }

    @Override
    public void writeBegin(OperatorWriter operators)
    {
        // The translation compensates for the rotation. With height 50, scaleY 2 and angle 90,
        // boxYDelta is 100 and sinTheta is -1, so cmX is inner.getPdfX(left) - 100 and cmY is
        // inner.getPdfY(top + 100) + 100.
        float boxYDelta = height * scaleY;

        float cmX = inner.getPdfX(getEdge().getLeft()) + (boxYDelta * sinTheta);
        float cmY = inner.getPdfY(getEdge().getTop() + boxYDelta) + (boxYDelta - (boxYDelta * cosThetaCopy));

        operators.write_q_(true);
        operators.write_cm(cmX, cmY);
        // Rotation must follow the translation and come before the scale, since each cm operator
        // applies on top of the previous ones.
        operators.write_cm(cosTheta, sinTheta, negSinTheta, cosThetaCopy);
        operators.write_cm(scaleX, 0.0f, 0.0f, scaleY);
    }

    @Override
    public float getScaleX()
    {
        return scaleX * inner.getScaleX();
    }

    @Override
    public float toPdfY(float yPoints)
    {
        throw new GeneratorException(strings[0]);
    }

    @Override
    public float transformY(AreaDimensions image, float xPixel, float yPixel)
    {
        return getBody().getTop() + (scaleX * xPixel) * (float) Math.sin(negAngle) + (scaleY * yPixel) * (float) Math.cos(negAngle);
    }

    @Override
    public void writeEnd(OperatorWriter operators)
    {
        operators.write_Q(true);
    }

    @Override
    public float getScaleY()
    {
        return scaleY * inner.getScaleY();
    }

    @Override
    public float getPdfX(float xPixel)
    {
        return xPixel;
    }

    @Override
    public float getPdfY(float yPixel)
    {
        // Flips the vertical axis within this area: height 50 and yPixel 10 give 40.
        return height - yPixel;
    }
}
