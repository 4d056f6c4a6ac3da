package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * Represents an x-axis of a chart. Extended by the numeric, indexed,
 * percentage and date-time x-axes.
 */
public abstract class XAxis extends Axis {

	/**
	 * Flag read by the axes that alters their loop and return logic.
	 */
	public static boolean controlFlag;

	/**
	 * Flag read by the axes that lets their range rounding fall through.
	 */
	public static boolean fallThrough;

	/**
	 * Gap in points between the axis line and its labels. measure and draw both add it to the
	 * label offset, so the space reserved matches the space used.
	 */
	private static final float LABEL_GAP = 3;

	private XAxisAnchorType anchorType = XAxisAnchorType.BOTTOM;
	private TitleList titles = new TitleList(null);
	private XAxisGridLines majorGridLines;
	private XAxisGridLines minorGridLines;

	/**
	 * Creates an x-axis.
	 * 
	 * @param interval
	 *            The interval of the labels on the axis, 0 for an automatic
	 *            interval.
	 */
	XAxis(float interval) {
		super();
		// Only a positive interval is stored. 0 or less leaves the interval to be computed.
		if (interval > 0)
			setAxisInterval(interval);
	}

	/**
	 * Gets whether the axis places values on positions (indexed and date-time
	 * axes) rather than on a continuous scale.
	 */
	boolean isPositional() {
		// Positional axes place values at whole positions. This changes layout, unit length, grid
		// line count and drawing.
		return this instanceof IndexedXAxis || this instanceof DateTimeXAxis;
	}

	/**
	 * Adds the range of the series to the axis.
	 * 
	 * @param series
	 *            The series plotted on the axis.
	 */
	@Override
	public void plotSeries(XYSeries series) {
		// Every entry point ends in updateRange, so a subclass overrides only that method.
		applySeries(series);
	}

	/**
	 * Adds the range of the series to the axis.
	 * 
	 * @param series
	 *            The series plotted on the axis.
	 */
	public void applySeries(XYSeries series) {
		expandToSeries(series);
	}

	/**
	 * Adds the range of the series to the axis.
	 * 
	 * @param series
	 *            The series plotted on the axis.
	 */
	public void expandToSeries(XYSeries series) {
		updateRange(series);
	}

	/**
	 * Adds the range of the series to the axis.
	 * 
	 * @param series
	 *            The series plotted on the axis.
	 */
	public void updateRange(XYSeries series) {
	}

	/**
	 * Computes the range, the interval and the labels of the axis.
	 */
	public void buildLabels() {
		calculateRange();
	}

	/**
	 * Computes the range, the interval and the labels of the axis.
	 */
	public void calculateRange() {
		prepareLabels();
	}

	/**
	 * Prepares the labels the axis was given.
	 */
	public void prepareLabels() {
		processLabels();
	}

	/**
	 * Applies the default style to the labels the axis was given.
	 */
	void processLabels() {
		// Label defaults are applied only once the axis is in a plot area attached to a chart.
		if (getPlotArea() != null && getPlotArea().getChart() != null)
			applyLabelDefaults();
	}

	/**
	 * Replaces the generated labels of the axis, keeping the labels it was
	 * given.
	 */
	void applyAutoLabels(XAxisLabelList list) {
		setLabels(list);
	}

	/**
	 * Replaces the generated labels of the axis, keeping the labels it was
	 * given.
	 */
	void replaceLabels(XAxisLabelList list) {
		setLabels(list);
	}

	/**
	 * Replaces the generated labels of the axis, keeping the labels it was
	 * given.
	 */
	void setGeneratedLabels(XAxisLabelList list) {
		setLabels(list);
	}

	/**
	 * Sets a rounded interval for the given range.
	 * 
	 * @param range
	 *            The range of the axis.
	 */
	void calculateInterval(float range) {
		setAutoInterval(range);
	}

	/**
	 * Gets the interval of the axis.
	 * 
	 * @return The interval.
	 */
	public float getAxisInterval() {
		return interval;
	}

	/**
	 * Sets the interval of the axis.
	 * 
	 * @param value
	 *            The interval.
	 */
	public void setAxisInterval(float value) {
		super.setInterval(value);
	}

