/*
 * Decides how much of a table fits into a given height or width. It returns the last row or column
 * to place and, where a row does not fit, splits the text of splittable cells or sets row heights
 * so that part of the row can go on. Work is lazy: the cell grid, the spans that join rows and
 * columns into groups, the row heights and the column widths are rebuilt on first use after
 * setChanged marks them pending, and ensureLayout builds one merged format per cell from the
 * table, column, row and cell defaults. The entry points findColumnAt, findPageBreakRowAt and
 * layoutRowAt sum group sizes against the limit with a 0.001 margin and hand overflowing rows to
 * the findRowBreak and split helpers. Those helpers report through shared fields such as
 * cellsAdjusted, autoSized and lastRowLimit and through IntWrapper, FloatWrapper and BooleanHolder
 * arguments, so each search depends on the state its entry point resets.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.FloatWrapper;

import java.lang.reflect.Array;

/**
 * Lays out the rows and columns of a table and finds the rows and columns at
 * which the table has to be split.
 */
public class TableLayout {
	private Column2List columns = new Column2List();
	private Row2List rows = new Row2List();
	/**
	 * Indexed as cellGrid[column][row]. buildCellGrid fills it through Row2.placeCells, and
	 * calcColumnSpans and buildStyleGrid read it, so it must be built before either runs.
	 * Positions that no cell occupies stay null.
	 */
	private Cell2[][] cellGrid = null;
	/**
	 * Number of leading columns that calcColumnsWidth sums into columnsWidth; findColumnAt counts
	 * that width again in every slice it measures.
	 */
	private int columnCount = 0;
	/**
	 * Column index where calcColumnsWidth stopped. It can pass columnCount when a column group
	 * straddles that count, and findColumnAt resumes its scan there when asked to start at column
	 * 0.
	 */
	private int columnsLaidOut = 0;
	private float columnsWidth = 0;
	/**
	 * Row counterpart of columnCount: calcRowsHeight sums the first rowCount rows, group by group,
	 * into rowsHeight, which layoutRowHeight and findPageBreakRowAt add to the height already used
	 * in a slice.
	 */
	private int rowCount = 0;
	private int rowsLaidOut = 0;
	private float rowsHeight = 0;
	private boolean layoutDone = true;
	private boolean heightDone = true;
	/**
	 * The pending flags are set together by setChanged and cleared by the method that recomputes
	 * their value: buildCellGrid, resetRows or resetRowsFrom, calcRowSpans, calcColumnSpans,
	 * calcRowsHeight and calcColumnsWidth.
	 */
	private boolean rowsPending = true;
	private boolean cellGridPending = true;
	private boolean columnSpanPending = true;
	private boolean rowSpanPending = true;
	private boolean rowHeightPending = true;
	private boolean columnWidthPending = true;
	private float spacing = 0;
	private CellDefault defaultCell = null;
	private boolean defaultTextFlag = true;
	private boolean defaultTextFlag2 = true;
	/**
	 * Per-column formats that exist only inside ensureLayout: buildDefaultStyles fills them,
	 * buildStyleGrid reads them, and then they are dropped.
	 */
	private CellFormat[] defaultStyles = null;
	/**
	 * Format for each [column][row] position. It is null until ensureLayout runs, and a non-null
	 * grid keeps ensureLayout from building it again.
	 */
	private CellFormat[][] styleGrid = null;
	/**
	 * Set by the break searches when they have laid out cell text again or changed row base
	 * heights; cleared at the start of findPageBreakRowAt, findPageBreakRow and layoutRowHeight.
	 * layoutRowAt reads it to decide whether more rows may follow a split row.
	 */
	private boolean cellsAdjusted = false;
	/**
	 * Set true at the start of findPageBreakRowAt and for spanning rows in layoutRowHeight.
	 * findPageBreakRow and layoutRowSplit clear it on several paths where the first row could not
	 * be placed, and layoutRowAt reads it to choose how to continue.
	 */
	private boolean autoSized = true;
	/**
	 * MIN_VALUE means no limit. findPageBreakRowAt resets it, canSplitRow sets it to zero, and
	 * findRowBreakAt writes back the value it read on entry once a fit succeeds.
	 */
	private int lastRowLimit = Integer.MIN_VALUE;
	/**
	 * Reset by findPageBreakRowAt and set in fitRowHeight to the span of the cell whose rows were
	 * measured again; read through getSpanLimit.
	 */
	private int spanLimit = Integer.MIN_VALUE;
	private boolean autoHeight = true;
	/**
	 * True while layoutRowAt is adding rows after a split row. findPageBreakRowAt then starts from
	 * zero height when rowCount is not positive, and treats the start row like any other row.
	 */
	private boolean pageBreakPending = false;
	/**
	 * Available height of the latest layoutRowAt, layoutRowHeight or findPageBreakRowAt call.
	 * canSplitRow and fitRow use it as the lowest base height they give a row whose splittable
	 * content is the tallest.
	 */
	private float minRowHeight = 0;
	/**
	 * The table's own border, returned by getBorder2; cell formats are built from defaultCell, not
	 * from this border.
	 */
	private Border border = new Border(this);
	
	/**
	 * These presets become the table level of every cell format: buildDefaultStyles takes
	 * defaultCell's style, border and padding, and columns, rows and cells only override on top of
	 * them.
	 */
	TableLayout() {
		border.setWidth(1);
		border.setLineStyle(LineStyle.getSolid());
		border.setColor(Grayscale.getBlack());
		
		rows.setTable(this);
		columns.setTable(this);
		defaultCell = new CellDefault(this);
		defaultCell.getBorder().setWidth(1);
		defaultCell.getBorder().setColor(Grayscale.getBlack());
		defaultCell.getBorder().setLineStyle(LineStyle.getSolid());
		defaultCell.getPadding().setValue(2);
		
		defaultCell.setAlign(TextAlign.LEFT);
		
		defaultCell.setVAlign(VAlign.TOP);
		defaultCell.setFont(Font.getHelvetica());
		defaultCell.setFontSize(12);
		defaultCell.setTextColor(Grayscale.getBlack());
		defaultCell.setRightToLeft(InheritableBoolean.FALSE);
		defaultCell.setUnderline(InheritableBoolean.FALSE);
		defaultCell.setLeading(Float.MIN_VALUE);
		defaultCell.setAutoLeading(InheritableBoolean.TRUE);
		defaultCell.setParagraphIndent(0);
		defaultCell.setParagraphSpacing(0);
	}
	
	// Builds the per-column formats from the table defaults and the column defaults.
	private void buildDefaultStyles() {
		// Loops that read renderFlag run in two ways. With zero they test their bound before the
		// first pass and take the early breaks guarded by cond0 == 0; with any other value the
		// body runs once before any test. The examples in this class assume zero.
		int cond0 = TaggablePageElement.renderFlag;
		
		// Table-level format; the merges below use its parts as the fallback for each column's own
		// values.
		CellFormat cellFrmt = new CellFormat();
		cellFrmt.setStyle(defaultCell.getStyle().copy(true));
		cellFrmt.setBorder(defaultCell.getBorder().copy(true));
		cellFrmt.setPadding(defaultCell.getPadding().copy(true));
		
		defaultStyles = new CellFormat[getColumns().size()];
		
		int i = 0;
		if (cond0 != 0 || i < getColumns().size()) {
			do {
				label0:
				{
					// A column without a default of its own gets the table format itself, so all
					// such columns hold the same CellFormat instance and a change to it shows in
					// each of them.
					if (getColumns().getColumn2(i).peekCellDefault() == null) {
						defaultStyles[i] = cellFrmt;
						if (cond0 == 0) {
							break label0;
						}
					}
	
					// Column value over table value. Each merge helper hands back the table part
					// unchanged when the column gives none, so a column that only sets padding
					// still shares the table style and border objects.
					defaultStyles[i] = new CellFormat();
					defaultStyles[i].setStyle(mergeStyle(
							columns.getColumn2(i).peekCellDefault().getStyle(),
							cellFrmt.getStyle()));
					defaultStyles[i].setPadding(mergePadding(
							columns.getColumn2(i).peekCellDefault().getPadding(),
							cellFrmt.getPadding()));
					defaultStyles[i].setBorder(mergeBorders(
							columns.getColumn2(i).peekCellDefault().getBorder(),
							cellFrmt.getBorder()));
				}
	
				i++;
			} while (i < getColumns().size());
		}
	}

	/**
	 * Height of a spanning row group for layoutRowHeight: the row's base height plus, for span
	 * rows starting at the last row any of its cells starts in, each row's actual height and one
	 * spacing. Example: base 10, cells starting in rows 3 and 4, span 2, spacing 1, and rows 4 and
	 * 5 at 20 and 15 give 10 + 21 + 16 = 47.
	 */
	private float getSpanHeight(Row2 row, int index, int span) {
		int cond0 = TaggablePageElement.renderFlag;
		
		float spanHeight = 0.0F + row.getBaseHeight();
		
		// find the last row the cells of this row start in
		int indexOfLastRow = -1;
		int k = 0;
		if (cond0 != 0 || k < row.getCells().size()) {
			do {
				if (row.getCells().getCell2(k).getRawRowIndex() > indexOfLastRow) {
					indexOfLastRow = row.getCells().getCell2(k).getRawRowIndex();
				}
				k++;
			} while (k < row.getCells().size());
		}
		
		int i;
		if (cond0 != 0) {
			i = indexOfLastRow;
		} else {
			i = indexOfLastRow;
			// With a span of zero or less no row is added and only the base height is returned.
			if (i >= indexOfLastRow + span) {
				return spanHeight;
			}
		}
		do {
			spanHeight += rows.getRow2(i).getActualRowHeight() + spacing;
			i++;
		} while (i < indexOfLastRow + span);
		
		return spanHeight;
	}

	/**
	 * Walks toRowIndex back from the given row to fromRowIndex. At the first row that
	 * canBreakRowsUp accepts, it lays out every splittable cell reaching that row into the height
	 * left below rowHeight. Returns the end row from expandRowSpan, or MIN_VALUE when no row is
	 * accepted.
	 */
	private int findRowBreakDown(int fromRowIndex, float remainingHeight,
			float rowHeight, int toRowIndex, IntWrapper splitRowIndex) {
		int endIndex = Integer.MIN_VALUE;
		int cond0 = TaggablePageElement.renderFlag;

		if (cond0 != 0 || toRowIndex >= fromRowIndex) {
			do {
				// The target row is the first argument. It is accepted when no unsplittable cell
				// between fromRowIndex and it reaches it, and none of its own unsplittable cells
				// spans more than one row.
				if (canBreakRowsUp(toRowIndex, fromRowIndex)) {
					int splitRow = splitRowsDown(fromRowIndex, toRowIndex, splitRowIndex,
							remainingHeight - rowHeight);
					// splitRowsDown hands back toRowIndex after its pass, so this test passes for
					// the first accepted target and the search ends there.
					if (splitRow != Integer.MIN_VALUE) {
						cellsAdjusted = true;
						// expandRowSpan can move the end further down. Rows from fromRowIndex up
						// to, but not including, that end lose keepTogether so that a break may
						// fall among them; fromRowIndex is advanced by this loop and no longer
						// holds the start afterwards.
						endIndex = expandRowSpan(splitRow, toRowIndex);
						if (endIndex > fromRowIndex && (cond0 != 0 || fromRowIndex < endIndex)) {
							do {
								rows.getRow2(fromRowIndex).setKeepTogether(false);
							} while (++fromRowIndex < endIndex);
						}
						return endIndex;
					}
				}
			} while (--toRowIndex >= fromRowIndex);
		}
		return endIndex;
	}

	/**
	 * Break search for a single overflowing row; it returns the row that ends the slice, or
	 * MIN_VALUE so that the caller tries another break. A row made only of splittable cells has
	 * its text split into the remaining height. Otherwise fitRowHeight decides a base height and
	 * applyRowHeight lays out the splittable cells to it.
	 */
	private int findRowBreakAt(int fromRowIndex, float remainingHeight,
			float rowHeight, boolean autoHeight) {
		int endIndex;
		FloatWrapper fitHeight = new FloatWrapper(0.0F);
		BooleanHolder fittedFlag = new BooleanHolder(false);
		// Holds lastRowLimit as read on entry. canSplitRow may set the field to zero, and the
		// value kept here is written back once the fit succeeds.
		IntWrapper splitRowIndex = new IntWrapper(lastRowLimit);

		if (allCellsSplittable(rows.getRow2(fromRowIndex))) {
			// layoutRowCells returns fromRowIndex itself; whether the text fitted comes back in
			// fittedFlag.
			endIndex = layoutRowCells(rows.getRow2(fromRowIndex), rowHeight,
					remainingHeight, autoHeight, fromRowIndex, fittedFlag);
			if (!fittedFlag.value) {
				// Without auto height the row before ends the slice. With auto height, MIN_VALUE
				// lets findRowBreakAcross try its multi-row breaks.
				if (!autoHeight) {
					endIndex--;
				} else {
					endIndex = Integer.MIN_VALUE;
				}
			} else {
				cellsAdjusted = true;
			}
		} else if (fitRowHeight(rows.getRow2(fromRowIndex), splitRowIndex,
				fromRowIndex, fitHeight)) {
			// When there is no limit and the fit gave zero, the row takes the height of its
			// tallest unsplittable text or element content instead.
			if (splitRowIndex.value == Integer.MIN_VALUE && fitHeight.value == 0.0F) {
				fitHeight.value = computeRowHeight(rows.getRow2(fromRowIndex));
			}
			lastRowLimit = splitRowIndex.value;
			rows.getRow2(fromRowIndex).setBaseHeight(fitHeight.value);
			applyRowHeight(fitHeight.value, rows.getRow2(fromRowIndex),
					remainingHeight - rowHeight);
			cellsAdjusted = true;
			// The slice ends where the shortest unsplittable cell of the row ends.
			endIndex = minRowSpanEnd(rows.getRow2(fromRowIndex), fromRowIndex);
		} else {
			endIndex = Integer.MIN_VALUE;
		}

		return endIndex;
	}

