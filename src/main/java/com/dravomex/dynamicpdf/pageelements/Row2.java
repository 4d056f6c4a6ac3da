/*
 * Lays out and draws one row of a table. Row2 holds the row's cells in a Cell2List, its declared
 * height, and two computed heights, actualHeight and baseHeight, that layout raises to fit cell
 * content. placeCells writes the cells into the table's shared column-by-row Cell2 grid, and
 * resetHeights, distributeSpanHeight and distributeSplitHeight grow this row and, for row-spanning
 * cells, the other rows such a cell covers. The draw methods walk the columns of a
 * Table2Placement, read the grid from the placement's model, draw each cell anchored at this row
 * and step the placement's X past slots covered from other rows. They then move Y down by the row
 * height plus cell spacing and reset X to the source's X, so rows are drawn top to bottom on one
 * placement. Many loops also branch on the shared static TaggablePageElement.renderFlag: at zero
 * each loop checks its bound before the first pass and early exits apply, otherwise the first pass
 * runs unchecked and later steps run too.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Per-row state tied to its TableLayout: the table's column and row lists, style grid and flags
 * are read and written through the table field, so a row only makes sense inside the table given
 * to its constructor.
 */
public class Row2 {
	/**
	 * Number of table rows this row covers; starts at 1 and changes only through setRowSpan.
	 */
	private int rowSpan = 1;
	/**
	 * Declared height; a constructor stores a value at or below zero as 0 and makes the row
	 * invisible.
	 */
	private float height;
	/**
	 * Height after layout; the draw methods add it to the placement's Y.
	 */
	private float actualHeight;
	private TableLayout table;
	private Cell2List cells;
	/**
	 * Height used to advance Y for a row drawn under a parent row; the layout methods set it
	 * together with actualHeight.
	 */
	private float baseHeight;
	private boolean keepTogether = false;
	private boolean visible = true;
	/**
	 * Border lines of each cell drawn untagged, filled by drawRow and drawRowTagged; null until
	 * the first such draw.
	 */
	private NodeLinks[] cellStates = null;
	private Tag tag;
	/**
	 * Order given to the TableRow structure element that writeStructureTag creates when the row
	 * has no tag.
	 */
	private int tagOrder = 0;
	/**
	 * Created on demand by getCellDefault, or taken as the given instance by the package
	 * constructor.
	 */
	private CellDefault cellDefault;

	/**
	 * Font, colors and size are applied to the row's CellDefault only when given: null leaves a
	 * font or color unset and Float.MIN_VALUE leaves the size unset, so a row with no styling
	 * creates no CellDefault here.
	 */
	public Row2(TableLayout tbl, float height, Font font, 
			float fontSize, Color textcolor, Color backgroundcolor, int startNewRowDistance) {
		// A height of zero or less hides the row; for example -5 gives visible false and a stored
		// height of 0.
		if (height <= 0.0F) {
			this.visible = false;
			height = 0.0F;
		}
		this.height = height;
		this.actualHeight = height;
		this.table = tbl;

		if (font != null)
			getCellDefault().setFont(font);
		if (fontSize != Float.MIN_VALUE)
			getCellDefault().setFontSize(fontSize);
		if (textcolor != null)
			getCellDefault().setTextColor(textcolor);
		if (backgroundcolor != null)
			getCellDefault().setBackgroundColor(backgroundcolor);

		// The cell list is sized from the table's column count at this moment.
		this.cells = new Cell2List(this, tbl.getColumns().size(), startNewRowDistance);
	}
	/**
	 * Package constructor for when a CellDefault already exists; unlike the public one it also
	 * sets baseHeight, and it keeps the given CellDefault instance itself, leaving a null one to
	 * be created later by getCellDefault.
	 */
	Row2(TableLayout tbl, float height, CellDefault cellDefault, int startNewRowDistance) {
		if (height <= 0.0F) {
			this.visible = false;
			height = 0.0F;
		}

		this.height = height;
		this.actualHeight = height;
		this.baseHeight = height;
		this.table = tbl;

		if (cellDefault != null) {
			this.cellDefault = cellDefault;
		}
		this.cells = new Cell2List(this, tbl.getColumns().size(), startNewRowDistance);
	}
	/**
	 * Returns the largest raw row index among the row's cells; for cells at rows 2, 0 and 5 the
	 * result is 5.
	 */
	private int findMaxColumn(Row2 row) {
		int actualWidth = -1;

		int i = 0;
		// An empty cell list returns -1 here, before the loop reads the first cell.
		if ((TaggablePageElement.renderFlag == 0) && 
				(i >= row.getCells().size())) {
			return actualWidth;
		}
		do {
			if (row.getCells().getCell2(i).getRawRowIndex() > 
				actualWidth)
				actualWidth = row.getCells().getCell2(i).getRawRowIndex();
			i++;
		}

		while (i < row.getCells().size());

		return actualWidth;
	}

