package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

/**
 * A sub list whose items are marked with a bullet of the given style.
 */
public class UnorderedSubList extends SubList
{
    private UnorderedListStyle bulletStyle;

    /**
     * Package-private, so sub lists are only created inside this package. The item list is created
     * last, after the bullet style is set.
     */
    UnorderedSubList(float startX, float width, Font font, float fontSize, UnorderedListStyle bulletStyle, boolean rightToLeft)
    {
        super(startX, width, font, fontSize, rightToLeft);
        this.bulletStyle = bulletStyle;
        setListItems(new UnorderedListItemList(this));
    }

    public UnorderedListStyle getBulletStyle()
    {
        return bulletStyle;
    }

    /**
     * Stores the value as given, including null.
     */
    public void setBulletStyle(UnorderedListStyle value)
    {
        bulletStyle = value;
    }
}
