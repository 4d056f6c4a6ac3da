package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the series of a chart.
 */
public abstract class SeriesBase extends PlotAreaElement {

	/**
	 * By default a series is drawn after its axes.
	 */
	private boolean drawBehindAxis = false;

	/**
	 * Creates a series.
	 */
	protected SeriesBase() {
		super();
	}

	/**
	 * Draws the series: what it draws behind its axes, then its values.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void draw(PageWriter writer) {
		// Parts behind the axes come first so the values are painted over them.
		drawBehindAxis(writer);
		drawSeries(writer);
	}

	/**
	 * Draws the parts of the series that lie behind its axes.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawBehindAxis(PageWriter writer) {
	}

	/**
	 * Draws the values of the series.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawSeries(PageWriter writer) {
	}

	/**
	 * Draws what lies over all series and axes: the value markers and the data
	 * labels.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawOverlay(PageWriter writer) {
		// Values, then elements, then labels, so the labels end up on top of everything the series
		// draws. Each step does nothing unless a subclass overrides it.
		drawValues(writer);
		drawElements(writer);
		drawDataLabels(writer);
	}

	/**
	 * Draws the value markers and the data labels of the series.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawValues(PageWriter writer) {
	}

	/**
	 * Draws the elements of the series over the plot area.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawElements(PageWriter writer) {
	}

	/**
	 * Draws the data labels of the series.
	 * 
	 * @param writer
	 *            The {@link PageWriter} to draw to.
	 */
	public void drawDataLabels(PageWriter writer) {
	}

	/**
	 * Gets whether the series is drawn before the axes.
	 * 
	 * @return <code>true</code> if the series lies behind the axes.
	 */
	public boolean getDrawBehindAxis() {
		return drawBehindAxis;
	}

	/**
	 * Sets whether the series is drawn before the axes.
	 * 
	 * @param drawBehindAxis
	 *            <code>true</code> to draw the series behind the axes.
	 */
	public void setDrawBehindAxis(boolean drawBehindAxis) {
		this.drawBehindAxis = drawBehindAxis;
	}
}