	/**
	 * Break search inside a group of rows joined by spanning cells, starting at fromRowIndex with
	 * rowHeight already used above it. It first finds how many rows of the group fit whole. It
	 * then tries, in turn, splitting the first row alone, splitting at the first row that does not
	 * fit, splitting at the last row that fits, and splitting where unsplittable cells end. When
	 * none of these works, it returns the group's last row and keeps the group whole.
	 */
	private int findRowBreakAcross(int fromRowIndex, float remainingHeight,
			float rowHeight, boolean autoHeight, IntWrapper splitRowIndex) {
		int lastRow;
		scan: {
			int k;
			float spanHeight;
			if (TaggablePageElement.renderFlag != 0) {
				k = fromRowIndex;
				lastRow = fromRowIndex;
				spanHeight = rowHeight;
			} else {
				k = fromRowIndex;
				lastRow = fromRowIndex;
				spanHeight = rowHeight;
				if (k >= rows.getRow2(fromRowIndex).getRowSpan() + fromRowIndex) {
					break scan;
				}
			}
			// lastRow ends one past the last whole row that fits. Example: rowHeight 100,
			// remainingHeight 160 and rows of 30, 20 and 40: 130 and 150 fit, 190 does not, so
			// lastRow is fromRowIndex + 2.
			while (rows.getRow2(k).getActualRowHeight() + spanHeight <= remainingHeight) {
				spanHeight += rows.getRow2(k).getActualRowHeight();
				lastRow = k + 1;
				k++;
				if (k >= rows.getRow2(fromRowIndex).getRowSpan() + fromRowIndex) {
					break;
				}
			}
		}

		int endIndex;
		// Not even the first row fits whole.
		if (fromRowIndex == lastRow) {
			endIndex = findRowBreakAt(fromRowIndex, remainingHeight, rowHeight, autoHeight);
			if (endIndex != Integer.MIN_VALUE) {
				return endIndex;
			}
		}

		// The slice can end just above lastRow. The row's own cells are laid out into the space
		// left by findSplitRowSpan; for a row with no cells, the cells reaching past it from above
		// are split.
		if (canBreakRows(lastRow, fromRowIndex)) {
			if (rows.getRow2(lastRow).getCells().size() != 0) {
				return findSplitRowSpan(fromRowIndex, lastRow, splitRowIndex,
						remainingHeight - rowHeight);
			}
			endIndex = findColumnSplitRow(fromRowIndex, lastRow,
					remainingHeight - rowHeight, splitRowIndex);
			if (endIndex != Integer.MIN_VALUE) {
				return endIndex;
			}
		} else {
			// Otherwise try to end at the last row that fit whole, or at the first row when none
			// did.
			int targetRow;
			if (lastRow > fromRowIndex) {
				targetRow = lastRow - 1;
			} else {
				targetRow = lastRow;
			}
			if (rows.getRow2(targetRow).getCells().size() == 0) {
				endIndex = findColumnSplitRow(fromRowIndex, targetRow,
						remainingHeight - rowHeight, splitRowIndex);
				if (endIndex != Integer.MIN_VALUE) {
					return endIndex;
				}
			} else {
				endIndex = findRowBreakDown(fromRowIndex, remainingHeight,
						rowHeight, targetRow, splitRowIndex);
				if (endIndex != Integer.MIN_VALUE) {
					return endIndex;
				}
			}
		}

		// Last attempt: push the end past every unsplittable cell that crosses it, and split there
		// if that point still lies inside the group.
		int endRow = findRowEndIndex(fromRowIndex, lastRow);
		if (endRow < rows.getRow2(fromRowIndex).getRowSpan() + fromRowIndex - 1) {
			if (rows.getRow2(endRow).getCells().size() == 0) {
				endIndex = findColumnSplitRow(fromRowIndex, endRow,
						remainingHeight - rowHeight, splitRowIndex);
				if (endIndex != Integer.MIN_VALUE) {
					return endIndex;
				}
			} else {
				endIndex = findRowBreakUp(fromRowIndex, remainingHeight - rowHeight,
						endRow, splitRowIndex);
				if (endIndex != Integer.MIN_VALUE) {
					return endIndex;
				}
			}
		}
		// Every attempt failed, so the whole group is returned as one unit even though it
		// overflows.
		endIndex = rows.getRow2(fromRowIndex).getRowSpan() + fromRowIndex - 1;
		return endIndex;
	}

	/**
	 * Same search as findRowBreakDown without the canBreakRowsUp test; the caller has already
	 * taken the used height off remainingHeight.
	 */
	private int findRowBreakUp(int fromRowIndex, float remainingHeight,
			int targetRowIndex, IntWrapper splitRowIndex) {
		int endIndex = Integer.MIN_VALUE;
		int cond0 = TaggablePageElement.renderFlag;

		if (cond0 != 0 || targetRowIndex >= fromRowIndex) {
			do {
				int splitRow = splitRowsDown(fromRowIndex, targetRowIndex, splitRowIndex,
						remainingHeight);
				if (splitRow != Integer.MIN_VALUE) {
					cellsAdjusted = true;
					endIndex = expandRowSpan(splitRow, targetRowIndex);
					if (endIndex > fromRowIndex && (cond0 != 0 || fromRowIndex < endIndex)) {
						do {
							rows.getRow2(fromRowIndex).setKeepTogether(false);
						} while (++fromRowIndex < endIndex);
					}
					return endIndex;
				}
			} while (--targetRowIndex >= fromRowIndex);
		}
		return endIndex;
	}

	/**
	 * Continues a slice after a split row: it sums row groups from fromRowIndex into
	 * remainingHeight and returns the last row to place. An overflowing row whose cells are all
	 * splittable is split, and any other overflowing group moves whole to the next slice.
	 */
	private int findPageBreakRow(int fromRowIndex,
			float remainingHeight, IntWrapper splitRowIndex) {
		cellsAdjusted = false;
		layoutDone = false;
		BooleanHolder fitted = new BooleanHolder(true);
		int breakRowsCount = 0;
		int i;
		scan: {
			float totalHeight;
			if (TaggablePageElement.renderFlag != 0) {
				totalHeight = 0.0F;
				i = fromRowIndex;
			} else {
				totalHeight = 0.0F;
				i = fromRowIndex;
				if (i >= rows.size()) {
					break scan;
				}
			}
			do {
				totalHeight += getRowHeight(i);
				// The 0.001 margin keeps float rounding from pushing down a row that fits exactly.
				if (totalHeight > 0.001F + remainingHeight) {
					if (allCellsSplittable(rows.getRow2(i))) {
						if (rows.getRow2(i).getRowSpan() > 1) {
							cellsAdjusted = true;
							// The third argument is the height of the groups already placed above
							// row i.
							int endIndex = findRowBreakAcross(i, remainingHeight,
									totalHeight - getRowHeight(i), false, splitRowIndex);
							if (endIndex != Integer.MIN_VALUE) {
								return endIndex;
							}
							autoSized = false;
							return i;
						}
						// i keeps its value here; fitted reports whether the row's text could be
						// split into the space left.
						i = layoutRowCells(rows.getRow2(i), totalHeight - getRowHeight(i),
								remainingHeight, false, i, fitted);
						if (!fitted.value) {
							// The first row of the call could not be split, so nothing was placed.
							if (fromRowIndex == i) {
								autoSized = false;
							}
							return i - 1;
						}
						cellsAdjusted = true;
						return i;
					}
					// A group that cannot be split goes to the next slice; if it was the first
					// group, nothing was placed.
					if (breakRowsCount == 0) {
						autoSized = false;
					}
					return i - 1;
				}
				// Exact fit: the slice ends at the group's last row.
				if (totalHeight == remainingHeight) {
					return rows.getRow2(i).getRowSpan() + i - 1;
				}
				breakRowsCount++;
				// Step to the next group start: row 3 with span 2 moves to row 5.
				i = i + rows.getRow2(i).getRowSpan() - 1 + 1;
			} while (i < rows.size());
		}
		// All groups fit. i is one past the last group, so the decrement gives the last row
		// scanned.
		if (i == fromRowIndex) {
			autoSized = false;
		}
		i--;
		return i;
	}

	// Extends the end row until no unsplittable cell spans past it.
	private int findRowEndIndex(int fromRowIndex, int endRowIndex) {
		int cond0 = TaggablePageElement.renderFlag;
		int startRow = 0;
		int startEnd = 0;
		int end = 0;
		int checkRow;
		if (cond0 != 0) {
			startRow = fromRowIndex;
			startEnd = endRowIndex;
			checkRow = 0;
		} else {
			end = endRowIndex;
			checkRow = 1;
		}
		while (true) {
			if (checkRow != 0) {
				if (fromRowIndex > end) {
					return end;
				}
				startRow = fromRowIndex;
				startEnd = end;
				checkRow = 0;
				continue;
			}
			int row;
			int cellIndex;
			int checkCell;
			if (cond0 != 0) {
				end = startEnd;
				row = startRow;
				cellIndex = 0;
				checkCell = 0;
			} else {
				end = startEnd;
				row = startRow;
				cellIndex = 0;
				checkCell = 1;
			}
			while (true) {
				if (checkCell == 0) {
					if (rows.getRow2(row).getCells().getCell2(cellIndex).getColumnIndex() != -1
							&& rows.getRow2(row).getCells().getCell2(cellIndex).getRowSpan() + row - 1 >= end
							&& !rows.getRow2(row).getCells().getCell2(cellIndex).getSplittable()) {
						end = rows.getRow2(row).getCells().getCell2(cellIndex).getRowSpan() + row - 1;
						// Reaching the last table row clamps end, cuts off the scan and clears
						// cellsAdjusted.
						if (end >= rows.size() - 1) {
							end = rows.size() - 1;
							row = end + 1;
							cellsAdjusted = false;
							if (cond0 == 0) {
								break;
							}
						}
					}
					cellIndex++;
					checkCell = 1;
					continue;
				}
				if (cellIndex >= rows.getRow2(row).getCells().size()) {
					break;
				}
				checkCell = 0;
			}
			fromRowIndex = row + 1;
			checkRow = 1;
		}
	}

	/**
	 * Split used when the chosen end row has no cells. It walks toRowIndex back to fromRowIndex
	 * and stops at the first row where splitRowsUp finds a splittable cell crossing below it,
	 * returning the end from expandRowSpan; it returns MIN_VALUE when none is found.
	 */
	private int findColumnSplitRow(int fromRowIndex,
			int toRowIndex, float remainingHeight, IntWrapper splitRowIndex) {
		int endIndex = Integer.MIN_VALUE;

		if (TaggablePageElement.renderFlag != 0 || toRowIndex >= fromRowIndex) {
			do {
				int splitRow = splitRowsUp(fromRowIndex, toRowIndex, splitRowIndex, remainingHeight);
				if (splitRow != Integer.MIN_VALUE) {
					cellsAdjusted = true;
					return expandRowSpan(splitRow, toRowIndex);
				}
			} while (--toRowIndex >= fromRowIndex);
		}
		return endIndex;
	}

	/**
	 * Splits a group so that the slice ends above toRowIndex. The cells of toRowIndex are laid out
	 * into what is left below the rows above it, and splittable cells from earlier rows that reach
	 * toRowIndex are laid out to the height of those rows. Returns toRowIndex - 1.
	 */
	private int findSplitRowSpan(int fromRowIndex, int toRowIndex, IntWrapper splitRowIndex,
			float remainingHeight) {
		int cond0 = TaggablePageElement.renderFlag;
		BooleanHolder newBoolean = new BooleanHolder(false);
		float spanHeight;
		int row;
		int checkRow;
		if (cond0 != 0) {
			spanHeight = 0.0F;
			row = fromRowIndex;
			checkRow = 0;
		} else {
			spanHeight = 0.0F;
			row = fromRowIndex;
			checkRow = 1;
		}
		while (true) {
			if (checkRow != 0) {
				if (row >= toRowIndex) {
					// The last row's spacing is dropped: rows of 20 and 30 with spacing 2 give
					// spanHeight 54 and usedHeight 52.
					float usedHeight = spanHeight - spacing;
					layoutRowCells(rows.getRow2(toRowIndex), usedHeight, remainingHeight, false,
							toRowIndex, newBoolean);
					// Whether the text of toRowIndex fitted is not checked; the cells are marked
					// as adjusted either way.
					cellsAdjusted = true;
					int current = 0;
					int currentLastSplit = 0;
					int lastSplitRow = 0;
					int checkOuter;
					if (cond0 != 0) {
						current = fromRowIndex;
						currentLastSplit = Integer.MIN_VALUE;
						checkOuter = 0;
					} else {
						lastSplitRow = Integer.MIN_VALUE;
						checkOuter = 1;
					}
					while (true) {
						if (checkOuter != 0) {
							if (fromRowIndex >= toRowIndex) {
								return toRowIndex - 1;
							}
							current = fromRowIndex;
							currentLastSplit = lastSplitRow;
							checkOuter = 0;
							continue;
						}
						int cellIndex;
						int checkCell;
						if (cond0 != 0) {
							lastSplitRow = currentLastSplit;
							cellIndex = 0;
							checkCell = 0;
						} else {
							lastSplitRow = currentLastSplit;
							cellIndex = 0;
							checkCell = 1;
						}
						while (true) {
							if (checkCell != 0) {
								if (cellIndex >= rows.getRow2(current).getCells().size()) {
									fromRowIndex = current + 1;
									checkOuter = 1;
									break;
								}
								checkCell = 0;
								continue;
							}
							// Placed splittable cells that start in current and reach toRowIndex
							// or further; splitRowIndex keeps the first row such a cell was found
							// in.
							if (rows.getRow2(current).getCells().getCell2(cellIndex).getColumnIndex() != -1
									&& rows.getRow2(current).getCells().getCell2(cellIndex).getRowSpan() + current - 1 >= toRowIndex
									&& rows.getRow2(current).getCells().getCell2(cellIndex).getSplittable()) {
								if (splitRowIndex.value == Integer.MIN_VALUE) {
									splitRowIndex.value = current;
								}
								// Actual heights of current through toRowIndex - 2 plus the base
								// height of toRowIndex - 1, which are the rows left above the
								// break.
								float height = sumRowHeights(current, toRowIndex - 1);
								if (cond0 != 0) {
									height = sumRowHeights(current, toRowIndex);
								}
								rows.getRow2(current).getCells().getCell2(cellIndex).layoutLines(height, remainingHeight, false);
								if (lastSplitRow == Integer.MIN_VALUE || lastSplitRow < current) {
									lastSplitRow = current;
								}
							}
							cellIndex++;
							checkCell = 1;
						}
					}
				}
				checkRow = 0;
				continue;
			}
			spanHeight += rows.getRow2(row).getActualRowHeight() + spacing;
			row++;
			checkRow = 1;
		}
	}