	/**
	 * Gets the interval of the axis.
	 * 
	 * @return The interval.
	 */
	public float getIntervalValue() {
		return interval;
	}

	/**
	 * Sets the interval of the axis.
	 * 
	 * @param value
	 *            The interval.
	 */
	public void setIntervalValue(int value) {
		super.setInterval(value);
	}

	/**
	 * Applies the chart's text defaults to the labels once the axis is in a
	 * plot area.
	 */
	public void prepare() {
		if (getPlotArea() != null && getPlotArea().getChart() != null)
			applyLabelDefaults();
	}

	/**
	 * Resets the range of the axis so that it is computed from its series.
	 */
	public void prepareScale() {
		// Sentinels: the first value from a series then sets both the minimum and the maximum.
		// They are set only when no labels were given.
		if (labels == null || labels.size() == 0) {
			minimum = Float.MAX_VALUE;
			maximum = -Float.MAX_VALUE;
		}
	}

	/**
	 * Computes the range and the labels of the axis and measures them.
	 */
	void prepareAxis() {
		buildLabels();
		// A non-positive interval becomes 1 before layout, so counts and lengths never divide by
		// 0.
		if (interval <= 0)
			interval = 1;
		layout(getLength());
	}

	@Override
	public void layout() {
		layout(getLength());
	}

	/**
	 * Measures the labels of the axis for the given length.
	 * 
	 * @param length
	 *            The length of the axis.
	 */
	public void layout(float length) {
		if (labels == null)
			return;
		float width = labels.getWidth();
		// Wrapping labels without a set width on a positional axis share the length equally: 400
		// points over 8 positions gives 50 points each.
		if (width <= 0 && labels.getWrapText() && isPositional() && getPositionCount() > 0)
			width = length / getPositionCount();
		labels.measureLabels(width);
	}

	/**
	 * Gets the height that the labels and titles of the axis take.
	 * 
	 * @return The height.
	 */
	public float measure() {
		return getLabelsSize() + getTitlesSize();
	}

	/**
	 * Gets the height that the labels of the axis take.
	 * 
	 * @return The height.
	 */
	public float getLabelsSize() {
		// The gap and offset count only when labels are shown; an axis without them takes no label
		// height.
		if (isVisible() && labels != null && labels.isVisible() && labels.size() > 0)
			return LABEL_GAP + getLabelOffset() + labels.getMaxLabelHeight();
		return 0;
	}

	private float getTitlesSize() {
		float size = 0;
		for (int i = 0; i < titles.size(); i++) {
			// Titles take the chart's defaults before being measured whenever the axis is in a
			// plot area.
			if (getPlotArea() != null)
				titles.getTitle(i).applyChartDefaults(getPlotArea().getChart());
			size += titles.getTitle(i).getSize();
		}
		return size;
	}

	/**
	 * Gets the length of the axis.
	 * 
	 * @return The width of the plot area.
	 */
	public float getLength() {
		return getPlotArea() == null ? 0 : getPlotArea().getWidth();
	}

	/**
	 * Gets the range of the axis.
	 * 
	 * @return The maximum less the minimum.
	 */
	public float getRange() {
		float range = maximum - minimum;
		// A range of 1 replaces a flat or inverted one, as left by the prepareScale sentinels, so
		// divisions by the range stay finite.
		return range <= 0 ? 1 : range;
	}

	/**
	 * Gets where the value 0 lies on the axis, as a part of its length.
	 * 
	 * @return A value from 0 to 1.
	 */
	public float getOriginRatio() {
		// Clamped to 0 to 1. A scale from -20 to 80 gives 0.2, and a scale wholly above 0 gives 0.
		float ratio = -minimum / getRange();
		if (ratio < 0)
			return 0;
		if (ratio > 1)
			return 1;
		return ratio;
	}

	/**
	 * Gets the number of positions on the axis.
	 * 
	 * @return The number of positions.
	 */
	public int getPositionCount() {
		// Date-time axes count one position per interval, both ends included: 30 to 36 with
		// interval 2 gives 4.
		if (this instanceof DateTimeXAxis)
			return (int) ((maximum - minimum) / (interval <= 0 ? 1 : interval)) + 1;
		// the series of an indexed axis give the number of their positions as its maximum
		return (int) (maximum - minimum);
	}

