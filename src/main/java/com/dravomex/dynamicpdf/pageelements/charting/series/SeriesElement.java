package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;

/**
 * Base class of the elements of a pie or stacked series: a named, coloured
 * part of the series with its own legend label.
 */
public abstract class SeriesElement extends PlotAreaElement {

	/**
	 * May be null, because the constructor and setName store null as given.
	 */
	private String name;
	private Color color;
	private LegendLabel legendLabel;

	/**
	 * Creates an element.
	 */
	SeriesElement() {
		// Leaves name, colour and legend label null.
		super();
	}

	/**
	 * Creates an element.
	 * 
	 * @param name
	 *            The name of the element.
	 * @param color
	 *            The {@link Color} of the element.
	 * @param legend
	 *            The {@link Legend} of the element.
	 */
	SeriesElement(String name, Color color, Legend legend) {
		super();
		// Goes through setName, but legendLabel is still null here, so only the field is set.
		setName(name);
		this.color = color;
		// The legend is set only when one is given.
		if (legend != null)
			setLegend(legend);
	}

	/**
	 * Gets the name of the element.
	 * 
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the element.
	 * 
	 * @param name
	 *            The name.
	 */
	public void setName(String name) {
		this.name = name;
		// Keeps the legend label's text in step with the name, once a label is set.
		if (legendLabel != null)
			legendLabel.setText(name);
	}

	/**
	 * Gets the color of the element.
	 * 
	 * @return The {@link Color}.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets the color of the element.
	 * 
	 * @param color
	 *            The {@link Color}.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Gets the label of the element in its legend.
	 * 
	 * @return The {@link LegendLabel}.
	 */
	public LegendLabel getLegendLabel() {
		return legendLabel;
	}

	/**
	 * Sets the label of the element in its legend.
	 * 
	 * @param legendLabel
	 *            The {@link LegendLabel}.
	 */
	public void setLegendLabel(LegendLabel legendLabel) {
		// Setting a label does not copy the current name into it.
		this.legendLabel = legendLabel;
	}
}
