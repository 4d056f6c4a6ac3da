/*
 * Keeps the ordered list of Row2 rows for one table layout and, when the table is drawn, turns
 * each row's cell edges into border lines that it merges and strokes. The add overloads append
 * rows. layoutTable and drawTable walk a row range taken from the placement's source and call
 * layoutRow, which draws one Row2 and then feeds its getCellStates result into collectBorders.
 * verticalSegments and horizontalSegments are recreated at the start of each of those two calls
 * and shared by every merge step. Once the rows are done, the merge methods run, then
 * addCellBorders adds the outer frame, then writeBorders strokes everything.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every method that adds rows or draws calls into the TableLayout given to setTable, so setTable
 * must come first; add, for example, calls table.setChanged directly.
 */
public class Row2List
{

	/**
	 * BorderLine entries for vertical lines. Each stores a start point (getXPosition,
	 * getYPosition) and an end point (getWidth, getHeight), as the constructor calls in
	 * addCellBorders and the write_l_ calls in writeBorders show. The list is null until
	 * layoutTable or drawTable creates it and only serves the draw in progress.
	 */
	ArrayList verticalSegments;
	/**
	 * Horizontal BorderLine entries, stored the same way as verticalSegments. After
	 * mergeBorderSegments it may also hold the table's outer left and right lines, and
	 * writeBorders strokes whatever it holds in its second pass.
	 */
	ArrayList horizontalSegments;
	/**
	 * Row2 objects in insertion order. add passes the current size as the new row's index, so a
	 * row's index matches its position because rows are only appended.
	 */
	private ArrayList rows = new ArrayList();
	/**
	 * Owning table layout, set through setTable and used for row creation, change marking, tagging
	 * flags and the outer border settings.
	 */
	private TableLayout table;


	/**
	 * Builds the four outer border lines from the table's getBorder2 sides, anchored at the
	 * placement source's X and Y, and hands them to mergeBorderSegments. That method relies on the
	 * order left, right, top, bottom at indexes 0 to 3. totalWidth and totalHeight are widened
	 * here before use.
	 */
	private void addCellBorders(
		 float totalWidth,
		 float totalHeight,
		Table2Placement placement)
	{
		ArrayList borderSegments = new ArrayList();
		// size, borderHeight, borderWidth and borderTotalWidth are the top, bottom, left and right
		// thicknesses respectively, so read them by the getter, not by the name.
		float size = this.getTable().getBorder2().getTop().getWidth();
		float borderHeight = this.getTable().getBorder2().getBottom().getWidth();
		float borderWidth = this.getTable().getBorder2().getLeft().getWidth();
		float borderTotalWidth = this.getTable().getBorder2().getRight().getWidth();

		Color color = this.getTable().getBorder2().getLeft().getColor();
		Color color2 = this.getTable().getBorder2().getRight().getColor();

		Color color3 = this.getTable().getBorder2().getTop().getColor(); 
		Color color4 = this.getTable().getBorder2().getBottom().getColor();

		// Width grows by the right thickness and height by the bottom thickness. Example:
		// totalWidth 100 with a right thickness of 2 becomes 102, the right line is centred at
		// source X + 103, and the top and bottom lines run to source X + 104.
		totalWidth += borderTotalWidth;
		totalHeight += borderHeight;

		// The left line is centred half its thickness in from source X, so a stroke of that
		// thickness begins exactly at source X. It spans from source Y to source Y plus the
		// widened height.
		borderSegments.add(
				new BorderLine(
						placement.getSource().getX() + borderWidth / 2,
						placement.getSource().getY(),
						placement.getSource().getX() + borderWidth / 2,
						placement.getSource().getY() + totalHeight,
						borderWidth,
						color,
						this.getTable().getBorder2().getLeft().getLineStyle()));

		// The right line is centred half the right thickness beyond the widened width, over the
		// same vertical span as the left line.
		borderSegments.add(	new BorderLine(
			placement.getSource().getX() + totalWidth + borderTotalWidth / 2,
			placement.getSource().getY(),
			placement.getSource().getX() + totalWidth + borderTotalWidth / 2,
			placement.getSource().getY() + totalHeight,
			borderTotalWidth,
			color2,
			this.getTable().getBorder2().getRight().getLineStyle()));

		// The top line is centred half the top thickness past source Y, so its stroke begins at
		// source Y. It runs the full width, including the right thickness.
		borderSegments.add(	new BorderLine(
			placement.getSource().getX(),
			placement.getSource().getY() + size / 2,
			placement.getSource().getX() + totalWidth + borderTotalWidth,
			placement.getSource().getY() + size / 2,
			size,
			color3,
			this.getTable().getBorder2().getTop().getLineStyle()));
		
		// The bottom line sits at source Y plus the widened height plus half the bottom thickness,
		// over the same horizontal span as the top line.
		borderSegments.add(
			new BorderLine(
				placement.getSource().getX(),
				placement.getSource().getY() + totalHeight + borderHeight / 2,
				placement.getSource().getX() + totalWidth + borderTotalWidth,
				placement.getSource().getY() + totalHeight + borderHeight / 2,
				borderHeight,
				color4,
				this.getTable().getBorder2().getBottom().getLineStyle()));
			
		// Argument order is left thickness, top thickness, height, width, Y, X;
		// mergeBorderSegments receives them as borderWidth, borderHeight, totalHeight, totalWidth,
		// y and x.
		this.mergeBorderSegments(
			borderSegments,
			borderWidth,
			size,
			totalHeight,
			totalWidth,
			placement.getSource().getY(),
			placement.getSource().getX());
	}

