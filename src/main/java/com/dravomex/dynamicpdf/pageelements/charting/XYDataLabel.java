package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * The base class for all XY data labels.
 */

public abstract class XYDataLabel
{
    private String prefix;
    private String separator;
    private String suffix;

    private float angle;
    private Color color;
    private DataLabelPosition position;
    private Font font;
    private float fontSize;
    private float padding;
    private float width;
    private boolean wrapText;
    private DataLabelAlign align;

    /**
     * Base constructor.
     */

    public XYDataLabel()
    {
        this.suffix = "";
        this.prefix = "";
        this.separator = ",";
        this.position = DataLabelPosition.AUTO;
        this.padding = 10f;
        this.angle = 0;
        this.wrapText = true;
        this.width = 0f;
        this.align = DataLabelAlign.AUTO;
    }

    private TextAlign getTextAlign(DataLabelPosition position)
    {
        switch (align.getValue())
        {
            case 1 :
                return TextAlign.LEFT;
            case 2 :
                return TextAlign.CENTER;
            case 3 :
                return TextAlign.RIGHT;
            case 4 :
                return TextAlign.JUSTIFY;
            case 5 :
                if (position == DataLabelPosition.ABOVE ||
                    position == DataLabelPosition.BELOW ||
                    position == DataLabelPosition.CENTER) {
                    return TextAlign.CENTER;
                } else if (position == DataLabelPosition.LEFT) {
                    return TextAlign.RIGHT;
                } else if (position == DataLabelPosition.RIGHT) {
                    return TextAlign.LEFT;
                }
        }

        return TextAlign.LEFT;
    }

    /**
     * Draws a data label with the specified text.
     * @param page The page to draw the data label on.
     * @param xRef The x-coordinate of the reference point.
     * @param yRef The y-coordinate of the reference point.
     * @param text The text of the data label.
     */

    public void drawLabel(PageWriter page, float xRef, float yRef, String text)
    {
        double xStart;
        double yStart;
        float textWidth;
        float rotation;
        char[] charArray = text.toCharArray();

        if (width == 0)
        {
            textWidth = font.getTextWidth(charArray, fontSize);
        }
        else
        {
            textWidth = width;
        }

        TextLineList textLineList = font.getTextLines(
                                            charArray,
                                            textWidth,
                                            fontSize
                                            );

        if (!wrapText)
        {
            textLineList.setHeight(textLineList.getTextHeight(1));
        }

        float textHeight = textLineList.getTextHeight();
        float xpos = xRef;
        float ypos = yRef;
        float radius = this.padding;
        DataLabelPosition newPosition = position;
        float newAngle = angle;

        // normalize the angle
        if ((newAngle < -360) || (newAngle > 360)) {
            newAngle %= 360;
        }
        if (newAngle < 0) {
            newAngle += 360;
        }

        if (this.position == DataLabelPosition.AUTO) {
            if (newAngle == 0) {
                newPosition = DataLabelPosition.ABOVE;
            } else if ((newAngle > 0 && newAngle <= 90) ||
                       (newAngle > 270 && newAngle <= 360)) {
                newPosition = DataLabelPosition.RIGHT;
            } else if (newAngle > 90 && newAngle <= 180) {
                newPosition = DataLabelPosition.LEFT;
                newAngle += 180;
            } else if (newAngle > 180 && newAngle <= 270) {
                newPosition = DataLabelPosition.LEFT;
                newAngle -= 180;
            }
        }


        if (this.position != DataLabelPosition.CENTER)
        {

            switch (newPosition.getValue()) {

                case 0 :

                    rotation = newAngle + 180;
                    break;

                case 2 :

                    rotation = newAngle + 270;
                    break;

                case 3 :

                    rotation = newAngle + 90;
                    break;

                default :

                    rotation = newAngle;
            }

            xStart = xRef + radius *
                Math.cos(rotation * (Math.PI / 180.0));

            yStart = yRef + radius *
                Math.sin(rotation * (Math.PI / 180.0));

            double xOffset = 0;
            double yOffset = 0;

            if (newPosition == DataLabelPosition.ABOVE ||
                newPosition == DataLabelPosition.BELOW)
            {
                xOffset = textWidth / 2 * Math.cos(
                              (rotation + 90) *
                              Math.PI / 180);

                yOffset = textWidth / 2 * Math.sin(
                              (rotation + 90) *
                              Math.PI / 180);
            }
            else if (newPosition == DataLabelPosition.LEFT ||
                     newPosition == DataLabelPosition.RIGHT)
            {
                xOffset = textHeight / 2 * Math.cos(
                              (rotation + 90) *
                              Math.PI / 180);

                yOffset = textHeight / 2 * Math.sin(
                              (rotation + 90) *
                              Math.PI / 180);
            }

            xpos = (float)(xStart - xOffset);
            ypos = (float)(yStart - yOffset);

            if (this.position == DataLabelPosition.AUTO) {
                page.setDimensionsSimpleRotate(xpos, ypos, newAngle);
            } else {
                page.setDimensionsSimpleRotate(xpos, ypos, this.angle);
            }

            switch (newPosition.getValue()) {

                case 0 :

                    xpos = xpos - textWidth;
                    ypos = ypos - textHeight;
                    break;

                case 2 :

                    ypos = ypos - textHeight;
                    break;

                case 3 :

                    xpos = xpos - textWidth;
                    break;
            }

            textLineList.draw(
                    page,
                    xpos,
                    ypos,
                    getTextAlign(newPosition),
                    color,
                    null,
                    0,
                    false,
                    false,
                    false
                    );

            page.resetDimensions();
        }
        else
        {
            page.setDimensionsSimpleRotate(xRef,
                yRef,
                newAngle);

            textLineList.draw(
                    page,
                    xpos - textWidth / 2,
                    ypos - textHeight / 2,
                    getTextAlign(this.position),
                    color,
                    null,
                    0,
                    false,
                    false,
                    false
                    );

            page.resetDimensions();
        }
    }