	/**
	 * Splits the text of a row's cells into availableHeight, with usedHeight already taken. It
	 * then brings every text cell shorter than the tallest part up to that height and sets that
	 * height as the row's base height. Returns rowIndex on every path; the caller learns whether
	 * the text fitted from fitted.
	 */
	private int layoutRowCells(Row2 row, float usedHeight, float availableHeight,
			boolean forceLayout, int rowIndex, BooleanHolder fitted) {
		int cond0 = TaggablePageElement.renderFlag;
		float maxHeight = 0.0F;
		float cellHeight = 0.0F;
		int k = 0;
		if (cond0 != 0 || k < row.getCells().size()) {
			do {
				if (row.getCells().getCell2(k).getColumnIndex() != -1) {
					measure: {
						if (row.getCells().getCell2(k).getText() != null) {
							cellHeight = row.getCells().getCell2(k).splitText(usedHeight, availableHeight, forceLayout, fitted);
							// A cell that cannot fit stops the whole row: later cells are not
							// touched and the base height keeps its old value.
							if (!fitted.value) {
								return rowIndex;
							}
							row.getCells().getCell2(k).setContinued(true);
							// When every text line is placed, lastFragment is left as it was;
							// otherwise the cell still has text for the next slice.
							if (row.getCells().getCell2(k).getLastLine() == row.getCells().getCell2(k).getTextLines3().size()) {
								break measure;
							}
							row.getCells().getCell2(k).setLastFragment(false);
							if (cond0 == 0) {
								break measure;
							}
						}
						if (row.getCells().getCell2(k).getElement() != null) {
							cellHeight = row.getCells().getCell2(k).getContentHeight();
							row.getCells().getCell2(k).setContinued(true);
							row.getCells().getCell2(k).setLastFragment(true);
						}
					}
					if (maxHeight < cellHeight) {
						maxHeight = cellHeight;
					}
					// Placed cells with neither text nor an element are complete at once.
					if (row.getCells().getCell2(k).getText() == null
							&& row.getCells().getCell2(k).getElement() == null) {
						row.getCells().getCell2(k).setLastFragment(true);
						if (cond0 != 0) {
							row.getCells().getCell2(k).setLastFragment(true);
						}
					}
				} else {
					// Cells with column index -1 are not laid out and count as complete.
					row.getCells().getCell2(k).setLastFragment(true);
				}
				k++;
			} while (k < row.getCells().size());
		}
		boolean firstLine = true;
		// Example: parts of 40 and 55 give maxHeight 55; the 40 cell is laid out again to 55 and
		// the row's base height becomes 55. With maxHeight zero and no forcing, nothing changes.
		if (forceLayout || maxHeight != 0.0F) {
			int j = 0;
			if (cond0 != 0 || j < row.getCells().size()) {
				do {
					if (row.getCells().getCell2(j).getColumnIndex() != -1
							&& row.getCells().getCell2(j).getText() != null
							&& row.getCells().getCell2(j).getMinHeight() < maxHeight) {
						row.getCells().getCell2(j).setFirstLine(0);
						// Only the first cell laid out again gets firstLine true.
						row.getCells().getCell2(j).layoutLines(maxHeight, availableHeight, firstLine);
						firstLine = false;
					}
					j++;
				} while (j < row.getCells().size());
			}
			row.setBaseHeight(maxHeight);
		}
		return rowIndex;
	}

	// Returns how many rows past rowIndex are covered by spanning cells, or MIN_VALUE if none.
	private int computeRowSpanEnd(Row2 row, int rowIndex) {
		int cond0 = TaggablePageElement.renderFlag;
		int currentRow = 0;
		int passEnd = 0;
		int passExtra = 0;
		int extra = 0;
		int end = 0;
		int nextRow = 0;
		int checkRow;
		if (cond0 != 0) {
			currentRow = rowIndex;
			passEnd = rowIndex;
			passExtra = 0;
			checkRow = 0;
		} else {
			nextRow = rowIndex;
			end = rowIndex;
			extra = 0;
			checkRow = 1;
		}
		rowLoop: while (true) {
			if (checkRow == 0) {
				int cellIndex;
				int checkCell;
				if (cond0 != 0) {
					end = passEnd;
					extra = passExtra;
					cellIndex = 0;
					checkCell = 0;
				} else {
					end = passEnd;
					extra = passExtra;
					cellIndex = 0;
					checkCell = 1;
				}
				while (true) {
					if (checkCell != 0) {
						if (cellIndex >= row.getCells().size()) {
							if (end >= rows.size()) {
								end = rows.size() - 1;
							}
							// Later passes read the cells of the end row through row, not those of
							// the row at currentRow.
							if (end > rowIndex) {
								row = rows.getRow2(end);
							}
							if (currentRow == end) {
								break;
							}
							nextRow = currentRow + 1;
							checkRow = 1;
							continue rowLoop;
						}
						checkCell = 0;
					} else {
						if (row.getCells().getCell2(cellIndex).getRowSpan() > 1
								&& row.getCells().getCell2(cellIndex).getRowSpan()
										+ row.getCells().getCell2(cellIndex).getRawRowIndex() > passEnd) {
							int overhang = row.getCells().getCell2(cellIndex).getRowSpan()
									+ row.getCells().getCell2(cellIndex).getRawRowIndex() - 1 - passEnd;
							if (extra < overhang) {
								extra = overhang;
							}
							end = passEnd + extra;
						}
						cellIndex++;
						checkCell = 1;
					}
				}
			} else if (nextRow <= end) {
				currentRow = nextRow;
				passEnd = end;
				passExtra = extra;
				checkRow = 0;
				continue;
			}
			return end > rowIndex ? end - rowIndex : Integer.MIN_VALUE;
		}
	}

	/**
	 * Break search for a row group, given usedHeight already taken by the leading rows. It counts
	 * how many following rows fit whole, then splits the first row if none did, or else pushes the
	 * end past unsplittable cells and lays out the splittable cells that cross it. Returns the
	 * last row to place.
	 */
	private int layoutRowSplit(Row2 row, int rowIndex,
			float availableHeight, float usedHeight, IntWrapper splitRowIndex) {
		int cond0 = TaggablePageElement.renderFlag;
		FloatWrapper fittedHeight = new FloatWrapper(0.0F);
		IntWrapper rowLimit = new IntWrapper(lastRowLimit);
		BooleanHolder stateHolder = new BooleanHolder(false);
		float spanHeight = usedHeight + row.getBaseHeight();
		int lastFitRow;
		// When the row alone already overflows, no following row is tried.
		if (spanHeight < availableHeight) {
			int next = rowIndex + 1;
			int checkRow;
			if (cond0 != 0) {
				lastFitRow = rowIndex;
				checkRow = 0;
			} else {
				lastFitRow = rowIndex;
				checkRow = 1;
			}
			while (true) {
				if (checkRow == 0) {
					if (rows.getRow2(next).getActualRowHeight() + spanHeight <= availableHeight) {
						spanHeight = rows.getRow2(next).getActualRowHeight() + spanHeight;
						lastFitRow = next;
						next++;
						checkRow = 1;
						continue;
					}
					break;
				}
				// Rows are tried up to the span of the row after rowIndex.
				if (next >= rowIndex + 1 + rows.getRow2(rowIndex + 1).getRowSpan()) {
					break;
				}
				checkRow = 0;
			}
		} else {
			lastFitRow = rowIndex;
		}
		if (rowIndex == lastFitRow) {
			// No following row fit. A row of only splittable cells has its text split with
			// forcing; otherwise fitRowHeight picks a base height. Both paths clear autoSized.
			if (allCellsSplittable(row)) {
				rowIndex = layoutRowCells(row, usedHeight, availableHeight, true, rowIndex, stateHolder);
				cellsAdjusted = true;
				autoSized = false;
				return rowIndex;
			}
			if (fitRowHeight(row, rowLimit, rowIndex, fittedHeight)) {
				float baseHeight;
				if (rowLimit.value == Integer.MIN_VALUE && fittedHeight.value == 0.0F) {
					baseHeight = computeRowHeight(row);
					if (cond0 != 0) {
						baseHeight = fittedHeight.value;
					}
				} else {
					baseHeight = fittedHeight.value;
				}
				row.setBaseHeight(baseHeight);
				applyRowHeight(baseHeight, row, availableHeight - usedHeight);
				cellsAdjusted = true;
				autoSized = false;
				return rowIndex;
			}
			// Neither split worked, so the next row is treated as the last one that fits.
			lastFitRow = rowIndex + 1;
		}
		int next = rowIndex + 1;
		int scanRow = 0;
		int scanEnd = 0;
		int end = 0;
		int checkRange;
		// Extends end past placed unsplittable cells that reach beyond it, starting at rowIndex +
		// 1; unlike findRowEndIndex, a cell ending exactly at end does not move it.
		if (cond0 != 0) {
			scanRow = next;
			scanEnd = lastFitRow;
			checkRange = 0;
		} else {
			end = lastFitRow;
			checkRange = 1;
		}
		while (true) {
			if (checkRange == 0) {
				int cellIndex = 0;
				int checkCell;
				if (cond0 != 0) {
					checkCell = 0;
				} else {
					checkCell = 1;
				}
				while (true) {
					if (checkCell == 0) {
						if (rows.getRow2(scanRow).getCells().getCell2(cellIndex).getColumnIndex() != -1
								&& rows.getRow2(scanRow).getCells().getCell2(cellIndex).getRowSpan() + scanRow - 1 > scanEnd
								&& !rows.getRow2(scanRow).getCells().getCell2(cellIndex).getSplittable()) {
							scanEnd = rows.getRow2(scanRow).getCells().getCell2(cellIndex).getRowSpan() + scanRow - 1;
							if (scanEnd >= rows.size() - 1) {
								scanEnd = rows.size() - 1;
								scanRow = scanEnd + 1;
								cellsAdjusted = false;
								if (cond0 == 0) {
									break;
								}
							}
						}
						cellIndex++;
						checkCell = 1;
						continue;
					}
					if (cellIndex >= rows.getRow2(scanRow).getCells().size()) {
						break;
					}
					checkCell = 0;
				}
				next = scanRow + 1;
				end = scanEnd;
				checkRange = 1;
				continue;
			}
			if (next > end) {
				// When unsplittable cells moved end beyond lastFitRow and end is at least the
				// row's span count, the result is the last row of rowIndex's group, kept whole.
				if (lastFitRow != end && end >= row.getRowSpan()) {
					rowIndex = rows.getRow2(rowIndex).getRowSpan() + rowIndex - 1;
					break;
				}
				int splitRow = rowIndex + 1;
				int checkSplitRow;
				if (cond0 != 0) {
					checkSplitRow = 0;
				} else {
					checkSplitRow = 1;
				}
				splitLoop: while (true) {
					if (checkSplitRow == 0) {
						int cellIndex = 0;
						int checkCell;
						if (cond0 != 0) {
							checkCell = 0;
						} else {
							checkCell = 1;
						}
						while (true) {
							if (checkCell != 0) {
								if (cellIndex >= rows.getRow2(splitRow).getCells().size()) {
									splitRow++;
									checkSplitRow = 1;
									continue splitLoop;
								}
								checkCell = 0;
								continue;
							}
							// Splittable cells crossing end are laid out to the actual heights of
							// their rows through end, and that height is set as their explicit
							// height.
							if (rows.getRow2(splitRow).getCells().getCell2(cellIndex).getColumnIndex() != -1
									&& rows.getRow2(splitRow).getCells().getCell2(cellIndex).getRowSpan() + splitRow - 1 > end
									&& rows.getRow2(splitRow).getCells().getCell2(cellIndex).getSplittable()) {
								if (splitRowIndex.value == Integer.MIN_VALUE) {
									splitRowIndex.value = splitRow;
								}
								float height = sumRowHeightRange(splitRow, end);
								rows.getRow2(splitRow).getCells().getCell2(cellIndex)
										.layoutLines(height, availableHeight - usedHeight, false);
								rows.getRow2(splitRow).getCells().getCell2(cellIndex).setExplicitHeight(height);
							}
							cellIndex++;
							checkCell = 1;
						}
					}
					if (splitRow > end) {
						// end never moved past the start row, so nothing beyond it was placed.
						if (end == rowIndex) {
							autoSized = false;
						}
						rowIndex = end;
						return rowIndex;
					}
					checkSplitRow = 0;
				}
			}
			scanEnd = end;
			scanRow = next;
			checkRange = 0;
		}
		return rowIndex;
	}

	/**
	 * Returns fallback itself, not a new object, when the column gives no border.
	 */
	private Border mergeBorders(Border border, Border fallback) {
		return border != null ? new Border(border, fallback) : fallback;
	}