	/**
	 * Strokes all collected segments in two passes, vertical then horizontal. Segments with
	 * LineStyle none or zero thickness still set the writer's line width and style but add no
	 * path. Example: for black 1, black 1, red 1 in that order, reaching red writes the two black
	 * segments and strokes them with one write_S. Red is then written and stroked by the final
	 * flush.
	 */
	private void writeBorders(Table2Placement placement)
	{
		float borderWidth = 0;
		Color borderColor = null;
		LineStyle lineStyle = LineStyle.getNone();
		boolean pathOpen = false;
		boolean segmentDrawn = false;
		int firstPending = 0;
		int counter = 0;
		// Segments are stroked in runs sharing color, thickness and line style
		for (counter = 0; counter < this.verticalSegments.size(); counter++)
		{
			
			if (this.verticalSegments.get(counter) != null)
			{
				// The first non-null segment only opens the run. Nothing is written until a
				// segment with different properties or the end of the list is reached.
				if (borderColor == null)
				{
					borderColor = ((BorderLine)this.verticalSegments.get(
						counter)).getColor();
					borderWidth = ((BorderLine)this.verticalSegments.get(
						counter)).getThickness();
					lineStyle = ((BorderLine)this.verticalSegments.get(
						counter)).getLineStyle();
				}
				else
				{
					// A change of color (compared with equals), thickness or LineStyle (compared
					// with !=) ends the current run.
					if ((!borderColor.equals(
							((BorderLine)this.verticalSegments.get(counter)).getColor())) ||
						 borderWidth != 
						((BorderLine)this.verticalSegments.get(
								counter)).getThickness() || lineStyle != 
						((BorderLine)this.verticalSegments.get(counter)).getLineStyle()
						)
					{
						borderColor = ((BorderLine)this.verticalSegments.get(
							counter)).getColor();
						borderWidth = ((BorderLine)this.verticalSegments.get(
							counter)).getThickness();
						lineStyle = ((BorderLine)this.verticalSegments.get(
								counter)).getLineStyle();
						segmentDrawn = false;

						// Writes every pending segment from firstPending up to but not including
						// the one that broke the run; that one becomes the first segment of the
						// next run.
						for (int y = firstPending; y < counter; y++)
						{
							placement.getWriter().setLineWidth(
								((BorderLine)this.verticalSegments.get(y)).getThickness());
							placement.getWriter().setLineStyle(
								((BorderLine)this.verticalSegments.get(y)).getLineStyle());

							// Only visible segments get a stroke color, a write_m_ at the start
							// point and a write_l_ to the end point. segmentDrawn records whether
							// the run produced any of these, so write_S is skipped for a run of
							// invisible lines.
							if ((((BorderLine)this.verticalSegments.get(y)).getLineStyle() != LineStyle.getNone()) && (((BorderLine)this.verticalSegments.get(y)).getThickness() != 0))
							{
								segmentDrawn = true;
								placement.getWriter().setStrokeColor(
									((BorderLine)this.verticalSegments.get(y)).getColor());

								placement.getWriter().write_m_(
									((BorderLine)this.verticalSegments.get(y)).getXPosition(),
									((BorderLine)this.verticalSegments.get(y)).getYPosition());
								placement.getWriter().write_l_(
									((BorderLine)this.verticalSegments.get(y)).getWidth(),
									((BorderLine)this.verticalSegments.get(y)).getHeight());
							}
						}

						if (segmentDrawn)
						{
							placement.getWriter().write_S();
						}
						// The next run starts at the segment that broke the previous one.
						firstPending = counter;
					}
				}
			}
		}

		// Flushes the last run, which the loop above never writes because only a property change
		// triggers writing. With an empty list, firstPending is 0 and nothing is written.
		pathOpen = false;
		for (counter = firstPending; counter < this.verticalSegments.size(); counter++)
		{ 
			if (this.verticalSegments.get(counter) != null)
			{

				placement.getWriter().setLineWidth(
					((BorderLine)this.verticalSegments.get(counter)).getThickness());
				placement.getWriter().setLineStyle(
					((BorderLine)this.verticalSegments.get(counter)).getLineStyle());

				if ((((BorderLine)this.verticalSegments.get(counter)).getLineStyle() != LineStyle.getNone()) && (((BorderLine)this.verticalSegments.get(counter)).getThickness() != 0))
				{
					pathOpen = true;

					placement.getWriter().setStrokeColor(
						((BorderLine)this.verticalSegments.get(counter)).getColor());
					placement.getWriter().write_m_(
						((BorderLine)this.verticalSegments.get(counter)).getXPosition(),
						((BorderLine)this.verticalSegments.get(counter)).getYPosition());
					placement.getWriter().write_l_(
						((BorderLine)this.verticalSegments.get(counter)).getWidth(),
						((BorderLine)this.verticalSegments.get(counter)).getHeight());
				}
			}
		}

		// write_S follows only if the last run had a visible segment.
		if (pathOpen == true)
		{
			placement.getWriter().write_S();
			pathOpen = false;
		}

		// Run state is reset so the horizontal pass starts independently of the vertical one;
		// segmentDrawn is reset inside each flush.
		borderWidth = 0;
		borderColor = null;
		lineStyle = LineStyle.getNone();
		firstPending = 0;

		// Same run grouping as above, applied to horizontal segments.
		for (counter = 0; counter < this.horizontalSegments.size(); counter++)
		{ 
			if (this.horizontalSegments.get(counter) != null)
			{
				if (borderColor == null)
				{
					borderColor = ((BorderLine)this.horizontalSegments.get(
						counter)).getColor();
					borderWidth = ((BorderLine)this.horizontalSegments.get(
							counter)).getThickness();
					lineStyle = ((BorderLine)this.horizontalSegments.get(
							counter)).getLineStyle();
				}
				else
				{
					if ((!borderColor.equals(
							((BorderLine)this.horizontalSegments.get(counter)).getColor())) ||
						 borderWidth != 
						((BorderLine)this.horizontalSegments.get(
							counter)).getThickness() || lineStyle != 
						((BorderLine)this.horizontalSegments.get(counter)).getLineStyle()
						)
					{
						borderColor = ((BorderLine)this.horizontalSegments.get(
							counter)).getColor();
						borderWidth = ((BorderLine)this.horizontalSegments.get(
								counter)).getThickness();
						lineStyle = ((BorderLine)this.horizontalSegments.get(
							counter)).getLineStyle();
						segmentDrawn = false;

						for (int y = firstPending; y < counter; y++)
						{
							placement.getWriter().setLineWidth(
							((BorderLine)this.horizontalSegments.get(y)).getThickness());
							placement.getWriter().setLineStyle(
							((BorderLine)this.horizontalSegments.get(y)).getLineStyle());

							if ((((BorderLine)this.horizontalSegments.get(y)).getLineStyle() != LineStyle.getNone()) && (((BorderLine)this.horizontalSegments.get(y)).getThickness() != 0))
							{
								segmentDrawn = true;
								placement.getWriter().setStrokeColor(
									((BorderLine)this.horizontalSegments.get(y)).getColor());

								placement.getWriter().write_m_(
									((BorderLine)this.horizontalSegments.get(y)).getXPosition(),
									((BorderLine)this.horizontalSegments.get(y)).getYPosition());
								placement.getWriter().write_l_(
									((BorderLine)this.horizontalSegments.get(y)).getWidth(),
									((BorderLine)this.horizontalSegments.get(y)).getHeight());
							}
						}

						if (segmentDrawn)
						{
							placement.getWriter().write_S();
						}
						firstPending = counter;
					}
				}
				// Here pathOpen only means a non-null horizontal segment exists. It gates the
				// final flush below, and write_S inside that flush still depends on segmentDrawn.
				pathOpen = true;
			}
		}
		

		if (pathOpen)
		{
			segmentDrawn = false;
			for (counter = firstPending; counter < this.horizontalSegments.size(); counter++)
			{ 
				if (this.horizontalSegments.get(counter) != null)
				{
					placement.getWriter().setLineWidth(
						((BorderLine)this.horizontalSegments.get(
								counter)).getThickness());
					placement.getWriter().setLineStyle(
						((BorderLine)this.horizontalSegments.get(counter)).getLineStyle());
					
					if ((((BorderLine)this.horizontalSegments.get(counter)).getLineStyle() != LineStyle.getNone()) && (((BorderLine)this.horizontalSegments.get(counter)).getThickness() != 0))
					{
						placement.getWriter().setStrokeColor(
							((BorderLine)this.horizontalSegments.get(
								counter)).getColor());
						placement.getWriter().write_m_(
							((BorderLine)this.horizontalSegments.get(
								counter)).getXPosition(),
							((BorderLine)this.horizontalSegments.get(
								counter)).getYPosition());
						placement.getWriter().write_l_(
							((BorderLine)this.horizontalSegments.get(
								counter)).getWidth(),
							((BorderLine)this.horizontalSegments.get(
								counter)).getHeight());
						segmentDrawn = true;
					}

				}
			}
			
			if (segmentDrawn)
			{
				placement.getWriter().write_S();
			}
		}
	}

