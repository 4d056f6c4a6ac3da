/*
 * Text box element that lays text out as a TextLineList fitted to a width and height, then draws
 * it with vertical alignment, colour, outline, underline, strikethrough and direction. Layout
 * settings such as font, size, leading, width and the text itself are held in textLines, and the
 * getters and setters for them forward there. Styling is held in this class's own fields.
 * drawRotated takes the tagged path through writeText when the document has a tag and otherwise
 * draws the lines directly. getOverflowTextArea builds a new area from the lines that did not fit,
 * carrying over style, tag and tag order. setKerningEnabled swaps textLines for a kerned or plain
 * list.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.KerningValues;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.WrappedTextLines;

public class TextArea extends RotatingPageElement implements IArea, ICoordinate {

	private static final float defaultFontSize = 12.0F;
	/**
	 * Message for the GeneratorException thrown by getKerningValues when kerning is off.
	 */
	private static String kerningErrorMessage = transformChars(toKeyedChars(""));
	private static Font defaultFont = Font.getHelvetica();
	private static final TextAlign defaultAlign = TextAlign.LEFT;
	private static Color defaultColor = Grayscale.getBlack();
	private VAlign vAlign = VAlign.TOP;
	private boolean underline = false;
	private float textOutlineWidth = 1.0F;
	private boolean wrapEnabled = true;
	private boolean rightToLeft = false;
	private boolean kerningEnabled = false;
	private boolean strikethrough = false;
	private TextLineList textLines;
	private TextAlign align;
	private Color textColor;
	private Color textOutlineColor;


	/**
	 * Builds an overflow area from a source area; only height goes to super, because width is read
	 * from textLines.
	 */
	TextArea(final TextArea source, final float x, final float y, final float width, final float height, final TextLineList textLines) {
		super(x, y, height);
		this.textLines = textLines;
		this.align = source.align;
		this.textColor = source.textColor;
		this.vAlign = source.vAlign;
		this.setAngle(source.getAngle());
		this.wrapEnabled = source.wrapEnabled;
		this.rightToLeft = source.rightToLeft;
		this.underline = source.underline;
		this.kerningEnabled = source.kerningEnabled;
		// The kerning flag comes from the source's line list, so the new list kerns the same way.
		this.textLines.setkerningEnabled(source.textLines.getkerningEnabled());
	}

	/**
	 * Shorthand constructors fill in Helvetica, 12 pt, left alignment and black for whatever is
	 * not passed.
	 */
	public TextArea(final String text, final float x, final float y, final float width, final float height) {
		this(text, x, y, width, height, defaultFont, defaultFontSize, defaultAlign, defaultColor);
	}

	public TextArea(final String text, final float x, final float y, final float width, final float height, final Font font) {
		this(text, x, y, width, height, font, defaultFontSize, defaultAlign, defaultColor);
	}

	public TextArea(final String text, final float x, final float y, final float width, final float height,
					final Font font, final float fontSize) {
		this(text, x, y, width, height, font, fontSize, defaultAlign, defaultColor);
	}

	public TextArea(final String text, final float x, final float y, final float width, final float height,
					final Font font, final float fontSize, final Color textColor) {
		this(text, x, y, width, height, font, fontSize, defaultAlign, textColor);
	}

	public TextArea(final String text, final float x, final float y, final float width, final float height,
					final Font font, final float fontSize, final TextAlign align) {
		this(text, x, y, width, height, font, fontSize, align, defaultColor);
	}

	/**
	 * font and text must be non-null here; unlike the char[] constructor, this one substitutes no
	 * defaults.
	 */
	public TextArea(final String text, final float x, final float y, final float width, final float height,
					final Font font, final float fontSize, final TextAlign align, final Color textColor) {
		super(x, y, height);
		this.textLines = font.getTextLines(text.toCharArray(), width, height, fontSize);
		this.align = align;
		this.setTextColor(textColor);
	}

	public TextArea(final char[] chars, final float x, final float y, final float width, final float height,
					final Font font, final float fontSize, final TextAlign align) {
		this(chars, x, y, width, height, font, fontSize, align, defaultColor);
	}

	public TextArea(final char[] chars, final float x, final float y, final float width, final float height,
					final Font font, final float fontSize, final TextAlign align, final Color textColor) {
		super(x, y, height);

		// A null font, alignment or colour falls back to the class default.
		final Font newFont = font == null ? defaultFont : font;
		final TextAlign textAlign = align == null ? defaultAlign : align;
		final Color color = textColor == null ? defaultColor : textColor;
		this.textLines = newFont.getTextLines(chars, width, height, fontSize);
		this.align = textAlign;
		this.setTextColor(color);
	}

	/**
	 * Chooses the structure element, attributes and classes for this text, then draws every line
	 * with them. When the lines are structured there are three cases. With no tag, a new paragraph
	 * element gets layout attributes and this element's tag order. With a structure-element tag,
	 * its attributes are written and filtered. With any other tag, the tag is applied directly and
	 * the lines are marked unstructured.
	 */
	private void writeText(final PageWriter writer) {
		AttributeTypeList attributes = null;
		AttributeClassList classes = null;
		StructureElement tag = null;

		boolean untagged = !textLines.isStructured();
		if (!untagged) {
			if (getTag() == null) {
				tag = new StructureElement(TagType.getParagraph(), true);
				AttributeObject renderAttributes = new AttributeObject(AttributeOwner.LAYOUT);
				renderAttributes.setLayoutValues(writer, this);
				tag.getAttributeLists().add(renderAttributes);
				// For a newly made paragraph, filtered attributes are taken only when underline is
				// on.
				if (underline) {
					attributes = tag.getFilteredAttributes();
				}
				tag.setOrder(getTagOrder());
				// Parented to the writer's current structure element only if the writer has one.
				if (writer.getStructureElement() != null) {
					tag.setParent(writer.getStructureElement());
				}
			} else if (getTag().isStructureElement()) {
				tag = (StructureElement) getTag();
				tag.writeElementAttributes(writer, this, writer.getDocument().getStructureTreeRoot());
				attributes = tag.getFilteredAttributes();
				classes = tag.getFilteredClasses();
				if (writer.getStructureElement() != null) {
					tag.setParent(writer.getStructureElement());
				}
			} else {
				getTag().applyToElement(writer, this);
				textLines.setStructured(false);
				untagged = renderFlag != 0;
			}
		}
		// Unstructured text is wrapped either in a fresh paragraph element or in the element's own
		// tag.
		if (untagged) {
			if (getTag() == null) {
				final StructureElement documentTag = new StructureElement(TagType.getParagraph(), true);
				documentTag.setOrder(getTagOrder());
				documentTag.applyToElement(writer, this);
				if (renderFlag != 0) {
					getTag().applyToElement(writer, this);
				}
			} else {
				getTag().applyToElement(writer, this);
			}
		}

		// Case 1 draws at y unchanged. Case 2 centres the block: y=100, height=200 and text
		// height=50 give cy=100+100-25=175. Case 3 aligns the block to the bottom:
		// cy=100+200-50=250. Any other value draws nothing.
		switch (vAlign.getValue()) {
			case 1:
				textLines.drawTaggedAllLines(writer, super.getX(), super.getY(), align, textColor, textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough, tag, attributes, classes);
				if (renderFlag == 0) break;
			case 2:
				float cy = super.getY() + super.getHeight() / 2.0F - textLines.getTextHeight() / 2.0F;
				textLines.drawTaggedAllLines(writer, super.getX(), cy, align, textColor, textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough, tag, attributes, classes);
				if (renderFlag == 0) break;
			case 3:
				cy = super.getY() + super.getHeight() - textLines.getTextHeight();
				textLines.drawTaggedAllLines(writer, super.getX(), cy, align, textColor, textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough, tag, attributes, classes);
				break;
			default:
				break;
		}

		// The tag is closed here only for unstructured text without underline.
		if (!textLines.isStructured() && !underline) {
			Tag.end(writer);
		}
	}

	/**
	 * XORs each char in place with a key chosen by position mod 5 (index 7 gives 7%5=2, key 74),
	 * then interns the result.
	 */
	private static String transformChars(final char[] chars) {
		final int stop = chars.length;

		for (int i = 0; stop > i; ++i) {
			final char c = chars[i];
			int a;
			switch (i % 5) {
				case 0:
					a = 68;
					break;
				case 1:
					a = 23;
					break;
				case 2:
					a = 74;
					break;
				case 3:
					a = 23;
					break;
				default:
					a = 63;
					break;
			}
			chars[i] = (char) (c ^ a);
		}

		return new String(chars).intern();
	}

	/**
	 * A one-char array is XORed with 63; arrays of any other length come back unchanged.
	 */
	private static char[] toKeyedChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 63;
		}
		return chars;
	}

	@Override
	public byte getKind() {
		// Kind code 65, which attachStructure maps to a paragraph tag.
		return 65;
	}

	@Override
	protected void checkLicense(long seed) {
	}

	/**
	 * With a tagged document, text mode is set and the lines are refreshed before writeText;
	 * otherwise the lines are drawn directly with the same vertical offsets as writeText.
	 */
	protected void drawRotated(final PageWriter writer) {
		if (writer.getDocument().getTag() != null) {
			writer.setTextMode();
			textLines.refresh();
			writeText(writer);
		} else {
			switch (vAlign.getValue()) {
				case 1:
					textLines.draw(writer, super.getX(), super.getY(), align, textColor, textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough);
					if (renderFlag == 0) return;
				case 2:
					float cy = super.getY() + super.getHeight() / 2.0F - textLines.getTextHeight() / 2.0F;
					textLines.draw(writer, super.getX(), cy, align, textColor, textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough);
					if (renderFlag == 0) return;
				case 3:
					cy = super.getY() + super.getHeight() - textLines.getTextHeight();
					textLines.draw(writer, super.getX(), cy, align, textColor, textOutlineColor, textOutlineWidth, underline, rightToLeft, strikethrough);
					break;
				default:
					break;
			}
		}
	}

	public TextLineList getTextLines() {
		return textLines;
	}

	public TextAlign getAlign() {
		return align;
	}

	public boolean getAutoLeading() {
		return textLines.getAutoLeading();
	}

	public boolean getCleanParagraphBreaks() {
		return textLines.getCleanParagraphBreaks();
	}

	public Font getFont() {
		return textLines.getFont();
	}

	public float getFontSize() {
		return textLines.getFontSize();
	}

	public float getHeight() {
		return super.getHeight();
	}

	public boolean getKerningEnabled() {
		return kerningEnabled;
	}

	/**
	 * Fails unless kerning was enabled first; the cast requires textLines to be a
	 * WrappedTextLines.
	 */
	public KerningValues getKerningValues() {
		if (!kerningEnabled) {
			throw new GeneratorException(kerningErrorMessage);
		} else {
			textLines.setkerningEnabled(true);
			return ((WrappedTextLines) textLines).computeKerning(rightToLeft);
		}
	}

	public float getLeading() {
		return textLines.getLeading();
	}

	public float getLineTextWidth(final int index) {
		// Refreshes the line layout before reading the width of the line at index.
		textLines.refresh();
		return textLines.getLineWidth(index);
	}

	public String getOverflowText() {
		return textLines.getOverflowText();
	}

	public TextArea getOverflowTextArea() {
		return getOverflowTextArea(super.getX(), super.getY(), getWidth(), getHeight());
	}

	public TextArea getOverflowTextArea(final float x, final float y) {
		return getOverflowTextArea(x, y, getWidth(), getHeight());
	}

	/**
	 * Returns null when textLines reports no overflow for the given size; otherwise the new area
	 * shares this area's tag and tag order.
	 */
	public TextArea getOverflowTextArea(final float x, final float y, final float width, final float height) {
		final TextLineList overflow = textLines.getOverflow(width, height);
		final TextArea area;
		if (overflow == null) {
			area = null;
		} else {
			area = new TextArea(this, x, y, width, height, overflow);
			area.setTag(this.getTag());
			area.setTagOrder(this.getTagOrder());
		}
		return area;
	}

	public float getParagraphIndent() {
		return textLines.getParagraphIndent();
	}

	public float getParagraphSpacing() {
		return textLines.getParagraphSpacing();
	}

	public float getRequiredHeight() {
		// Asks the line list for its required height with an argument of 0.
		return textLines.getRequiredHeight(0);
	}

	public boolean getRightToLeft() {
		return rightToLeft;
	}

	public boolean getStrikethrough() {
		return strikethrough;
	}

	public String getText() {
		return textLines.getText();
	}

	public Color getTextColor() {
		return textColor;
	}

	public float getTextHeight() {
		return textLines.getTextHeight();
	}

	public Color getTextOutlineColor() {
		return textOutlineColor;
	}

	public float getTextOutlineWidth() {
		return textOutlineWidth;
	}

	public boolean getUnderline() {
		return underline;
	}

	public VAlign getVAlign() {
		return vAlign;
	}

	public int getVisibleLineCount() {
		// Refreshes the layout before counting visible lines.
		textLines.refresh();
		return textLines.getVisibleLineCount();
	}

	public float getWidth() {
		// Width lives only in textLines, not on the element.
		return textLines.getWidth();
	}

	public boolean hasOverflowText() {
		return textLines.hasOverflow();
	}

	public void setAlign(final TextAlign align) {
		this.align = align;
	}

	public void setAutoLeading(final boolean value) {
		textLines.setAutoLeading(value);
	}

	public void setCleanParagraphBreaks(final boolean value) {
		textLines.setCleanParagraphBreaks(value);
	}

	public void setFont(final Font font) {
		textLines.setFont(font);
	}

	public void setFontSize(final float fontSize) {
		textLines.setFontSize(fontSize);
	}

	/**
	 * Height is stored on both the element and textLines; the two are set together here.
	 */
	public void setHeight(final float height) {
		super.setHeight(height);
		textLines.setHeight(height);
	}

	/**
	 * Does nothing when the value is unchanged. Otherwise it replaces textLines with a list that
	 * the current font builds from the existing one, kerned or plain.
	 */
	public void setKerningEnabled(final boolean value) {
		if (kerningEnabled != value) {
			if (value) {
				textLines = getFont().getKernedTextLines(textLines);
				if (renderFlag != 0) {
					textLines = getFont().getTextLines(textLines);
				}
			} else {
				textLines = getFont().getTextLines(textLines);
			}

			kerningEnabled = value;
		}
	}

	public void setLeading(final float leading) {
		textLines.setLeading(leading);
	}

	public void setParagraphIndent(float indent) {
		textLines.setParagraphIndent(indent);
	}

	public void setParagraphSpacing(float space) {
		textLines.setParagraphSpacing(space);
	}

	public void setRightToLeft(final boolean value) {
		rightToLeft = value;
	}

	public void setStrikethrough(final boolean strikethrough) {
		this.strikethrough = strikethrough;
	}

	public void setText(final String s) {
		textLines.setText(s);
	}

	public void setTextColor(final Color textColor) {
		this.textColor = textColor;
	}

	public void setTextOutlineColor(final Color textOutlineColor) {
		this.textOutlineColor = textOutlineColor;
	}

	public void setTextOutlineWidth(final float width) {
		textOutlineWidth = width;
	}

	public void setUnderline(final boolean value) {
		underline = value;
	}

	public void setVAlign(final VAlign align) {
		vAlign = align;
	}

	public void setWidth(final float width) {
		// Width is set only on textLines.
		textLines.setWidth(width);
	}
}
