/*
 * Lays out and draws a chart page element inside a rotatable rectangle. The chart is made of
 * header and footer titles, a list of legends and a stack of plot areas. With auto layout on,
 * drawing runs layout(): it first sizes and places the legends and records the width they leave
 * and the height they take, then splits the remaining height among the plot areas and shrinks
 * their width until every axis fits. The fields plotAreaWidth and legendExtent carry the legend
 * results into the plot-area pass, so legends are laid out first. Drawing then fills and strokes
 * the frame, draws titles, legends and plot areas, and wraps them in a structure element when the
 * document carries tag options.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

public class Chart extends RotatingPageElement
{
  /**
   * Inserted between consecutive header or footer titles when they are joined into the structure
   * element's title in drawRotated; built once at class load by the two helpers at the bottom of
   * the class.
   */
  private static String titleSeparator = decodeChars(toCharArray(""));

  /**
   * Defaults for the four-argument constructor; the seven-argument constructor stores whatever
   * font, size and color it is given instead.
   */
  private static Font defaultFont = Font.getHelvetica();
  private static float defaultFontSize = 12f;
  private static Color defaultTextColor = Grayscale.getBlack();

  /**
   * Frame colors start null; drawRotated skips the background fill while backgroundColor is null
   * and skips the border while borderColor is null, so a new chart has neither until a color is
   * set.
   */
  private Color borderColor;
  private Color backgroundColor;
  private float borderWidth;
  private LineStyle borderStyle = LineStyle.getSolid();
  /**
   * When true, drawRotated recomputes every legend and plot-area position before drawing,
   * overwriting any placement made by hand; when false only the series are prepared.
   */
  private boolean autoLayout = true;
  private float offset = 0f;

  /**
   * Insets from the chart edges; layout subtracts them from the width and height before sharing
   * out space, and chartLegendSpacing is the gap kept between the legends and the plot areas.
   */
  private float leftPadding = 5f;
  private float rightPadding = 5f;
  private float topPadding = 5f;
  private float bottomPadding = 5f;
  private float chartLegendSpacing = 5f;
  /**
   * Height taken out of the chart by the legends (for side columns, their stacked height); written
   * by layoutLegends and read by layoutPlotAreas to push the plot areas clear of top and bottom
   * legends.
   */
  private float legendExtent = 0f;
  /**
   * Chart width is kept here rather than in the base class, to which the constructor passes only
   * x, y and height.
   */
  private float width;

  private Font font;
  private float fontSize;
  private Color textColor;

  private PlotAreaList plotAreas;
  private TitleList footerTitles;
  private TitleList headerTitles;
  private LegendList legends;

  /**
   * Horizontal room left for the plot areas once the legends are sized. It starts at the full
   * width and is changed only by layoutLegends, whose result layoutPlotAreas reads as the width
   * every axis must fit into.
   */
  private float plotAreaWidth;

  /**
   * Uses 12-point Helvetica in black for chart text.
   */
  public Chart(float x,float y,float width,float height)
  {
    this(x,y,width,height,defaultFont,defaultFontSize,defaultTextColor);
  }

  public Chart(float x,float y,float width,float height,Font font,float fontSize,Color textColor)
  {
    super(x,y,height);
    this.width = width;
    this.font = font;
    this.fontSize = fontSize;
    this.textColor = textColor;
    // The four lists are created here and no method shown replaces them, so later code uses
    // legends and plotAreas without null checks.
    this.plotAreas = new PlotAreaList(this);
    this.footerTitles = new TitleList(this);
    this.headerTitles = new TitleList(this);
    this.legends = new LegendList(this);
    // Until legends are laid out, the plot areas may use the whole chart width.
    plotAreaWidth = width;
    super.setRequiredLicenseLevel(3);
  }

  /**
   * Gives one width to each legend that is visible and has at least one visible label; hidden or
   * empty legends keep their width.
   */
  private void applyLegendWidth(float finalWidth) {
    int i = 0;
    // With forceLoop false, this guard plus do-while acts as an ordinary while loop that never
    // runs on an empty list; the same shape recurs throughout the class.
    if (PlotAreaElement.forceLoop || i < legends.size()) {
      do {
        final Legend legend = legends.getLegend(i);
        if (legend.getVisible() && legend.getVisibleLabelCount() > 0) {
          legend.setWidth(finalWidth);
        }
        i++;
      } while (i < legends.size());
    }
  }

  /**
   * Reserves vertical space per plot area for titles, legends and axes, then finds a plot width at
   * which the widest axes fit. topOffsets and bottomOffsets collect, for each plot area, the space
   * taken above and below it, while availableHeight shrinks with every reservation and is finally
   * shared equally. topOffsets[0] is indexed unconditionally, so at least one plot area is needed,
   * which layout() checks before calling.
   */
  private void layoutPlotAreas() {
    int i = 0;
    boolean forceLoop = PlotAreaElement.forceLoop;
    // One slot per plot area, in list order.
    float[] topOffsets = new float[plotAreas.size()];
    float[] bottomOffsets = new float[plotAreas.size()];
    float height = getHeight();
    // The first plot area's top offset starts as an absolute y, the chart's top plus its top
    // padding; every other entry starts at zero and holds only that area's own reservations.
    topOffsets[0] += getY() + topPadding;
    float availableHeight = height - topPadding - bottomPadding;
    // Header titles move the first plot area down; footer titles below only reduce the shared
    // height.
    if (headerTitles != null) {
      float headerSize = headerTitles.getTotalSize();
      availableHeight -= headerSize;
      topOffsets[0] = headerSize + topOffsets[0];
    }
    if (footerTitles != null)
      availableHeight -= footerTitles.getTotalSize();
    // Takes legendExtent plus the chart-legend spacing off the height for legends above or below
    // the plots; top placements also move the first plot area down by that amount. With forceLoop
    // false the first matching branch ends the block. Example: height 300, paddings 5, no titles,
    // a horizontal top-center legend with extent 40 and spacing 5 leave 245 and a first top offset
    // of y + 50.
    legendSpace: {
      if ((legends.getPlacement() == LegendPlacement.TOP_CENTER
          || legends.getPlacement() == LegendPlacement.TOP_LEFT
          || legends.getPlacement() == LegendPlacement.TOP_RIGHT)
          && legends.getLayout() == LayOut.HORIZONTAL) {
        topOffsets[0] += legendExtent;
        availableHeight = availableHeight - legendExtent - chartLegendSpacing;
        topOffsets[0] += chartLegendSpacing;
        if (!forceLoop)
          break legendSpace;
      }
      if ((legends.getPlacement() == LegendPlacement.BOTTOM_CENTER
          || legends.getPlacement() == LegendPlacement.BOTTOM_LEFT
          || legends.getPlacement() == LegendPlacement.BOTTOM_RIGHT)
          && legends.getLayout() == LayOut.HORIZONTAL) {
        availableHeight = availableHeight - legendExtent - chartLegendSpacing;
        if (!forceLoop)
          break legendSpace;
      }
      if (legends.getPlacement() == LegendPlacement.TOP_CENTER
          && legends.getLayout() == LayOut.VERTICAL) {
        topOffsets[0] += legendExtent;
        availableHeight = availableHeight - legendExtent - chartLegendSpacing;
        topOffsets[0] += chartLegendSpacing;
        if (!forceLoop)
          break legendSpace;
      }
      if (legends.getPlacement() == LegendPlacement.BOTTOM_CENTER
          && legends.getLayout() == LayOut.VERTICAL)
        availableHeight = availableHeight - legendExtent - chartLegendSpacing;
    }
    // Widest Y-axis space found on the left and on the right of any plot area; all plot areas
    // later share one left edge, so the largest value wins.
    float maxLeftSpace = 0.0F;
    float maxRightSpace = 0.0F;
    int index = 0;
    // first pass: measure axes and titles of every plot area at the full plot width
    if (forceLoop || index < plotAreas.size()) {
      // Each plot area is measured at the full plot width and at an equal share of the height left
      // at this point; the share is provisional, because the height keeps shrinking as later areas
      // reserve space. Axes are refreshed and default axes selected before the Y axes are
      // measured.
      do {
        PlotArea plotarea = plotAreas.getPlotArea(index);
        plotarea.setWidth(plotAreaWidth);
        plotarea.setHeight(availableHeight / plotAreas.size());
        plotarea.getSeries().refreshAxes();
        plotarea.selectDefaultYAxis();
        plotarea.selectDefaultXAxis();
        plotarea.getYAxes().measureAxes();
        plotarea.measureYAxisSpaces();
        float leftSpace = 0.0F + plotarea.getYAxisLeftSpace();
        float rightSpace = plotarea.getYAxisRightSpace() + 0.0F;
        if (maxLeftSpace < leftSpace)
          maxLeftSpace = leftSpace;
        if (maxRightSpace < rightSpace)
          maxRightSpace = rightSpace;
        float topTitlesHeight = 0.0F;
        // Top titles are summed by layout height; the sum comes off the shared height and is added
        // to this area's own top offset, and bottom titles do the same for its bottom offset.
        if (plotarea.getTopTitles() != null) {
          int titleIndex = 0;
          if (forceLoop || titleIndex < plotarea.getTopTitles().size()) {
            do {
              topTitlesHeight += plotarea.getTopTitles().getTitle(titleIndex).getLayoutHeight();
              titleIndex++;
            } while (titleIndex < plotarea.getTopTitles().size());
          }
          availableHeight -= topTitlesHeight;
          topOffsets[index] += topTitlesHeight;
        }
        float bottomTitlesHeight = 0.0F;
        if (plotarea.getBottomTitles() != null) {
          int titleIndex = 0;
          if (forceLoop || titleIndex < plotarea.getBottomTitles().size()) {
            do {
              bottomTitlesHeight += plotarea.getBottomTitles().getTitle(titleIndex).getLayoutHeight();
              titleIndex++;
            } while (titleIndex < plotarea.getBottomTitles().size());
          }
          availableHeight -= bottomTitlesHeight;
          bottomOffsets[index] += bottomTitlesHeight;
        }
        plotarea.measureXAxisLeftRight();
        // Only the first plot area, and only when it has no top titles and no horizontal X-axis
        // space, reserves the top extent measured by its Y axes; the last area does the mirror
        // with the bottom extent.
        if (index == 0 && topTitlesHeight == 0.0F && plotarea.getXAxesSpaceH() == 0.0F) {
          float topExtent = plotarea.getYAxes().getTopExtent();
          availableHeight -= topExtent;
          topOffsets[index] = topExtent + topOffsets[index];
        }
        if (index == plotAreas.size() - 1 && bottomTitlesHeight == 0.0F && plotarea.getXAxesSpaceV() == 0.0F) {
          float bottomExtent = plotarea.getYAxes().getBottomExtent();
          availableHeight -= bottomExtent;
          bottomOffsets[index] = bottomExtent + bottomOffsets[index];
        }
        // The X-axis left and right spaces measured above are reserved vertically: left space
        // above this area, right space below it.
        float remainingHeight = availableHeight - plotarea.getXAxisLeftSpace();
        topOffsets[index] += plotarea.getXAxisLeftSpace();
        availableHeight = remainingHeight - plotarea.getXAxisRightSpace();
        bottomOffsets[index] += plotarea.getXAxisRightSpace();
        index++;
      } while (index < plotAreas.size());
    }
    // With no Y axis space on the left, the left margin falls back to the widest X-axis right
    // space across all plot areas.
    if (maxLeftSpace == 0.0F)
      maxLeftSpace = plotAreas.getMaxXAxisRightSpace();
    // plotWidth carries over between plot areas: each one starts from the width the previous one
    // shrank to.
    float plotWidth = plotAreaWidth;
    // second pass: shrink the plot width until the axes fit into the chart
    if (forceLoop || i < plotAreas.size()) {
      do {
        PlotArea plotarea1 = plotAreas.getPlotArea(i);
        float overflow;
        // Repeats until both margins plus plotWidth fit in plotAreaWidth; each margin is the
        // larger of the Y-axis and X-axis measure for that side. Every pass takes the overflow
        // plus one unit off, the fitting pass included. Example: plotAreaWidth 400 with margins 30
        // and 10 gives 440, overflow 40, plotWidth 359; if the margins stay, 399 fits and
        // plotWidth ends at 358.
        do {
          plotarea1.setWidth(plotWidth);
          plotarea1.getXAxes().prepareAxes();
          plotarea1.measureXAxisTopBottom();
          float totalWidth = (maxLeftSpace < plotAreas.getMaxXAxisRightSpace() ? plotAreas.getMaxXAxisRightSpace() : maxLeftSpace)
              + plotWidth
              + (maxRightSpace < plotAreas.getMaxXAxisLeftSpace() ? plotAreas.getMaxXAxisLeftSpace() : maxRightSpace);
          if (totalWidth > plotAreaWidth)
            overflow = totalWidth - plotAreaWidth;
          else
            overflow = 0.0F;
          plotWidth = plotWidth - overflow - 1.0F;
        } while (overflow > 0.0F);
        // With the width settled, the X-axis top and bottom spaces measured at that width are
        // reserved above and below this area.
        float remainingHeight = availableHeight - plotarea1.getXAxisTopSpace();
        topOffsets[i] += plotarea1.getXAxisTopSpace();
        availableHeight = remainingHeight - plotarea1.getXAxisBottomSpace();
        bottomOffsets[i] += plotarea1.getXAxisBottomSpace();
        i++;
      } while (i < plotAreas.size());
    }
    // Left edge of the plot areas: chart x plus left padding plus the wider of maxLeftSpace and
    // the widest X-axis right space; the forceLoop branch uses maxLeftSpace.
    float plotLeft;
    if (plotAreas.getMaxXAxisRightSpace() > maxLeftSpace) {
      plotLeft = plotAreas.getMaxXAxisRightSpace() + leftPadding + getX();
      if (forceLoop)
        plotLeft = leftPadding + maxLeftSpace + getX();
    }
    else
      plotLeft = leftPadding + maxLeftSpace + getX();
    // Legends on the left (left center in any layout, or top left or bottom left when vertical)
    // push the plots right. The shift, width minus plotAreaWidth minus both paddings, equals
    // legend width plus spacing. Example: width 500, paddings and spacing 5 and a 100-wide legend
    // give plotAreaWidth 385 and a shift of 105.
    float plotX = legends.getPlacement() != LegendPlacement.LEFT_CENTER
        && (legends.getPlacement() != LegendPlacement.TOP_LEFT || legends.getLayout() != LayOut.VERTICAL)
        && (legends.getPlacement() != LegendPlacement.BOTTOM_LEFT || legends.getLayout() != LayOut.VERTICAL)
        ? plotLeft
        : plotLeft + (width - plotAreaWidth - leftPadding - chartLegendSpacing - rightPadding) + chartLegendSpacing;
    // Every plot area gets the same x and width and an equal share of the height left after all
    // reservations, together with the per-area offset arrays.
    plotAreas.layoutPlotAreas(plotX, topOffsets, bottomOffsets, plotWidth, availableHeight / plotAreas.size());
  }

  /**
   * Sizes the visible legends, sets plotAreaWidth to what they leave and legendExtent to what they
   * take, then gives each visible legend its x and y. Both stages branch on layout (0 horizontal,
   * 1 vertical), then on placement; per the labelled branches, placement 0 is top center, 1 top
   * right, 2 top left, 3 left center, 4 right center, 5 bottom center, 6 bottom left, 7 bottom
   * right. With no visible legend nothing changes, plotAreaWidth and legendExtent included.
   */
  private void layoutLegends()
  {
    boolean forceLoop = PlotAreaElement.forceLoop;
    if (legends.countVisible() > 0) {
      legendExtent = 0.0F;
      // Width and height minus both paddings and the legend spacing; side legends and the plot
      // areas split this width.
      float availableWidth = getWidth() - leftPadding - rightPadding - getChartLegendSpacing();
      float availableHeight = getHeight() - topPadding - bottomPadding - getChartLegendSpacing();
      float legendsWidth = 0.0F;
      int visibleCount = legends.countVisible();
      sizing: {
        switch (legends.getLayout().getValue()) {
        case 0: // horizontal layout
          horizontalSizing: {
            cornerSizing: {
              switch (legends.getPlacement().getValue()) {
              case 0:
              case 5:
                break;
              case 1:
              case 2:
              case 6:
              case 7:
                break cornerSizing;
              case 3:
              case 4: {
                // Horizontal side placements need the summed required widths plus 10 units between
                // neighbours, capped at a share of availableWidth that grows with the count: 35%
                // for one legend, 40% for two, 45% for three or more.
                float neededWidth = (visibleCount - 1) * 10 + totalLegendWidth();
                float maxWidth;
                sideShare: {
                  largeSideShare: {
                    switch (visibleCount) {
                    case 1:
                      maxWidth = availableWidth / 10.0F * 3.5F;
                      if (forceLoop)
                        break;
                      break sideShare;
                    case 2:
                      break;
                    default:
                      break largeSideShare;
                    }
                    maxWidth = availableWidth / 10.0F * 4.0F;
                    if (!forceLoop)
                      break sideShare;
                  }
                  maxWidth = availableWidth / 10.0F * 4.5F;
                }
                // If the legends fit, each visible one is given the total needed width and the
                // plots get the rest; otherwise the cap minus the gaps is split equally. Example:
                // availableWidth 485 and two legends needing 80 and 90 give 180, under the cap of
                // 194, so plotAreaWidth becomes 305.
                if (neededWidth < maxWidth) {
                  applyLegendWidth(neededWidth);
                  plotAreaWidth = availableWidth - neededWidth;
                  if (!forceLoop)
                    break horizontalSizing;
                }
                applyLegendWidth((maxWidth - (visibleCount - 1) * 10) / visibleCount);
                plotAreaWidth = availableWidth - maxWidth;
                if (forceLoop)
                  break;
                break horizontalSizing;
              }
              default:
                break horizontalSizing;
              }
              // top and bottom center
              float neededWidth = totalLegendWidth() + (visibleCount - 1) * 10;
              // Top and bottom center rows span the full inner width, so the plots keep that full
              // width. If the row fits, each legend takes its required width and legendsWidth sums
              // them for spacing the row later; otherwise each gets an equal share after the
              // 10-unit gaps.
              float fullWidth = getWidth() - leftPadding - rightPadding;
              if (neededWidth < fullWidth) {
                int i = 0;
                if (forceLoop || i < legends.size()) {
                  do {
                    Legend legend = legends.getLegend(i);
                    if (legend.getVisible() && legend.getVisibleLabelCount() > 0) {
                      legend.applyWidth(legend.getRequiredWidth());
                      legendsWidth += legend.getWidth();
                    }
                    i++;
                  } while (i < legends.size());
                }
              } else {
                float legendWidth = (fullWidth - (visibleCount - 1) * 10) / visibleCount;
                int i = 0;
                if (forceLoop || i < legends.size()) {
                  do {
                    Legend legend = legends.getLegend(i);
                    if (legend.getVisible() && legend.getVisibleLabelCount() > 0) {
                      legend.setWidth(legendWidth);
                      legendsWidth += legend.getWidth();
                    }
                    i++;
                  } while (i < legends.size());
                }
              }
              plotAreaWidth = getWidth() - leftPadding - rightPadding;
              // The row's height is the tallest legend, capped at 35% of availableHeight, and
              // becomes legendExtent.
              float maxHeight = maxLegendHeight();
              float maxExtent = availableHeight / 10.0F * 3.5F;
              if (maxHeight < maxExtent) {
                legendExtent = maxHeight;
                if (!forceLoop)
                  break horizontalSizing;
              }
              legendExtent = maxExtent;
              if (!forceLoop)
                break horizontalSizing;
            }
            // corners
            if (totalLegendWidth() + (visibleCount - 1) * 10 < chartLegendSpacing + availableWidth) {
              // Horizontal corner rows use the same fit test against the full inner width (spacing
              // plus availableWidth); legendsWidth is not summed, as corner rows are packed from
              // the edge with fixed 10-unit gaps.
              int i = 0;
              if (forceLoop || i < legends.size()) {
                do {
                  Legend legend = legends.getLegend(i);
                  if (legend.getVisible() && legend.getVisibleLabelCount() > 0) {
                    legend.applyWidth(legend.getRequiredWidth());
                  }
                  i++;
                } while (i < legends.size());
              }
            } else {
              applyLegendWidth((chartLegendSpacing + availableWidth - (visibleCount - 1) * 10) / visibleCount);
            }
            plotAreaWidth = chartLegendSpacing + availableWidth;
            // As for center rows, legendExtent is the tallest legend capped at 35% of
            // availableHeight.
            float maxHeight = maxLegendHeight();
            float maxExtent = availableHeight / 10.0F * 3.5F;
            if (maxHeight < maxExtent) {
              legendExtent = maxHeight;
              if (forceLoop)
                legendExtent = maxExtent;
            } else {
              legendExtent = maxExtent;
            }
          }
          if (forceLoop)
            break;
          break sizing;
        case 1: // vertical layout
          break;
        default:
          break sizing;
        }
        switch (legends.getPlacement().getValue()) {
        case 0:
        case 5: {
          // Vertical top and bottom center columns: each legend takes its required width, clamped
          // to the full inner width when it reaches it; the plots keep the full width.
          float fullWidth = getWidth() - leftPadding - getRightPadding();
          int i = 0;
          if (forceLoop || i < legends.size()) {
            do {
              Legend legend = legends.getLegend(i);
              if (legend.getVisible() && legend.getVisibleLabelCount() > 0) {
                float requiredWidth = legend.getRequiredWidth();
                if (requiredWidth < fullWidth) {
                  legend.applyWidth(requiredWidth);
                  if (forceLoop)
                    legend.setWidth(fullWidth);
                } else {
                  legend.setWidth(fullWidth);
                }
              }
              i++;
            } while (i < legends.size());
          }
          plotAreaWidth = fullWidth;
          // Each visible legend is set to its required height, and the column total counts it plus
          // 10 units; it is capped at 35%, 40% or 45% of availableHeight for one, two or more
          // legends. Example: heights 60 and 70 give 150, under 40% of 385 (154), so legendExtent
          // is 150.
          float totalHeight = 0.0F;
          int j = 0;
          if (forceLoop || j < legends.size()) {
            do {
              Legend legend = legends.getLegend(j);
              if (legend.getVisible() && legend.getVisibleLabelCount() > 0) {
                float requiredHeight = legend.getRequiredHeight();
                totalHeight += 10.0F + requiredHeight;
                legend.setHeight(requiredHeight);
              }
              j++;
            } while (j < legends.size());
          }
          float maxExtent;
          verticalShare: {
            largeVerticalShare: {
              switch (visibleCount) {
              case 1:
                maxExtent = availableHeight / 10.0F * 3.5F;
                if (forceLoop)
                  break;
                break verticalShare;
              case 2:
                break;
              default:
                break largeVerticalShare;
              }
              maxExtent = availableHeight / 10.0F * 4.0F;
              if (!forceLoop)
                break verticalShare;
            }
            maxExtent = availableHeight / 10.0F * 4.5F;
          }
          if (totalHeight < maxExtent) {
            legendExtent = totalHeight;
            if (!forceLoop)
              break sizing;
          }
          legendExtent = maxExtent;
          break sizing;
        }
        case 1:
        case 2:
        case 6:
        case 7:
          break;
        case 3:
        case 4: {
          // Vertical left and right center columns are as wide as the widest legend, capped at 35%
          // of availableWidth; legendExtent sums the required heights without gaps, and the plots
          // get availableWidth minus the column width.
          float maxExtent = 3.5F * (availableWidth / 10.0F);
          float maxWidth = maxLegendWidth();
          if (maxWidth < maxExtent) {
            int i = 0;
            if (forceLoop || i < legends.size()) {
              do {
                Legend legend = legends.getLegend(i);
                if (legend.getVisible() && legend.getVisibleLabelCount() > 0) {
                  legend.setWidth(maxWidth);
                  float extent = legendExtent;
                  legendExtent = legend.getRequiredHeight() + extent;
                }
                i++;
              } while (i < legends.size());
            }
            plotAreaWidth = availableWidth - maxWidth;
            if (!forceLoop)
              break sizing;
          }
          int i = 0;
          if (forceLoop || i < legends.size()) {
            do {
              Legend legend = legends.getLegend(i);
              if (legend.getVisible() && legend.getVisibleLabelCount() > 0) {
                legend.setWidth(maxExtent);
                float extent = legendExtent;
                legendExtent = legend.getRequiredHeight() + extent;
              }
              i++;
            } while (i < legends.size());
          }
          plotAreaWidth = availableWidth - maxExtent;
          if (forceLoop)
            break;
          break sizing;
        }
        default:
          break sizing;
        }
        // vertical corners
        float maxWidth = maxLegendWidth();
        // Vertical corner columns: the width is the widest legend capped at 35% of availableWidth,
        // and legendExtent sums each required height plus 10 units.
        float maxExtent = availableWidth / 10.0F * 3.5F;
        if (maxWidth < maxExtent) {
          applyLegendWidth(maxWidth);
          plotAreaWidth = availableWidth - maxWidth;
          if (forceLoop) {
            applyLegendWidth(maxWidth);
            plotAreaWidth = availableWidth - maxWidth;
          }
        } else {
          maxWidth = maxExtent;
          applyLegendWidth(maxWidth);
          plotAreaWidth = availableWidth - maxWidth;
        }
        int i = 0;
        if (forceLoop || i < legends.size()) {
          do {
            Legend legend = legends.getLegend(i);
            if (legend.getVisible() && legend.getVisibleLabelCount() > 0) {
              legendExtent += legend.getRequiredHeight() + 10.0F;
              legend.setHeightRaw(legend.getRequiredHeight());
            }
            i++;
          } while (i < legends.size());
        }
      }
      // xOffset advances along a horizontal row; startY, bottomCenterY and bottomCornerY advance
      // down a column.
      float xOffset = 0.0F;
      float startY;
      // Bottom placements start at the bottom edge, above the footer titles and padding; all
      // others start just below the header titles and top padding.
      if ((legends.getPlacement() == LegendPlacement.BOTTOM_CENTER
          || legends.getPlacement() == LegendPlacement.BOTTOM_LEFT
          || legends.getPlacement() == LegendPlacement.BOTTOM_RIGHT)
          && (legends.getLayout() == LayOut.HORIZONTAL || legends.getLayout() == LayOut.VERTICAL)
          || legends.getPlacement() == LegendPlacement.BOTTOM_CENTER && legends.getLayout() == LayOut.VERTICAL) {
        startY = getY() + getHeight() - footerTitles.getTotalSize() - bottomPadding;
        if (forceLoop)
          startY = getY() + headerTitles.getTotalSize() + topPadding;
      } else {
        startY = getY() + headerTitles.getTotalSize() + topPadding;
      }
      // Reduces to chart y plus height minus legendExtent, bottom padding and footer titles,
      // because the spacing, top padding and header terms cancel; bottom-center columns stack down
      // from there.
      float bottomCenterY = getY() + chartLegendSpacing + topPadding + headerTitles.getTotalSize() + (getHeight() - legendExtent - topPadding - bottomPadding - headerTitles.getTotalSize() -
          footerTitles.getTotalSize() - chartLegendSpacing);
      // Bottom-corner columns start at the same point; if that lands above the chart's top because
      // the legends are taller than the chart, they start at y plus the top padding.
      float bottomCornerY = getY() + getHeight() - legendExtent - bottomPadding - footerTitles.getTotalSize();
      if (bottomCornerY < getY()) {
        float y = getY();
        bottomCornerY = topPadding + y;
      }

      int i;
      // With no legends the method returns before the loop; hidden legends and legends without
      // visible labels are skipped without moving any offset.
      if (forceLoop) {
        i = 0;
      } else {
        i = 0;
        if (i >= legends.size())
          return;
      }
      do {
        Legend legend6 = legends.getLegend(i);
        placed: {
          if (legend6.getVisible() && legend6.getVisibleLabelCount() > 0) {
            switch (legends.getLayout().getValue()) {
            case 0: // horizontal layout
              horizontalPlaced: {
                horizontalPlacedEnd: {
                  horizontalRightCenter: {
                    horizontalLeftCenter: {
                      horizontalBottomRight: {
                        horizontalBottomCenter: {
                          horizontalBottomLeft: {
                            horizontalTopRight: {
                              // Horizontal rows: dispatch jumps to the labelled block for the
                              // placement, and with forceLoop false each block leaves at its end.
                              // Top left starts at x plus rightPadding and steps right by each
                              // width plus 10.
                              switch (legends.getPlacement().getValue()) {
                              case 0:
                                break;
                              case 1:
                                break horizontalTopRight;
                              case 2:
                                legend6.setX(getX() + rightPadding + xOffset);
                                legend6.setY(getY() + headerTitles.getTotalSize() + topPadding);
                                xOffset += legend6.getWidth() + 10.0F;
                                if (forceLoop)
                                  break;
                                break horizontalPlaced;
                              case 3:
                                break horizontalLeftCenter;
                              case 4:
                                break horizontalRightCenter;
                              case 5:
                                break horizontalBottomCenter;
                              case 6:
                                break horizontalBottomLeft;
                              case 7:
                                break horizontalBottomRight;
                              default:
                                break horizontalPlaced;
                              }
                              // top center
                              legend6.setY(startY);
                              // Top-center rows spread the legends with equal gaps: the inner
                              // width minus legendsWidth, divided by count plus one, never below
                              // zero. Example: inner width 490, legendsWidth 290 and two legends
                              // give gaps of about 66.7, so the first legend sits at x + 71.7.
                              float gap = (getWidth() - leftPadding - rightPadding - legendsWidth) / (visibleCount + 1);
                              if (gap < 0.0F)
                                gap = 0.0F;
                              legend6.setX(getX() + leftPadding + gap + xOffset);
                              xOffset += gap + legend6.getWidth();
                              if (!forceLoop)
                                break horizontalPlaced;
                            }
                            // top right, placed from the right edge in reverse order
                            legend6 = reverseVisibleLegend(i);
                            // Top-right rows are built from the right edge leftward; taking the
                            // mirrored visible legend keeps the list order reading left to right.
                            legend6.setX(getX() + getWidth() - rightPadding - xOffset - legend6.getWidth());
                            legend6.setY(getY() + headerTitles.getTotalSize() + topPadding);
                            xOffset += legend6.getWidth() + 10.0F;
                            if (!forceLoop)
                              break horizontalPlaced;
                          }
                          // bottom left
                          legend6.setX(getX() + leftPadding + xOffset);
                          // Bottom-left rows sit legendExtent above the bottom padding and footer
                          // titles and step right.
                          legend6.setY(getY() + getHeight() - bottomPadding - footerTitles.getTotalSize() - legendExtent);
                          xOffset += legend6.getWidth() + 10.0F;
                          if (!forceLoop)
                            break horizontalPlacedEnd;
                        }
                        // bottom center
                        legend6.setY(startY - legendExtent);
                        // Bottom-center rows use the same gap formula as top center, starting
                        // legendExtent above startY.
                        float gap = (getWidth() - leftPadding - rightPadding - legendsWidth) / (visibleCount + 1);
                        legend6.setX(getX() + leftPadding + gap + xOffset);
                        xOffset += gap + legend6.getWidth();
                        if (!forceLoop)
                          break horizontalPlacedEnd;
                      }
                      // bottom right, placed from the right edge in reverse order
                      legend6 = reverseVisibleLegend(i);
                      // Bottom-right rows mirror top right along the bottom edge.
                      legend6.setX(getX() + getWidth() - rightPadding - xOffset - legend6.getWidth());
                      legend6.setY(getY() + getHeight() - footerTitles.getTotalSize() - bottomPadding - legendExtent);
                      xOffset += legend6.getWidth() + 10.0F;
                      if (!forceLoop)
                        break horizontalPlaced;
                    }
                    // left center
                    float gap = (getHeight() - (topPadding + bottomPadding + headerTitles.getTotalSize() + footerTitles.getTotalSize())) / 2.0F;
                    // Left-center rows start at the left padding; gap is half the height between
                    // the titles, so each legend is centred vertically on the inner middle by half
                    // its required height.
                    legend6.setX(getX() + leftPadding + xOffset);
                    legend6.setY(gap + (getY() + topPadding + headerTitles.getTotalSize()) - legend6.getRequiredHeight() / 2.0F);
                    xOffset = xOffset + legend6.getWidth() + 10.0F;
                    if (!forceLoop)
                      break horizontalPlaced;
                  }
                  // right center
                  float gap = (getHeight() - (topPadding + bottomPadding + headerTitles.getTotalSize() + footerTitles.getTotalSize())) / 2.0F;
                  // Right-center rows start right of the plot area: x plus left padding,
                  // plotAreaWidth and spacing.
                  legend6.setX(getX() + plotAreaWidth + leftPadding + xOffset + chartLegendSpacing);
                  legend6.setY(gap + (getY() + topPadding + headerTitles.getTotalSize()) - legend6.getRequiredHeight() / 2.0F);
                  xOffset = xOffset + legend6.getWidth() + 10.0F;
                }
              }
              if (forceLoop)
                break;
              break placed;
            case 1: // vertical layout
              break;
            default:
              break placed;
            }
            verticalRightCenter: {
              verticalLeftCenter: {
                verticalBottomRight: {
                  verticalBottomCenter: {
                    verticalBottomLeft: {
                      verticalTopRight: {
                        // Vertical columns: top left stacks down from startY at x plus
                        // rightPadding, 10 units apart.
                        switch (legends.getPlacement().getValue()) {
                        case 0:
                          break;
                        case 1:
                          break verticalTopRight;
                        case 2:
                          legend6.setX(getX() + rightPadding);
                          legend6.setY(startY);
                          startY += legend6.getHeight() + 10.0F;
                          if (forceLoop)
                            break;
                          break placed;
                        case 3:
                          break verticalLeftCenter;
                        case 4:
                          break verticalRightCenter;
                        case 5:
                          break verticalBottomCenter;
                        case 6:
                          break verticalBottomLeft;
                        case 7:
                          break verticalBottomRight;
                        default:
                          break placed;
                        }
                        // top center
                        legend6.setY(startY);
                        // Centred legends take half of the inner width left beside them; the
                        // column advances by each height plus 10.
                        legend6.setX((getWidth() - leftPadding - rightPadding - legend6.getWidth()) / 2.0F
                            + (getX() + leftPadding));
                        startY += legend6.getHeight() + 10.0F;
                        if (!forceLoop)
                          break placed;
                      }
                      // top right
                      legend6.setX(getX() + plotAreaWidth + chartLegendSpacing + leftPadding);
                      // Top-right columns sit right of the plot area, at the same x as right-side
                      // rows.
                      legend6.setY(startY);
                      startY += legend6.getHeight() + 10.0F;
                      if (!forceLoop)
                        break placed;
                    }
                    // bottom left
                    legend6.setX(getX() + rightPadding);
                    // Bottom-left columns stack down from bottomCornerY, which the legends' total
                    // extent already placed above the bottom edge.
                    legend6.setY(bottomCornerY);
                    bottomCornerY += legend6.getHeight() + 10.0F;
                    if (!forceLoop)
                      break placed;
                  }
                  // bottom center
                  legend6.setY(bottomCenterY);
                  // Bottom-center columns stack down from bottomCenterY, centred like top center.
                  legend6.setX((getWidth() - leftPadding - rightPadding - legend6.getWidth()) / 2.0F + (getX() + leftPadding));
                  bottomCenterY += legend6.getHeight() + 10.0F;
                  if (!forceLoop)
                    break placed;
                }
                // bottom right
                legend6.setX(getX() + plotAreaWidth + chartLegendSpacing + leftPadding);
                // Bottom-right columns share bottomCornerY with bottom left.
                legend6.setY(bottomCornerY);
                bottomCornerY += legend6.getHeight() + 10.0F;
                if (!forceLoop)
                  break placed;
              }
              // left center, legends spread evenly over the height
              float gap = (getHeight() - (topPadding + bottomPadding + headerTitles.getTotalSize() + footerTitles.getTotalSize() + legendExtent)) / (visibleCount + 1);
              // Left-center columns spread the legends evenly: the inner height minus legendExtent
              // is divided into count plus one gaps, never below zero, with one gap before the
              // legend at index 0 and one after each legend. Example: inner height 290, extent 200
              // and two legends give gaps of 30.
              if (gap < 0.0F)
                gap = 0.0F;
              if (i == 0)
                startY += gap;
              legend6.setX(getX() + leftPadding);
              legend6.setY(startY);
              startY = startY + legend6.getHeight() + gap;
              if (!forceLoop)
                break placed;
            }
            // right center, legends spread evenly over the height
            float gap = (getHeight() - (topPadding + bottomPadding + headerTitles.getTotalSize() + footerTitles.getTotalSize() + legendExtent)) / (visibleCount + 1);
            if (gap < 0.0F)
              gap = 0.0F;
            // Right-center columns use the same spread at the x right of the plot area.
            legend6.setX(getX() + plotAreaWidth + leftPadding + chartLegendSpacing);
            if (i == 0)
              startY += gap;
            legend6.setY(startY);
            startY = startY + legend6.getHeight() + gap;
          }
        }
        i++;
      } while (i < legends.size());
    }
  }

  /**
   * Sums the required widths of every visible legend for the horizontal fit tests.
   */
  private float totalLegendWidth() {
    float f = 0.0F;
    int i = 0;
    if (PlotAreaElement.forceLoop || i < legends.size()) {
      do {
        Legend legend = legends.getLegend(i);
        if (legend.getVisible())
          f += legend.getRequiredWidth();
        i++;
      } while (i < legends.size());
    }
    return f;
  }

  /**
   * Tallest required height among visible legends with visible labels; 0 when there are none.
   */
  private float maxLegendHeight() {
    float f = 0.0F;
    int i = 0;
    if (PlotAreaElement.forceLoop || i < legends.size()) {
      do {
        Legend legend = legends.getLegend(i);
        if (legend.getVisible() &&
            legend.getVisibleLabelCount() > 0) {
          float f1 = legend.getRequiredHeight();
          if (f < f1)
            f = f1;
        }
        i++;
      } while (i < legends.size());
    }
    return f;
  }

  /**
   * Widest required width among visible legends with visible labels; 0 when there are none.
   */
  private float maxLegendWidth() {
    float f = 0.0F;
    int i = 0;
    if (PlotAreaElement.forceLoop || i < legends.size()) {
      do {
        Legend legend = legends.getLegend(i);
        if (legend.getVisible() &&
            legend.getVisibleLabelCount() > 0) {
          float f1 = legend.getRequiredWidth();
          if (f < f1)
            f = f1;
        }
        i++;
      } while (i < legends.size());
    }
    return f;
  }

  // the visible legend as far from the end of the list as the visible legend at index is from its start
  private Legend reverseVisibleLegend(int index) {
    // Counts the visible legends after index, then walks from the start, counting down at each
    // visible legend until the count drops below zero. Example: visible legends at 0, 2 and 3 and
    // index 0 give two after; the walk passes 0, 2 and 3 and returns the legend at 3.
    int after = 0;
    for (int i = index + 1; i < legends.size(); i++)
      if (legends.getLegend(i).getVisible() && legends.getLegend(i).getVisibleLabelCount() > 0)
        after++;
    int i = -1;
    do {
      i++;
      if (legends.getLegend(i).getVisible() && legends.getLegend(i).getVisibleLabelCount() > 0)
        after--;
    } while (after >= 0);
    return legends.getLegend(i);
  }

  /**
   * Rewrites each character in place by XOR with a key chosen by its position modulo five, then
   * returns the interned string; the array passed in is overwritten.
   */
  private static String decodeChars(char[] aC)
  {
    int i = -1;
    for (int j = aC.length; ++i < j; )
    {
      char c = aC[i];int k = -1;
      switch (i % 5)
      {
      case 0:
        k = 127;
        break;
      case 1:
        k = 15;
        break;
      case 2:
        k = 85;
        break;
      case 3:
        k = 70;
        break;
      default:
        k = 52;
      }
      aC[i] = (char)(c ^ k);
    }
    return new String(aC).intern();
  }

  /**
   * Copies the string's characters; a one-character array is XORed with 0x34 first, and longer or
   * empty arrays are returned as copied.
   */
  private static char[] toCharArray(String s)
  {
    char[] c = s.toCharArray();
    if (c.length == 1)
    {
      c[0] ^= 0x34;
    }
    return c;
  }

  @Override
  public byte getKind() {
    return 68;
  }

  @Override
  protected void checkLicense(long l)
  {
  }

  /**
   * Lays out, or only prepares series when auto layout is off, then draws in a fixed order:
   * background fill, border, header and footer titles, legends, then plot areas, so later parts
   * paint over earlier ones where they overlap. When the document carries tag options, the chart
   * is wrapped in a structure element, and the document's tag options are cleared while the parts
   * draw and restored before the element is ended.
   */
  @Override
  protected void drawRotated(PageWriter pagewriter)
  {
    TagOptions tagoptions = null;
    int titleIndex = 1;
    boolean forceLoop = PlotAreaElement.forceLoop;
    // layout() prepares the series itself, so only the manual-layout branch calls prepareSeries
    // here.
    if (autoLayout) {
      layout();
      if (forceLoop)
        plotAreas.prepareSeries();
    }
    else {
      plotAreas.prepareSeries();
    }
    pagewriter.setGraphicsMode();
    if (pagewriter.getDocument().getTag() != null) {
      // Without a tag of its own, the chart gets a new Figure structure element. Its title joins
      // all header titles with titleSeparator, or the footer titles when there are no header
      // titles, or is null when there are neither.
      if (getTag() == null) {
        StructureElement structureelement = new StructureElement(TagType.getFigure(), true);
        structureelement.setOrder(getTagOrder());
        structureelement.applyToElement(pagewriter, this);
        String s;
        if (headerTitles != null && headerTitles.size() != 0) {
          if (headerTitles.size() == 1) {
            s = headerTitles.getTitle(0).getTitle();
          }
          else {
            s = headerTitles.getTitle(0).getTitle();
            if (forceLoop || titleIndex < headerTitles.size()) {
              do {
                // titleIndex starts at 1 because the first title is already in s.
                s = s +
                    titleSeparator +
                    headerTitles.getTitle(titleIndex).getTitle();
                titleIndex++;
              } while (titleIndex < headerTitles.size());
            }
          }
        }
        else if (footerTitles != null && footerTitles.size() != 0) {
          if (footerTitles.size() == 1) {
            s = footerTitles.getTitle(0).getTitle();
          }
          else {
            s = footerTitles.getTitle(0).getTitle();
            if (forceLoop || titleIndex < footerTitles.size()) {
              do {
                s = s +
                    titleSeparator +
                    footerTitles.getTitle(titleIndex).getTitle();
                titleIndex++;
              } while (titleIndex < footerTitles.size());
            }
          }
        }
        else {
          s = null;
        }
        structureelement.setTitle(s);
        if (forceLoop)
          getTag().applyToElement(pagewriter, this);
      }
      else {
        getTag().applyToElement(pagewriter, this);
      }

      // Saving and clearing the document's tag options means titles, legends and plot areas see
      // none while they draw; they are put back below before Tag.end closes the chart's element.
      tagoptions = pagewriter.getDocument().getTag();
      pagewriter.getDocument().setTag(null);
    }

    if (backgroundColor != null) {
      pagewriter.setFillColor(backgroundColor);
      pagewriter.write_re(getX(), getY(), width, getHeight());
      pagewriter.write_f();
    }
    // A border is stroked only with a color set and a line style other than none; it is drawn
    // after the fill, so the fill does not cover it.
    if (borderColor != null && 
        borderStyle != LineStyle.getNone()) {
      pagewriter.setLineStyle(borderStyle);  
      pagewriter.setStrokeColor(borderColor);
      pagewriter.setLineWidth(borderWidth);
      pagewriter.write_re(getX(), getY(), width, getHeight());
      pagewriter.write_S();
    }
    if (headerTitles != null)
      headerTitles.drawChartTitles(pagewriter, TitleLocation.FIFTH);
    if (footerTitles != null) {
      footerTitles.drawChartTitles(pagewriter, TitleLocation.SIXTH);
    }
    legends.draw(pagewriter);
    plotAreas.draw(pagewriter);
    
    if (tagoptions != null) {
      pagewriter.getDocument().setTag(tagoptions);
      getTag();
      Tag.end(pagewriter);
    }
  }

  /**
   * Returns the legend list's entry at index 0.
   */
  public Legend getFirstLegend()
  {
    if (legends != null) {
      return legends.getLegend(0);
    }
    return null;
  }

  public boolean getAutoLayout()
  {
    return autoLayout;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public Color getBorderColor() {
    return borderColor;
  }

  public LineStyle getBorderStyle() {
    return borderStyle;
  }

  public float getBorderWidth() {
    return borderWidth;
  }

  public float getBottomPadding() {
    return bottomPadding;
  }

  public float getChartLegendSpacing() {
    return chartLegendSpacing;
  }

  public Font getFont() {
    return font;
  }

  public float getFontSize() {
    return fontSize;
  }

  public TitleList getFooterTitles() {
    return footerTitles;
  }

  public TitleList getHeaderTitles() {
    return headerTitles;
  }

  @Override
  public float getHeight() {
    return super.getHeight();
  }

  public float getLeftPadding() {
    return leftPadding;
  }

  public LegendList getLegends() {
    return legends;
  }

  public PlotAreaList getPlotAreas() {
    return plotAreas;
  }

  public PlotArea getPrimaryPlotArea() {
    return plotAreas.getDefaultPlotArea();
  }

  public float getRightPadding() {
    return rightPadding;
  }

  public Color getTextColor() {
    return textColor;
  }

  public float getTopPadding() {
    return topPadding;
  }

  public float getWidth() {
    return width;
  }

  @Override
  public float getX() {
    return super.getX();
  }

  @Override
  public float getY() {
    return super.getY();
  }

  /**
   * Legends are laid out before plot areas because layoutPlotAreas reads the plotAreaWidth and
   * legendExtent they set; with no plot areas only the legends are placed.
   */
  public void layout() {
    plotAreas.prepareSeries();
    layoutLegends();
    if (plotAreas.size() > 0)
      layoutPlotAreas();
  }

  /**
   * With auto layout off, positions set by an earlier layout() call or by hand are kept, and
   * drawRotated only prepares series.
   */
  public void setAutoLayout(boolean autoLayout)
  {
    this.autoLayout = autoLayout;
  }

  public void setBackgroundColor(Color color) {
    backgroundColor = color;
  }

  public void setBorderColor(Color color) {
    borderColor = color;
  }

  public void setBorderStyle(LineStyle LineStyle1) {
    borderStyle = LineStyle1;
  }

  public void setBorderWidth(float f) {
    borderWidth = f;
  }

  public void setBottomPadding(float f) {
    bottomPadding = f;
  }

  public void setChartLegendSpacing(float f) {
    chartLegendSpacing = f;
  }

  public void setFont(Font font1) {
    font = font1;
  }

  public void setFontSize(float f) {
    fontSize = f;
  }

  @Override
  public void setHeight(float f) {
    super.setHeight(f);
  }

  public void setLeftPadding(float f) {
    leftPadding = f;
  }

  public void setRightPadding(float f) {
    rightPadding = f;
  }

  public void setTopPadding(float f) {
    topPadding = f;
  }

  /**
   * Changes the chart width only; plotAreaWidth keeps its value until layoutLegends runs with a
   * visible legend.
   */
  public void setWidth(float f) {
    width = f;
  }

  @Override
  public void setX(float f) {
    super.setX(f);
  }

  @Override
  public void setY(float f) {
    super.setY(f);
  }

}
