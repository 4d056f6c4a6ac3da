/*
 * Models one cell of a table: its content (a string of text or a page element), its row and column
 * span, its own style overrides, and the layout state that the table's layout and drawing passes
 * fill in. Public setters record a value and then reset the owning table's cached style grid or
 * its row and column flags. Layout and drawing read the resolved style grid at [column][row], not
 * the cell's own style object. updateWidth and layoutHeight size the cell, and splitText or
 * layoutLines choose the range of text lines that fits. A background or border method then fixes
 * the height, and drawContent or drawTagged writes the content and moves the placement's X past
 * the cell. Many branches test the shared static TaggablePageElement.renderFlag, which
 * drawBorderLines can raise.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ImportedPageArea;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Holds mutable layout state (width, height, line range, border lines) that depends on call order:
 * width before layoutHeight, layoutHeight before any split, and a background or border pass before
 * content drawing.
 */
public class

        Cell2 {

    /**
     * Full width across all spanned columns, including the spacing between them, as set by
     * updateWidth or setWidth; layoutHeight derives the text column width from it.
     */
    private float width;
    /**
     * Assigned by drawBackground, drawBorderLines and drawBorderRect, either from explicitHeight
     * or from computeCellHeight; drawContent aligns text and areas against it, so one of those
     * methods must run first.
     */
    private float height;

    /**
     * Result of layoutHeight: the larger of the text height and the area element's height, each
     * including padding and top and bottom borders; computeCellHeight treats zero as "no content"
     * and falls back to the row's base height.
     */
    private float contentHeight;
    /**
     * Column position in the table's cell grid, set by setColumnIndex; getColumnIndex rebuilds the
     * grid before returning it, getRawColumnIndex does not.
     */
    private int columnIndex;
    /**
     * Row position used for every style-grid lookup and as the start of row-span walks.
     */
    private int rowIndex;
    /**
     * Optional page element drawn inside the cell; an IArea keeps its own size and is aligned,
     * while any other element gets the inner box of the cell.
     */
    private PageElement element = null;
    /**
     * Wrapped text lines built by layoutHeight from text; null until then and reset to null by
     * setText, in which case both draw methods skip text entirely.
     */
    private TextLineList textLines = null;
    /**
     * Per-cell border override, created on first call to getBorder; layout and drawing take their
     * border widths from the style grid instead.
     */
    private Border border = null;

    /**
     * Returns the current line list, or null before layoutHeight has run; every text path in the
     * class goes through this accessor.
     */
    public TextLineList getTextLines3() {
        return textLines;
    }

    /**
     * Per-cell padding override, created lazily by getPadding or replaced by setPadding; layout
     * reads padding from the style grid cell rather than this field.
     */
    private CellPadding padding = null;
    /**
     * Order value given to the structure element built for this cell and to its paragraph element
     * in drawTagged.
     */
    private int tagOrder = 0;

    /**
     * tag is the cell's own tag, set by the user or stored by drawTagged when the row is tagged;
     * elementTag caches the inline element's tag on the first tagged draw.
     */
    private Tag tag, elementTag = null;
    /**
     * Set true at the end of each drawTagged call, so later draws of the same cell pass true to
     * attachStructure and, when the row has a tag, write the text as an artifact.
     */
    private boolean tagWritten = false;
    /**
     * The four border lines are recomputed by drawBackground on each call and exposed through
     * their getters and setters.
     */
    private BorderLine leftBorderLine = null;
    private BorderLine rightBorderLine = null;
    private BorderLine topBorderLine = null;
    private BorderLine bottomBorderLine = null;

    /**
     * Stored by setSplittable and returned by getSplittable; no method in this class reads it.
     */
    private boolean splittable = false;
    /**
     * firstLine and lastLine form the half-open range [firstLine, lastLine) of text lines for the
     * current fragment; getLinesHeight reads the line at lastLine - 1 as the last one.
     */
    private int firstLine = 0;
    private int lastLine = 0;
    /**
     * True when the current fragment ends at the last text line; splitText recomputes it,
     * layoutLines only ever sets it to true.
     */
    private boolean lastFragment = true;
    /**
     * Height required by the lines fitted in the last split or layout, including padding and top
     * and bottom borders; computeCellHeight returns it when the row's base height is smaller.
     */
    private float minHeight = 0;

    /**
     * Width available to the text after padding and left and right borders, stored by layoutHeight
     * through setTextWidth.
     */
    private float textWidth = 0;

    /**
     * Marks a cell carried over from an earlier fragment; computeCellHeight then uses the row's
     * base height or minHeight instead of summing spanned rows.
     */
    private boolean continued = false;

    /**
     * Float.MIN_VALUE, the smallest positive float and not a negative value, is the "not set"
     * marker; the three background and border methods compare against it before calling
     * computeCellHeight.
     */
    private float explicitHeight = Float.MIN_VALUE;
    /**
     * Owning row; every table-wide value (style grid, spacing, rows, columns) is reached through
     * row.getTable().
     */
    private Row2 row;

    /**
     * Number of columns and rows the cell covers; the public setters for these also mark the
     * table's rows and columns for recomputation, the package setters do not.
     */
    private int columnSpan, rowSpan;
    private String text;
    /**
     * Cell-level style overrides, created on the first setter call that needs one; null means
     * every style getter returns its default.
     */
    private TextStyle2 style;

    /**
     * Creates a cell holding a page element; no style object is made, so style getters return
     * their defaults until a setter runs.
     */
    public Cell2(Row2 row, PageElement element, int columnSpan, int rowSpan) {
        this.row = row;
        this.element = element;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }

    /**
     * Creates a text cell; a style object is created only when at least one override is given,
     * with null colors, a null font and a font size of Float.MIN_VALUE meaning "not supplied".
     */
    public Cell2(Row2 row, String text, Font font, float fontSize, Color backgroundColor, Color textColor, int columnSpan, int rowSpan) {

        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.text = text;

        if (font != null) {
            if (this.style == null) {
                this.style = new TextStyle2();
            }

            this.style.setFont(font);
        }
        // Float.MIN_VALUE is the "not supplied" marker for the size, matching what getFontSize
        // returns when no style exists.
        if (fontSize != Float.MIN_VALUE) {
            if (this.style == null) {
                this.style = new TextStyle2();
            }

            this.style.setFontSize(fontSize);
        }

        // The background color argument goes into the style's text-color slot, the same slot
        // setBackgroundColor writes and the draw methods read as the fill color.
        if (backgroundColor != null) {
            if (this.style == null) {
                this.style = new TextStyle2();
            }

            this.style.setTextColor(backgroundColor);
        }
        // The text color argument goes into the style's background-color slot, the slot
        // setTextColor writes and the draw methods pass to the line drawing call.
        if (textColor != null) {
            if (this.style == null) {
                this.style = new TextStyle2();
            }

            this.style.setBackgroundColor(textColor);
        }
    }

    /**
     * Measures lines firstLine through lastLine - 1 as the distance between their Y offsets plus
     * one leading and 0.001; for offsets 0, 12 and 24 with leading 12, the range [0, 3) gives 24 -
     * 0 + 12 + 0.001 = 36.001. Needs lastLine greater than firstLine and not above the list size.
     */
    private float getLinesHeight(int firstLine, int lastLine) {
        float returnHeight = getTextLines3().getLines()[lastLine - 1].getYOffset() - getTextLines3().getLines()[firstLine].getYOffset() + getTextLines3().getLeading() + .001f;
        return returnHeight;
    }

    /**
     * Spacing between cells, taken from the owning table; added before each cell's content and
     * between spanned columns and rows.
     */
    private float getTableSpacing() {

        return this.row.getTable().getSpacing();

    }

    /**
     * Returns the value stored by layoutHeight without recomputing it.
     */
    float getContentHeight() {
        return contentHeight;
    }

    /**
     * Rearranges lines of text to fit within the confines of the specified
     * height
     *
     * @param usedHeight         Total height used by parent layouts before this element
     * @param maxActualHeight    Available height on page before breaking the record to the
     *                           next page
     * @param splitEmptyFragment indicates whether an empty fragment should be allowed
     * @param splitFlag          receives whether the cell was split
     * @return the height of the fitted lines, or 0
     */
    float splitText(float usedHeight, float maxActualHeight, boolean splitEmptyFragment, BooleanHolder splitFlag) {
        // Stays 0 when nothing fitted or when all lines were already consumed.
        float result = 0;

        // Local copy of the shared flag; when it is zero the loop stops at the first line that
        // does not fit, otherwise those early exits are skipped.
        int cycles = TaggablePageElement.renderFlag;

        // Get refs to formatting info
        CellFormat cell = this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex];

        // Padding and borders come from the resolved style grid, not from the cell's own padding
        // or border objects.
        CellPadding padding = cell.getPadding();
        float paddingTop = padding.getTop();
        float paddingBottom = padding.getBottom();
        // Starting height is the vertical chrome: top and bottom padding plus top and bottom
        // border widths, for example 2 + 1 + 1 + 2 = 6.
        float checkHeight = paddingTop + (cell.getBorder().getTop().getWidth() + cell.getBorder().getBottom().getWidth()) + paddingBottom;

        // Space left on the page for this cell; each added line must keep chrome plus lines within
        // it.
        float originalHeight = maxActualHeight - usedHeight;
        // Kept so that an attempt that fits no lines can restore the previous range.
        int tempLastLine = this.lastLine;  // Save current value.

        int current = this.firstLine;
        // Runs only while lines remain after firstLine, unless the flag is non-zero.
        if (cycles != 0 || current < this.getTextLines3().size()) {
            do {
                // A line fits when the height so far plus one leading does not exceed the space;
                // with 6 of chrome, leading 12 and 40 available, lines one and two fit (18, 30)
                // and the third (42) does not, leaving lastLine at firstLine + 2.
                if (this.getTextLines3().getLeading() + checkHeight > originalHeight) {
                    // When even the first line does not fit but an empty fragment may be split,
                    // the line is taken anyway and the row is kept together, so the cell overflows
                    // rather than staying empty.
                    if (current == this.firstLine && splitEmptyFragment) {
                        // The first line does not fit, but splitting to an
                        // empty fragment is allowed: take the line anyway
                        // and force an overflow.
                        checkHeight += this.getTextLines3().getLeading();
                        this.lastLine = current + 1;
                        this.row.setKeepTogether(true);

                        if (cycles == 0)
                            break;
                    }

                    // Excludes the line that did not fit; for the first line this leaves an empty
                    // range, which the code after the loop treats as "nothing fitted".
                    this.lastLine = current;

                    // The first line did not fit and no forced line is allowed, so the row is not
                    // marked and the split is abandoned.
                    if (current == this.firstLine)
                        break;

                    // A split after at least one line means the rest of the row must move as a
                    // unit with this cell.
                    this.row.setKeepTogether(true);

                    if (cycles == 0)
                        break;
                }

                // The line fits: its leading is added and the range is extended past it before
                // moving on.
                checkHeight += this.getTextLines3().getLeading();
                this.lastLine = current + 1;
                current++;
            } while (current < this.getTextLines3().size());
        }

        // No lines were added: restore the previous last line.
        if (this.getTextLines3() != null && this.lastLine == this.firstLine) {
            // Nothing fitted: the caller is told no split happened, the earlier lastLine is
            // restored and the result stays 0.
            splitFlag.value = false;
            this.lastLine = tempLastLine;
        } else if (this.firstLine != this.getTextLines3().size()) {
            // Indicate that a split has occurred.
            splitFlag.value = true;

            // Set last fragment if needed.
            this.lastFragment = this.lastLine == this.getTextLines3().size();

            // Records the fitted height so computeCellHeight can grow the cell to it.
            this.setMinHeight(checkHeight);

            // In the traced case with 6 of chrome and two 12-point lines the result is 30.
            result = this.firstLine == this.lastLine ? 0 : checkHeight;
        }

        return result;
    }

    /**
     * Computes the height of the cell, including the rows it spans.
     */
    float computeCellHeight(Table2Placement currentPlacement, Integer previousRow) {
        // Only the row-limit branch accumulates into totalHeight; the other branches use their own
        // running sums.
        float totalHeight = 0;
        // Shared flag; when non-zero, loop guards are bypassed and several branches add extra base
        // heights.
        int cycles = TaggablePageElement.renderFlag;

        // Integer.MIN_VALUE as the placement's row limit means no limit; only then are the
        // continued and span-split cases handled here.
        if (this.rowSpan >= 1 && currentPlacement.getSource().getRowLimit() == Integer.MIN_VALUE) {
            // Single-row, continued, split-row or empty cells take the row's base height, raised
            // to minHeight when the base is smaller.
            if (this.rowSpan == 1 || this.isContinued() || this.row.isSplit() || this.contentHeight == 0) {
                if (this.row.getBaseHeight() < this.minHeight)
                    return this.minHeight;

                // A spanning cell whose span runs past previousRow in a span-split placement
                // measures from its own row to the end of the span, skipping rows already placed.
                if (this.rowSpan > 1 && currentPlacement.getSource().isSpanSplit() && previousRow != null
                        && this.getRawRowIndex() + this.rowSpan - 1 > previousRow.intValue()) {
                    // Starts with this row's base height and adds the actual height of each later
                    // row inside the span, skipping indices past the table's rows; with base 20,
                    // spacing 2, previousRow 3, rowIndex 3, span 3 and rows 4 and 5 at 15 and 10,
                    // this gives 22 + 17 + 12 - 2 = 49.
                    float spanHeight = 0;
                    spanHeight += this.row.getBaseHeight() + this.row.getTable().getSpacing();
                    int current = previousRow.intValue() + 1;
                    if (cycles != 0 || current < this.rowIndex + this.rowSpan) {
                        do {
                            if (current < this.row.getTable().getRows().size())
                                spanHeight += this.row.getTable().getRows().getRow2(current).getActualHeight()
                                        + this.row.getTable().getSpacing();
                            current++;
                        } while (current < this.rowIndex + this.rowSpan);
                    }
                    // The trailing spacing is removed so it counts only between rows.
                    return spanHeight - this.row.getTable().getSpacing();
                }
                return this.row.getBaseHeight();
            }

            // Same span-split measurement for a multi-row cell that has content and is not
            // continued; otherwise the row's base height is used.
            if (previousRow != null && this.rowSpan > 1 && currentPlacement.getSource().isSpanSplit()
                    && !this.isContinued()) {
                if (this.getRawRowIndex() + this.rowSpan - 1 > previousRow.intValue()) {
                    float spanHeight = 0;
                    spanHeight += this.row.getBaseHeight() + this.row.getTable().getSpacing();
                    int current = previousRow.intValue() + 1;
                    if (cycles != 0 || current < this.rowIndex + this.rowSpan) {
                        do {
                            if (current < this.row.getTable().getRows().size())
                                spanHeight += this.row.getTable().getRows().getRow2(current).getActualHeight()
                                        + this.row.getTable().getSpacing();
                            current++;
                        } while (current < this.rowIndex + this.rowSpan);
                    }
                    return spanHeight - this.row.getTable().getSpacing();
                }
                // The span does not reach past previousRow, so only this row's base height counts.
                return this.row.getBaseHeight();
            }
        }

        float result;
        // A row limit smaller than the span caps the measurement at the first rowLimit rows; with
        // limit 2, heights 20 and 30 and spacing 2 the result is 20 + 2 + 30 + 2 - 2 = 52.
        if (this.rowSpan > 1 && currentPlacement.getSource().getRowLimit() != Integer.MIN_VALUE
                && this.rowSpan > currentPlacement.getSource().getRowLimit()) {
            // Only the rows up to the limit count.
            int current = this.rowIndex;
            if (cycles != 0 || current < this.rowIndex + currentPlacement.getSource().getRowLimit()) {
                do {
                    if (current < this.row.getTable().getRows().size())
                        totalHeight += this.row.getTable().getRows().getRow2(current).getActualHeight()
                                + this.row.getTable().getSpacing();
                    current++;
                } while (current < this.rowIndex + currentPlacement.getSource().getRowLimit());
            }
            result = totalHeight - this.row.getTable().getSpacing();
        } else if (currentPlacement.getSource().getLastRowIndex() < this.row.getTable().getRows().size()) {
            int current = this.rowIndex;
            float spanHeight = 0;
            if (cycles != 0 || current < this.rowIndex + this.rowSpan) {
                while (current <= currentPlacement.getSource().getLastRowIndex()) {
                    // A row with zero actual height contributes this cell's own row base height
                    // instead.
                    if (this.row.getTable().getRows().getRow2(current).getActualHeight() != 0) {
                        // The last placed row contributes its base height.
                        boolean lastRow = current == currentPlacement.getSource().getLastRowIndex()
                                && current != this.rowIndex + this.rowSpan;
                        if (lastRow)
                            spanHeight += this.row.getTable().getRows().getRow2(current).getBaseHeight()
                                    + this.row.getTable().getSpacing();
                        // With a zero flag the last placed row adds nothing more; other rows add
                        // their actual height and spacing.
                        if (!lastRow || cycles != 0) {
                            spanHeight += this.row.getTable().getRows().getRow2(current).getActualHeight()
                                    + this.row.getTable().getSpacing();
                            if (cycles != 0)
                                spanHeight += this.row.getBaseHeight() + this.row.getTable().getSpacing();
                        }
                    } else
                        spanHeight += this.row.getBaseHeight() + this.row.getTable().getSpacing();
                    current++;
                    // Stops once the span is covered even if the placement continues.
                    if (current >= this.rowIndex + this.rowSpan)
                        break;
                }
            }
            // Drops the spacing added after the final row.
            result = spanHeight - this.row.getTable().getSpacing();
        } else {
            // The placement runs to the table's end: every row of the span that exists is summed,
            // with zero-height rows replaced by this cell's row base height.
            int current = this.rowIndex;
            float spanHeight = 0;
            if (cycles != 0 || current < this.rowIndex + this.rowSpan) {
                do {
                    if (current < this.row.getTable().getRows().size()) {
                        if (this.row.getTable().getRows().getRow2(current).getActualHeight() != 0) {
                            spanHeight += this.row.getTable().getRows().getRow2(current).getActualHeight()
                                    + this.row.getTable().getSpacing();
                            if (cycles != 0)
                                spanHeight += this.row.getBaseHeight() + this.row.getTable().getSpacing();
                        } else
                            spanHeight += this.row.getBaseHeight() + this.row.getTable().getSpacing();
                    }
                    current++;
                } while (current < this.rowIndex + this.rowSpan);
            }
            result = spanHeight - this.row.getTable().getSpacing();
        }
        return result;
    }

    /**
     * Like splitText but it always places at least the first line when the flag is zero, and it
     * may grow the row's base height to the fitted height.
     */
    void layoutLines(float overrideHeight, float availableHeight,
                     boolean allowHeightUpdate) {

        // Shared flag; when non-zero the loop does not stop at the first line that fails to fit.
        int cycles = TaggablePageElement.renderFlag;

        // Get refs to formatting info
        CellFormat cell = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex];

        CellPadding padding = cell.getPadding();
        float paddingTop = padding.getTop();
        float paddingBottom = padding.getBottom();
        // Starts from vertical chrome and accumulates one leading per placed line.
        float paddingHeight = paddingTop + (cell.getBorder().getTop().getWidth() + cell.getBorder().getBottom().getWidth()) + paddingBottom;
        // Set available height depending on whether the override is set or not.
        if (overrideHeight != 0)
            availableHeight = overrideHeight;

        // Cycle through lines to identify where to break.
        int current = this.getFirstLine();
        // Walks lines from firstLine, checking each against the available height before taking it.
        if (cycles != 0 || current < this.getTextLines3().size()) {
            do {
                // The test is strict, so an exact fit is kept: with chrome 6, leading 12 and 30
                // available, lines one and two fit (18, 30) and the third stops the loop with
                // lastLine = firstLine + 2.
                if (this.getTextLines3().getLeading() + paddingHeight > availableHeight) {
                    // A first line that does not fit is still taken.
                    if (current == this.getFirstLine()) {
                        // A first line that does not fit is still taken, and its leading counted,
                        // so the cell is never laid out empty.
                        this.lastLine = current + 1;

                        paddingHeight += this.getTextLines3().getLeading();

                        // With a non-zero flag the forced line is dropped from the range again.
                        if (cycles != 0)
                            this.lastLine = current;
                    } else
                        this.lastLine = current;

                    // Indicate need to keep cells together.
                    this.row.setKeepTogether(true);

                    // Exit the loop.
                    if (cycles == 0)
                        break;
                }

                // The line fits, so the range is extended to include it.
                this.lastLine = current + 1;
                paddingHeight += this.getTextLines3().getLeading();
                current++;
            } while (current < this.getTextLines3().size());
        }

        // Set last fragment if needed.
        if (this.lastLine == this.getTextLines3().size()
                || this.lastLine == this.firstLine)
            this.lastFragment = true;

        // Stores the fitted height for computeCellHeight.
        this.setMinHeight(paddingHeight);

        // Grow the row's base height when required.
        if ((overrideHeight == 0 && allowHeightUpdate)
                || (this.row.getBaseHeight() < paddingHeight && this.row
                .getBaseHeight() < this.row.getActualRowHeight()))
            this.row.setBaseHeight(paddingHeight);

    }

    /**
     * Changes the span without the table invalidation that setColumnSpan performs.
     */
    void setSpanColumns(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    /**
     * Overrides the computed height in the background and border passes; Float.MIN_VALUE restores
     * computation.
     */
    void setExplicitHeight(float explicitHeight) {
        this.explicitHeight = explicitHeight;
    }

    /**
     * Replaces the element without marking the table's columns or rows as pending, unlike
     * setElement.
     */
    void assignElement(PageElement element) {
        this.element = element;
    }

    void setLeftBorderLine(BorderLine newBorderLine) {
        this.leftBorderLine = newBorderLine;
    }

    /**
     * Draws the cell's element and text untagged, positioned by the current placement; expects
     * height to have been set by a background or border pass.
     */
    void drawContent(Table2Placement currentPlacement, int currentColumn) {

        // Shared flag; when non-zero, alignment switches fall through and some elements are drawn
        // twice.
        int cycles = TaggablePageElement.renderFlag;

        // Get refs to formatting info
        CellPadding padding = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getPadding();
        float leftBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getLeft()
                .getWidth();
        float rightBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getRight()
                .getWidth();
        float topBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getTop()
                .getWidth();
        float bottomBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getBottom()
                .getWidth();

        // The table's own top border width is added to every Y so content sits below it.
        float topBorderThickness = currentPlacement.getSource().getBorder()
                .getTop().getWidth();

        // Only the first column is shifted right by the table's left border width.
        float finalX = currentColumn == 0 ? currentPlacement.getSource()
                .getBorder().getLeft().getWidth() : 0;
        finalX += currentPlacement.getX();

        float spacingSize = this.getTableSpacing();

        // From here the placement's X is the cell's left edge after spacing; the method ends by
        // adding the cell width, so the next cell starts after it.
        currentPlacement.setX(finalX + spacingSize);

        // Write layout content if it exists.
        if (this.element != null) {

            // Set available width and height.
            float elementY, elementX, elementHeight, elementWidth;

            // A non-area element gets the inner box: its position is inside padding and borders,
            // and its size is the cell's minus both; width 100 with padding 4 and 4 and borders 1
            // and 1 leaves 90.
            if (!(this.element instanceof IArea) && cycles == 0) {

                elementX = (currentPlacement.getX() + padding.getLeft())
                        + leftBorderWidth;
                // Adds the top padding, spacing and table top border to Y. The tagged path does
                // the same.
                elementY = (currentPlacement.getY() + padding.getTop() + spacingSize)
                        + topBorderWidth + topBorderThickness;
                elementHeight = this.height
                        - (padding.getTop() + padding.getBottom())
                        - (topBorderWidth + bottomBorderWidth);
                elementWidth = this.getWidth()
                        - (padding.getLeft() + padding.getRight())
                        - (leftBorderWidth + rightBorderWidth);

            }
            // If element is an area then perform alignments.
            else {
                // An area keeps its own size and is aligned inside the cell according to the style
                // grid.
                IArea elementArea = (IArea) this.element;

                // Get element dimensions.
                elementHeight = elementArea.getHeight();
                elementWidth = elementArea.getWidth();

                // Position the element based on the alignment.
                switch (this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getStyle()
                        .getTextAlign().getValue()) {
                    // Value 2 centers horizontally over the full cell width: width 100 and element
                    // 40 put it 30 in; with a non-zero flag the case falls through and the left
                    // position wins.
                    case 2:
                        elementX = (currentPlacement.getX() + (this
                                .width - elementWidth) / 2);
                        if (cycles == 0)
                            break;
                    // Value 3 right-aligns inside the right padding and border.
                    case 3:
                        elementX = (currentPlacement.getX() + (this
                                .width
                                - padding.getRight() - elementWidth - rightBorderWidth));
                        if (cycles == 0)
                            break;
                    // Other values place the element inside the left padding and border.
                    default:
                        elementX = (currentPlacement.getX() + padding.getLeft())
                                + leftBorderWidth;
                }

                switch (this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getStyle()
                        .getVerticalAlign().getValue()) {
                    // Vertical value 2 centers the element in the cell height, without adding
                    // padding.
                    case 2:
                        elementY = (currentPlacement.getY()
                                + spacingSize
                                + (this.height - elementHeight) / 2 + +topBorderThickness);
                        if (cycles == 0)
                            break;
                    // Vertical value 3 places the element above the bottom padding and border.
                    case 3:
                        elementY = (currentPlacement.getY() + spacingSize
                                + (this.height - padding.getBottom()
                                - elementHeight - bottomBorderWidth) + topBorderThickness);
                        if (cycles == 0)
                            break;
                    // Other values place the element below the top padding and border.
                    default:
                        elementY = (currentPlacement.getY() + padding.getTop()
                                + spacingSize + topBorderWidth + topBorderThickness);
                }
            }

            // An imported page area is positioned through its offsets, which are set just for this
            // draw and reset to 0 afterwards.
            if (this.element instanceof ImportedPageArea) {
                ImportedPageArea pageArea = (ImportedPageArea) this.element;

                pageArea.setOffsetX(elementX);
                pageArea.setOffsetY(elementY);

                this.element.draw(currentPlacement.getWriter());

                pageArea.setOffsetX(0);
                pageArea.setOffsetY(0);
            }

            // Non-imported elements, and imported ones when the flag is non-zero, are drawn inside
            // a dimension shift of the computed box.
            if (!(this.element instanceof ImportedPageArea) || cycles != 0) {
                if (this.element instanceof ImportedPageArea) {
                    ImportedPageArea pageArea = (ImportedPageArea) this.element;

                    pageArea.setOffsetX(elementX);
                    pageArea.setOffsetY(elementY);

                    this.element.draw(currentPlacement.getWriter());

                    pageArea.setOffsetX(0);
                    pageArea.setOffsetY(0);

                    if (cycles != 0) {

                        // With a non-zero flag an imported page area is also drawn a second time
                        // inside the dimension shift.
                        currentPlacement.getWriter().setDimensionsShift(elementX,
                                elementY, elementWidth, elementHeight);

                        this.element.draw(currentPlacement.getWriter());

                        currentPlacement.getWriter().resetDimensions();
                    }

                } else {

                    // The shift frames the element at the computed box; resetDimensions must
                    // follow each draw so the next content is not shifted.
                    currentPlacement.getWriter().setDimensionsShift(elementX,
                            elementY, elementWidth, elementHeight);

                    this.element.draw(currentPlacement.getWriter());

                    currentPlacement.getWriter().resetDimensions();
                }
            }

        }

        // Text is drawn only after layoutHeight has built the line list.
        if (this.getTextLines3() != null) {

            // Write text.
            currentPlacement.getWriter().setTextMode();

            // Driven by the style grid's bold slot, the slot setRightToLeft writes: value 1 sets
            // it, value 2 clears it unless the flag is non-zero, other values leave it false.
            boolean ignoreFinalSpace = false;

            // The switch on the italic value has only a default branch, so its body runs for every
            // value.
            switch (this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                    .getStyle().getItalic().getValue()) {
                default:
                    switch (this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                            .getStyle().getBold().getValue()) {
                        case 1:
                            ignoreFinalSpace = true;
                            break;
                        case 2:
                            ignoreFinalSpace = false;
                            if (cycles != 0)
                                ignoreFinalSpace = true;
                            break;
                        default:
                    }
                    // Chooses where the block of lines starts vertically; nothing is drawn when
                    // lastLine is 0.
                    switch (this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                            .getStyle().getVerticalAlign().getValue()) {
                        case 3:
                            // Handle case of full text being aligned at the bottom rather than
                            // top of the cell.
                            if (this.lastLine > 0) {
                                float textYOffset = this.lastLine == this
                                        .getTextLines3().size() ? this.height - this.getTextLines3()
                                        .getRequiredHeight(0) : this.height - this
                                        .getLinesHeight(this.firstLine, this.lastLine);

                                // Include padding value.
                                textYOffset = textYOffset - padding.getBottom()
                                        - bottomBorderWidth;

                                // The italic slot, which setUnderline writes, goes through
                                // isTrueValue, so only value 1 passes true.
                                this.getTextLines3().drawTextLines(
                                        currentPlacement.getWriter(),
                                        currentPlacement.getX()
                                                + padding.getLeft() + leftBorderWidth,
                                        textYOffset + (currentPlacement.getY() + spacingSize)
                                                + topBorderThickness,
                                        this.row.getTable().getStyleGrid()[this
                                                .getColumnIndex()][this.rowIndex]
                                                .getStyle().getTextAlign(),
                                        this.row.getTable().getStyleGrid()[this
                                                .getColumnIndex()][this.rowIndex]
                                                .getStyle().getBackgroundColor(), null,
                                        0,
                                        this.isTrueValue(this.row.getTable().getStyleGrid()[this
                                                .getColumnIndex()][this.rowIndex]
                                                .getStyle().getItalic()),
                                        this.firstLine,
                                        this.lastLine,
                                        ignoreFinalSpace, false);
                                // With a zero flag the bottom case ends here; otherwise it falls
                                // through and the lines are drawn again by the later cases.
                                if (cycles != 0) {
                                } else
                                    break;
                            } else
                                break;
                        case 2:
                            // Handle case of full text being aligned in the center.
                            if (this.lastLine > 0) {
                                // Center alignment: half the cell height minus half the text
                                // height, ignoring padding; height 60 and text 36 give 12.
                                float centeredYOffset = this.lastLine == this
                                        .getTextLines3().size() ? this.height / 2f - this.getTextLines3()
                                        .getRequiredHeight(0) / 2f
                                        : this.height / 2f - this.getLinesHeight(
                                        this.firstLine, this.lastLine) / 2f;

                                this.getTextLines3().drawTextLines(
                                        currentPlacement.getWriter(),
                                        currentPlacement.getX()
                                                + padding.getLeft() + leftBorderWidth,
                                        centeredYOffset
                                                + (currentPlacement.getY() + spacingSize)
                                                + topBorderThickness,
                                        this.row.getTable().getStyleGrid()[this
                                                .getColumnIndex()][this.rowIndex]
                                                .getStyle().getTextAlign(),
                                        this.row.getTable().getStyleGrid()[this
                                                .getColumnIndex()][this.rowIndex]
                                                .getStyle().getBackgroundColor(), null,
                                        0,
                                        this.isTrueValue(this.row.getTable().getStyleGrid()[this
                                                .getColumnIndex()][this.rowIndex]
                                                .getStyle().getItalic()),
                                        this.firstLine,
                                        this.lastLine,
                                        ignoreFinalSpace, false);
                                if (cycles != 0) {
                                } else
                                    break;
                            } else
                                break;
                        // Top alignment starts the lines below the top padding, spacing, top
                        // border and table top border.
                        default:
                            // Handle default where text is always aligned at the top of the cell.
                            if (this.lastLine > 0) {
                                this.getTextLines3().drawTextLines(
                                        currentPlacement.getWriter(),
                                        currentPlacement.getX()
                                                + padding.getLeft() + leftBorderWidth,
                                        currentPlacement.getY() + padding.getTop()
                                                + spacingSize + topBorderWidth
                                                + topBorderThickness,
                                        this.row.getTable().getStyleGrid()[this
                                                .getColumnIndex()][this.rowIndex]
                                                .getStyle().getTextAlign(),
                                        this.row.getTable().getStyleGrid()[this
                                                .getColumnIndex()][this.rowIndex]
                                                .getStyle().getBackgroundColor(), null,
                                        0,
                                        this.isTrueValue(this.getRow().getTable().getStyleGrid()[this
                                                .getColumnIndex()][this.rowIndex]
                                                .getStyle().getItalic()),
                                        this.firstLine,
                                        this.lastLine,
                                        ignoreFinalSpace, false);
                            }
                    }
            }
        }

        // Moves the placement past this cell for the next one.
        currentPlacement.setX(currentPlacement.getX() + this.getWidth());
    }

    /**
     * Tagged counterpart of drawContent: builds or reuses the cell's structure element, attaches
     * inline content to it, then draws element and text with marked content.
     */
    void drawTagged(Table2Placement currentPlacement, int currentColumn,
                    StructureElement parentElement) {
        // Shared flag; changes fall-through and tag handling as in drawContent.
        int cycles = TaggablePageElement.renderFlag;

        // The inline element's own tag is cached once, because after drawing the element's tag is
        // reset to null when nothing was cached.
        if (this.elementTag == null && this.element != null
                && this.element.isInline())
            this.elementTag = ((TaggablePageElement) this.element).getTag();

        PageWriter writer = currentPlacement.getWriter();

        StructureElement cellElement = null;

        // Structure handling runs only when the document itself has a tag.
        if (writer.getDocument().getTag() != null) {
            // No user tag: a structure element is built, of data-cell type when both table flags
            // are true and header type otherwise.
            if (this.tag == null) {
                // if user did not set a tag for the cell, then
                // we build one
                cellElement = new StructureElement(this.row.getTable()
                        .isDefaultTextFlag() && this.row.getTable().isDefaultFlag2() ? TagType.getTableDataCell()
                        : TagType.getTableHeader(), true);

                // Parent, order and registration in the structure tree must be set before
                // writeCell2With computes the cell attributes.
                cellElement.setParent(parentElement);
                cellElement.setOrder(this.tagOrder);
                writer.getDocument().getStructureTree()
                        .addChildElement(cellElement);

                // here calculate cell attributes
                cellElement.writeCell2With(currentPlacement, this, false);

                // store it when the row is tagged
                if (this.row.getTag() != null)
                    this.setTag(cellElement);

            } else if (this.tag.isStructureElement()) {
                // if user set a tag for the cell, then we check it
                cellElement = (StructureElement) this.tag;

                // write the attributes if they were not applied yet
                if (!cellElement.isApplied()) {
                    if (cellElement.getParent() == null) {
                        cellElement.setParent(parentElement);
                    }
                    writer.getDocument().getStructureTree()
                            .addChildElement(cellElement);
                    cellElement.writeCell2With(currentPlacement, this, false);
                }
            }

            // Cleared when the element's structure is attached directly, so group children are not
            // attached a second time.
            boolean tagGroupElements = true;

            // An inline element under a structure cell tag gets its structure attached below the
            // cell element; the boolean passed is the inverse of the data-cell test.
            if (this.element != null && this.element.isInline()
                    && (this.tag == null || this.tag.isStructureElement())) {
                tagGroupElements = false;

                // Without a cached element tag, attachStructure is given null and builds the
                // element's structure itself.
                if (this.elementTag == null) {
                    ((TaggablePageElement) this.element)
                            .attachStructure(
                                    cellElement,
                                    !this.row.getTable().isDefaultTextFlag()
                                            || !this.row.getTable().isDefaultFlag2(),
                                    null, this.tagWritten);
                }

                // A cached tag that is a structure element not yet indexed in the tree is attached
                // as the element's explicit structure.
                if (this.elementTag != null || cycles != 0) {
                    if (this.elementTag.isStructureElement()
                            && !writer
                            .getDocument()
                            .getStructureTree()
                            .getElementIndex()
                            .containsKey(
                                    this.elementTag)) {
                        StructureElement elementTagStructure = (StructureElement) this.elementTag;
                        // if User adds a structure tag manually
                        // (stand alone tag)
                        ((TaggablePageElement) this.element)
                                .attachStructure(
                                        cellElement,
                                        !this.row.getTable().isDefaultTextFlag()
                                                || !this.row.getTable().isDefaultFlag2(),
                                        elementTagStructure, this.tagWritten);
                        tagGroupElements = cycles != 0;
                    }
                }
            }

            // Each inline child of a group is attached under the cell element when the cell tag is
            // absent or is a structure element.
            if (tagGroupElements && this.element instanceof Group) {
                int cycle = 0;

                if (cycles != 0 || cycle < ((Group) this.element).getElements()
                        .size()) {
                    do {
                        PageElement pageElement = ((Group) this.element)
                                .getPageElement(cycle);

                        if (pageElement.isInline()) {
                            if (this.getTag() == null
                                    || this.getTag().isStructureElement()) {
                                ((TaggablePageElement) pageElement)
                                        .attachStructure(
                                                cellElement,
                                                !this.row.getTable().isDefaultTextFlag()
                                                        || !this.row.getTable().isDefaultFlag2(),
                                                null, this.tagWritten);
                            }
                        }

                        cycle++;
                    } while (cycle < ((Group) this.element).getElements()
                            .size());
                }

            }
        }

        // Get refs to formatting info
        CellPadding padding = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getPadding();
        float leftBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getLeft()
                .getWidth();
        float rightBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getRight()
                .getWidth();
        float topBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getTop()
                .getWidth();
        float bottomBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getBottom()
                .getWidth();

        float topBorderThickness = currentPlacement.getSource().getBorder()
                .getTop().getWidth();

        // Only the first column is shifted by the table's left border width.
        float finalX = currentColumn == 0 ? currentPlacement.getSource()
                .getBorder().getLeft().getWidth() : 0;
        finalX += currentPlacement.getX();
        float spacingSize = this.getTableSpacing();

        // Cell content starts after the spacing; X is advanced by the width at the end.
        currentPlacement.setX(finalX + spacingSize);

        // Write layout content if it exists.
        TagOptions savedTag = null;
        if (this.element != null) {

            // Set available width and height.
            float elementY, elementX, elementHeight, elementWidth;

            // Non-area elements get the inner box; the height here comes from getHeight, which
            // recomputes the spanned row heights, rather than the stored height.
            if (!(this.element instanceof IArea) && cycles == 0) {
                elementX = (currentPlacement.getX() + padding.getLeft())
                        + leftBorderWidth;
                elementY = (currentPlacement.getY() + padding.getTop() + spacingSize)
                        + topBorderWidth + topBorderThickness;
                elementHeight = this.getHeight()
                        - (padding.getTop() + padding.getBottom())
                        - (topBorderWidth + bottomBorderWidth);
                elementWidth = this.getWidth()
                        - (padding.getLeft() + padding.getRight())
                        - (leftBorderWidth + rightBorderWidth);
            }
            // If element is an area then perform alignments.
            else {
                // Areas keep their own size and are aligned as in drawContent.
                IArea elementArea = (IArea) this.element;

                // Get element dimensions.
                elementHeight = elementArea.getHeight();
                elementWidth = elementArea.getWidth();

                // Position the element based on the alignment.
                switch (this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getStyle()
                        .getTextAlign().getValue()) {
                    case 2:
                        elementX = (currentPlacement.getX() + (this
                                .getWidth() - elementWidth) / 2);
                        if (cycles == 0)
                            break;
                    case 3:
                        elementX = (currentPlacement.getX() + (this
                                .getWidth()
                                - padding.getRight() - elementWidth - rightBorderWidth));
                        if (cycles == 0)
                            break;
                    default:
                        elementX = (currentPlacement.getX() + padding.getLeft())
                                + leftBorderWidth;
                }

                switch (this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getStyle()
                        .getVerticalAlign().getValue()) {
                    case 2:
                        elementY = (currentPlacement.getY()
                                + spacingSize
                                + (this.height - elementHeight) / 2 + +topBorderThickness);
                        if (cycles == 0)
                            break;
                    case 3:
                        elementY = (currentPlacement.getY() + spacingSize
                                + (this.height - padding.getBottom()
                                - elementHeight - bottomBorderWidth) + topBorderThickness);
                        if (cycles == 0)
                            break;
                    default:
                        elementY = (currentPlacement.getY() + padding.getTop()
                                + spacingSize + topBorderWidth + topBorderThickness);
                }
            }

            // Every element here, imported page areas included, is drawn inside a dimension shift
            // of the computed box.
            currentPlacement.getWriter().setDimensionsShift(elementX,
                    elementY, elementWidth, elementHeight);

            // A user tag that is not a structure element is treated as an artifact: it is written
            // first, then the document tag is set aside so the element draws untagged.
            if (currentPlacement.getWriter().getDocument().getTag() != null) {
                // write the artifact tag set by the user instead
                if (this.tag != null && !this.tag.isStructureElement()) {
                    writer.setTextMode();
                    ((Artifact) this.getTag())
                            .writeInRow2(
                                    writer,
                                    null,
                                    null,
                                    this,
                                    currentPlacement,
                                    true);
                    savedTag = writer.getDocument().getTag();
                    writer.getDocument().setTag(null);
                }
            }

            // The element draws inside the shift set above.
            this.element.draw(currentPlacement.getWriter());

            // After drawing, an inline element with no cached tag, and the inline children of a
            // group, have their tags reset to null so the next draw starts without them.
            boolean clearGroupTags = true;
            if (this.elementTag == null && this.element.isInline()) {
                ((TaggablePageElement) this.element).setTag(null);
                clearGroupTags = cycles != 0;
            }
            if (clearGroupTags && this.element instanceof Group) {
                int cycle = 0;

                if (cycles != 0 || cycle < ((Group) this.element).getElements()
                        .size()) {
                    do {
                        PageElement pageElement = ((Group) this.element)
                                .getPageElement(cycle);

                        if (pageElement.isInline()) {
                            ((TaggablePageElement) pageElement).setTag(null);
                        }

                        cycle++;
                    } while (cycle < ((Group) this.element).getElements()
                            .size());
                }

            }

            // Ends the dimension shift so later content is positioned normally.
            currentPlacement.getWriter().resetDimensions();

        }

        // Text is wrapped in marked content below and closed with endMarkedContent after drawing.
        if (this.getTextLines3() != null) {
            // Write text.
            currentPlacement.getWriter().setTextMode();

            // Same artifact handling as for the element, applied to the text.
            if (currentPlacement.getWriter().getDocument().getTag() != null) {
                // write the artifact tag set by the user instead
                if (this.tag != null && !this.tag.isStructureElement()) {
                    ((Artifact) this.getTag())
                            .writeInRow2(
                                    writer,
                                    null,
                                    null,
                                    this,
                                    currentPlacement,
                                    true);
                    savedTag = writer.getDocument().getTag();
                    writer.getDocument().setTag(null);
                }
            }

            // pTag and pList stay null unless the lines are structured, and are passed to
            // drawTaggedText either way.
            StructureElement pTag = null;
            AttributeTypeList pList = null;

            if (currentPlacement.getWriter().getDocument().getTag() != null) {
                // When the row is tagged and this cell was drawn before, its text is written as an
                // artifact instead of getting a paragraph.
                boolean rowTagged = this.tagWritten && this.row.getTag() != null;
                if (rowTagged) {
                    Artifact.writeBeginArtifact(writer);
                }

                if (!rowTagged || cycles != 0) {
                    // Structured lines get a paragraph element with layout attributes computed
                    // from the cell, handed to drawTaggedText; otherwise the paragraph tag is
                    // written at once.
                    if (this.getTextLines3().isStructured()) {
                        // if it does, then we build a paragraph tag and store who
                        // should hold it then we pass it.

                        pTag = new StructureElement(
                                TagType.getParagraph(), true);

                        // add the layout attributes to the structure of the
                        // paragraph element
                        AttributeObject att = new AttributeObject(
                                AttributeOwner.LAYOUT);
                        pList = new AttributeTypeList(1);
                        pList.add(att);
                        AttributeObject att2 = new AttributeObject(
                                att.getOwner());
                        // applyCell2 fills the second attribute object from the cell, and that
                        // object is the one added to the paragraph; the first goes into pList.
                        att2.applyCell2(
                                currentPlacement, this, true);
                        pTag.getAttributeLists().add(att2);

                        pTag.setOrder(this.tagOrder);
                        pTag.setParent(cellElement);
                    } else {
                        // otherwise write the paragraph tag directly
                        StructureElement pTagParent = new StructureElement(
                                TagType.getParagraph(), true);
                        pTagParent.setOrder(this.tagOrder);
                        pTagParent.setParent(cellElement);
                        pTagParent.writeCell2(currentPlacement,
                                this);
                    }
                }
            }

            // Bold slot drives ignoreFinalSpace exactly as in drawContent.
            boolean ignoreFinalSpace = false;

            switch (this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                    .getStyle().getItalic().getValue()) {
                default:
                    switch (this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                            .getStyle().getBold().getValue()) {
                        case 1:
                            ignoreFinalSpace = true;
                            break;
                        case 2:
                            ignoreFinalSpace = false;
                            if (cycles != 0)
                                ignoreFinalSpace = true;
                            break;
                        default:
                    }
                    switch (this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                            .getStyle().getVerticalAlign().getValue()) {
                        // Bottom alignment as in drawContent, except that no lastLine check comes
                        // first.
                        case 3:
                            // Handle case of full text being aligned at the bottom rather than
                            // top of the cell.
                            float textYOffset = this.lastLine == this
                                    .getTextLines3().size() ? this.height - this.getTextLines3()
                                    .getRequiredHeight(0) : this.height - this
                                    .getLinesHeight(this.firstLine, this.lastLine);

                            // Include padding value.
                            textYOffset = textYOffset - padding.getBottom()
                                    - bottomBorderWidth;

                            this.getTextLines3().drawTaggedText(
                                    currentPlacement.getWriter(),
                                    currentPlacement.getX()
                                            + padding.getLeft() + leftBorderWidth, textYOffset
                                            + (currentPlacement.getY() + spacingSize)
                                            + topBorderThickness,
                                    this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                                            .getStyle().getTextAlign(),
                                    this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                                            .getStyle().getBackgroundColor(), null,
                                    0,
                                    this.isTrueValue(this.getRow().getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                                            .getStyle().getItalic()), this.firstLine,
                                    this.lastLine,
                                    ignoreFinalSpace, false, pTag,
                                    pList, null, false);
                            // With a zero flag only one alignment case draws; otherwise control
                            // falls through and the lines are drawn again.
                            if (cycles == 0)
                                break;
                        // Centered offset is half the cell height minus half the text height.
                        case 2:
                            // Handle case of full text being aligned in the center.
                            float centeredYOffset = this.lastLine == this
                                    .getTextLines3().size() ? this.height / 2f - this.getTextLines3()
                                    .getRequiredHeight(0) / 2f
                                    : this.height / 2f - this
                                    .getLinesHeight(this.firstLine, this.lastLine) / 2f;

                            this.getTextLines3().drawTaggedText(
                                    currentPlacement.getWriter(),
                                    currentPlacement.getX()
                                            + padding.getLeft() + leftBorderWidth,
                                    centeredYOffset
                                            + (currentPlacement.getY() + spacingSize)
                                            + topBorderThickness,
                                    this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                                            .getStyle().getTextAlign(),
                                    this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                                            .getStyle().getBackgroundColor(), null,
                                    0,
                                    this.isTrueValue(this.getRow().getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                                            .getStyle().getItalic()), this.firstLine,
                                    this.lastLine,
                                    ignoreFinalSpace, false, pTag,
                                    pList, null, false);
                            if (cycles == 0)
                                break;
                        // Top alignment below padding, spacing, top border and table top border.
                        default:
                            // Handle default where text is always aligned at the top of the cell.
                            this.getTextLines3().drawTaggedText(
                                    currentPlacement.getWriter(),
                                    currentPlacement.getX()
                                            + padding.getLeft() + leftBorderWidth,
                                    currentPlacement.getY() + padding.getTop()
                                            + spacingSize + topBorderWidth + topBorderThickness,
                                    this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                                            .getStyle().getTextAlign(),
                                    this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                                            .getStyle().getBackgroundColor(), null,
                                    0,
                                    this.isTrueValue(this.getRow().getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                                            .getStyle().getItalic()), this.firstLine,
                                    this.lastLine,
                                    ignoreFinalSpace, false, pTag,
                                    pList, null, false);
                    }
            }

            // Closes the marked content opened for the paragraph or artifact when the document is
            // tagged.
            if (writer.getDocument().getTag() != null) {
                writer.endMarkedContent();
            }
        }

        // Advances past the cell using the stored width.
        currentPlacement.setX(currentPlacement.getX() + this.width);

        // Later draws of this cell see it as already tagged.
        this.tagWritten = true;

        // Ends the user artifact and puts back the document tag set aside before drawing.
        if (savedTag != null) {
            if (this.tag != null && !this.tag.isStructureElement()) {
                Tag.end(currentPlacement.getWriter());
                currentPlacement.getWriter().getDocument().setTag(savedTag);
            }
        }
    }

    /**
     * Sets the cell height, fills the background, and records the four border lines for later use,
     * advancing the placement's X past the cell.
     */
    void drawBackground(Table2Placement currentPlacement, int currentColumn,
                        Integer previousRow) {

        // Shared flag; when non-zero the background is also drawn full size and
        // Resource.defaultCounter is raised.
        int cycles = TaggablePageElement.renderFlag;

        // The fill color is the style grid's text-color slot, which setBackgroundColor and the
        // text constructor write.
        Color fillColor = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getStyle().getTextColor();

        // An explicit height wins; otherwise computeCellHeight gives the span-aware height that
        // drawContent later aligns against.
        if (this.getExplicitHeight() != Float.MIN_VALUE)
            this.height = this.getExplicitHeight();
        else
            this.height = this.computeCellHeight(currentPlacement,
                    previousRow);

        // The placement's cell spacing is added to X and to the fill's Y.
        float cellBuffer = currentPlacement.getSource().getCellSpacing();

        // Get refs to formatting info
        float leftBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getLeft()
                .getWidth();
        float rightBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getRight()
                .getWidth();
        float topBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getTop()
                .getWidth();
        float bottomBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getBottom()
                .getWidth();

        float topBorderThickness = currentPlacement.getSource().getBorder()
                .getTop().getWidth();

        // Only the first column is shifted by the table's left border width.
        float x = currentColumn == 0 ? currentPlacement.getSource().getBorder()
                .getLeft().getWidth() : 0;

        currentPlacement.setX(x + (currentPlacement.getX() + cellBuffer));

        // Switch to graphics mode if anything is drawn.
        if ((fillColor != null)
                || (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()))
                || (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getRight().getLineStyle()
                .equals(LineStyle.getNone()))
                || (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getTop().getLineStyle()
                .equals(LineStyle.getNone()))
                || (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getBottom().getLineStyle()
                .equals(LineStyle.getNone())))
            currentPlacement.getWriter().setGraphicsMode();

        float totalWidth;

        // Only draw background if a fill color is set.
        // Truncate width if vertical border line is draw on
        // the far edge.
        if (fillColor != null) {
            // Fill color is set before the rectangle so the fill below uses it.
            currentPlacement.getWriter().setFillColor(fillColor);

            // A visible left border narrows the background and starts it after that border, and a
            // visible right border narrows it too; width 100 with borders 2 and 3 gives 95
            // starting 2 in.
            if (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder()
                    .getLeft().getLineStyle().equals(LineStyle.getNone())) {
                totalWidth = this.width - leftBorderWidth;
                if (!this.row
                        .getTable()
                        .getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                        .getBorder().getRight().getLineStyle()
                        .equals(LineStyle.getNone()))
                    totalWidth -= rightBorderWidth;

                // Draw background inside the vertical borders.
                currentPlacement.getWriter().write_re(
                        currentPlacement.getX() + leftBorderWidth,
                        currentPlacement.getY() + cellBuffer
                                + topBorderThickness, totalWidth, this.height);
                // With a non-zero flag the counter that drawBorderLines checks is raised and a
                // full-size rectangle is also added.
                if (cycles != 0) {
                    Resource.defaultCounter++;
                    currentPlacement.getWriter().write_re(currentPlacement.getX(),
                            currentPlacement.getY() + cellBuffer + topBorderThickness,
                            this.width, this.height);
                }
            } else {
                // Without a left border the background covers the full cell width.
                currentPlacement.getWriter().write_re(currentPlacement.getX(),
                        currentPlacement.getY() + cellBuffer + topBorderThickness,
                        this.width, this.height);
            }

            // Fill path.
            currentPlacement.getWriter().write_f();
        }

        // Each border line runs along the center of its stroke, so a 2-unit left border sits 1
        // inside the cell edge and spans the full height.
        this.leftBorderLine = new BorderLine(
                currentPlacement.getX() + leftBorderWidth / 2,
                currentPlacement.getY() + topBorderThickness, currentPlacement
                .getX()
                + leftBorderWidth / 2, currentPlacement.getY() + topBorderThickness
                + this.height, this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getLeft().getWidth(), this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getLeft().getColor(), this.row.getTable()
                .getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder()
                .getLeft().getLineStyle());

        // The right line sits half its width inside the right edge.
        this.rightBorderLine = new BorderLine(
                currentPlacement.getX() - rightBorderWidth / 2 + this.getWidth(),
                currentPlacement.getY() + topBorderThickness,
                currentPlacement.getX() - rightBorderWidth / 2
                        + this.getWidth(), currentPlacement.getY()
                + topBorderThickness + this.height,
                this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                        .getBorder().getRight().getWidth(), this.row
                .getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getRight().getColor(), this.row.getTable()
                .getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder()
                .getRight().getLineStyle());

        // The top line spans the full width, half its width below the top edge.
        this.topBorderLine = new BorderLine(currentPlacement.getX(),
                currentPlacement.getY() + topBorderWidth / 2
                        + topBorderThickness,
                currentPlacement.getX() + this.getWidth(),
                currentPlacement.getY() + topBorderWidth / 2
                        + topBorderThickness,
                this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                        .getBorder().getTop().getWidth(), this.row
                .getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getTop().getColor(), this.row.getTable()
                .getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getTop().getLineStyle());

        // The bottom line sits half its width above the bottom edge.
        this.bottomBorderLine = new BorderLine(currentPlacement.getX(),
                currentPlacement.getY() + this.height - bottomBorderWidth / 2
                        + topBorderThickness, currentPlacement.getX()
                + this.getWidth(), currentPlacement.getY() + this.height
                - bottomBorderWidth / 2 + topBorderThickness, this.row
                .getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getBottom().getWidth(), this.row.getTable()
                .getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder()
                .getBottom().getColor(), this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getBottom()
                .getLineStyle());

        // Moves the placement past this cell.
        currentPlacement.setX(currentPlacement.getX() + this.getWidth());
    }

    /**
     * Replaces the line list without invalidating the table; setText instead clears it.
     */
    void setTextLines(TextLineList textLines) {
        this.textLines = textLines;
    }

    /**
     * Changes the text without clearing the line list or marking the table, unlike setText.
     */
    void assignText(String text) {
        this.text = text;
    }

    void setContinued(boolean continued) {
        this.continued = continued;
    }

    /**
     * Only value 1 counts as true; every other value, including an inherit value, gives false.
     */
    boolean isTrueValue(InheritableBoolean value) {
        return value.getValue() == 1;
    }

    void setTextWidth(float width) {
        this.textWidth = width;
    }

    /**
     * Changes the row span without the table invalidation that setRowSpan performs.
     */
    void setRowSpanField(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    void setRightBorderLine(BorderLine newRightBorderLine) {
        this.rightBorderLine = newRightBorderLine;
    }

    /**
     * Draws the background and a box border using the left border settings.
     */
    void drawBorderRect(Table2Placement currentPlacement, int currentColumn,
                       Integer previousRow) {

        // Shared flag; when non-zero the method does not return early and both fill and stroke may
        // be attempted.
        int cycles = TaggablePageElement.renderFlag;

        // Fill color from the style grid's text-color slot, as in drawBackground.
        Color fillColor = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getStyle().getTextColor();

        // Height is fixed here for later content drawing, as in the other background methods.
        if (this.getExplicitHeight() != Float.MIN_VALUE)
            this.height = this.getExplicitHeight();
        else
            this.height = this.computeCellHeight(currentPlacement,
                    previousRow);

        // Width, color and line style of the left border stand in for all four sides of the box.
        float borderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getLeft()
                .getWidth();
        Color borderColor = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getLeft()
                .getColor();

        float cellBuffer = currentPlacement.getSource().getCellSpacing();

        float topBorderThickness = currentPlacement.getSource().getBorder()
                .getTop().getWidth();

        float x = currentColumn == 0 ? currentPlacement.getSource().getBorder()
                .getLeft().getWidth() : 0;

        currentPlacement.setX(x + (currentPlacement.getX() + cellBuffer));

        // Nothing is drawn when the border width is zero and no fill is set.
        if (borderWidth > 0 || fillColor != null) {
            currentPlacement.getWriter().setGraphicsMode();

            boolean fill = true;
            boolean stroke = true;
            // With both a border and a fill, line settings are applied once and the path is filled
            // and stroked together.
            boolean fillAndStroke = borderWidth > 0 && fillColor != null;

            if (fillAndStroke) {
                currentPlacement.getWriter().setLineWidth(borderWidth);
                currentPlacement.getWriter().setLineStyle(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle());
            }

            // With only a border the path is stroked; with only a fill it is filled.
            if (!fillAndStroke || cycles != 0) {
                if (borderWidth > 0 && fillColor == null) {
                    currentPlacement.getWriter().setLineWidth(borderWidth);
                    currentPlacement.getWriter().setLineStyle(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle());
                    fill = cycles != 0;
                    stroke = cycles == 0;
                } else {
                    fill = true;
                    stroke = false;
                }
            }

            if (fill)
                currentPlacement.getWriter().setFillColor(fillColor);

            // The box path is drawn only when the left line style is not none and its width is
            // non-zero; it is inset by half the border width, so width 100 with border 2 gives a
            // box 98 wide starting 1 in.
            if (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()) && this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth() != 0) {

                currentPlacement.getWriter().setStrokeColor(borderColor);

                currentPlacement.getWriter().write_re(
                        currentPlacement.getX() + borderWidth / 2,
                        currentPlacement.getY() + cellBuffer + borderWidth / 2 + topBorderThickness,
                        this.getWidth() - borderWidth, this.height - borderWidth);

                // Fill and stroke use write_b_, fill alone write_f, stroke alone write_s_; with a
                // zero flag each returns after advancing X.
                if (fill) {
                    if (stroke) {
                        currentPlacement.getWriter().write_b_();
                        if (cycles == 0) {
                            currentPlacement.setX(currentPlacement.getX() + this.getWidth());
                            return;
                        }
                    }
                    currentPlacement.getWriter().write_f();
                    if (cycles == 0) {
                        currentPlacement.setX(currentPlacement.getX() + this.getWidth());
                        return;
                    }
                }
                currentPlacement.getWriter().write_s_();
                if (cycles == 0) {
                    currentPlacement.setX(currentPlacement.getX() + this.getWidth());
                    return;
                }
            }

            // When no border box was drawn, a fill alone covers the cell.
            if (fillColor != null) {
                currentPlacement.getWriter().write_re(
                        currentPlacement.getX() + borderWidth / 2,
                        currentPlacement.getY() + cellBuffer + borderWidth / 2 + topBorderThickness,
                        this.getWidth() - borderWidth / 2, this.getHeight() - borderWidth);
                currentPlacement.getWriter().write_f();
            }
        }

        // Reached when no box was drawn or the flag is non-zero.
        currentPlacement.setX(currentPlacement.getX() + this.getWidth());
    }

    void setLastFragment(boolean lastFragment) {
        this.lastFragment = lastFragment;
    }

    boolean isContinued() {
        return this.continued;
    }

    /**
     * Lays out the cell text and sets the required height of the content.
     *
     * @param keepAutoHeightsSeparate recompute the height when true, otherwise
     *                                return the stored value
     * @return height of the cell content including padding and borders
     */
    float layoutHeight(boolean keepAutoHeightsSeparate) {

        // Shared flag; when non-zero the content height becomes the graphic height.
        int cycles = TaggablePageElement.renderFlag;

        float results = 0;

        // Passing false skips all layout and just returns the stored contentHeight.
        if (keepAutoHeightsSeparate) {
            TextStyle2 style = this.row.getTable().getStyleGrid()[this
                    .getColumnIndex()][this.rowIndex].getStyle();

            CellPadding padding = this.row.getTable().getStyleGrid()[this
                    .getColumnIndex()][this.rowIndex].getPadding();
            float paddingTop = padding.getTop();
            float paddingBottom = padding.getBottom();
            float paddingLeft = padding.getLeft();
            float paddingRight = padding.getRight();
            float graphicHeight;

            // An area element's height plus top and bottom padding and border widths; other
            // elements count as 0.
            if ((this.element != null) && (this.element instanceof IArea)) {
                graphicHeight = ((IArea) this.element).getHeight() + paddingTop + paddingBottom
                        + this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getBorder().getTop()
                        .getWidth()
                        + this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getBorder()
                        .getBottom().getWidth();
            } else
                graphicHeight = 0;

            // Needs width to be set already; width 100 with padding 4 and 4 and borders 1 and 1
            // gives a text width of 90.
            if (this.text != null) {
                // Store this cells text column width in the cell.
                float textWidth = this.width
                        - paddingLeft
                        - paddingRight
                        - this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getBorder().getLeft()
                        .getWidth()
                        - this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getBorder().getRight()
                        .getWidth();
                this.setTextWidth(textWidth);

                // Set table line fragments
                this.setTextLines(style.getFont().getTextLines(
                        this.text.toCharArray(), textWidth, style.getFontSize()));

                // Update for inheritance.
                switch (style.getVisible().getValue()) {
                    case 1:
                        this.getTextLines3().setAutoLeading(true);
                        break;
                    case 2:
                        this.getTextLines3().setAutoLeading(false);
                        if (cycles != 0)
                            this.getTextLines3().setAutoLeading(true);
                        break;
                    default:
                }

                // Not inherited, explicit value to set.
                if (style.getLeading() != Float.MIN_VALUE)
                    this.getTextLines3().setLeading(style.getLeading());

                this.getTextLines3().setParagraphIndent(style.getIndent());
                this.getTextLines3().setParagraphSpacing(style.getSpaceAfter());

                // Set beginning and ending line attributes.
                this.firstLine = 0;
                this.lastLine = this.getTextLines3().size();

                // Text height plus top and bottom padding and borders.
                results = this.getTextLines3().getRequiredHeight(0)
                        + paddingTop + paddingBottom
                        + this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getBorder().getTop()
                        .getWidth()
                        + this.row.getTable().getStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getBorder()
                        .getBottom().getWidth();
            }

            // Take the largest value.
            if (results >= graphicHeight) {
                this.contentHeight = results;

                if (cycles != 0)
                    this.contentHeight = graphicHeight;

            } else
                this.contentHeight = graphicHeight;
        }

        // Also the value getContentHeight returns until the next layout.
        return this.contentHeight;
    }

    String getRawText() {
        return this.text;
    }

    void setWidth(float width) {
        this.width = width;
    }

    void setFirstLine(int currentStart) {
        this.firstLine = currentStart;
    }

    void setTopBorderLine(BorderLine newBorderLine) {
        this.topBorderLine = newBorderLine;
    }

    /**
     * Sets the cell height, fills the background inset by half the border widths, strokes each
     * visible side separately, and may raise the shared flag.
     */
    void drawBorderLines(Table2Placement currentPlacement, int currentColumn,
                         Integer previousRow) {

        // Captured at entry, so the increment at the end is exactly one per call.
        int cycles = TaggablePageElement.renderFlag;

        Color fillColor = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getStyle().getTextColor();

        // Height is fixed here as in drawBackground.
        if (this.getExplicitHeight() != Float.MIN_VALUE)
            this.height = this.getExplicitHeight();
        else
            this.height = this.computeCellHeight(currentPlacement,
                    previousRow);

        float cellBuffer = currentPlacement.getSource().getCellSpacing();

        // Get refs to formatting info
        float leftBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getLeft()
                .getWidth();
        float rightBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getRight()
                .getWidth();
        float topBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getTop()
                .getWidth();
        float bottomBorderWidth = this.row.getTable().getStyleGrid()[this
                .getColumnIndex()][this.rowIndex].getBorder().getBottom()
                .getWidth();

        float topBorderThickness = currentPlacement.getSource().getBorder()
                .getTop().getWidth();

        float x = currentColumn == 0 ? currentPlacement.getSource().getBorder()
                .getLeft().getWidth() : 0;

        currentPlacement.setX(x + (currentPlacement.getX() + cellBuffer));

        // Switch to graphics mode if anything is drawn.
        if ((fillColor != null)
                || (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()))
                || (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getRight().getLineStyle()
                .equals(LineStyle.getNone()))
                || (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getTop().getLineStyle()
                .equals(LineStyle.getNone()))
                || (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex]
                .getBorder().getBottom().getLineStyle()
                .equals(LineStyle.getNone())))
            currentPlacement.getWriter().setGraphicsMode();

        // Draw background if a fill color is set.
        if (fillColor != null) {
            currentPlacement.getWriter().setFillColor(fillColor);

            // The fill is inset by half the left and top borders and shortened by half the right
            // and bottom ones; width 100 with right border 2 gives 99.
            currentPlacement.getWriter().write_re(
                    currentPlacement.getX() + leftBorderWidth / 2, currentPlacement.getY()
                            + cellBuffer + topBorderThickness + topBorderWidth / 2,
                    this.getWidth() - rightBorderWidth / 2, this.height
                            - bottomBorderWidth / 2 - topBorderWidth / 2);

            // Fill path.
            currentPlacement.getWriter().write_f();
        }

        // Line width and style are set before each side's visibility check, even when that side is
        // skipped.
        currentPlacement.getWriter().setLineWidth(leftBorderWidth);

        currentPlacement.getWriter().setLineStyle(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle());

        // Write out left border line.
        if (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()) && this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth() != 0) {

            currentPlacement.getWriter().setStrokeColor(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getColor());

            currentPlacement.getWriter().write_m_(currentPlacement.getX() + leftBorderWidth / 2, currentPlacement.getY() + cellBuffer + topBorderThickness);

            currentPlacement.getWriter().write_l_(
                    currentPlacement.getX() + leftBorderWidth / 2, currentPlacement.getY() + cellBuffer + topBorderThickness + this.height);

            currentPlacement.getWriter().write_S();
        }

        currentPlacement.getWriter().setLineWidth(rightBorderWidth);

        currentPlacement.getWriter().setLineStyle(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getRight().getLineStyle());

        // Write out right border line.
        if (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getRight().getLineStyle().equals(LineStyle.getNone()) && this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getRight().getWidth() != 0) {

            currentPlacement.getWriter().setStrokeColor(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getRight().getColor());

            currentPlacement.getWriter().write_m_(
                    currentPlacement.getX() - rightBorderWidth / 2 + this.getWidth(), currentPlacement.getY() + cellBuffer + topBorderThickness);

            currentPlacement.getWriter().write_l_(
                    currentPlacement.getX() - rightBorderWidth / 2 + this.getWidth(), currentPlacement.getY() + cellBuffer + topBorderThickness + this.height);

            currentPlacement.getWriter().write_S();
        }

        currentPlacement.getWriter().setLineWidth(topBorderWidth);

        currentPlacement.getWriter().setLineStyle(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getTop().getLineStyle());

        // Write out top border line.
        if (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getTop().getLineStyle().equals(LineStyle.getNone()) && this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getTop().getWidth() != 0) {

            currentPlacement.getWriter().setStrokeColor(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getTop().getColor());

            currentPlacement.getWriter().write_m_(currentPlacement.getX(), currentPlacement.getY() + topBorderWidth / 2 + cellBuffer + topBorderThickness);

            currentPlacement.getWriter().write_l_(
                    currentPlacement.getX() + this.getWidth(), currentPlacement.getY() + topBorderWidth / 2 + cellBuffer + topBorderThickness);

            currentPlacement.getWriter().write_S();
        }

        currentPlacement.getWriter().setLineWidth(bottomBorderWidth);

        currentPlacement.getWriter().setLineStyle(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getLineStyle());

        // Write out bottom border line.
        if (!this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getLineStyle().equals(LineStyle.getNone()) && this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getWidth() != 0) {

            currentPlacement.getWriter().setStrokeColor(this.row.getTable().getStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getColor());

            currentPlacement.getWriter().write_m_(
                    currentPlacement.getX(), currentPlacement.getY() + this.height - bottomBorderWidth / 2 + cellBuffer + topBorderThickness);

            // Same Y as the start point, with the terms in another order.
            currentPlacement.getWriter().write_l_(
                    currentPlacement.getX() + this.getWidth(), cellBuffer + (currentPlacement.getY() + this.height - bottomBorderWidth / 2) + topBorderThickness);

            currentPlacement.getWriter().write_S();
        }

        // Moves the placement past this cell.
        currentPlacement.setX(currentPlacement.getX() + this.width);

        // When a background pass has raised Resource.defaultCounter, the shared render flag is set
        // one above the value read at entry, changing branches in every later cell call.
        if (Resource.defaultCounter != 0)
            TaggablePageElement.renderFlag = cycles + 1;
    }

    /**
     * Float.MIN_VALUE means "not set".
     */
    float getExplicitHeight() {
        return this.explicitHeight;
    }

    void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    void setLastLine(int currentEnd) {
        this.lastLine = currentEnd;
    }

    /**
     * Sets the grid column without rebuilding the cell grid.
     */
    void setColumnIndex(int currentColumn) {
        this.columnIndex = currentColumn;
    }

    void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    void setBottomBorderLine(BorderLine newBorderLine) {
        this.bottomBorderLine = newBorderLine;
    }

    float getTextWidth() {
        return this.textWidth;
    }

    PageElement getElementRef() {
        return this.element;
    }

    /**
     * Returns the stored width without the grid rebuild that getWidth performs.
     */
    float getStoredWidth() {
        return width;
    }

    float getMinHeight() {
        return this.minHeight;
    }

    int getFirstLine() {
        return this.firstLine;
    }

    int getLastLine() {
        return this.lastLine;
    }

    boolean isLastFragment() {
        return this.lastFragment;
    }

    BorderLine getLeftBorderLine() {
        return this.leftBorderLine;
    }

    BorderLine getRightBorderLine() {
        return this.rightBorderLine;
    }

    BorderLine getTopBorderLine() {
        return this.topBorderLine;
    }

    BorderLine getBottomBorderLine() {
        return this.bottomBorderLine;
    }

    /**
     * Computes the cell width from the columns it spans.
     */
    void updateWidth() {

        // Shared flag; when non-zero, single-column cells still go through the summing loop.
        int cycles = TaggablePageElement.renderFlag;

        // If single column cell
        if (this.columnSpan == 1) {
            this.width = this.row.getTable().getColumns()
                    .getColumn2(this.columnIndex).getWidth();

            if (cycles == 0)
                return;

        }

        // Spanned width is the sum of the spanned columns plus spacing between them.
        float newWidth = 0;

        // If spanned column
        int cycle = this.columnIndex;

        // Loop through columns to get widths
        if ((cycles != 0) || cycle < this.columnIndex + this.columnSpan) {
            do {
                // Columns past the table's end are skipped, so a span reaching beyond the table
                // counts only existing ones.
                if (cycle >= this.row.getTable().getColumns().size())
                    break;

                // Add the column's width and the spacing.
                newWidth += this.row.getTable().getColumns().getColumn2(cycle)
                        .getWidth() + this.row.getTable().getSpacing();

                cycle++;
            } while (cycle < this.columnIndex + this.columnSpan);
        }

        // Subtract one spacing length from width.
        newWidth -= this.row.getTable().getSpacing();

        // Store the stored value
        this.width = newWidth;
    }

    /**
     * Gets overall height of cell including spans.
     */
    float computeSpannedHeight() {

        // Unlike computeCellHeight, ignores row limits, split rows and continuation and uses the
        // actual heights of the spanned rows.
        float result;

        /* If single row cell */
        if (this.rowSpan == 1) {
            // A single-row cell takes its row's actual height.
            result = this.row.getActualHeight();
        } else {
            float totalHeight = 0;

            int cycleRows = this.getRawRowIndex();

            // Loop through rows to get heights
            if ((TaggablePageElement.renderFlag != 0) || cycleRows < this.getRawRowIndex() + this.rowSpan) {
                // Rows past the table's end are skipped; heights 20 and 30 with spacing 2 give 20
                // + 2 + 30 + 2 - 2 = 52.
                do {
                    // Add the row's height and the spacing.
                    if (cycleRows < this.row.getTable().getRows().size())
                        totalHeight += this.row.getTable().getRows()
                                .getRow2(cycleRows).getActualHeight() + this.row.getTable().getSpacing();

                    cycleRows++;
                } while (cycleRows < this.getRawRowIndex() + this.rowSpan);
            }

            // Subtract one spacing length from height.
            result = totalHeight - this.row.getTable().getSpacing();
        }

        return result;
    }

    /**
     * Alignment changes only positioning, so only the style grid is reset for rebuilding.
     */
    public void setAlign(TextAlign value) {
        if (style == null)
            style = new TextStyle2();

        style.setTextAlign(value);
        this.row.getTable().setStyleGrid(null);
    }

    /**
     * Stored in the style's visible slot, which layoutHeight reads for auto leading; column and
     * row layout are marked for recomputation.
     */
    public void setAutoLeading(InheritableBoolean value) {
        if (style == null)
            style = new TextStyle2();

        style.setVisible(value);
        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsPending(true);
        this.row.getTable().setStyleGrid(null);

    }

    /**
     * Stored in the style's text-color slot, the fill color read by the background and border
     * methods.
     */
    public void setBackgroundColor(Color value) {
        if (style == null)
            style = new TextStyle2();

        style.setTextColor(value);

        this.row.getTable().setStyleGrid(null);
    }

    /**
     * A span change marks columns and rows for recomputation and the table as changed, but leaves
     * the style grid.
     */
    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsValid(true);
        this.row.getTable().setRowsPending(true);
        this.row.getTable().setChanged(true);

    }

    /**
     * A new element can change sizes, so columns and rows are marked for recomputation.
     */
    public void setElement(PageElement current) {
        this.element = current;

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsPending(true);

    }

    /**
     * Font changes affect wrapping and heights, so layout flags are set and the style grid is
     * reset.
     */
    public void setFont(Font value) {
        if (style == null)
            style = new TextStyle2();

        style.setFont(value);

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsPending(true);

        row.getTable().setStyleGrid(null);
    }

    public void setFontSize(float value) {
        if (style == null)
            style = new TextStyle2();

        style.setFontSize(value);

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsPending(true);
        row.getTable().setStyleGrid(null);
    }

    public void setLeading(float value) {
        if (style == null)
            style = new TextStyle2();

        style.setLeading(value);

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsPending(true);

        row.getTable().setStyleGrid(null);
    }

    /**
     * Binds the padding to the table before the style grid is reset; a null argument fails at
     * setTable.
     */
    public void setPadding(CellPadding padding) {
        this.padding = padding;
        this.padding.setTable(this.row.getTable());

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsPending(true);

        this.row.getTable().setStyleGrid(null);
    }

    /**
     * Indent is applied to the line list by layoutHeight after the grid is rebuilt.
     */
    public void setParagraphIndent(float value) {
        if (style == null)
            style = new TextStyle2();

        style.setIndent(value);

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsPending(true);

        this.row.getTable().setStyleGrid(null);
    }

    public void setParagraphSpacing(float value) {
        if (style == null)
            style = new TextStyle2();

        style.setSpaceAfter(value);

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsPending(true);

        this.row.getTable().setStyleGrid(null);
    }

    /**
     * Stored in the style's bold slot, which the draw methods read to set ignoreFinalSpace.
     */
    public void setRightToLeft(InheritableBoolean value) {
        if (style == null)
            style = new TextStyle2();

        style.setBold(value);

        this.row.getTable().setStyleGrid(null);
    }

    /**
     * Same invalidation as setColumnSpan.
     */
    public void setRowSpan(int value) {
        this.rowSpan = value;

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsValid(true);
        this.row.getTable().setRowsPending(true);
        this.row.getTable().setChanged(true);
    }

    public void setSplittable(boolean value) {
        this.splittable = value;
    }

    /**
     * drawTagged treats a structure element as the cell's structure and any other tag as an
     * artifact.
     */
    public void setTag(Tag value) {

        this.tag = value;
    }

    public void setTagOrder(int value) {
        this.tagOrder = value;
    }

    /**
     * Clearing the line list keeps stale lines from being drawn; layoutHeight rebuilds it once the
     * table recomputes rows.
     */
    public void setText(String value) {
        this.text = value;

        setTextLines((TextLineList) null);

        this.row.getTable().setColumnsValid(true);
        this.row.getTable().setRowsPending(true);
    }

    /**
     * Stored in the style's background-color slot, which the draw methods pass to the line drawing
     * calls.
     */
    public void setTextColor(Color value) {
        if (style == null)
            style = new TextStyle2();

        style.setBackgroundColor(value);

        this.row.getTable().setStyleGrid(null);
    }

    /**
     * Stored in the style's italic slot, which the draw methods pass through isTrueValue.
     */
    public void setUnderline(InheritableBoolean value) {
        if (style == null)
            style = new TextStyle2();

        style.setItalic(value);

        this.row.getTable().setStyleGrid(null);
    }

    /**
     * Vertical alignment is read from the style grid by both draw methods.
     */
    public void setVAlign(VAlign value) {
        if (style == null)
            style = new TextStyle2();

        style.setVerticalAlign(value);

        this.row.getTable().setStyleGrid(null);

    }

    Border getBorderField() {
        return this.border;
    }

    CellPadding getPaddingField() {
        return this.padding;
    }

    public TextStyle2 getStyle() {
        return style;
    }

    /**
     * Returns the column without the grid rebuild done by getColumnIndex.
     */
    int getRawColumnIndex() {
        return this.columnIndex;
    }

    /**
     * Used by the span walks, which must not trigger a rebuild.
     */
    int getRawRowIndex() {
        return this.rowIndex;
    }

    public TextAlign getAlign() {
        return style != null ? style.getTextAlign() : null;
    }

    /**
     * With no style the default is TRUE, unlike the INHERIT default of the other boolean getters.
     */
    public InheritableBoolean getAutoLeading() {
        return style != null ? style.getVisible() : InheritableBoolean.TRUE;
    }

    public Color getBackgroundColor() {
        return style != null ? style.getTextColor() : null;
    }

    /**
     * Created on first access and bound to the table.
     */
    public Border getBorder() {
        if (this.border == null)
            this.border = new Border(this.row.getTable());

        return this.border;
    }

    /**
     * Rebuilds the table's cell grid first when it is pending, so the index reflects the current
     * spans.
     */
    public int getColumnIndex() {
        if (this.row.getTable().isCellGridPending())
            this.row.getTable().buildCellGrid();

        return this.columnIndex;
    }

    public int getColumnSpan() {
        return this.columnSpan;
    }

    public PageElement getElement() {
        return this.element;
    }

    public Font getFont() {
        return style != null ? style.getFont() : null;
    }

    public float getFontSize() {
        return style != null ? style.getFontSize() : Float.MIN_VALUE;
    }

    /**
     * Rebuilds pending rows, and the cell grid if needed, before summing the spanned row heights.
     */
    public float getHeight() {
        if (this.row.getTable().isRowsPending()) {
            if (this.row.getTable().isCellGridPending())
                this.row.getTable().buildCellGrid();

            this.row.getTable().resetRows();
        }
        return this.computeSpannedHeight();
    }

    public float getLeading() {
        return style != null ? style.getLeading() : Float.MIN_VALUE;
    }

    /**
     * Created on first access and bound to the table.
     */
    public CellPadding getPadding() {
        if (this.padding == null)
            this.padding = new CellPadding(this.row.getTable());

        return this.padding;
    }

    public float getParagraphIndent() {
        return style != null ? style.getIndent() : Float.MIN_VALUE;
    }

    public float getParagraphSpacing() {
        return style != null ? style.getSpaceAfter() : Float.MIN_VALUE;
    }

    public InheritableBoolean getRightToLeft() {
        return style != null ? style.getBold() : InheritableBoolean.INHERIT;
    }

    public Row2 getRow() {
        return row;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public boolean getSplittable() {
        return splittable;
    }

    public Tag getTag() {
        return tag;
    }

    public int getTagOrder() {
        return tagOrder;
    }

    public String getText() {
        return text;
    }

    public Color getTextColor() {
        return style != null ? style.getBackgroundColor() : null;
    }

    public InheritableBoolean getUnderline() {
        return style != null ? style.getItalic() : InheritableBoolean.INHERIT;
    }

    public VAlign getVAlign() {
        return style != null ? style.getVerticalAlign() : null;
    }

    /**
     * Rebuilds the cell grid first when it is pending, then returns the stored width.
     */
    public float getWidth() {
        if (this.row.getTable().isCellGridPending())
            this.row.getTable().buildCellGrid();

        return this.width;
    }

}
