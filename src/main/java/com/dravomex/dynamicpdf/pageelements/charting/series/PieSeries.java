package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;

/**
 * The PieSeries can be used in a Chart instance to create pie charts.
 */
public class PieSeries extends SeriesBase {
    private ScalarDataLabel dataLabel;

    private ScalarDataLabelPosition dataLabelPosition = ScalarDataLabelPosition.OUTSIDE;

    private int sliceIndex;

    private float startAngle = 0f;

    private float xOffset = -1f;

    private float yOffset = -1f;

    private float radius = -1f;

    private float x = -1f;

    private float y = -1f;

    private float width = -1f;

    private float height = -1f;

    private String valueFormat = strings[1];

    private String percentageFormat = strings[0];

    private SeriesLabel label;

    private float borderWidth;

    private Color borderColor;

    private PieSeriesElementList elements;

    private boolean radiusSet = false;

    private static String[] strings = {decode(toChars("")),

    decode(toChars(""))};

    /**
     * Creates a new PieSeries instance.
     */

    public PieSeries() {
        this(null, 0f, null, null);
    }

    /**
     * Creates a new PieSeries instance.
     * 
     * @param borderWidth
     *            Border Width.
     * @param borderColor
     *            Border Color.
     */

    public PieSeries(float borderWidth, Color borderColor) {
        this(null, borderWidth, borderColor, null);
    }

    /**
     * Creates a new PieSeries instance.
     * 
     * @param borderWidth
     *            Border Width.
     * @param borderColor
     *            Border Color.
     * @param legend
     *            Legend instance.
     */

    public PieSeries(float borderWidth, Color borderColor, Legend legend) {
        this(null, borderWidth, borderColor, legend);
    }

    /**
     * Creates a new PieSeries instance.
     * 
     * @param legend
     *            Legend instance.
     */

    public PieSeries(Legend legend) {
        this(null, 0f, null, legend);
    }

    /**
     * Creates a new PieSeries instance.
     * 
     * @param label
     *            SeriesLabel instance.
     */

    public PieSeries(SeriesLabel label) {
        this(label, 0f, null, null);
    }

    /**
     * Creates a new PieSeries instance.
     * 
     * @param label
     *            SeriesLabel instance.
     * @param borderWidth
     *            Border Width.
     * @param borderColor
     *            Border Color.
     * @param legend
     *            Legend instance.
     */

