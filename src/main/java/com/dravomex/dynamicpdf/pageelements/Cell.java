/*
 * Models one table cell that holds either wrapped text lines or a page element, with font, size,
 * padding, colours and alignment that fall back from cell to row to table when unset. Layout goes
 * through setColumnIndex and setRowIndex, computeWidth and layoutHeight. Drawing goes through
 * drawFrame and then drawTagged or drawPlain, and drawFrame stores the row-spanned height that the
 * content pass reads. Setters that change size mark the table's layout, position and grid flags
 * stale, and the index, width and height getters rebuild from those flags. When the document
 * carries tag options, drawTagged also emits structure elements or artifacts for the cell and its
 * content.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

public class Cell
{
   /**
    * Null for cells built around a page element, so the text-only getters throw and the text-only
    * setters cannot be used on such cells.
    */
   private TextLineList textLines = null;
   private PageElement element = null;
   private Color backgroundColor = null;
   private Color textColor = null;
   private Font font = null;
   /**
    * NaN marks the size as unset, so resolveFontSize defers to the row and then the table; padding
    * below uses the same convention.
    */
   private float fontSize = Float.NaN;
   private float padding = Float.NaN;
   private boolean rightToLeft = false;
   private boolean underline = false;

   /**
    * Alignment values of 0 make resolveAlign and resolveVAlign defer to the row's setting.
    */
   private CellVAlign vAlign = CellVAlign.INHERIT;
   private CellAlign align = CellAlign.INHERIT;
   /**
    * Width is stored by computeWidth, and height by drawFrame from the spanned rows; contentHeight
    * caches the last measured content height.
    */
   private float width;
   private float height;
   private float contentHeight;
   private int columnIndex;
   private int rowIndex;
   private int columnSpan;
   private int rowSpan;
   private Row row;
   
   /**
    * tagOrder is copied onto the cell and paragraph structure elements, and elementTag caches the
    * inline element's own tag.
    */
   private int tagOrder = 0;
   private Tag tag;
   private Tag elementTag = null;
   /**
    * Set after the first draw; later draws pass it to attachStructure and use it to turn repeated
    * text in a tagged row into an artifact.
    */
   private boolean written = false;
   
   Cell(Row row, String txtLines, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan, int rowSpan)
   {
      this.row = row;
      this.columnSpan = columnSpan;
      this.rowSpan = rowSpan;
      this.font = font;
      this.fontSize = fontSize;
      this.textColor = textColor;
      this.backgroundColor = backgroundColor;
      String cellString = txtLines;
      // The lines are first built with Helvetica at width 100 and size 12; layoutHeight and the
      // draw methods reset font, size and width before measuring or drawing.
      textLines = Font.getHelvetica().getTextLines(cellString.toCharArray(), 100.0f, 12.0f);
   }
   
   Cell(Row row, PageElement element, int columnSpan, int rowSpan)
   {
      this.row = row;
      this.element = element;
      this.columnSpan = columnSpan;
      this.rowSpan = rowSpan;
   }

   /**
    * Returns the cell height over its spanned rows: the row's own height for a span of 1,
    * otherwise the sum from rowIndex for rowSpan rows, skipping indices past the table's row
    * count. Example: rowIndex 2, rowSpan 3 in a four-row table sums rows 2 and 3 only.
    */
   private float computeRowSpanHeight()
   {
      boolean oracleMode = TaggablePageElement.renderFlag == 0;
      float sum = 0.0F;
      if(rowSpan == 1)
      {
         sum = row.getRowHeight();
      }
      else
      {
         int startRow = rowIndex;
         // When renderFlag is 0 the loop only starts if there is at least one row to add;
         // otherwise the do-while body runs once before the test.
         if(!oracleMode || startRow < this.rowIndex + rowSpan)
            do
            {
               if(startRow < row.getTable().rows.size())
                  sum += row.getTable().rows.getRow(startRow).getRowHeight();
               startRow++;
            } while(startRow < this.rowIndex + rowSpan);
      }
      return sum;
   }

   /**
    * Each resolver returns the first set value in the chain cell, row, table; padding and font
    * size treat NaN as unset, font and colours treat null as unset.
    */
   private float resolvePadding()
   {
      if(!Float.isNaN(padding))
         return padding;
      if(!Float.isNaN(row.getPadding()))
         return row.getPadding();
      else
         return row.getTable().padding;
   }

   private float resolveFontSize()
   {
      if(!Float.isNaN(fontSize))
         return fontSize;
      if(!Float.isNaN(row.getFontSize()))
         return row.getFontSize();
      return row.getTable().fontSize;
   }

   private Font resolveFont()
   {
      if(font != null)
         return font;
      if(row.getFont() != null)
         return row.getFont();
      else
         return row.getTable().font;
   }

   private Color resolveBackgroundColor()
   {
      if(backgroundColor != null)
         return backgroundColor;
      if(row.getBackgroundColor() != null)
         return row.getBackgroundColor();
      // Background and text colour may resolve to null when no level sets them, and drawFrame then
      // skips the fill.
      if(row.getTable().backgroundColor != null)
         return row.getTable().backgroundColor;
      else
         return null;
   }

   private Color resolveTextColor()
   {
      if(textColor != null)
         return textColor;
      if(row.getTextColor() != null)
         return row.getTextColor();
      if(row.getTable().textColor != null)
         return row.getTable().textColor;
      else
         return null;
   }

   /**
    * A cell value 1 to 5 maps straight to a TextAlign; 0 defers to the row, whose value 1 to 5
    * maps the same way and otherwise falls back to the table's textAlign.
    */
   private TextAlign resolveAlign()
   {
      boolean oracleMode = TaggablePageElement.renderFlag == 0;
      if(align.getValue() != 0)
      {
         switch(align.getValue())
         {
            case 1: // '\001'
               return TextAlign.LEFT;

            case 2: // '\002'
               return TextAlign.CENTER;

            case 3: // '\003'
               return TextAlign.RIGHT;

            case 4: // '\004'
               return TextAlign.JUSTIFY;

            case 5: // '\005'
               return TextAlign.FULL_JUSTIFY;

            // An unknown non-zero cell value returns the table's alignment when renderFlag is 0;
            // otherwise control drops through to the row lookup.
            default:
               if(oracleMode)
                  return row.getTable().textAlign;
         }
      }
      switch(row.getAlign().getValue())
      {
         case 1: // '\001'
            return TextAlign.LEFT;

         case 2: // '\002'
            return TextAlign.CENTER;

         case 3: // '\003'
            return TextAlign.RIGHT;

         case 4: // '\004'
            return TextAlign.JUSTIFY;

         case 5: // '\005'
            return TextAlign.FULL_JUSTIFY;
      }
      return row.getTable().textAlign;
   }

   /**
    * Vertical counterpart of resolveAlign: 1 to 3 map to TOP, CENTER and BOTTOM at cell and then
    * row level, and anything else ends at the table's verticalAlign.
    */
   private VAlign resolveVAlign()
   {
      boolean oracleMode = TaggablePageElement.renderFlag == 0;
      if(vAlign.getValue() != 0)
      {
         switch(vAlign.getValue())
         {
            case 1: // '\001'
               return VAlign.TOP;

            case 2: // '\002'
               return VAlign.CENTER;

            case 3: // '\003'
               return VAlign.BOTTOM;

            default:
               if(oracleMode)
                  return row.getTable().verticalAlign;
         }
      }
      switch(row.getVAlign().getValue())
      {
         case 1: // '\001'
            return VAlign.TOP;

         case 2: // '\002'
            return VAlign.CENTER;

         case 3: // '\003'
            return VAlign.BOTTOM;
      }
      return row.getTable().verticalAlign;
   }

   /**
    * Changes the passed array in place, XOR-ing each char with one of five values picked by its
    * position modulo 5, and returns the interned result.
    */
   private static String decodeChars(char input[])
   {
      int len = input.length;
      for(int i = 0; len > i; i++)
      {
         int xor = 0;
         switch(i % 5)
         {
            case 0: // '\0'
               xor = 15;
               break;

            case 1: // '\001'
               xor = 123;
               break;

            case 2: // '\002'
               xor = 12;
               break;

            case 3: // '\003'
               xor = 10;
               break;

            default:
               xor = 41;
               break;
         }
         input[i] = (char)(input[i] ^ xor);
      }

      return (new String(input)).intern();
   }

   /**
    * A one-character input gets an extra XOR before decodeChars runs; longer input is returned
    * unchanged.
    */
   private static char[] stringToChars(String str)
   {
      char chars[] = str.toCharArray();
      if(chars.length == 1)
         chars[0] ^= 0x29;
      return chars;
   }

   /**
    * Only measures when fixedWidth is true; otherwise it returns the contentHeight cached by an
    * earlier call.
    */
   float layoutHeight(boolean fixedWidth)
   {
      float h = 0.0F;
      if(fixedWidth)
      {
         float pad = resolvePadding();
         float elementHeight = 0.0F;
         // Element cells count only IArea elements, adding padding on both sides; other elements
         // contribute zero height.
         if(element != null && (element instanceof IArea))
            elementHeight = ((IArea)element).getHeight() + pad * 2.0F;
         if(textLines != null)
         {
            textLines.setFont(resolveFont());
            textLines.setFontSize(resolveFontSize());
            // Text wraps inside the cell width minus padding on both sides. Example: width 100 and
            // pad 4 wrap at 92, and a required height of 20 gives h = 28.
            textLines.setWidth(width - pad * 2.0F);
            h = textLines.getRequiredHeight(0) + pad * 2.0F;
         }
         // The taller of text and element wins; a 28 text height against an 18 element height
         // stores 28.
         if(h < elementHeight)
         {
            contentHeight = elementHeight;
         } else
         {
            contentHeight = h;
         }
         if(TaggablePageElement.renderFlag != 0)
            contentHeight = elementHeight;
      }
      return contentHeight;
   }

   /**
    * Width of a single-column cell is its column's width; a spanned cell sums columnSpan columns
    * from columnIndex, stopping at the table's column count. Example: widths 50, 60, 70, index 1,
    * span 3 gives 60 + 70 = 130.
    */
   void computeWidth()
   {
      boolean tagMode = TaggablePageElement.renderFlag != 0;
      if(columnSpan == 1)
      {
         width = row.getTable().columns.getColumn(columnIndex).getWidth();
         // With renderFlag non-zero, a single-span cell also goes through the summing loop, which
         // gives the same width.
         if(!tagMode)
            return;
      }
      float sum = 0.0F;
      int startCol = columnIndex;
      if(tagMode || startCol < columnIndex + columnSpan)
         do
         {
            if(startCol >= row.getTable().columns.size())
               break;
            sum += row.getTable().columns.getColumn(startCol).getWidth();
            startCol++;
         } while(startCol < columnIndex + columnSpan);
      width = sum;
   }

   void setColumnIndex(int value)
   {
      columnIndex = value;
   }

   protected void onStateChange(long mask)
   {
   }

   /**
    * Draws the cell rectangle and advances placement X by the width; it also stores the spanned
    * height in the height field that drawTagged and drawPlain read, so it has to run first for
    * each cell.
    */
   void drawFrame(TablePlacement placement, int tableOriginY)
   {
      boolean errorMode = TaggablePageElement.renderFlag != 0;
      Color bgColor = resolveBackgroundColor();
      height = computeRowSpanHeight();
      // The frame line width comes from the table layout's scale; nothing is drawn when it is 0
      // and there is no background colour.
      float frameWidth = placement.getSource().getLayout().scale;
      if(frameWidth > 0.0F || bgColor != null)
      {
         boolean useStroke = false;
         boolean useFill = true;
         placement.getWriter().setGraphicsMode();

         // Line width and solid style are set only when a frame is drawn; a fill-only background
         // keeps the writer's current line settings.
         if(frameWidth > 0.0F && bgColor != null)
         {
            placement.getWriter().setLineWidth(frameWidth);
            placement.getWriter().setLineStyle(LineStyle.getSolid());
            if(!errorMode)
               useStroke = true;
         }
         else if(frameWidth > 0.0F && bgColor == null)
         {
            placement.getWriter().setLineWidth(frameWidth);
            placement.getWriter().setLineStyle(LineStyle.getSolid());
            if(!errorMode)
            {
               useStroke = true;
               useFill = false;
            }
         }

         if(useFill && useStroke || useFill)
            placement.getWriter().setFillColor(bgColor);
         placement.getWriter().setStrokeColor(placement.getSource().getLayout().lineColor);
         // One rectangle path serves every case: write_b_ fills and strokes it, write_f only fills
         // and write_s_ only strokes.
         placement.getWriter().write_re(placement.getX(), placement.getY(), width, height);
         if(useFill)
         {
            if(useStroke)
            {
               placement.getWriter().write_b_();
               if(!errorMode)
               {
                  // The fill-and-stroke case advances X and returns early, so X is still moved
                  // exactly once per cell.
                  placement.setX(placement.getX() + width);
                  return;
               }
            }
            placement.getWriter().write_f();
            if(errorMode)
               placement.getWriter().write_s_();
         } else
         {
            placement.getWriter().write_s_();
         }
      }
      placement.setX(placement.getX() + width);
   }

   /**
    * Draws the cell's element and text like drawPlain, and when the document has tag options it
    * also creates or reuses the cell's structure element, attaches inline content to it, and marks
    * artifact content.
    */
   void drawTagged(TablePlacement placement, int tableOriginY, StructureElement structure)
   {
      boolean errorMode = TaggablePageElement.renderFlag != 0;
      // The inline element's own tag is read once and kept, so later draws see the tag the element
      // had before this method cleared it.
      if(elementTag == null && element != null && element.isInline())
         elementTag = ((TaggablePageElement)element).getTag();
      PageWriter writer = placement.getWriter();
      StructureElement cellStructure = null;
      if(writer.getDocument().getTag() != null)
      {
         if(tag == null)
         {
            // TableDataCell is used only when the table is both visible and showing borders; every
            // other table gets TableHeader cells.
            TagType tagType = row.getTable().visible && row.getTable().showBorders ? TagType.getTableDataCell() : TagType.getTableHeader();
            cellStructure = new StructureElement(tagType, true);
            cellStructure.setParent(structure);
            cellStructure.setOrder(tagOrder);
            writer.getDocument().getStructureTree().addElement(cellStructure);
            cellStructure.writeCellWith(placement, this, false);
            // The new structure element is kept as the cell's tag only when the row is tagged;
            // otherwise a fresh one is built on each draw.
            if(row.getTag() != null)
               tag = cellStructure;
         } 
         else if(tag.isStructureElement())
         {
            cellStructure = (StructureElement)tag;
            // A structure element supplied through setTag is registered and written only once,
            // checked through isApplied, and adopts the table's structure as parent if it has
            // none.
            if(!cellStructure.isApplied())
            {
               if(cellStructure.getParent() == null)
                  cellStructure.setParent(structure);
               writer.getDocument().getStructureTree().addElement(cellStructure);
               cellStructure.writeCellWith(placement, this, false);
            }
         }
         elementTags:
         {
            // An inline element without its own tag is attached directly under the cell; one whose
            // tag is a structure element not yet in the tree's index is attached with that tag.
            if(element != null && element.isInline() && (tag == null || tag.isStructureElement()))
            {
               if(elementTag == null)
               {
                  ((TaggablePageElement)element).attachStructure(cellStructure, !row.getTable().visible || !row.getTable().showBorders, null, written);
                  if(!errorMode)
                     break elementTags;
               }
               // an element tag that is no structure element or is already registered is left alone
               if(!elementTag.isStructureElement() || writer.getDocument().getStructureTree().getElementIndex().containsKey(elementTag))
                  break elementTags;
               ((TaggablePageElement)element).attachStructure(cellStructure, !row.getTable().visible || !row.getTable().showBorders, (StructureElement)elementTag, written);
               if(!errorMode)
                  break elementTags;
            }
            // Group children that are inline are attached one by one to the cell structure; with
            // renderFlag 0 this runs only when the element is a Group and was not handled above.
            if(element instanceof Group)
            {
               int index = 0;
               if(errorMode || index < ((Group)element).getElements().size())
                  do
                  {
                     PageElement pageElement = ((Group)element).getPageElement(index);
                     if(pageElement.isInline() && (tag == null || tag.isStructureElement()))
                        ((TaggablePageElement)pageElement).attachStructure(cellStructure, !row.getTable().visible || !row.getTable().showBorders, null, written);
                     index++;
                  } while(index < ((Group)element).getElements().size());
            }
         }
      }
   
      float pad = resolvePadding();
      TagOptions options = null;
      if(element != null)
      {
         float elementX,elementY,areaHeight,areaWidth;
         // Elements without an area fill the padded cell box; IArea elements keep their own size
         // and are placed by the resolved alignment.
         if(!(element instanceof IArea) && !errorMode)
         {
            elementX = placement.getX() + pad;
            elementY = placement.getY() + pad;
            areaHeight = height - 2.0F * pad;
            areaWidth = width - 2.0F * pad; 
         }
         else
         {
            IArea area = (IArea)element;
            areaHeight = area.getHeight();
            areaWidth = area.getWidth();
            // with the render flag set, each case falls through to the next one
            switch(resolveAlign().getValue())
            {
               // Example with width 100, pad 4 and area width 30: right gives X + 66, centre gives
               // X + 35 (padding is ignored when centring) and left gives X + 4.
               case 3: // '\003'
                  elementX = placement.getX() + (width - pad - areaWidth);
                  if(!errorMode)
                     break;

               case 2: // '\002'
                  elementX = placement.getX() + (width - areaWidth) / 2.0F;
                  if(!errorMode)
                     break;

               default:
                  elementX = placement.getX() + pad;
                  break;
            }
            switch(resolveVAlign().getValue())
            {
               case 3: // '\003'
                  elementY = placement.getY() + (height - pad - areaHeight);
                  if(!errorMode)
                     break;

               case 2: // '\002'
                  elementY = placement.getY() + (height - areaHeight) / 2.0F;
                  if(!errorMode)
                     break;

               default:
                  elementY = placement.getY() + pad;
                  break;
            }
         }
 
         placement.getWriter().setDimensionsShift(elementX, elementY, areaWidth, areaHeight);
         // Artifact cells write their artifact marker first and clear the document's tag options
         // while drawing, so the element emits no tags of its own; the options are saved and
         // restored at the end of the method.
         if(placement.getWriter().getDocument().getTag() != null && tag != null && !tag.isStructureElement())
         {
            placement.getWriter().setTextMode();
            Artifact art = (Artifact)getTag();
            art.writeInRow(writer, null, null, this, placement);
            options = writer.getDocument().getTag();
            writer.getDocument().setTag(null);
         }
         element.draw(placement.getWriter());
         clearTags:
         {
            // The tag set by attachStructure is cleared after drawing when the element had no tag
            // of its own, so the element's own tag state is as it was before this draw.
            if(elementTag == null && element.isInline())
            {
               ((TaggablePageElement)element).setTag(null);
               if(!errorMode)
                  break clearTags;
            }
            if(element instanceof Group)
            {
               int index = 0;
               if(errorMode || index < ((Group)element).getElements().size())
                  do
                  {
                     PageElement pageElement = ((Group)element).getPageElement(index);
                     if(pageElement.isInline())
                        ((TaggablePageElement)pageElement).setTag(null);
                     index++;
                  } while(index < ((Group)element).getElements().size());
            }
         }
        	 
         placement.getWriter().resetDimensions();
      }
      if(textLines != null)
      {
         placement.getWriter().setTextMode();
         if(placement.getWriter().getDocument().getTag() != null && tag != null && !tag.isStructureElement())
         {
            Artifact art = (Artifact)getTag();
            art.writeInRow(writer, null, null, this, placement);
            options = writer.getDocument().getTag();
            writer.getDocument().setTag(null);
         }
         StructureElement paragraph = null;
         AttributeTypeList attributeLists = null;         
         if(writer.getDocument().getTag() != null)
         {
            // text of a written cell in a tagged row is marked as an artifact
            if(written && row.getTag() != null)
               Artifact.writeBeginArtifact(writer);
            // A paragraph structure is built only for the first draw, or for an untagged row, and
            // is parented under this cell's structure.
            if(!written || row.getTag() == null || errorMode)
            {
               // Structured text passes the paragraph and its layout attributes to
               // drawTaggedAllLines; other text writes its paragraph element here and draws with a
               // null paragraph.
               if(textLines.isStructured())
               {
                  paragraph = new StructureElement(TagType.getParagraph(), true);
                  AttributeObject layoutAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                  attributeLists = new AttributeTypeList(1);
                  attributeLists.add(layoutAttribute);
                  AttributeObject layoutClone = new AttributeObject(layoutAttribute.getOwner());
                  layoutClone.applyCellLayout(placement, this, true);
                  paragraph.getAttributeLists().add(layoutClone);
                  paragraph.setOrder(tagOrder);
                  paragraph.setParent(cellStructure);
               }
               else
               {
                  StructureElement paragraphElement = new StructureElement(TagType.getParagraph(), true);
                  paragraphElement.setOrder(tagOrder);
                  paragraphElement.setParent(cellStructure);
                  paragraphElement.writeCell(placement, this); 
               }
            }
         }       
       
         textLines.setFont(resolveFont());
         textLines.setFontSize(resolveFontSize());
       
         float startY;
         // Text Y offsets for height 40, required height 20 and pad 2: bottom starts at 40 - 20 -
         // 2 = 18, centre at 10 (no padding), top at pad; offsets are added to placement Y.
         switch(resolveVAlign().getValue())
         {
            case 3: // '\003'
               startY = height - textLines.getRequiredHeight(0) - pad;
               textLines.drawTaggedAllLines(placement.getWriter(), placement.getX() + pad, startY + placement.getY(), resolveAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false, paragraph, attributeLists, null);
               if(!errorMode)
                  break;

            case 2: // '\002'
               startY = height / 2.0F - textLines.getRequiredHeight(0) / 2.0F;
               textLines.drawTaggedAllLines(placement.getWriter(), placement.getX() + pad, placement.getY() + startY, resolveAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false, paragraph, attributeLists, null);
               if(!errorMode)
                  break;

            default:
               startY = placement.getY() + pad;    	      
               textLines.drawTaggedAllLines(placement.getWriter(), placement.getX() + pad, startY, resolveAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false, paragraph, attributeLists, null);
               break;
         }
        
         // Closes the marked content opened for the cell's text whenever the document is tagged.
         if(writer.getDocument().getTag() != null)
            writer.endMarkedContent();
      }
      placement.setX(placement.getX() + width);
      written = true;
      // Ends the artifact and puts back the tag options that were removed before drawing.
      if(options != null && tag != null && !tag.isStructureElement())
      {
         Tag.end(placement.getWriter());
         placement.getWriter().getDocument().setTag(options);
      }
   }

   void setRowIndex(int value)
   {
      rowIndex = value;
   }

   /**
    * Same positioning as drawTagged without any structure or artifact output; it relies on the
    * height field stored by drawFrame and advances placement X by the cell width.
    */
   void drawPlain(TablePlacement placement, int tableOriginY)
   {
      boolean errorMode = TaggablePageElement.renderFlag != 0;
      float pad = resolvePadding();
      float elementX,elementY,areaHeight,areaWidth;
      if(element != null)
      {
         if(!(element instanceof IArea) && !errorMode)
         {
            elementX = placement.getX() + pad;
            elementY = placement.getY() + pad;
            areaHeight = height - 2.0F * pad;
            areaWidth = width - 2.0F * pad;
         }
         else
         {
            IArea area = (IArea)element;
            areaHeight = area.getHeight();
            areaWidth = area.getWidth();
            // with the render flag set, each case falls through to the next one
            switch(resolveAlign().getValue())
            {
               case 3: // '\003'
                  elementX = placement.getX() + (width - pad - areaWidth);
                  if(!errorMode)
                     break;

               case 2: // '\002'
                  elementX = placement.getX() + (width - areaWidth) / 2.0F;
                  if(!errorMode)
                     break;

               default:
                  elementX = placement.getX() + pad;
                  break;
            }
            switch(resolveVAlign().getValue())
            {
               case 3: // '\003'
                  elementY = placement.getY() + (height - pad - areaHeight);
                  if(!errorMode)
                     break;

               case 2: // '\002'
                  elementY = placement.getY() + (height - areaHeight) / 2.0F;
                  if(!errorMode)
                     break;

               default:
                  elementY = placement.getY() + pad;
                  break;
            }
         }

         placement.getWriter().setDimensionsShift(elementX, elementY, areaWidth, areaHeight);
         element.draw(placement.getWriter());
         placement.getWriter().resetDimensions();
      }
      if(textLines != null)
      {
         placement.getWriter().setTextMode();
         textLines.setFont(resolveFont());
         textLines.setFontSize(resolveFontSize());
         float startY;
         switch(resolveVAlign().getValue())
         {
            case 3: // '\003'
               startY = height - textLines.getRequiredHeight(0) - pad;
               textLines.draw(placement.getWriter(), placement.getX() + pad, placement.getY() + startY, resolveAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false);
               if(!errorMode)
                  break;

            case 2: // '\002'
               startY = height / 2.0F - textLines.getRequiredHeight(0) / 2.0F;
               textLines.draw(placement.getWriter(), placement.getX() + pad, placement.getY() + startY, resolveAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false);
               if(!errorMode)
                  break;

            default:
               textLines.draw(placement.getWriter(), placement.getX() + pad, placement.getY() + pad, resolveAlign(), resolveTextColor(), null, 0.0F, underline, rightToLeft, false);
               break;
         }
      }
      placement.setX(placement.getX() + width);
   }
   
   /**
    * Maps the resolved TextAlign back to a CellAlign; a value outside 1 to 5 returns null and
    * never INHERIT.
    */
   public CellAlign getAlign()
   {
	   CellAlign align = null;
       TextAlign local = this.resolveAlign();
       switch (local.getValue()) {
           case 1:
           {
               align = CellAlign.LEFT;
               break;
           }
           case 2:
           {
        	   align = CellAlign.CENTER;
               break;
           }
           case 3:
           {
        	   align = CellAlign.RIGHT;
               break;
           }
           case 4:
           {
        	   align = CellAlign.JUSTIFY;
               break;
           }
           case 5:
           {
        	   align = CellAlign.FULLJUSTIFY;
               break;
           }
       }
       return align;
    }

    /**
     * Text-only property: throws TableException for element cells, which have no text lines, as do
     * the other paragraph getters below.
     */
    public boolean getAutoLeading()
    {
      
      if(textLines == null) throw new TableException(encodedMessages[4]);
    
      	return textLines.getAutoLeading();
    
    }

    public Color getBackgroundColor()
    {
      
      return resolveBackgroundColor();
      
    }

    public int getColumnIndex()
    {
      
    	// The grid is rebuilt first when marked stale, before the stored index is returned.
    	if(row.getTable().gridStale) row.getTable().buildGrid();
    
      	return columnIndex;
    
    }

    public int getColumnSpan()
    {
      
      return columnSpan;
    
    }

    public PageElement getElement()
    {
      
      return element;
    
    }

    public Font getFont()
    {
      
      return resolveFont();
      
    }

    public float getFontSize()
    {
      
      return resolveFontSize();
      
    }

    public float getHeight()
    {
      
    // Cell positions and, if needed, the grid are refreshed first; the height is then recomputed
    // from the spanned rows and not read from the field set by drawFrame.
    if(row.getTable().cellPositionsStale){
         if(row.getTable().gridStale) row.getTable().buildGrid();
         row.getTable().assignCellPositions();
    }
	return computeRowSpanHeight();
      
    }

    public float getLeading()
    {
      
      if(textLines == null) throw new TableException(encodedMessages[2]);
      
      return textLines.getLeading();
      
    }

    public float getPadding()
    {
      
      return resolvePadding();
      
    }

    public float getParagraphIndent()
    {
      
      if(textLines == null) throw new TableException(encodedMessages[0]);
      
      return textLines.getParagraphIndent();
    
    }

    public float getParagraphSpacing()
    {
      
      if(textLines == null) throw new TableException(encodedMessages[1]);
    
      	return textLines.getParagraphSpacing();
    
    }

    public boolean getRightToLeft()
    {
      
      return rightToLeft;
      
    }

    public Row getRow()
    {
      
      return row;
      
    }

    public int getRowSpan()
    {
      
      return rowSpan;
      
    }

    public Tag getTag()
    {
      
      return tag;
      
    }

    public int getTagOrder()
    {
      
      return tagOrder;
      
    }

    public String getText()
    {
      
      if(textLines == null) throw new TableException(encodedMessages[3]);
    
      	return textLines.getText();
    
    }

    public Color getTextColor()
    {
      
      return resolveTextColor();
      
    }

    public boolean getUnderline()
    {
      
      return underline;
    
    }

    /**
     * Mirrors getAlign for vertical alignment; values outside 1 to 3 return null.
     */
    public CellVAlign getVAlign()
    {
      CellVAlign cellVAlign = null;
      VAlign vAlign = resolveVAlign();
      switch(vAlign.getValue()){
         case 1: // TOP
         {
        	 cellVAlign = CellVAlign.TOP;
            break;
         }
         case 2: // CENTER
         {
        	 cellVAlign = CellVAlign.CENTER;
            break;
         }
         case 3: // BOTTOM
         {
        	 cellVAlign = CellVAlign.BOTTOM;
            break;
         }
      }
      return cellVAlign;
     
    }

    public float getWidth()
    {
      
      // The grid is rebuilt first when marked stale, before the stored width is returned.
      if(row.getTable().gridStale) row.getTable().buildGrid();
      
      	return width;
     
    }
    /**
     * Package access to the stored indices without the grid rebuild that getColumnIndex does.
     */
    int rawColumnIndex()
    {
      return columnIndex;
    }

    int rawRowIndex()
    {
      return rowIndex;
    }
    /**
     * Exposes the text lines object itself, null for element cells, with no exception.
     */
    public TextLineList getTextLines2() {
    	return textLines;
    	
    }
   /**
    * Colour, alignment, direction, underline and tag setters mark nothing stale, because they do
    * not change any cell size.
    */
   public void setAlign(CellAlign value)
   {
      this.align = value;
   }

   /**
    * Requires a text cell; changes to text metrics mark row layout and cell positions stale so
    * heights are measured again.
    */
   public void setAutoLeading(boolean value)
   {
      textLines.setAutoLeading(value);
      row.getTable().rowLayoutStale = true;
      row.getTable().cellPositionsStale = true;
    
   }

   public void setBackgroundColor(Color value)
   {
      backgroundColor = value;
   }

   /**
    * Span changes also mark column layout and the grid stale, because they move which columns and
    * rows the cell covers.
    */
   public void setColumnSpan(int value)
   {
      columnSpan = value;
      row.getTable().rowLayoutStale = true;
      row.getTable().columnLayoutStale = true;
      row.getTable().cellPositionsStale = true;
      row.getTable().gridStale = true;
   }

   public void setElement(PageElement value)
   {
      element = value;
      row.getTable().rowLayoutStale = true;
      row.getTable().cellPositionsStale = true;
   }

   public void setFont(Font value)
   {
      font = value;
      row.getTable().rowLayoutStale = true;
      row.getTable().cellPositionsStale = true;
   }

   public void setFontSize(float value)
   {
      fontSize = value;
      row.getTable().rowLayoutStale = true;
      row.getTable().cellPositionsStale = true;
   }

   public void setLeading(float value)
   {
      textLines.setLeading(value);
      row.getTable().rowLayoutStale = true;
      row.getTable().cellPositionsStale = true;
   }

   /**
    * Values of 0 or less are stored as 0, for example -3 becomes 0, except with renderFlag
    * non-zero, when the value is kept as given.
    */
   public void setPadding(float value)
   {
	   if(value <= 0.0){       
           this.padding = 0.0f;
           if(TaggablePageElement.renderFlag != 0){
              this.padding = value;
        }
     }
     else{
             this.padding = value;
    }
     row.getTable().rowLayoutStale = true;
     row.getTable().cellPositionsStale = true;
      
   }

   public void setParagraphIndent(float value)
   {
      textLines.setParagraphIndent(value);
      row.getTable().rowLayoutStale = true;
      row.getTable().cellPositionsStale = true;
   }

   public void setParagraphSpacing(float value)
   {
      textLines.setParagraphSpacing(value);
      row.getTable().rowLayoutStale = true;
      row.getTable().cellPositionsStale = true;
   }
   

   public void setRightToLeft(boolean value)
   {
      rightToLeft = value;
   }

   public void setRowSpan(int value)
   {
      rowSpan = value;
      row.getTable().rowLayoutStale = true;
      row.getTable().columnLayoutStale = true;
      row.getTable().cellPositionsStale = true;
      row.getTable().gridStale = true;
   }

   public void setTag(Tag value)
   {
      tag = value;
   }

   public void setTagOrder(int value)
   {
      tagOrder = value;
   }

   /**
    * Requires a text cell, since it writes straight to textLines.
    */
   public void setText(String value)
   {
      textLines.setText(value);
      row.getTable().rowLayoutStale = true;
      row.getTable().cellPositionsStale = true;
   }

   public void setTextColor(Color value)
   {
      textColor = value;
   }

   public void setUnderline(boolean value)
   {
      underline = value;
   }

   public void setVAlign(CellVAlign value)
   {
	      vAlign = value;
	   }
   
	/**
	 * Exception messages for the text-only getters, indexed as used there; the static block fills
	 * them through stringToChars and decodeChars when the class loads.
	 */
	private static String encodedMessages[] = new String[5];

	static {
	encodedMessages[0] = decodeChars(stringToChars(""));
	encodedMessages[1] = decodeChars(stringToChars(""));
	encodedMessages[2] = decodeChars(stringToChars(""));
	encodedMessages[3] = decodeChars(stringToChars(""));
	encodedMessages[4] = decodeChars(stringToChars(""));
	}  
}