    /**
     * Draws a data label with the specified text.
     * @param page The page to draw the data label on.
     * @param x The x-coordinate of the reference point.
     * @param y The y-coordinate of the reference point.
     * @param text The text of the data label.
     * @param positive True to offset the reference point to the right by the padding;
     * otherwise, it is offset downward.
     * @param center Draw the data label anchored on the center of its reference point.
     */

    public void drawLabelPlaced(
        PageWriter page,
        float x,
        float y,
        String text,
        boolean positive,
        boolean center)
    {
        float textHeight;
        float textWidth;
        float xref;
        float yref;

        DataLabelPosition pos = position;
        char[] charArray = text.toCharArray();

        if (width == 0)
        {
            textWidth = font.getTextWidth(charArray, fontSize);
        }
        else
        {
            textWidth = width;
        }

        TextLineList textLineList = font.getTextLines(
                                                    charArray,
                                                    textWidth,
                                                    fontSize
                                                    );

        if (!wrapText)
        {
            textLineList.setHeight(textLineList.getTextHeight(1));
        }

        textHeight = textLineList.getTextHeight();

        float newAngle = angle;

        // normalize the angle
        if ((newAngle < -360) || (newAngle > 360)) {
            newAngle %= 360;
        }
        if (newAngle < 0) {
            newAngle += 360;
        }

        if (position == DataLabelPosition.AUTO)
        {
            if (center)
            {
                pos = DataLabelPosition.CENTER;
            }
            else if (newAngle == 0)
            {
                if (positive)
                {
                    pos = DataLabelPosition.RIGHT;
                }
                else
                {
                    pos = DataLabelPosition.ABOVE;
                }
            }
            else if ((newAngle > 0 && newAngle <= 90) ||
                     (newAngle > 270 && newAngle <= 360))
            {
                pos = DataLabelPosition.RIGHT;
            }
            else if (newAngle > 90 && newAngle <= 180) {
                pos = DataLabelPosition.LEFT;
                newAngle += 180;
            } else if (newAngle > 180 && newAngle <= 270) {
                pos = DataLabelPosition.LEFT;
                newAngle -= 180;
            }
        }

        switch (pos.getValue())
        {
            case 0 :

                if (positive)
                {
                    xref = x + padding;
                    yref = y;
                    page.setDimensionsSimpleRotate(xref, yref, newAngle);
                    xref = xref - textWidth;
                    yref = y - textHeight / 2;
                }
                else
                {
                    xref = x;
                    yref = y - padding;
                    page.setDimensionsSimpleRotate(xref, yref, newAngle);
                    xref = x - textWidth;
                    yref = yref - textHeight / 2;
                }

                break;

            case 1 :

                if (positive)
                {
                    xref = x + padding;
                    yref = y;
                    page.setDimensionsSimpleRotate(xref, yref, newAngle);
                    yref = y - textHeight / 2;
                }
                else
                {
                    xref = x;
                    yref = y - padding;
                    page.setDimensionsSimpleRotate(xref, yref, newAngle);
                    yref = yref - textHeight / 2;
                }

                break;

            case 2 :

                if (positive)
                {
                    xref = x + padding;
                    yref = y;
                    page.setDimensionsSimpleRotate(xref, yref, newAngle);
                    xref = xref - textWidth / 2;
                    yref = y - textHeight;
                }
                else
                {
                    xref = x;
                    yref = y - padding;
                    page.setDimensionsSimpleRotate(xref, yref, newAngle);
                    xref = x - textWidth / 2;
                    yref = y - padding - textHeight;
                }

                break;

            case 3 :

                if (positive)
                {
                    xref = x + padding;
                    yref = y;
                    page.setDimensionsSimpleRotate(xref, yref, newAngle);
                    xref = xref - textWidth / 2;
                }
                else
                {
                    xref = x;
                    yref = y - padding;
                    page.setDimensionsSimpleRotate(xref, yref, newAngle);
                    xref = x - textWidth / 2;
                }

                break;

            default :

                page.setDimensionsSimpleRotate(x,y,newAngle);
                xref = x - textWidth / 2;
                yref = y - textHeight / 2;
                break;

        }

        textLineList.draw(
                page,
                xref,
                yref,
                getTextAlign(position),
                color,
                null,
                0,
                false,
                false,
                false
                );

        page.resetDimensions();
    }