    public PieSeries(SeriesLabel label, float borderWidth, Color borderColor,
            Legend legend) {
        this.label = label;
        super.setDrawBehindAxis(true);

        if (legend != null) {
            super.setLegend(legend);
        }

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.elements = new PieSeriesElementList(this);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (((int) chars[0]) ^ 24);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            switch (index % 5) {
            case 0:
                c = (char) ((int) c ^ 25);
                break;
            case 1:
                c = (char) ((int) c ^ 75);
                break;
            case 2:
                c = (char) ((int) c ^ 54);
                break;
            case 3:
                c = (char) ((int) c ^ 4);
                break;
            default:
                c = (char) ((int) c ^ 24);
                break;
            }
            chars[index] = c;
        }
        return new String(chars).intern();
    }

    void setRadiusRaw(float radius) {
        this.radius = radius;
    }

    void setSliceIndex(int index) {
        this.sliceIndex = index;
    }

    /**
     * Used to draw the pie series elements.
     * 
     * @param pageWriter
     *            The drawing surface for drawing this series.
     */

    @Override
    public void drawBehindAxis(PageWriter pageWriter) {
        this.elements.drawElements(pageWriter);
    }

    boolean isRadiusSet() {
        return this.radiusSet;
    }

    /**
     * Draws the element instance.
     * 
     * @param pageWriter
     *            The PageWriter of the page involved in this operation.
     */

    @Override
    public void draw(PageWriter pageWriter) {
        drawBehindAxis(pageWriter);
        this.elements.drawLabels(pageWriter);
        if (label != null && label.getText() != null) {
            label.draw(pageWriter, x, y, width, height);
        }
    }

    boolean isRadiusFixed() {
        return this.radiusSet;
    }

    void layoutElements() {
        int guard = XYSeries.guardFlag;
        float xOrigin = 0f;
        float yOrigin = 0f;

        float seriesCount = getPlotArea().getSeries().getPieCount();

        if (x == -1f || y == -1f || width == -1f || height == -1f) {
            this.layoutArea(seriesCount);

            // place this series in its cell of the plot area
            origin: {
                if (seriesCount == 2) {
                    if (getPlotArea().getWidth() >= getPlotArea().getHeight()) {
                        xOrigin = width * sliceIndex;
                        if (guard == 0) {
                            break origin;
                        }
                    }
                    yOrigin = height * sliceIndex;
                    if (guard == 0) {
                        break origin;
                    }
                }

                if (getPlotArea().getWidth() >= getPlotArea().getHeight()) {

                    if (sliceIndex < seriesCount / 2f) {
                        xOrigin = width * sliceIndex;
                        if (guard == 0) {
                            break origin;
                        }
                    }
                    xOrigin = width
                            * (sliceIndex % ((int) Math
                                    .ceil(seriesCount / 2f)));
                    yOrigin = height * 1f;
                    if (guard == 0) {
                        break origin;
                    }
                }

                if (sliceIndex < seriesCount / 2f) {
                    yOrigin = height * sliceIndex;
                    if (guard != 0) {
                        xOrigin = width * 1f;
                        yOrigin = height
                                * (sliceIndex % ((int) Math
                                        .ceil(seriesCount / 2f)));
                    }
                } else {
                    xOrigin = width * 1f;
                    yOrigin = height
                            * (sliceIndex % ((int) Math
                                    .ceil(seriesCount / 2f)));
                }
            }

            x = xOrigin + getPlotArea().getX();
            y = yOrigin + getPlotArea().getY();
        }

        if (xOffset != -1f || yOffset != -1f) {
            if (radius == -1f) {
                if (height / 2f < width / 2f) {
                    this.setRadius((height / 2f) - 5f);
                    if (guard != 0) {
                        this.setRadius((width / 2f) - 5f);
                    }
                } else {
                    this.setRadius((width / 2f) - 5f);
                }
            }
        }

        if (xOffset == -1) {
            this.xOffset = x + width / 2f;
        }

        if (yOffset == -1) {
            yOffset = y + height / 2f;
        }

        if (label != null && label.getText() != null) {
            label.applyChartDefaults(getPlotArea().getChart());
        }

        float centerX = xOffset;

        // AutoFit radius
        if (radius == -1f) {
            if (dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors) {
                float temp = height;
                if (label != null && label.getText() != null) {
                    height -= label.measureHeight(width);
                }

                if ((height / 2f) < (width / 2f)) {
                    radius = (height / 2f) - 5f;
                    if (guard != 0) {
                        radius = (width / 2f) - 5f;
                    }
                } else {
                    radius = (width / 2f) - 5f;
                }

                elements.fitRadius();
                elements.updateAngles();
                if (elements.hasOverlap()) {
                    elements.updateLabelAngles();
                    elements.layoutLabels();
                    float topOverflow = elements.getTopOverflow();
                    float overflow = Math.max(elements.getBottomOverflow(),
                            topOverflow);

                    float xPos = ((radius + 10) + (overflow / 2f))
                            * (float) Math.cos(Math.PI) + centerX;
                    float leftPoint = xPos;
                    xPos = ((overflow / 2f) + (radius + 10))
                            * (float) Math.cos(0) + centerX;
                    float rightPoint = xPos;

                    this.elements.positionElements(leftPoint, rightPoint);
                }

                height = temp;
                if (guard == 0) {
                    return;
                }
            }

            float temp = height;
            if (label != null && label.getText() != null) {
                height -= label.measureHeight(width);
            }

            if ((height / 2f) < (width / 2f)) {
                radius = (height / 2f) - 5f;
                if (guard != 0) {
                    radius = (width / 2f) - 5f;
                }
            } else {
                radius = (width / 2f) - 5f;
            }

            elements.fitRadius();
            height = temp;
            if (guard == 0) {
                return;
            }
        }

        if (dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors) {
            elements.fitRadius();
            elements.updateAngles();
            if (elements.hasOverlap()) {
                elements.updateLabelAngles();
                elements.layoutLabels();
            }

            float xPos = ((radius + 10) * (float) Math.cos(Math.PI)) + centerX;
            float leftPoint = xPos;
            xPos = centerX + ((radius + 10) * (float) Math.cos(0));
            float rightPoint = xPos;

            this.elements.positionElements(leftPoint, rightPoint);
        }
    }

    private void layoutArea(float count) {
        float widthPercentage = 0.5f;
        float heightPercentage = 1f;
        int guard = XYSeries.guardFlag;

        layout: if (count == 1 && guard == 0) {
            widthPercentage = 1f;
        } else {
            if (count == 2) {
                if ((getPlotArea().getWidth() >= getPlotArea().getHeight())) {
                    if (guard == 0) {
                        widthPercentage = 1f / count;
                        break layout;
                    }
                }
                heightPercentage = 1f / count;
                if (guard == 0) {
                    widthPercentage = 1f;
                    break layout;
                }
            }

            if ((getPlotArea().getWidth() >= getPlotArea().getHeight())) {
                float percentage;
                if (count % 2 == 0) {
                    percentage = 1f / (count / 2f);
                    if (guard != 0) {
                        percentage = 1f / ((int) count / 2 + 1);
                    }
                } else {
                    percentage = 1f / ((int) count / 2 + 1);
                }
                if (guard == 0) {
                    heightPercentage = 0.5f;
                    widthPercentage = percentage;
                    break layout;
                }
            }

            if (count % 2 == 0) {
                heightPercentage = 1f / (count / 2f);
                if (guard != 0) {
                    heightPercentage = 1f / ((int) count / 2 + 1);
                }
            } else {
                heightPercentage = 1f / ((int) count / 2 + 1);
            }
        }

        width = getPlotArea().getWidth() * widthPercentage;
        height = getPlotArea().getHeight() * heightPercentage;
    }

    /**
     * Gets the border color.
     * 
     * @return A Color instance.
     */

    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Gets the border width.
     * 
     * @return The border width.
     */

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Gets the data label.
     * 
     * @return A ScalarDataLabel instance.
     */

    public ScalarDataLabel getDataLabel() {
        return dataLabel;
    }

    /**
     * Gets the position of the data labels.
     * 
     * @return A ScalarDataLabelPosition enum value.
     */

    public ScalarDataLabelPosition getDataLabelPosition() {
        return dataLabelPosition;
    }

    /**
     * Gets the elements collection.
     * 
     * @return A PieSeriesElementList instance.
     */

    public PieSeriesElementList getElements() {
        return elements;
    }

    /**
     * Gets the height for the series.
     * 
     * @return A float.
     */

    public float getHeight() {
        return height;
    }

    /**
     * Gets the label for the series.
     * 
     * @return A SeriesLabel instance.
     */

    public SeriesLabel getLabel() {
        return label;
    }

    /**
     * Gets the data label percentage format.
     * 
     * @return A String.
     */

    public String getPercentageFormat() {
        return percentageFormat;
    }

    /**
     * Gets the radius for the pie series.
     * 
     * @return A float.
     */

    public float getRadius() {
        return radius;
    }

    /**
     * Gets the starting angle for the series.
     * 
     * @return A float.
     */

    public float getStartAngle() {
        return startAngle;
    }

    /**
     * Gets the data label value format.
     * 
     * @return A String.
     */

    public String getValueFormat() {
        return valueFormat;
    }

    /**
     * Gets the width for the series.
     * 
     * @return A float.
     */

    public float getWidth() {
        return width;
    }

    /**
     * Gets the x coordinate for the series.
     * 
     * @return A float.
     */

    public float getX() {
        return x;
    }

    /**
     * Gets the x offset.
     * 
     * @return A float.
     */

    public float getXOffset() {
        return xOffset;
    }

    /**
     * Gets the y coordinate for the series.
     * 
     * @return A float.
     */

    public float getY() {
        return y;
    }

    /**
     * Gets the y offset.
     * 
     * @return A float.
     */

    public float getYOffset() {
        return yOffset;
    }

    /**
     * Sets the dimensions of the series area.
     * 
     * @param x
     *            The x coordinate of the series area.
     * @param y
     *            The y coordinate of the series area.
     * @param width
     *            The width of the series area.
     * @param height
     *            The height of the series area.
     */

    public void setArea(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Sets the border color.
     * 
     * @param borderColor
     *            A Color instance.
     */

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets the border width.
     * 
     * @param borderWidth
     *            The border width;
     */

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Sets the data label.
     * 
     * @param dataLabel
     *            A ScalarDataLabel instance.
     */

    public void setDataLabel(ScalarDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }

    /**
     * Sets the position of the data labels.
     * 
     * @param dataLabelPosition
     *            A ScalarDataLabelPosition enum value.
     */

    public void setDataLabelPosition(ScalarDataLabelPosition dataLabelPosition) {
        this.dataLabelPosition = dataLabelPosition;
    }

    /**
     * Sets the label for the series element.
     * 
     * @param label
     *            A SeriesLabel instance.
     */

    public void setLabel(SeriesLabel label) {
        this.label = label;
    }

    /**
     * Sets the data label percentage format.
     * 
     * @param percentageFormat
     *            A String.
     */

    public void setPercentageFormat(String percentageFormat) {
        this.percentageFormat = percentageFormat;
    }

    /**
     * Sets the radius for the pie series.
     * 
     * @param radius
     *            A float.
     */

    public void setRadius(float radius) {
        this.radius = radius;
        radiusSet = true;
    }

    /**
     * Sets the starting angle.
     * 
     * @param startAngle
     *            A float.
     */

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Sets the data label value format.
     * 
     * @param valueFormat
     *            A String.
     */

    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }

    /**
     * Sets the series x offset.
     * 
     * @param xOffset
     *            A float.
     */

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    /**
     * Sets the series y offset.
     * 
     * @param yOffset
     *            A float.
     */

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

}
