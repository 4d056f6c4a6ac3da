/*
 * A SubList whose items are numbered. It stores the numbering style, prefix and suffix, returns
 * them through the getters its items read, and gives itself an ordered item list.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;

/**
 * A sub list whose items are numbered: the number in the given style between a prefix
 * and a suffix.
 */
public class OrderedSubList extends SubList
{
    private NumberingStyle bulletType;
    /**
     * The prefix and suffix start empty, so no text surrounds the number until they are set.
     */
    private String bulletPrefix = "";
    private String bulletSuffix = "";

    OrderedSubList(float startX, float width, Font font, float fontSize, NumberingStyle bulletType, boolean rightToLeft)
    {
        super(startX, width, font, fontSize, rightToLeft);
        this.bulletType = bulletType;
        // Hands the sub list an OrderedListItemList bound to this object, once bulletType is
        // stored.
        setListItems(new OrderedListItemList(this));
    }

    @Override
    public String getBulletPrefix()
    {
        return bulletPrefix;
    }

    public void setBulletPrefix(String value)
    {
        bulletPrefix = value;
    }

    @Override
    public String getBulletSuffix()
    {
        return bulletSuffix;
    }

    public void setBulletSuffix(String value)
    {
        bulletSuffix = value;
    }

    @Override
    public NumberingStyle getBulletType()
    {
        return bulletType;
    }

    public void setBulletType(NumberingStyle value)
    {
        bulletType = value;
    }
}
