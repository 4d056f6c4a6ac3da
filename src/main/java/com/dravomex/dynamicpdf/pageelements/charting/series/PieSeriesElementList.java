/*
 * Keeps the slices of one pie series in list order, adds up their absolute values and gives
 * unnamed slices a generated name from a counter. It also colors the slices, places their labels
 * and draws them. Every geometry pass starts at the series start angle plus 270. Each slice gets
 * the angle returned by the slice before it, so list order decides where each slice sits. Label
 * fitting works on the series itself: it shrinks the radius, shifts the vertical centre offset and
 * moves label Y positions. topOverflow and bottomOverflow keep the overflow from one layoutLabels
 * pass for the next.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

import java.util.ArrayList;

public class PieSeriesElementList
{
	/**
	 * Built once when the class loads: index 0 is the message thrown on a duplicate add, and index
	 * 1 is the prefix for generated element names.
	 */
	private static String[] strings = { decode(prepareChars("")), decode(prepareChars("")) };
	/**
	 * Distance the highest label reaches above the plot area after the last layoutLabels pass; 0
	 * means it fits.
	 */
	private float topOverflow;
	/**
	 * Sum of the absolute element values. It only grows, because no removal exists here.
	 */
	private float totalValue = 0.0F;
	private float bottomOverflow;
	private PieSeries series;
	private ArrayList elements;
	/**
	 * Suffix for the next generated name. It starts at 1 and goes up by one for each generated
	 * name, including names made by add(float) and add(float[]).
	 */
	private int nameCounter = 1;

	PieSeriesElementList(PieSeries series)
	{
		this.series = series;
		this.elements = new ArrayList();
	}

	/**
	 * True when a corner of first lies strictly inside second, or when an X edge of first lies
	 * strictly inside second and both have the same Y span. Because the tests are strict, edges
	 * that only touch do not count. Example: first at x 0..20, y 0..10 and second at x 15..40, y
	 * 5..15 give a bottom-right corner (20,10) inside second, so the result is true.
	 */
	private boolean overlaps(PieSeriesElement first, PieSeriesElement second)
	{
		float firstStartX = first.getLabelX();
		float firstEndX = first.getLabelX() + first.getLabelWidth();
		float firstStartY = first.getLabelY();
		float firstEndY = first.getLabelY() + first.getLabelHeight();
		float secondStartX = second.getLabelX();
		float secondEndX = second.getLabelX() + second.getLabelWidth();
		float secondStartY = second.getLabelY();
		float secondEndY = second.getLabelY() + second.getLabelHeight();
		return ((firstStartX > secondStartX) && (firstStartX < secondEndX) && (firstEndY > secondStartY) && (firstEndY < secondEndY)) || ((firstEndX > secondStartX) && (firstEndX < secondEndX) && (firstEndY > secondStartY) && (firstEndY < secondEndY)) || ((firstEndX > secondStartX) && (firstEndX < secondEndX) && (firstStartY > secondStartY) && (firstStartY < secondEndY)) || ((firstStartX > secondStartX) && (firstStartX < secondEndX) && (firstStartY > secondStartY) && (firstStartY < secondEndY)) || ((firstStartX > secondStartX) && (firstStartX < secondEndX) && (Float.compare(firstStartY, secondStartY) == 0) && (Float.compare(firstEndY, secondEndY) == 0)) || ((firstEndX > secondStartX) && (firstEndX < secondEndX) && (Float.compare(firstStartY, secondStartY) == 0) && (Float.compare(firstEndY, secondEndY) == 0));
	}

	float getTotalValue()
	{
		return this.totalValue;
	}

	void positionElements(float leftPoint, float rightPoint)
	{
		// Each layoutLabelAnchor call returns the start angle of the next slice, so all slices are
		// laid out in one sweep.
		float startAngle = this.series.getStartAngle() + 270.0F;
		for (int i = 0; i < this.elements.size(); i++)
			startAngle = ((PieSeriesElement)this.elements.get(i)).layoutLabelAnchor(startAngle, leftPoint, rightPoint);
	}

	void drawElements(PageWriter writer)
	{
		float startAngle = this.series.getStartAngle() + 270.0F;
		for (int i = 0; i < this.elements.size(); i++)
		{
			startAngle = ((PieSeriesElement)this.elements.get(i)).drawSlice(writer, startAngle);
		}
	}

	/**
	 * On a fresh list the first call names the element strings[1] followed by 1, and the counter
	 * moves to 2.
	 */
	public PieSeriesElement add(float value)
	{
		PieSeriesElement element = new PieSeriesElement(value, strings[1] + this.nameCounter++);
		add(element);
		return element;
	}

	public PieSeriesElement add(float value, String name)
	{
		PieSeriesElement element = new PieSeriesElement(value, name);
		add(element);
		return element;
	}

	public void add(PieSeriesElement element)
	{
		// contains uses equals, so adding the same element twice throws instead of counting its
		// value twice.
		if (!this.elements.contains(element))
		{
			this.elements.add(element);
			// Absolute values are summed, so slices of -5 and 15 give a total of 20.
			this.totalValue = (this.totalValue + Math.abs(element.getValue()));
			element.setSeries(this.series);
			// Reached for elements built by the caller without a name. The counter is then used
			// and advanced here.
			if (element.getName() == null)
				element.setName(strings[1] + this.nameCounter++);
			// Runs after every add so a new element takes the series legend and plot area at once.
			propagateSettings();
			return;
		}
		throw new GeneratorException(strings[0]);
	}

	/**
	 * Each value gets a generated name, so three values on a fresh list use suffixes 1, 2 and 3. A
	 * duplicate cannot happen here because each element is new.
	 */
	public PieSeriesElement[] add(float[] values)
	{
		PieSeriesElement[] added = new PieSeriesElement[values.length];
		for (int i = 0; i < values.length; i++)
		{
			added[i] = new PieSeriesElement(values[i], strings[1] + this.nameCounter++);
			add(added[i]);
		}
		return added;
	}

	/**
	 * Passes the legend and the plot area of the series on to the elements and
	 * gives them their colors.
	 */
	void initialize()
	{
		// Legend and plot area go to the elements first, then colors are assigned.
		propagateSettings();
		applyStyles();
	}

	/**
	 * Fills in each element's legend and plot area from the series without overwriting values the
	 * element already has.
	 */
	void propagateSettings()
	{
		int i = 0;
		// A series without a legend takes the first legend found on an element in list order.
		if (this.series.getLegend() == null)
		{
			for (i = 0; i < this.elements.size(); i++)
			{
				PieSeriesElement element = (PieSeriesElement)this.elements.get(i);
				if (element.getLegend() == null)
					continue;
				this.series.setLegend(element.getLegend());
				break;
			}
		}
		for (i = 0; i < this.elements.size(); i++)
		{
			PieSeriesElement element = (PieSeriesElement)this.elements.get(i);
			if ((element.getLegend() == null) && (this.series.getLegend() != null))
				element.setLegend(this.series.getLegend());
			// Only elements with no plot area yet are attached to the plot area's series legend,
			// so repeated calls attach each element once.
			if ((element.getPlotArea() != null) || (this.series.getPlotArea() == null))
				continue;
			element.setPlotArea(this.series.getPlotArea());
			this.series.getPlotArea().getSeries().attachLegend(element);
		}
	}

	void drawLabels(PageWriter writer)
	{
		// With connectors, each leader uses the chained slice angle. write_S is called once after
		// all leaders are written. Other positions draw each label on its own.
		if (this.series.getDataLabelPosition() == ScalarDataLabelPosition.OutsideWithConnectors)
		{
			float startAngle = this.series.getStartAngle() + 270.0F;
			for (int i = 0; i < this.elements.size(); i++)
			{
				startAngle = ((PieSeriesElement)this.elements.get(i)).drawLabelLeader(writer, startAngle);
			}
			writer.write_S();
		}
		else
		{
			for (int j = 0; j < this.elements.size(); j++)
			{
				((PieSeriesElement)this.elements.get(j)).drawDataLabel(writer);
			}
		}
	}

	/**
	 * Needs the series plot area to be set, because it is read with no null check.
	 */
	void applyStyles()
	{
		// Fill colors come from the palette starting at index 0, in list order. Elements with
		// their own color keep it and do not use up a palette entry.
		this.series.getPlotArea().getSeries().setColorIndex(0);
		for (int i = 0; i < this.elements.size(); i++)
		{
			PieSeriesElement element = (PieSeriesElement)this.elements.get(i);
			if (element.getColor() != null)
				continue;
			element.setColor(this.series.getPlotArea().getSeries().nextColor());
		}
		// Border colors are taken from index 10 on, so they come from a different place in the
		// palette than the fill colors.
		this.series.getPlotArea().getSeries().setColorIndex(10);
		for (int j = 0; j < this.elements.size(); j++)
		{
			PieSeriesElement element = (PieSeriesElement)this.elements.get(j);
			// When the series has both a border width and a color, elements fill only the parts
			// they lack. Otherwise an element with its own width but no color takes the series
			// color, or the next palette color if the series has none.
			if ((this.series.getBorderWidth() > 0.0F) && (this.series.getBorderColor() != null))
			{
				if (element.getBorderWidth() <= 0.0F)
					element.setBorderWidth(this.series.getBorderWidth());
				if (element.getBorderColor() == null)
					element.setBorderColor(this.series.getBorderColor());
			}
			else if ((element.getBorderWidth() > 0.0F) && (element.getBorderColor() == null))
			{
				if (this.series.getBorderColor() == null)
				{
					element.setBorderColor(this.series.getPlotArea().getSeries().nextColor());
					continue;
				}
				element.setBorderColor(this.series.getBorderColor());
			}
		}
	}

	/**
	 * First shrinks the radius with shrinkRadius. Then it lays out the labels and reduces the
	 * radius by the largest label offset, unless the radius was set explicitly.
	 */
	void fitRadius()
	{
		shrinkRadius();
		float startAngle = this.series.getStartAngle() + 270.0F;
		float maxLabelOffset = 0.0F;
		for (int i = 0; i < this.elements.size(); i++)
		{
			PieSeriesElement element = (PieSeriesElement)this.elements.get(i);
			startAngle = element.layoutLabel(startAngle);
			maxLabelOffset = element.getLabelOffset() > maxLabelOffset ? element.getLabelOffset() : maxLabelOffset;
		}
		if ((maxLabelOffset > 0.0F) && (!this.series.isRadiusSet()))
		{
			float radius = this.series.getRadius() - maxLabelOffset;
			// The radius never goes below 10: a radius of 60 with an offset of 55 gives 5, so 10
			// is used.
			if (radius > 10.0F)
			{
				this.series.setRadiusRaw(radius);
				return;
			}
			this.series.setRadiusRaw(10.0F);
		}
	}

	/**
	 * Places labels in four groups split at the pie centre: right or left of the centre X, by
	 * label X, and below or above the centre Y, by anchor Y. It pushes the labels in each group
	 * apart so they do not overlap, then measures how far they reach past the plot area. If they
	 * overflow, it moves the centre, shrinks the radius, recomputes the angles and runs one more
	 * pass; i4 limits the adjustment to a single time. Each group is read as its first index plus
	 * a count, so its elements must be contiguous in the list.
	 */
	void layoutLabels()
	{
		// f2 and f3 are the top and bottom Y of the plot area. f4 and f5 carry the highest label
		// top and the lowest label bottom from the previous pass.
		float f2 = this.series.getPlotArea().getY();
		float f3 = f2 + this.series.getPlotArea().getHeight();
		int i = 0;
		int j = 0;
		int k = 0;
		int m = 0;
		int n = -1;
		int i1 = -1;
		int i2 = -1;
		int i3 = -1;
		int i4 = 0;
		float f4 = 0.0F;
		float f5 = 0.0F;
		do
		{
			PieSeriesElement localPieSeriesElement1;
			int i5;
			PieSeriesElement localPieSeriesElement2;
			// This is also true on the first pass when an earlier call left overflow behind.
			if ((this.topOverflow != 0.0F) || (this.bottomOverflow != 0.0F))
			{
				// Shift the pie vertically and shrink it to make room for the overflowing labels
				float f6 = this.series.getPlotArea().getHeight() + f2 - 10.0F;
				float f7 = getTopOverflow();
				float f8 = getBottomOverflow();
				float f9 = Math.max(f8, f7);
				// Overflow only at the top: the centre moves by up to f6 minus f5, the free space
				// below the lowest label. Any overflow left after that shrinks the radius.
				// Example: overflow 15 with 10 free moves the centre by 10 and cuts a radius of 80
				// to 75.
				if ((f7 != 0.0F) && (f8 == 0.0F))
				{
					if (f6 > f5)
					{
						float f11 = f6 - f5;
						if (f7 < f11)
							this.series.setYOffset(this.series.getYOffset() + f7);
						else
						{
							this.series.setYOffset(this.series.getYOffset() + f11);
							f9 -= f11;
							if ((f9 > 0.0F) && (!this.series.isRadiusSet()))
							{
								float f13 = this.series.getRadius() - f9;
								if (f13 > 10.0F)
									this.series.setRadiusRaw(f13);
								else
									this.series.setRadiusRaw(10.0F);
							}
						}
					}
				}
				else if ((f8 != 0.0F) && (f7 == 0.0F))
				{
					// Overflow only at the bottom: the centre moves up by the space between the
					// plot top and the highest label, and the rest shrinks the radius.
					if (f2 < f4)
					{
						float f10 = f4 - f2;
						if (f8 < f10)
							this.series.setYOffset(this.series.getYOffset() - f8);
						else
						{
							this.series.setYOffset(this.series.getYOffset() - f10);
							f9 -= f10;
							if ((f9 > 0.0F) && (!this.series.isRadiusSet()))
							{
								float f12 = this.series.getRadius() - f9;
								if (f12 > 10.0F)
									this.series.setRadiusRaw(f12);
								else
									this.series.setRadiusRaw(10.0F);
							}
						}
					}
				}
				else if ((f9 > 0.0F) && (!this.series.isRadiusSet()))
				{
					// Overflow on both sides cannot be fixed by moving the centre, so only the
					// larger overflow is taken off the radius, with a floor of 10.
					float f14 = this.series.getRadius() - f9;
					if (f14 > 10.0F)
						this.series.setRadiusRaw(f14);
					else
						this.series.setRadiusRaw(10.0F);
				}
				// updateAngles replaces the label positions. The counters and first indexes are
				// cleared so the group scan below starts fresh.
				i4 = 1;
				updateAngles();
				k = 0;
				j = 0;
				m = 0;
				i = 0;
				n = -1;
				i1 = -1;
				i2 = -1;
				i3 = -1;
				this.bottomOverflow = 0.0F;
				this.topOverflow = 0.0F;
			}
			// Count the labels in each quadrant around the pie centre and remember the first index of each
			for (int i6 = 0; i6 < this.elements.size(); i6++)
			{
				localPieSeriesElement2 = (PieSeriesElement)this.elements.get(i6);

				if (localPieSeriesElement2.getLabelX() > this.series.getXOffset())
				{
					if (localPieSeriesElement2.getAnchorY() < this.series.getYOffset())
					{
						if (i2 == -1)
							i2 = i6;
						m++;
					}
					else
					{
						if (i3 == -1)
							i3 = i6;
						k++;
					}
				}
				else if (localPieSeriesElement2.getAnchorY() < this.series.getYOffset())
				{
					n = n == -1 ? i6 : n;
					i++;
				}
				else
				{
					i1 = i1 == -1 ? i6 : i1;
					j++;
				}
			}
			// f10 is the centre Y after any shift above. Labels are not pushed past it into the
			// neighbouring vertical group.
			float f10 = this.series.getYOffset();
			// Push overlapping labels apart within each quadrant
			if (i > 0)
			{
				// Upper-left group, walked forward: each label is lifted so its bottom is at most
				// the top of the label before it. When the first label crosses the centre and
				// overlaps the last lower-left label, its bottom is snapped to the centre.
				localPieSeriesElement1 = j == 0 ? null : (PieSeriesElement)this.elements.get(i1 + j - 1);
				for (i5 = n + 1; i5 <= n + i - 1; i5++)
				{
					localPieSeriesElement2 = (PieSeriesElement)this.elements.get(i5);
					PieSeriesElement localPieSeriesElement3 = (PieSeriesElement)this.elements.get(i5 - 1);
					if (i5 - 1 == n)
						if ((localPieSeriesElement1 != null) && (localPieSeriesElement3.getLabelY() + localPieSeriesElement3.getLabelHeight() > f10) && (localPieSeriesElement3.getLabelY() + localPieSeriesElement3.getLabelHeight() > localPieSeriesElement1.getLabelY()))
							localPieSeriesElement3.setLabelY(f10 - localPieSeriesElement3.getLabelHeight());
					if (localPieSeriesElement2.getLabelY() + localPieSeriesElement2.getLabelHeight() > localPieSeriesElement3.getLabelY())
						localPieSeriesElement2.setLabelY(localPieSeriesElement3.getLabelY() - localPieSeriesElement2.getLabelHeight());
				}
			}
			if (j > 0)
			{
				// Lower-left group, walked backward from its last element: each label is pushed
				// down to start at or below the bottom of the label after it.
				localPieSeriesElement1 = n == -1 ? null : (PieSeriesElement)this.elements.get(n);
				for (i5 = i1 + j - 2; i5 >= i1; i5--)
				{
					localPieSeriesElement2 = (PieSeriesElement)this.elements.get(i5);
					PieSeriesElement localPieSeriesElement4 = (PieSeriesElement)this.elements.get(i5 + 1);
					if (i5 == i1 + j - 2)
						if ((localPieSeriesElement1 != null) && (localPieSeriesElement4.getLabelY() < f10) && (localPieSeriesElement4.getLabelY() < localPieSeriesElement1.getLabelY() + localPieSeriesElement1.getLabelHeight()))
							localPieSeriesElement4.setLabelY(f10);
					float f6 = localPieSeriesElement4.getLabelY() + localPieSeriesElement4.getLabelHeight();
					if (localPieSeriesElement2.getLabelY() < f6)
						localPieSeriesElement2.setLabelY(localPieSeriesElement4.getLabelY() + localPieSeriesElement4.getLabelHeight());
				}
			}
			// The last upper-left label is the highest on the left side and the first lower-left
			// label is the lowest. The bounds check keeps an empty group from reaching a valid
			// index.
			localPieSeriesElement1 = n + i - 1 < 0 ? null : (n + i - 1 > this.elements.size() - 1 ? null : (PieSeriesElement)this.elements.get(n + i - 1));
			localPieSeriesElement2 = i1 == -1 ? null : (PieSeriesElement)this.elements.get(i1);
			float f7 = 0.0F;
			float f8 = 0.0F;
			if (localPieSeriesElement1 != null)
			{
				f4 = localPieSeriesElement1.getLabelY();
				f7 = (localPieSeriesElement1.getLabelY() < f2 ? f2 - localPieSeriesElement1.getLabelY() : 0.0F);
			}
			if (localPieSeriesElement2 != null)
			{
				f5 = localPieSeriesElement2.getLabelY() + localPieSeriesElement2.getLabelHeight();
				f8 = localPieSeriesElement2.getLabelY() + localPieSeriesElement2.getLabelHeight() > f3 ? localPieSeriesElement2.getLabelY() + localPieSeriesElement2.getLabelHeight() - f3 : 0.0F;
			}
			// Upper-right group, walked backward: it mirrors the upper-left case, so the first
			// label in the group ends up highest.
			if (m > 0)
			{
				localPieSeriesElement1 = i3 == -1 ? null : (PieSeriesElement)this.elements.get(i3);
				for (i5 = i2 + m - 2; i5 >= i2; i5--)
				{
					localPieSeriesElement2 = (PieSeriesElement)this.elements.get(i5);
					PieSeriesElement localPieSeriesElement4 = (PieSeriesElement)this.elements.get(i5 + 1);
					if (i5 == i2 + m - 2)
						if ((localPieSeriesElement1 != null) && (localPieSeriesElement4.getLabelY() + localPieSeriesElement4.getLabelHeight() > f10) && (localPieSeriesElement4.getLabelY() + localPieSeriesElement4.getLabelHeight() > localPieSeriesElement1.getLabelY()))
							localPieSeriesElement4.setLabelY(f10 - localPieSeriesElement4.getLabelHeight());
					if (localPieSeriesElement2.getLabelY() + localPieSeriesElement2.getLabelHeight() > localPieSeriesElement4.getLabelY())
						localPieSeriesElement2.setLabelY(localPieSeriesElement4.getLabelY() - localPieSeriesElement2.getLabelHeight());
				}
			}
			// Lower-right group, walked forward: it mirrors the lower-left case, so the last label
			// ends up lowest.
			if (k > 0)
			{
				localPieSeriesElement1 = m == 0 ? null : (PieSeriesElement)this.elements.get(i2 + m - 1);
				for (i5 = i3 + 1; i5 <= i3 + k - 1; i5++)
				{
					localPieSeriesElement2 = (PieSeriesElement)this.elements.get(i5);
					PieSeriesElement localPieSeriesElement4 = (PieSeriesElement)this.elements.get(i5 - 1);
					if (i5 == i3 + 1)
						if ((localPieSeriesElement1 != null) && (localPieSeriesElement4.getLabelY() < f10) && (localPieSeriesElement4.getLabelY() < localPieSeriesElement1.getLabelY() + localPieSeriesElement1.getLabelHeight()))
							localPieSeriesElement4.setLabelY(f10);
					float f6 = localPieSeriesElement4.getLabelY() + localPieSeriesElement4.getLabelHeight();
					if (localPieSeriesElement2.getLabelY() < f6)
						localPieSeriesElement2.setLabelY(localPieSeriesElement4.getLabelY() + localPieSeriesElement4.getLabelHeight());
				}
			}
			float f9 = 0.0F;
			PieSeriesElement localPieSeriesElement5 = i2 == -1 ? null : (PieSeriesElement)this.elements.get(i2);
			if ((localPieSeriesElement5 != null) && (localPieSeriesElement5.getLabelY() < f2))
				f9 = f2 - localPieSeriesElement5.getLabelY();
			localPieSeriesElement1 = i3 + k - 1 < 0 ? null : (i3 + k - 1 > this.elements.size() - 1 ? null : (PieSeriesElement)this.elements.get(i3 + k - 1));
			float f6 = 0.0F;
			if ((localPieSeriesElement1 != null) && (localPieSeriesElement1.getLabelY() + localPieSeriesElement1.getLabelHeight() > f3))
				f6 = localPieSeriesElement1.getLabelY() + localPieSeriesElement1.getLabelHeight() - f3;
			// Each overflow is the larger of the left and right values, so the next pass fixes the
			// worse side.
			this.topOverflow = Math.max(f7, f9);
			this.bottomOverflow = Math.max(f8, f6);
			// f4 becomes the higher of the two side tops, and f5 the lower of the two side
			// bottoms. A value of 0 is left as is.
			f4 = (localPieSeriesElement5 != null) && (f4 != 0.0F) && (f4 > localPieSeriesElement5.getLabelY()) ? localPieSeriesElement5.getLabelY() : f4;
			f5 = (localPieSeriesElement1 != null) && (f5 != 0.0F) && (f5 < localPieSeriesElement1.getLabelY() + localPieSeriesElement1.getLabelHeight()) ? localPieSeriesElement1.getLabelY() + localPieSeriesElement1.getLabelHeight() : f5;
		}
		while (((this.topOverflow != 0.0F) || (this.bottomOverflow != 0.0F)) && (i4 == 0));
	}

	float getTopOverflow()
	{
		return this.topOverflow;
	}

	float getBottomOverflow()
	{
		return this.bottomOverflow;
	}

	public PieSeriesElement getElement(int index)
	{
		return (PieSeriesElement)this.elements.get(index);
	}

	/**
	 * Recomputes label positions with layoutLabelAbove, chaining the angles the same way the
	 * drawing passes do.
	 */
	void updateAngles()
	{
		float startAngle = this.series.getStartAngle() + 270.0F;
		for (int i = 0; i < this.elements.size(); i++)
			startAngle = ((PieSeriesElement)this.elements.get(i)).layoutLabelAbove(startAngle);
	}

	/**
	 * Same chaining as updateAngles, but uses layoutLabelBeside.
	 */
	void updateLabelAngles()
	{
		float startAngle = this.series.getStartAngle() + 270.0F;
		for (int i = 0; i < this.elements.size(); i++)
			startAngle = ((PieSeriesElement)this.elements.get(i)).layoutLabelBeside(startAngle);
	}

	/**
	 * Tests each neighbour pair in order, and the first element against the last, since those two
	 * labels meet where the circle closes.
	 */
	boolean hasOverlap()
	{
		boolean overlap = false;
		for (int i = 0; i < this.elements.size() - 1; i++)
			if (overlaps(getElement(i), getElement(i + 1)))
			{
				overlap = true;
				break;
			}
		if ((this.elements.size() > 0) && overlaps(getElement(0), getElement(this.elements.size() - 1)))
			overlap = true;
		return overlap;
	}

	/**
	 * Takes the largest label overflow off the radius. Unlike fitRadius, it has no floor and does
	 * not check whether the radius was set.
	 */
	void shrinkRadius()
	{
		float startAngle = this.series.getStartAngle() + 270.0F;
		float maxOverflow = 0.0F;
		for (int i = 0; i < this.elements.size(); i++)
		{
			PieSeriesElement element = (PieSeriesElement)this.elements.get(i);
			startAngle = element.measureOverflow(startAngle);
			maxOverflow = element.getLabelOverflow() > maxOverflow ? element.getLabelOverflow() : maxOverflow;
		}
		if (maxOverflow > 0.0F)
			this.series.setRadiusRaw(this.series.getRadius() - maxOverflow);
	}

	public int size()
	{
		return this.elements.size();
	}

	/**
	 * Changes each character in place with a key that repeats every five positions, then returns
	 * the interned string.
	 */
	private static String decode(char[] paramArrayOfChar)
	{
		int i = paramArrayOfChar.length;
		for (int j = 0; i > j; j++)
		{
			char c = paramArrayOfChar[j];
			int k;
			switch (j % 5)
			{
			case 0:
				k = '\005';
				break;
			case 1:
				k = '5';
				break;
			case 2:
				k = 'M';
				break;
			case 3:
				k = '0';
				break;
			default:
				k = '8';
			}
			paramArrayOfChar[j] = ((char)(c ^ k));
		}
		return new String(paramArrayOfChar).intern();
	}

	/**
	 * A single-character input gets one extra change before decode. Longer inputs pass through
	 * unchanged.
	 */
	private static char[] prepareChars(String paramString)
	{
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length == 1)
			arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x38));
		return arrayOfChar;
	}
}
