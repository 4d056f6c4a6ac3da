package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;

import java.util.ArrayList;

/**
 * Represents a collection of axis labels.
 */
public abstract class AxisLabelList {

	/**
	 * Holds AxisLabel objects only; every read casts to AxisLabel.
	 */
	private ArrayList labelList = new ArrayList();
	private Axis axis;
	private Font font;
	private float fontSize;
	private Color textColor;
	/**
	 * Maximum width and height are set by measureLabels, or directly by the setters.
	 */
	private float maxLabelWidth;
	private float maxLabelHeight;
	private float width;
	private boolean wrapText = false;
	private boolean visible = true;
	private boolean autoLabels = true;

	/**
	 * Package-private, so only subclasses in this package can create lists.
	 */
	AxisLabelList() {
	}

	/**
	 * Adds a label to the list.
	 */
	void addLabel(AxisLabel label) {
		labelList.add(label);
	}

	/**
	 * Adds a label to the list.
	 */
	void addItem(AxisLabel label) {
		addLabel(label);
	}

	/**
	 * Gets the label at the given index.
	 * 
	 * @param index
	 *            The index of the label.
	 * @return The {@link AxisLabel}, or <code>null</code> if there is none.
	 */
	public AxisLabel getLabel(int index) {
		// An index out of range gives null instead of throwing.
		if (index < 0 || index >= labelList.size())
			return null;
		return (AxisLabel) labelList.get(index);
	}

	/**
	 * Gets the label at the given index.
	 * 
	 * @param index
	 *            The index of the label.
	 * @return The {@link AxisLabel}, or <code>null</code> if there is none.
	 */
	public AxisLabel getLabelAt(int index) {
		return getLabel(index);
	}

	/**
	 * Gets the text of the label at the given index.
	 * 
	 * @param index
	 *            The index of the label.
	 * @return The text, or an empty {@link String} if there is no label.
	 */
	public String getLabelText(int index) {
		AxisLabel label = getLabel(index);
		// A missing label and a label without text both give an empty string.
		if (label == null || label.getText() == null)
			return "";
		return label.getText();
	}

	/**
	 * Gets the text of the label at the given index.
	 */
	public String b(int index) {
		return getLabelText(index);
	}

	/**
	 * Gets the list that holds the labels.
	 * 
	 * @return An {@link ArrayList} of {@link AxisLabel} objects.
	 */
	public ArrayList getLabelList() {
		// The live list is returned, so changes to it change this list.
		return labelList;
	}

	/**
	 * Replaces the labels of the list with the given ones of the same identity,
	 * adding those that are not in the list yet.
	 * 
	 * @param labels
	 *            An {@link ArrayList} of {@link AxisLabel} objects.
	 */
	public void updateLabels(ArrayList labels) {
		// AxisLabel keeps Object.equals, so indexOf finds only the same instance, which set puts
		// back in its place; other labels are appended. A label given twice is appended once, then
		// found the second time.
		for (int i = 0; i < labels.size(); i++) {
			int index = labelList.indexOf(labels.get(i));
			if (index >= 0)
				labelList.set(index, labels.get(i));
			else
				labelList.add(labels.get(i));
		}
	}

	/**
	 * Gets the number of labels.
	 * 
	 * @return The number of labels.
	 */
	public int size() {
		return labelList.size();
	}

	/**
	 * Gets the axis the labels belong to.
	 * 
	 * @return The {@link Axis}.
	 */
	public Axis getAxis() {
		return axis;
	}

	/**
	 * Sets the axis the labels belong to.
	 * 
	 * @param axis
	 *            The {@link Axis}.
	 */
	public void setAxis(Axis axis) {
		this.axis = axis;
	}

	/**
	 * Gets the font of the labels.
	 * 
	 * @return The {@link Font}.
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Sets the font of the labels.
	 * 
	 * @param font
	 *            The {@link Font}.
	 */
	public void setFont(Font font) {
		this.font = font;
	}

	/**
	 * Gets the font size of the labels.
	 * 
	 * @return The font size.
	 */
	public float getFontSize() {
		return fontSize;
	}

	/**
	 * Sets the font size of the labels.
	 * 
	 * @param fontSize
	 *            The font size.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Gets the color of the labels.
	 * 
	 * @return The {@link Color}.
	 */
	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Sets the color of the labels.
	 * 
	 * @param textColor
	 *            The {@link Color}.
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	 * Gets the width of the widest label.
	 * 
	 * @return The width.
	 */
	public float getMaxLabelWidth() {
		return maxLabelWidth;
	}

	/**
	 * Sets the width of the widest label.
	 * 
	 * @param maxLabelWidth
	 *            The width.
	 */
	public void setMaxLabelWidth(float maxLabelWidth) {
		this.maxLabelWidth = maxLabelWidth;
	}

	/**
	 * Gets the height of the tallest label.
	 * 
	 * @return The height.
	 */
	public float getMaxLabelHeight() {
		return maxLabelHeight;
	}

	/**
	 * Sets the height of the tallest label.
	 * 
	 * @param maxLabelHeight
	 *            The height.
	 */
	public void setMaxLabelHeight(float maxLabelHeight) {
		this.maxLabelHeight = maxLabelHeight;
	}

	/**
	 * Measures the widest and the tallest label of the list.
	 * 
	 * @param width
	 *            The width each label may wrap to, or 0 for one line.
	 */
	void measureLabels(float width) {
		// Reset on each run so an earlier, larger label does not keep the maxima up; an empty list
		// leaves both at 0.
		maxLabelWidth = 0;
		maxLabelHeight = 0;
		for (int i = 0; i < labelList.size(); i++) {
			AxisLabel label = (AxisLabel) labelList.get(i);
			float w = label.getTextWidth();
			// Widths are capped only when wrapping with a positive width, e.g. a 120-wide label
			// with width 80 counts as 80 wide.
			if (width > 0 && wrapText && w > width)
				w = width;
			// Without wrapping the height is for one line whatever the width.
			float h = label.getTextHeight(wrapText ? width : 0);
			if (w > maxLabelWidth)
				maxLabelWidth = w;
			if (h > maxLabelHeight)
				maxLabelHeight = h;
		}
	}

	/**
	 * Gets the width of the labels.
	 * 
	 * @return The width, 0 for the width of the text.
	 */
	public float getWidth() {
		return width;
	}

	/**
	 * Sets the width of the labels.
	 * 
	 * @param width
	 *            The width, 0 for the width of the text.
	 */
	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * Gets whether the text of the labels wraps.
	 * 
	 * @return <code>true</code> if the text wraps.
	 */
	public boolean getWrapText() {
		return wrapText;
	}

	/**
	 * Sets whether the text of the labels wraps.
	 * 
	 * @param wrapText
	 *            <code>true</code> if the text wraps.
	 */
	public void setWrapText(boolean wrapText) {
		this.wrapText = wrapText;
	}

	/**
	 * Gets whether the labels are visible.
	 * 
	 * @return <code>true</code> if the labels are visible.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets whether the labels are visible.
	 * 
	 * @param visible
	 *            <code>true</code> if the labels are visible.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Gets whether the axis generates its labels from its interval.
	 * 
	 * @return <code>true</code> if the labels are generated.
	 */
	public boolean getAutoLabels() {
		return autoLabels;
	}

	/**
	 * Sets whether the axis generates its labels from its interval.
	 * 
	 * @param autoLabels
	 *            <code>true</code> if the labels are generated.
	 */
	public void setAutoLabels(boolean autoLabels) {
		this.autoLabels = autoLabels;
	}
}
