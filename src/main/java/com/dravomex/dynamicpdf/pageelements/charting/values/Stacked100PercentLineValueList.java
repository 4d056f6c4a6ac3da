/*
 * Collects the data points of one line series on a 100 percent stacked chart, lays them out as one
 * y value per slot, and draws the series' line segments, markers and data labels. addValue gathers
 * value objects. buildYValues places each value in a slot, taken from its index position, its date
 * slot or its order of insertion. computeSegmentTypes then marks where each run of points begins.
 * The drawing methods find the value object for each slot with findValue, matching on slot and y
 * value. They stack each point using running per-slot totals taken from the shared list of series,
 * so values must be added, built and segmented before anything is drawn.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Owned by a single series element; yValues and segmentTypes are derived from values and must be
 * rebuilt after values change.
 */
public class Stacked100PercentLineValueList
{
	/**
	 * Value objects in insertion order; stays null until the first addValue call creates it.
	 */
	private ArrayList values;
	// Float.MAX_VALUE marks a slot without a value
	private float[] yValues;
	private ArrayList extraValues;
	/**
	 * Owning series; it supplies styling, axes, plot area, data label and value formats for every
	 * drawing method.
	 */
	private Stacked100PercentLineSeriesElement series;
	// 'm' starts a segment, 'l' continues it, 'x' has no point
	private char[] segmentTypes;

	/**
	 * Leaves values and yValues null, so size and getPointCount report 0 until values are added
	 * and built.
	 */
	Stacked100PercentLineValueList(Stacked100PercentLineSeriesElement series)
	{
		this.series = series;
	}

	/**
	 * Grows the slot array to slots + 1 entries, so that index slots becomes valid. New tail slots
	 * stay marked empty, and the old values are copied over the front. For example, length 3
	 * expanded for position 5 gives length 6, with slots 3 to 5 empty until the caller writes slot
	 * 5.
	 */
	private void expandYValues(int slots)
	{
		float[] expandedYValues = new float[slots + 1];
		int i = 0;
		if (StackedLineValue.flag != 0)
		{
			expandedYValues[i++] = Float.MAX_VALUE;
		}
		for (; i < expandedYValues.length; i++)
		{
			expandedYValues[i] = Float.MAX_VALUE;
		}
		System.arraycopy(this.yValues, 0, expandedYValues, 0, this.yValues.length);
		this.yValues = expandedYValues;
	}

	/**
	 * Adds the values at slotIndex of series 0 through seriesIndex inclusive, skipping empty
	 * slots. The result is the cumulative stack height up to and including this series. Example:
	 * values 10, empty and 30 with seriesIndex 2 give 40.
	 */
	float sumSeriesValues(int seriesIndex, int slotIndex, ArrayList allSeries)
	{
		float total = 0.0F;
		int i = 0;
		if (StackedLineValue.flag != 0 || i <= seriesIndex)
		{
			do
			{
				float value = ((Stacked100PercentLineSeriesElement) allSeries.get(i)).getValues().valueAt(slotIndex);
				if (value != Float.MAX_VALUE)
				{
					total += value;
				}
				i++;
			}
			while (i <= seriesIndex);
		}
		return total;
	}

	/**
	 * Walks down from the series just below seriesIndex and stops at the first one with a value at
	 * slotIndex. It returns that value's stacked value, or 0 when no lower series has a point
	 * there or when its value object is not found.
	 */
	float findPreviousValue(ArrayList allSeries, int seriesIndex, int slotIndex)
	{
		int i = seriesIndex - 1;
		if (StackedLineValue.flag != 0 || i >= 0)
		{
			do
			{
				StackedLineSeriesElement series = (StackedLineSeriesElement) allSeries.get(i);
				if (Float.compare(series.getValues().getValueAt(slotIndex), Float.MAX_VALUE) != 0)
				{
					StackedLineValue value = series.getValues().findValue(series.getValues().getValueAt(slotIndex), slotIndex);
					if (value != null)
					{
						return value.getStackedValue();
					}
					return 0.0F;
				}
				i--;
			}
			while (i >= 0);
		}
		return 0.0F;
	}

	/**
	 * Linear search by exact float equality. It returns the first matching slot, so duplicate y
	 * values resolve to the lowest index, and it returns Integer.MAX_VALUE when there is no match.
	 */
	int indexOfYValue(float yValue)
	{
		int i = 0;
		if (StackedLineValue.flag != 0 || i < this.yValues.length)
		{
			do
			{
				if (yValue == this.yValues[i])
				{
					return i;
				}
				i++;
			}
			while (i < this.yValues.length);
		}
		return Integer.MAX_VALUE;
	}