	/**
	 * Three levels for one cell: the cell's border over the row's border over base, which comes
	 * from the column format. When neither the cell nor the row gives a border, base is returned
	 * as it is.
	 */
	private static Border mergeBorderWith(Border base, Border rowBorder, Border cellBorder) {
		if (cellBorder != null || rowBorder != null) {
			if (cellBorder == null) {
				base = new Border(rowBorder, base);
			} else if (rowBorder == null) {
				base = new Border(cellBorder, base);
			} else {
				// When both are given, the cell border is layered on the row border and mergeFrom
				// is then called with base.
				Border merged = new Border(cellBorder, rowBorder);
				merged.mergeFrom(base);
				base = merged;
			}
		}
		return base;
	}

	private CellPadding mergePadding(CellPadding padding, CellPadding fallback) {
		return padding != null ? new CellPadding(padding, fallback) : fallback;
	}

	/**
	 * Same three-level layering as mergeBorderWith; setFallback supplies the column padding when
	 * both the cell and the row give one.
	 */
	private static CellPadding mergePaddingWith(CellPadding base, CellPadding rowPadding, CellPadding cellPadding) {
		if (cellPadding != null || rowPadding != null) {
			if (cellPadding == null) {
				base = new CellPadding(rowPadding, base);
			} else if (rowPadding == null) {
				base = new CellPadding(cellPadding, base);
			} else {
				CellPadding merged = new CellPadding(cellPadding, rowPadding);
				merged.setFallback(base);
				base = merged;
			}
		}
		return base;
	}

	private static TextStyle2 mergeStyle(TextStyle2 style, TextStyle2 fallback) {
		return style != null ? new TextStyle2(style, fallback) : fallback;
	}

	/**
	 * Same layering for text styles; inheritFrom takes the column style when both the cell and the
	 * row give one.
	 */
	private static TextStyle2 mergeStyleWith(TextStyle2 base, TextStyle2 rowStyle, TextStyle2 cellStyle) {
		if (cellStyle != null || rowStyle != null) {
			if (cellStyle == null) {
				base = new TextStyle2(rowStyle, base);
			} else if (rowStyle == null) {
				base = new TextStyle2(cellStyle, base);
			} else {
				TextStyle2 merged = new TextStyle2(cellStyle, rowStyle);
				merged.inheritFrom(base);
				base = merged;
			}
		}
		return base;
	}

	/**
	 * Lays out each splittable cell of the row to height. Text cells are split within
	 * availableHeight and marked continued, and element cells raise the row's base height when
	 * they are taller. Unsplittable cells are not laid out again.
	 */
	private void applyRowHeight(float height, Row2 row, float availableHeight) {
		int cond0 = TaggablePageElement.renderFlag;
		int k;
		boolean firstLine;
		if (cond0 != 0) {
			k = 0;
			firstLine = true;
		} else {
			k = 0;
			firstLine = true;
			if (k >= row.getCells().size()) {
				return;
			}
		}
		do {
			if (row.getCells().getCell2(k).getColumnIndex() != -1) {
				measure: {
					if (row.getCells().getCell2(k).getSplittable()) {
						if (row.getCells().getCell2(k).getText() != null) {
							row.getCells().getCell2(k).layoutLines(height, availableHeight, firstLine);
							row.getCells().getCell2(k).setContinued(true);
							// Text is left over for the next slice.
							if (row.getCells().getCell2(k).getLastLine() != row.getCells().getCell2(k).getTextLines3().size()) {
								row.getCells().getCell2(k).setLastFragment(false);
							}
							if (cond0 == 0) {
								// Only the first text cell gets firstLine true.
								firstLine = false;
								break measure;
							}
							firstLine = false;
						}
						if (row.getCells().getCell2(k).getElement() != null) {
							float contentHeight = row.getCells().getCell2(k).getContentHeight();
							row.getCells().getCell2(k).setContinued(true);
							// A taller element raises the base height and leaves lastFragment
							// unchanged; an element that fits is marked complete.
							if (row.getBaseHeight() < contentHeight) {
								row.setBaseHeight(contentHeight);
								if (cond0 != 0) {
									row.getCells().getCell2(k).setLastFragment(true);
								}
							} else {
								row.getCells().getCell2(k).setLastFragment(true);
							}
						}
					}
				}
				if (row.getCells().getCell2(k).getText() == null && row.getCells().getCell2(k).getElement() == null) {
					row.getCells().getCell2(k).setLastFragment(true);
					if (cond0 != 0) {
						row.getCells().getCell2(k).setLastFragment(true);
					}
				}
			} else {
				row.getCells().getCell2(k).setLastFragment(true);
			}
			k++;
		} while (k < row.getCells().size());
	}

	/**
	 * Decides whether a row with unsplittable cells can be cut. It gives false when no cell is
	 * splittable or when no splittable cell spans as far as the unsplittable ones. Otherwise
	 * canSplitRow sets a base height; if that refuses, a splittable cell whose span matches
	 * rowLimit measures the rows it covers again and succeeds when its content is taller than
	 * them. The height to use comes back in fitHeight.
	 */
	private boolean fitRowHeight(Row2 row, IntWrapper rowLimit, int rowIndex, FloatWrapper fitHeight) {
		boolean fits = false;
		int cond0 = TaggablePageElement.renderFlag;
		int k;
		boolean hasSplittable;
		int checkCell;
		if (cond0 != 0) {
			k = 0;
			hasSplittable = false;
			checkCell = 0;
		} else {
			k = 0;
			hasSplittable = false;
			checkCell = 1;
		}
		while (true) {
			if (checkCell == 0) {
				// Stops at the first splittable cell.
				if (row.getCells().getCell2(k).getSplittable()) {
					if (cond0 == 0) {
						hasSplittable = true;
						break;
					}
					hasSplittable = true;
				}
				k++;
				checkCell = 1;
				continue;
			}
			if (k >= row.getCells().size()) {
				break;
			}
			checkCell = 0;
		}
		if (!hasSplittable) {
			fits = hasSplittable;
		} else if (hasRowSpanConflict(row)) {
			if (!canSplitRow(row, rowLimit, fitHeight, rowIndex)) {
				int cellIndex;
				int checkIndex;
				if (cond0 != 0) {
					cellIndex = 0;
					checkIndex = 0;
				} else {
					cellIndex = 0;
					checkIndex = 1;
				}
				while (true) {
					if (checkIndex != 0) {
						if (cellIndex >= row.getCells().size()) {
							return fits;
						}
						checkIndex = 0;
					} else {
						float spanHeight = 0.0F;
						// Span equal to rowLimit, or longer when the limit is above 1.
						if (row.getCells().getCell2(cellIndex).getSplittable()
								&& (row.getCells().getCell2(cellIndex).getRowSpan() == rowLimit.value
										|| row.getCells().getCell2(cellIndex).getRowSpan() > rowLimit.value
												&& rowLimit.value > 1)) {
							spanLimit = row.getCells().getCell2(cellIndex).getRowSpan();
							int resetRow;
							int checkReset;
							if (cond0 != 0) {
								resetRow = rowIndex;
								checkReset = 0;
							} else {
								resetRow = rowIndex;
								checkReset = 1;
							}
							while (true) {
								if (checkReset != 0) {
									if (resetRow >= rowLimit.value + rowIndex) {
										// The heights of the covered rows are reset and spread
										// again from rowIndex before they are summed.
										row.distributeSplitHeight(rowIndex);
										int sumRow;
										int checkSum;
										if (cond0 != 0) {
											sumRow = rowIndex;
											checkSum = 0;
										} else {
											sumRow = rowIndex;
											checkSum = 1;
										}
										while (true) {
											if (checkSum != 0) {
												if (sumRow >= rowLimit.value + rowIndex) {
													// Example: limit 2 from row 5, base heights 20 and
													// 30 and spacing 2 give 22 + 32 - 2 = 52. A content
													// height of 70 exceeds it, so the cell is cut at 52.
													float available = spanHeight - spacing;
													if (row.getCells().getCell2(cellIndex).getContentHeight() > available) {
														fitHeight.value = available;
														return true;
													}
													// The content fits the covered rows, so the next
													// cell is tried.
													break;
												}
												checkSum = 0;
											} else {
												spanHeight += rows.getRow2(sumRow).getBaseHeight() + spacing;
												sumRow++;
												checkSum = 1;
											}
										}
										break;
									}
									checkReset = 0;
								} else {
									rows.getRow2(resetRow).resetHeights();
									resetRow++;
									checkReset = 1;
								}
							}
						}
						cellIndex++;
						checkIndex = 1;
					}
				}
			}
			fits = true;
		}
		return fits;
	}

	/**
	 * Picks a base height for a row being cut and tells whether its splittable cells can continue.
	 * When unsplittable content is at least as tall as splittable content, the row keeps that
	 * height and the answer is false. When splittable content is taller, the row gets the larger
	 * of its unsplittable height and minRowHeight and the answer is true.
	 */
	private boolean canSplitRow(Row2 row, IntWrapper rowLimit, FloatWrapper fittedHeight, int rowIndex) {
		boolean canSplit = false;
		int cond0 = TaggablePageElement.renderFlag;
		// Resets the shared limit; findRowBreakAt writes its own value back after a successful
		// fit.
		lastRowLimit = 0;
		fittedHeight.value = computeRowHeight(row);
		row.setBaseHeight(fittedHeight.value);
		float maxHeight;
		float maxSplittableHeight;
		scan: {
			int k;
			if (cond0 != 0) {
				k = 0;
				maxHeight = 0.0F;
				maxSplittableHeight = 0.0F;
			} else {
				k = 0;
				maxHeight = 0.0F;
				maxSplittableHeight = 0.0F;
				if (k >= row.getCells().size()) {
					break scan;
				}
			}
			do {
				measure: {
					if (row.getCells().getCell2(k).getSplittable()) {
						float splitHeight = row.getCells().getCell2(k).getContentHeight();
						if (!(splitHeight >= maxSplittableHeight)) {
							break measure;
						}
						if (cond0 == 0) {
							maxSplittableHeight = splitHeight;
							break measure;
						}
						maxSplittableHeight = splitHeight;
					}
					float height = row.getCells().getCell2(k).getContentHeight();
					if (height >= maxHeight) {
						maxHeight = height;
					}
				}
				k++;
			} while (k < row.getCells().size());
		}
		if (maxHeight >= maxSplittableHeight) {
			fittedHeight.value = maxHeight;
			row.setBaseHeight(fittedHeight.value);
		} else if (maxSplittableHeight > maxHeight) {
			if (maxHeight >= minRowHeight) {
				fittedHeight.value = maxHeight;
				row.setBaseHeight(fittedHeight.value);
				canSplit = true;
			} else {
				fittedHeight.value = minRowHeight;
				row.setBaseHeight(fittedHeight.value);
				canSplit = true;
			}
		} else {
			fittedHeight.value = 0.0F;
			if (fittedHeight.value == 0.0F) {
				canSplit = true;
			} else {
				int k;
				if (cond0 != 0) {
					k = 0;
				} else {
					k = 0;
					if (k >= row.getCells().size()) {
						return canSplit;
					}
				}
				do {
					if (row.getCells().getCell2(k).getSplittable()
							&& row.getCells().getCell2(k).getRowSpan() >= rowLimit.value) {
						if (row.getCells().getCell2(k).getRowSpan() == rowLimit.value) {
							if (rowLimit.value == 1 && !(fittedHeight.value > row.getCells().getCell2(k).getContentHeight())) {
								return true;
							}
						} else if (row.getCells().getCell2(k).getRowSpan() > rowLimit.value && rowLimit.value == 1) {
							return true;
						}
					}
					k++;
				} while (k < row.getCells().size());
			}
		}
		return canSplit;
	}

	/**
	 * Same height choice as canSplitRow, for the row at rowIndex and used by findPageBreakRowAt,
	 * but lastRowLimit is left alone.
	 */
	private boolean fitRow(FloatWrapper fittedHeight, int rowIndex) {
		boolean canSplit = false;
		int cond0 = TaggablePageElement.renderFlag;
		fittedHeight.value = computeRowHeight(rows.getRow2(rowIndex));
		rows.getRow2(rowIndex).setBaseHeight(fittedHeight.value);
		float maxHeight;
		float maxSplittableHeight;
		scan: {
			int k;
			if (cond0 != 0) {
				k = 0;
				maxHeight = 0.0F;
				maxSplittableHeight = 0.0F;
			} else {
				k = 0;
				maxHeight = 0.0F;
				maxSplittableHeight = 0.0F;
				if (k >= rows.getRow2(rowIndex).getCells().size()) {
					break scan;
				}
			}
			do {
				measure: {
					if (rows.getRow2(rowIndex).getCells().getCell2(k).getSplittable()) {
						float splitHeight = rows.getRow2(rowIndex).getCells().getCell2(k).getContentHeight();
						if (!(splitHeight >= maxSplittableHeight)) {
							break measure;
						}
						if (cond0 == 0) {
							maxSplittableHeight = splitHeight;
							break measure;
						}
						maxSplittableHeight = splitHeight;
					}
					float height = rows.getRow2(rowIndex).getCells().getCell2(k).getContentHeight();
					if (height >= maxHeight) {
						maxHeight = height;
					}
				}
				k++;
			} while (k < rows.getRow2(rowIndex).getCells().size());
		}
		if (maxHeight >= maxSplittableHeight) {
			fittedHeight.value = maxHeight;
			rows.getRow2(rowIndex).setBaseHeight(fittedHeight.value);
		} else if (maxSplittableHeight > maxHeight) {
			if (maxHeight >= minRowHeight) {
				fittedHeight.value = maxHeight;
				rows.getRow2(rowIndex).setBaseHeight(fittedHeight.value);
				canSplit = true;
			} else {
				fittedHeight.value = minRowHeight;
				rows.getRow2(rowIndex).setBaseHeight(fittedHeight.value);
				canSplit = true;
			}
		} else {
			fittedHeight.value = 0.0F;
			if (fittedHeight.value != 0.0F) {
				int k;
				if (cond0 != 0) {
					k = 0;
				} else {
					k = 0;
					if (k >= rows.getRow2(rowIndex).getCells().size()) {
						return canSplit;
					}
				}
				do {
					if (rows.getRow2(rowIndex).getCells().getCell2(k).getSplittable()
							&& !(fittedHeight.value > rows.getRow2(rowIndex).getCells().getCell2(k).getContentHeight())) {
						return true;
					}
					k++;
				} while (k < rows.getRow2(rowIndex).getCells().size());
				return canSplit;
			}
			canSplit = true;
		}
		return canSplit;
	}

