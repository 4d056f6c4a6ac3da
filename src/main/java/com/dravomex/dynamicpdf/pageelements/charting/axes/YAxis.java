package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * Represents an y-axis of a chart. Extended by the numeric, indexed,
 * percentage and date-time y-axes.
 */
public abstract class YAxis extends Axis {

	/**
	 * This gap sits between the axis line and the labels. Both getLabelsSize and draw add it to
	 * the label offset, so measuring and drawing agree.
	 */
	private static final float LABEL_GAP = 3;

	private YAxisAnchorType anchorType = YAxisAnchorType.LEFT;
	/**
	 * The list is created without a plot area. Titles get the chart defaults later, when
	 * getTitlesSize measures them.
	 */
	private TitleList titles = new TitleList(null);

	/**
	 * Creates an y-axis.
	 * 
	 * @param interval
	 *            The interval of the labels on the axis, 0 for an automatic
	 *            interval.
	 */
	YAxis(float interval) {
		super();
		// A zero or negative interval leaves the inherited interval untouched.
		if (interval > 0)
			setAxisInterval(interval);
	}

	/**
	 * Gets whether the axis places values on positions (indexed and date-time
	 * axes) rather than on a continuous scale.
	 */
	boolean isPositional() {
		// Positional axes place values by position count, while numeric and percentage axes scale
		// by range. getUnitLength and getPosition branch on this.
		return this instanceof IndexedYAxis || this instanceof DateTimeYAxis;
	}

	/**
	 * Adds the range of the series to the axis.
	 * 
	 * @param series
	 *            The series plotted on the axis.
	 */
	@Override
	public void plotSeries(XYSeries series) {
		// plotSeries, applySeries, expandToSeries and updateRange form a chain that ends in
		// updateRange, which does nothing here. An override takes effect for every call that
		// enters at or above it.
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
		// buildLabels, calculateRange, prepareLabels and processLabels form a chain, so overriding
		// any link changes what prepareAxis runs.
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
		// The defaults come from the chart, so labels keep their own style until the axis sits in
		// a plot area that has a chart.
		if (getPlotArea() != null && getPlotArea().getChart() != null)
			applyLabelDefaults();
	}

	/**
	 * Replaces the generated labels of the axis, keeping the labels it was
	 * given.
	 */
	void applyAutoLabels(YAxisLabelList list) {
		setLabels(list);
	}

	/**
	 * Replaces the generated labels of the axis, keeping the labels it was
	 * given.
	 */
	void replaceLabels(YAxisLabelList list) {
		setLabels(list);
	}

	/**
	 * Replaces the generated labels of the axis, keeping the labels it was
	 * given.
	 */
	void setGeneratedLabels(YAxisLabelList list) {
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
		// This setter takes an int, so a fractional interval can only be set through
		// setAxisInterval.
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
		// Only an axis without labels is reset. The bounds are inverted so the first series value
		// sets both of them. Until then, maximum less minimum is negative and getRange returns 1.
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
		// An interval still unset after the labels are built becomes 1, which keeps the unit
		// lengths finite.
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
		// The labels are measured against the width set on the label list, whatever length is
		// passed in.
		labels.measureLabels(labels.getWidth());
	}

	/**
	 * Gets the width that the labels and titles of the axis take.
	 * 
	 * @return The width.
	 */
	public float measure() {
		return getLabelsSize() + getTitlesSize();
	}

	/**
	 * Gets the width that the labels of the axis take.
	 * 
	 * @return The width.
	 */
	public float getLabelsSize() {
		if (isVisible() && labels != null && labels.isVisible() && labels.size() > 0)
			return LABEL_GAP + getLabelOffset() + labels.getMaxLabelWidth();
		return 0;
	}

	private float getTitlesSize() {
		float size = 0;
		for (int i = 0; i < titles.size(); i++) {
			// Titles take the chart defaults before they are measured. Without a plot area they
			// are measured with their current style.
			if (getPlotArea() != null)
				titles.getTitle(i).applyChartDefaults(getPlotArea().getChart());
			size += titles.getTitle(i).getSize();
		}
		return size;
	}

	/**
	 * Gets the length of the axis.
	 * 
	 * @return The height of the plot area.
	 */
	public float getLength() {
		return getPlotArea() == null ? 0 : getPlotArea().getHeight();
	}

	/**
	 * Gets the range of the axis.
	 * 
	 * @return The maximum less the minimum.
	 */
	public float getRange() {
		float range = maximum - minimum;
		// An empty or inverted range counts as 1, so the divisions in getUnitLength and
		// getPosition never divide by zero.
		return range <= 0 ? 1 : range;
	}