	/**
	 * Enters the row into the document structure tree and returns the element the row's cells are
	 * drawn under. With no row tag it creates a TableRow element under tblElement; a
	 * structure-element tag is attached and written through writeRow2 when not yet applied, and
	 * written again later only when it has resources; any other tag is cast to Artifact and
	 * written directly. When tagging is off or the document has no tag, childStructureElement is
	 * returned as given.
	 */
	private StructureElement writeStructureTag(
			Table2Placement placement, boolean tagged, StructureElement tblElement, 
			StructureElement childStructureElement, TagOptions asideOptions)
	{
		int renderFlag123 = TaggablePageElement.renderFlag;

		StructureElement childElement;

		if (tagged) {
			PageWriter writer = placement.getWriter();
			if (writer.getDocument().getTag() != null) {
				written: {
					// A fresh TableRow element gets tblElement as parent and tagOrder as its order
					// before joining the structure tree.
					if (this.tag == null) {
						childStructureElement = new StructureElement(
								TagType.getTableRow());
						childStructureElement.setParent(tblElement);
						childStructureElement.setOrder(this.tagOrder);
						writer.getDocument().getStructureTree().addElement(
								childStructureElement);

						// With renderFlag zero the new element is the result and the tag checks
						// below are skipped.
						if (renderFlag123 == 0) {
							childElement = childStructureElement;
							break written;
						}
					}
					if (this.tag.isStructureElement()) {
						childElement = (StructureElement)this.tag;
						// An element not yet applied is linked to tblElement only when it has no
						// parent, and the placement's source takes tblElement as its tag only when
						// it has none, so links set earlier are kept.
						if (!childElement.isApplied()) {
							if (childElement.getParent() == null) {
								childElement.setParent(tblElement);
							}

							if (placement.getSource().getTag() == null) {
								placement.getSource().setTag(tblElement);
							}

							writer.getDocument().getStructureTree().addElement(childElement);

							childElement.writeRow2(placement, this);
							if (renderFlag123 == 0)
								break written;
						}
						// An applied element with a null or empty resource map is returned without
						// being written again.
						if ((((StructureElement)this.tag)
								.getResourceMap() == null) || 
								(((StructureElement)this.tag)
										.getResourceMap().size() <= 0)) {
							break written;
						}
						childElement.writeRow2(placement, this);
						if (renderFlag123 == 0) {
							break written;
						}

						childStructureElement = childElement;
					}
					// A tag that is not a structure element goes down the artifact path: the
					// writer enters text mode, the tag is written as an Artifact, and the document
					// tag is cleared, so later checks of the document tag during this row see
					// null.
					writer.setTextMode();

					Artifact art = (Artifact)getTag();

					art.writeInRow2(writer, null, this, null, placement, true);

					writer.getDocument().getTag();

					writer.getDocument().setTag(null);

					// The artifact path returns the passed-in childStructureElement, which both
					// draw callers pass as null.
					childElement = childStructureElement;
				}

				// A tagged row that has been written clears the table's pending-tag flag, when the
				// table has columns.
				if (this.table.getColumnCount() > 0) {
					this.table.setTagPending(false);
				}
				return childElement;
			}
		}

		return childStructureElement;
	}
	/**
	 * Draws the cells of a row that has a parent row pnode, column by column from the source's
	 * start to end column. Each column prefers a cell from pnode's cell list whose raw column
	 * index matches and falls back to the model's cell grid; cells are drawn with drawTagged under
	 * stre.
	 */
	private void drawRowCells(Table2Placement placement, boolean tagged, int rowIndex, Table2 childTable, Row2 pnode, StructureElement stre)
	{
		int renderFlag2 = TaggablePageElement.renderFlag;

		PageWriter writer = placement.getWriter();

		// Chooses the table structure element, the source's tag when set or else a new Table
		// element, and parents it to the writer's current structure element when there is one.
		if (tagged && 
				(writer.getDocument().getTag() != null)) {
			StructureElement structureElement = null;

			if (placement.getSource().getTag() == null)
				structureElement = new StructureElement(TagType
						.getTable());
			else {
				structureElement = (StructureElement)placement
						.getSource().getTag();
			}
			if (writer.getStructureElement() != null) {
				structureElement.setParent(writer.getStructureElement());
			}
			if (this.table.getRowCount() > 0) {
				this.table.setDefaultFlag2(false);
			}
		}
		// The largest raw row index of pnode's cells is passed to each border draw call below.
		Integer actualHeight = new Integer(
				findMaxColumn(pnode));

		// The left border width is added to an X step over a covered slot; it drops to 0 once a
		// cell is drawn.
		float width = this.table.getBorder2().getLeft()
				.getWidth();

		int l = placement.getSource().getStartColumn();

		boolean flag = false;
		if (renderFlag2 != 0) {
			flag = true;
		}

		if ((flag) || (l <= placement.getSource().getEndColumn())) {
			do {
				// Marks the table's tag as pending when the document is tagged, the table's
				// default text flag is off and the column index has reached the table's column
				// count.
				if (placement.getWriter().getDocument().getTag() != null) {
					if ((!this.table.isDefaultTextFlag()) && (tagged) && 
							(this.table.getColumnCount() - l <= 0))
					{ this.table.setTagPending(true); }
				}
				Cell2 childNode = null;
				boolean isChild = false;

				// look for a cell of the parent row that starts in this column
				int k = placement.getSource().getStartColumn();
				boolean check = false;
				if (renderFlag2 == 0) {
					check = true;
				}
				while (true) {
					if (check) {
						if (k > 
						placement.getSource().getEndColumn()) {
							break;
						}
						check = false;
					} else {
						if ((pnode.getCells().getCell2(k) != null) && 
								(pnode.getCells().getCell2(k)
										.getRawColumnIndex() == l)) {
							childNode = pnode.getCells()
									.getCell2(k);
							isChild = true;
							break;
						}
						k++;
						check = true;
					}
				}

				// With no match in pnode the model grid slot for this column and row is used and
				// isChild stays false, so that cell is drawn only when anchored in this row.
				if (childNode == null) {
					isChild = false;
					childNode = 
							placement.getSource().getModel()
							.getCellGrid()[l][rowIndex];
				}

				// columnTotal is the column index handed to the draw calls: the source's first
				// column passes 0 unless the model has leading columns and the source starts past
				// column 0. For start 3 with no model columns, columns 3, 4, 5 pass 0, 4, 5; with
				// model columns they pass 3, 4, 5.
				int columnTotal;
				if ((l != placement.getSource().getStartColumn())
						|| ((placement.getSource().getModel()
								.getColumnCount() > 0) && (placement
								.getSource().getStartColumn() > 0))) {
					columnTotal = l;
				}
				else
				{
					columnTotal = 0;

					if (renderFlag2 != 0) {
						columnTotal = l;
					}
				}

				placed: {
					// A cell is drawn only at its anchor column, and either at its anchor row or
					// when it came from pnode; the other columns of a spanning cell are skipped.
					if ((childNode != null) && (childNode.getRawColumnIndex() != -1) && 
							(childNode.getRawColumnIndex() == l) && 
							((childNode.getRawRowIndex() == rowIndex) || (isChild)))
					{
						drawn: {
							if (!tagged)
							{
								// An untagged cell whose style-grid border reports uniform, solid
								// and empty gets one border rectangle, any other gets separate
								// border lines; content goes through drawTagged only in tagged
								// mode when renderFlag is zero.
								if ((this.table.getStyleGrid()[l][rowIndex].getBorder().isUniform()) && 
										(this.table.getStyleGrid()[l][rowIndex].getBorder().isSolid()) && 
										(this.table.getStyleGrid()[l][rowIndex].getBorder().isEmpty())) {
									childNode.drawBorderRect(placement, columnTotal, actualHeight);
									if (renderFlag2 == 0)
										break drawn;
								}
								childNode.drawBorderLines(placement, columnTotal, actualHeight);

								if (renderFlag2 != 0)
									childNode.drawTagged(placement, columnTotal, stre);
							}
							else {
								childNode.drawTagged(placement, columnTotal, stre);
							}
						}

						// Once a cell is drawn, the left border width no longer goes into later X
						// steps.
						width = 0.0F;

						if (renderFlag2 == 0) {
							break placed;
						}
					}
					// A slot covered by a cell anchored in another row draws nothing but moves X
					// right by the column width plus table spacing, plus the left border width
					// while that is still set.
					if ((childNode != null) && (childNode.getRawColumnIndex() != -1) && 
							(childNode.getRawRowIndex() != rowIndex)) {
						placement.setX(placement.getX() + 
								this.table.getColumns().getColumn2(
										l).getWidth() + 
										this.table.getSpacing() + width);
					}
				}

				l++;
			}
			while (l <= placement.getSource().getEndColumn());
		}
	}
	/**
	 * When tagging, with options given and a row tag that is not a structure element, ends the
	 * current tag on the writer and makes the options the document's tag; otherwise nothing
	 * changes.
	 */
	private void applyTagOptions(Table2Placement placement, boolean tagged, TagOptions asideOptions)
	{
		if ((tagged) && (asideOptions != null) && (this.tag != null) && (
				(!this.tag.isStructureElement()))) {
			Tag.end(placement.getWriter());
			placement.getWriter().getDocument()
			.setTag(asideOptions);
		}
	}