	/**
	 * Lays out every placed splittable cell from fromRowIndex to toRowIndex that reaches
	 * toRowIndex or further, into the actual heights of its rows through toRowIndex. splitRowIndex
	 * keeps the first such row, and the return value is toRowIndex.
	 */
	private int splitRowsDown(int fromRowIndex, int toRowIndex, IntWrapper splitRowIndex, float remainingHeight) {
		int cond0 = TaggablePageElement.renderFlag;
		int current = 0;
		int currentLastSplit = 0;
		int lastSplitRow = 0;
		int checkRow;
		if (cond0 != 0) {
			current = fromRowIndex;
			currentLastSplit = Integer.MIN_VALUE;
			checkRow = 0;
		} else {
			lastSplitRow = Integer.MIN_VALUE;
			checkRow = 1;
		}
		while (true) {
			if (checkRow != 0) {
				if (fromRowIndex > toRowIndex) {
					return toRowIndex;
				}
				current = fromRowIndex;
				currentLastSplit = lastSplitRow;
				checkRow = 0;
				continue;
			}
			int cellIndex;
			int checkCell;
			if (cond0 != 0) {
				lastSplitRow = currentLastSplit;
				cellIndex = 0;
				checkCell = 0;
			} else {
				lastSplitRow = currentLastSplit;
				cellIndex = 0;
				checkCell = 1;
			}
			while (true) {
				if (checkCell != 0) {
					if (cellIndex >= rows.getRow2(current).getCells().size()) {
						fromRowIndex = current + 1;
						checkRow = 1;
						break;
					}
					checkCell = 0;
					continue;
				}
				if (rows.getRow2(current).getCells().getCell2(cellIndex).getColumnIndex() != -1
						&& rows.getRow2(current).getCells().getCell2(cellIndex).getRowSpan() + current - 1 >= toRowIndex
						&& rows.getRow2(current).getCells().getCell2(cellIndex).getSplittable()) {
					if (splitRowIndex.value == Integer.MIN_VALUE) {
						splitRowIndex.value = current;
					}
					// Includes toRowIndex: a cell starting at row 2 and cut at row 4 gets the
					// actual heights of rows 2, 3 and 4.
					float height = sumRowHeightRange(current, toRowIndex);
					rows.getRow2(current).getCells().getCell2(cellIndex).layoutLines(height, remainingHeight, false);
					if (lastSplitRow == Integer.MIN_VALUE || lastSplitRow < current) {
						lastSplitRow = current;
					}
				}
				cellIndex++;
				checkCell = 1;
			}
		}
	}

	// Returns the last row index covered by the cells of the row.
	private int lastSpannedRowIndex(Row2 row) {
		int lastRow = -1;
		int k = 0;
		if (TaggablePageElement.renderFlag != 0 || k < row.getCells().size()) {
			do {
				if (row.getCells().getCell2(k).getRawRowIndex() + row.getCells().getCell2(k).getRowSpan() - 1 > lastRow) {
					lastRow = row.getCells().getCell2(k).getRowSpan() + row.getCells().getCell2(k).getRawRowIndex() - 1;
				}
				k++;
			} while (k < row.getCells().size());
		}
		return lastRow;
	}

	// Returns the row index plus the smallest span of the unsplittable cells, minus one.
	private int minRowSpanEnd(Row2 row, int rowIndex) {
		int minSpan = Integer.MAX_VALUE;
		int k = 0;
		if (TaggablePageElement.renderFlag != 0 || k < row.getCells().size()) {
			do {
				if (!row.getCells().getCell2(k).getSplittable() && minSpan > row.getCells().getCell2(k).getRowSpan()) {
					minSpan = row.getCells().getCell2(k).getRowSpan();
				}
				k++;
			} while (k < row.getCells().size());
		}
		return rowIndex + minSpan - 1;
	}

	// True when no unsplittable cell between row and targetRow spans into targetRow.
	private boolean canBreakRows(int targetRow, int row) {
		boolean canBreak = false;
		int cond0 = TaggablePageElement.renderFlag;
		int checkRow;
		if (cond0 != 0) {
			checkRow = 0;
		} else {
			checkRow = 1;
		}
		rowLoop: while (true) {
			if (checkRow != 0) {
				if (row >= targetRow) {
					int cellIndex;
					int checkCell;
					if (cond0 != 0) {
						cellIndex = 0;
						checkCell = 0;
					} else {
						cellIndex = 0;
						checkCell = 1;
					}
					while (true) {
						if (checkCell != 0) {
							if (cellIndex >= rows.getRow2(targetRow).getCells().size()) {
								return true;
							}
							checkCell = 0;
						} else {
							if (rows.getRow2(targetRow).getCells().getCell2(cellIndex).getColumnIndex() != -1
									&& rows.getRow2(targetRow).getCells().getCell2(cellIndex).getRowSpan() + targetRow - 1 >= targetRow
									&& !rows.getRow2(targetRow).getCells().getCell2(cellIndex).getSplittable()) {
								return canBreak;
							}
							cellIndex++;
							checkCell = 1;
						}
					}
				}
				checkRow = 0;
				continue;
			}
			int cellIndex;
			int checkCell;
			if (cond0 != 0) {
				cellIndex = 0;
				checkCell = 0;
			} else {
				cellIndex = 0;
				checkCell = 1;
			}
			while (true) {
				if (checkCell != 0) {
					if (cellIndex >= rows.getRow2(row).getCells().size()) {
						row++;
						checkRow = 1;
						continue rowLoop;
					}
					checkCell = 0;
					continue;
				}
				if (rows.getRow2(row).getCells().getCell2(cellIndex).getColumnIndex() != -1
						&& rows.getRow2(row).getCells().getCell2(cellIndex).getRowSpan() + row - 1 >= targetRow
						&& !rows.getRow2(row).getCells().getCell2(cellIndex).getSplittable()) {
					break;
				}
				cellIndex++;
				checkCell = 1;
			}
			return canBreak;
		}
	}

	/**
	 * Like splitRowsDown, but it takes only cells that run past toRowIndex, not those ending on
	 * it. It returns the last row such a cell starts in, or MIN_VALUE when there is none, which
	 * makes findColumnSplitRow try a higher row.
	 */
	private int splitRowsUp(int fromRowIndex, int toRowIndex, IntWrapper splitRowIndex, float remainingHeight) {
		int cond0 = TaggablePageElement.renderFlag;
		int current = 0;
		int currentLastSplit = 0;
		int lastSplitRow = 0;
		int checkRow;
		if (cond0 != 0) {
			current = fromRowIndex;
			currentLastSplit = Integer.MIN_VALUE;
			checkRow = 0;
		} else {
			lastSplitRow = Integer.MIN_VALUE;
			checkRow = 1;
		}
		while (true) {
			if (checkRow != 0) {
				if (fromRowIndex > toRowIndex) {
					return lastSplitRow;
				}
				current = fromRowIndex;
				currentLastSplit = lastSplitRow;
				checkRow = 0;
				continue;
			}
			int cellIndex;
			int checkCell;
			if (cond0 != 0) {
				lastSplitRow = currentLastSplit;
				cellIndex = 0;
				checkCell = 0;
			} else {
				lastSplitRow = currentLastSplit;
				cellIndex = 0;
				checkCell = 1;
			}
			while (true) {
				if (checkCell != 0) {
					if (cellIndex >= rows.getRow2(current).getCells().size()) {
						fromRowIndex = current + 1;
						checkRow = 1;
						break;
					}
					checkCell = 0;
					continue;
				}
				if (rows.getRow2(current).getCells().getCell2(cellIndex).getColumnIndex() != -1
						&& rows.getRow2(current).getCells().getCell2(cellIndex).getRowSpan() + current - 1 > toRowIndex
						&& rows.getRow2(current).getCells().getCell2(cellIndex).getSplittable()) {
					if (splitRowIndex.value == Integer.MIN_VALUE) {
						splitRowIndex.value = current;
					}
					float height = sumRowHeightRange(current, toRowIndex);
					rows.getRow2(current).getCells().getCell2(cellIndex).layoutLines(height, remainingHeight, false);
					if (lastSplitRow == Integer.MIN_VALUE || lastSplitRow < current) {
						lastSplitRow = current;
					}
				}
				cellIndex++;
				checkCell = 1;
			}
		}
	}

	// Returns the row after the last row the cells of the row start in, or MIN_VALUE for an empty row.
	private int rowAfterCells(Row2 row) {
		int lastRow = Integer.MIN_VALUE;
		int k = 0;
		if (TaggablePageElement.renderFlag != 0 || k < row.getCells().size()) {
			do {
				if (lastRow < row.getCells().getCell2(k).getRawRowIndex()) {
					lastRow = row.getCells().getCell2(k).getRawRowIndex();
				}
				k++;
			} while (k < row.getCells().size());
		}
		return lastRow >= 0 ? lastRow + 1 : lastRow;
	}

	/**
	 * Same test as canBreakRows, except that in targetRow only unsplittable cells spanning more
	 * than one row block the break, so single-row unsplittable cells may stay on it.
	 */
	private boolean canBreakRowsUp(int targetRow, int row) {
		boolean canBreak = false;
		int cond0 = TaggablePageElement.renderFlag;
		int checkRow;
		if (cond0 != 0) {
			checkRow = 0;
		} else {
			checkRow = 1;
		}
		rowLoop: while (true) {
			if (checkRow != 0) {
				if (row >= targetRow) {
					int cellIndex;
					int checkCell;
					if (cond0 != 0) {
						cellIndex = 0;
						checkCell = 0;
					} else {
						cellIndex = 0;
						checkCell = 1;
					}
					while (true) {
						if (checkCell != 0) {
							if (cellIndex >= rows.getRow2(targetRow).getCells().size()) {
								return true;
							}
							checkCell = 0;
						} else {
							if (rows.getRow2(targetRow).getCells().getCell2(cellIndex).getColumnIndex() != -1
									&& rows.getRow2(targetRow).getCells().getCell2(cellIndex).getRowSpan() + targetRow - 1 > targetRow
									&& !rows.getRow2(targetRow).getCells().getCell2(cellIndex).getSplittable()) {
								return canBreak;
							}
							cellIndex++;
							checkCell = 1;
						}
					}
				}
				checkRow = 0;
				continue;
			}
			int cellIndex;
			int checkCell;
			if (cond0 != 0) {
				cellIndex = 0;
				checkCell = 0;
			} else {
				cellIndex = 0;
				checkCell = 1;
			}
			while (true) {
				if (checkCell != 0) {
					if (cellIndex >= rows.getRow2(row).getCells().size()) {
						row++;
						checkRow = 1;
						continue rowLoop;
					}
					checkCell = 0;
					continue;
				}
				if (rows.getRow2(row).getCells().getCell2(cellIndex).getColumnIndex() != -1
						&& rows.getRow2(row).getCells().getCell2(cellIndex).getRowSpan() + row - 1 >= targetRow
						&& !rows.getRow2(row).getCells().getCell2(cellIndex).getSplittable()) {
					break;
				}
				cellIndex++;
				checkCell = 1;
			}
			return canBreak;
		}
	}

	/**
	 * Height of a row before splitting: the tallest content among placed cells that are
	 * unsplittable and hold text, or that hold an element. Placed cells with no content, and
	 * unplaced cells, are marked complete along the way.
	 */
	private float computeRowHeight(Row2 row) {
		float height = 0.0F;
		maxRowSpan(row);
		int h = 0;
		if (TaggablePageElement.renderFlag != 0 || h < row.getCells().size()) {
			do {
				if (row.getCells().getCell2(h).getColumnIndex() != -1 && (!row.getCells().getCell2(h).getSplittable()
						&& row.getCells().getCell2(h).getText() != null
						|| row.getCells().getCell2(h).getElement() != null)) {
					float contentHeight = row.getCells().getCell2(h).getContentHeight();
					if (height < contentHeight) {
						height = contentHeight;
					}
				}
				if (row.getCells().getCell2(h).getText() == null && row.getCells().getCell2(h).getElement() == null
						|| row.getCells().getCell2(h).getColumnIndex() == -1) {
					row.getCells().getCell2(h).setLastFragment(true);
				}
				h++;
			} while (h < row.getCells().size());
		}
		return height;
	}

	// Lowers the base heights of following rows that a continued spanning cell covers.
	private int expandRowSpan(int rowIndex, int lastRowIndex) {
		int cond0 = TaggablePageElement.renderFlag;
		int cellIndex = 0;
		int endIndex;
		int checkCell;
		if (cond0 != 0) {
			endIndex = rowIndex;
			checkCell = 0;
		} else {
			endIndex = rowIndex;
			checkCell = 1;
		}
		while (true) {
			if (checkCell != 0) {
				if (cellIndex >= rows.getRow2(rowIndex).getCells().size()) {
					return endIndex;
				}
				checkCell = 0;
				continue;
			}
			float baseHeight = rows.getRow2(rowIndex).getBaseHeight();
			if (rows.getRow2(rowIndex).getCells().getCell2(cellIndex).isContinued()
					&& rows.getRow2(rowIndex).getCells().getCell2(cellIndex).getRowSpan()
							+ rows.getRow2(rowIndex).getCells().getCell2(cellIndex).getRawRowIndex() - 1 > rowIndex
					&& baseHeight > rows.getRow2(rowIndex).getActualRowHeight()) {
				float excess = baseHeight - rows.getRow2(rowIndex).getActualRowHeight();
				int row;
				int checkRow;
				if (cond0 != 0) {
					row = rowIndex;
					checkRow = 0;
				} else {
					row = rowIndex;
					checkRow = 1;
				}
				while (true) {
					if (checkRow == 0) {
						step: {
							if (excess >= rows.getRow2(row).getActualRowHeight() && !hasRowSpan(row)) {
								excess -= rows.getRow2(row).getActualRowHeight();
								rows.getRow2(row).setBaseHeight(rows.getRow2(row).getActualRowHeight());
								endIndex++;
								if (cond0 == 0) {
									break step;
								}
							}
							// Setting cellIndex past the end also ends the scan of cells.
							cellIndex = rows.getRow2(rowIndex).getCells().size();
							if (cond0 == 0) {
								break;
							}
						}
						row++;
						checkRow = 1;
						continue;
					}
					if (row > lastRowIndex) {
						break;
					}
					checkRow = 0;
				}
			}
			cellIndex++;
			checkCell = 1;
		}
	}