    public void applyChartDefaults(Chart chart)
    {
        if (color == null)
        {
            color = chart.getTextColor();
        }

        if (font == null)
        {
            font = chart.getFont();
        }

        if (fontSize <= 0)
        {
            fontSize = chart.getFontSize();
        }
    }

    /**
     * Gets the alignment of the data label
     * @returns The alignment of the data label
     */
    public DataLabelAlign getAlign()
    {
        return align;
    }

    /**
     * Gets the rotation angle of the data label.
     * @returns The rotation angle of the data label
     */
    public float getAngle()
    {
        return angle;
    }

    /**
     * Gets the color of the XYDataLabel
     * @returns The color of the XYDataLabel
     */
    public Color getColor()
    {
        return color;
    }

    /**
     * Gets the font of the XYDataLabel.
     * @returns The font of the XYDataLabel
     */
    public Font getFont()
    {
        return font;
    }

    /**
     * Gets the font size of the XYDataLabel.
     * @returns The font size of the XYDataLabel
     */
    public float getFontSize()
    {
        return fontSize;
    }

    /**
     * Gets the padding of the data label.
     * @returns The padding of the data label.
     */
    public float getPadding()
    {
        return padding;
    }

    /**
     * Gets the position of the data label.
     * @returns The position of the data label.
     */
    public DataLabelPosition getPosition()
    {
        return position;
    }

    /**
     * Gets the prefix string (default:"")
     * @returns The prefix string
     */
    public String getPrefix()
    {
        return prefix;
    }

    /**
     * Gets the separator string (default:",")
     * @returns The separator string
     */
    public String getSeparator()
    {
        return separator;
    }

    /**
     * Gets the separator string (default:",")
     * @returns The separator string
     */
    public String getSeperator()
    {
        return separator;
    }

    /**
     * Gets the suffix string (default:"")
     * @returns The suffix string
     */
    public String getSuffix()
    {
        return suffix;
    }

    /**
     * Gets the bounding width of the data label.
     * @returns The bounding width of the data label.
     */
    public float getWidth()
    {
        return width;
    }

    /**
     * Gets a value indicating whether the text in the data label block wraps to
     * a new line whenever it is too long to fit the current line.  Set it to false
     * and the text won't wrap.
     * @returns True if the text will wrap.  Otherwise, false.
     */
    public boolean getWrapText()
    {
        return wrapText;
    }

    /**
     * Sets the text alignment of the data label.
     * @param align The text alignment of the data label.
     */
    public void setAlign(DataLabelAlign align)
    {
        this.align = align;
    }

    /**
     * Sets the rotation angle of the data label.
     * @param angle The rotation angle of the data label.
     */
    public void setAngle(float angle)
    {
        this.angle = angle;
    }

    /**
     * Sets the color of the data label.
     * @param color The color of the data label.
     */
    public void setColor(Color color)
    {
        this.color = color;
    }

    /**
     * Sets the font of the series data label.
     * @param font The font used to render the data label text.
     */
    public void setFont(Font font)
    {
        this.font = font;
    }

    /**
     * Sets the font size in the data label text.
     * @param fontSize The float font size of the data label text.
     */
    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
    }

    /**
     * Sets the padding of the data label.
     * The padding represents how far the reference point of the data
     * label is from the XY graph element it is related to.
     * @param padding The padding of the data label.
     */
    public void setPadding(float padding)
    {
        this.padding = padding;
    }

    /**
     * Sets the position of the data label.
     * @param position The position of the data label
     */
    public void setPosition(DataLabelPosition position)
    {
        this.position = position;
    }

    /**
     * Sets the data text prefix.
     * @param prefix The data text prefix.
     */
    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    /**
     * Sets the character that will display between the data label's members.
     * @param separator The data separator.
     */
    public void setSeparator(String separator)
    {
        this.separator = separator;
    }

    /**
     * Sets the character that will display between the data label's members.
     * @param separator The data separator.
     */
    public void setSeperator(String separator)
    {
        this.separator = separator;
    }

    /**
     * Sets the data text suffix.
     * @param suffix The data text suffix.
     */
    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }

    /**
     * Sets the bounding width of the data label block.
     * @param width The bounding width of the data label block.
     */
    public void setWidth(float width)
    {
        this.width = width;
    }

    /**
     * Sets a value indicating whether the text in the data label block wraps to
     * a new line whenever it is too long to fit the current line.  Set it to false
     * and the text won't wrap.  Default is true.
     * @param wrapText True if the text will wrap to a new line.  Otherwise, false.
     */
    public void setWrapText(boolean wrapText)
    {
        this.wrapText = wrapText;
    }
}