	/**
	 * Tries to fold each outer border line into an inner line it touches, so the two strokes
	 * become one thicker line, and appends the lines that cannot be folded to horizontalSegments.
	 * A fold needs the inner line's edge within .001 of the outer line's inner edge, equal color
	 * and style, and the inner line spanning from the frame's inner edge to its far end. Folded
	 * entries in borderSegments are set to null.
	 */
	private void mergeBorderSegments(
		ArrayList borderSegments,
		float borderWidth,
		float borderHeight,
		float totalHeight,
		float totalWidth,
		float y,
		float x)
	{
		BorderLine leftNewLine;
		BorderLine topNewLine;
		// addTop tracks whether the top line still needs appending. Right after this, the left and
		// right lines' start Y and the top and bottom lines' start X are each moved by .001 along
		// their own length.
		boolean addTop;

		(((BorderLine)borderSegments.get(0))).setYPosition((((BorderLine)borderSegments.get(0)).getYPosition()+.001f));
		(((BorderLine)borderSegments.get(1))).setYPosition((((BorderLine)borderSegments.get(1)).getYPosition()+.001f));

		(((BorderLine)borderSegments.get(2))).setXPosition((((BorderLine)borderSegments.get(2)).getXPosition()+.001f));
		(((BorderLine)borderSegments.get(3))).setXPosition((((BorderLine)borderSegments.get(3)).getXPosition()+.001f));

		leftNewLine = (BorderLine)borderSegments.get(0);
		topNewLine = (BorderLine)borderSegments.get(2);
		addTop = true;

		// Only verticalSegments[0] is compared with the left line. A left line with style none is
		// never folded and, since its slot stays non-null, is appended later.
		if (leftNewLine.getLineStyle() != LineStyle.getNone())
		{
			if (this.verticalSegments.size() > 0)
			{
				if (this.verticalSegments.get(0) != null)
				{
					// Half the outer thickness is added to reach the outer line's inner edge, and
					// half the candidate's thickness is subtracted to reach the candidate's outer
					// edge. Both get the same .001, so the test is on their raw difference.
					float oldTotalX = leftNewLine.getXPosition()+leftNewLine.getThickness()/2;
					float newTotalX = ((BorderLine)this.verticalSegments.get(0)).getXPosition()-((BorderLine)this.verticalSegments.get(0)).getThickness()/2;
					oldTotalX+=.001f;
					newTotalX+=.001f;


					if (Math.abs(oldTotalX - newTotalX) < .001f)
					{
						if (leftNewLine.getColor().equals(((BorderLine)this.verticalSegments.get(0)).getColor()))
						{
							if (leftNewLine.getLineStyle().equals(((BorderLine)this.verticalSegments.get(0)).getLineStyle()))
							{
								// The candidate must start at y plus the top thickness and end at
								// totalHeight plus y, each within .001.
								if (Math.abs((((BorderLine)this.verticalSegments.get(0)).getYPosition() + .001f) - (y + borderHeight + .001f)) < .001f)
								{
									if (Math.abs((((BorderLine)this.verticalSegments.get(0)).getHeight() + .001f) - (totalHeight + y + .001f)) < .001f)
									{

										oldTotalX = leftNewLine.getXPosition() - leftNewLine.getThickness()/2;
										newTotalX = ((BorderLine)this.verticalSegments.get(0)).getXPosition() + ((BorderLine)this.verticalSegments.get(0)).getThickness()/2;

										// Example: an outer line at X 1 with thickness 2 covers 0
										// to 2, and an inner line at X 3 with thickness 2 covers 2
										// to 4. The edges meet at 2, the new centre is (0 + 4) / 2
										// = 2 and the thickness is 4, so the merged line covers 0
										// to 4 and takes the outer line's Y span.
										float newerX = (oldTotalX + newTotalX)/2 ;

										((BorderLine)this.verticalSegments.get(0)).setThickness(((BorderLine)this.verticalSegments.get(0)).getThickness()+leftNewLine.getThickness());
										((BorderLine)this.verticalSegments.get(0)).setXPosition(newerX);
										((BorderLine)this.verticalSegments.get(0)).setWidth(newerX);
							
										((BorderLine)this.verticalSegments.get(0)).setYPosition(leftNewLine.getYPosition());
										((BorderLine)this.verticalSegments.get(0)).setHeight(leftNewLine.getHeight());
							
							
										// Clearing the slot stops the left line from also being
										// appended below.
										borderSegments.set(0, null);
									}
								}
							}
						}
					}
				}
			}
		}

		// The right line is compared with every vertical segment and folds into the first match.
		// Its inner edge is its X minus half its thickness, and the candidate's edge is the
		// candidate's X plus half its thickness.
		if (((BorderLine)borderSegments.get(1)).getLineStyle() != LineStyle.getNone())
		{
			int counter = 0;

			for (counter = 0; counter < this.verticalSegments.size(); counter++)
			{
				if (this.verticalSegments.get(counter) != null)
				{
					float oldTotalX = ((BorderLine)borderSegments.get(1)).getXPosition() - ((BorderLine)borderSegments.get(1)).getThickness()/2;
					float newTotalX = ((BorderLine)this.verticalSegments.get(counter)).getXPosition()+((BorderLine)this.verticalSegments.get(counter)).getThickness()/2;
					oldTotalX+=.001f;
					newTotalX+=.001f;

					if (Math.abs(oldTotalX - newTotalX) < .001f)
					{
						if (((BorderLine)borderSegments.get(1)).getColor().equals(((BorderLine)this.verticalSegments.get(counter)).getColor()))
						{
	
							if (((BorderLine)borderSegments.get(1)).getLineStyle().equals(((BorderLine)this.verticalSegments.get(counter)).getLineStyle()))
							{
								if (Math.abs((((BorderLine)this.verticalSegments.get(counter)).getYPosition() + .001f) - (y + borderHeight + .001f)) < .001f)
								{
									if (Math.abs((((BorderLine)this.verticalSegments.get(counter)).getHeight() + .001f) - (totalHeight + y + .001f)) < .001f)
									{

										oldTotalX = ((BorderLine)borderSegments.get(1)).getXPosition() + ((BorderLine)borderSegments.get(1)).getThickness()/2;
										newTotalX = ((BorderLine)this.verticalSegments.get(counter)).getXPosition() - ((BorderLine)this.verticalSegments.get(counter)).getThickness()/2;

										float newerX = (oldTotalX + newTotalX)/2 ;

										((BorderLine)this.verticalSegments.get(counter)).setThickness(((BorderLine)this.verticalSegments.get(counter)).getThickness()+((BorderLine)borderSegments.get(1)).getThickness());
										((BorderLine)this.verticalSegments.get(counter)).setXPosition(newerX);

										((BorderLine)this.verticalSegments.get(counter)).setWidth(newerX);

										((BorderLine)this.verticalSegments.get(counter)).setYPosition(((BorderLine)borderSegments.get(1)).getYPosition());
										((BorderLine)this.verticalSegments.get(counter)).setHeight(((BorderLine)borderSegments.get(1)).getHeight());

										// break ends the search after one fold.
										borderSegments.set(1, null);
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		// Only horizontalSegments[0] is checked for the top line, and it is read without a size
		// check. This step therefore expects at least one horizontal segment whenever the top
		// style is not none.
		if (((BorderLine)borderSegments.get(2)).getLineStyle() != LineStyle.getNone())
		{
			if (this.horizontalSegments.get(0) != null)
			{
				float oldTotalY = topNewLine.getYPosition()+topNewLine.getThickness()/2;
				float newTotalY = ((BorderLine)this.horizontalSegments.get(0)).getYPosition()-((BorderLine)this.horizontalSegments.get(0)).getThickness()/2;
				oldTotalY+=.001f;
				newTotalY+=.001f;

				if (Math.abs(oldTotalY - newTotalY) < .001f)
				{
					if (topNewLine.getColor().equals(((BorderLine)this.horizontalSegments.get(0)).getColor()))
					{
		
						if (topNewLine.getLineStyle().equals(((BorderLine)this.horizontalSegments.get(0)).getLineStyle()))
						{
							// The candidate must start at x plus the left thickness and end at
							// totalWidth plus x, each within .001.
							if (Math.abs((((BorderLine)this.horizontalSegments.get(0)).getXPosition() + .001f) - (x + borderWidth + .001f)) < .001f)
							{
								if (Math.abs((((BorderLine)this.horizontalSegments.get(0)).getWidth() + .001f) - (totalWidth + x + .001f)) < .001f)
								{
									oldTotalY = topNewLine.getYPosition() - topNewLine.getThickness()/2;
									newTotalY = ((BorderLine)this.horizontalSegments.get(0)).getYPosition() + ((BorderLine)this.horizontalSegments.get(0)).getThickness()/2;

									float newerY = (oldTotalY + newTotalY)/2 ;

									((BorderLine)this.horizontalSegments.get(0)).setThickness(((BorderLine)this.horizontalSegments.get(0)).getThickness()+topNewLine.getThickness());
									((BorderLine)this.horizontalSegments.get(0)).setYPosition(newerY);
									((BorderLine)this.horizontalSegments.get(0)).setHeight(newerY);
								
									((BorderLine)this.horizontalSegments.get(0)).setXPosition(topNewLine.getXPosition());
									((BorderLine)this.horizontalSegments.get(0)).setWidth(topNewLine.getWidth());

									// Setting addTop to false keeps the folded top line from also
									// being appended.
									borderSegments.set(2, null);
									addTop = false;
								}
							}
						}
					}
				}
			}
		}

		// Unfolded left and right lines go into horizontalSegments, not verticalSegments, so
		// writeBorders strokes them during its horizontal pass.
		if (borderSegments.get(0) != null)
		{
			this.horizontalSegments.add(borderSegments.get(0));
		}

		if (borderSegments.get(1) != null)
		{
			this.horizontalSegments.add(borderSegments.get(1));
		}

		// The top line is appended only when it was not folded and is visible; unlike the left and
		// right lines, a top line with style none is dropped.
		if (addTop == true && ((BorderLine)borderSegments.get(2)).getLineStyle() != LineStyle.getNone())
		{
			this.horizontalSegments.add(borderSegments.get(2));
		}

		// From here on, addTop is reused to mean that the bottom line was folded.
		addTop = false;
		if (((BorderLine)borderSegments.get(3)).getLineStyle() != LineStyle.getNone())
		{
			int counter = 0;

			for (counter = 0; counter < this.horizontalSegments.size(); counter++)
			{
				if (this.horizontalSegments.get(counter) != null)
				{
					float oldTotalY = ((BorderLine)borderSegments.get(3)).getYPosition() - ((BorderLine)borderSegments.get(3)).getThickness()/2;
					float newTotalY = ((BorderLine)this.horizontalSegments.get(counter)).getYPosition()+((BorderLine)this.horizontalSegments.get(counter)).getThickness()/2;
					oldTotalY+=.001f;
					newTotalY+=.001f;
					// The bottom line's touch test uses a tolerance of .0001, tighter than the
					// .001 used for the other three lines. The search also covers any outer lines
					// appended just above.
					if (Math.abs(oldTotalY - newTotalY) < .0001f)
					{
						if (((BorderLine)borderSegments.get(3)).getColor().equals(((BorderLine)this.horizontalSegments.get(counter)).getColor()))
						{
							if (((BorderLine)borderSegments.get(3)).getLineStyle().equals(((BorderLine)this.horizontalSegments.get(counter)).getLineStyle()))
							{
								if (Math.abs((((BorderLine)this.horizontalSegments.get(counter)).getXPosition() + .001f) - (x + borderWidth + .001f)) < .001f)
								{
									if (Math.abs((((BorderLine)this.horizontalSegments.get(counter)).getWidth() + .001f) - (totalWidth + x + .001f)) < .001f)
									{
										oldTotalY = ((BorderLine)borderSegments.get(3)).getYPosition() - ((BorderLine)borderSegments.get(3)).getThickness()/2;
										newTotalY = ((BorderLine)this.horizontalSegments.get(counter)).getYPosition() + ((BorderLine)this.horizontalSegments.get(counter)).getThickness()/2;

										float newerY = (oldTotalY + newTotalY)/2 ;

										((BorderLine)this.horizontalSegments.get(counter)).setThickness(((BorderLine)this.horizontalSegments.get(counter)).getThickness()+((BorderLine)borderSegments.get(3)).getThickness());
										((BorderLine)this.horizontalSegments.get(counter)).setYPosition(newerY);
										((BorderLine)this.horizontalSegments.get(counter)).setHeight(newerY);
								
										((BorderLine)this.horizontalSegments.get(counter)).setXPosition(((BorderLine)borderSegments.get(3)).getXPosition());
										((BorderLine)this.horizontalSegments.get(counter)).setWidth(((BorderLine)borderSegments.get(3)).getWidth());

										borderSegments.set(3, null);
										addTop = true;
										break;
									}
								}
							}
						}
					}
				}
			}
			// A visible bottom line that found no match is appended; a bottom line with style none
			// is never appended.
			if ((addTop == false) && (((BorderLine)borderSegments.get(3)).getLineStyle() != LineStyle.getNone()))
			{
				this.horizontalSegments.add(borderSegments.get(3));
			}
		}
	}

	/**
	 * Turns one row's cell states into segments. Vertically, it adds the first cell's left edge,
	 * then one merged line or both edges for each pair of neighbours, then the last cell's right
	 * edge. Horizontally, it merges tops into existing lines through addBorderSegments, or adds
	 * all tops and then all bottoms when no horizontal segments exist yet. nodeLinks must hold at
	 * least one element, which layoutRow checks.
	 */
	private void collectBorders(NodeLinks[] nodeLinks)
	{
		this.verticalSegments.add(
			new BorderLine(nodeLinks[0].getLeft().getXPosition(),
						   nodeLinks[0].getLeft().getYPosition(),
						   nodeLinks[0].getLeft().getWidth(),
						   nodeLinks[0].getLeft().getHeight(),
						   nodeLinks[0].getLeft().getThickness(),
						   nodeLinks[0].getLeft().getColor(),
						   nodeLinks[0].getLeft().getLineStyle()));

		// For a row of n cells this adds n+1 vertical lines when every shared edge merges, and 2n
		// lines when none does.
		for (int counter = 0; counter < nodeLinks.length; counter++)
		{
			if (counter + 1 < nodeLinks.length)
			{
				// oldTotalX is the right edge of the left cell's right border, and newTotalX is
				// the left edge of the next cell's left border.
				float oldTotalX = nodeLinks[counter].getRight().getXPosition() +
					nodeLinks[counter].getRight().getThickness() / 2;
				float newTotalX = (nodeLinks[counter + 1].getLeft().getXPosition() -
								   (nodeLinks[counter + 1].getLeft().getThickness() / 2));
				oldTotalX += .001f;
				newTotalX += .001f;

				if (nodeLinks[counter].getRight().getLineStyle().equals(nodeLinks[counter + 1].getLeft().getLineStyle()))
				{
					if (nodeLinks[counter].getRight().getColor().equals(nodeLinks[counter + 1].getLeft().getColor()))
					{
						// The two borders must have equal end Y (getHeight); start Y is not
						// compared.
						if (nodeLinks[counter].getRight().getHeight() == nodeLinks[counter + 1].getLeft().getHeight())
						{
							// Example: a right border at X 50 with thickness 1 covers 49.5 to
							// 50.5, and the next left border at X 51 with thickness 1 covers 50.5
							// to 51.5. They touch, so one line at X (49.5 + 51.5) / 2 = 50.5 with
							// thickness 2 is added, taking its start Y, color and style from the
							// left cell.
							if (Math.abs(oldTotalX - newTotalX) < .001f)
							{
								// Touching borders of neighbouring cells become one thicker line
								float newerX = (
									(nodeLinks[counter].getRight().getXPosition() -
									 nodeLinks[counter].getRight().getThickness() / 2) +
									(nodeLinks[counter + 1].getLeft().getXPosition() +
									 nodeLinks[counter + 1].getLeft().getThickness() / 2)) / 2;
								this.verticalSegments.add(
									new BorderLine(newerX,
												   nodeLinks[counter].getRight().getYPosition(),
												   newerX,
												   nodeLinks[counter].getRight().getHeight(),
												   nodeLinks[counter + 1].getLeft().getThickness() +
												   nodeLinks[counter].getRight().getThickness(),
												   nodeLinks[counter].getRight().getColor(),
												   nodeLinks[counter].getRight().getLineStyle()));
							}
							else
							{
								// Borders that do not touch are kept as two separate lines, as are
								// those failing the height, color or style tests below.
								this.verticalSegments.add(
							   new BorderLine(nodeLinks[counter].getRight().getXPosition(),
											  nodeLinks[counter].getRight().getYPosition(),
											  nodeLinks[counter].getRight().getWidth(),
											  nodeLinks[counter].getRight().getHeight(),
											  nodeLinks[counter].getRight().getThickness(),
											  nodeLinks[counter].getRight().getColor(),
											  nodeLinks[counter].getRight().getLineStyle()));
								this.verticalSegments.add(
									new BorderLine(nodeLinks[counter + 1].getLeft().getXPosition(),
												   nodeLinks[counter + 1].getLeft().getYPosition(),
												   nodeLinks[counter + 1].getLeft().getWidth(),
												   nodeLinks[counter + 1].getLeft().getHeight(),
												   nodeLinks[counter + 1].getLeft().getThickness(),
												   nodeLinks[counter + 1].getLeft().getColor(),
												   nodeLinks[counter + 1].getLeft().getLineStyle()));
							}
						}
						else
						{
							this.verticalSegments.add(
								new BorderLine(nodeLinks[counter].getRight().getXPosition(),
											   nodeLinks[counter].getRight().getYPosition(),
											   nodeLinks[counter].getRight().getWidth(),
											   nodeLinks[counter].getRight().getHeight(),
											   nodeLinks[counter].getRight().getThickness(),
											   nodeLinks[counter].getRight().getColor(),
											   nodeLinks[counter].getRight().getLineStyle()));
							this.verticalSegments.add(
								new BorderLine(nodeLinks[counter + 1].getLeft().getXPosition(),
											   nodeLinks[counter + 1].getLeft().getYPosition(),
											   nodeLinks[counter + 1].getLeft().getWidth(),
											   nodeLinks[counter + 1].getLeft().getHeight(),
											   nodeLinks[counter + 1].getLeft().getThickness(),
											   nodeLinks[counter + 1].getLeft().getColor(),
											   nodeLinks[counter + 1].getLeft().getLineStyle()));
						}
					}
					else
					{
						this.verticalSegments.add(
							new BorderLine(nodeLinks[counter].getRight().getXPosition(),
										   nodeLinks[counter].getRight().getYPosition(),
										   nodeLinks[counter].getRight().getWidth(),
										   nodeLinks[counter].getRight().getHeight(),
										   nodeLinks[counter].getRight().getThickness(),
										   nodeLinks[counter].getRight().getColor(),
										   nodeLinks[counter].getRight().getLineStyle()));
						this.verticalSegments.add(
							new BorderLine(nodeLinks[counter + 1].getLeft().getXPosition(),
										   nodeLinks[counter + 1].getLeft().getYPosition(),
										   nodeLinks[counter + 1].getLeft().getWidth(),
										   nodeLinks[counter + 1].getLeft().getHeight(),
										   nodeLinks[counter + 1].getLeft().getThickness(),
										   nodeLinks[counter + 1].getLeft().getColor(),
										   nodeLinks[counter + 1].getLeft().getLineStyle()));
					}
				}
				else
				{
					this.verticalSegments.add(
						new BorderLine(nodeLinks[counter].getRight().getXPosition(),
									   nodeLinks[counter].getRight().getYPosition(),
									   nodeLinks[counter].getRight().getWidth(),
									   nodeLinks[counter].getRight().getHeight(),
									   nodeLinks[counter].getRight().getThickness(),
									   nodeLinks[counter].getRight().getColor(),
									   nodeLinks[counter].getRight().getLineStyle()));
					this.verticalSegments.add(
						new BorderLine(nodeLinks[counter + 1].getLeft().getXPosition(),
									   nodeLinks[counter + 1].getLeft().getYPosition(),
									   nodeLinks[counter + 1].getLeft().getWidth(),
									   nodeLinks[counter + 1].getLeft().getHeight(),
									   nodeLinks[counter + 1].getLeft().getThickness(),
									   nodeLinks[counter + 1].getLeft().getColor(),
									   nodeLinks[counter + 1].getLeft().getLineStyle()));
				}
			}
			else
			{
				// The last cell has no neighbour, so its right edge is added unchanged.
				this.verticalSegments.add(
					new BorderLine(nodeLinks[counter].getRight().getXPosition(),
								   nodeLinks[counter].getRight().getYPosition(),
								   nodeLinks[counter].getRight().getWidth(),
								   nodeLinks[counter].getRight().getHeight(),
								   nodeLinks[counter].getRight().getThickness(),
								   nodeLinks[counter].getRight().getColor(),
								   nodeLinks[counter].getRight().getLineStyle()));
			}
		}

		// A non-empty horizontal list means an earlier row was collected, so this row's tops can
		// be merged with lines already present.
		if (horizontalSegments.size() > 0)
		{
			this.addBorderSegments(nodeLinks);
		}
		else
		{
			// All tops are added first and then all bottoms, so within this row every top precedes
			// every bottom in the list.
			for (int counter = 0; counter < nodeLinks.length; counter++)
			{
				this.horizontalSegments.add(
					new BorderLine(nodeLinks[counter].getTop().getXPosition(),
								   nodeLinks[counter].getTop().getYPosition(),
								   nodeLinks[counter].getTop().getWidth(),
								   nodeLinks[counter].getTop().getHeight(),
								   nodeLinks[counter].getTop().getThickness(),
								   nodeLinks[counter].getTop().getColor(),
								   nodeLinks[counter].getTop().getLineStyle()));
			}

			for (int counter = 0; counter < nodeLinks.length; counter++)
			{
				this.horizontalSegments.add(
					new BorderLine(nodeLinks[counter].getBottom().getXPosition(),
								   nodeLinks[counter].getBottom().getYPosition(),
								   nodeLinks[counter].getBottom().getWidth(),
								   nodeLinks[counter].getBottom().getHeight(),
								   nodeLinks[counter].getBottom().getThickness(),
								   nodeLinks[counter].getBottom().getColor(),
								   nodeLinks[counter].getBottom().getLineStyle()));
			}
		}
	}

	/**
	 * Draws one row through Row2.drawRow and, when calculate is false, collects its borders.
	 * Returns true when calculate is true and false otherwise; layoutTable and drawTable take
	 * false as the signal to merge and stroke borders after their loops.
	 */
	private boolean layoutRow(int rowIndex,
						  Table2Placement placement,
						  boolean calculate,
						  float x,
						  float y)
	{
		boolean calculated = true;
		this.getRow2(rowIndex).drawRow(
			placement,		
			calculate,
			rowIndex);

		// Borders are only collected on the pass where calculate is false.
		if (!calculate)
		{
			
			NodeLinks[] nodeLinks = this.getRow2(
				rowIndex).getCellStates();
		

			if (nodeLinks.length > 0)
			{
				// When segments from earlier rows exist, mergeAdjacentVertical runs right after
				// collecting, so this row's verticals join lines that end where they start.
				if (this.verticalSegments.size() > 0)
				{
					this.collectBorders(nodeLinks);
					this.mergeAdjacentVertical();
					// When TaggablePageElement.controlFlag is non-zero, collectBorders runs a
					// second time for the same row.
					if (TaggablePageElement.controlFlag != 0)
					{
						this.collectBorders(nodeLinks);
					}
				}
				else
				{
					this.collectBorders(nodeLinks);
				}
			}
			
			calculated = false;
		}

		return calculated;
		
	}

	/**
	 * Same as the other layoutRow, but it draws through drawRowTagged and passes tagElement along.
	 * tagElement is null when the document has no tag or calculate is false.
	 */
	private boolean layoutRow(int rowIndex,
						  Table2Placement placement,
						  boolean calculate,
						  float x,
						  float y, 
						  StructureElement tagElement)
	{
		boolean calculated = true;
		this.getRow2(rowIndex).drawRowTagged(
			placement,		
			calculate,
			rowIndex, tagElement);

		if (!calculate)
		{
			
			NodeLinks[] nodeLinks = this.getRow2(
				rowIndex).getCellStates();
		

			if (nodeLinks.length > 0)
			{
				if (this.verticalSegments.size() > 0)
				{
					this.collectBorders(nodeLinks);
					this.mergeAdjacentVertical();
					if (TaggablePageElement.controlFlag != 0)
					{
						this.collectBorders(nodeLinks);
					}
				}
				else
				{
					this.collectBorders(nodeLinks);
				}
			}
			
			calculated = false;
		}

		return calculated;
		
	}

	// Merges horizontal lines lying directly on top of each other into one thicker line
	private void mergeHorizontalSegments()
	{

		// Compares each line with every later one and folds at most one partner into it per outer
		// step.
		for (int counter = 0; counter < this.horizontalSegments.size();
			 counter++)
		{
			if (this.horizontalSegments.get(counter) != null)
			{
				for (int innerCounter = counter + 1;
					 innerCounter < this.horizontalSegments.size();
					 innerCounter++)
				{
					if (this.horizontalSegments.get(innerCounter) != null)
					{
						// oldTotalY is the higher-Y edge of the earlier line and newTotalY the
						// lower-Y edge of the later one, each offset by .001; they touch when
						// within .001. Start and end X must also be exactly equal.
						float oldTotalY = ((BorderLine)this.horizontalSegments.get(
							counter)).getYPosition() + ((BorderLine)this.horizontalSegments.get(
							counter)).getThickness() / 2.0f + .001f;
						float newTotalY = ((BorderLine)this.horizontalSegments.get(
							innerCounter)).getYPosition() - ((BorderLine)this.horizontalSegments.get(
							innerCounter)).getThickness() / 2.0f + .001f;
						if (Math.abs(oldTotalY - newTotalY) < .001f)
						{
							if (((BorderLine)this.horizontalSegments.get(
								counter)).getLineStyle().
								equals(((BorderLine)this.horizontalSegments.get(
									innerCounter)).getLineStyle()))
							{
								if (((BorderLine)this.horizontalSegments.get(
									counter)).getColor().equals(((BorderLine)this.
									horizontalSegments.get(
									innerCounter)).getColor()))
								{
									if (((BorderLine)this.horizontalSegments.get(
										counter)).getXPosition() ==
										((BorderLine)this.horizontalSegments.get(
											innerCounter)).getXPosition())
									{
										if (((BorderLine)this.horizontalSegments.get(
											counter)).getWidth() ==
											((BorderLine)this.horizontalSegments.get(
												innerCounter)).getWidth())
										{
											float smallY = ((BorderLine)this.horizontalSegments.get(
												counter)).getYPosition() + ((BorderLine)this.
											horizontalSegments.get(
											counter)).getThickness()/2.0F;
											float bigY = ((BorderLine)this.horizontalSegments.get(
											innerCounter)).getYPosition() - ((BorderLine)this.
											horizontalSegments.get(
											innerCounter)).getThickness()/2.0F;

											// Example: a line at Y 10 with thickness 2 covers 9 to
											// 11, and one at Y 12 with thickness 2 covers 11 to
											// 13. smallY and bigY are both 11, so the kept line
											// moves to Y 11 with thickness 4, covering 9 to 13.
											float centerY = (smallY + bigY) / 2;

											((BorderLine)this.horizontalSegments.get(
												counter)).setThickness(((BorderLine)this.horizontalSegments.get(counter)).getThickness() + ((BorderLine)this.horizontalSegments.get(innerCounter)).getThickness());

											((BorderLine)this.horizontalSegments.get(
												counter)).setYPosition(centerY);
											((BorderLine)this.horizontalSegments.get(
												counter)).setHeight(centerY);

											// remove follows the null assignment at once, so no
											// null stays in the list. innerCounter is stepped back
											// before break ends the inner loop.
											this.horizontalSegments.set(innerCounter, null);
											this.horizontalSegments.remove(innerCounter);
											innerCounter--;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// After the stacking pass, lines that continue one another along X are joined.
		this.mergeAdjacentHorizontal();
	}

	// Merges vertical lines lying directly beside each other into one thicker line
	private void mergeVerticalSegments()
	{

		// Folds a later vertical line of equal style, color and end Y into an earlier one when the
		// touching test passes, keeping the earlier entry.
		for (int counter = 0; counter < this.verticalSegments.size(); counter++)
		{
			if (this.verticalSegments.get(counter) != null)
			{
				for (int innerCounter = counter + 1; innerCounter <
					 this.verticalSegments.size(); innerCounter++)
				{
					if (this.verticalSegments.get(innerCounter) != null)
					{
						float oldTotalX = ((BorderLine)this.verticalSegments.get(
							counter)).getXPosition() + ((BorderLine)this.verticalSegments.get(
							counter)).getThickness() / 2.0f + .001f;
						float newTotalX = ((BorderLine)this.verticalSegments.get(
							counter)).getXPosition() - ((BorderLine)this.verticalSegments.get(
							innerCounter)).getThickness() / 2.0f + .001f;
						boolean touching = Math.abs(oldTotalX - newTotalX) < .001f;
						if (((BorderLine)this.verticalSegments.get(
							counter)).getLineStyle().
							equals(((BorderLine)this.verticalSegments.get(
								innerCounter)).getLineStyle()))
						{
							if (((BorderLine)this.verticalSegments.get(
								counter)).getColor().equals(
								((BorderLine)this.verticalSegments.get(
									innerCounter)).getColor()))
							{
								if (((BorderLine)this.verticalSegments.get(
									counter)).getHeight() == ((BorderLine)this.verticalSegments.get(
									innerCounter)).getHeight() && touching)
								{
									// The kept line is recentred between the earlier line's
									// lower-X edge and the later line's higher-X edge, and the two
									// thicknesses are summed; its Y span is left unchanged.
									float smallX = ((BorderLine)this.verticalSegments.get(
										counter)).getXPosition() - ((BorderLine)this.verticalSegments.get(
										counter)).getThickness() / 2.0F;
									float bigX = ((BorderLine)this.verticalSegments.get(
										innerCounter)).getXPosition() + ((BorderLine)this.verticalSegments.get(
										innerCounter)).getThickness() / 2.0F;

									float centerX = (smallX + bigX) / 2;

									((BorderLine)this.verticalSegments.get(
										counter)).setXPosition(centerX);
									((BorderLine)this.verticalSegments.get(
										counter)).setWidth(centerX);
									((BorderLine)this.verticalSegments.get(
										counter)).setThickness(((BorderLine)this.verticalSegments.get(innerCounter)).getThickness() + ((BorderLine)this.verticalSegments.get(counter)).getThickness());
									// Same remove-then-break pattern as the horizontal merge, so
									// the list shrinks by one for each fold.
									this.verticalSegments.set(innerCounter,
										null);
									this.verticalSegments.remove(
										innerCounter);
									innerCounter--;
									break;
								}
							}
						}
					}
				}
			}
		}

	}

	// Joins vertical lines where one ends where the next starts
	private void mergeAdjacentVertical()
	{

		// Two lines are joined when they share X within .001, the earlier one's end Y equals the
		// later one's start Y within .001, and thickness, color and style match.
		for (int counter = 0; counter < this.verticalSegments.size(); counter++)
		{
			if (this.verticalSegments.get(counter) != null)
			{
				for (int innerCounter = counter + 1; innerCounter <
					 this.verticalSegments.size(); innerCounter++)
				{
					if (this.verticalSegments.get(innerCounter) != null)
					{
						// Example: a line at X 5 from Y 0 to 20 and another at X 5 from Y 20 to 45
						// become one line from 0 to 45, and the later entry is removed.
						if (Math.abs((((BorderLine)this.verticalSegments.get(
							counter)).getXPosition() + .001f) - (((BorderLine)this.verticalSegments.get(innerCounter)).getXPosition() + .001f)) <
							.001f)
						{
							if (Math.abs((((BorderLine)this.verticalSegments.get(counter)).getHeight() + .001f) - (((BorderLine)this.verticalSegments.get(innerCounter)).getYPosition() + .001f)) <
								.001f)
							{
								if (Float.compare(((BorderLine)this.verticalSegments.get(counter)).getThickness(),
									((BorderLine)this.verticalSegments.get(innerCounter)).getThickness()) == 0)
								{
									if (((BorderLine)this.verticalSegments.get(
										counter)).getColor().equals(
										((BorderLine)this.verticalSegments.get(
											innerCounter)).getColor()))
									{
										if (((BorderLine)this.verticalSegments.get(
											counter)).getLineStyle().
											equals(((BorderLine)this.verticalSegments.get(
												innerCounter)).getLineStyle()))
										{
											((BorderLine)this.verticalSegments.get(
												counter)).setHeight(
												((BorderLine)this.verticalSegments.get(
													innerCounter)).getHeight());
											// Because of the break, each line absorbs at most one
											// continuation per call; layoutRow calls this once per
											// row after the first.
											this.verticalSegments.set(innerCounter,
												null);
											this.verticalSegments.remove(
												innerCounter);
											innerCounter--;
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}


	/**
	 * Must be called before add or any draw method.
	 */
	void setTable(TableLayout newTable)
	{
		this.table = newTable;
	}
	
	/**
	 * Draws rows with drawRowWithNested, but only when the source model has rows and the
	 * placement's start row is above 0. It then covers model rows 0 through endRow and does not
	 * touch the segment lists.
	 */
	void layoutRows(
		Table2Placement placement,
		boolean calculate,
		float x,
		float y, Table2 newTable)
	{


		if (placement.getSource().getModel().getRowCount() > 0)
		{
			if (placement.getSource().getStartRow()
				> 0)
			{

				int endRow = placement.getSource().getModel().getRowCount() - 1;

				// The break below ends the loop once counter reaches endRow, so the controlFlag
				// test does not extend the range.
				for (int counter = 0; TaggablePageElement.controlFlag != 0 || counter <= endRow; counter++)
				{

					int rowSpan = -1;

					placement.getSource().getModel().getRowHeight(counter);

					// A row's span can push endRow to its last covered row. Example: with 3 model
					// rows endRow starts at 2; if row 1 spans 4 rows, 4 - 1 + 1 = 4 becomes the
					// new endRow.
					rowSpan= placement.getSource().getModel().getRows().getRow2(
							counter).getRowSpan() -1+counter;

					if (rowSpan > endRow)
					{
						endRow=rowSpan;
					}

					this.getRow2(counter).drawRowWithNested(placement, calculate,
							counter, null);

					if (!(counter < endRow))
						break;
				}
			}
		}
	}

	/**
	 * Lays out a placement's rows without tagging and merges and strokes the borders when
	 * layoutRow ran with calculate false. With no cell spacing and draw true, rows go through
	 * layoutRow over the source range. With positive cell spacing, rows go through
	 * drawRowWithNested and no borders are collected. With no spacing and draw false, rows go
	 * through layoutRow over a range that may widen by the row span count.
	 */
	void layoutTable(
		Table2Placement placement,
		boolean calculate,
		float x,
		float y, Table2 newTable, boolean draw)
	{
		
		// Fresh lists on each call, so segments never carry over between placements.
		this.verticalSegments = new ArrayList();
		this.horizontalSegments = new ArrayList();
		boolean layoutCalculated = true;

		if (!(placement.getSource().getCellSpacing() > 0) && draw)
		{

			if (draw)
			{

				if (placement.getSource().getModel().getRowCount() > 0)
				{
					// When the placement starts after row 0, every model row from 0 through
					// endRow, widened by row spans, is passed to layoutRow first.
					if (placement.getSource().getStartRow()
						> 0)
					{

						int endRow = placement.getSource().getModel().getRowCount() - 1;

						for (int counter = 0; TaggablePageElement.controlFlag != 0 || counter <= endRow; counter++)
						{

							int rowSpan = -1;

							placement.getSource().getModel().getRowHeight(counter);

							rowSpan= placement.getSource().getModel().getRows().getRow2(
									counter).getRowSpan() -1+counter;

							if (rowSpan > endRow)
							{
								endRow=rowSpan;
							}

							this.layoutRow(counter,
								placement,
								calculate,
								x,
								y);

							if (!(counter < endRow))
								break;
						}
					}
				}
			}

			int counter;
			// Then the source's own range is laid out, from getStartRow through getEndRow
			// inclusive; the break ends the loop at getEndRow.
			for (counter = placement.getSource().getStartRow();
				 TaggablePageElement.controlFlag != 0 ||
				 counter <= placement.getSource().getEndRow(); counter++)
			{
				
				layoutCalculated = this.layoutRow(counter,
					placement,
					calculate,
					x,
					y);
					if (!(counter < placement.getSource().getEndRow()))
						break;
			}
		}
		else
		{
			if (draw)
			{

				if (placement.getSource().getModel().getRowCount() > 0)
				{
					if (placement.getSource().getStartRow()
						> 0)
					{

					int endRow = placement.getSource().getModel().getRowCount() - 1;


					for (int counter = 0; TaggablePageElement.controlFlag != 0 ||
					counter <= endRow; counter++)
					{

						int rowSpan = -1;

						placement.getSource().getModel().getRowHeight(counter);

						rowSpan= placement.getSource().getModel().getRows().getRow2(
								counter).getRowSpan() -1+counter;

						if (rowSpan > endRow)
						{
							endRow=rowSpan;
						}

						this.getRow2(counter).drawRowWithNested(placement, calculate,
								counter, null);

						if (!(counter < endRow))
							break;

					}
					}
				}
			}

			// With cell spacing, rows go through drawRowWithNested and layoutCalculated stays
			// true, so no borders are stroked at the end.
			if (placement.getSource().getCellSpacing() > 0)
			{

				// Integer.MIN_VALUE from getRowSpanCount means no row span count applies.
				if (newTable.getRowSpanCount() == Integer.MIN_VALUE)
				{
					int counter;
					// When getEndRow equals the layout's row count, it is used as an exclusive
					// bound; otherwise the bound is inclusive. Example: with 5 rows and end row 5,
					// drawing stops at index 4.
					if (placement.getSource().getEndRow() ==
					this.table.getRows().size())
					{
						for (counter = placement.getSource().getStartRow();
							 counter < placement.getSource().getEndRow();
							 counter++)
						{
								
							this.getRow2(counter).drawRowWithNested(placement, calculate,
									counter, null);

						}
					}
					else
					{
						for (counter = placement.getSource().getStartRow();
							 counter <= placement.getSource().getEndRow();
							 counter++)
						{
		
							this.getRow2(counter).drawRowWithNested(placement, calculate,
									counter, null);

						}
					}
				}
				else
				{
					int counter;
					for (counter = placement.getSource().getStartRow();
						 counter <= placement.getSource().getEndRow();
						 counter++)
					{
	
						this.getRow2(counter).drawRowWithNested(placement, calculate,
								counter, null);

					}
				}
			}
			else
			{


				int counter;
				// With a row span count, the inclusive end widens by that count minus one.
				// Example: start 2, end 5 and span count 3 lay out rows 2 through 7.
				if (newTable.getRowSpanCount() != Integer.MIN_VALUE)

				{
					for (counter = placement.getSource().getStartRow();
						 counter <= placement.getSource().getEndRow() + newTable.getRowSpanCount() - 1;
						 counter++)
					{
						layoutCalculated = this.layoutRow(counter,
							placement,
							calculate,
							x,
							y);
					}
				}
				else
				{


					if (placement.getSource().getEndRow() ==
						this.table.getRows().size())
					{
						for (counter = placement.getSource().getStartRow();
							 counter < placement.getSource().getEndRow();
							 counter++)
						{
							layoutCalculated = this.layoutRow(counter,
								placement,
								calculate,
								x,
								y);
						}
					}
					else
					{
						for (counter = placement.getSource().getStartRow();
							 counter <= placement.getSource().getEndRow();
							 counter++)
						{
							layoutCalculated = this.layoutRow(counter,
								placement,
								calculate,
								x,
								y);
						}
					}
				}
			}
		}
		
		// layoutCalculated holds the result of the last layoutRow call that assigned it, so it is
		// false only when such a call ran with calculate false.
		if (layoutCalculated == false)
		{

			// Merging must finish before addCellBorders, which compares the outer lines with the
			// first entries of the merged lists. writeBorders comes last because it only reads
			// them. mergeHorizontalSegments ends with another mergeAdjacentHorizontal.
			this.mergeVerticalSegments();
			this.mergeAdjacentHorizontal();
			this.mergeHorizontalSegments();

			
			    // x and y are passed in as the frame's width and height.
			    this.addCellBorders(x, y, placement);
				this.writeBorders(placement);

		}
	}

	// Joins horizontal lines where one ends where the next starts
	private void mergeAdjacentHorizontal()
	{

		// Joins two lines when the earlier one's end X exactly equals the later one's start X and
		// their Y, thickness, color and style are exactly equal. The earlier entry takes the later
		// one's end X.
		for (int counter = 0; counter < this.horizontalSegments.size();
			 counter++)
		{
			if (this.horizontalSegments.get(counter) != null)
			{
				for (int innerCounter = counter + 1;
					 innerCounter < this.horizontalSegments.size();
					 innerCounter++)
				{
					if (this.horizontalSegments.get(innerCounter) != null)
					{
						if (((BorderLine)this.horizontalSegments.get(
							counter)).getWidth() == ((BorderLine)this.
							horizontalSegments.get(
							innerCounter)).getXPosition())
						{

							if (((BorderLine)this.horizontalSegments.get(
								counter)).getYPosition() == ((BorderLine)this.
								horizontalSegments.get(
								innerCounter)).getYPosition())
							{
								if (((BorderLine)this.horizontalSegments.get(
									counter)).getThickness() == ((BorderLine)this.
									horizontalSegments.get(
									innerCounter)).getThickness())
								{
									if (((BorderLine)this.horizontalSegments.get(
										counter)).getColor().equals(((BorderLine)this.
										horizontalSegments.get(
										innerCounter)).getColor()))
									{
										if (((BorderLine)this.horizontalSegments.get(
											counter)).getLineStyle().
											equals(((BorderLine)this.horizontalSegments.
											get(
												innerCounter)).getLineStyle()))
										{
											((BorderLine)this.horizontalSegments.get(
												counter)).setWidth(((BorderLine)this.
												horizontalSegments.get(
												innerCounter)).getWidth());
											// There is no break here, so after the removal and
											// step back, the same earlier line keeps absorbing
											// continuations in this pass. Example: spans 0 to 10,
											// 10 to 20 and 20 to 30 at one Y become 0 to 30 when
											// listed in that order.
											this.horizontalSegments.set(
												innerCounter, null);
											this.horizontalSegments.remove(innerCounter);
											innerCounter--;
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Adds one row's horizontal edges when lines from earlier rows exist. Each cell's top folds
	 * into the first existing line whose higher-Y edge meets the top's lower-Y edge within .001,
	 * with matching style and color and exactly equal start and end X. A top with no such line is
	 * appended, and every non-null bottom is then appended as is.
	 */
	private void addBorderSegments(NodeLinks[] nodeLinks)
	{

		boolean addLine = true;
		for (int counter = 0; counter < nodeLinks.length; counter++)
		{
			for (int innerLoop = 0; innerLoop < this.horizontalSegments.size();
				 innerLoop++)
			{
				if (this.horizontalSegments.get(innerLoop) != null)
				{
					float oldTotalY = nodeLinks[counter].getTop().getYPosition() -
						nodeLinks[counter].getTop().getThickness() / 2;
					float newTotalY =
						((BorderLine)this.horizontalSegments.get(innerLoop)).
						getYPosition() +
						((BorderLine)this.horizontalSegments.get(innerLoop)).
						getThickness() / 2.0f;
					if (Math.abs((oldTotalY + .001f) - (newTotalY + .001f)) < .001f)
					{
						if (nodeLinks[counter].getTop().getLineStyle().equals(
										  ((BorderLine)this.horizontalSegments.get(innerLoop)).getLineStyle()
										  ))
						{
							if (nodeLinks[counter].getTop().getColor().equals(
								  ((BorderLine)this.horizontalSegments.get(innerLoop)).getColor()
								  )
								)
							{
								if (nodeLinks[counter].getTop().getXPosition() ==
									((BorderLine)this.horizontalSegments.get(innerLoop)).getXPosition())
								{
									if (nodeLinks[counter].getTop().getWidth() ==
										((BorderLine)this.horizontalSegments.get(innerLoop)).getWidth())
									{
										// Example: an existing line at Y 10 with thickness 2
										// covers 9 to 11, and a top at Y 12 with thickness 2
										// covers 11 to 13. Both edges are 11, so the existing line
										// moves to Y 11 with thickness 4.
										float newerY = (oldTotalY + newTotalY) /
											2;

										((BorderLine)this.horizontalSegments.get(
											innerLoop)).setThickness(((BorderLine)
																	  this.horizontalSegments.get(
																	  innerLoop))
																	 .getThickness() +
																	 nodeLinks[
																	 counter].getTop().
																	 getThickness());
										((BorderLine)this.horizontalSegments.get(
											innerLoop)).setYPosition(newerY);
										((BorderLine)this.horizontalSegments.get(
											innerLoop)).setHeight(newerY);

										addLine = false;
										break;
									}
								}
							}
						}
					}
				}
			}
			// addLine is reset after each cell, so one cell's fold does not stop the next cell's
			// top from being appended.
			if (addLine == true)
			{
				this.horizontalSegments.add(
					new BorderLine(nodeLinks[counter].getTop().getXPosition(),
								   nodeLinks[counter].getTop().getYPosition(),
								   nodeLinks[counter].getTop().getWidth(),
								   nodeLinks[counter].getTop().getHeight(),
								   nodeLinks[counter].getTop().getThickness(),
								   nodeLinks[counter].getTop().getColor(),
								   nodeLinks[counter].getTop().getLineStyle())
					);
			}
			addLine = true;
		}

		for (int counter = 0; counter < nodeLinks.length; counter++)
		{
			// Bottoms are never merged here; stacked lines are handled later by
			// mergeHorizontalSegments.
			if (nodeLinks[counter].getBottom() != null)
			{
				this.horizontalSegments.add(
					new BorderLine(nodeLinks[counter].getBottom().getXPosition(),
								   nodeLinks[counter].getBottom().getYPosition(),
								   nodeLinks[counter].getBottom().getWidth(),
								   nodeLinks[counter].getBottom().getHeight(),
								   nodeLinks[counter].getBottom().getThickness(),
								   nodeLinks[counter].getBottom().getColor(),
								   nodeLinks[counter].getBottom().getLineStyle()));
			}
		}
	}

	/**
	 * Draws rows through drawRowWithChild, with a table structure element when tagging applies,
	 * and collects no borders. Rows are drawn only when the model has rows and the start row is
	 * above 0, covering model rows 0 through endRow widened by row spans.
	 */
	void drawRows(Table2Placement placement,
						 boolean calculate,
						 float x,
						 float y, Table2 newTable)
	{
		StructureElement tagElement = null;
		
			PageWriter writer = placement.getWriter();

			// A structure element is prepared only when calculate is true and the document has a
			// tag; otherwise tagElement stays null and rows receive null.
			if (calculate == true && writer.getDocument().getTag() != null)
			{
				if (placement.getSource().getTag() == null)
				{

					tagElement = new StructureElement (
						TagType.getTable());
				}
				else
				{
					tagElement = (StructureElement)placement.getSource().getTag();
				}

				// The element is attached to the writer's current structure element when there is
				// one.
				if (writer.getStructureElement() != null)
				{
					tagElement.setParent(writer.getStructureElement());
				}
			
				// defaultFlag2 starts false for a table with rows; drawTable sets it back to true
				// once its row loop reaches the table's row count.
				if (this.table.getRowCount() > 0)
				{
					this.table.setDefaultFlag2(false);
				}
			
			}

		if (placement.getSource().getModel().getRowCount() > 0) 
		{
			if (placement.getSource().getStartRow()
				> 0)
			{

				int endRow = placement.getSource().getModel().getRowCount() - 1;

				for (int counter = 0; TaggablePageElement.controlFlag != 0 || counter <= endRow; counter++)
				{

					int rowSpan = -1;

					placement.getSource().getModel().getRowHeight(counter);

					rowSpan= placement.getSource().getModel().getRows().getRow2(
							counter).getRowSpan() -1+counter;

					if (rowSpan > endRow)
					{
						endRow=rowSpan;
					}

					this.getRow2(counter).drawRowWithChild(placement, calculate,
							counter, tagElement, newTable, null);

					if (!(counter < endRow))
						break;
				}
			}
		}

		
	}


	/**
	 * Tagged counterpart of layoutTable. It prepares a table structure element, walks the same row
	 * ranges passing that element to layoutRow or drawRowWithChild, and merges and strokes the
	 * borders when layoutRow returned false. Finally it records table attributes for tagging.
	 * Unlike layoutTable, getEndRow is always an inclusive bound here, and the prefix rows'
	 * layoutRow results are kept in layoutCalculated.
	 */
	void drawTable(
		Table2Placement placement,
		boolean calculate,
		float x,
		float y, Table2 newTable, boolean draw)
	{
		StructureElement tagElement = null;

			PageWriter writer = placement.getWriter();

		// Unlike drawRows, no parent is set on the element here.
		if (calculate == true && writer.getDocument().getTag() != null)
		{
			if (placement.getSource().getTag() == null)
			{

				tagElement = new StructureElement (
					TagType.getTable());
			}
			else
			{
				tagElement = (StructureElement)placement.getSource().getTag();
			}
			if (this.table.getRowCount() > 0)
			{
				this.table.setDefaultFlag2(false);
			}
		}
		
		
		// Starts true, so paths that only use drawRowWithChild leave borders unstroked.
		boolean layoutCalculated = true;

		this.verticalSegments = new ArrayList ();
		this.horizontalSegments = new ArrayList ();

		// Same branching as layoutTable: with no spacing and draw true, rows go through layoutRow
		// over the source range after an optional prefix from row 0.
		if (!(placement.getSource().getCellSpacing() > 0) && draw)
		{

			if (draw)
			{

				if (placement.getSource().getModel().getRowCount() > 0)
				{
					if (placement.getSource().getStartRow()
						> 0)
					{
						int endRow = placement.getSource().getModel().getRowCount() - 1;

						for (int counter = 0; TaggablePageElement.controlFlag != 0 || counter <= endRow; counter++)
						{

							int rowSpan = -1;

							placement.getSource().getModel().getRowHeight(counter);

							rowSpan= placement.getSource().getModel().getRows().getRow2(
									counter).getRowSpan() -1+counter;

							if (rowSpan > endRow)
							{
								endRow=rowSpan;
							}

							layoutCalculated = this.layoutRow(counter,
															  placement,
															  calculate,
															  x,
															  y,
															  tagElement);
							if (!(counter < endRow))
								break;
						}
					}
				}
			}

			for (int counter = placement.getSource().getStartRow();
				 TaggablePageElement.controlFlag != 0 ||
				 counter <= placement.getSource().getEndRow(); counter++)
			{
				// Once counter reaches the table's row count while tagging with calculate true,
				// defaultFlag2 is switched on. Example: with 5 rows it turns on at counter 5.
				if (placement.getWriter().getDocument().getTag() != null && !this.table.isDefaultFlag2() && calculate
					&& this.table.getRowCount () - counter <= 0)
				{
					this.table.setDefaultFlag2(true);
				}

				layoutCalculated = this.layoutRow(counter,
					placement,
					calculate,
					x,
					y, tagElement);
					if (!(counter < placement.getSource().getEndRow()))
						break;
			}

		}
		else
		{
			if (draw)
			{

				if (placement.getSource().getModel().getRowCount() > 0)
				{
					if (placement.getSource().getStartRow()
						> 0)
					{
						int endRow = placement.getSource().getModel().getRowCount() - 1;

						for (int counter = 0; TaggablePageElement.controlFlag != 0 || counter <= endRow; counter++)
						{

							int rowSpan = -1;

							placement.getSource().getModel().getRowHeight(counter);

							rowSpan= placement.getSource().getModel().getRows().getRow2(
									counter).getRowSpan() -1+counter;

							if (rowSpan > endRow)
							{
								endRow=rowSpan;
							}

							// Prefix rows on the spacing or no-draw path go through
							// drawRowWithChild, with no border collection.
							this.getRow2(counter).drawRowWithChild(placement,
									  calculate,
									  counter, tagElement, newTable, null);
							
							if (!(counter < endRow))
								break;
						}
					}
				}
			}

			int counter = 0;
			// Positive spacing draws every row through drawRowWithChild, so layoutCalculated stays
			// true and no borders are stroked.
			if (placement.getSource().getCellSpacing() > 0)
			{

				if (newTable.getRowSpanCount() == Integer.MIN_VALUE)
				{
					for (counter = placement.getSource().getStartRow();
						 counter <= placement.getSource().getEndRow();
						 counter++)
					{
						if (placement.getWriter().getDocument().getTag() != null && !this.table.isDefaultFlag2() && calculate
							&& this.table.getRowCount () - counter <= 0)
						{
							this.table.setDefaultFlag2(true);
						}

						this.getRow2(counter).drawRowWithChild(placement,
								  calculate,
								  counter,tagElement, newTable, null);

					}
				}
				else
				{
					// With a row span count, the inclusive end widens by that count minus one, as
					// in layoutTable.
					for (counter = placement.getSource().getStartRow();
						 counter <= placement.getSource().getEndRow() +
						 newTable.getRowSpanCount() - 1; counter++)
					{
						if (placement.getWriter().getDocument().getTag() != null && !this.table.isDefaultFlag2() && calculate
							&& this.table.getRowCount () - counter <= 0)
						{
							this.table.setDefaultFlag2(true);
						}
						this.getRow2(counter).drawRowWithChild(
										  placement,		
										  calculate,
										  counter, tagElement, newTable, null);

					}
				}
			}
			else
			{

				if (newTable.getRowSpanCount() == Integer.MIN_VALUE)
				{
					for (counter = placement.getSource().getStartRow();
						 counter <= placement.getSource().getEndRow();
						 counter++)
					{
						if (placement.getWriter().getDocument().getTag() != null && !this.table.isDefaultFlag2() && calculate
							&& this.table.getRowCount () - counter <= 0)
						{
							this.table.setDefaultFlag2(true);
						}
						layoutCalculated = this.layoutRow(counter,
							placement,
							calculate,
							x,
							y, tagElement);
					}
				}
				else
				{
					for (counter = placement.getSource().getStartRow();
						 counter <= placement.getSource().getEndRow() +
						 newTable.getRowSpanCount() - 1; counter++)
					{
						if (placement.getWriter().getDocument().getTag() != null && !this.table.isDefaultFlag2() && calculate
							&& this.table.getRowCount () - counter <= 0)
						{
							this.table.setDefaultFlag2(true);
						}
						layoutCalculated = this.layoutRow(counter,
														  placement,
														  calculate,
														  x,
														  y, tagElement);
					}
				}
			}
		}

		// Same merge, frame and stroke order as in layoutTable.
		if (layoutCalculated == false)
		{
			this.mergeVerticalSegments();
			this.mergeAdjacentHorizontal();
 			this.mergeHorizontalSegments();
	
			this.addCellBorders(x, y, placement);
			this.writeBorders(placement);
		}
		
		// Tagging data is written after the borders. Without a source tag, a layout-owned
		// AttributeObject filled from the source and writer is added to the element built at the
		// start. With a source tag, that tag writes the table itself through writeTable2, using
		// the document's structure tree.
		if ((calculate == true) && ( writer.getDocument().getTag() != null))
		{
			
			if (placement.getSource().getTag() == null)
			{

				AttributeObject attributeObject = new AttributeObject(AttributeOwner.LAYOUT);
				attributeObject.setTableAttributes(placement.getSource(), writer);
				tagElement.getAttributeLists().add(attributeObject);

			}
			else
			{
				((StructureElement)placement.getSource().getTag()).writeTable2(
					placement, writer, placement.getSource(), writer.getDocument().getStructureTree());
			}
		}
		
	}



	/**
	 * Returns the layout given to setTable, or null before that call.
	 */
	TableLayout getTable()
	{
		return this.table;
	}

	/**
	 * Creates an empty row with height 0 and no font or colors. Float.MIN_VALUE is the smallest
	 * positive float, not a negative value.
	 */
	public Row2 add()
	{
		return this.add(0f, null, Float.MIN_VALUE, null, null);
	}

	/**
	 * Same defaults as add(), with an explicit height.
	 */
	public Row2 add(float height)
	{
		return this.add(height, null, Float.MIN_VALUE, null, null);
	}

	public Row2 add(float height, Font font, float spacing)
	{
		return this.add(height, font, spacing, null, null);
	}

	/**
	 * Creates the row with an index equal to the current row count, appends it, marks the table
	 * changed and clears its style grid by setting it to null. Example: with 3 rows, the new row
	 * gets index 3 and size becomes 4.
	 */
	public Row2 add(float height, Font font, float spacing, Color back, Color fore)
	{
		Row2 row =
			new Row2(this.table, height, font, spacing,
						   back, fore, this.rows.size());
		this.rows.add(row);
		this.table.setChanged(true);
		this.table.setStyleGrid((CellFormat[][])null);
		return row;
	}

	/**
	 * Height 0 with the given font and spacing and no colors.
	 */
	public Row2 add(Font font, float spacing)
	{
		return this.add(0, font, spacing, null, null);
	}

	public Row2 add(Font font, float spacing, Color back, Color fore)
	{
		return this.add(0, font, spacing, back, fore);
	}

	/**
	 * Iterator over the live list; adding a row while iterating makes the iterator's next step
	 * throw ConcurrentModificationException.
	 */
	public Iterator getIterator()
	{
		return this.rows.iterator();
	}

	/**
	 * Zero-based; an index outside 0 to size() - 1 throws IndexOutOfBoundsException. The cast
	 * holds because add is the only method that puts entries into rows, and it only adds Row2
	 * objects.
	 */
	public Row2 getRow2(int index)
	{
		return (Row2)this.rows.get(index);
	}

	public int size()
	{
		return this.rows.size();
	}
}
