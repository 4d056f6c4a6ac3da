/*
 * Abstract base for a nested list that holds text and bullet formatting with defaults and hands
 * layout and drawing to its ListItemList. setListItems must be called before drawList,
 * measureItems or layoutItems, since each of these uses listItems. Before drawing or splitting,
 * verticalOffset is passed to listItems.setWidth, and layoutItems keeps the item list's resulting
 * stack as bounds. The bullet prefix, suffix and type getters return fixed defaults that
 * subclasses can override.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class SubList
    implements IListProperties
{
    private float startX;
    private float width;
    private Font font;
    private float fontSize;
    private float leading;
    private Color textColor;
    private float textOutlineWidth;
    private Color textOutlineColor;
    private float rightIndent;
    private float leftIndent;
    private int level;
    private float paragraphIndent;
    private float bulletAreaWidth;
    private float listItemTopMargin;
    private float listItemBottomMargin;
    private boolean strikeThrough;
    private float bulletSize;
    private TextAlign textAlign;
    private boolean rightToLeft;
    private Align bulletAlign;
    private int tagOrder;
    private ListItemList listItems;
    /**
     * Null until layoutItems stores the item list's stack.
     */
    private ObjectStack bounds;
    private Tag tag;
    /**
     * Null until setListItem is called.
     */
    private ListItem listItem;
    /**
     * Passed to listItems.setWidth in drawList and layoutItems; 0 by default.
     */
    private float verticalOffset;

    /**
     * Sets defaults (black text, left indent 26, bullet area width 22, level 1, left text
     * alignment, right bullet alignment, no outline color) and derives leading from the font's
     * default leading at fontSize, so font must not be null.
     */
    SubList(float startX, float width, Font font, float fontSize)
    {
        textColor = Grayscale.getBlack();
        textOutlineWidth = 1.0F;
        rightIndent = 0.0F;
        leftIndent = 26F;
        level = 1;
        paragraphIndent = 0.0F;
        bulletAreaWidth = 22F;
        listItemTopMargin = 0.0F;
        listItemBottomMargin = 0.0F;
        strikeThrough = false;
        bulletSize = 0.0F;
        textAlign = TextAlign.LEFT;
        rightToLeft = false;
        bulletAlign = Align.RIGHT;
        tagOrder = 0;
        listItem = null;
        verticalOffset = 0.0F;
        this.startX = startX;
        this.width = width;
        this.font = font;
        this.fontSize = fontSize;
        leading = font.getDefaultLeading(fontSize);
    }

    /**
     * Same defaults as the other constructor, with rightToLeft taken from the argument.
     */
    SubList(float startX, float width, Font font, float fontSize, boolean rightToLeft)
    {
        textColor = Grayscale.getBlack();
        textOutlineWidth = 1.0F;
        rightIndent = 0.0F;
        leftIndent = 26F;
        level = 1;
        paragraphIndent = 0.0F;
        bulletAreaWidth = 22F;
        listItemTopMargin = 0.0F;
        listItemBottomMargin = 0.0F;
        strikeThrough = false;
        bulletSize = 0.0F;
        textAlign = TextAlign.LEFT;
        this.rightToLeft = false;
        bulletAlign = Align.RIGHT;
        tagOrder = 0;
        listItem = null;
        verticalOffset = 0.0F;
        this.rightToLeft = rightToLeft;
        this.startX = startX;
        this.width = width;
        this.font = font;
        this.fontSize = fontSize;
        leading = font.getDefaultLeading(fontSize);
    }

    float getWidth()
    {
        return width;
    }

    /**
     * Sets the item list's width from verticalOffset, then returns whatever drawItems reports for
     * items drawn from startY with pageBottom as the limit.
     */
    float drawList(PageWriter writer, float startY, float pageBottom, ObjectStack bounds, float startX)
    {
        listItems.setWidth(verticalOffset);
        return listItems.drawItems(writer, startY, pageBottom, bounds, startX);
    }

    /**
     * Measures only; unlike drawList it does not pass verticalOffset first.
     */
    float measureItems(ObjectStack bounds)
    {
        return listItems.getRequiredHeight(bounds);
    }

    void setWidth(float value)
    {
        width = value;
    }

    void setLevel(int value)
    {
        level = value;
    }

    void setListItem(ListItem value)
    {
        listItem = value;
    }

    void setListItems(ListItemList value)
    {
        listItems = value;
    }

    /**
     * Splits the items across the two bound stacks at xOffset and keeps the item list's resulting
     * stack for getBounds.
     */
    void layoutItems(ObjectStack bounds1, ObjectStack bounds2, float xOffset)
    {
        listItems.setWidth(verticalOffset);
        listItems.split(bounds1, bounds2, xOffset);
        bounds = listItems.getStack();
    }

    float getStartX()
    {
        return startX;
    }

    void setStartX(float value)
    {
        startX = value;
    }

    float getVerticalOffset()
    {
        return verticalOffset;
    }

    void setVerticalOffset(float value)
    {
        verticalOffset = value;
    }

    ObjectStack getBounds()
    {
        return bounds;
    }

    ListItem getListItem()
    {
        return listItem;
    }

    public Align getBulletAlign()
    {
        return bulletAlign;
    }

    public float getBulletAreaWidth()
    {
        return bulletAreaWidth;
    }

    /**
     * Empty prefix and suffix with numeric style are the base defaults.
     */
    public String getBulletPrefix()
    {
        return "";
    }

    public float getBulletSize()
    {
        return bulletSize;
    }

    public String getBulletSuffix()
    {
        return "";
    }

    public NumberingStyle getBulletType()
    {
        return NumberingStyle.NUMERIC;
    }

    public Font getFont()
    {
        return font;
    }

    public float getFontSize()
    {
        return fontSize;
    }

    public float getLeading()
    {
        return leading;
    }

    public float getLeftIndent()
    {
        return leftIndent;
    }

    public int getLevel()
    {
        return level;
    }

    public float getListItemBottomMargine()
    {
        return listItemBottomMargin;
    }

    public float getListItemTopMargine()
    {
        return listItemTopMargin;
    }

    public ListItemList getListItems()
    {
        return listItems;
    }

    public float getParagraphIndent()
    {
        return paragraphIndent;
    }

    public float getRightIndent()
    {
        return rightIndent;
    }

    public boolean getRightToLeft()
    {
        return rightToLeft;
    }

    public boolean getStrikeThrough()
    {
        return strikeThrough;
    }

    public Tag getTag()
    {
        return tag;
    }

    public int getTagOrder()
    {
        return tagOrder;
    }

    public TextAlign getTextAlign()
    {
        return textAlign;
    }

    public Color getTextColor()
    {
        return textColor;
    }

    public Color getTextOutlineColor()
    {
        return textOutlineColor;
    }

    public float getTextOutlineWidth()
    {
        return textOutlineWidth;
    }

    public void setBulletAlign(Align value)
    {
        bulletAlign = value;
    }

    public void setBulletAreaWidth(float value)
    {
        bulletAreaWidth = value;
    }

    public void setBulletSize(float value)
    {
        bulletSize = value;
    }

    /**
     * Leading is not recomputed here; a later setFontSize uses the new font.
     */
    public void setFont(Font value)
    {
        font = value;
    }

    /**
     * Recomputes leading from the current font, replacing any value set earlier by setLeading, so
     * setLeading should come after this call.
     */
    public void setFontSize(float value)
    {
        fontSize = value;
        leading = font.getDefaultLeading(fontSize);
    }

    public void setLeading(float value)
    {
        leading = value;
    }

    public void setLeftIndent(float value)
    {
        leftIndent = value;
    }

    public void setListItemBottomMargin(float value)
    {
        listItemBottomMargin = value;
    }

    public void setListItemTopMargin(float value)
    {
        listItemTopMargin = value;
    }

    public void setParagraphIndent(float value)
    {
        paragraphIndent = value;
    }

    public void setRightIndent(float value)
    {
        rightIndent = value;
    }

    public void setRightToLeft(boolean value)
    {
        rightToLeft = value;
    }

    public void setStrikeThrough(boolean value)
    {
        strikeThrough = value;
    }

    public void setTag(Tag value)
    {
        tag = value;
    }

    public void setTagOrder(int value)
    {
        tagOrder = value;
    }

    public void setTextAlign(TextAlign value)
    {
        textAlign = value;
    }

    public void setTextColor(Color value)
    {
        textColor = value;
    }

    public void setTextOutlineColor(Color value)
    {
        textOutlineColor = value;
    }

    public void setTextOutlineWidth(float value)
    {
        textOutlineWidth = value;
    }
}