	/**
	 * Sums, over the rows a cell spans from rowIndex, each row's actual height into fwhtTotal and,
	 * for rows that are not visible, actual height plus table spacing into fwhtVisible. Returns
	 * true when no spanned row is invisible or when both sums are equal. Visible rows of 10 and 20
	 * give 30 and 0 and true; making the second invisible with spacing 2 gives 30 and 22 and
	 * false.
	 */
	private boolean checkSpanExtent(Cell2 childNode, int rowIndex, FloatWrapper fwhtTotal, FloatWrapper fwhtVisible)
	{
		boolean range = false;

		int i = rowIndex;
		if ((TaggablePageElement.renderFlag != 0) || 
				(i < childNode.getRowSpan() + rowIndex)) {
			do
			{
				// Rows past the end of the table add nothing, so a span overhanging the last row
				// counts only existing rows.
				if (i < this.table.getRows().size()) {
					fwhtTotal.value += this.table.getRows().getRow2(i)
							.getActualHeight();
					if (!this.table.getRows().getRow2(i).isVisible()) {
						fwhtVisible.value += this.table
								.getRows().getRow2(i).getActualHeight() + this.table
								.getSpacing();
					}
				}

				i++;
			}
			while (i < childNode.getRowSpan() + rowIndex);
		}

		if ((fwhtVisible.value == 0.0F) || 
				(fwhtVisible.value == fwhtTotal.value)) {
			range = true;
		}
		return range;
	}

