package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

/**
 * Represents a base class for the elements of 100% stacked series.
 */
public class Stacked100PercentSeriesElement
    extends StackedSeriesElementBase
{
    /**
     * String format to apply on the percentage value.
     */
    private String percentageFormat = defaultFormat;

    /**
     * Default <code>String</code> format for all instances.
     */
    private static String defaultFormat = decryptChars(prepareChars(""));

    private static String decryptChars(
        char[] aChars)
    {
        int i = 0;
        char[] chars = new char[aChars.length];
        boolean loopFlag = aChars.length > i;
        while (loopFlag)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] = (char) (aChars[i] ^ 0x38);
                    break;
                case 1:
                    chars[i] = (char) (aChars[i] ^ 0x1B);
                    break;
                case 2:
                    chars[i] = (char) (aChars[i] ^ 0x3F);
                    break;
                case 3:
                    chars[i] = (char) (aChars[i] ^ 0x63);
                    break;
                default:
                    chars[i] = (char) (aChars[i] ^ 0x5D);
            }
            i++;
            if (!(aChars.length > i))
            {
                loopFlag = false;
            }
        }
        return String.copyValueOf(chars).intern();
    }

    private static char[] prepareChars(
        String aString)
    {
        char[] chars = aString.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 0x5D);
        }
        return chars;
    }

    /**
     * Initializes a new instance of the
     * <code>Stacked100PercentSeriesElement</code> class.
     * 
     * @param p_name
     *            Name of the element.
     * @param p_color
     *            Color of the element.
     * @param p_legend
     *            Legend marker to use in the chart's legend.
     */
    Stacked100PercentSeriesElement(
        String p_name,
        Color p_color,
        Legend p_legend)
    {
        super(p_name, p_color, p_legend);
    }

    /**
     * Gets the format to apply to percentage stacking.
     */
    public String getPercentageFormat()
    {
        return this.percentageFormat;
    }

    /**
     * Sets the format to apply to percentage stacking.
     */
    public void setPercentageFormat(
        String value)
    {
        this.percentageFormat = value;
    }
}