	/**
	 * Example: i 2 and j 4 sum the actual heights of rows 2 and 3 and the base height of row 4.
	 */
	private float sumRowHeights(int i, int j) {
		float height = 0.0F;
		if (TaggablePageElement.renderFlag != 0 || i < j) {
			do {
				height += rows.getRow2(i).getActualHeight();
			} while (++i < j);
		}
		return height + rows.getRow2(j).getBaseHeight();
	}

	/**
	 * Largest span among unsplittable cells, or 1 when there is none.
	 */
	private int maxRowSpan(Row2 row) {
		int h = 1;
		int k = 0;
		if (TaggablePageElement.renderFlag != 0 || k < row.getCells().size()) {
			do {
				if (!row.getCells().getCell2(k).getSplittable() && row.getCells().getCell2(k).getRowSpan() > h) {
					h = row.getCells().getCell2(k).getRowSpan();
				}
				k++;
			} while (k < row.getCells().size());
		}
		return h;
	}

	/**
	 * Same as resetRows, but from row j on: styles are ensured, the heights of rows j onward are
	 * reset, each row then spreads its span height again, and rowsPending is cleared.
	 */
	private void resetRowsFrom(int j) {
		int cond0 = TaggablePageElement.renderFlag;
		ensureLayout();
		reset: {
			int l;
			if (cond0 != 0) {
				l = j;
			} else {
				l = j;
				if (l >= rows.size()) {
					break reset;
				}
			}
			do {
				rows.getRow2(l).resetHeights();
				l++;
			} while (l < rows.size());
		}
		int index;
		if (cond0 != 0) {
			index = j;
		} else {
			index = j;
			if (j >= rows.size()) {
				rowsPending = false;
				return;
			}
		}
		do {
			rows.getRow2(j).distributeSpanHeight(index);
			j++;
			index++;
		} while (j < rows.size());
		rowsPending = false;
	}

	/**
	 * Inclusive at both ends; gives 0 when j > k.
	 */
	private float sumRowHeightRange(int j, int k) {
		float spanHeight = 0.0F;
		if (TaggablePageElement.renderFlag != 0 || j <= k) {
			do {
				spanHeight += rows.getRow2(j).getActualHeight();
			} while (++j <= k);
		}
		return spanHeight;
	}

	private boolean hasRowSpan(int j) {
		boolean found = false;
		int h;
		if (TaggablePageElement.renderFlag != 0) {
			h = 0;
		} else {
			h = 0;
			if (h >= rows.getRow2(j).getCells().size()) {
				return found;
			}
		}
		do {
			if (rows.getRow2(j).getCells().getCell2(h).getRowSpan() > 1) {
				found = true;
				break;
			}
			h++;
		} while (h < rows.getRow2(j).getCells().size());
		return found;
	}

	// True when a splittable cell spans at least as many rows as the unsplittable cells.
	private boolean hasRowSpanConflict(Row2 row) {
		boolean conflict = true;
		int k = 0;
		int cond0 = TaggablePageElement.renderFlag;
		int rowSpan;
		scan: {
			int i;
			if (cond0 != 0) {
				i = 0;
				rowSpan = 0;
			} else {
				i = 0;
				rowSpan = 0;
				if (i >= row.getCells().size()) {
					break scan;
				}
			}
			do {
				if (!row.getCells().getCell2(i).getSplittable() && rowSpan < row.getCells().getCell2(i).getRowSpan()) {
					rowSpan = row.getCells().getCell2(i).getRowSpan();
				}
				i++;
			} while (i < row.getCells().size());
		}
		boolean spanMatched;
		if (cond0 != 0) {
			spanMatched = false;
		} else {
			spanMatched = false;
			if (k >= row.getCells().size()) {
				return spanMatched;
			}
		}
		do {
			if (row.getCells().getCell2(k).getSplittable()) {
				if (row.getCells().getCell2(k).getRowSpan() > rowSpan) {
					return conflict;
				}
				if (row.getCells().getCell2(k).getRowSpan() == rowSpan) {
					if (cond0 == 0) {
						return conflict;
					}
					spanMatched = true;
				}
				if (row.getCells().getCell2(k).getRowSpan() < rowSpan) {}
			}
			k++;
		} while (k < row.getCells().size());
		conflict = spanMatched;
		return conflict;
	}

	/**
	 * Gives false for a row with no cells.
	 */
	private boolean allCellsSplittable(Row2 row) {
		boolean splittable = false;
		scan: {
			int k;
			if (TaggablePageElement.renderFlag != 0) {
				k = 0;
			} else {
				k = 0;
				if (k >= row.getCells().size()) {
					break scan;
				}
			}
			do {
				if (!row.getCells().getCell2(k).getSplittable()) {
					return splittable;
				}
				k++;
			} while (k < row.getCells().size());
		}
		if (row.getCells().size() != 0) {
			splittable = true;
		}
		return splittable;
	}

	boolean isColumnSpanPending() {
		return columnSpanPending;
	}

	boolean isAutoHeight() {
		return autoHeight;
	}

	/**
	 * Sums group heights from row 0 until rowCount is reached; a group straddling rowCount is
	 * counted whole. Example: rowCount 2 with row 0 spanning 3 rows gives the height of rows 0 to
	 * 2 and rowsLaidOut 3.
	 */
	void calcRowsHeight() {
		float height;
		int k;
		if (TaggablePageElement.renderFlag != 0) {
			height = 0.0F;
			k = 0;
		} else {
			height = 0.0F;
			k = 0;
			if (k >= rowCount) {
				this.rowsHeight = height;
				rowsLaidOut = k;
				rowHeightPending = false;
				return;
			}
		}
		while (k < rows.size()) {
			height += getRowHeight(k);
			k = k + (rows.getRow2(k).getRowSpan() - 1) + 1;
			if (k >= rowCount) {
				break;
			}
		}
		this.rowsHeight = height;
		rowsLaidOut = k;
		rowHeightPending = false;
	}

	/**
	 * Column counterpart of calcRowsHeight, over the first columnCount columns.
	 */
	void calcColumnsWidth() {
		float width;
		int k;
		if (TaggablePageElement.renderFlag != 0) {
			width = 0.0F;
			k = 0;
		} else {
			width = 0.0F;
			k = 0;
			if (k >= columnCount) {
				this.columnsWidth = width;
				columnsLaidOut = k;
				columnWidthPending = false;
				return;
			}
		}
		while (k < columns.size()) {
			width += getColumnWidth(k);
			k = k + (columns.getColumn2(k).getColumnSpan() - 1) + 1;
			if (k >= columnCount) {
				break;
			}
		}
		this.columnsWidth = width;
		columnsLaidOut = k;
		columnWidthPending = false;
	}

	// Groups rows that are joined by spanning cells.
	void calcRowSpans() {
		int cond0 = TaggablePageElement.renderFlag;
		int rowIndex;
		int checkRow;
		if (cond0 != 0) {
			rowIndex = 0;
			checkRow = 0;
		} else {
			rowIndex = 0;
			checkRow = 1;
		}
		while (true) {
			if (checkRow != 0) {
				if (rowIndex >= rows.size()) {
					rowSpanPending = false;
					return;
				}
				checkRow = 0;
				continue;
			}
			Row2 row2 = rows.getRow2(rowIndex);
			row2.setRowSpan(1);
			int passRow = 0;
			int passEnd = 0;
			int nextRow = 0;
			int spanEnd = 0;
			int checkPass;
			if (cond0 != 0) {
				passRow = rowIndex;
				passEnd = rowIndex;
				checkPass = 0;
			} else {
				nextRow = rowIndex;
				spanEnd = rowIndex;
				checkPass = 1;
			}
			while (true) {
				if (checkPass != 0) {
					if (nextRow > spanEnd) {
						if (spanEnd > rowIndex) {
							int remaining = row2.getRowSpan() - 1;
							rowIndex++;
							int checkFollow;
							if (cond0 != 0) {
								checkFollow = 0;
							} else {
								checkFollow = 1;
							}
							while (true) {
								if (checkFollow != 0) {
									if (rowIndex > spanEnd) {
										break;
									}
									checkFollow = 0;
								} else {
									rows.getRow2(rowIndex).setRowSpan(remaining);
									rowIndex++;
									remaining--;
									checkFollow = 1;
								}
							}
						}
						rowIndex = spanEnd + 1;
						checkRow = 1;
						break;
					}
					passRow = nextRow;
					passEnd = spanEnd;
					checkPass = 0;
					continue;
				}
				int cellIndex;
				int checkCell;
				if (cond0 != 0) {
					spanEnd = passEnd;
					cellIndex = 0;
					checkCell = 0;
				} else {
					spanEnd = passEnd;
					cellIndex = 0;
					checkCell = 1;
				}
				while (true) {
					if (checkCell != 0) {
						if (cellIndex >= rows.getRow2(passRow).getCells().size()) {
							nextRow = passRow + 1;
							checkPass = 1;
							break;
						}
						checkCell = 0;
						continue;
					}
					Cell2 cell2 = rows.getRow2(passRow).getCells().getCell2(cellIndex);
					if (cell2 != null && cell2.getRawColumnIndex() != -1) {
						int rowSpan = cell2.getRowSpan();
						// Spans are cut at the end of the table: with 5 rows, a span of 4 from row
						// 3 becomes 2.
						if (passRow - 1 + rowSpan > rows.size() - 1) {
							for (; passRow - 1 + rowSpan > rows.size() - 1; rowSpan--) {}
						}
						if (passRow - rowIndex + rowSpan > row2.getRowSpan()) {
							row2.setRowSpan(rowSpan + (passRow - rowIndex));
							if (row2.getRowSpan() + rowIndex - 1 > spanEnd) {
								spanEnd = row2.getRowSpan() + rowIndex - 1;
							}
						}
					}
					cellIndex++;
					checkCell = 1;
				}
			}
		}
	}

	// Groups columns that are joined by spanning cells.
	void calcColumnSpans() {
		int cond0 = TaggablePageElement.renderFlag;
		int columnIndex;
		int checkColumn;
		if (cond0 != 0) {
			columnIndex = 0;
			checkColumn = 0;
		} else {
			columnIndex = 0;
			checkColumn = 1;
		}
		while (true) {
			if (checkColumn != 0) {
				if (columnIndex > columns.size() - 1) {
					columnSpanPending = false;
					return;
				}
				checkColumn = 0;
				continue;
			}
			Column2 column2 = columns.getColumn2(columnIndex);
			column2.setColumnSpan(1);
			int passColumn = 0;
			int passEnd = 0;
			int nextColumn = 0;
			int spanEnd = 0;
			int checkPass;
			if (cond0 != 0) {
				passColumn = columnIndex;
				passEnd = columnIndex;
				checkPass = 0;
			} else {
				nextColumn = columnIndex;
				spanEnd = columnIndex;
				checkPass = 1;
			}
			while (true) {
				if (checkPass != 0) {
					if (nextColumn > spanEnd) {
						if (spanEnd > columnIndex) {
							int remaining = column2.getColumnSpan() - 1;
							columnIndex++;
							int checkFollow;
							if (cond0 != 0) {
								checkFollow = 0;
							} else {
								checkFollow = 1;
							}
							while (true) {
								if (checkFollow != 0) {
									if (columnIndex > spanEnd) {
										break;
									}
									checkFollow = 0;
								} else {
									columns.getColumn2(columnIndex).setColumnSpan(remaining);
									columnIndex++;
									remaining--;
									checkFollow = 1;
								}
							}
						}
						columnIndex = spanEnd + 1;
						checkColumn = 1;
						break;
					}
					passColumn = nextColumn;
					passEnd = spanEnd;
					checkPass = 0;
					continue;
				}
				int rowIndex;
				int checkRow;
				if (cond0 != 0) {
					spanEnd = passEnd;
					rowIndex = 0;
					checkRow = 0;
				} else {
					spanEnd = passEnd;
					rowIndex = 0;
					checkRow = 1;
				}
				while (true) {
					if (checkRow != 0) {
						if (rowIndex >= rows.size()) {
							nextColumn = passColumn + 1;
							checkPass = 1;
							break;
						}
						checkRow = 0;
						continue;
					}
					Cell2 cell = cellGrid[passColumn][rowIndex];
					if (cell != null && cell.getRawColumnIndex() != -1 && cell.getRawColumnIndex() == passColumn
							&& cell.getRawRowIndex() == rowIndex) {
						int columnSpan = cell.getColumnSpan();
						if (passColumn - 1 + columnSpan > columns.size() - 1) {
							for (; passColumn - 1 + columnSpan > columns.size() - 1; columnSpan--) {}
						}
						if (passColumn - columnIndex + columnSpan > column2.getColumnSpan()) {
							column2.setColumnSpan(columnSpan + (passColumn - columnIndex));
							if (column2.getColumnSpan() + columnIndex - 1 > spanEnd) {
								spanEnd = column2.getColumnSpan() + columnIndex - 1;
							}
						}
					}
					rowIndex++;
					checkRow = 1;
				}
			}
		}
	}

