package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Implements IListProperties with plain getters over the copied fields, so an item can serve as
 * the source of list formatting; getSubLists hands this item to the SubListList it builds.
 */
public class ListItem
  implements IListProperties
{
  /**
   * List item properties
   */
  private Align bulletAlign;
  /**
   * These fields, together with bulletAlign above and the bullet fields and bulletType below, are
   * copied from the parent once in the constructor. Setting a property on the parent afterwards
   * does not change these copies, and the setters here change only this item. underline is the
   * exception: it is not copied.
   */
  private Font font;
  private float fontSize;
  private float leading;
  private float leftIndent;
  private float paragraphIndent;
  private float rightIndent;
  private TextAlign textAlign;
  private Color textColor;
  private Color textOutlineColor;
  private float textOutlineWidth;
  /**
   * Starts false because the constructor does not copy it; it changes only through setUnderline.
   * render passes it to every draw call, and it also decides whether Tag.end runs after the text.
   */
  private boolean underline;
  private boolean strikeThrough;
  /**
   * Copied from the parent and replaced only by setLevel.
   */
  private int level;
  private boolean rightToLeft;
  private float listItemTopMargin;
  private float listItemBottomMargin;
  private float bulletSize;
  private float bulletAreaWidth;

  private String bulletPrefix;
  private String bulletSuffix;
  /**
   * Height passed to the text lines at construction and in setHeight, and given to a new
   * SubListList.
   */
  private float height;
  /**
   * Text width: available width minus both indents. The constructor and setWidth set it.
   * setLeftIndent and setRightIndent change only the text lines' width, not this field.
   */
  private float width;
  /**
   * Starts equal to height and changes only through setFullHeight. split and render compare it
   * with availableHeight so that a lone or last line can still be placed when the whole area is
   * offered.
   */
  private float fullHeight;
  private NumberingStyle bulletType;
  private SubListList subLists;
  /**
   * Created once in the constructor and never replaced, so every text, font and spacing setter
   * forwards to this instance.
   */
  private TextLineList textLines;
  private IListProperties parent;
  /**
   * Set by split: first to the result stack it received, then to the sub-lists' list state when
   * the sub-lists were sought. getRemainder reads it back.
   */
  private ObjectStack remainder;
  private boolean continued;
  /**
   * Rebuilt from zero on each getRequiredHeight call, from text lines measured plus sub-list item
   * counts.
   */
  private int requiredLineCount;
  /**
   * The tags and tag orders are only stored and exposed here, except that render reads listItemTag
   * and bodyTag.
   */
  private Tag tag;
  private Tag listItemTag;
  private int listItemTagOrder;
  private int tagOrder;
  private Tag bulletTag;
  private int bulletTagOrder;
  private Tag bodyTag;
  private int bodyTagOrder;
  private Tag continuationTag;

  /**
   * Copies the parent's formatting, then wraps text into lines at the computed width. A null text
   * throws NullPointerException from toCharArray. The parent must not be null either, since every
   * property is read from it.
   */
  ListItem(float availableWidth, float height, IListProperties parent, String text)
  {
    // This default is overwritten by the parent's value further down.
    this.textOutlineWidth = 1.0F;
    this.subLists = null;

    this.bulletPrefix = "";
    this.bulletSuffix = "";

    this.tagOrder = 0;
    this.bulletTagOrder = 0;
    this.bodyTagOrder = 0;

    this.continued = false;

    this.fullHeight = 0.0F;
    this.requiredLineCount = 0;
    this.textLines = null;

    this.parent = parent;
    this.height = height;
    // fullHeight starts equal to height, so the full-area tests in split and render treat the
    // constructor height as the full area until setFullHeight changes it.
    this.fullHeight = this.height;

    this.bulletAlign = parent.getBulletAlign();
    this.font = parent.getFont();
    this.fontSize = parent.getFontSize();
    this.leading = parent.getLeading();
    this.leftIndent = parent.getLeftIndent();
    this.paragraphIndent = parent.getParagraphIndent();
    this.rightIndent = parent.getRightIndent();
    this.textAlign = parent.getTextAlign();
    this.textColor = parent.getTextColor();
    this.textOutlineColor = parent.getTextOutlineColor();
    this.textOutlineWidth = parent.getTextOutlineWidth();
    this.strikeThrough = parent.getStrikeThrough();
    this.level = parent.getLevel();
    this.rightToLeft = parent.getRightToLeft();
    this.listItemTopMargin = parent.getListItemTopMargine();
    this.listItemBottomMargin = parent.getListItemBottomMargine();
    this.bulletSize = parent.getBulletSize();
    this.bulletAreaWidth = parent.getBulletAreaWidth();
    this.bulletPrefix = parent.getBulletPrefix();
    this.bulletSuffix = parent.getBulletSuffix();
    this.bulletType = parent.getBulletType();

    // With availableWidth 300, left indent 20 and right indent 10, the text width is 270.
    this.width = availableWidth - this.rightIndent - this.leftIndent;
    this.textLines = this.font.getTextLines(text.toCharArray(), this.width, this.height, this.fontSize);

    // Applied after creation, so the parent's leading and paragraph indent replace whatever
    // getTextLines set on the new list.
    this.textLines.setLeading(this.leading);
    this.textLines.setParagraphIndent(this.paragraphIndent);
  }

  float getHeight()
  {
    return this.height;
  }

  // Draws the item's text and sub-lists, resuming from the given state when the item was split; returns the new y position.
  float render(PageWriter pageWriter, float x, float y, float availableHeight, ObjectStack state)
  {
    int flag = TaggablePageElement.renderFlag;
    AttributeTypeList attributeTypes = null;
    AttributeClassList attributeClasses = null;
    boolean tagged = false;
    // Only when the document has a tag and the list-item tag is a structure element is that
    // element written, along with the body element when the text is structured. In every other
    // case the filtered attribute types and classes stay null and are passed as null to each
    // drawTaggedText call.
    if ((pageWriter.getDocument().getTag() != null) && (getListItemTag().isStructureElement()))
    {
      ((StructureElement)getListItemTag()).writeWithAttributes(pageWriter, this, x + this.leftIndent, y, pageWriter.getDocument().getStructureTreeRoot(), true, false);

      // Adds the list-item element just written to the document writer's tag count.
      pageWriter.getDocumentWriter().setTagCount(pageWriter.getDocumentWriter().getTagCount() + 1);
      this.textLines.refresh();
      if (this.textLines.isStructured())
      {
        ((StructureElement)getBodyTag()).writeWithAttributes(pageWriter, this, x + this.leftIndent, y, pageWriter.getDocument().getStructureTreeRoot(), false, false);
        attributeTypes = ((StructureElement)getBodyTag()).getFilteredAttributes();
        attributeClasses = ((StructureElement)getBodyTag()).getFilteredClasses();
      }
    }
    // The state's front position against its length picks the case; split and getRequiredHeight
    // use the same tests.
    if (state != null)
    {
      if (state.getFront() == state.length() - 1)
      {
        // The whole item with both margins. For example, lines totalling 40 with top margin 5 and
        // bottom margin 3 give 48, and the item is drawn whole only when 48 is strictly less than
        // availableHeight.
        float requiredHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargin + this.listItemTopMargin;
        if (requiredHeight < availableHeight)
        {
          float textY = y + this.listItemTopMargin;
          // In a tagged document, if the text is not structured or the body tag is not a structure
          // element, the body tag is applied first and tagged is set so that Tag.end closes it.
          // Otherwise drawTaggedText runs without applyToListItem. An untagged document reaches
          // only drawTextLines.
          drawn:
          {
            if (pageWriter.getDocument().getTag() != null)
            {
              if ((!this.textLines.isStructured()) || (!getBodyTag().isStructureElement()))
              {
                getBodyTag().applyToListItem(pageWriter, this, this.leftIndent + x, textY);

                this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, textY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);

                tagged = true;
                if (flag == 0)
                {
                  break drawn;
                }
              }

              this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, textY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);
              if (flag == 0)
              {
                break drawn;
              }
            }
            this.textLines.drawTextLines(pageWriter, x + this.leftIndent, textY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough);
          }

          // Closes the tag opened around the text. When nothing was tagged and the document has no
          // tag, no end is written.
          if (tagged || ((pageWriter.getDocument().getTag() != null) && (!this.textLines.isStructured()) && (!getStrikeThrough()) && (!getUnderline())))
          {
            Tag.end(pageWriter);
          }

          availableHeight -= requiredHeight;
          // This works out to y plus requiredHeight. With y 100, top margin 5 and requiredHeight
          // 48, textY is 105 and the new y is 148, so the bottom margin stays below the text.
          y = textY + requiredHeight - this.listItemTopMargin;
          if (this.subLists == null)
          {
            return y;
          }
          // Sub-lists draw below the text with the leftover height and the same state.
          this.subLists.setCurrentWidth(this.fullHeight);
          y = this.subLists.drawSubLists(pageWriter, x, y, availableHeight, state);
          if (flag == 0)
          {
            return y;
          }
        }
        // The item does not fit whole. It is drawn from below the top margin, with only as many
        // lines as fit in the height left after that margin.
        y += this.listItemTopMargin;
        availableHeight -= this.listItemTopMargin;
        int lineCount = this.textLines.getLineCount(0, availableHeight);
        if (lineCount == this.textLines.size()) {
          lineCount--;
        }

        drawn:
        {
          if (pageWriter.getDocument().getTag() != null)
          {
            if ((!this.textLines.isStructured()) || (!getBodyTag().isStructureElement()))
            {
              getBodyTag().applyToListItem(pageWriter, this, this.leftIndent + x, y);

              this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, lineCount, this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);

              tagged = true;
              if (flag == 0)
              {
                break drawn;
              }
            }

            this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);
            if (flag == 0)
            {
              break drawn;
            }
          }
          this.textLines.drawTextLines(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, lineCount, this.rightToLeft, this.strikeThrough);
        }

        // Returns without Tag.end when nothing was tagged and the document is untagged or the text
        // is structured, underlined or struck through. In every other case the tag is closed
        // first.
        if ((!tagged) && ((pageWriter.getDocument().getTag() == null) || this.textLines.isStructured() || getStrikeThrough() || getUnderline()))
        {
          return y;
        }
        Tag.end(pageWriter);
        if (flag == 0)
        {
          return y;
        }
      }
      if (state.length() - 2 == state.getFront())
      {
        Integer startValue = (Integer)state.pop();
        int startLine;
        if (startValue != null)
        {
          startLine = startValue;
        }
        else
        {
          startLine = 0;
        }

        if (startLine == 0)
        {
          float requiredHeight = this.textLines.getRequiredHeight(startLine) + getListItemBottomMargine() + getListItemTopMargine();
          // Because startLine is 0 here, the second test passes only for one-line text whose
          // height equals fullHeight; such an item is drawn even when it overfills.
          if ((requiredHeight < availableHeight) || ((this.height == getFullHeight()) && (startLine == this.textLines.size() - 1)))
          {
            float textY = y + this.listItemTopMargin;
            drawn:
            {
              if (pageWriter.getDocument().getTag() != null)
              {
                if ((!this.textLines.isStructured()) || (!getBodyTag().isStructureElement()))
                {
                  getBodyTag().applyToListItem(pageWriter, this, this.leftIndent + x, textY);

                  this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, textY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);

                  tagged = true;
                  if (flag == 0)
                  {
                    break drawn;
                  }
                }

                this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, textY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);
                if (flag == 0)
                {
                  break drawn;
                }
              }
              this.textLines.drawTextLines(pageWriter, x + this.leftIndent, textY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough);
            }

            if (tagged || ((pageWriter.getDocument().getTag() != null) && (!this.textLines.isStructured()) && (!getStrikeThrough()) && (!getUnderline())))
            {
              Tag.end(pageWriter);
            }

            availableHeight -= requiredHeight;
            y = textY + requiredHeight - this.listItemTopMargin;
            if ((this.subLists == null) || (this.subLists.size() <= 0))
            {
              return y;
            }
            this.subLists.setCurrentWidth(this.fullHeight);
            y = this.subLists.drawSubLists(pageWriter, x, y, availableHeight, state);
            if (flag == 0)
            {
              return y;
            }
          }
          y += this.listItemTopMargin;
          availableHeight -= this.listItemTopMargin;
          int lineCount = this.textLines.getLineCount(0, availableHeight);
          if (lineCount == this.textLines.size()) {
            lineCount--;
          }

          drawn:
          {
            if (pageWriter.getDocument().getTag() != null)
            {
              if ((!this.textLines.isStructured()) || (!getBodyTag().isStructureElement()))
              {
                getBodyTag().applyToListItem(pageWriter, this, this.leftIndent + x, y);

                this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, lineCount, this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);

                tagged = true;
                if (flag == 0)
                {
                  break drawn;
                }
              }

              this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);
              if (flag == 0)
              {
                break drawn;
              }
            }
            this.textLines.drawTextLines(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, lineCount, this.rightToLeft, this.strikeThrough);
          }

          if ((!tagged) && ((pageWriter.getDocument().getTag() == null) || this.textLines.isStructured() || getStrikeThrough() || getUnderline()))
          {
            return y;
          }
          Tag.end(pageWriter);
          if (flag == 0)
          {
            return y;
          }
        }
        float requiredHeight = this.textLines.getRequiredHeight(startLine) + this.listItemBottomMargin;
        // Also drawn whole when availableHeight equals fullHeight and only the last line remains,
        // so that final line is placed even if it overfills.
        if ((requiredHeight < availableHeight) || ((this.fullHeight == availableHeight) && (startLine == this.textLines.size() - 1)))
        {
          drawn:
          {
            if (pageWriter.getDocument().getTag() != null)
            {
              if ((!this.textLines.isStructured()) || (!getBodyTag().isStructureElement()))
              {
                getBodyTag().applyToListItem(pageWriter, this, this.leftIndent + x, y);

                this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, startLine, this.textLines.size() - startLine, this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);

                tagged = true;
                if (flag == 0)
                {
                  break drawn;
                }
              }

              this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);
              if (flag == 0)
              {
                break drawn;
              }
            }
            this.textLines.drawTextLines(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, startLine, this.textLines.size() - startLine, this.rightToLeft, this.strikeThrough);
          }

          if (tagged || ((pageWriter.getDocument().getTag() != null) && (!this.textLines.isStructured()) && (!getStrikeThrough()) && (!getUnderline())))
          {
            Tag.end(pageWriter);
          }

          availableHeight -= requiredHeight;
          // No top margin was added, so y moves down by requiredHeight alone.
          y += requiredHeight;
          if ((this.subLists == null) || (this.subLists.size() <= 0))
          {
            return y;
          }
          this.subLists.setCurrentWidth(this.fullHeight);
          y = this.subLists.drawSubLists(pageWriter, x, y, availableHeight, state);
          if (flag == 0)
          {
            return y;
          }
        }
        // Counts the lines that fit from startLine and holds one back if they reach the end. For
        // example, startLine 6 with all 4 of 10 fitting draws 3.
        int lineCount = this.textLines.getLineCount(startLine, availableHeight);
        if (lineCount + startLine == this.textLines.size()) {
          lineCount--;
        }
        drawn:
        {
          if (pageWriter.getDocument().getTag() != null)
          {
            if ((!this.textLines.isStructured()) || (!getBodyTag().isStructureElement()))
            {
              getBodyTag().applyToListItem(pageWriter, this, this.leftIndent + x, y);

              this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, startLine, lineCount, this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);

              tagged = true;
              if (flag == 0)
              {
                break drawn;
              }
            }

            this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);
            if (flag == 0)
            {
              break drawn;
            }
          }
          this.textLines.drawTextLines(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, startLine, lineCount, this.rightToLeft, this.strikeThrough);
        }

        if ((!tagged) && ((pageWriter.getDocument().getTag() == null) || this.textLines.isStructured() || getStrikeThrough() || getUnderline()))
        {
          return y;
        }
        Tag.end(pageWriter);
        if (flag == 0)
        {
          return y;
        }
      }
      // Front earlier than one slot before the end: the state belongs to the sub-lists, so the
      // text is skipped and only the sub-lists draw. Any other front returns y here.
      if (state.getFront() >= state.length() - 2)
      {
        return y;
      }
      this.subLists.setCurrentWidth(this.fullHeight);
      y = this.subLists.drawSubLists(pageWriter, x, y, availableHeight, state);
      if (flag == 0) {
        return y;
      }
    }
    float requiredHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargin + this.listItemTopMargin;
    // A one-line item is drawn whole when availableHeight equals fullHeight, even if it overfills
    // that area.
    if ((requiredHeight < availableHeight) || ((this.fullHeight == availableHeight) && (this.textLines.size() == 1)))
    {
      float textY = y + this.listItemTopMargin;
      drawn:
      {
        if (pageWriter.getDocument().getTag() != null)
        {
          if ((!this.textLines.isStructured()) || (!getBodyTag().isStructureElement()))
          {
            getBodyTag().applyToListItem(pageWriter, this, this.leftIndent + x, textY);

            this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, textY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);

            tagged = true;
            if (flag == 0)
            {
              break drawn;
            }
          }

          this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, textY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);
          if (flag == 0)
          {
            break drawn;
          }
        }
        this.textLines.drawTextLines(pageWriter, x + this.leftIndent, textY, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough);
      }

      if (tagged || ((pageWriter.getDocument().getTag() != null) && (!this.textLines.isStructured()) && (!getStrikeThrough()) && (!getUnderline())))
      {
        Tag.end(pageWriter);
      }

      availableHeight -= requiredHeight;
      y = textY + requiredHeight - this.listItemTopMargin;
      if ((this.subLists == null) || (this.subLists.size() <= 0))
      {
        return y;
      }
      this.subLists.setCurrentWidth(this.fullHeight);
      y = this.subLists.drawSubLists(pageWriter, x, y, availableHeight, state);
      if (flag == 0) {
        return y;
      }
    }
    y += this.listItemTopMargin;
    // The height left for lines after the top margin, used to count the lines that fit.
    float textHeight = availableHeight - this.listItemTopMargin;
    int lineCount = this.textLines.getLineCount(0, textHeight);
    // Holds back the last line when every line fits by count, so the item still splits.
    if (lineCount == this.textLines.size()) {
      lineCount--;
    }

    drawn:
    {
      if (pageWriter.getDocument().getTag() != null)
      {
        if ((!this.textLines.isStructured()) || (!getBodyTag().isStructureElement()))
        {
          getBodyTag().applyToListItem(pageWriter, this, this.leftIndent + x, y);

          this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, lineCount, this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);

          tagged = true;
          if (flag == 0)
          {
            break drawn;
          }
        }

        this.textLines.drawTaggedText(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, this.textLines.size(), this.rightToLeft, this.strikeThrough, (StructureElement)getBodyTag(), attributeTypes, attributeClasses, true);
        if (flag == 0)
        {
          break drawn;
        }
      }
      this.textLines.drawTextLines(pageWriter, x + this.leftIndent, y, this.textAlign, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, 0, lineCount, this.rightToLeft, this.strikeThrough);
    }

    if (tagged || ((pageWriter.getDocument().getTag() != null) && (!this.textLines.isStructured()) && (!getStrikeThrough()) && (!getUnderline())))
    {
      Tag.end(pageWriter);
    }

    return y;
  }

  /**
   * Keeps width and the text lines' width equal. For availableWidth 300 with indents 20 and 10,
   * both become 270.
   */
  void setWidth(float availableWidth)
  {
    this.width = availableWidth - this.rightIndent - this.leftIndent;
    this.textLines.setWidth(availableWidth - this.rightIndent - this.leftIndent);
  }

  void setLevel(int level)
  {
    this.level = level;
  }

  public void setContinuationTag(Tag continuationTag)
  {
    this.continuationTag = continuationTag;
  }

  // Works out where the item breaks within the available height and pushes the split positions onto the result stack.
  void split(ObjectStack state, ObjectStack result, float availableHeight)
  {
    // Pushes at most one entry for the text: the line index where the next area should resume. The
    // tests here match render's, so both agree on the break line. When the text fits whole, the
    // sub-lists are sought instead. With a zero renderFlag nothing is pushed for the text; any
    // other value runs on and pushes a line index as well.
    int flag = TaggablePageElement.renderFlag;
    // remainder defaults to the caller's result stack and is replaced by the sub-list state at the
    // end only if the sub-lists were sought.
    this.remainder = result;
    boolean splitSubLists = false;
    fitted:
    {
      if (state != null)
      {
        if (state.getFront() == state.length() - 1)
        {
          float requiredHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargin + this.listItemTopMargin;
          // Not even the first line fits. The test is leading plus top margin, and for a one-line
          // item also the bottom margin, against the height. Then 0 is pushed and the whole item
          // moves on. Example: leading 12, top margin 5, height 15, several lines: 17 is greater
          // than 15.
          if (((getLineCount() > 1) && (getLeading() + this.listItemTopMargin > availableHeight)) || ((getLineCount() == 1) && (getLeading() + this.listItemTopMargin + this.listItemBottomMargin > availableHeight)))
          {
            result.push(new Integer(0));
            return;
          }
          if (requiredHeight < availableHeight)
          {
            availableHeight -= requiredHeight;
            if (this.subLists == null)
            {
              break fitted;
            }
            this.subLists.seekPosition(state, result, availableHeight);
            splitSubLists = true;
            if (flag == 0)
            {
              break fitted;
            }
          }
          availableHeight -= this.listItemTopMargin;
          int lineCount = this.textLines.getLineCount(0, availableHeight);
          // The resume index equals the number of fitting lines, less one when all fit: 3 of 8
          // fitting gives 3, and 8 of 8 gives 7.
          int lastLine = lineCount == this.textLines.size() ? lineCount - 1 : lineCount;
          result.push(new Integer(lastLine));
          if (flag == 0)
          {
            break fitted;
          }
        }
        if (state.length() - 2 == state.getFront())
        {
          // Unboxed directly, so this entry must not be null; render instead reads a null entry as
          // 0.
          int startLine = (Integer)state.pop();
          if (startLine == 0)
          {
            // The same early exit as for a fresh item, taken only when result already holds more
            // entries than state.
            if ((((getLineCount() > 1) && (getLeading() + this.listItemTopMargin > availableHeight)) || ((getLineCount() == 1) && (getLeading() + this.listItemTopMargin + this.listItemBottomMargin > availableHeight)))
                && (result.length() > state.length()))
            {
              result.push(new Integer(0));
              return;
            }
            float requiredHeight = this.textLines.getRequiredHeight(startLine) + getListItemBottomMargine() + getListItemTopMargine();

            // Full fit, or an area equal to fullHeight holding one-line text, since startLine is 0
            // here.
            if ((requiredHeight < availableHeight) || ((this.fullHeight == availableHeight) && ((this.textLines.size() == 1) || (startLine == this.textLines.size() - 1))))
            {
              availableHeight -= requiredHeight;
              if (this.subLists == null) {
                break fitted;
              }
              this.subLists.seekPosition(state, result, availableHeight);
              splitSubLists = true;
              if (flag == 0)
              {
                break fitted;
              }
            }
            availableHeight -= this.listItemTopMargin;
            int lineCount = this.textLines.getLineCount(0, availableHeight);
            int lastLine = lineCount == this.textLines.size() ? lineCount - 1 : lineCount;
            result.push(new Integer(lastLine));
            if (flag == 0)
            {
              break fitted;
            }
          }
          // Resumed mid-text and even one line's leading exceeds an area smaller than fullHeight.
          // startLine is pushed unchanged, so the next area resumes at the same line.
          if ((getLeading() > availableHeight) && (this.fullHeight > availableHeight))
          {
            result.push(new Integer(startLine));
            return;
          }
          // No top margin for resumed text, the same as in render.
          float requiredHeight = this.textLines.getRequiredHeight(startLine) + this.listItemBottomMargin;

          if ((requiredHeight < availableHeight) || ((this.fullHeight == availableHeight) && ((this.textLines.size() == 1) || (startLine == this.textLines.size() - 1))))
          {
            availableHeight -= requiredHeight;
            if (this.subLists == null) {
              break fitted;
            }
            this.subLists.seekPosition(state, result, availableHeight);
            splitSubLists = true;
            if (flag == 0)
            {
              break fitted;
            }
          }
          int lineCount = this.textLines.getLineCount(startLine, availableHeight);
          int lastLine = lineCount + startLine == this.textLines.size() ? lineCount - 1 : lineCount;
          // Pushes an absolute index. With startLine 6 in 10 lines, 3 fitting gives 9, and 4
          // fitting also gives 9, because one line is held back.
          result.push(new Integer(lastLine + startLine));
          if (flag == 0)
          {
            break fitted;
          }
        }
        // Front one slot before the end or later: nothing more to do here. An earlier front passes
        // the whole height to the sub-lists' seekPosition.
        if (state.getFront() >= state.length() - 2)
        {
          break fitted;
        }
        this.subLists.seekPosition(state, result, availableHeight);
        result = this.subLists.getListState();
        if (flag == 0)
        {
          break fitted;
        }
      }
      // Early exit for fresh text. A multi-line item is pushed whole as 0 only when the area is
      // also smaller than fullHeight; a one-line item needs room for both margins.
      if (((getLineCount() == 1) && (this.textLines.getLeading() + this.listItemTopMargin + this.listItemBottomMargin > availableHeight)) || ((getLineCount() > 1) && (this.textLines.getLeading() + this.listItemTopMargin > availableHeight) && (this.fullHeight > availableHeight)))
      {
        result.push(new Integer(0));
        return;
      }
      float requiredHeight = this.textLines.getRequiredHeight(0) + this.listItemBottomMargin + this.listItemTopMargin;

      // Full fit, or a one-line item when result holds exactly one entry.
      if ((requiredHeight < availableHeight) || ((result.length() == 1) && (this.textLines.size() == 1)))
      {
        availableHeight -= requiredHeight;
        if (this.subLists == null) {
          break fitted;
        }
        this.subLists.seekPosition(state, result, availableHeight);
        splitSubLists = true;
        if (flag == 0)
        {
          break fitted;
        }
      }
      // Lines are counted in the height left after the top margin, as render does.
      float textHeight = availableHeight - this.listItemTopMargin;
      int lineCount = this.textLines.getLineCount(0, textHeight);
      int lastLine = lineCount == this.textLines.size() ? lineCount - 1 : lineCount;
      result.push(new Integer(lastLine));
    }
    // After the sub-lists were sought, the item's remainder is their list state rather than the
    // caller's result stack.
    if ((this.subLists != null) && splitSubLists) {
      this.remainder = this.subLists.getListState();
    }
  }

  public void setContinued(boolean continued)
  {
    this.continued = continued;
  }

  public float getRequiredHeight2()
  {
    return this.textLines.getRequiredHeight(0);
  }

  /**
   * Keeps the field and the text lines' height equal.
   */
  void setHeight(float height)
  {
    this.height = height;
    this.textLines.setHeight(height);
  }

  int getLineCount()
  {
    return this.textLines.size();
  }

  void setFullHeight(float fullHeight)
  {
    this.fullHeight = fullHeight;
  }

  /**
   * True once getSubLists has been called, even if nothing was added; render also checks size
   * before drawing sub-lists.
   */
  boolean hasSubLists()
  {
    return this.subLists != null;
  }

  float getFullHeight()
  {
    return this.fullHeight;
  }

  /**
   * Holds split's outcome; before the first split it is null.
   */
  ObjectStack getRemainder()
  {
    return this.remainder;
  }

  /**
   * The count left by the most recent getRequiredHeight call.
   */
  public int getRequiredLineCount()
  {
    return this.requiredLineCount;
  }

  public Tag getBodyTag()
  {
    return this.bodyTag;
  }

  public int getBodyTagOrder()
  {
    return this.bodyTagOrder;
  }

  @Override
  public Align getBulletAlign()
  {
    return this.bulletAlign;
  }

  @Override
  public float getBulletAreaWidth()
  {
    return this.bulletAreaWidth;
  }

  @Override
  public String getBulletPrefix()
  {
    return this.bulletPrefix;
  }

  @Override
  public float getBulletSize()
  {
    return this.bulletSize;
  }

  @Override
  public String getBulletSuffix()
  {
    return this.bulletSuffix;
  }

  public Tag getBulletTag()
  {
    return this.bulletTag;
  }

  public int getBulletTagOrder()
  {
    return this.bulletTagOrder;
  }

  @Override
  public NumberingStyle getBulletType()
  {
    return this.bulletType;
  }

  @Override
  public Font getFont()
  {
    return this.font;
  }

  @Override
  public float getFontSize()
  {
    return this.fontSize;
  }

  @Override
  public float getLeading()
  {
    return this.leading;
  }

  @Override
  public float getLeftIndent()
  {
    return this.leftIndent;
  }

  @Override
  public int getLevel()
  {
    return this.level;
  }

  @Override
  public float getListItemBottomMargine()
  {
    return this.listItemBottomMargin;
  }

  public Tag getListItemTag()
  {
    return this.listItemTag;
  }

  public int getListItemTagOrder()
  {
    return this.listItemTagOrder;
  }

  @Override
  public float getListItemTopMargine()
  {
    return this.listItemTopMargin;
  }

  @Override
  public float getParagraphIndent()
  {
    return this.paragraphIndent;
  }

  // Measures the height still needed from the given split state and counts the lines it covers.
  public float getRequiredHeight(ObjectStack state)
  {
    int startLine = 0;
    int flag = TaggablePageElement.renderFlag;
    this.requiredLineCount = 0;
    float requiredHeight = 0.0F;
    if (state != null)
    {
      if (state.length() - 2 == state.getFront())
      {
        // Popping advances the front, the same as in render and split.
        Integer startValue = (Integer)state.pop();
        if (startValue != null) {
          startLine = startValue.intValue();
        }
        if (startLine > 0)
        {
          requiredHeight = this.textLines.getRequiredHeight(startLine) + 0.0F + getListItemBottomMargine();
          if (flag != 0)
          {
            requiredHeight = requiredHeight + this.textLines.getRequiredHeight(startLine) + getListItemBottomMargine() + getListItemTopMargine();

            this.requiredLineCount += this.textLines.size() - startLine;
          }
        }
        else
        {
          requiredHeight = 0.0F;
          requiredHeight = requiredHeight + this.textLines.getRequiredHeight(startLine) + getListItemBottomMargine() + getListItemTopMargine();

          this.requiredLineCount += this.textLines.size() - startLine;
        }
        // Sub-lists add height and item count only when they exist and hold entries.
        if ((this.subLists == null) || (this.subLists.size() <= 0)) {
          return requiredHeight;
        }
        requiredHeight = this.subLists.measureHeight(state) + requiredHeight;
        this.requiredLineCount += this.subLists.getItemCount();
        if (flag == 0) {
          return requiredHeight;
        }
      }

      // The state belongs to the sub-lists, so only their height and item count are measured.
      if (state.getFront() < state.length() - 2)
      {
        requiredHeight = this.subLists.measureHeight(state);
        this.requiredLineCount += this.subLists.getItemCount();
        if (flag == 0) {
          return requiredHeight;
        }
      }

      // Any front other than the last slot returns what was measured so far. The last slot
      // measures the text from startLine, which is 0 unless a start line was popped above.
      if (state.getFront() != state.length() - 1) {
        return requiredHeight;
      }
      requiredHeight = requiredHeight + this.textLines.getRequiredHeight(startLine) + getListItemBottomMargine() + getListItemTopMargine();

      this.requiredLineCount += this.textLines.size() - startLine;
      if ((this.subLists == null) || (this.subLists.size() <= 0)) {
        return requiredHeight;
      }
      requiredHeight += this.subLists.measureHeight(state);
      this.requiredLineCount += this.subLists.getItemCount();
      if (flag == 0) {
        return requiredHeight;
      }
    }

    requiredHeight = requiredHeight + this.textLines.getRequiredHeight(startLine) + getListItemBottomMargine() + getListItemTopMargine();

    this.requiredLineCount += this.textLines.size() - startLine;
    if ((this.subLists != null) && (this.subLists.size() > 0))
    {
      requiredHeight += this.subLists.measureHeight(state);
      this.requiredLineCount += this.subLists.getItemCount();
    }
    return requiredHeight;
  }

  @Override
  public float getRightIndent()
  {
    return this.rightIndent;
  }

  @Override
  public boolean getRightToLeft()
  {
    return this.rightToLeft;
  }

  @Override
  public boolean getStrikeThrough()
  {
    return this.strikeThrough;
  }

  /**
   * Builds the sub-list container on the first call and returns that same one afterwards. Its
   * width is the text width plus the left indent when right-to-left, or plus the right indent
   * otherwise. With width 270, left indent 20 and right indent 10, that gives 290 right-to-left
   * and 280 otherwise.
   */
  public SubListList getSubLists()
  {
    SubListList localSubListList;
    if (this.subLists == null) {
      if (this.rightToLeft)
      {
        localSubListList = new SubListList(this.width + this.leftIndent, this.height, this, this.rightToLeft);
        this.subLists = localSubListList;
      }
      else
      {
        localSubListList = new SubListList(this.width + this.rightIndent, this.height, this, this.rightToLeft);
        this.subLists = localSubListList;
      }
    }
    else {
      localSubListList = this.subLists;
    }
    return localSubListList;
  }

  public Tag getTag()
  {
    return this.tag;
  }

  public int getTagOrder()
  {
    return this.tagOrder;
  }

  /**
   * Read from the text lines, so it reflects the latest setText.
   */
  public String getText()
  {
    return this.textLines.getText();
  }

  @Override
  public TextAlign getTextAlign()
  {
    return this.textAlign;
  }

  @Override
  public Color getTextColor()
  {
    return this.textColor;
  }

  @Override
  public Color getTextOutlineColor()
  {
    return this.textOutlineColor;
  }

  @Override
  public float getTextOutlineWidth()
  {
    return this.textOutlineWidth;
  }

  public boolean getUnderline()
  {
    return this.underline;
  }

  public float getWidth()
  {
    return this.width;
  }

  public Tag getContinuationTag()
  {
    return this.continuationTag;
  }

  public boolean isContinued()
  {
    return this.continued;
  }

  public TextLineList getTextLines()
  {
    return this.textLines;
  }

  public IListProperties getParent()
  {
    return this.parent;
  }

  public void setBodyTag(Tag bodyTag)
  {
    this.bodyTag = bodyTag;
  }

  public void setBodyTagOrder(int bodyTagOrder)
  {
    this.bodyTagOrder = bodyTagOrder;
  }

  public void setBulletAlign(Align bulletAlign)
  {
    this.bulletAlign = bulletAlign;
  }

  public void setBulletAreaWidth(float bulletAreaWidth)
  {
    this.bulletAreaWidth = bulletAreaWidth;
  }

  public void setBulletSize(float bulletSize)
  {
    this.bulletSize = bulletSize;
  }

  public void setBulletTag(Tag bulletTag)
  {
    this.bulletTag = bulletTag;
  }

  public void setBulletTagOrder(int bulletTagOrder)
  {
    this.bulletTagOrder = bulletTagOrder;
  }

  /**
   * Updates the text lines before the field. Leading is left alone, unlike setFontSize.
   */
  public void setFont(Font font)
  {
    this.textLines.setFont(font);
    this.font = font;
  }

  /**
   * Also resets leading to font.getDefaultLeading for the new size, on both the field and the text
   * lines, replacing any earlier setLeading. Call setLeading afterwards to keep a custom value.
   */
  public void setFontSize(float fontSize)
  {
    this.fontSize = fontSize;
    this.textLines.setFontSize(fontSize);
    this.textLines.setLeading(this.font.getDefaultLeading(fontSize));
    this.leading = this.font.getDefaultLeading(fontSize);
  }

  /**
   * Keeps the field and the text lines' leading equal.
   */
  public void setLeading(float leading)
  {
    this.leading = leading;
    this.textLines.setLeading(leading);
  }

  /**
   * Shifts the text lines' width by the change in indent: from 10 to 25 narrows it by 15, and from
   * 25 to 10 widens it by 15. The width field is not updated here. With a non-zero renderFlag, a
   * decrease is applied and then taken back, so the width stays as it was.
   */
  public void setLeftIndent(float leftIndent)
  {
    float f = leftIndent - this.leftIndent;
    if (f < 0.0F)
    {
      f *= -1.0F;
      this.textLines.setWidth(this.textLines.getWidth() + f);

      if (TaggablePageElement.renderFlag != 0)
      {
        this.textLines.setWidth(this.textLines.getWidth() - f);
      }
    }
    else
    {
      this.textLines.setWidth(this.textLines.getWidth() - f);
    }

    this.leftIndent = leftIndent;
  }

  public void setListItemTag(Tag listItemTag)
  {
    this.listItemTag = listItemTag;
  }

  public void setListItemTagOrder(int listItemTagOrder)
  {
    this.listItemTagOrder = listItemTagOrder;
  }

  /**
   * Keeps the field and the text lines' paragraph indent equal.
   */
  public void setParagraphIndent(float paragraphIndent)
  {
    this.paragraphIndent = paragraphIndent;
    this.textLines.setParagraphIndent(paragraphIndent);
  }

  /**
   * Works like setLeftIndent for the right side: raising the indent from 5 to 12 narrows the text
   * lines by 7, and only their width changes.
   */
  public void setRightIndent(float rightIndent)
  {
    float f = rightIndent - this.rightIndent;
    if (f < 0.0F)
    {
      f *= -1.0F;
      this.textLines.setWidth(this.textLines.getWidth() + f);

      if (TaggablePageElement.renderFlag != 0)
      {
        this.textLines.setWidth(this.textLines.getWidth() - f);
      }
    }
    else
    {
      this.textLines.setWidth(this.textLines.getWidth() - f);
    }

    this.rightIndent = rightIndent;
  }

  /**
   * Only the flag changes. An existing subLists is not rebuilt, so its width keeps the indent
   * chosen when it was created.
   */
  public void setRightToLeft(boolean rightToLeft)
  {
    this.rightToLeft = rightToLeft;
  }

  public void setStrikethrough(boolean strikeThrough)
  {
    this.strikeThrough = strikeThrough;
  }

  public void setTag(Tag tag)
  {
    this.tag = tag;
  }

  public void setTagOrder(int tagOrder)
  {
    this.tagOrder = tagOrder;
  }

  /**
   * Forwards to the TextLineList built in the constructor; no new list is created.
   */
  public void setText(String text)
  {
    this.textLines.setText(text);
  }

  /**
   * Stored here and passed to each draw call in render.
   */
  public void setTextAlign(TextAlign textAlign)
  {
    this.textAlign = textAlign;
  }

  public void setTextColor(Color textColor)
  {
    this.textColor = textColor;
  }

  public void setTextOutlineColor(Color textOutlineColor)
  {
    this.textOutlineColor = textOutlineColor;
  }

  public void setTextOutlineWidth(float textOutlineWidth)
  {
    this.textOutlineWidth = textOutlineWidth;
  }

  public void setUnderline(boolean underline)
  {
    this.underline = underline;
  }
}
