package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Represents an X axis that uses dates as values.
 */
public class DateTimeXAxis extends XAxis {

	/**
	 * UNDEFINED makes calculateRange detect the type from the range; a type that has been set is
	 * kept.
	 */
	private DateTimeType dateTimeType = DateTimeType.UNDEFINED;
	/**
	 * minDate and maxDate hold only what setMin and setMax were given. The bounds in use are
	 * minimumDate and maximumDate.
	 */
	private Calendar minDate;
	private Calendar maxDate;
	private DateTimeIntervalHelper intervalHelper;

	/**
	 * Creates an instance of a {@link DateTimeXAxis} object.
	 */
	public DateTimeXAxis() {
		this(0F);
	}

	/**
	 * Creates an instance of a {@link DateTimeXAxis} object.
	 * 
	 * @param interval
	 *            A {@link Float} representing the label interval of the chart
	 *            axis.
	 */
	public DateTimeXAxis(float interval) {
		super(interval);
		// resolveDateBounds and assignLabelPositions cast every label to DateTimeXAxisLabel, so
		// the list must hold date-time labels.
		this.labels = new DateTimeXAxisLabelList();
		intervalHelper = DateTimeIntervalHelper.getInstance();
	}

	/**
	 * Needs minimumDate, maximumDate and dateTimeType set. The scale starts at the field value of
	 * the earliest date. When the dates fall in different periods, it ends at that value plus the
	 * distance in units. For DAY from Jan 30 to Feb 3, that gives 30 to 34.
	 */
	private void computeScale() {
		int minValue = 0;
		int maxValue = 0;
		if (dateTimeType == DateTimeType.YEAR) {
			maxValue = maximumDate.get(Calendar.YEAR);
			minValue = minimumDate.get(Calendar.YEAR);
		}
		if (dateTimeType == DateTimeType.MONTH) {
			maxValue = maximumDate.get(Calendar.MONTH);
			minValue = minimumDate.get(Calendar.MONTH);
			if (maximumDate.get(Calendar.YEAR) > minimumDate
					.get(Calendar.YEAR)) {
				maxValue = minValue
						+ (int) intervalHelper.getDifference(maximumDate,
								minimumDate, dateTimeType);
			}
		}
		if (dateTimeType == DateTimeType.DAY) {
			maxValue = maximumDate.get(Calendar.DAY_OF_MONTH);
			minValue = minimumDate.get(Calendar.DAY_OF_MONTH);
			if (maximumDate.get(Calendar.MONTH) > minimumDate.get(Calendar.MONTH)
					|| maximumDate.get(Calendar.YEAR) > minimumDate.get(Calendar.YEAR)) {
				maxValue = minValue
						+ (int) intervalHelper.getDifference(maximumDate,
								minimumDate, dateTimeType);
			}
		}
		if (dateTimeType == DateTimeType.HOUR) {
			maxValue = maximumDate.get(Calendar.HOUR_OF_DAY);
			minValue = minimumDate.get(Calendar.HOUR_OF_DAY);
			if (maximumDate.get(Calendar.DAY_OF_MONTH) > minimumDate
					.get(Calendar.DAY_OF_MONTH)) {
				maxValue = minValue
						+ (int) intervalHelper.getDifference(maximumDate,
								minimumDate, dateTimeType);
			}
		}
		if (dateTimeType == DateTimeType.MINUTE) {
			maxValue = maximumDate.get(Calendar.MINUTE);
			minValue = minimumDate.get(Calendar.MINUTE);
			if (maximumDate.get(Calendar.HOUR) > minimumDate.get(Calendar.HOUR)) {
				maxValue = minValue
						+ (int) intervalHelper.getDifference(maximumDate,
								minimumDate, dateTimeType);
			}
		}
		if (dateTimeType == DateTimeType.SECOND) {
			maxValue = maximumDate.get(Calendar.SECOND);
			minValue = minimumDate.get(Calendar.SECOND);
			if (maximumDate.get(Calendar.MINUTE) > minimumDate
					.get(Calendar.MINUTE)) {
				maxValue = minValue
						+ (int) intervalHelper.getDifference(maximumDate,
								minimumDate, dateTimeType);
			}
		}
		// Ranges over 10 units get a rounded interval; shorter ones label every unit.
		if (this.interval == 0) {
			if (maxValue - minValue > 10) {
				calculateInterval(maxValue - minValue);
			} else {
				this.interval = 1;
			}
		}
		// With automatic labels, the maximum set here is replaced after the labels are generated.
		this.maximum = maxValue;
		this.minimum = minValue;
		if (labels.isVisible()) {
			this.assignLabelPositions();
			if (labels.getAutoLabels()) {
				DateTimeXAxisLabelList labelList = new DateTimeXAxisLabelList();
				// Cloned so stepping through the dates leaves minimumDate unchanged.
				Calendar iterDate = (Calendar) minimumDate.clone();
				// Runs at least once, so the earliest date always gets a label. Positions count in
				// scale units from the minimum: with interval 2 from 30, labels sit at 30, 32 and
				// 34.
				do {
					DateTimeXAxisLabel newLabel = null;
					if (getLabelFormat() != null) {
						newLabel = new DateTimeXAxisLabel((new SimpleDateFormat(
								labelListFormat))
								.format(iterDate.getTime()),
								(Calendar) iterDate.clone());
					} else {
						newLabel = new DateTimeXAxisLabel(
								String.valueOf(minValue),
								(Calendar) iterDate.clone());
					}

					if (dateTimeType == DateTimeType.YEAR) {
						iterDate.add(Calendar.YEAR, (int) interval);
					}

					if (dateTimeType == DateTimeType.MONTH) {
						iterDate.add(Calendar.MONTH, (int) interval);
					}
					if (dateTimeType == DateTimeType.DAY) {
						iterDate.add(Calendar.DAY_OF_MONTH, (int) interval);
					}
					if (dateTimeType == DateTimeType.HOUR) {
						// Adding to HOUR advances by hours, the same as HOUR_OF_DAY would.
						iterDate.add(Calendar.HOUR, (int) interval);
					}
					if (dateTimeType == DateTimeType.MINUTE) {
						iterDate.add(Calendar.MINUTE, (int) interval);
					}
					if (dateTimeType == DateTimeType.SECOND) {
						iterDate.add(Calendar.SECOND, (int) interval);
					}
					labelList.add(newLabel);
					newLabel.setPosition(minValue);
					minValue += (int) interval;
				} while (iterDate.getTimeInMillis() <= maximumDate
						.getTimeInMillis());
	
				// After the loop, minValue is one interval past the last label, so the maximum
				// lands on the last label. Jan 30 to Feb 3 with interval 3 gives labels at 30 and
				// 33, so the scale ends at 33 rather than 34.
				this.maximum = minValue - interval;
	
				replaceLabels(labelList);
			} else {
				prepareLabels();
			}
		}

	}
	