	/**
	 * Allocates the [column][row] grid from the current list sizes and lets each row place its
	 * cells at its own index.
	 */
	void buildCellGrid() {
		int[] size = { columns.size(), rows.size() };
		cellGrid = (Cell2[][]) Array.newInstance(Cell2.class, size);
		int j;
		int k;
		if (TaggablePageElement.renderFlag != 0) {
			j = 0;
			k = 0;
		} else {
			j = 0;
			k = 0;
			if (j >= rows.size()) {
				cellGridPending = false;
				ensureLayout();
				return;
			}
		}
		do {
			rows.getRow2(j).placeCells(k, cellGrid);
			j++;
			k++;
		} while (j < rows.size());
		cellGridPending = false;
		// The style grid is built after the cell grid because buildStyleGrid reads it;
		// ensureLayout does nothing if a style grid already exists.
		ensureLayout();
	}

	/**
	 * Ensures the styles, resets every row's heights, then lets each row spread its span height
	 * from its own index; rowsPending is cleared at the end.
	 */
	void resetRows() {
		int cond0 = TaggablePageElement.renderFlag;
		ensureLayout();
		reset: {
			int l;
			if (cond0 != 0) {
				l = 0;
			} else {
				l = 0;
				if (l >= rows.size()) {
					break reset;
				}
			}
			do {
				rows.getRow2(l).resetHeights();
				l++;
			} while (l < rows.size());
		}
		int l;
		int index;
		if (cond0 != 0) {
			l = 0;
			index = 0;
		} else {
			l = 0;
			index = 0;
			if (l >= rows.size()) {
				rowsPending = false;
				return;
			}
		}
		do {
			rows.getRow2(l).distributeSpanHeight(index);
			l++;
			index++;
		} while (l < rows.size());
		rowsPending = false;
	}

	/**
	 * Builds the style grid only while none exists; defaultStyles is dropped afterward because
	 * styleGrid already holds the formats it needs. Calling setStyleGrid(null) makes the next call
	 * build it again.
	 */
	void ensureLayout() {
		if (styleGrid == null) {
			buildDefaultStyles();
			buildStyleGrid();
			defaultStyles = null;
		}
	}

	// Builds the format of every cell from the column, row and cell settings.
	void buildStyleGrid() {
		int cond0 = TaggablePageElement.renderFlag;
		int[] size = { columns.size(), rows.size() };
		styleGrid = (CellFormat[][]) Array.newInstance(CellFormat.class, size);
		int column = 0;
		int nextColumn = 0;
		int checkColumn;
		if (cond0 != 0) {
			column = 0;
			checkColumn = 0;
		} else {
			nextColumn = 0;
			checkColumn = 1;
		}
		while (true) {
			if (checkColumn != 0) {
				if (nextColumn >= getColumns().size()) {
					return;
				}
				column = nextColumn;
				checkColumn = 0;
				continue;
			}
			int row;
			int checkRow;
			if (cond0 != 0) {
				row = 0;
				checkRow = 0;
			} else {
				row = 0;
				checkRow = 1;
			}
			while (true) {
				if (checkRow != 0) {
					if (row >= getRows().size()) {
						nextColumn = column + 1;
						checkColumn = 1;
						break;
					}
					checkRow = 0;
					continue;
				}
				cell: {
					if (cellGrid[column][row] != null) {
						if (cellGrid[column][row].getStyle() == null && cellGrid[column][row].getBorderField() == null
								&& cellGrid[column][row].getPaddingField() == null
								&& rows.getRow2(row).peekCellDefault() == null) {
							styleGrid[column][row] = defaultStyles[column];
							if (cond0 == 0) {
								break cell;
							}
						}
						styleGrid[column][row] = new CellFormat();
						styleGrid[column][row].setStyle(mergeStyleWith(defaultStyles[column].getStyle(),
								rows.getRow2(row).peekCellDefault() == null ? null
										: rows.getRow2(row).peekCellDefault().getStyle(),
								cellGrid[column][row].getStyle()));
						styleGrid[column][row].setPadding(mergePaddingWith(defaultStyles[column].getPadding(),
								rows.getRow2(row).peekCellDefault() == null ? null
										: rows.getRow2(row).peekCellDefault().getPaddingField(),
								cellGrid[column][row].getPaddingField()));
						styleGrid[column][row].setBorder(mergeBorderWith(defaultStyles[column].getBorder(),
								rows.getRow2(row).peekCellDefault() == null ? null
										: rows.getRow2(row).getCellDefault().getBorderField(),
								cellGrid[column][row].getBorderField()));
					}
				}
				row++;
				checkRow = 1;
			}
		}
	}

	// Returns the last column that fits into the given width.
	int findColumnAt(int i, float f) {
		int cond0 = TaggablePageElement.renderFlag;
		// The grid, the row heights and the column spans must exist before widths are summed.
		if (cellGridPending) {
			buildCellGrid();
		}
		if (rowsPending) {
			resetRows();
		}
		heightDone = false;
		if (columnWidthPending) {
			if (rowSpanPending) {
				calcRowSpans();
			}
			calcColumnsWidth();
		}
		// Starts from the width of the leading columnCount columns in both branches, so those
		// columns take up room in every slice.
		float width = this.columnsWidth + 0.0F;
		int column;
		// From column 0, the scan resumes after the leading columns already counted.
		if (columnCount > 0 && i == 0) {
			column = columnsLaidOut;
			if (cond0 != 0 || column < columns.size()) {
				do {
					width += getColumnWidth(column) + spacing;
					if (width > f + 0.001F) {
						if (column == columnsLaidOut) {
							return column + (columns.getColumn2(column).getColumnSpan() - 1);
						}
						return column - 1;
					}
					if (width == f) {
						// An exact fit ends at the group's last column.
						return column + columns.getColumn2(column).getColumnSpan() - 1;
					}
					column = column + columns.getColumn2(column).getColumnSpan() - 1 + 1;
				} while (column < columns.size());
			}
			// All groups fit, so the last column is returned.
			column--;
		} else {
			scan: {
				if (cond0 != 0) {
					column = i;
				} else {
					column = i;
					if (column >= columns.size()) {
						break scan;
					}
				}
				do {
					width += getColumnWidth(column) + spacing;
					if (width > f + 0.001F) {
						if (column == i) {
							return column + (columns.getColumn2(column).getColumnSpan() - 1);
						}
						return column - 1;
					}
					if (width == f) {
						return column + columns.getColumn2(column).getColumnSpan() - 1;
					}
					column = column + columns.getColumn2(column).getColumnSpan() - 1 + 1;
				} while (column < columns.size());
			}
			column--;
		}
		return column;
	}

	/**
	 * Returns the last row to place in height f. With no row, a fresh slice starts at row i
	 * through findPageBreakRowAt. With a row being continued from index k, layoutRowHeight lays
	 * out what is left of it; if the row is complete and space remains, more rows are added
	 * through findPageBreakRow or findPageBreakRowAt. The result is capped at the last row.
	 */
	int layoutRowAt(int i, float f, Row2 row, int k, IntWrapper splitRowIndex) {
		int cond0 = TaggablePageElement.renderFlag;
		minRowHeight = f;
		int endRow;
		layout: {
			if (row == null) {
				pageBreakPending = false;
				if (cellGridPending) {
					buildCellGrid();
				}
				// Without auto height, the heights of rows from i on are reset before the search.
				if (!autoHeight) {
					resetRowsFrom(i);
				}
				endRow = findPageBreakRowAt(i, f, splitRowIndex);
				autoSized = true;
				if (cond0 == 0) {
					break layout;
				}
			}
			if (!autoHeight) {
				// Without auto height, the row keeps its actual height as its base height.
				row.setBaseHeight(row.getActualRowHeight());
			}
			autoSized = false;
			FloatWrapper fittedHeight = new FloatWrapper(0.0F);
			endRow = layoutRowHeight(row, f, k, fittedHeight);
			float f1 = fittedHeight.value;
			// Layout ended on a later row. If that row has no splittable text left, the slice
			// continues after the rows its cells start in; a row with no cells ends the slice
			// here.
			if (endRow > k) {
				if (allCellsFixed(this.rows.getRow2(endRow))) {
					int nextRow = rowAfterCells(this.rows.getRow2(endRow));
					if (nextRow < 0) {
						return endRow;
					}
					endRow = nextRow;
				}
			} else if (allCellsFixed(row)) {
				if (row.getCells().size() > 0) {
					endRow = rowAfterCells(row);
					if (cond0 != 0) {
						endRow++;
					}
				} else {
					endRow++;
				}
				if (endRow == this.rows.size()) {
					cellsAdjusted = false;
					return endRow - 1;
				}
			}
			int continued;
			rest: {
				if (!autoSized) {
					// No cell was cut and the fitted height is below f, so the remaining f - f1
					// can take more rows.
					if (!cellsAdjusted && f1 < f) {
						autoSized = true;
						if (endRow == this.rows.size()) {
							autoSized = false;
							return endRow - 1;
						}
						pageBreakPending = true;
						if (row.getCells().size() > 0) {
							// A row with cells continues with findPageBreakRow in the space left;
							// a row without cells searches again from endRow with the full height
							// f.
							return findPageBreakRow(endRow, f - f1, splitRowIndex);
						}
						endRow = findPageBreakRowAt(endRow, f, splitRowIndex);
						if (cond0 == 0) {
							continued = 1;
							break rest;
						}
						continued = 1;
					} else {
						continued = 0;
					}
					autoSized = false;
					pageBreakPending = false;
					if (cond0 == 0) {
						break rest;
					}
				} else {
					continued = 0;
				}
				// Spanning case: more rows are added in the height left after f1.
				if (!cellsAdjusted && f1 < f) {
					if (endRow == this.rows.size()) {
						return endRow - 1;
					}
					pageBreakPending = true;
					endRow = findPageBreakRowAt(endRow, f - f1, splitRowIndex);
					pageBreakPending = false;
					continued = 1;
				}
			}
			// Auto sized, with nothing cut and no rows added: the slice ends before endRow.
			if (autoSized && !cellsAdjusted && continued == 0) {
				return endRow - 1;
			}
		}
		// Running past the table clamps to the last row and clears cellsAdjusted.
		if (endRow == this.rows.size()) {
			cellsAdjusted = false;
			endRow--;
		}
		return endRow;
	}

	/**
	 * Lays out the rest of row i below the leading rows' height. A row without a span that
	 * overflows f is split (text rows) or given a base height by canSplitRow, and i is returned; a
	 * row that fits has every cell marked complete. A spanning row is measured with getSpanHeight
	 * and handed to layoutRowSplit when it overflows. fittedHeight gets the total height used,
	 * except in the non-spanning overflow case, where it keeps its incoming value.
	 */
	int layoutRowHeight(Row2 row, float f, int i, FloatWrapper fittedHeight) {
		int cond0 = TaggablePageElement.renderFlag;
		minRowHeight = f;
		cellsAdjusted = false;
		layoutDone = false;
		float previousHeight = fittedHeight.value;
		FloatWrapper newFloat = new FloatWrapper(0.0F);
		float f1 = 0.0F + this.rowsHeight;
		BooleanHolder fitted = new BooleanHolder(true);
		int laidOutRows = this.rowsLaidOut;
		int spanRows = computeRowSpanEnd(row, i);
		if (spanRows == Integer.MIN_VALUE) {
			float f2 = f1 + row.getBaseHeight();
			// Example: rowsHeight 30, base height 50 and f 70 give 80, which exceeds 70.001, so
			// the row is cut.
			if (f2 > 0.001F + f) {
				cellsAdjusted = true;
				IntWrapper splitIndex = new IntWrapper(Integer.MIN_VALUE);
				if (allCellsSplittable(row)) {
					layoutRowCells(row, f2 - row.getBaseHeight(), f, true, i, fitted);
					if (cond0 == 0) {
						return i;
					}
				}
				if (!canSplitRow(row, splitIndex, newFloat, i)) {
					return i;
				}
				float baseHeight = newFloat.value;
				row.setBaseHeight(baseHeight);
				// A zero base height lays the cells out in the space left below the leading rows;
				// otherwise they get the full f.
				if (baseHeight == 0.0F) {
					applyRowHeight(baseHeight, row, f - this.rowsHeight);
					if (cond0 == 0) {
						return i;
					}
				}
				applyRowHeight(baseHeight, row, f);
				if (cond0 == 0) {
					return i;
				}
			}
			// The row fits: every cell is marked as its last fragment, with all its text lines
			// placed.
			if (f2 <= f) {
				int k = 0;
				if (cond0 != 0 || k < row.getCells().size()) {
					do {
						if (row.getCells().getCell2(k) != null) {
							row.getCells().getCell2(k).setLastFragment(true);
							if (row.getCells().getCell2(k).getTextLines3() != null) {
								row.getCells().getCell2(k).setLastLine(row.getCells().getCell2(k).getTextLines3().size());
							}
						}
						k++;
					} while (k < row.getCells().size());
				}
				fittedHeight.value = f2;
			}
		} else {
			autoSized = true;
			float f2 = f1 + getSpanHeight(row, i, spanRows);
			if (f2 > 0.001F + f) {
				IntWrapper splitIndex = new IntWrapper(Integer.MIN_VALUE);
				i = layoutRowSplit(row, i, f, this.rowsHeight, splitIndex);
				fittedHeight.value = f2;
			} else {
				fittedHeight.value = f2;
				// The row fits, so the result is the last row any of its cells covers.
				i = lastSpannedRowIndex(row);
			}
		}
		return i;
	}

	void setSpacing(float f) {
		spacing = f;
	}

	void setColumnCount(int i) {
		columnCount = i;
	}

	void setAutoSized(boolean flag) {
		autoSized = flag;
	}

	void setStyleGrid(CellFormat[][] acellformat) {
		styleGrid = acellformat;
	}

	boolean isAutoSized() {
		return autoSized;
	}

