/*
 * Views a parsed four-number array as a rectangle, taking its items as x0, y0, x1, y1 and sharing
 * the parsed items with the source array. The min and max getters sort each coordinate pair lazily
 * on first use and cache the result, because the two corners may be given in either order.
 */
package com.dravomex.dynamicpdf.merger;

public class RectangleArray extends PdfArray
{
	private NumberObject x0;
	private NumberObject y0;
	private NumberObject x1;
	private NumberObject y1;
	private NumberObject minX, minY, maxX, maxY;

	/**
	 * The source must hold at least four items, each a NumberObject, or the casts here fail.
	 */
	public RectangleArray(PdfArray s)
	{
		super(s);
		x0 = (NumberObject) s.getItem(0);
		y0 = (NumberObject) s.getItem(1);
		x1 = (NumberObject) s.getItem(2);
		y1 = (NumberObject) s.getItem(3);
	}

	private void orderBounds()
	{
		// A null minX marks the bounds as not yet computed, so they are computed once per
		// instance. For example, [100 50 10 200] gives minX 10, maxX 100, minY 50 and maxY 200.
		if (minX == null)
		{
			if (x0.getFloat() < x1.getFloat())
			{
				minX = x0;
				maxX = x1;
				if (parseFlag != 0)
				{
					minX = x1;
					maxX = x0;
				}
			}
			else
			{
				minX = x1;
				maxX = x0;
			}
			if (y0.getFloat() < y1.getFloat())
			{
				minY = y0;
				maxY = y1;
				if (parseFlag == 0)
				{
					return;
				}
			}
			minY = y1;
			maxY = y0;
		}
	}

	NumberObject getX0()
	{
		return x0;
	}

	NumberObject getY0()
	{
		return y0;
	}

	NumberObject getX1()
	{
		return x1;
	}

	NumberObject getY1()
	{
		return y1;
	}

	public NumberObject getMinX()
	{
		orderBounds();
		return minX;
	}

	public NumberObject getMinY()
	{
		orderBounds();
		return minY;
	}

	public NumberObject getMaxX()
	{
		orderBounds();
		return maxX;
	}

	public NumberObject getMaxY()
	{
		orderBounds();
		return maxY;
	}
}