	/**
	 * Only when minDate and maxDate are the same reference, both null included, do the given
	 * labels widen the bounds. Otherwise each override that is set replaces its bound.
	 */
	private void resolveDateBounds(){
		if(minDate != maxDate){
			if (minDate != null) minimumDate = minDate;
			if (maxDate != null) maximumDate = maxDate;
		}
		else{
			// A missing bound takes the first label's date, and later labels only widen it.
			for (int i = 0; i < labels.size(); i++) {
				DateTimeXAxisLabel label = (DateTimeXAxisLabel) labels.getLabel(i);
				if (minimumDate == null) {
					minimumDate = label.getValue();
				}
				if (maximumDate == null) {
					maximumDate = label.getValue();
				}
				if (label.getValue().before(minimumDate)) {
					minimumDate = label.getValue();
				}
				if (label.getValue().after(maximumDate)) {
					maximumDate = label.getValue();
				}
			}
		}
	}

	/**
	 * Labels with a fixed position keep it. The others sit at their distance in units from
	 * minimumDate.
	 */
	private void assignLabelPositions() {
		for (int i = 0; i < labels.size(); i++) {
			DateTimeXAxisLabel xl = (DateTimeXAxisLabel) labels.getLabel(i);
			if (!xl.hasFixedPosition()) {
				xl.setPosition((int) intervalHelper.getDifference(xl.getValue(),
						minimumDate, dateTimeType));
			}
		}
	}
	// the messages are blank in this copy, as in the mirrored DateTimeYAxis
	private static String[] errorMessages = new String[] { "", "", "" };

	/**
	 * Returns the helper used to compute date intervals for this axis.
	 * 
	 * @return A {@link DateTimeIntervalHelper} used by this axis.
	 */
	public DateTimeIntervalHelper getIntervalHelper() {
		return intervalHelper;
	}

	@Override
	public void layout(float value) {
		super.layout(value);
	}

	/**
	 * @internal
	 */
	@Override
	public void updateRange(XYSeries series) {
		if (series instanceof StackedSeries) {
			((StackedSeries) series).attachMinAxes();
			((StackedSeries) series).attachMaxAxes();
		}
		if (minimumDate == null) {
			minimumDate = series.getMaxDate();
		}
		if (series.getMaxDate() != null
				&& series.getMaxDate().before(minimumDate)) {
			minimumDate = series.getMaxDate();
		}

		if (maximumDate == null) {
			maximumDate = series.getMinDate();
		}
		if (series.getMinDate() != null
				&& series.getMinDate().after(maximumDate)) {
			maximumDate = series.getMinDate();
		}
	}

	@Override
	public float measure() {
		return super.measure();
	}