	/**
	 * True when no splittable cell still has text left; a row without cells counts as complete.
	 */
	boolean allCellsFixed(Row2 trow) {
		boolean fixed = false;
		int i;
		if (TaggablePageElement.renderFlag != 0) {
			i = 0;
		} else {
			i = 0;
			if (i >= trow.getCells().size()) {
				return true;
			}
		}
		do {
			if (trow.getCells().getCell2(i).getSplittable() && !trow.getCells().getCell2(i).isLastFragment()) {
				return fixed;
			}
			i++;
		} while (i < trow.getCells().size());
		return true;
	}

	// Returns the last row that fits into the given height, starting at the given row.
	int findPageBreakRowAt(int startRow, float availableHeight, IntWrapper splitRowIndex) {
		int cond0 = TaggablePageElement.renderFlag;
		minRowHeight = availableHeight;
		cellsAdjusted = false;
		autoSized = true;
		lastRowLimit = Integer.MIN_VALUE;
		spanLimit = Integer.MIN_VALUE;
		if (cellGridPending) {
			buildCellGrid();
		}
		if (rowsPending) {
			resetRows();
		}
		layoutDone = false;
		if (rowHeightPending) {
			if (columnSpanPending) {
				calcColumnSpans();
			}
			calcRowsHeight();
		}
		float totalHeight;
		// While layoutRowAt is adding rows after a split row and there are no leading rows, the
		// count starts from zero.
		if (pageBreakPending && this.rowCount <= 0) {
			totalHeight = 0.0F;
		} else {
			totalHeight = this.rowsHeight + 0.0F;
		}
		// Spacing is taken off twice: 500 with spacing 2 leaves 496.
		float maxHeight = availableHeight - getSpacing() * 2.0F;
		FloatWrapper fitHeight = new FloatWrapper(0.0F);
		BooleanHolder fitted = new BooleanHolder(true);
		int rowIndex;
		// From row 0 with leading rows, the scan starts after them because rowsHeight already
		// counts them.
		if (this.rowCount > 0 && startRow == 0) {
			rowIndex = this.rowsLaidOut;
			if (cond0 != 0 || rowIndex < rows.size()) {
				do {
					totalHeight += getRowHeight(rowIndex);
					if (totalHeight > maxHeight + 0.001F) {
						// The first group overflows, so it is cut if possible. layoutRowCells is
						// forced and measured without the leading rows' height.
						if (rowIndex == this.rowsLaidOut) {
							if (rows.getRow2(rowIndex).getRowSpan() > 1) {
								cellsAdjusted = true;
								int endIndex = findRowBreakAcross(rowIndex, maxHeight,
										totalHeight - getRowHeight(rowIndex), true, splitRowIndex);
								if (endIndex != Integer.MIN_VALUE) {
									return endIndex;
								}
							}
							if (allCellsSplittable(rows.getRow2(rowIndex))) {
								rowIndex = layoutRowCells(rows.getRow2(rowIndex),
										totalHeight - getRowHeight(rowIndex) - this.rowsHeight,
										maxHeight - this.rowsHeight, true, rowIndex, fitted);
								if (!fitted.value) {
									return rowIndex - 1;
								}
								cellsAdjusted = true;
								return rowIndex;
							}
							if (fitRow(fitHeight, rowIndex)) {
								applyRowHeight(fitHeight.value, rows.getRow2(rowIndex), maxHeight);
								// cellsAdjusted is set only when some splittable cell still has
								// text left.
								if (!allCellsFixed(rows.getRow2(rowIndex))) {
									cellsAdjusted = true;
									if (cond0 != 0) {
										cellsAdjusted = false;
									}
								} else {
									cellsAdjusted = false;
								}
								return minRowSpanEnd(rows.getRow2(rowIndex), rowIndex);
							}
							// The group cannot be cut, so it is returned whole even though it
							// overflows.
							return rows.getRow2(rowIndex).getRowSpan() + rowIndex - 1;
						}
						// A later group overflows: it is cut if all its cells are splittable;
						// otherwise the slice ends before it.
						if (rows.getRow2(rowIndex).getRowSpan() > 1) {
							if (allCellsSplittable(rows.getRow2(rowIndex))) {
								cellsAdjusted = true;
								int endIndex = findRowBreakAcross(rowIndex, maxHeight,
										totalHeight - getRowHeight(rowIndex), false, splitRowIndex);
								if (endIndex != Integer.MIN_VALUE) {
									return endIndex;
								}
							}
						} else if (allCellsSplittable(rows.getRow2(rowIndex))) {
							rowIndex = layoutRowCells(rows.getRow2(rowIndex),
									totalHeight - getRowHeight(rowIndex) - this.rowsHeight,
									maxHeight - this.rowsHeight, false, rowIndex, fitted);
							if (!fitted.value) {
								return rowIndex - 1;
							}
							cellsAdjusted = true;
							return rowIndex;
						}
						return rowIndex - 1;
					}
					if (totalHeight == maxHeight) {
						return rows.getRow2(rowIndex).getRowSpan() + rowIndex - 1;
					}
					rowIndex = rows.getRow2(rowIndex).getRowSpan() + rowIndex - 1 + 1;
				} while (rowIndex < rows.size());
			}
			rowIndex--;
		} else {
			scan: {
				if (cond0 != 0) {
					rowIndex = startRow;
				} else {
					rowIndex = startRow;
					if (rowIndex >= rows.size()) {
						break scan;
					}
				}
				do {
					totalHeight += getRowHeight(rowIndex);
					if (totalHeight > maxHeight + 0.001F) {
						// While layoutRowAt is adding rows, the start row gets no special
						// treatment.
						if (rowIndex == startRow && !pageBreakPending) {
							if (rows.getRow2(rowIndex).getRowSpan() > 1) {
								cellsAdjusted = true;
								int endIndex = findRowBreakAcross(rowIndex, maxHeight,
										totalHeight - getRowHeight(rowIndex), true, splitRowIndex);
								if (endIndex != Integer.MIN_VALUE) {
									return endIndex;
								}
							}
							if (allCellsSplittable(rows.getRow2(rowIndex))) {
								// Forced split; whether the text fitted is not checked.
								rowIndex = layoutRowCells(rows.getRow2(rowIndex),
										totalHeight - getRowHeight(rowIndex), maxHeight, true, rowIndex, fitted);
								cellsAdjusted = true;
								return rowIndex;
							}
							if (fitRow(fitHeight, rowIndex)) {
								applyRowHeight(fitHeight.value, rows.getRow2(rowIndex), maxHeight);
								if (!allCellsFixed(rows.getRow2(rowIndex))) {
									cellsAdjusted = true;
									if (cond0 != 0) {
										cellsAdjusted = false;
									}
								} else {
									cellsAdjusted = false;
								}
								return minRowSpanEnd(rows.getRow2(rowIndex), rowIndex);
							}
							return rows.getRow2(rowIndex).getRowSpan() + rowIndex - 1;
						}
						if (allCellsSplittable(rows.getRow2(rowIndex))) {
							if (rows.getRow2(rowIndex).getRowSpan() <= 1) {
								rowIndex = layoutRowCells(rows.getRow2(rowIndex),
										totalHeight - getRowHeight(rowIndex), maxHeight, false, rowIndex, fitted);
								if (!fitted.value) {
									return rowIndex - 1;
								}
								cellsAdjusted = true;
								float remaining = maxHeight - getSpacing();
								return rowIndex;
							}
							cellsAdjusted = true;
							int endIndex = findRowBreakAcross(rowIndex, maxHeight,
									totalHeight - getRowHeight(rowIndex), false, splitRowIndex);
							if (endIndex != Integer.MIN_VALUE) {
								return endIndex;
							}
						}
						// While pageBreakPending is set, the overflowing row itself is returned
						// rather than the row before it.
						if (!pageBreakPending) {
							rowIndex--;
						}
						return rowIndex;
					}
					if (totalHeight == maxHeight) {
						return rows.getRow2(rowIndex).getRowSpan() + rowIndex - 1;
					}
					rowIndex = rows.getRow2(rowIndex).getRowSpan() + rowIndex - 1 + 1;
				} while (rowIndex < rows.size());
			}
			// The scan ran past the last group, so the last row index is returned.
			rowIndex--;
		}
		return rowIndex;
	}

	void setRowCount(int i) {
		this.rowCount = i;
	}

	Column2List getColumns() {
		return this.columns;
	}

	/**
	 * Sets layoutDone, which the break searches clear and isLayoutDone returns.
	 */
	void setColumnsValid(boolean flag) {
		this.layoutDone = flag;
	}

	/**
	 * Sum of the actual heights of the group starting at row i. For a row inside a group, the span
	 * counts down, so the sum covers only the rows from i to the group's end. Example: row 3 with
	 * span 2 and rows of 20 and 25 gives 45.
	 */
	float getRowHeight(int i) {
		if (rowSpanPending) {
			calcRowSpans();
		}
		int k = rows.getRow2(i).getRowSpan();
		float height;
		int row;
		if (TaggablePageElement.renderFlag != 0) {
			height = 0.0F;
			row = i;
		} else {
			height = 0.0F;
			row = i;
			if (row >= i + k) {
				return height;
			}
		}
		do {
			height += rows.getRow2(row).getActualRowHeight();
			row++;
		} while (row < i + k);
		return height;
	}

	Row2List getRows() {
		return this.rows;
	}

	/**
	 * Sets heightDone, which findColumnAt clears and isRowsValid returns.
	 */
	void setRowsValid(boolean flag) {
		this.heightDone = flag;
	}

	/**
	 * Needs the cell grid while column spans are pending, since calcColumnSpans reads it.
	 */
	float getColumnWidth(int i) {
		if (columnSpanPending) {
			calcColumnSpans();
		}
		int k = columns.getColumn2(i).getColumnSpan();
		float width;
		int column;
		if (TaggablePageElement.renderFlag != 0) {
			width = 0.0F;
			column = i;
		} else {
			width = 0.0F;
			column = i;
			if (column >= i + k) {
				return width;
			}
		}
		do {
			width += columns.getColumn2(column).getWidth();
			column++;
		} while (column < i + k);
		return width;
	}

	void setRowsPending(boolean flag) {
		this.rowsPending = flag;
	}

	/**
	 * Marks a change of the rows, the columns or the spans of the cells: the cell grid, the
	 * spans and the row heights and column widths are computed again.
	 */
	void setChanged(boolean flag) {
		this.cellGridPending = flag;
		this.columnSpanPending = flag;
		this.rowSpanPending = flag;
		this.rowHeightPending = flag;
		this.columnWidthPending = flag;
		this.rowsPending = flag;
	}

	Cell2[][] getCellGrid() {
		return this.cellGrid;
	}

	int getColumnCount() {
		return this.columnCount;
	}

	void setCellGridPending(boolean flag) {
		this.cellGridPending = flag;
	}

	int getColumnsLaidOut() {
		return this.columnsLaidOut;
	}

	void setRowHeightPending(boolean flag) {
		this.rowHeightPending = flag;
	}

	int getRowCount() {
		return this.rowCount;
	}

	void setColumnWidthPending(boolean flag) {
		this.columnWidthPending = flag;
	}

	int getRowsLaidOut() {
		return this.rowsLaidOut;
	}

	/**
	 * Sets defaultTextFlag, which isDefaultTextFlag returns.
	 */
	void setTagPending(boolean flag) {
		this.defaultTextFlag = flag;
	}

	void setDefaultFlag2(boolean flag) {
		this.defaultTextFlag2 = flag;
	}

	boolean isLayoutDone() {
		return this.layoutDone;
	}

	void setCellsAdjusted(boolean flag) {
		this.cellsAdjusted = flag;
	}

	boolean isRowsValid() {
		return this.heightDone;
	}

	boolean isRowsPending() {
		return this.rowsPending;
	}

	/**
	 * Sets rowSpanPending; true makes the next getRowHeight or getColumnsWidth run calcRowSpans.
	 */
	void setColumnsDirty(boolean flag) {
		this.rowSpanPending = flag;
	}

	boolean isCellGridPending() {
		return this.cellGridPending;
	}

	/**
	 * Sets columnSpanPending; true makes the next getColumnWidth or getRowsHeight run
	 * calcColumnSpans.
	 */
	void setRowSpanPending(boolean flag) {
		this.columnSpanPending = flag;
	}

	boolean isRowHeightPending() {
		return this.rowHeightPending;
	}

	void setHeightAuto(boolean flag) {
		this.autoHeight = flag;
	}

	boolean isColumnWidthPending() {
		return this.columnWidthPending;
	}

	Border getBorder2() {
		return this.border;
	}

	float getSpacing() {
		return this.spacing;
	}

	/**
	 * A CellDefault made here has none of the constructor's presets.
	 */
	CellDefault getDefaultCell() {
		if (this.defaultCell == null) {
			this.defaultCell = new CellDefault(this);
		}
		return this.defaultCell;
	}

	boolean isDefaultTextFlag() {
		return defaultTextFlag;
	}

	boolean isDefaultFlag2() {
		return this.defaultTextFlag2;
	}

	/**
	 * Row spans come up to date through getRowHeight inside calcRowsHeight; column spans are
	 * brought up to date first.
	 */
	float getRowsHeight() {
		if (rowHeightPending) {
			if (columnSpanPending) {
				calcColumnSpans();
			}
			calcRowsHeight();
		}
		return rowsHeight;
	}

	float getColumnsWidth() {
		if (columnWidthPending) {
			if (rowSpanPending) {
				calcRowSpans();
			}
			calcColumnsWidth();
		}
		return this.columnsWidth;
	}

	CellFormat[][] getStyleGrid() {
		return this.styleGrid;
	}

	boolean isCellsAdjusted() {
		return this.cellsAdjusted;
	}

	int getLastRowLimit() {
		return this.lastRowLimit;
	}

	int getSpanLimit() {
		return this.spanLimit;
	}

	/**
	 * Returns rowSpanPending.
	 */
	boolean isColumnsFixed() {
		return this.rowSpanPending;
	}
}