	/**
	 * Gets the number of positions on the axis.
	 */
	public int p() {
		return getPositionCount();
	}

	/**
	 * Gets the length of one unit of the axis: one position of an indexed or
	 * date-time axis, one interval of a numeric or percentage axis.
	 * 
	 * @return The length of a unit.
	 */
	public float getUnitLength() {
		if (isPositional()) {
			// n positions span n - 1 gaps plus the offset at each end. With 5 positions, an offset
			// of 0.5 and a length of 400, that is 5 units of 80. With no units, the whole length
			// is used.
			float units = getPositionCount() - 1 + 2 * getOffset();
			return units <= 0 ? getLength() : getLength() / units;
		}
		// Length of one interval: a length of 300, a range of 100 and an interval of 20 give 60.
		return getLength() * (interval <= 0 ? 1 : interval) / getRange();
	}

	/**
	 * Gets the length of one unit of the axis.
	 */
	public float l() {
		return getUnitLength();
	}

	/**
	 * Gets the length of one interval of the axis.
	 * 
	 * @return The length of an interval.
	 */
	public float getIntervalWidth() {
		// An indexed interval spans several positions; on other axes, one unit is already one
		// interval.
		if (this instanceof IndexedXAxis)
			return getUnitLength() * (interval <= 0 ? 1 : interval);
		return getUnitLength();
	}

	/**
	 * Gets the offset of the first position from the start of the axis, in
	 * units.
	 * 
	 * @return The offset.
	 */
	public float getStartOffset() {
		return getOffset();
	}

	/**
	 * Gets the offset of the first position from the start of the axis, in
	 * units: the offset set on the axis and the spacing that bars and columns
	 * leave at its ends.
	 * 
	 * @return The offset.
	 */
	@Override
	public float getOffset() {
		// Adds getSpacing to the offset set on the axis.
		return super.getOffset() + getSpacing();
	}

	/**
	 * Gets the offset of the first position from the start of the axis, in
	 * units.
	 */
	public float b() {
		return getStartOffset();
	}

	/**
	 * Gets the interval of the scale.
	 */
	public float c() {
		return interval <= 0 ? 1 : interval;
	}

	/**
	 * Gets the lowest value of the scale.
	 */
	public float f() {
		return minimum;
	}

	/**
	 * Gets the highest value of the scale.
	 */
	public float g() {
		return maximum;
	}

	/**
	 * Gets the distance from the start of the axis to the value 0, in
	 * intervals; 0 when the scale starts above 0.
	 */
	public float m() {
		// A scale from -30 to 70 with interval 10 gives 3. A minimum of 0 or more gives 0.
		return minimum < 0 ? -minimum / c() : 0;
	}

	/**
	 * Gets the distance from the start of the axis to the value 0, in
	 * intervals.
	 */
	public float n() {
		return m();
	}

	/**
	 * Gets the length of one unit of the axis.
	 * 
	 * @return The length of a unit.
	 */
	@Override
	public float getStepLength() {
		return getUnitLength();
	}

	/**
	 * Gets the length of one unit of the axis.
	 * 
	 * @return The length of a unit.
	 */
	public float getScale() {
		return getUnitLength();
	}

	/**
	 * Gets the distance from the start of the axis to the value 0, in units.
	 * 
	 * @return The distance.
	 */
	@Override
	public float getZeroPosition() {
		// The same value as m().
		return m();
	}

	/**
	 * Gets the number of positions on the axis.
	 * 
	 * @return The number of positions.
	 */
	public int getPointCount() {
		return getPositionCount();
	}

	/**
	 * Gets the label at the given index.
	 * 
	 * @param index
	 *            The index.
	 * @return The {@link AxisLabel}, or <code>null</code>.
	 */
	public AxisLabel getLabel(int index) {
		return labels == null ? null : labels.getLabel(index);
	}

	/**
	 * Gets the labels of the axis.
	 */
	public AxisLabelList a() {
		return labels;
	}

	/**
	 * Gets the labels of the axis.
	 * 
	 * @return The {@link AxisLabelList}.
	 */
	public AxisLabelList getAxisLabelList() {
		return labels;
	}