	// returns -1 when the row has no free column left
	private int findFreeColumn(int j, Cell2[][] matrix)
	{
		// Scans grid row j from column 0 for the first empty slot; with slots A, null, B it
		// returns 1. The scan reads slot 0 first, so the grid needs at least one column.
		int k = 0;
		if ((TaggablePageElement.renderFlag != 0) || 
				(matrix[k][j] != null)) {
			do {
				k++;
				if (k == this.table.getColumns().size())
					return -1;
			}
			while (matrix[k][j] != null);
		}

		return k;
	}
	/**
	 * Same column walk as drawRowCells for a row with parent row prow, but drawn cells use
	 * drawContent, no structure element is involved, and an X step over a covered slot clears the
	 * pending left border width.
	 */
	private void drawNestedRowCells(Table2Placement placement, boolean tagged, int rowIndex, Row2 prow) {
		int renderFlag5 = TaggablePageElement.renderFlag;

		// Largest raw row index of prow's cells, passed to the border draw calls.
		Integer nullfordrawref = new Integer(findMaxColumn(prow));

		float width = this.table.getBorder2().getLeft()
				.getWidth();

		int h = placement.getSource().getStartColumn();

		boolean flag = false;
		if (renderFlag5 != 0) {
			flag = true;
		}

		if ((flag) || (h <= placement.getSource().getEndColumn())) {
			do
			{
				Cell2 cnode = null;
				boolean cnode_flag = false;

				// look for a cell of the parent row that starts in this column
				int k = placement.getSource().getStartColumn();
				boolean check = false;
				if (renderFlag5 == 0) {
					check = true;
				}
				while (true) {
					if (check) {
						if (k > 
						placement.getSource().getEndColumn()) {
							break;
						}
						check = false;
					} else {
						if ((prow.getCells().getCell2(k) != null) && 
								(prow.getCells().getCell2(k)
										.getRawColumnIndex() == h)) {
							cnode = prow.getCells().getCell2(k);
							cnode_flag = true;
							break;
						}
						k++;
						check = true;
					}
				}

				// Without a match in prow the model grid slot is used and cnode_flag stays false,
				// so only a cell anchored in this row is drawn.
				if (cnode == null) {
					cnode_flag = false;
					cnode = placement.getSource()
							.getModel().getCellGrid()[h][rowIndex];
				}

				int act;
				if ((h != placement.getSource().getStartColumn()) || ((placement.getSource()
						.getModel().getColumnCount() > 0) && (placement.getSource()
						.getStartColumn() > 0)))
				{
					act = h;
				}
				else
				{
					act = 0;

					if (renderFlag5 != 0) {
						act = h;
					}
				}

				placed: {
					if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
							(cnode.getRawColumnIndex() == h) && 
							((cnode.getRawRowIndex() == rowIndex) || (cnode_flag))) {
						drawn: {
							// Untagged: a border rectangle or border lines depending on the
							// style-grid border; content is drawn only in tagged mode when
							// renderFlag is zero.
							if (!tagged) {
								if ((this.table.getStyleGrid()[h][rowIndex].getBorder().isUniform()) && 
										(this.table.getStyleGrid()[h][rowIndex].getBorder().isSolid()) && 
										(this.table.getStyleGrid()[h][rowIndex].getBorder().isEmpty()))
								{
									cnode.drawBorderRect(placement, act, nullfordrawref);
									if (renderFlag5 == 0)
										break drawn;
								}
								cnode.drawBorderLines(placement, act, nullfordrawref);

								if (renderFlag5 != 0)
									cnode.drawContent(placement, act);
							}
							else {
								cnode.drawContent(placement, act);
							}
						}

						width = 0.0F;

						if (renderFlag5 == 0) {
							break placed;
						}
					}
					if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
							(cnode.getRawRowIndex() != rowIndex)) {
						placement.setX(width + 
								(placement.getX() + 
								this.table.getColumns().getColumn2(
										h).getWidth() + 
										this.table.getSpacing()));
						width = 0.0F;
					}
				}

				h++;
			}
			while (h <= placement.getSource().getEndColumn());
		}
	}

	/**
	 * Returns a copy one slot longer with a null last slot; growing by one per recorded cell keeps
	 * cellStates exactly as long as the number of cells recorded so far.
	 */
	private NodeLinks[] growCellStates(NodeLinks[] bloolinks) {
		NodeLinks[] tempcs = new NodeLinks[bloolinks.length + 1];
		System.arraycopy(bloolinks, 0, tempcs, 0, 
				bloolinks.length);
		return tempcs;
	}
	int getRowSpan()
	{
		return this.rowSpan;
	}
	void setActualHeight(float value) {
		this.actualHeight = value;
	}
	void setRowSpan(int value) {
		this.rowSpan = value;
	}
	/**
	 * Assigns each non-null cell of this row to the first free column of grid row j and writes it
	 * into the shared matrix, which earlier rows may already have filled through row spans. A cell
	 * with column span 2 and row span 2 placed at column 1 of row 0 fills slots [1][0], [2][0],
	 * [1][1] and [2][1], so the next row's search skips columns 1 and 2. Placed cells then update
	 * their width.
	 */
	void placeCells(int j, Cell2[][] matrix) {
		int renderFlag6 = TaggablePageElement.renderFlag;

		int i = 0;
		if ((renderFlag6 != 0) || (i < this.cells.size())) {
			do {
				Cell2 cnode = this.cells.getCell2(i);
				placed: {
					if (cnode != null) {
						int columnNumber = findFreeColumn(j, matrix);
						// A full grid row marks the cell unplaced with -1 indexes; with renderFlag
						// zero the cell then gets no width update.
						if (columnNumber == -1) {
							cnode.setColumnIndex(-1);
							cnode.setRowIndex(-1);

							if (renderFlag6 == 0)
								break placed;
						}
						spanned: {
							if ((cnode.getRowSpan() == 1) && (
									(cnode.getColumnSpan() == 1))) {
								cnode.setColumnIndex(columnNumber);
								cnode.setRowIndex(j);
								matrix[columnNumber][j] = cnode;

								if (renderFlag6 == 0) {
									break spanned;
								}
							}
							if ((cnode.getRowSpan() > 1) || 
									(cnode.getColumnSpan() > 1)) {
								cnode.setColumnIndex(columnNumber);
								cnode.setRowIndex(j);

								// mark every grid slot covered by the spanning cell
								int k = columnNumber;
								if ((renderFlag6 != 0) || 
										(k < cnode.getColumnSpan() + columnNumber)) {
									do {
										// Slots beyond the table's column or row count are left
										// out, so a span reaching past the table's edge is
										// clipped.
										if (k < this.table.getColumns().size()) {
											int m = j;
											if ((renderFlag6 != 0) || 
													(m < cnode.getRowSpan() + j)) {
												do {
													if (m < this.table.getRows().size()) {
														matrix[k][m] = cnode;
													}
													m++;
												}
												while (m < cnode.getRowSpan() + j);
											}
										}
										k++;
									}
									while (k < cnode.getColumnSpan() + columnNumber);
								}
							}
						}

						cnode.updateWidth();
					}
				}
				i++;
			}
			while (i < this.cells.size());
		}
	}

	/**
	 * Draws this row in two passes over the placement's model grid. With tagged false, each
	 * anchored cell gets its background drawn and its four border lines recorded in cellStates;
	 * with tagged true its content is drawn instead. Afterwards Y moves down by actualHeight plus
	 * cell spacing and X returns to the source's X.
	 */
	void drawRow(Table2Placement placement, boolean tagged, int rowIndex)
	{
		int renderFlag7 = TaggablePageElement.renderFlag;
		// cellStates is rebuilt on every draw, starting empty.
		this.cellStates = new NodeLinks[0];
		int cellStateCounter = 0;

		this.table.getBorder2().getTop()
				.getWidth();
		float width2 = this.table.getBorder2().getLeft()
				.getWidth();

		Cell2 cnode = null;

		// When the model has columns and the source starts after column 0, columns from 0 up to
		// the model's column count minus one are drawn first, each at its own index.
		if ((placement.getSource().getModel().getColumnCount() > 0) && (placement
				.getSource().getStartColumn() > 0))
		{
			// The bound grows when a column's span reaches further: with bound 1 and column 1
			// spanning 3 columns, lastColumn becomes 3.
			int lastColumn = placement.getSource().getModel()
					.getColumnCount() - 1;

			int k = 0;
			boolean flag = false;
			if (renderFlag7 != 0) {
				flag = true;
			}

			if ((flag) || (k <= lastColumn)) {
				do {
					// Stops at the end of the model's column list even when a span pushed the
					// bound past it.
					if (k >= placement.getSource()
							.getModel().getColumns().size())
						break;
					placement.getSource()
							.getModel().getColumnWidth(k);

					int m = placement
							.getSource().getModel()
							.getColumns().getColumn2(k)
							.getColumnSpan() - 1 + k;
					if (m > lastColumn) {
						lastColumn = m;
					}
					cnode = placement.getSource().getModel().getCellGrid()[k][rowIndex];

					if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
							(cnode.getRawColumnIndex() == k) && 
							(cnode.getRawRowIndex() == rowIndex)) {
						if (!tagged) {
							cnode.drawBackground(placement, k, null);
							// The array grows by one only when full, so after three recorded cells
							// its length is 3.
							if (cellStateCounter >= this.cellStates.length) {
								this.cellStates = growCellStates(this.cellStates);
							}
							this.cellStates[(cellStateCounter++)] = new NodeLinks(cnode
									.getLeftBorderLine(), cnode
									.getRightBorderLine(), cnode
									.getTopBorderLine(), cnode
									.getBottomBorderLine());

							// Untagged, these columns get only background and border states;
							// content follows only when renderFlag is nonzero.
							if (renderFlag7 == 0) {
								k++;
								continue;
							}
						}

						cnode.drawContent(placement, k);
						if (renderFlag7 == 0) {
							k++;
							continue;
						}
					}

					// A slot covered from another row advances X by column width, spacing and the
					// left border width.
					if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
							(cnode.getRawRowIndex() != rowIndex)) {
						placement.setX(placement.getX() + 
								this.table.getColumns().getColumn2(
										k).getWidth() + 
										this.table.getSpacing() + width2);
					}

					k++;
				}
				while (k <= lastColumn);
			}
		}

		// The main pass covers the source's start to end column.
		int y = placement.getSource().getStartColumn();
		boolean flag = false;
		if (renderFlag7 != 0) {
			flag = true;
		}

		if ((flag) || (y <= placement.getSource().getEndColumn())) {
			do {
				cnode = placement.getSource().getModel().getCellGrid()[y][rowIndex];

				int columnTotal;
				if ((y != placement.getSource().getStartColumn()) || ((placement.getSource()
						.getModel().getColumnCount() > 0) && (placement.getSource()
						.getStartColumn() > 0)))
				{
					columnTotal = y;
				}
				else
				{
					columnTotal = 0;

					if (renderFlag7 != 0) {
						columnTotal = y;
					}
				}

				placed: {
					if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
							(cnode.getRawColumnIndex() == y) && 
							(cnode.getRawRowIndex() == rowIndex)) {
						if (!tagged) {
							cnode.drawBackground(placement, columnTotal, null);
							if (cellStateCounter >= this.cellStates.length) {
								this.cellStates = growCellStates(this.cellStates);
							}
							this.cellStates[(cellStateCounter++)] = new NodeLinks(cnode
									.getLeftBorderLine(), cnode
									.getRightBorderLine(), cnode
									.getTopBorderLine(), cnode
									.getBottomBorderLine());

							if (renderFlag7 != 0)
								cnode.drawContent(placement, columnTotal);
						}
						else {
							cnode.drawContent(placement, columnTotal);
						}

						// The left border width is added only to X steps that come before any
						// drawn cell.
						width2 = 0.0F;
						if (renderFlag7 == 0) {
							break placed;
						}
					}

					if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
							(cnode.getRawRowIndex() != rowIndex)) {
						placement.setX(width2 + 
								(placement.getX() + 
								this.table.getColumns().getColumn2(
										y).getWidth() + 
										this.table.getSpacing()));
						width2 = 0.0F;
					}
				}

				y++;
			}
			while (y <= 
			placement.getSource().getEndColumn());
		}

		// Advancing Y and resetting X leaves the placement ready for the next row below.
		placement.setY(placement.getY() + this.actualHeight + 
				placement.getSource().getCellSpacing());

		placement.setX(placement.getSource().getX());
	}

	/**
	 * Tagged counterpart of drawRow: it first writes the row's structure tag through
	 * writeStructureTag and passes the returned element to each cell's drawTagged. With tagged
	 * false cells still get background and recorded border states; the main pass also sets the
	 * table's tag-pending flag at or past the table's column count. It ends with the same Y and X
	 * moves as drawRow, then applyTagOptions.
	 */
	void drawRowTagged(Table2Placement placement, boolean tagged, int rowIndex, StructureElement tblElement)
	{
		int renderFlag8 = TaggablePageElement.renderFlag;

		StructureElement childStructureElement = writeStructureTag(
				placement, tagged, tblElement, null, null);

		this.cellStates = new NodeLinks[0];
		int cellStateCounter = 0;

		this.table.getBorder2()
				.getTop().getWidth();
		float leftBorderWidth = this.table.getBorder2()
				.getLeft().getWidth();

		Cell2 cell = null;

		if ((placement.getSource().getModel().getColumnCount() > 0) && (placement
				.getSource().getStartColumn() > 0)) {
			int endColumn = placement.getSource().getModel()
					.getColumnCount() - 1;

			int actualColumn = 0;
			boolean flag = false;
			if (renderFlag8 != 0) {
				flag = true;
			}
			if ((flag) || (actualColumn <= endColumn)) {
				do {
					if (actualColumn >= placement.getSource()
							.getModel().getColumns().size())
						break;
					placement
							.getSource().getModel()
							.getColumnWidth(actualColumn);

					int rightBound = placement
							.getSource().getModel()
							.getColumns().getColumn2(
									actualColumn).getColumnSpan() - 1 + actualColumn;
					if (rightBound > endColumn) {
						endColumn = rightBound;
					}
					cell = 
							placement.getSource().getModel()
							.getCellGrid()[actualColumn][rowIndex];

					if ((cell != null) && (cell.getRawColumnIndex() != -1) && 
							(cell.getRawColumnIndex() == actualColumn) && 
							(cell.getRawRowIndex() == rowIndex)) {
						if (!tagged) {
							cell.drawBackground(placement, actualColumn, null);
							if (cellStateCounter >= this.cellStates.length) {
								this.cellStates = growCellStates(this.cellStates);
							}
							this.cellStates[(cellStateCounter++)] = new NodeLinks(cell
									.getLeftBorderLine(), cell
									.getRightBorderLine(), cell
									.getTopBorderLine(), cell
									.getBottomBorderLine());

							if (renderFlag8 == 0) {
								actualColumn++;
								continue;
							}
						}

						cell.drawTagged(placement, actualColumn, childStructureElement);
						if (renderFlag8 == 0) {
							actualColumn++;
							continue;
						}
					}

					if ((cell != null) && (cell.getRawColumnIndex() != -1) && 
							(cell.getRawRowIndex() != rowIndex)) {
						placement.setX(placement.getX() + 
								this.table.getColumns().getColumn2(
										actualColumn).getWidth() + 
										this.table.getSpacing() + leftBorderWidth);
					}
					actualColumn++;
				}
				while (actualColumn <= endColumn);
			}
		}

		int k = placement.getSource().getStartColumn();
		boolean flag = false;
		if (renderFlag8 != 0) {
			flag = true;
		}

		if ((flag) || (k <= placement.getSource().getEndColumn())) {
			do {
				if (placement.getWriter().getDocument().getTag() != null) {
					if ((!this.table.isDefaultTextFlag()) && (tagged) && 
							(this.table.getColumnCount() - k <= 0))
					{ this.table.setTagPending(true); }
				}

				Cell2 c = 
						placement.getSource().getModel()
						.getCellGrid()[k][rowIndex];

				int columnTotal;
				if ((k != placement.getSource().getStartColumn()) || ((placement.getSource()
						.getModel().getColumnCount() > 0) && (placement.getSource()
						.getStartColumn() > 0)))
				{
					columnTotal = k;
				}
				else
				{
					columnTotal = 0;

					if (renderFlag8 != 0) {
						columnTotal = k;
					}
				}

				placed: {
					if ((c != null) && (c.getRawColumnIndex() != -1) && 
							(c.getRawColumnIndex() == k) && 
							(c.getRawRowIndex() == rowIndex)) {
						if (!tagged) {
							c.drawBackground(placement, columnTotal, null);
							if (cellStateCounter >= this.cellStates.length) {
								this.cellStates = growCellStates(this.cellStates);
							}
							this.cellStates[(cellStateCounter++)] = new NodeLinks(c
									.getLeftBorderLine(), c
									.getRightBorderLine(), c
									.getTopBorderLine(), c
									.getBottomBorderLine());

							if (renderFlag8 != 0)
								c.drawTagged(placement, columnTotal, childStructureElement);
						}
						else {
							c.drawTagged(placement, columnTotal, childStructureElement);
						}

						leftBorderWidth = 0.0F;
						if (renderFlag8 == 0) {
							break placed;
						}
					}

					if ((c != null) && (c.getRawColumnIndex() != -1) && 
							(c.getRawRowIndex() != rowIndex)) {
						placement.setX(leftBorderWidth + 
								(placement.getX() + 
								this.table.getColumns().getColumn2(
										k).getWidth() + 
										this.table.getSpacing()));
						leftBorderWidth = 0.0F;
					}
				}

				k++;
			}
			while (k <= 
			placement.getSource().getEndColumn());
		}

		placement.setY(placement.getY() + this.actualHeight + 
				placement.getSource().getCellSpacing());

		placement.setX(placement.getSource().getX());

		applyTagOptions(placement, tagged, null);
	}

	/**
	 * Draws borders and tagged content for a row that may sit under a parent row pnode. Leading
	 * model columns and, with no parent row, the source's columns get a border rectangle or border
	 * lines per the style grid when untagged and drawTagged when tagged; with a parent row the
	 * source's columns go through drawRowCells. cellStates is not touched here.
	 */
	void drawRowWithChild(Table2Placement placement, boolean tagged, int rowIndex, StructureElement tblElement, Table2 childTable, Row2 pnode)
	{
		int renderFlag9 = TaggablePageElement.renderFlag;

		StructureElement childStructureElement = writeStructureTag(
				placement, tagged, tblElement, null, null);

		this.table.getBorder2().getTop()
				.getWidth();
		float width2 = this.table.getBorder2().getLeft()
				.getWidth();

		Cell2 cell = null;

		if ((placement.getSource().getModel().getColumnCount() > 0) && (placement
				.getSource().getStartColumn() > 0))
		{
			int max = placement.getSource().getModel()
					.getColumnCount() - 1;

			// cellStateCounter serves as the column index in this pass.
			int cellStateCounter = 0;
			boolean flag = false;
			if (renderFlag9 != 0) {
				flag = true;
			}

			if ((flag) || (cellStateCounter <= max)) {
				do {
					if (cellStateCounter >= placement
							.getSource().getModel().getColumns().size())
						break;
					placement
							.getSource().getModel()
							.getColumnWidth(cellStateCounter);

					int m = placement
							.getSource().getModel()
							.getColumns().getColumn2(
									cellStateCounter).getColumnSpan() - 1 + cellStateCounter;
					if (m > max) {
						max = m;
					}
					cell = 
							placement.getSource().getModel()
							.getCellGrid()[cellStateCounter][rowIndex];

					if ((cell != null) && (cell.getRawColumnIndex() != -1) && 
							(cell.getRawColumnIndex() == cellStateCounter) && 
							(cell.getRawRowIndex() == rowIndex)) {
						if (!tagged) {
							if ((this.table.getStyleGrid()[cellStateCounter][rowIndex].getBorder().isUniform()) && 
									(this.table.getStyleGrid()[cellStateCounter][rowIndex].getBorder().isSolid()) && 
									(this.table.getStyleGrid()[cellStateCounter][rowIndex].getBorder().isEmpty())) {
								cell.drawBorderRect(placement, cellStateCounter, null);
								if (renderFlag9 == 0) {
									cellStateCounter++;
									continue;
								}
							}
							cell.drawBorderLines(placement, cellStateCounter, null);
							if (renderFlag9 == 0) {
								cellStateCounter++;
								continue;
							}
						}
						cell.drawTagged(placement, cellStateCounter, childStructureElement);
						if (renderFlag9 == 0) {
							cellStateCounter++;
							continue;
						}
					}
					if ((cell != null) && (cell.getRawColumnIndex() != -1) && 
							(cell.getRawRowIndex() != rowIndex)) {
						placement.setX(placement.getX() + 
								this.table.getColumns().getColumn2(
										cellStateCounter).getWidth() + 
										this.table.getSpacing() + width2);
					}
					cellStateCounter++;
				}
				while (cellStateCounter <= max);
			}
		}
		// With no parent row the source's columns are drawn from the model grid alone.
		if (pnode == null) {
			int j = placement.getSource().getStartColumn();
			boolean flag = false;
			if (renderFlag9 != 0) {
				flag = true;
			}

			if ((flag) || (j <= placement.getSource().getEndColumn())) {
				do {
					if (placement.getWriter().getDocument().getTag() != null) {
						if ((!this.table.isDefaultTextFlag()) && (tagged) && 
								(this.table.getColumnCount() - j <= 0))
						{ this.table.setTagPending(true); }
					}

					cell = 
							placement.getSource().getModel()
							.getCellGrid()[j][rowIndex];

					int actual;
					if ((j != placement.getSource().getStartColumn()) || ((placement.getSource()
							.getModel().getColumnCount() > 0) && (placement.getSource()
							.getStartColumn() > 0)))
					{
						actual = j;
					}
					else
					{
						actual = 0;

						if (renderFlag9 != 0) {
							actual = j;
						}
					}

					placed: {
						if ((cell != null) && (cell.getRawColumnIndex() != -1) && 
								(cell.getRawColumnIndex() == j) && 
								(cell.getRawRowIndex() == rowIndex)) {
							drawn: {
								if (!tagged) {
									if ((this.table.getStyleGrid()[j][rowIndex].getBorder().isUniform()) && 
											(this.table.getStyleGrid()[j][rowIndex].getBorder().isSolid()) && 
											(this.table.getStyleGrid()[j][rowIndex].getBorder().isEmpty())) {
										cell.drawBorderRect(placement, actual, null);
										if (renderFlag9 == 0) {
											break drawn;
										}
									}
									cell.drawBorderLines(placement, actual, null);

									if (renderFlag9 != 0)
										cell.drawTagged(placement, actual, childStructureElement);
								}
								else
								{
									cell.drawTagged(placement, actual, childStructureElement);
								}
							}

							width2 = 0.0F;
							if (renderFlag9 == 0) {
								break placed;
							}
						}

						if ((cell != null) && (cell.getRawColumnIndex() != -1) && 
								(cell.getRawRowIndex() != rowIndex)) {
							placement.setX(width2 + 
									(placement.getX() + 
									this.table.getColumns().getColumn2(
											j).getWidth() + 
											this.table.getSpacing()));
							width2 = 0.0F;
						}
					}

					j++;
				} while (j <= 
				placement.getSource().getEndColumn());
			}
		}
		else {
			// With a parent row, drawRowCells looks up pnode's cells first and draws them under
			// the row's structure element.
			drawRowCells(placement, tagged, rowIndex, childTable, pnode, childStructureElement);
		}

		// A row under a parent row advances Y by baseHeight instead of actualHeight; with
		// renderFlag nonzero both are added.
		if (pnode != null) {
			placement.setY(placement.getY() + this.baseHeight + 
					placement.getSource().getCellSpacing());
			if (renderFlag9 != 0) {
				placement.setY(placement.getY() + this.actualHeight + 
						placement.getSource().getCellSpacing());
			}
		}
		else
		{
			placement.setY(placement.getY() + this.actualHeight + 
					placement.getSource().getCellSpacing());
		}

		placement.setX(placement.getSource().getX());

		applyTagOptions(placement, tagged, null);
	}

	/**
	 * Draws borders and content for a row that may have a parent row prow, shaped like
	 * drawRowWithChild but using drawContent and writing no structure tag. Untagged cells get
	 * borders only, tagged cells get content only; with a parent row the source's columns go
	 * through drawNestedRowCells.
	 */
	void drawRowWithNested(Table2Placement placement, boolean tagged, int rowIndex, Row2 prow)
	{
		int renderFlag10 = TaggablePageElement.renderFlag;

		this.table.getBorder2().getTop()
				.getWidth();
		float width2 = this.table.getBorder2().getLeft()
				.getWidth();

		Cell2 cnode = null;

		if ((placement.getSource().getModel().getColumnCount() > 0) && (placement
				.getSource().getStartColumn() > 0))
		{
			int lastColumn = placement.getSource().getModel()
					.getColumnCount() - 1;

			int k = 0;
			if ((renderFlag10 != 0) || (k <= lastColumn)) {
				// A while loop bounded by the model's column list, which breaks once the grown
				// bound lastColumn is passed.
				while (k < placement.getSource()
						.getModel().getColumns().size()) {
					placement
							.getSource().getModel()
							.getColumnWidth(k);

					int m = placement
							.getSource().getModel()
							.getColumns().getColumn2(k)
							.getColumnSpan() - 1 + k;
					if (m > lastColumn) {
						lastColumn = m;
					}
					cnode = placement.getSource().getModel().getCellGrid()[k][rowIndex];

					placed: {
						if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
								(cnode.getRawColumnIndex() == k) && 
								(cnode.getRawRowIndex() == rowIndex)) {
							if (!tagged) {
								if ((this.table.getStyleGrid()[k][rowIndex].getBorder().isUniform()) && 
										(this.table.getStyleGrid()[k][rowIndex].getBorder().isSolid()) && 
										(this.table.getStyleGrid()[k][rowIndex].getBorder().isEmpty())) {
									cnode.drawBorderRect(placement, k, null);
									if (renderFlag10 == 0) {
										break placed;
									}
								}
								cnode.drawBorderLines(placement, k, null);

								if (renderFlag10 == 0) {
									break placed;
								}
							}

							cnode.drawContent(placement, k);
							if (renderFlag10 == 0) {
								break placed;
							}
						}

						if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
								(cnode.getRawRowIndex() != rowIndex)) {
							placement.setX(width2 + 
									(placement.getX() + 
									this.table.getColumns().getColumn2(
											k).getWidth() + 
											this.table.getSpacing()));
							width2 = 0.0F;
						}
					}

					if (++k > lastColumn) {
						break;
					}
				}
			}
		}

		if (prow == null) {
			int y = placement.getSource().getStartColumn();
			boolean flag = false;
			if (renderFlag10 != 0) {
				flag = true;
			}

			if ((flag) || (y <= placement.getSource().getEndColumn())) {
				do {
					cnode = placement.getSource().getModel().getCellGrid()[y][rowIndex];

					int columnTotal;
					// Here a nonzero renderFlag joins the condition, so each column then passes
					// its own index.
					if ((y != placement.getSource().getStartColumn()) || ((placement.getSource()
							.getModel().getColumnCount() > 0) && (placement.getSource()
							.getStartColumn() > 0)) ||
							(renderFlag10 != 0))
					{
						columnTotal = y;
					}
					else {
						columnTotal = 0;
					}

					placed: {
						if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
								(cnode.getRawColumnIndex() == y) && 
								(cnode.getRawRowIndex() == rowIndex)) {
							drawn: {
								if (!tagged) {
									if ((this.table.getStyleGrid()[y][rowIndex].getBorder().isUniform()) && 
											(this.table.getStyleGrid()[y][rowIndex].getBorder().isSolid()) && 
											(this.table.getStyleGrid()[y][rowIndex].getBorder().isEmpty())) {
										cnode.drawBorderRect(placement, columnTotal, null);
										if (renderFlag10 == 0) {
											break drawn;
										}
									}
									cnode.drawBorderLines(placement, columnTotal, null);

									if (renderFlag10 != 0)
										cnode.drawContent(placement, columnTotal);
								}
								else {
									cnode.drawContent(placement, columnTotal);
								}
							}

							width2 = 0.0F;
							if (renderFlag10 == 0) {
								break placed;
							}
						}

						if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
								(cnode.getRawRowIndex() != rowIndex)) {
							placement.setX(width2 + 
									(placement.getX() + 
									this.table.getColumns().getColumn2(
											y).getWidth() + 
											this.table.getSpacing()));
							width2 = 0.0F;
						}
					}

					y++;
				} while (y <= 
				placement.getSource().getEndColumn());
			}
		}
		else
		{
			drawNestedRowCells(placement, tagged, rowIndex, prow);
		}

		if (prow != null) {
			placement.setY(placement.getY() + this.baseHeight + 
					placement.getSource().getCellSpacing());
			if (renderFlag10 != 0) {
				placement.setY(placement.getY() + this.actualHeight + 
						placement.getSource().getCellSpacing());
			}
		}
		else {
			placement.setY(placement.getY() + this.actualHeight + 
					placement.getSource().getCellSpacing());
		}

		placement.setX(placement.getSource().getX());
	}

	void setKeepTogether(boolean boolkeep) {
		this.keepTogether = boolkeep;
	}

	void setCellStates(NodeLinks[] value) {
		this.cellStates = value;
	}

	void setBaseHeight(float value) {
		this.baseHeight = value;
	}

	/**
	 * Raises heights so that each placed cell of this row, which sits at table row j, fits. A
	 * single-row cell measured with layoutHeight(false) lifts actualHeight and baseHeight when
	 * taller. A spanning cell measured with layoutHeight(true) that is taller than its spanned
	 * rows together spreads the shortfall over them in proportion to their heights: over all of
	 * them when checkSpanExtent returns true, otherwise only over invisible rows, weighted by the
	 * fwhtVisible sum.
	 */
	void distributeSpanHeight(int j) {
		int renderFlag11 = TaggablePageElement.renderFlag;

		int k = 0;
		if ((renderFlag11 != 0) || (k < this.cells.size())) {
			do {
				Cell2 cnode = this.cells.getCell2(k);

				measured: {
					if ((cnode != null) && (cnode.getRawColumnIndex() != -1))
					{
						if (cnode.getRowSpan() == 1) {
							float actual = cnode.layoutHeight(false);
							// A cell no taller than the current height changes nothing; with
							// renderFlag zero a single-row cell never reaches the span handling
							// below.
							if (!(actual > this.actualHeight)) {
								break measured;
							}
							this.actualHeight = actual;
							this.baseHeight = actual;

							if (renderFlag11 == 0)
							{
								break measured;
							}
						}
						float actual = cnode.layoutHeight(true);

						FloatWrapper fwhtTotal = new FloatWrapper(0.0F);
						FloatWrapper fwhtVisible = new FloatWrapper(0.0F);

						boolean range = checkSpanExtent(cnode, j, fwhtTotal, fwhtVisible);

						if (actual > fwhtTotal.value) {
							// Spanned rows of 10 and 20 total 30; a cell needing 45 gives extra
							// 15, and the rows become 10 + 10/30*15 = 15 and 20 + 20/30*15 = 30,
							// together 45.
							float extra = actual - fwhtTotal.value;

							if (range) {
								int m = j;
								if ((renderFlag11 != 0) || 
										(m < cnode.getRowSpan() + j)) {
									do {
										if (m < this.table.getRows().size()) {
											this.table.getRows().getRow2(m)
													.setActualHeight(this.table.getRows().getRow2(m).getActualHeight() + (this.table.getRows().getRow2(m).getActualHeight() / fwhtTotal.value) * 
															extra);

											// baseHeight follows the new actualHeight, so a row
											// drawn under a parent row also uses the grown height.
											this.table.getRows().getRow2(m)
													.setBaseHeight(this.table.getRows().getRow2(m).getActualHeight());
										}
										m++;
									}
									while (m < cnode.getRowSpan() + j);
								}
								break measured;
							}

							// When checkSpanExtent returns false, visible rows keep their heights
							// and only invisible rows grow.
							int m = j;
							if ((renderFlag11 != 0) || 
									(m < cnode.getRowSpan() + j)) {
								do {
									if ((m < this.table.getRows().size()) && (!this.table.getRows().getRow2(m).isVisible())) {
										this.table.getRows().getRow2(m).setActualHeight(this.table.getRows().getRow2(m).getActualHeight() + (this.table.getRows().getRow2(m).getActualHeight() / fwhtVisible.value) * 
												extra);

										this.table.getRows().getRow2(m).setBaseHeight(this.table.getRows().getRow2(m).getActualHeight());
									}
									m++;
								}
								while (m < cnode.getRowSpan() + j);
							}
						}
					}
				}
				k++;
			}
			while (k < this.cells.size());
		}
	}

	NodeLinks[] getCellStates() {
		return this.cellStates;
	}

	/**
	 * Returns both heights to the declared height, then raises them to the tallest placed
	 * single-row cell measured with layoutHeight(true); with height 12 and cells of 10 and 18 both
	 * become 18. Spanning cells are not measured here.
	 */
	void resetHeights()
	{
		this.actualHeight = this.height;
		this.baseHeight = this.height;

		int i = 0;
		if ((TaggablePageElement.renderFlag != 0) || 
				(i < this.cells.size())) {
			do {
				Cell2 cnode = this.cells.getCell2(i);

				if ((cnode != null) && (cnode.getRawColumnIndex() != -1) && 
						(cnode.getRowSpan() == 1)) {
					float actual = cnode.layoutHeight(true);

					if (actual > this.actualHeight) {
						this.actualHeight = actual;
						this.baseHeight = actual;
					}
				}
				i++;
			}
			while (i < this.cells.size());
		}
	}

	/**
	 * Same height distribution as distributeSpanHeight, limited to cells that are not splittable
	 * and measuring spanning cells with layoutHeight(false).
	 */
	void distributeSplitHeight(int j)
	{
		int renderFlag12 = TaggablePageElement.renderFlag;

		int k = 0;
		if ((renderFlag12 != 0) || (k < this.cells.size())) {
			do {
				Cell2 cnode = this.cells.getCell2(k);

				measured: {
					if ((cnode != null) && (cnode.getRawColumnIndex() != -1))
					{
						if (!cnode.getSplittable()) {
							if (cnode.getRowSpan() == 1) {
								float actual = cnode.layoutHeight(false);

								if (!(actual > this.actualHeight)) {
									break measured;
								}
								this.actualHeight = actual;
								this.baseHeight = this.actualHeight;

								if (renderFlag12 == 0)
								{
									break measured;
								}
							}
							float actual = cnode.layoutHeight(false);

							FloatWrapper fwhtTotal = new FloatWrapper(0.0F);
							FloatWrapper fwhtVisible = new FloatWrapper(0.0F);

							boolean range = checkSpanExtent(cnode, j, fwhtTotal, fwhtVisible);

							if (actual > fwhtTotal.value) {
								// Only the shortfall over fwhtTotal is taken as the extra amount.
								float extra = actual - fwhtTotal.value;

								if (range) {
									int m = j;
									if ((renderFlag12 != 0) || 
											(m < cnode.getRowSpan() + j)) {
										do {
											if (m < this.table.getRows().size()) {
												this.table.getRows().getRow2(m)
														.setActualHeight(this.table.getRows().getRow2(m).getActualHeight() + (this.table.getRows().getRow2(m).getActualHeight() / fwhtTotal.value) * 
																extra);

												this.table.getRows().getRow2(m)
														.setBaseHeight(this.table.getRows().getRow2(m).getActualHeight());
											}
											m++;
										}
										while (m < cnode.getRowSpan() + j);
									}
									break measured;
								}
								int m = j;
								if ((renderFlag12 != 0) || 
										(m < cnode.getRowSpan() + j)) {
									do {
										if ((m < this.table.getRows().size()) && (!this.table.getRows().getRow2(m).isVisible())) {
											this.table.getRows().getRow2(m).setActualHeight(this.table.getRows().getRow2(m).getActualHeight() + (this.table.getRows().getRow2(m).getActualHeight() / fwhtVisible.value) * 
													extra);

											this.table.getRows().getRow2(m).setBaseHeight(this.table.getRows().getRow2(m).getActualHeight());
										}
										m++;
									}
									while (m < cnode.getRowSpan() + j);
								}
							}
						} else {
							// The result is discarded, so a splittable cell never makes any row
							// taller here.
							cnode.layoutHeight(false);
						}
					}
				}
				k++;
			}
			while (k < this.cells.size());
		}
	}

	/**
	 * Returns the CellDefault without creating one, so unlike getCellDefault it may return null.
	 */
	CellDefault peekCellDefault() {
		return this.cellDefault;
	}
	TableLayout getTable() {
		return this.table;
	}
	float getActualHeight()
	{
		return this.actualHeight;
	}

	boolean isVisible() {
		return this.visible;
	}

	// A row is split when one of its cells continues on the next placement of the table.
	boolean isSplit() {
		for (int i = 0; i < this.cells.size(); i++) {
			Cell2 cell = this.cells.getCell2(i);
			if (cell != null && cell.isContinued())
				return true;
		}
		return false;
	}

	/**
	 * Brings layout up to date before reading: when the table has pending rows it builds the cell
	 * grid if that is also pending, then calls resetRows before actualHeight is returned.
	 */
	public float getActualRowHeight()
	{
		if (this.table.isRowsPending()) {
			if (this.table.isCellGridPending())
				this.table.buildCellGrid();
			this.table.resetRows();
		}

		return this.actualHeight;
	}

	/**
	 * Creates the CellDefault for the row's table on first use and returns the same instance
	 * afterward.
	 */
	public CellDefault getCellDefault()
	{
		if (this.cellDefault == null)
			this.cellDefault = new CellDefault(this.table);
		return this.cellDefault;
	}

	public Cell2List getCells() {
		return this.cells;
	}

	public float getHeight() {
		return this.height;
	}

	public Tag getTag() {
		return this.tag;
	}

	public int getTagOrder() {
		return this.tagOrder;
	}

	boolean isKeepTogether()
	{
		return this.keepTogether;
	}

	float getBaseHeight()
	{
		return this.baseHeight;
	}

	/**
	 * Stores the height as given, without the constructors' clamp to 0, makes the row visible even
	 * for 0 or less, and marks the table's rows pending so the next getActualRowHeight runs
	 * resetRows again.
	 */
	public void setHeight(float value)
	{
		this.height = value;
		this.table.setColumnsValid(true);
		this.table.setRowsPending(true);
		this.visible = true;
	}

	/**
	 * The tag decides the path in writeStructureTag: a structure element is written through
	 * writeRow2, any other tag is cast to Artifact.
	 */
	public void setTag(Tag value) {
		this.tag = value;
	}

	public void setTagOrder(int value) {
		this.tagOrder = value;
	}
}