	Stacked100PercentLineSeriesElement getSeries()
	{
		return this.series;
	}

	/**
	 * Matches on both slot and y value, using the date slot for date values, the position for
	 * indexed values and the slot set by buildYValues for the rest. The first match in insertion
	 * order wins, and null is returned when nothing matches.
	 */
	Stacked100PercentLineValue findValue(float y, int slot)
	{
		int i = 0;
		if (StackedLineValue.flag != 0 || i < this.values.size())
		{
			do
			{
				Stacked100PercentLineValue value = (Stacked100PercentLineValue) this.values.get(i);
				if (value instanceof DateTime100PercentStackedLineValue)
				{
					DateTime100PercentStackedLineValue dateTimeValue = (DateTime100PercentStackedLineValue) value;
					if (dateTimeValue.getDateSlot() == slot && dateTimeValue.getValue() == y)
					{
						return value;
					}
				}
				else if (value instanceof Indexed100PercentStackedLineValue)
				{
					Indexed100PercentStackedLineValue indexedValue = (Indexed100PercentStackedLineValue) value;
					if (indexedValue.getPosition() == slot && indexedValue.getValue() == y)
					{
						return value;
					}
				}
				else if (value.getSlot() == slot && value.getValue() == y)
				{
					return value;
				}
				i++;
			}
			while (i < this.values.size());
		}
		return null;
	}

	/**
	 * sumArray must hold the 100 percent total for each slot index, since each percentage is the
	 * value divided by sumArray at that slot.
	 */
	public void drawDataLabels(PageWriter page, float[] sumArray)
	{
		PercentageDataLabel labeler = null;
		if (this.series.getDataLabel() != null)
		{
			labeler = this.series.getDataLabel();
		}
		PlotArea parentPlotArea = this.series.getPlotArea();
		int i = 0;
		// With an empty slot array, the method returns before the do-while can read index 0.
		if (StackedLineValue.flag == 0 && i >= this.yValues.length)
		{
			return;
		}
		do
		{
			if (Float.compare(this.yValues[i], Float.MAX_VALUE) != 0)
			{
				Stacked100PercentLineValue value = findValue(this.yValues[i], i);
				if (value != null)
				{
					float x = value.getPlotX();
					float y = value.getPlotY();
					// A label set on the point overrides the series label for that point only.
					if (value.getDataLabel() != null)
					{
						labeler = value.getDataLabel();
					}
					else
					{
						labeler = this.series.getDataLabel();
					}
					if (labeler != null)
					{
						// When clipping, labels are drawn only if y lies within the plot area's
						// vertical range, with a 0.001 tolerance.
						if (!parentPlotArea.getClipToPlotArea() || (parentPlotArea.getClipToPlotArea()
								&& y + 0.001F >= parentPlotArea.getY()
								&& y + 0.001F <= parentPlotArea.getY() + parentPlotArea.getHeight()))
						{
							labeler.setChart(parentPlotArea.getChart());
							StringBuffer buffer = new StringBuffer();
							buffer.append(labeler.getPrefix());

							DecimalFormat formatter = new DecimalFormat(this.series.getValueFormat());
							if (labeler.getShowValue())
							{
								buffer.append(formatter.format(value.getValue()));
							}
							if (labeler.getShowPosition())
							{
								// A separator is added only when text is already present. A
								// non-empty prefix therefore puts a separator before the first
								// part.
								if (buffer.length() > 0)
								{
									buffer.append(labeler.getSeperator());
									buffer.append(this.series.getXAxis().getAxisLabelList().getLabelText(i));
									if (StackedLineValue.flag != 0)
									{
										buffer.append(this.series.getXAxis().getAxisLabelList().getLabelText(i));
									}
								}
								else
								{
									buffer.append(this.series.getXAxis().getAxisLabelList().getLabelText(i));
								}
							}
							if (labeler.getShowSeries())
							{
								if (buffer.length() > 0)
								{
									buffer.append(labeler.getSeperator());
									buffer.append(this.series.getName());
									if (StackedLineValue.flag != 0)
									{
										buffer.append(this.series.getName());
									}
								}
								else
								{
									buffer.append(this.series.getName());
								}
							}
							if (labeler.getShowPercentage())
							{
								// Example: value 25 and slot total 200. A pattern without '%'
								// gives 25 / 200 * 100 = 12.5. A pattern with '%' receives 0.125,
								// which DecimalFormat shows as 12.5%.
								int index = this.series.getPercentageFormat().indexOf('%');
								formatter.applyPattern(this.series.getPercentageFormat());
								float percentage = 0.0F;
								// a pattern with '%' already scales by 100
								if (index == -1)
								{
									percentage = value.getValue() / sumArray[i] * 100.0F;
									if (StackedLineValue.flag != 0)
									{
										percentage = value.getValue() / sumArray[i];
									}
								}
								else
								{
									percentage = value.getValue() / sumArray[i];
								}
								if (buffer.length() > 0)
								{
									buffer.append(labeler.getSeperator());
									buffer.append(formatter.format(percentage));
									if (StackedLineValue.flag != 0)
									{
										buffer.append(formatter.format(percentage));
									}
								}
								else
								{
									buffer.append(formatter.format(percentage));
								}
							}
							buffer.append(labeler.getSuffix());

							labeler.draw(page, x, y, new String(buffer));
						}
					}
				}
			}
			i++;
		}
		while (i < this.yValues.length);
	}

