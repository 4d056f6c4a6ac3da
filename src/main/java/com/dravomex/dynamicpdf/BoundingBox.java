/*
 * Produces the four-number bounding box that a tagged page element, table row or cell writes into
 * a page, in left, bottom, right, top order. A box fixed through a constructor or setter is
 * written as is. Otherwise writeBBox computes one at write time, dispatching on the element's kind
 * or falling back to the row or cell. Most shapes go through rotatedBounds, which takes the
 * extremes of a rotated rectangle and converts them from layout coordinates, measured down from
 * the top margin, to page coordinates measured up from the page bottom.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.Note;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2Placement;
import com.dravomex.dynamicpdf.pageelements.TablePlacement;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.Arrays;

public class BoundingBox
{
	
	/**
	 * Name bytes written ahead of the four-number array in both writeBBox overloads.
	 */
	private static byte[] bboxName = {66, 66, 111, 120};

	/**
	 * Leaves bbox null so that writeBBox derives the box from the element, row or cell it is
	 * given.
	 */
	BoundingBox ()
	{
		
	}
	
	/**
	 * Stores the four values with no conversion, so writeBBox emits them exactly as passed and in
	 * this order.
	 */
	public BoundingBox (float x, float y, float width, float height)
	{
		float[] bounds = {x, y, width, height};
		bbox = bounds;
	}
	
	public BoundingBox (Page page, float x, float y, float width, 
			float height, float angle)
	{	
		// The page's dimensions supply the margins and height used to convert the rotated
		// rectangle to page coordinates.
		float[] bounds = rotatedBounds(page.getDimensions(),	x, y, width, height, angle);	
		bbox = bounds;
	}
	
	private float[] rotatedBounds(PageDimensions dimensions, float x, 
			float y, float width, float height, float angle)
	{
		// Converts degrees to radians, so 90 becomes about 1.5708.
		float angleDouble = angle / 180 * (float)Math.PI;
		float xLoc[] = new float[4];
		float yLoc[] = new float[4];
		
		// Corner 0 is the anchor. Corners 1 and 3 lie along the rotated width and height edges,
		// and corner 2 adds both offsets.
		xLoc[0] = x;
		yLoc[0] = y;
		
		xLoc[1] = x + width * (float)Math.cos(angleDouble);
		yLoc[1] = y + width * (float)Math.sin(angleDouble);
		
		xLoc[2] = x + (width * (float)Math.cos(angleDouble)) - 
				(height * (float)Math.sin(angleDouble));
		yLoc[2] = y + (width * (float)Math.sin(angleDouble)) + 
				(height * (float)Math.cos(angleDouble));
		
		xLoc[3] = x - (height * (float)Math.sin(angleDouble));
		yLoc[3] = y + (height * (float)Math.cos(angleDouble));
		
		// Sorting each axis on its own puts the minimum at index 0 and the maximum at index 3.
		// Corners lose their x/y pairing, which is harmless because only the extremes are used.
		Arrays.sort(xLoc);
		Arrays.sort(yLoc);
		
		float temp[] = new float[4];
		// Example: x=10, y=20, width 100, height 50, angle 0 gives x extremes 10 and 110 and y
		// extremes 20 and 70. With left margin 36, top margin 36 and height 792 the result is {46,
		// 686, 146, 736}, because y is flipped and the largest layout y becomes the bottom.
		temp[0] = dimensions.getLeftMargin() + xLoc[0];
		temp[1] = dimensions.getHeight() - dimensions.getTopMargin() - yLoc[3];
		temp[2] = dimensions.getLeftMargin() + xLoc[3];
		temp[3] = dimensions.getHeight() - dimensions.getTopMargin() - yLoc[0];
		
		return temp;
	}
	
	private float[] cell2Bounds(PageWriter writer, Cell2 cell,
			Table2Placement placement)
	{			
		// Uses the page edge box from the writer's dimensions, so a cell without an explicit box
		// is given the whole page edge in left, bottom, right, top order.
		float[] bounds = {writer.getDimensions().getEdge().getLeft(),
				writer.getDimensions().getEdge().getBottom(),
				writer.getDimensions().getEdge().getRight(),
				writer.getDimensions().getEdge().getTop()};
		return bounds;
	}
	
	private float[] cellBounds(PageWriter writer, Cell cell, 
			TablePlacement placement)
	{
		// Same page-edge box as cell2Bounds, for the Cell and TablePlacement types.
		float[] bounds = {writer.getDimensions().getEdge().getLeft(),
				writer.getDimensions().getEdge().getBottom(),
				writer.getDimensions().getEdge().getRight(),
				writer.getDimensions().getEdge().getTop()};
		return bounds;
	}
	
	private float[] row2Bounds(PageWriter writer, Row2 row, 
			Table2Placement placement)
	{
		// A row spans the table's full width and the row's actual height, anchored at the
		// placement's position and turned by the table's angle.
		float[] rtn = rotatedBounds(writer.getPage().getDimensions(),
				placement.getX(), placement.getY(), 
				placement.getSource().getWidth(), row.getActualRowHeight(),
				placement.getSource().getAngle());
		
		return rtn;
	}
	
	private float[] rowBounds(PageWriter writer, Row row,
			TablePlacement placement)
	{
		// Same calculation as row2Bounds, for Row and TablePlacement.
		float[] rtn = rotatedBounds(writer.getPage().getDimensions(),
				placement.getX(), placement.getY(), 
				placement.getSource().getWidth(), row.getActualRowHeight(),
				placement.getSource().getAngle());
		
		return rtn;
	}
	
	// Dispatches on the element's kind code
	private float[] elementBounds(PageWriter writer, TaggablePageElement base)
	{
		// Stays null for any kind code not listed below, and that null is what the caller
		// receives.
		float[] rtn = null;
		
		switch(base.getKind())
		{
			// Bar codes are sized by their symbol width.
			case 32:
				BarCode bc = (BarCode) base;
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						bc.getX(), bc.getY(), bc.getSymbolWidth(), 
						bc.getHeight(), bc.getAngle());
				break;
			case 68:
				Chart chart = (Chart) base;
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						chart.getX(), chart.getY(), chart.getWidth(), 
						chart.getHeight(), chart.getAngle());
				break;
			case 56:
				Circle circle = (Circle) base;
				// Circles are not rotated: the box is the centre plus or minus each radius, with y
				// flipped. For example, centre y 100 with radiusY 20, height 792 and top margin 36
				// gives bottom 636 and top 676.
				float l = writer.getDimensions().getLeftMargin() + 
						circle.getX() - circle.getRadiusX();
				float b = writer.getDimensions().getHeight() - 
						writer.getDimensions().getTopMargin() - circle.getY() -
						circle.getRadiusY();
				float r = writer.getDimensions().getLeftMargin() +
						circle.getX() + circle.getRadiusX();
				float t = writer.getDimensions().getHeight() -
						writer.getDimensions().getTopMargin() - circle.getY() +
						circle.getRadiusY();
				float[] bounds = {l, b, r, t};
				rtn = bounds;
				break;
			case 67:
				FormattedTextArea fta = (FormattedTextArea) base;
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						fta.getX(), fta.getY(), fta.getWidth(), 
						fta.getHeight(), fta.getAngle());
				break;							
			case 64:
				// Form fields, links (53) and notes (52) are always given angle 0, so their box is
				// just the translated rectangle.
				FormElement fe = (FormElement) base;
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						fe.getX(), fe.getY(), fe.getWidth(), 
						fe.getHeight(), 0);
				break;
			case 55:
				Image image = (Image) base;
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						image.getX(), image.getY(), 
						image.getWidth(), image.getHeight(), image.getAngle());
				break;
			case 66:
				Label label = (Label) base;
				// Label height is leading times line count, so 3 lines at leading 12 give 36.
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						label.getX(), label.getY(), label.getWidth(),
						label.getTextLines().getLeading() * label.getTextLines().size(),
						label.getAngle());
				break;
			case 54:
				Line line = (Line) base;
				// No sorting is done: X1 becomes left, X2 right, flipped Y2 bottom and flipped Y1
				// top. The box is therefore ordered only when X1 ≤ X2 and Y1 ≤ Y2 in layout
				// coordinates.
				float[] bounds1 = {writer.getDimensions().getLeftMargin() + 
						line.getX1(), writer.getDimensions().getHeight() -
						writer.getDimensions().getTopMargin() - line.getY2(),
						writer.getDimensions().getLeftMargin() + line.getX2(),
						writer.getDimensions().getHeight() -
						writer.getDimensions().getTopMargin() - line.getY1()};
				rtn = bounds1;
				break;
			case 53:
				Link link = (Link) base;
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						link.getX(), link.getY(), link.getWidth(), 
						link.getHeight(), 0);
				break;
			case 52:
				Note note = (Note) base;
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						note.getX(), note.getY(), note.getWidth(), 
						note.getHeight(), 0);
				break;
			case 50:
				Path path = (Path) base;
				// Paths compute their own bounds from the writer and their position.
				rtn = path.getBounds(writer, path.getX(), path.getY());
				break;
			case 49:
				Rectangle rect = (Rectangle) base;
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						rect.getX(), rect.getY(), rect.getWidth(), 
						rect.getHeight(), rect.getAngle());
				break;
			case 48:
				Table table = (Table) base;
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						table.getX(), table.getY(), table.getVisibleWidth(),
						table.getVisibleHeight(), table.getAngle());
				break;
			case 65:
				TextArea txtArea = (TextArea) base;
				// Height is the number of text lines times the leading.
				rtn = rotatedBounds(writer.getPage().getDimensions(),
						txtArea.getX(), txtArea.getY(), 
						txtArea.getWidth(), 
						txtArea.getTextLines().size() * 
						txtArea.getLeading(), txtArea.getAngle());
				break;	
		}		
		
		return rtn;
	}

	public void writeBBox(PageWriter writer, TaggablePageElement base, 
			Row2 row2, Cell2 cell2, Table2Placement tPlacement)
	{			
		// An explicit bbox wins over any derived box. Otherwise the element is used if given, then
		// the row, then the cell.
		float[] currentRect = bbox;	
		if (bbox == null)
		{			
			if (base != null)
			{
				currentRect = elementBounds(writer, base);
			}
			else if (row2 != null)
			{	
				currentRect = row2Bounds(writer, row2, tPlacement);
			}
			else
			{	
				currentRect = cell2Bounds(writer, cell2, tPlacement);
			}
		}
		
		// Output is the name followed by a bracketed, space-separated array of the four numbers.
		writer.writeName(bboxName);
		writer.writeArrayOpen();
		writer.writeNumber(currentRect[0]);
		writer.writeSpace();
		writer.writeNumber(currentRect[1]);
		writer.writeSpace();
		writer.writeNumber(currentRect[2]);
		writer.writeSpace();
		writer.writeNumber(currentRect[3]);
		writer.writeArrayClose();	
	}
	
	public void writeBBox(PageWriter writer, TaggablePageElement base, Row row, 
			Cell cell, TablePlacement tPlacement)
	{			
		// Same precedence as the Row2 overload, using rowBounds and cellBounds for the Row and
		// Cell table types.
		float[] currentRect = bbox;	
		if (bbox == null)
		{			
			if (base != null)
			{
				currentRect = elementBounds(writer, base);
			}
			else if (row != null)
			{	
				currentRect = rowBounds(writer, row, tPlacement);
			}
			else
			{	
				currentRect = cellBounds(writer, cell, tPlacement);
			}
		}
		
		writer.writeName(bboxName);
		writer.writeArrayOpen();
		writer.writeNumber(currentRect[0]);
		writer.writeSpace();
		writer.writeNumber(currentRect[1]);
		writer.writeSpace();
		writer.writeNumber(currentRect[2]);
		writer.writeSpace();
		writer.writeNumber(currentRect[3]);
		writer.writeArrayClose();	
	}
	
	/**
	 * Null until set by a public constructor or setter, and while null, writeBBox recomputes the
	 * box on each call.
	 */
	private float[] bbox;
	
	/**
	 * Keeps the caller's array itself, so later changes to it alter what writeBBox writes.
	 * writeBBox reads four entries from it.
	 */
	public void setBBox2(float[] bounds)
	{
		bbox = bounds;
	}
	
	/**
	 * Returns the stored array itself, or null when the box is derived at write time.
	 */
	public float[] getBBox()
	{
		return bbox;
	}
	
	/**
	 * Replaces any stored box with a new four-element array in left, bottom, right, top order.
	 */
	public void setBBox(float left, float bottom, 
			float right, float top)
	{
		float[] temp = {left, bottom, right, top};
		bbox = temp;
	}	
}