	/**
	 * Gets the x-coordinate of a value on the axis.
	 * 
	 * @param value
	 *            A value of a numeric or percentage axis, or a position of an
	 *            indexed or date-time axis.
	 * @return The x-coordinate.
	 */
	public float getPosition(float value) {
		PlotArea plotArea = getPlotArea();
		if (isPositional()) {
			// Date-time values are scale units. Dividing by the interval gives the position index:
			// with minimum 30 and interval 2, the value 34 is position 2.
			float position = value - minimum;
			if (this instanceof DateTimeXAxis)
				position /= c();
			return plotArea.getX() + (position + getStartOffset()) * getUnitLength();
		}
		// Linear map of the value onto the plot area's width.
		return plotArea.getX() + (value - minimum) * getLength() / getRange();
	}

	/**
	 * Gets the x-coordinate of a slot of the axis, counted from its first
	 * position.
	 * 
	 * @param slot
	 *            The slot.
	 * @return The x-coordinate.
	 */
	public float getSlotPosition(float slot) {
		return getPlotArea().getX() + (slot + getOffset()) * getUnitLength();
	}

	/**
	 * NaN marks a label type the axis cannot place; draw and getOverhang skip such labels.
	 */
	private float getLabelValue(AxisLabel label) {
		if (label instanceof NumericXAxisLabel)
			return ((NumericXAxisLabel) label).getValue();
		if (label instanceof PercentageXAxisLabel)
			return ((PercentageXAxisLabel) label).getValue();
		if (label instanceof IndexedXAxisLabel)
			return ((IndexedXAxisLabel) label).getValue();
		// Date-time labels are placed by their position, not by their date.
		if (label instanceof DateTimeXAxisLabel)
			return ((DateTimeXAxisLabel) label).getPosition();
		return Float.NaN;
	}

	/**
	 * Gets the anchor of the axis.
	 * 
	 * @return The {@link XAxisAnchorType}.
	 */
	public XAxisAnchorType getAnchorType() {
		return anchorType;
	}

	/**
	 * Sets the anchor of the axis.
	 * 
	 * @param anchorType
	 *            The {@link XAxisAnchorType}.
	 */
	public void setAnchorType(XAxisAnchorType anchorType) {
		this.anchorType = anchorType;
	}

	/**
	 * Gets the position of the titles, which follows the anchor of the axis.
	 * 
	 * @return The {@link XAxisAnchorType}.
	 */
	public XAxisAnchorType getTitlePosition() {
		return anchorType;
	}

	/**
	 * Gets the titles of the axis.
	 * 
	 * @return The {@link TitleList}.
	 */
	public TitleList getTitles() {
		return titles;
	}

	/**
	 * Gets the major grid lines of the axis.
	 * 
	 * @return The {@link XAxisGridLines}, or <code>null</code>.
	 */
	public XAxisGridLines getMajorGridLines() {
		return majorGridLines;
	}

	/**
	 * Sets the major grid lines of the axis.
	 * 
	 * @param majorGridLines
	 *            The {@link XAxisGridLines}.
	 */
	public void setMajorGridLines(XAxisGridLines majorGridLines) {
		this.majorGridLines = majorGridLines;
	}

	/**
	 * Gets the minor grid lines of the axis.
	 * 
	 * @return The {@link XAxisGridLines}, or <code>null</code>.
	 */
	public XAxisGridLines getMinorGridLines() {
		return minorGridLines;
	}

	/**
	 * Sets the minor grid lines of the axis.
	 * 
	 * @param minorGridLines
	 *            The {@link XAxisGridLines}.
	 */
	public void setMinorGridLines(XAxisGridLines minorGridLines) {
		this.minorGridLines = minorGridLines;
	}

	/**
	 * Gets the space the axis takes above the plot area.
	 * 
	 * @return The height.
	 */
	public float getTopSpace() {
		return anchorType == XAxisAnchorType.TOP ? measure() : 0;
	}

	/**
	 * Gets the space the axis takes below the plot area.
	 * 
	 * @return The height.
	 */
	public float getBottomSpace() {
		// Any anchor other than TOP counts as bottom.
		return anchorType == XAxisAnchorType.TOP ? 0 : measure();
	}

