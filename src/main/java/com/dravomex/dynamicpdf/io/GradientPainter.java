/*
 * Collects the bounding box of points passed to addPoint and turns it, together with a gradient's
 * angle, into the start and end points of that gradient's vector. applyFill, applyStroke and
 * applyBoth compute vectors for the current box and then reset it, which also marks the painter
 * dirty; writeGradients draws the prepared gradients only while dirty and then clears the flag.
 * Fill and stroke may be the same AutoGradient object, in which case its vector is computed once.
 * Callers add points, then apply, then write.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AutoGradient;

/**
   This class takes all of the points applied with the rectangle to be filled
   or stroked.  It uses these points to generate the starting and ending
   points of the gradient vector.  When the fill or stroke gradient is
   applied, then it performs the appropriate computations to handle an
   arbitrary angle.
 */

public class GradientPainter
{
    /**
     * Bounds start inverted so the first point added sets each of them; dirty tells writeGradients
     * there is output pending.
     */
    float maxX = Float.MIN_VALUE;
    float minX = Float.MAX_VALUE;
    float minY = Float.MAX_VALUE;
    float maxY = Float.MIN_VALUE;
    boolean dirty = false;
    AutoGradient fillGradient;
    AutoGradient strokeGradient;

    public GradientPainter(AutoGradient fill, AutoGradient stroke)
    {
        fillGradient = fill;
        strokeGradient = stroke;
    }

    /**
     * Sets grad's vector so that it crosses the collected box in the direction of the gradient's
     * angle.
     */
    private void computeCoords(AutoGradient grad)
    {
        double finalX = 0.0;
        double finalY = 0.0;
        double startY = 0.0;
        double startX = 0.0;
        double width = maxX - minX;
        double height = maxY - minY;
        if (width != 0.0 && height != 0.0)
        {
            float angle = grad.getAngle();
            // Folds the angle into 0 to 360; for example -450 becomes -90 by the modulo and then
            // 270, while 360 itself is kept and handled with 0.
            if (angle < -360.0f || angle > 360.0f)
            {
                angle = angle % 360.0f;
            }
            if (angle < 0.0f)
            {
                angle += 360.0f;
            }
            double minx = minX;
            double miny = minY;
            double maxx = minx + width;
            double maxy = miny + height;
            double midx = minx + width / 2.0;
            double midy = miny + height / 2.0;
            // diagAngle is the angle of the box diagonal in degrees. Steeper angles run the vector
            // from the miny edge to the maxy edge, shallower ones from minx to maxx, with the
            // other coordinate offset from the middle by dist. Example: box 0..200 by 0..100 gives
            // diagAngle about 26.57; angle 45 gives dist 50, so x runs 50 to 150 and y 0 to 100,
            // while angle 10 gives dist about 17.6, so y runs about 32.4 to 67.6 and x 0 to 200.
            double diagAngle = Math.atan(height / width) * (180.0 / Math.PI);
            if (angle > 0.0f && angle < 90.0f)
            {
                // Converts degrees to radians for Math.tan.
                double rangle = angle * .0174532925199432957692369;
                if (angle > diagAngle)
                {
                    double dist = Math.abs(height / Math.tan(rangle)) / 2.0;
                    finalX = midx + dist;
                    startX = midx - dist;
                    startY = miny;
                    finalY = maxy;
                }
                else
                {
                    double dist = Math.abs(Math.tan(rangle) * width) / 2.0;
                    startY = midy - dist;
                    finalY = midy + dist;
                    startX = minx;
                    finalX = maxx;
                }
            }
            // The other quadrants reduce the angle to its offset dangle from the nearest
            // horizontal and swap which edges start and finish, so the vector points in the
            // angle's direction.
            if (angle > 180.0f && angle < 270.0f)
            {
                double dangle = angle - 180.0f;
                double rangle = dangle * .0174532925199432957692369;
                if (dangle > diagAngle)
                {
                    double dist = Math.abs(height / Math.tan(rangle)) / 2.0;
                    finalX = midx - dist;
                    startX = midx + dist;
                    startY = maxy;
                    finalY = miny;
                }
                else
                {
                    double dist = Math.abs(Math.tan(rangle) * width) / 2.0;
                    finalY = midy - dist;
                    startY = midy + dist;
                    startX = maxx;
                    finalX = minx;
                }
            }
            if (angle > 270.0f && angle < 360.0f)
            {
                double dangle = 360.0f - angle;
                double rangle = dangle * .0174532925199432957692369;
                if (dangle > diagAngle)
                {
                    double dist = Math.abs(height / Math.tan(rangle)) / 2.0;
                    finalX = midx + dist;
                    startX = midx - dist;
                    startY = maxy;
                    finalY = miny;
                }
                else
                {
                    double dist = Math.abs(Math.tan(rangle) * width) / 2.0;
                    finalY = midy - dist;
                    startY = midy + dist;
                    startX = minx;
                    finalX = maxx;
                }
            }
            if (angle > 90.0f && angle < 180.0f)
            {
                double dangle = 180.0f - angle;
                double rangle = dangle * .0174532925199432957692369;
                if (dangle > diagAngle)
                {
                    double dist = Math.abs(height / Math.tan(rangle)) / 2.0;
                    finalX = midx - dist;
                    startX = midx + dist;
                    startY = miny;
                    finalY = maxy;
                }
                else
                {
                    double dist = Math.abs(Math.tan(rangle) * width) / 2.0;
                    finalY = midy + dist;
                    startY = midy - dist;
                    startX = maxx;
                    finalX = minx;
                }
            }
            // Exact multiples of 90 are excluded by the strict range tests above, where tan would
            // be zero or unbounded, and are set here directly.
            if (angle == 0.0f || angle == 360.0f)
            {
                startY = midy;
                startX = minx;
                finalX = maxx;
                finalY = midy;
            }
            if (angle == 90.0f)                  // angle == 90.0f
            {
                startY = miny;
                finalY = maxy;
                startX = midx;
                finalX = midx;
            }
            if (angle == 180.0f)                  // angle == 180.0f
            {
                startY = maxy;
                finalY = maxy;
                startX = maxx;
                finalX = minx;
            }
            if (angle == 270.0f)                  // angle == 270.0f
            {
                startY = maxy;
                finalY = miny;
                startX = midx;
                finalX = midx;
            }
            grad.getVector().setPoints((float)startX, (float)startY, (float)finalX, (float)finalY);
        }
        else
        {
            // With zero width or height the angle is ignored and the vector runs from the min
            // corner to the max corner.
            double startXPos = minX;
            double endXPos = maxX;
            double startYPos = minY;
            double endYPos = maxY;
            grad.getVector().setPoints((float)startXPos, (float)startYPos, (float)endXPos, (float)endYPos);
        }
    }