	/**
	 * Returns a {@link Calendar} representing the latest date contained
	 * within this axis.
	 * 
	 * @return A {@link Calendar} representing the latest date contained
	 *         within this axis.
	 */
	public Calendar calculateMaxDate() {
		if (this.getPlotArea() != null)
			return this.getPlotArea().getSeries().getMaxDate(this);
		else
			return null;
	}

	/**
	 * Returns a {@link Calendar} representing the earliest date contained
	 * within this axis.
	 * 
	 * @return A {@link Calendar} representing the earliest date contained
	 *         within this axis.
	 */
	public Calendar calculateMinDate() {
		if (this.getPlotArea() != null)
			return this.getPlotArea().getSeries().getMinDate(this);
		else
			return null;
	}

	@Override
	public void calculateRange() {
		// With no bounds from series or overrides, the axis spans the four days up to now, so an
		// empty chart still gets a range.
		if (maximumDate == null && minimumDate == null) {
			maximumDate = Calendar.getInstance();
			Calendar earliest = Calendar.getInstance();
			earliest.add(Calendar.DAY_OF_MONTH, -4);
			minimumDate = earliest;
		}
		// Runs after the default range, so setMin and setMax replace it.
		resolveDateBounds();
		// Still without both dates, the axis keeps its numeric range and only settles the
		// interval.
		if (minimumDate == null || maximumDate == null) {
			if (this.interval == 0) {
				if (maximum - minimum > 10) {
					calculateInterval(maximum - minimum);
				} else {
					this.interval = 1;
				}
			}
		} else {
			// Reversed or equal bounds stop generation with a GeneratorException.
			if (maximumDate.before(minimumDate)) {
				throw new GeneratorException(errorMessages[1]);
			} else if (maximumDate.equals(minimumDate)) {
				throw new GeneratorException(errorMessages[0]);
			} else {
				// Detection runs only while the type is UNDEFINED; a type set by the caller is
				// kept.
				if (dateTimeType == DateTimeType.UNDEFINED) {
					dateTimeType = intervalHelper.detectDateTimeType(
							maximumDate, minimumDate);
				}
				if (dateTimeType != DateTimeType.UNDEFINED) {
					computeScale();
				} else {
					throw new GeneratorException(errorMessages[2]);
				}
			}
		}
	}

	/**
	 * Gets a {@link DateTimeType} representing the interval of
	 * labels on the axis.
	 * 
	 * @return A {@link DateTimeType} representing the interval of labels on
	 *         the axis.
	 */
	public DateTimeType getDateTimeType() {
		return dateTimeType;
	}

	/**
	 * Gets the interval for this axis.
	 * 
	 * @return An {@link Integer} the interval of this axis.
	 */
	public float getInterval() {
		// Rounds to whole units.
		return Math.round(super.getIntervalValue());
	}

	/**
	 * Gets the list of labels for this axis.
	 * 
	 * @return A {@link DateTimeXAxisLabelList} the list of labels for this
	 *         axis.
	 */
	public DateTimeXAxisLabelList getLabels() {
		return (DateTimeXAxisLabelList) this.labels;
	}

	/**
	 * Returns a {@link Calendar} representing the maximum date set for the axis.
	 * 
	 * @return A {@link Calendar} representing the maximum date set for the axis.
	 */
	public Calendar getMax() {
		// The override from setMax, or null. It is not the computed range.
		return maxDate;
	}

	/**
	 * Returns a {@link Calendar} representing the minimum date set for the
	 * axis.
	 * 
	 * @return A {@link Calendar} representing the minimum date set for the
	 *         axis.
	 */
	public Calendar getMin() {
		return minDate;
	}

	/**
	 * Sets a {@link DateTimeType} representing the interval of
	 * labels on the axis.
	 * 
	 * @param type
	 *            A {@link DateTimeType} representing the interval of labels
	 *            on the axis.
	 */
	public void setDateTimeType(DateTimeType type) {
		this.dateTimeType = type;
	}

	/**
	 * Sets the interval for labels on the axis.
	 * 
	 * @param interval
	 *            An {@link Integer} representing the interval for labels on
	 *            the axis.
	 */
	public void setInterval(int interval) {
		super.setIntervalValue(interval);
	}

	/**
	 * Sets a {@link Calendar} representing the latest date on the axis.
	 * NOTE: The maximum overrides the maximum calculated from series and other axes.
	 * 
	 * @param maximum
	 *            A {@link Calendar} representing the latest date on the axis.
	 */
	public void setMax(Calendar maximum) {
		// The Calendar is stored as given, so later changes to it move the axis bound.
		this.maxDate = maximum;
	}

	/**
	 * Sets a {@link Calendar} representing the earliest date on the axis.
	 * NOTE: The minimum overrides the minimum calculated from series and other axes.
	 * 
	 * @param minimum
	 *            A {@link Calendar} representing the earliest date on the
	 *            axis.
	 */
	public void setMin(Calendar minimum) {
		this.minDate = minimum;
	}
}