	/**
	 * Gets the number of positions on the axis.
	 * 
	 * @return The number of positions.
	 */
	public int getPositionCount() {
		if (this instanceof DateTimeYAxis)
			return (int) ((maximum - minimum) / (interval <= 0 ? 1 : interval)) + 1;
		// the series of an indexed axis give the number of their positions as its maximum
		return (int) (maximum - minimum);
	}

	/**
	 * Gets the length of one unit of the axis: one position of an indexed or
	 * date-time axis, one interval of a numeric or percentage axis.
	 * 
	 * @return The length of a unit.
	 */
	public float getUnitLength() {
		if (isPositional()) {
			// The positions sit between the two end offsets. For example, 5 positions, offset 0.5
			// and length 200 give 5 - 1 + 1 = 5 units of 40 each. A count of zero or less makes
			// the whole length one unit.
			float units = getPositionCount() - 1 + 2 * getOffset();
			return units <= 0 ? getLength() : getLength() / units;
		}
		// For example, length 200, range 100 and interval 20 give 40 per interval.
		return getLength() * (interval <= 0 ? 1 : interval) / getRange();
	}

	/**
	 * Gets the length of one unit of the axis.
	 */
	public float l() {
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
		// Bars and columns add their spacing here, so every caller of getOffset includes it.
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
	 * Gets the interval of the scale.
	 * 
	 * @return The interval.
	 */
	public float getScaleInterval() {
		return c();
	}

	/**
	 * Gets the lowest value of the scale.
	 */
	public float f() {
		return minimum;
	}

	/**
	 * Gets the lowest value of the scale.
	 * 
	 * @return The minimum.
	 */
	public float getScaleMin() {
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
		// For example, minimum -20 with interval 10 puts zero 2 intervals from the start.
		return minimum < 0 ? -minimum / c() : 0;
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
		return m();
	}

	/**
	 * Gets the lowest value of the scale.
	 * 
	 * @return The minimum.
	 */
	public float getMinValue() {
		return minimum;
	}

	/**
	 * Gets the labels of the axis.
	 */
	public AxisLabelList a() {
		return labels;
	}

	/**
	 * Gets the y-coordinate of a value on the axis.
	 * 
	 * @param value
	 *            A value of a numeric or percentage axis, or a position of an
	 *            indexed or date-time axis.
	 * @return The y-coordinate.
	 */
	public float getPosition(float value) {
		PlotArea plotArea = getPlotArea();
		// Y grows downward, so the bottom edge is Y plus height and larger values get smaller y.
		float bottom = plotArea.getY() + plotArea.getHeight();
		if (isPositional()) {
			float position = value - minimum;
			if (this instanceof DateTimeYAxis)
				position /= c();
			return bottom - (position + getStartOffset()) * getUnitLength();
		}
		// For example, Y 100, height 200, minimum 0, range 100 and value 25 give 300 - 50 = 250.
		return bottom - (value - minimum) * getLength() / getRange();
	}

	/**
	 * Gets the y-coordinate of a slot of the axis, counted from its first
	 * position.
	 * 
	 * @param slot
	 *            The slot.
	 * @return The y-coordinate.
	 */
	public float getSlotPosition(float slot) {
		return getPlotArea().getY() + getLength() - (slot + getOffset()) * getUnitLength();
	}

	/**
	 * Unknown label types give NaN, which getOverhang and draw skip.
	 */
	private float getLabelValue(AxisLabel label) {
		if (label instanceof NumericYAxisLabel)
			return ((NumericYAxisLabel) label).getValue();
		if (label instanceof PercentageYAxisLabel)
			return ((PercentageYAxisLabel) label).getValue();
		if (label instanceof IndexedYAxisLabel)
			return ((IndexedYAxisLabel) label).getValue();
		if (label instanceof DateTimeYAxisLabel)
			return ((DateTimeYAxisLabel) label).getPosition();
		return Float.NaN;
	}

	/**
	 * Gets the anchor of the axis.
	 * 
	 * @return The {@link YAxisAnchorType}.
	 */
	public YAxisAnchorType getAnchorType() {
		return anchorType;
	}

	/**
	 * Sets the anchor of the axis.
	 * 
	 * @param anchorType
	 *            The {@link YAxisAnchorType}.
	 */
	public void setAnchorType(YAxisAnchorType anchorType) {
		this.anchorType = anchorType;
	}

	/**
	 * Gets the position of the titles, which follows the anchor of the axis.
	 * 
	 * @return The {@link YAxisAnchorType}.
	 */
	public YAxisAnchorType getTitlePosition() {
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
	 * Gets the width the labels of the axis take left of the plot area.
	 * 
	 * @return The width.
	 */
	public float getLeftInnerSpace() {
		// Labels count as inner space and titles as outer space. Any anchor other than RIGHT
		// counts as left.
		return anchorType == YAxisAnchorType.RIGHT ? 0 : getLabelsSize();
	}

	/**
	 * Gets the width the titles of the axis take left of the plot area.
	 * 
	 * @return The width.
	 */
	public float getLeftOuterSpace() {
		return anchorType == YAxisAnchorType.RIGHT ? 0 : getTitlesSize();
	}

	/**
	 * Gets the width the labels of the axis take right of the plot area.
	 * 
	 * @return The width.
	 */
	public float getRightInnerSpace() {
		return anchorType == YAxisAnchorType.RIGHT ? getLabelsSize() : 0;
	}

	/**
	 * Gets the width the titles of the axis take right of the plot area.
	 * 
	 * @return The width.
	 */
	public float getRightOuterSpace() {
		return anchorType == YAxisAnchorType.RIGHT ? getTitlesSize() : 0;
	}

	/**
	 * Gets how far the top label reaches above the plot area.
	 * 
	 * @return The height.
	 */
	public float getTopExtent() {
		// The last label is taken as the top one and the first label as the bottom one.
		return labels == null ? 0 : getOverhang(labels.size() - 1);
	}

	/**
	 * Gets how far the bottom label reaches below the plot area.
	 * 
	 * @return The height.
	 */
	public float getBottomExtent() {
		return getOverhang(0);
	}

	private float getOverhang(int index) {
		if (getPlotArea() == null || labels == null || !labels.isVisible() || !isVisible())
			return 0;
		AxisLabel label = labels.getLabel(index);
		if (label == null || Float.isNaN(getLabelValue(label)))
			return 0;
		float y = getPosition(getLabelValue(label));
		float half = label.getTextHeight(0) / 2;
		// A label is centred on its value, half its height above and half below. Only the part
		// past the plot edge counts, and the result is never negative.
		float overhang = index == 0 ? y + half - (getPlotArea().getY() + getLength())
				: getPlotArea().getY() - (y - half);
		return overhang > 0 ? overhang : 0;
	}

	private float getLineX() {
		PlotArea plotArea = getPlotArea();
		return anchorType == YAxisAnchorType.RIGHT ? plotArea.getX() + plotArea.getWidth() : plotArea.getX();
	}

	/**
	 * Draws what the axis shows behind its series; a y-axis has nothing to
	 * draw there.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawBeforeSeries(PageWriter writer) {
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
		float x = getLineX();
		// The line is stroked only with a style other than none and a positive width. The labels
		// are drawn either way.
		if (getLineStyle() != LineStyle.getNone() && getLineWidth() > 0) {
			writer.setGraphicsMode();
			writer.setStrokeColor(getLineColor());
			writer.setLineWidth(getLineWidth());
			writer.setLineStyle(getLineStyle());
			writer.write_m_(x, plotArea.getY());
			writer.write_l_(x, plotArea.getY() + getLength());
			writer.write_S();
		}
		if (labels == null || !labels.isVisible())
			return;
		float gap = LABEL_GAP + getLabelOffset();
		// A 0.01 tolerance keeps labels lying exactly on the top or bottom edge despite float
		// rounding. Labels further out are skipped.
		float top = plotArea.getY() - 0.01f;
		float bottom = plotArea.getY() + getLength() + 0.01f;
		for (int i = 0; i < labels.size(); i++) {
			AxisLabel label = labels.getLabel(i);
			float value = getLabelValue(label);
			if (Float.isNaN(value))
				continue;
			float y = getPosition(value);
			if (y < top || y > bottom)
				continue;
			// Without a fixed width on the list, each label gets its own text width plus 1.
			float width = labels.getWidth() > 0 ? labels.getWidth() : label.getTextWidth() + 1;
			// The height is measured at the label width only when text wraps, and at 0 otherwise.
			float height = label.getTextHeight(labels.getWrapText() ? width : 0);
			// Right-anchored labels start one gap past the line and are left-aligned.
			// Left-anchored labels end one gap before it and are right-aligned.
			if (anchorType == YAxisAnchorType.RIGHT)
				label.draw(writer, x + gap, y - height / 2, width, TextAlign.LEFT);
			else
				label.draw(writer, x - gap - width, y - height / 2, width, TextAlign.RIGHT);
		}
	}

	/**
	 * Draws the titles of the axis.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawAfterSeries(PageWriter writer) {
		if (isVisible() && titles.size() > 0)
			titles.drawYAxisTitles(writer, getPlotArea(), this);
	}
}