    /**
     * Restores the empty box and sets dirty so the next writeGradients call produces output.
     */
    public void reset()
    {
        maxX = Float.MIN_VALUE;
        minX = Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxY = Float.MIN_VALUE;
        dirty = true;
    }

    public void addPoint(float x, float y)
    {
        if (x > maxX)
        {
            maxX = x;
        }

        if (x < minX)
        {
            minX = x;
        }

        if (y > maxY)
        {
            maxY = y;
        }

        if (y < minY)
        {
            minY = y;
        }
    }


    public void setFillGradient(AutoGradient fillGradient)
    {
        this.fillGradient = fillGradient;
    }

    /**
     * While dirty, the fill is prepared and drawn; a stroke that is the same object as the fill is
     * drawn again with drawFill and not prepared a second time.
     */
    public void writeGradients(PageWriter pw)
    {
        if (dirty)
        {
            if (fillGradient != null)
            {
                fillGradient.prepare();
                fillGradient.drawFill(pw);
                if (fillGradient == strokeGradient)
                {
                    strokeGradient.drawFill(pw);
                }
                else
                {
                    if (strokeGradient != null)
                    {
                        strokeGradient.prepare();
                        strokeGradient.drawStroke(pw);
                    }
                }
            }
            else if (strokeGradient != null)
            {
                strokeGradient.prepare();
                strokeGradient.drawStroke(pw);
            }
            dirty = false;
        }
    }


    AutoGradient getFillGradient()
    {
        return fillGradient;
    }

    public void setStrokeGradient(AutoGradient strokeGradient)
    {
        this.strokeGradient = strokeGradient;
    }

    AutoGradient getStrokeGradient()
    {
        return strokeGradient;
    }

    /**
     * Drops the fill and returns this painter when a stroke gradient exists; otherwise returns
     * null and leaves the painter unchanged.
     */
    GradientPainter asStrokeOnly()
    {
        if (strokeGradient == null)
        {
            return null;
        }
        else
        {
            fillGradient = null;
        }
        return this;
    }

    /**
     * Mirror of asStrokeOnly: keeps only the fill, or returns null when there is none.
     */
    GradientPainter asFillOnly()
    {
        if (fillGradient == null)
        {
            return null;
        }
        else
        {
            strokeGradient = null;
        }
        return this;
    }

    /**
     * Computes the fill vector from the collected box, then resets the box whether or not a fill
     * is set.
     */
    public void applyFill()
    {
        if (fillGradient != null)
        {
            computeCoords(fillGradient);
        }
        reset();
    }


    public void applyStroke()
    {
        if (strokeGradient != null)
        {
            computeCoords(strokeGradient);
        }
        reset();
    }


    /**
     * Computes the fill, then the stroke only if it is a different object, and resets once;
     * without a fill it acts like applyStroke.
     */
    public void applyBoth()
    {
        if (fillGradient != null)
        {
            computeCoords(fillGradient);
            if (strokeGradient != null && fillGradient != strokeGradient)
            {
                computeCoords(strokeGradient);
            }
            reset();
            return;
        }
        if (strokeGradient != null)
        {
            computeCoords(strokeGradient);
        }
        reset();
    }

}
