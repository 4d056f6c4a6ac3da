package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfDocumentWriter;

/**
 * Outline entry of a PDF document. By default, the outline is expanded.
 */
public class Outline {
	
	private static byte[] parentKey = {80, 97, 114, 101, 110, 116};
	private static byte[] prevKey = {80, 114, 101, 118};
	private static byte[] nextKey = {78, 101, 120, 116};
	private static byte[] firstKey = {70, 105, 114, 115, 116};
	private static byte[] lastKey = {76, 97, 115, 116};
	private static byte[] countKey = {67, 111, 117, 110, 116};
	protected static final byte[] text_Title = {84, 105, 116, 108, 101};

	private int index;

	private boolean expanded = true;
	private OutlineList childOutlines = null;
	private OutlineList parent = null;
	private TextStyle style = TextStyle.REGULAR;
	private RgbColor color = null;
	private Action action = null;
	private int number = 0;

	private int descendantCount = 0;
	private boolean descendantCountSet = false;

	private String text;

	/**
	 * Constructs and initializes the outline.
	 * 
	 * @param text Title of the outline to be shown by PDF viewer.
	 */
	Outline(String text, Action action) {
		this.text = text;
		this.action = action;
	}

	/**
	 * Constructs and initializes the outline.
	 * 
	 * @param expanded Boolean indicating whether or not this outline is
	 *            expanded.
	 * @param style Text style.
	 */
	protected Outline(boolean expanded, TextStyle style, Action action) {
		this.text = "";
		this.expanded = expanded;
		this.style = style;
		this.action = action;
	}

	/**
	 * Return the Number of the outline. The children are numbered
	 * sequentially immediately following the parent. Not valid until
	 * numbers have been assigned.
	 * 
	 * @return Number
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * Writes the outline dictionary followed by its child outlines.
	 * 
	 * @param writer Document writer to draw to.
	 */
	void writeTo(DocumentWriter writer) {
		boolean enabled = Enums.enabled;
		
		writer.writeBeginObject();

		writer.writeDictionaryOpen();

		drawTitle(writer);

		drawColor(writer);

		if (style.getValue() != 0) {
			writer.writeName((byte) 70);
			writer.writeNumber(style.getValue());
		}

		writer.writeName(parentKey);
		writer.writeReference(parent.getLevel());

		if (index != 0) {
			writer.writeName(prevKey);
			writer.writeReference(parent.getOutline(index - 1).getNumber());
		}

		if (index != parent.size() - 1) {
			writer.writeName(nextKey);
			writer.writeReference(parent.getOutline(index + 1).getNumber());
		}

		children: {
		if (childOutlines != null && childOutlines.size() > 0) {

			writer.writeName(firstKey);

			writer
					.writeReference(childOutlines.getOutline(0).getNumber());

			writer.writeName(lastKey);
			writer
					.writeReference(childOutlines
							.getOutline(childOutlines.size() - 1)
							.getNumber());

			// if the entry is not open, has a negative value. If it is open
			// (expanded, same thing) the count is positive
			if (expanded) {
				writer.writeName(countKey);
				writer
						.writeNumber(getDescendantCount());
			
				if (!enabled)break children;

			}
			
			writer.writeName(countKey);
			writer
					.writeNumber(-getDescendantCount());
			
			if (!enabled)break children;

		}
		writer.writeName(countKey);
		writer.writeNumber0();
		
		}
		

		if (action != null) {
			action.draw(writer);
		}

		writer.writeDictionaryClose();

		writer.writeEndObject();

		if (childOutlines != null) {
			childOutlines.writeTo(writer);
		}
	}

	/**
	 * Decrements the stored count of this outline's object entry and adjusts
	 * the child outlines if this outline is expanded.
	 * 
	 * @param pdfDocument Document Writer.
	 */
	public void adjustEntry(PdfDocumentWriter pdfDocument) {

		pdfDocument.getObjects().getEntry(number).setCount((byte)(pdfDocument.getObjects().getEntry(number).getCount()-1));

		if (expanded && childOutlines != null) {
			childOutlines.adjustEntries(pdfDocument);
		}
	}

	/**
	 * Assigns a unique sequential number to the outline and any associated
	 * children.
	 * 
	 * @param level Last number assigned.
	 */
	public void assignNumber(IntWrapper level) {
		level.value++;

		number = level.value;

		if (childOutlines != null) {
			childOutlines.setLevel(level);
		}
	}

	/**
	 * Index of this item. Starts at 0.
	 * 
	 * @return Index.
	 */
	int getIndex() {
		return index;
	}

	/**
	 * The number of descendants of this element in the outline hierarchy.
	 * 
	 * @return Number of descendants.
	 */
	int getDescendantCount() {
		
		int count;
		if (childOutlines == null) {
			count = 0;
		} else {

			if (!descendantCountSet) {
				descendantCount = childOutlines.size()
						+ childOutlines.countOutlines();
				descendantCountSet = true;
			}
			count = descendantCount;
		}

		return count;
	}

	/**
	 * Draws the color entry if a color is set.
	 * 
	 * @param writer Document Writer.
	 */
	protected void drawColor(DocumentWriter writer) {
		if (color != null) {
			writer.writeName((byte) 67);
			color.drawArray(writer);
		}
	}

	/**
	 * Draws the title entry.
	 * 
	 * @param writer Document writer.
	 */
	protected void drawTitle(DocumentWriter writer) {
		writer.writeName(text_Title);
		writer.writeText(text);
	}

	/**
	 * Gets the collection of child outlines, creating it if needed.
	 * 
	 * @return The child outlines.
	 */
	public OutlineList getChildOutlines() {
		if (childOutlines == null) {
			childOutlines = new OutlineList(this);
		}
		return childOutlines;
	}

	/**
	 * Outline color.
	 * 
	 * @return Color.
	 */
	public RgbColor getColor() {
		return color;
	}

	/**
	 * Gets or sets whether this outline is expanded.
	 * 
	 * @return True if the outline is expanded.
	 */
	public boolean getIsExpanded() {
		return expanded;
	}

	/**
	 * Parent outline list.
	 * 
	 * @return Parent.
	 */
	public OutlineList getParent() {
		return parent;
	}

	/**
	 * Text style.
	 * 
	 * @return Text style.
	 */
	public TextStyle getStyle() {
		return style;
	}

	/**
	 * Title of the outline to be shown by PDF viewer.
	 * 
	 * @return Text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Initializes outline.
	 * 
	 * @param parent Parent outline list.
	 * @param index Index in parent list.
	 */
	protected void init(OutlineList parent, int index) {
		this.parent = parent;
		this.index = index;
	}

	/**
	 * Outline color.
	 * 
	 * @param value Color.
	 */
	public void setColor(RgbColor value) {
		color = value;
	}

	/**
	 * Gets or sets whether this outline is expanded.
	 * 
	 * @param value Boolean indicating whether the outline is expanded.
	 */
	public void setIsExpanded(boolean value) {
		expanded = value;
	}

	/**
	 * Text style.
	 * 
	 * @param value Text style.
	 */
	public void setStyle(TextStyle value) {
		style = value;
	}

	/**
	 * Title of the outline to be shown by PDF viewer.
	 * 
	 * @param value Text.
	 */
	public void setText(String value) {
		text = value;
	}
}
