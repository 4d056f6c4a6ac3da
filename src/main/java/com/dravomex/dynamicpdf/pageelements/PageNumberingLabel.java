package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.ArtifactType;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
  PageNumberingLabel is a page numbering label on a PDF page.
  Supports rotation.
 */
public class PageNumberingLabel extends RotatingPageElement implements IArea,
		ICoordinate {
	/**
	 Default font size.
	 */
	private final static float defaultFontSize = 12;
	/**
	 Default font.
	 */
	private static Font defaultFont = Font.getHelvetica();
	/**
	 Default alignment.
	 */
	private final static TextAlign defaultAlign = TextAlign.LEFT;
	/**
	 Default color.
	 */
	private static Color defaultColor = Grayscale.getBlack();
	/**
	 The vertical alignment of the text.
	 */
	private VAlign verticalAlign = VAlign.TOP;
	/**
	 The underline option.
	 */
	private boolean underline = false;
	/**
	 The page offset.
	 */
	private int pageOffset = 0;
	/**
	 The total page offset.
	 */
	private int pageTotalOffset = 0;
	/**
	 The page numbering formatter.
	 */
	private PageNumberingFormatter textGenerator = null;
	/**
	 * This is an instance field and is passed to checkLicense, which this class overrides to do
	 * nothing.
	 */
	private long serialVersionUID = 1979032355532309791L;
	private String text;
	private float width;
	private Font font;
	private float fontSize;
	private TextAlign align;
	private Color textColor;

	/**
	  Creates a PageNumberingLabel object with text, size, and position information.
	 @param text The text for this element.
	 @param x The x-coordinate of the element's origin (upper left corner).
	 @param y The y-coordinate of the element's origin (upper left corner).
	 @param width The width of the element.
	 @param height The height of the element.
	 */
	public PageNumberingLabel(String text, float x, float y, float width,
			float height) {
		this(text, x, y, width, height, defaultFont, defaultFontSize,
				defaultAlign, defaultColor);
	}

	/**
	  Creates a PageNumberingLabel object with text, size, and position information.
	 @param text The text for this element.
	 @param x The x-coordinate of the element's origin (upper left corner).
	 @param y The y-coordinate of the element's origin (upper left corner).
	 @param width The width of the element.
	 @param height The height of the element.
	 @param font The font for this element.
	 */
	public PageNumberingLabel(String text, float x, float y, float width,
			float height, Font font) {
		this(text, x, y, width, height, font, defaultFontSize, defaultAlign,
				defaultColor);
	}

	/**
	  Creates a PageNumberingLabel object with text, size, and position information.
	 @param text The text for this element.
	 @param x The x-coordinate of the element's origin (upper left corner).
	 @param y The y-coordinate of the element's origin (upper left corner).
	 @param width The width of the element.
	 @param height The height of the element.
	 @param font The font for this element.
	 @param fontSize The font size for this element.
	 */
	public PageNumberingLabel(String text, float x, float y, float width,
			float height, Font font, float fontSize) {
		this(text, x, y, width, height, font, fontSize, defaultAlign,
				defaultColor);
	}

	/**
	  Creates a PageNumberingLabel object with text, size, and position information.
	 @param text The text for this element.
	 @param x The x-coordinate of the element's origin (upper left corner).
	 @param y The y-coordinate of the element's origin (upper left corner).
	 @param width The width of the element.
	 @param height The height of the element.
	 @param font The font for this element.
	 @param fontSize The font size for this element.
	 @param textColor The text color for this element.
	 */
	public PageNumberingLabel(String text, float x, float y, float width,
			float height, Font font, float fontSize, Color textColor) {
		this(text, x, y, width, height, font, fontSize, defaultAlign, textColor);
	}

	/**
	  Creates a PageNumberingLabel object with text, size, and position information.
	 @param text The text for this element.
	 @param x The x-coordinate of the element's origin (upper left corner).
	 @param y The y-coordinate of the element's origin (upper left corner).
	 @param width The width of the element.
	 @param height The height of the element.
	 @param font The font for this element.
	 @param fontSize The font size for this element.
	 @param align The alignment of the text.
	 */
	public PageNumberingLabel(String text, float x, float y, float width,
			float height, Font font, float fontSize, TextAlign align) {
		this(text, x, y, width, height, font, fontSize, align, defaultColor);
	}

	/**
	  Creates a PageNumberingLabel object with text, size, and position information.
	 @param text The text for this element.
	 @param x The x-coordinate of the element's origin (upper left corner).
	 @param y The y-coordinate of the element's origin (upper left corner).
	 @param width The width of the element.
	 @param height The height of the element.
	 @param font The font for this element.
	 @param fontSize The font size for this element.
	 @param align The alignment of the text.
	 @param textColor The text color for this element.
	 */
	public PageNumberingLabel(String text, float x, float y, float width,
			float height, Font font, float fontSize, TextAlign align,
			Color textColor) {
		// The base class keeps x, y and height; width is kept here and returned by getWidth.
		super(x, y, height);
		this.text = text;
		this.width = width;
		this.font = font;
		this.fontSize = fontSize;
		this.align = align;
		this.textColor = textColor;
		super.checkLicense(serialVersionUID);
	}

	private char[] getTextChars() {

		return this.text.toCharArray();
	}

	@Override
	protected void checkLicense(long sp1) {
		// intentionally does nothing
	}

	/**
	 Draws the page element.
	 @param writer The PageWriter to draw to.
	 */
	@Override
	protected void drawRotated(PageWriter writer) {
		if (writer.getDocument().getTag() != null) {
			writer.setTextMode();
			// In a tagged document a label with no tag becomes a pagination artifact, so readers
			// do not treat it as content.
			if (this.getTag() == null) {
				Artifact artifact = new Artifact();
				artifact.setType(ArtifactType.PAGINATION);
				this.setTag(artifact);
			}
			this.getTag().applyToElement(writer, this);
		}
		float y;
		// The formatter is built once from the text and reused; setText clears it so new text is
		// parsed again.
		if (this.textGenerator == null) {
			this.textGenerator = new PageNumberingFormatter(this,
					this.text.toCharArray());
		}
		char[] chars;
		IntWrapper textLength = new IntWrapper(0);
		format: {
			// The detailed formatter is only used when the text asks for a section total, because
			// that count costs extra work.
			if (PageNumberingFormatter.isSectionTotalUsed(this.textGenerator)) {
				int sectionTotal = writer.getDocumentWriter().getSectionPageCount();
				// Page number and total both add pageOffset, and the total also adds
				// pageTotalOffset; e.g. page 3 of 10 with offset 2 and total offset 1 shows 5 of
				// 13.
				chars = this.textGenerator.formatLabelDetailed(writer
						.getDocumentWriter().getCurrentSection(), textLength,
						(writer.getPageNumber() + this.pageOffset), (writer
								.getDocument().getPages().size()
								+ this.pageOffset + this.pageTotalOffset),
						writer.getSectionPageNumber(), sectionTotal);
				if (!(TaggablePageElement.renderFlag != 0)) {
					break format;
				}
			}
			chars = this.textGenerator.formatLabel(writer.getDocumentWriter()
					.getCurrentSection(), textLength,
					(writer.getPageNumber() + this.pageOffset),
					(writer.getDocument().getPages().size() + this.pageOffset + this.pageTotalOffset),
					writer.getSectionPageNumber());
		}
		// Lines are broken inside the label's width and height; text that does not fit is not
		// drawn.
		TextLineList lineList = LineBreaker.getDefault().getLines(chars, 0,
				textLength.value, this.width, super.getHeight(), this.font,
				this.fontSize);
		// 1 = top, 2 = center, 3 = bottom
		switch (this.verticalAlign.getValue()) {
		case 1:
			lineList.draw(writer, super.getX(), super.getY(), this.align,
					this.textColor, null, 0F, this.underline, false, false);
			if (!(TaggablePageElement.renderFlag != 0)) {
				break;
			}
			// fall through
		case 2:
			// Centering, e.g. height 40 with text 12: y = top + 20 - 6 = top + 14.
			y = super.getY() + super.getHeight() / 2F - lineList.getTextHeight()/ 2F;
			lineList.draw(writer, super.getX(), y, this.align,
					this.textColor, null, 0F, this.underline, false,false);
			if (!(TaggablePageElement.renderFlag != 0)) {
				break;
			}
			// fall through
		case 3:
			// Bottom alignment puts the last line's bottom on the label's bottom edge.
			y = super.getY() + super.getHeight() - lineList.getTextHeight();
			lineList.draw(writer, super.getX(), y, this.align,
					this.textColor, null, 0F, this.underline, false,false);
			break;
		default:
			break;
		}
		if (writer.getDocument().getTag() != null) {
			// Closes the marked content opened by the tag above; it runs only when the document is
			// tagged.
			writer.endMarkedContent();
		}
	}

	/**
	  Gets the alignment for the text in the PageNumberingLabel.
	 @return The alignment of the text.
	 */

	public TextAlign getAlign() {
		return this.align;
	}

	/**
	  Gets the font of the PageNumberingLabel.
	 @return The font of the element.
	 */

	public Font getFont() {
		return this.font;
	}

	/**
	  Gets the font size of the PageNumberingLabel.
	 @return The font size of the element.
	 */
	public float getFontSize() {
		return this.fontSize;
	}

	/**
	  Gets the page offset to apply to the numbering.
	 @return The page offset to apply to the numbering.
	 */
	public int getPageOffset() {
		return this.pageOffset;
	}

	/**
	  Gets the page total offset to apply to the numbering.
	 @return The page total offset to apply to the numbering.
	 */
	public int getPageTotalOffset() {
		return this.pageTotalOffset;
	}

	/**
	  Gets the text of the PageNumberingLabel.
	 @return The text of the element.
	 */

	public String getText() {
		return this.text;
	}

	/**
	  Gets the PageNumberingLabel text color.
	 @return The text color for this element.
	 */

	public Color getTextColor() {
		return this.textColor;
	}

	/**
	  Gets the value indicating if the text is underlined.
	 A value of true indicates that the text is underlined.
	 */
	public boolean getUnderline() {
		return this.underline;
	}

	/**
	  Gets the PageNumberingLabel vertical text alignment.
	 @return The text alignment for this element.
	 */

	public VAlign getVAlign() {
		return this.verticalAlign;
	}

	/**
	  Gets the width of the PageNumberingLabel.
	 @return The width of the element.
	 */

	@Override
	public float getWidth() {
		return this.width;
	}

	/**
	  Sets the alignment for the text.
	 @param align The alignment of the text.
	 */

	public void setAlign(TextAlign align) {
		this.align = align;
	}

	/**
	  Sets the font.
	 @param font The font of the element.
	 */

	public void setFont(Font font) {
		this.font = font;
	}

	/**
	  Sets the font size.
	 @param fontSize The font size of the element.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	  Sets the page offset to apply to the numbering.
	 @param pageOffset The page offset to apply to the numbering.
	 */
	public void setPageOffset(int pageOffset) {
		this.pageOffset = pageOffset;
	}

	/**
	  Sets the page total offset apply to the numbering.
	 @param pageTotalOffset The page total offset apply to the numbering.
	 */
	public void setPageTotalOffset(int pageTotalOffset) {
		this.pageTotalOffset = pageTotalOffset;
	}

	/**
	  Sets the text.
	 @param text The text of the element.
	 */

	public void setText(String text) {
		this.text = text;
		// The formatter was built from the old text, so it is cleared and made again at the next
		// draw.
		this.textGenerator = null;
	}

	/**
	  Sets the PageNumberingLabel text color.
	 @param textColor The text color for this element.
	 */

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	/**
	  Sets the value indicating if the text is underlined.
	 A value of true indicates that the text is underlined.
	 */
	public void setUnderline(boolean value) {
		this.underline = value;
	}

	/**
	  Sets the PageNumberingLabel vertical text alignment.
	 @param value The text alignment for this element.
	 */

	public void setVAlign(VAlign value) {
		this.verticalAlign = value;
	}

	/**
	  Sets the width.
	 @param width The width of the element.
	 */

	@Override
	public void setWidth(float width) {
		this.width = width;
	}
}