	/**
	 * Text of the GeneratorException that addValue throws; it is decoded once, when the class
	 * loads.
	 */
	private static String errorMessage = decodeChars(toKeyChars(""));

	/**
	 * Sets the stroke state once, then adds a path segment for each pair of adjacent non-empty
	 * slots whose value objects are found. Each endpoint gets the centerYArray entry for its slot
	 * and the cumulative stack total from sumSeriesValues. The clipped path also needs
	 * segmentTypes, so computeSegmentTypes must already have run.
	 */
	public void drawLines(PageWriter page, float[] centerYArray, int seriesIndex, ArrayList allSeries)
	{
		PlotArea parentPlotArea = this.series.getPlotArea();
		boolean writeS = false;
		if (this.yValues != null && this.yValues.length > 0)
		{
			page.setGraphicsMode();
			page.setLineWidth(this.series.getWidth());
			page.setStrokeColor(this.series.getColor());
			page.setLineStyle(this.series.getLineStyle());
			page.setLineCap(this.series.getLineCap());
			page.setLineJoin(this.series.getLineJoin());

			boolean first = true;
			if (this.yValues != null && this.yValues.length > 0)
			{
				if (parentPlotArea.getClipToPlotArea())
				{
					for (int i = 0; i < this.yValues.length - 1; i++)
					{
						if (Float.compare(this.yValues[i], Float.MAX_VALUE) != 0
								&& Float.compare(this.yValues[i + 1], Float.MAX_VALUE) != 0)
						{
							Stacked100PercentLineValue value = findValue(this.yValues[i], i);
							Stacked100PercentLineValue value2 = findValue(this.yValues[i + 1], i + 1);
							if (value != null && value2 != null)
							{
								float previous1 = sumSeriesValues(seriesIndex, i, allSeries);
								float previous2 = sumSeriesValues(seriesIndex, i + 1, allSeries);
								value.drawClippedLine(page, i, value2, centerYArray[i], centerYArray[i + 1],
										previous1, previous2, first, this.segmentTypes[i], this.segmentTypes[i + 1]);
								// Only the first drawn segment receives first as true; later
								// segments continue the same path.
								first = false;
								writeS = true;
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < this.yValues.length - 1; i++)
					{
						if (Float.compare(this.yValues[i], Float.MAX_VALUE) != 0
								&& Float.compare(this.yValues[i + 1], Float.MAX_VALUE) != 0)
						{
							Stacked100PercentLineValue value = findValue(this.yValues[i], i);
							Stacked100PercentLineValue value2 = findValue(this.yValues[i + 1], i + 1);
							if (value != null && value2 != null)
							{
								float previous1 = sumSeriesValues(seriesIndex, i, allSeries);
								float previous2 = sumSeriesValues(seriesIndex, i + 1, allSeries);
								value.drawLine(page, i, value2, centerYArray[i], centerYArray[i + 1],
										previous1, previous2, first);
								first = false;
								writeS = true;
							}
						}
					}
				}
			}

			// The path is stroked once, only if at least one segment was added and the line style
			// is not none.
			if (writeS)
			{
				if (this.series.getLineStyle() != LineStyle.getNone())
				{
					page.write_S();
				}
			}
			// Markers are drawn after the stroke, so they appear over the line, and they are drawn
			// even when no segment was.
			drawMarkers(parentPlotArea, page);
		}
	}

	/**
	 * Sets the series color as the marker's border color if the marker has none, then draws one
	 * marker per non-empty slot whose value object is found.
	 */
	void drawMarkers(PlotArea parentPlotArea, PageWriter page)
	{
		if (this.series.getMarker() != null)
		{
			if (this.series.getMarker().getBorderColor() == null)
			{
				this.series.getMarker().setBorderColor(this.series.getColor());
			}
			int i = 0;
			if (StackedLineValue.flag != 0 || i < this.yValues.length)
			{
				do
				{
					if (Float.compare(this.yValues[i], Float.MAX_VALUE) != 0)
					{
						Stacked100PercentLineValue value = findValue(this.yValues[i], i);
						if (value != null)
						{
							float x = value.getPlotX();
							float y = value.getPlotY();
							// no stored position: compute it from the axes
							if (x == 0.0F && y == 0.0F)
							{
								float valueVertical = 0.0F;
								float valueHorizontal = 0.0F;

								valueVertical = value.getValue();
								valueHorizontal = indexOfYValue(value.getValue()) * this.series.getXAxis().getUnitLength();

								y = (valueVertical - this.series.getYAxis().getScaleMin())
										* this.series.getYAxis().getUnitLength() / this.series.getYAxis().getScaleInterval()
										+ this.series.getYAxis().getUnitLength() * this.series.getYAxis().getStartOffset();

								y = parentPlotArea.getHeight() + parentPlotArea.getY() - y;

								x = valueHorizontal + (parentPlotArea.getX()
										+ this.series.getXAxis().getUnitLength() * this.series.getXAxis().getStartOffset());
							}
							// Unlike the labels, the marker clip test uses no tolerance.
							if ((parentPlotArea.getClipToPlotArea()
									&& y <= parentPlotArea.getY() + parentPlotArea.getHeight()
									&& y >= parentPlotArea.getY())
									|| !parentPlotArea.getClipToPlotArea())
							{
								this.series.getMarker().draw(page, x, y);
							}
						}
					}
					i++;
				}
				while (i < this.yValues.length);
			}
		}
	}

	/**
	 * Attaches the value to this series before storing it. The first call creates the list; a
	 * value the list already contains, as decided by equals, makes the method throw
	 * GeneratorException.
	 */
	void addValue(Stacked100PercentLineValue value)
	{
		value.setSeries(this.series);
		if (this.values != null)
		{
			if (!this.values.contains(value))
			{
				this.values.add(value);
				if (StackedLineValue.flag == 0)
				{
					return;
				}
			}
			throw new GeneratorException(errorMessage);
		}
		this.values = new ArrayList();
		this.values.add(value);
	}

	/**
	 * Returns Float.MAX_VALUE, the empty marker, when the array is not built or the position is
	 * past its end. This lets sumSeriesValues skip series with fewer slots.
	 */
	float valueAt(int position)
	{
		return (this.yValues != null) && (position < this.yValues.length)
				? this.yValues[position]
				: Float.MAX_VALUE;
	}

	/**
	 * Example: y values 5, empty, 7 and 8 give m, x, m, l. A point starts a segment at slot 0 or
	 * after an empty slot, and it continues one after 'm' or 'l'.
	 */
	public void computeSegmentTypes()
	{
		this.segmentTypes = new char[this.yValues.length];
		int i = 0;
		if (StackedLineValue.flag != 0 || i < this.segmentTypes.length)
		{
			do
			{
				this.segmentTypes[i] = 'x';
				i++;
			}
			while (i < this.segmentTypes.length);
		}
		i = 0;
		if (StackedLineValue.flag != 0 || i < this.segmentTypes.length)
		{
			do
			{
				if (i == 0 && this.yValues[i] != Float.MAX_VALUE)
				{
					this.segmentTypes[i] = 'm';
				}
				else if (this.yValues[i] != Float.MAX_VALUE)
				{
					if (this.segmentTypes[i - 1] == 'm')
					{
						this.segmentTypes[i] = 'l';
					}
					if (this.segmentTypes[i - 1] == 'x')
					{
						this.segmentTypes[i] = 'm';
					}
					if (this.segmentTypes[i - 1] == 'l')
					{
						this.segmentTypes[i] = 'l';
					}
				}
				i++;
			}
			while (i < this.segmentTypes.length);
		}
	}

	/**
	 * Unlike valueAt, this returns 0 for empty or out-of-range slots, so callers can use it
	 * directly in arithmetic.
	 */
	public float yValueOrZero(int position)
	{
		return (this.yValues != null) && (position < this.yValues.length)
				&& (Float.compare(this.yValues[position], Float.MAX_VALUE) != 0)
				? this.yValues[position]
				: 0.0F;
	}

	/**
	 * Starts with one empty slot per value. Indexed values go to their position and date values to
	 * their date slot, and the array grows when either lies past its end. Other values take their
	 * insertion index, which is also stored as their slot for findValue. Example: indexed
	 * positions 0, 1 and 4 give length 5, with slots 2 and 3 empty.
	 */
	public void buildYValues()
	{
		this.yValues = new float[this.values.size()];
		int slot = 0;
		if (StackedLineValue.flag != 0 || slot < this.values.size())
		{
			do
			{
				this.yValues[slot] = Float.MAX_VALUE;
				slot++;
			}
			while (slot < this.values.size());
		}
		for (int i = 0; i < this.values.size(); i++)
		{
			Stacked100PercentLineValue value = (Stacked100PercentLineValue) this.values.get(i);
			if (value instanceof Indexed100PercentStackedLineValue)
			{
				Indexed100PercentStackedLineValue indexedValue = (Indexed100PercentStackedLineValue) value;
				if (indexedValue.getPosition() < this.yValues.length)
				{
					this.yValues[indexedValue.getPosition()] = indexedValue.getValue();
				}
				else
				{
					expandYValues(indexedValue.getPosition());
					this.yValues[indexedValue.getPosition()] = indexedValue.getValue();
				}
			}
			else
			{
				if (value instanceof DateTime100PercentStackedLineValue)
				{
					DateTime100PercentStackedLineValue dateTimeValue = (DateTime100PercentStackedLineValue) value;
					int position = dateTimeValue.getDateSlot();
					if (position < this.yValues.length)
					{
						this.yValues[position] = dateTimeValue.getValue();
					}
					else
					{
						expandYValues(position);
						this.yValues[position] = dateTimeValue.getValue();
					}
				}
				else
				{
					// A later value written to the same slot overwrites an earlier one.
					this.yValues[i] = value.getValue();
					value.setSlot(i);
				}
			}
		}
	}

	ArrayList getValues()
	{
		return this.values;
	}

	int getSlotCount()
	{
		return this.yValues.length;
	}

	/**
	 * Returns 0 before buildYValues has run, whereas getSlotCount requires the array.
	 */
	public int getPointCount()
	{
		return this.yValues != null ? this.yValues.length : 0;
	}

	ArrayList getExtraValues()
	{
		return this.extraValues;
	}

	/**
	 * Position refers to insertion order, not slot; null is returned when out of range or when
	 * nothing has been added.
	 */
	public Stacked100PercentLineValue getValue(int position)
	{
		return (this.values != null) && (position < this.values.size())
				? (Stacked100PercentLineValue) this.values.get(position)
				: null;
	}

	public int size()
	{
		return this.values == null ? 0 : this.values.size();
	}

	/**
	 * XORs each character in place with one of five keys chosen by its index modulo 5, then
	 * returns the interned string.
	 */
	private static String decodeChars(char[] enc)
	{
		int j = enc.length;
		for (int i = 0; i < j; i++)
		{
			char b = enc[i];
			switch (i % 5)
			{
				case 0:
					b = (char) (b ^ 0x15);
					break;
				case 1:
					b = (char) (b ^ 0x6E);
					break;
				case 2:
					b = (char) (b ^ 0x2F);
					break;
				case 3:
					b = (char) (b ^ 0x58);
					break;
				default:
					b = (char) (b ^ 0x2E);
			}
			enc[i] = b;
		}
		String s = new String(enc);
		return s.intern();
	}

	/**
	 * A single-character key is XORed with 0x2E; keys of any other length are returned unchanged.
	 */
	private static char[] toKeyChars(String key)
	{
		char[] b = key.toCharArray();
		if (b.length == 1)
		{
			b[0] = (char) (b[0] ^ 0x2E);
		}
		return b;
	}
}