	/**
	 * Gets how far the first label reaches beyond the start of the axis.
	 * 
	 * @return The width.
	 */
	public float getLeftSpace() {
		return getOverhang(0);
	}

	/**
	 * Gets how far the last label reaches beyond the end of the axis.
	 * 
	 * @return The width.
	 */
	public float getRightSpace() {
		return labels == null ? 0 : getOverhang(labels.size() - 1);
	}

	private float getOverhang(int index) {
		if (getPlotArea() == null || labels == null || !labels.isVisible() || !isVisible())
			return 0;
		AxisLabel label = labels.getLabel(index);
		if (label == null || Float.isNaN(getLabelValue(label)))
			return 0;
		float x = getPosition(getLabelValue(label));
		float half = label.getTextWidth() / 2;
		// Only the first label can reach past the left edge and only the last past the right. A
		// 40-point label centered on the left edge overhangs by 20. Negative overhang counts as 0.
		float overhang = index == 0 ? getPlotArea().getX() - (x - half)
				: x + half - (getPlotArea().getX() + getLength());
		return overhang > 0 ? overhang : 0;
	}

	private float getLineY() {
		PlotArea plotArea = getPlotArea();
		return anchorType == XAxisAnchorType.TOP ? plotArea.getY() : plotArea.getY() + plotArea.getHeight();
	}

	/**
	 * Draws the grid lines of the axis.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawBeforeSeries(PageWriter writer) {
		// Date-time axes get a line per position. Other axes get length over interval width plus
		// 1: 300 / 60 + 1 = 6. Minor lines are drawn first, so major lines paint over them.
		int count = isPositional() && !(this instanceof IndexedXAxis) ? getPositionCount()
				: Math.round(getLength() / getIntervalWidth()) + 1;
		if (minorGridLines != null)
			minorGridLines.drawGridLines(writer, getPlotArea(), this, count, GridLineType.MINOR);
		if (majorGridLines != null)
			majorGridLines.drawGridLines(writer, getPlotArea(), this, count, GridLineType.MAJOR);
	}

	/**
	 * Draws the line and the labels of the axis.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void draw(PageWriter writer) {
		if (!isVisible())
			return;
		PlotArea plotArea = getPlotArea();
		float y = getLineY();
		// The line is drawn only with a visible style and a positive width; the labels are drawn
		// either way.
		if (getLineStyle() != LineStyle.getNone() && getLineWidth() > 0) {
			writer.setGraphicsMode();
			writer.setStrokeColor(getLineColor());
			writer.setLineWidth(getLineWidth());
			writer.setLineStyle(getLineStyle());
			writer.write_m_(plotArea.getX(), y);
			writer.write_l_(plotArea.getX() + getLength(), y);
			writer.write_S();
		}
		if (labels == null || !labels.isVisible())
			return;
		float gap = LABEL_GAP + getLabelOffset();
		// The 0.01-point slack keeps labels exactly at the ends from being dropped by float
		// rounding.
		float left = plotArea.getX() - 0.01f;
		float right = plotArea.getX() + getLength() + 0.01f;
		for (int i = 0; i < labels.size(); i++) {
			AxisLabel label = labels.getLabel(i);
			float value = getLabelValue(label);
			if (Float.isNaN(value))
				continue;
			float x = getPosition(value);
			if (x < left || x > right)
				continue;
			// A set label width is used as is; otherwise the text width plus 1 point. The label is
			// centered on x.
			float width = labels.getWidth() > 0 ? labels.getWidth() : label.getTextWidth() + 1;
			// On a TOP axis the label sits above the line by the gap plus its height; otherwise it
			// starts below the line by the gap.
			float top = anchorType == XAxisAnchorType.TOP ? y - gap - label.getTextHeight(0) : y + gap;
			label.draw(writer, x - width / 2, top, width, TextAlign.CENTER);
		}
	}

	/**
	 * Draws the titles of the axis.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawAfterSeries(PageWriter writer) {
		// Titles are drawn only for a visible axis that has any.
		if (isVisible() && titles.size() > 0)
			titles.drawXAxisTitles(writer, getPlotArea(), this);
	}
}
