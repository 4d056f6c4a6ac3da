/*
 * Lays out a character buffer as styled lines and draws them inside a fixed width and height,
 * either as plain text operators or, when the document carries a tag, as tagged content with
 * paragraph and span structure elements. ensureLayout builds the shared line list, and startLine
 * and lineCount pick the window of lines that fits this area's height.
 * getOverflowFormattedTextArea hands the rest to a linked area that shares the same chars and line
 * list and starts where this window ends. Both draw paths walk the visible lines, merge fragments
 * that are next to each other in the buffer into runs, write each run with its style, and collect
 * underline segments that are stroked after each line. Linked areas reject setWidth, setStyle,
 * setChars and text reads.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.FontFamilyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Defines a rich-text extendible area that can be added to a Page.
 */
public class FormattedTextArea
  extends com.dravomex.dynamicpdf.pageelements.RotatingPageElement
  implements IArea, ICoordinate, TextReceiver {
  /**
   * Texts for the GeneratorException thrown on a linked area: index 0 by setWidth, 1 by setStyle,
   * 2 by setChars, and 3 by getText and getCharsAsString.
   */
  private static String[] messages = {unscramble(toChars("")),
    unscramble(toChars("")),
    unscramble(toChars("")),
    unscramble(toChars(""))};
  String extraText;
  private boolean styleApplied;
  private int startLine;
  private int lineCount;
  private float requiredHeight;
  private float yOffset;
  private float width;
  private boolean layoutValid;
  private boolean linked;
  /**
   * Line layout built by ensureLayout; a linked area holds the same object as its source, so both
   * index into one list.
   */
  private FormattedTextArea$LineList lines;
  /**
   * Line index where the current paragraph or span box starts; writeSpan reads it to size the box
   * and moves it forward after each box.
   */
  private int splitLine;
  /**
   * X where the current span or paragraph began, saved from currentX and used by writeSpan when a
   * box continues on the line where it started.
   */
  private float carryX;
  private float carryY;
  /**
   * Shared with linked areas, and indexed by the fragments' char indices when runs are written.
   */
  private char[] chars;
  /**
   * Copy of style taken at the last layout; ensureLayout lays out again once style no longer
   * equals it.
   */
  private FormattedTextAreaStyle layoutStyle;
  private FormattedTextAreaStyle style;
  private String plainText;
  /**
   * True while a span tag is open in the content stream and must be ended before the next span or
   * at the end of drawing.
   */
  private boolean tagOpen;
  private int spanStart;
  /**
   * Number of chars written since the last writeSpan, added to by writeTaggedText and reset to 0
   * by writeSpan; it is the span's length.
   */
  private int charOffset;
  /**
   * Text rise of the last run written in tagged mode; openSpan starts a new span when the next
   * run's rise differs.
   */
  private float currentRise;
  /**
   * Current text-matrix x, set by placeLine and each write_Tm, so repositioning is skipped when
   * the pen is already there.
   */
  private float currentX;
  private VAlign vAlign;
  private boolean hasHardReturn;
  private boolean paragraphOpen;
  private StructureElement spanElement;
  /**
   * Forces openSpan to open a new span even if underline and rise are unchanged, as at the start
   * of a paragraph that has styled words.
   */
  private boolean needsNewTag;
  private boolean paragraphTagOpen;
  /**
   * Set when the element's tag is not a structure element; the tag then wraps the whole text and
   * no paragraph or span tags are made.
   */
  private boolean tagFallback;
  /**
   * Underline flag of the last run written in tagged mode, compared by openSpan against the next
   * run's style.
   */
  private boolean underlineState;
  private FontFamilyList fontFaces;

  /**
   * Builds a linked continuation of formattedTextArea at the same x and y 0 with its own height,
   * showing the lines after the source's visible window.
   */
  public FormattedTextArea(FormattedTextArea formattedTextArea,
    float newHeight){
    super(formattedTextArea.getX(), 0F, newHeight);
    this.styleApplied=false;
    this.startLine=0;
    this.lineCount=0;
    this.requiredHeight=0F;
    this.yOffset=0F;
    this.layoutValid=false;
    this.linked=false;
    this.fontFaces=new FontFamilyList();
    this.lines=null;
    this.splitLine=0;
    this.carryX=0F;
    this.carryY=0F;
    this.tagOpen=false;
    this.spanStart=0;
    this.charOffset=0;
    this.currentRise=0F;
    this.currentX=0F;
    this.vAlign=VAlign.TOP;
    this.hasHardReturn=false;
    this.paragraphOpen=false;
    this.spanElement=null;
    this.needsNewTag=true;
    this.paragraphTagOpen=false;
    this.tagFallback=false;
    this.underlineState=false;
    // Set last so the defaults above cannot clear it; linked areas refuse changes to text, width
    // and style.
    this.linked=true;
    fontFaces=formattedTextArea.getFontFaces();
    width=formattedTextArea.getWidth();
    startLine=formattedTextArea.getStartLineIndex() + formattedTextArea.getLineCount();
    lines=formattedTextArea.getLines();
    chars=formattedTextArea.chars;
    // How many lines from startLine fit into this area's height.
    lineCount=lines.getLineCount(getHeight(), startLine);
    requiredHeight=lines.getRequiredHeight(startLine);
    // Subtracting this from each line's y offset puts the first continued line's baseline one
    // ascender below the top; e.g. y offset 150 and ascender 8 give yOffset 142, so that line is
    // drawn at 8.
    yOffset=formattedTextArea.getLines().getLine(startLine).getYOffset() - formattedTextArea.getLines().getLine(startLine).getAscender();
    layoutValid=true;
    style=formattedTextArea.getStyle();
    layoutStyle=style;
  }

  /**
   * Same as the public linking constructor, but it places the area at x and y and also copies the
   * source's vertical alignment and starts splitLine at startLine.
   */
  private FormattedTextArea(FormattedTextArea formattedTextArea, float x,
    float y, float newHeight){
    super(x, y, newHeight);
    this.styleApplied=false;
    this.startLine=0;
    this.lineCount=0;
    this.requiredHeight=0F;
    this.yOffset=0F;
    this.layoutValid=false;
    this.linked=false;
    this.fontFaces=new FontFamilyList();
    this.lines=null;
    this.splitLine=0;
    this.carryX=0F;
    this.carryY=0F;
    this.tagOpen=false;
    this.spanStart=0;
    this.charOffset=0;
    this.currentRise=0F;
    this.currentX=0F;
    this.vAlign=VAlign.TOP;
    this.hasHardReturn=false;
    this.paragraphOpen=false;
    this.spanElement=null;
    this.needsNewTag=true;
    this.paragraphTagOpen=false;
    this.tagFallback=false;
    this.underlineState=false;
    this.linked=true;
    fontFaces=formattedTextArea.getFontFaces();
    width=formattedTextArea.getWidth();
    startLine=formattedTextArea.getStartLineIndex() + formattedTextArea.getLineCount();
    lines=formattedTextArea.getLines();
    chars=formattedTextArea.chars;
    lineCount=lines.getLineCount(getHeight(), startLine);
    requiredHeight=lines.getRequiredHeight(startLine);
    yOffset=formattedTextArea.getLines().getLine(startLine).getYOffset() - formattedTextArea.getLines().getLine(startLine).getAscender();
    layoutValid=true;
    style=formattedTextArea.getStyle();
    layoutStyle=style;
    splitLine=startLine;
    vAlign=formattedTextArea.getVAlign();
  }

  public FormattedTextArea(String newText, float newX, float newY,
    float newWidth, float newHeight, FontFamily family, float size,
    boolean isBold){
    this(newText.toCharArray(), newX, newY, newWidth, newHeight,  new FormattedTextAreaStyle(family, size, isBold));
    // These resets repeat the delegated constructor's defaults; chars, width and style set there
    // are not touched, and lines stays null until ensureLayout runs.
    this.styleApplied=false;
    this.startLine=0;
    this.lineCount=0;
    this.requiredHeight=0F;
    this.yOffset=0F;
    this.layoutValid=false;
    this.linked=false;
    this.fontFaces=new FontFamilyList();
    this.lines=null;
    this.splitLine=0;
    this.carryX=0F;
    this.carryY=0F;
    this.tagOpen=false;
    this.spanStart=0;
    this.charOffset=0;
    this.currentRise=0F;
    this.currentX=0F;
    this.vAlign=VAlign.TOP;
    this.hasHardReturn=false;
    this.paragraphOpen=false;
    this.spanElement=null;
    this.needsNewTag=true;
    this.paragraphTagOpen=false;
    this.tagFallback=false;
    this.underlineState=false;
    plainText=newText;
  }

  public FormattedTextArea(String newText, float newX, float newY,
    float newWidth, float newHeight, FormattedTextAreaStyle newStyle){
    this(newText.toCharArray(), newX, newY, newWidth, newHeight, newStyle);
    this.styleApplied=false;
    this.startLine=0;
    this.lineCount=0;
    this.requiredHeight=0F;
    this.yOffset=0F;
    this.layoutValid=false;
    this.linked=false;
    this.fontFaces=new FontFamilyList();
    this.lines=null;
    this.splitLine=0;
    this.carryX=0F;
    this.carryY=0F;
    this.tagOpen=false;
    this.spanStart=0;
    this.charOffset=0;
    this.currentRise=0F;
    this.currentX=0F;
    this.vAlign=VAlign.TOP;
    this.hasHardReturn=false;
    this.paragraphOpen=false;
    this.spanElement=null;
    this.needsNewTag=true;
    this.paragraphTagOpen=false;
    this.tagFallback=false;
    this.underlineState=false;
    plainText=newText;
  }

  public FormattedTextArea(char[] newChars, float newX, float newY,
    float newWidth, float newHeight, FontFamily family, float size,
    boolean isBold){
    this(newChars, newX, newY, newWidth, newHeight, new FormattedTextAreaStyle(family, size, isBold));
    this.styleApplied=false;
    this.startLine=0;
    this.lineCount=0;
    this.requiredHeight=0F;
    this.yOffset=0F;
    this.layoutValid=false;
    this.linked=false;
    this.fontFaces=new FontFamilyList();
    this.lines=null;
    this.splitLine=0;
    this.carryX=0F;
    this.carryY=0F;
    this.tagOpen=false;
    this.spanStart=0;
    this.charOffset=0;
    this.currentRise=0F;
    this.currentX=0F;
    this.vAlign=VAlign.TOP;
    this.hasHardReturn=false;
    this.paragraphOpen=false;
    this.spanElement=null;
    this.needsNewTag=true;
    this.paragraphTagOpen=false;
    this.tagFallback=false;
    this.underlineState=false;
    this.plainText=new String(newChars);
  }

  public FormattedTextArea(char[] newChars, float newX, float newY,
    float newWidth, float newHeight, FormattedTextAreaStyle newStyle){
    // Does no layout: lines stays null until ensureLayout is first called, for example by drawing,
    // getRequiredHeight or hasOverflowText.
    super(newX, newY, newHeight);
    this.styleApplied=false;
    this.startLine=0;
    this.lineCount=0;
    this.requiredHeight=0F;
    this.yOffset=0F;
    this.layoutValid=false;
    this.linked=false;
    this.fontFaces=new FontFamilyList();
    this.lines=null;
    this.splitLine=0;
    this.carryX=0F;
    this.carryY=0F;
    this.tagOpen=false;
    this.spanStart=0;
    this.charOffset=0;
    this.currentRise=0F;
    this.currentX=0F;
    this.vAlign=VAlign.TOP;
    this.hasHardReturn=false;
    this.paragraphOpen=false;
    this.spanElement=null;
    this.needsNewTag=true;
    this.paragraphTagOpen=false;
    this.tagFallback=false;
    this.underlineState=false;
    plainText=new String(newChars);
    chars=newChars;
    width=newWidth;
    style=newStyle;
  }

  // Counts the lines from firstLine up to and including the end of its paragraph.
  private int countParagraphLines(int firstLine){
    int lineIndex=firstLine;
    if (TaggablePageElement.renderFlag!=0||lineIndex<lineCount+startLine){
      do{
        FormattedTextArea$Line line=lines.getLine(lineIndex);
        if (line.getHardReturn()||line.getEndParagraph()){
          return lineIndex-firstLine+1;
        }
        lineIndex++;
      }while (lineIndex<lineCount+startLine);
    }
    return lineCount+startLine-firstLine+1;
  }

  /**
   * Writes the open span's styled box through spanElement.writeStyled, works out the box's x, top,
   * height and width from splitLine, carryX and carryY, then records yPos and the new splitLine
   * for the next box.
   */
  private void writeSpan(int lineIndex, FormattedTextAreaStyle frontStyle,
    PageWriter pageWriter, float yPos, int spanIndex, int length){
    if (spanElement!=null){
      boolean carried=false;
      int endLine=lineIndex+1;
      float xPos;
      // When the box ends on the line where it started, it keeps the start x saved in carryX;
      // otherwise it starts at the area's left edge.
      if (endLine==0||endLine-splitLine==0){
        endLine++;
        carried=true;
        xPos=carryX;
        if (TaggablePageElement.renderFlag==0){
          carried=true;
        }else{
          xPos=getX();
        }
      }else{
        xPos=getX();
      }
      Font font=frontStyle.getFont();
      // One line of leading at the run's font size; the box height below is a multiple of it.
      float leading=font.getDefaultLeading(frontStyle.font.size);
      float top;
      position:
      {
        // The first box of the area is measured from the area's top plus the vertical alignment
        // offset; later boxes step one leading up from the previous baseline saved in carryY.
        if (carryY==0f&&splitLine==getStartLineIndex()){
          top=getY()+lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);
          if (TaggablePageElement.renderFlag==0){
            break position;
          }
        }else{
          top=yPos;
        }
        if (carryY==0f&&splitLine!=0){
          top-=leading;
          if (TaggablePageElement.renderFlag!=0){
            top=carryY-leading;
          }
        }else{
          top=carryY-leading;
        }
      }
      // Height in lines; e.g. splitLine 2 and lineIndex 3 give endLine 4, so with a leading of 12
      // the box is 24 high.
      if (splitLine==0){
        leading=(endLine-splitLine-1)*leading;
        if (TaggablePageElement.renderFlag!=0){
          leading*=(float)(endLine-splitLine);
        }
      }else{
        leading*=(float)(endLine-splitLine);
      }
      // Measures only the span's own chars, from spanIndex for length chars, and caps the width at
      // the area width.
      char[] charBuffer=new char[length];
      System.arraycopy(chars, spanIndex, charBuffer, 0, length);
      float textWidth=font.getTextWidth(charBuffer, frontStyle.font.size);
      float spanWidth=textWidth>getWidth()?getWidth():textWidth;
      spanElement.writeStyled(frontStyle, this, pageWriter, leading, xPos, top, spanWidth);
      carryY=yPos;
      splitLine=carried?endLine-1:endLine;
    }
    // Resets even when no span is open, so the next span counts its chars from zero.
    charOffset=0;
  }

  /**
   * Copies each attribute object from the type list onto the element, and adds each resolved
   * attribute class renamed with index as a suffix so classes on different elements stay distinct;
   * e.g. a class named "x" with index 3 becomes "x3".
   */
  private void addAttributes(StructureElement structureElement, AttributeTypeList attributeTypeList, AttributeClassList attributeClassList, int index){
    int classIndex=0;
    if (attributeTypeList!=null){
      int typeIndex=0;
      if (TaggablePageElement.renderFlag!=0||typeIndex<attributeTypeList.size()){
        do{
          AttributeObject attributeObject=((AttributeObject)attributeTypeList.getAttributeType(typeIndex)).copy();
          structureElement.getAttributeLists().add(attributeObject);
          typeIndex++;
        }while (typeIndex<attributeTypeList.size());
      }
    }
    if (attributeClassList!=null&&(TaggablePageElement.renderFlag!=0||classIndex<attributeClassList.size())){
      do{
        AttributeClass attributeClass=attributeClassList.getAttributeClass(classIndex).resolve((HashMap)null);
        attributeClass.setName(attributeClass.getName()+index);
        structureElement.getClasses().add(attributeClass);
        classIndex++;
      }while (classIndex<attributeClassList.size());
    }
  }

  /**
   * Writes the text as tagged content: chooses the top structure element, opens a child paragraph
   * per hard-return paragraph when there are several, opens spans where underline or rise change,
   * and draws underlines as artifacts.
   */
  private void drawTagged(PageWriter pageWriter){
    ensureLayout();
    pageWriter.setTextMode();
    AttributeTypeList attributeTypeList=null;
    AttributeClassList attributeClassList=null;
    StructureElement structureElement=null;
    // Find hard returns and any fragment with underline or text rise.
    int scanIndex=0;
    // Covers every laid-out line, not just the visible window; a hard return on the last line does
    // not count, and the styled-fragment search stops once one is found.
    if (TaggablePageElement.renderFlag!=0||scanIndex<lines.size()){
      do{
        FormattedTextArea$Line line=lines.getLine(scanIndex);
        if (scanIndex<lines.size()-1&&(line.getHardReturn()||line.getEndParagraph())){
          hasHardReturn=true;
        }
        if (!paragraphOpen){
          Iterator words=line.getWords().fragmentIterator();
          if (TaggablePageElement.renderFlag!=0||words.hasNext()){
            do{
              Iterator fragments=((TextLine)words.next()).getFragments().fragmentIterator();
              if (TaggablePageElement.renderFlag!=0||fragments.hasNext()){
                do{
                  TextFragment fragment=(TextFragment)fragments.next();
                  if (0f!=fragment.getStyle().textRise||fragment.getStyle().underline){
                    paragraphOpen=true;
                    if (TaggablePageElement.renderFlag==0){
                      break;
                    }
                  }
                }while (fragments.hasNext());
              }
            }while (words.hasNext());
          }
        }
        scanIndex++;
      }while (scanIndex<lines.size());
    }
    // A single line never makes child paragraphs.
    if (lines.size()==1){
      hasHardReturn=false;
    }
    // With no tag, a new paragraph element becomes the top element; a structure-element tag is
    // used as is, and writes its attributes now only when children will be made under it.
    if (getTag()==null){
      structureElement=new StructureElement(TagType.getParagraph(), true);
    }else if (getTag().isStructureElement()){
      structureElement=(StructureElement)getTag();
      structureElement.setOrder(getTagOrder());
      if (hasHardReturn||paragraphOpen){
        structureElement.writeElementAttributes(pageWriter, this, pageWriter.getDocument().getStructureTreeRoot());
        attributeTypeList=structureElement.getAttributeLists();
        attributeClassList=structureElement.getClasses();
      }
    }else{
      // Any other tag wraps the whole text, and tagFallback turns off the paragraph and span logic
      // below.
      getTag().applyToElement(pageWriter, this);
      tagFallback=true;
    }
    StructureElement paragraphElement;
    if (!tagFallback){
      // Child paragraphs share the top element's tag type; with no hard returns and no styled
      // words, the top element itself is opened around all the text.
      if (hasHardReturn||paragraphOpen){
        if (hasHardReturn){
          paragraphElement=new StructureElement((StandardTagType)structureElement.getTagType(), true);
          paragraphElement.setParent(structureElement);
        }else{
          paragraphElement=null;
        }
        if (!paragraphOpen){
          needsNewTag=false;
        }
      }else{
        structureElement.applyToElement(pageWriter, this);
        paragraphTagOpen=true;
        needsNewTag=false;
        paragraphElement=null;
      }
    }else{
      paragraphElement=null;
    }
    // From here paragraphOpen is rebuilt per paragraph: the scans set it when a paragraph's words
    // are underlined or raised, and opening a child paragraph also sets it.
    paragraphOpen=false;
    FormattedTextAreaStyle currentStyle=style;
    float lineY=0f;
    // Extra vertical offset for the vertical alignment, added to every line's y.
    float vAlignOffset=lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);
    TextSegment textSegment=new TextSegment(this, 0f, 0f, 0f, Grayscale.getBlack());
    if (!tagFallback){
      // Check the first paragraph for underlined or raised words.
      int scanLine=startLine;
      if (TaggablePageElement.renderFlag!=0||scanLine<lineCount+startLine){
        do{
          FormattedTextArea$Line line=lines.getLine(scanLine);
          Iterator words=line.getWords().fragmentIterator();
          if (TaggablePageElement.renderFlag!=0||words.hasNext()){
            do{
              TextLine word=(TextLine)words.next();
              if (0f!=word.getFragments().getFragment(0).getStyle().textRise||word.getFragments().getFragment(0).getStyle().underline){
                paragraphOpen=true;
                if (TaggablePageElement.renderFlag==0){
                  break;
                }
              }
            }while (words.hasNext());
          }
          if (line.getHardReturn()||line.getEndParagraph()){
            break;
          }
          scanLine++;
        }while (scanLine<lineCount+startLine);
      }
    }
    int lineIndex=startLine;
    float riseX=0f;
    float underlineX=0f;
    boolean inUnderline=false;
    if (TaggablePageElement.renderFlag!=0||lineIndex<lineCount+startLine){
      do{
        FormattedTextArea$Line line=lines.getLine(lineIndex);
        // Line y within the area; only the first line may be drawn when it does not fit, so an
        // area too short for one line still shows it.
        lineY=line.getYOffset()-yOffset+vAlignOffset;
        if (lineIndex!=startLine&&lineY>getHeight()){
          break;
        }
        if (line.getWords().getFragmentCount()>0){
          line.calculatePlacement();
          ArrayList underlines=null;
          FloatWrapper xPosition=new FloatWrapper(0f);
          // Sets the text matrix at the line start and returns that x in xPosition.
          placeLine(pageWriter, line, getY()+lineY, xPosition);
          float xPos=xPosition.value;
          if (!paragraphOpen&&paragraphElement!=null&&!tagFallback){
            // The pending count on the document writer numbers each new paragraph or span, and
            // that number is the suffix for its attribute class names.
            pageWriter.getDocumentWriter().setPendingCount(pageWriter.getDocumentWriter().getPendingCount()+1);
            paragraphElement.applyToElement(pageWriter, null);
            addAttributes(paragraphElement, attributeTypeList, attributeClassList, pageWriter.getDocumentWriter().getPendingCount());
            // The box covers from this line to the paragraph end, at least one line, and its
            // height comes from lines.getTextHeight over that range.
            int paragraphLines=countParagraphLines(lineIndex);
            if (paragraphLines<1){
              paragraphLines=1;
            }
            splitLine=paragraphLines;
            float top;
            if (lineIndex==0){
              top=getY();
              if (TaggablePageElement.renderFlag!=0){
                top=lineY;
              }
            }else{
              top=lineY;
            }
            paragraphElement.writeStyled(currentStyle, this, pageWriter, lines.getTextHeight(lineIndex, paragraphLines), xPos, top,
              getWidth());
            paragraphTagOpen=true;
            paragraphOpen=true;
            needsNewTag=false;
          }
          Iterator words=line.getWords().fragmentIterator();
          int textIndex=0;
          int length=0;
          while (words.hasNext()){
            Iterator fragments=((TextLine)words.next()).getFragments().fragmentIterator();
            TextFragment previous=null;
            while (fragments.hasNext()){
              TextFragment fragment=(TextFragment)fragments.next();
              // Underline segments open where a fragment turns underlined and close where it
              // stops; the closing x leaves out the previous fragment's trailing width, so the
              // line does not run under trailing spaces.
              if (inUnderline!=fragment.getStyle().underline){
                segment:
                {
                  if (fragment.getStyle().underline){
                    if (underlines==null){
                      underlines=new ArrayList();
                    }
                    // Line offset and stroke width grow with the font size: at size 10 they are 1
                    // and 0.5.
                    textSegment=new TextSegment(this, xPos, 0.1f*fragment.getStyle().font.size,
                      0.05f*fragment.getStyle().font.size, fragment.getStyle().font.color);
                    if (TaggablePageElement.renderFlag==0){
                      underlineX=xPos;
                      break segment;
                    }
                    underlineX=xPos;
                  }
                  if (previous==null){
                    textSegment.spacing=xPos;
                    if (TaggablePageElement.renderFlag!=0){
                      textSegment.spacing=xPos-previous.getTrailingWidth();
                    }
                  }else{
                    textSegment.spacing=xPos-previous.getTrailingWidth();
                  }
                  underlines.add(textSegment);
                }
                inUnderline=fragment.getStyle().underline;
              }
              run:
              {
                // Fragments next to each other in the buffer join one run; e.g. a run at index 0
                // with length 5 takes a fragment at index 5, while one at 11 flushes the run and
                // starts a new one.
                if (textIndex+length==fragment.getCharIndex()){
                  length+=fragment.getVisibleLength();
                  if (TaggablePageElement.renderFlag==0){
                    break run;
                  }
                }
                position:
                {
                  // An underlined or raised run is moved back to the x where it began, kept in
                  // underlineX or riseX, before it is written.
                  if (length>0&&(currentStyle.underline||currentStyle.textRise!=0f)){
                    if (currentStyle.underline&&currentStyle.textRise!=0f){
                      pageWriter.write_Tm(riseX, getY()+lineY);
                      if (TaggablePageElement.renderFlag==0){
                        break position;
                      }
                    }
                    if (currentStyle.underline&&underlineX!=currentX){
                      pageWriter.write_Tm(underlineX, getY()+lineY);
                      currentX=underlineX;
                      if (TaggablePageElement.renderFlag==0){
                        break position;
                      }
                    }
                    if (currentStyle.textRise!=0f&&riseX!=currentX){
                      pageWriter.write_Tm(riseX, getY()+lineY);
                      currentX=riseX;
                    }
                  }
                }
                // Flushes the finished run with the style it was collected under; currentStyle
                // takes the new fragment's style only after this.
                writeTaggedText(pageWriter, currentStyle, textIndex, length, line.getWordSpacing(), paragraphElement, attributeClassList, attributeTypeList,
                  structureElement, lineIndex, lineY+getY());
                // Underlines gathered so far are drawn before the pen moves back to the current x
                // for the next run.
                if (currentStyle.underline&&underlines!=null&&underlines.size()>0){
                  drawUnderlinesArtifact(pageWriter, underlines, lineY);
                  if (currentX!=xPos){
                    pageWriter.write_Tm(xPos, getY()+lineY);
                    currentX=xPos;
                  }
                  underlines.clear();
                }
                if (length>0){
                  if (underlineState!=currentStyle.underline){
                    underlineState=currentStyle.underline;
                  }
                  if (currentStyle.underline){
                    underlineX=xPos;
                  }
                }
                if (currentRise!=currentStyle.textRise&&length>0){
                  currentRise=currentStyle.textRise;
                  if (currentX!=xPos){
                    pageWriter.write_Tm(xPos, getY()+lineY);
                    currentX=xPos;
                  }
                }
                // The current fragment starts the next run.
                textIndex=fragment.getCharIndex();
                length=fragment.getVisibleLength();
                currentStyle=fragment.getStyle();
                if (currentStyle.underline&&currentStyle.textRise!=0f){
                  riseX=xPos;
                  underlineX=xPos;
                }else{
                  riseX=xPos;
                }
              }
              // Advances past the fragment; for justified lines it also adds character spacing per
              // visible char and word spacing per visible space, e.g. 4 chars at 0.5 and one space
              // at 2 add 4.
              xPos+=fragment.getVisibleWidth();
              if (line.getStyle().paragraph.align==TextAlign.JUSTIFY){
                xPos+=fragment.getVisibleLength()*line.getCharacterSpacing()
                  +fragment.getVisibleSpaces()*line.getWordSpacing();
              }
              previous=fragment;
            }
          }
          // A segment still open at the line end runs to the line's final x.
          if (inUnderline){
            textSegment.spacing=xPos;
            underlines.add(textSegment);
            inUnderline=false;
          }
          if (currentStyle.underline&&length>0&&currentX!=underlineX){
            pageWriter.write_Tm(underlineX, getY()+lineY);
            currentX=underlineX;
          }
          // Flushes the line's last run; length is 0 for an empty run, so nothing is written then.
          writeTaggedText(pageWriter, currentStyle, textIndex, length, line.getWordSpacing(), paragraphElement, attributeClassList, attributeTypeList,
            structureElement, lineIndex, lineY+getY());
          if (length>0){
            if (underlineState!=currentStyle.underline){
              underlineState=currentStyle.underline;
            }
            if (currentRise!=currentStyle.textRise){
              currentRise=currentStyle.textRise;
            }
          }
          if (underlines!=null&&underlines.size()>0){
            drawUnderlinesArtifact(pageWriter, underlines, lineY);
          }
        }
        // At a paragraph end, any open paragraph tag is closed with its box first.
        if ((line.getEndParagraph()||line.getHardReturn())&&!tagFallback){
          if (paragraphTagOpen){
            writeSpan(lineIndex, currentStyle, pageWriter, lineY+getY(), spanStart, charOffset);
            Tag.end(pageWriter);
            paragraphTagOpen=false;
          }
          // Only when more visible lines follow: any open span is closed, a new child paragraph is
          // made, and the next paragraph is scanned for styled words.
          if (lineIndex+1<lineCount+startLine){
            if (tagOpen){
              writeSpan(lineIndex, currentStyle, pageWriter, lineY+getY(), spanStart, charOffset);
              Tag.end(pageWriter);
              tagOpen=false;
            }
            paragraphElement=new StructureElement((StandardTagType)structureElement.getTagType(), true);
            carryX=currentX;
            paragraphElement.setParent(structureElement);
            needsNewTag=true;
            paragraphOpen=false;
            // Check the next paragraph for underlined or raised words.
            int nextLine=lineIndex+1;
            if (TaggablePageElement.renderFlag!=0||nextLine<lineCount+startLine){
              do{
                FormattedTextArea$Line paragraphLine=lines.getLine(nextLine);
                Iterator nextWords=paragraphLine.getWords().fragmentIterator();
                if (TaggablePageElement.renderFlag!=0||nextWords.hasNext()){
                  do{
                    TextLine word=(TextLine)nextWords.next();
                    if (0f!=word.getFragments().getFragment(0).getStyle().textRise
                      ||word.getFragments().getFragment(0).getStyle().underline){
                      paragraphOpen=true;
                      if (TaggablePageElement.renderFlag==0){
                        break;
                      }
                    }
                  }while (nextWords.hasNext());
                }
                if (paragraphLine.getHardReturn()||paragraphLine.getEndParagraph()){
                  break;
                }
                nextLine++;
              }while (nextLine<lineCount+startLine);
            }
            // A paragraph without styled words needs no span at its start, so the tracked
            // underline and rise state is reset and needsNewTag cleared.
            if (!paragraphOpen){
              if (currentStyle.underline||currentStyle.textRise>0f){
                underlineState=false;
                currentRise=0f;
              }
              needsNewTag=false;
            }
          }
        }
        lineIndex++;
      }while (lineIndex<lineCount+startLine);
    }
    // Clears the last line's character spacing, so later content is not spaced.
    pageWriter.setCharacterSpacing(0f);
    // Ends whatever tag is still open, writing the box for a span still open.
    if ((tagOpen||paragraphTagOpen)&&!tagFallback){
      if (spanElement!=null){
        writeSpan(startLine+lineCount, currentStyle, pageWriter, lineY+getY(), spanStart, charOffset);
      }
      Tag.end(pageWriter);
    }
    if (tagFallback){
      Tag.end(pageWriter);
    }
    // Text rise is reset last, after all tags are ended.
    pageWriter.setTextRise(0f);
  }

  /**
   * Finds the line's start x from the area x, the paragraph's left indent and, on a paragraph's
   * first line, its indent, then sets character spacing and moves the text matrix to that x and
   * yPos.
   */
  private void placeLine(PageWriter pageWriter, FormattedTextArea$Line line, float yPos,
    FloatWrapper xPosition){
    xPosition.value=(super.getX()+line.getStyle().paragraph.leftIndent);
    if (line.getNewParagraph()){
      xPosition.value+=(line.getStyle().paragraph.indent);
    }
    // Alignment value 2 adds half the unused width and 3 adds all of it; e.g. max width 200 and
    // line width 150 add 25 or 50.
    switch (line.getStyle().paragraph.align.getValue()){
      case 2:
        xPosition.value+=((line.getMaximumWidth()-line.getWidth())/2f);
        break;
      case 3:
        xPosition.value+=(line.getMaximumWidth()-line.getWidth());
        if (TaggablePageElement.renderFlag!=0){
          xPosition.value+=((line.getMaximumWidth()-line.getWidth())/2f);
        }
        break;
      default:
        break;
    }
    pageWriter.setCharacterSpacing(line.getCharacterSpacing());
    pageWriter.write_Tm(xPosition.value, yPos);
    currentX=xPosition.value;
  }

  /**
   * Sets fill color, font and size, and text rise from the style for the next text write.
   */
  private void applyStyle(PageWriter pageWriter, FormattedTextAreaStyle newStyle){
    if (!styleApplied){
      styleApplied=true;
    }
    pageWriter.setFillColor(newStyle.font.color);
    pageWriter.setFont(newStyle.getFont(), newStyle.font.size);
    pageWriter.setTextRise(newStyle.textRise);
  }

  private void writeText(PageWriter pageWriter, FormattedTextAreaStyle nextStyle,
    int textIndex, int length, float spacing){
    if (length>0){
      applyStyle(pageWriter, nextStyle);
      // Nonzero word spacing goes through write_TJ with that spacing; otherwise the run is written
      // with write_Tj_.
      if (spacing!=0f){
        pageWriter.write_TJ(chars, textIndex, length, spacing, false);
        if (TaggablePageElement.renderFlag==0){
          return;
        }
      }
      pageWriter.write_Tj_(chars, textIndex, length, false);
    }
  }

  /**
   * Writes one run in tagged mode: openSpan first makes sure a matching span is open, and the char
   * count is added to charOffset so writeSpan knows the span's length.
   */
  private void writeTaggedText(PageWriter pageWriter, FormattedTextAreaStyle formattedTextAreaStyle, int textIndex, int length, float wordSpacing,
    StructureElement structureElement, AttributeClassList attributeClassList, AttributeTypeList attributeTypeList,
    StructureElement parentStructureElement, int lineIndex, float yPos){
    if (length>0){
      openSpan(pageWriter, formattedTextAreaStyle, structureElement, attributeClassList, attributeTypeList, parentStructureElement, lineIndex, yPos,
        textIndex, length);
      if (wordSpacing!=0f){
        pageWriter.writeTaggedTJ(chars, textIndex, length, wordSpacing, false);
        if (TaggablePageElement.renderFlag!=0){
          pageWriter.writeTaggedTj(chars, textIndex, length, false);
        }
      }else{
        pageWriter.writeTaggedTj(chars, textIndex, length, false);
      }
      charOffset+=length;
    }
  }

  /**
   * Opens a new span when the run's underline or rise differs from the last written run or
   * needsNewTag is set, closing the previous span first; the run's color, font and rise are set
   * every time.
   */
  private void openSpan(PageWriter pageWriter, FormattedTextAreaStyle formattedTextAreaStyle, StructureElement structureElement,
    AttributeClassList attributeClassList, AttributeTypeList attributeTypeList, StructureElement parentStructureElement, int lineIndex,
    float yPos, int textIndex, int length){
    if (!styleApplied){
      styleApplied=true;
    }
    if ((underlineState!=formattedTextAreaStyle.underline||needsNewTag||currentRise!=formattedTextAreaStyle.textRise)&&!tagFallback){
      if (tagOpen){
        // The closing box uses the underline and rise of the text the old span covered, not those
        // of the new run.
        FormattedTextAreaStyle closingStyle=new FormattedTextAreaStyle(formattedTextAreaStyle);
        closingStyle.underline=underlineState;
        closingStyle.textRise=currentRise;
        writeSpan(lineIndex, closingStyle, pageWriter, yPos, spanStart, charOffset);
        Tag.end(pageWriter);
      }
      spanElement=new StructureElement(TagType.getSpan(), true);
      DocumentWriter documentWriter=pageWriter.getDocumentWriter();
      documentWriter.setPendingCount(documentWriter.getPendingCount()+1);
      addAttributes(spanElement, attributeTypeList, attributeClassList, documentWriter.getPendingCount());
      carryX=currentX;
      // The span's parent is the current child paragraph when there is one, else the top structure
      // element.
      if (structureElement==null){
        spanElement.setParent(parentStructureElement);
        spanElement.setIncludeDefaultAttributes(parentStructureElement.getIncludeDefaultAttributes());
        if (TaggablePageElement.renderFlag!=0){
          spanElement.setParent(structureElement);
          spanElement.setIncludeDefaultAttributes(structureElement.getIncludeDefaultAttributes());
        }
      }else{
        spanElement.setParent(structureElement);
        spanElement.setIncludeDefaultAttributes(structureElement.getIncludeDefaultAttributes());
      }
      spanElement.applyToElement(pageWriter, null);
      spanStart=textIndex;
      tagOpen=true;
      needsNewTag=false;
    }
    pageWriter.setFillColor(formattedTextAreaStyle.font.color);
    pageWriter.setFont(formattedTextAreaStyle.getFont(), formattedTextAreaStyle.font.size);
    pageWriter.setTextRise(formattedTextAreaStyle.textRise);
  }

  /**
   * Strokes each collected segment from its x to its spacing value, which holds the end x, at the
   * line y plus the segment's offset, then goes back to text mode.
   */
  private void drawUnderlines(PageWriter pageWriter, ArrayList underlineSegments,
    float yPosition){
    pageWriter.setGraphicsMode();
    pageWriter.setLineCap(LineCap.BUTT);
    pageWriter.setLineStyle(LineStyle.getSolid());
    int i=0;
    if (TaggablePageElement.renderFlag!=0||i<=underlineSegments.size() - 1){
    do{
      TextSegment textSegment=(TextSegment)underlineSegments.get(i);
      pageWriter.setStrokeColor(textSegment.color);
      pageWriter.setLineWidth(textSegment.width);
      pageWriter.write_m_(textSegment.x, super.getY()+yPosition+textSegment.y);
      float endX=textSegment.spacing;
      float lineTop=super.getY()+yPosition;
      pageWriter.write_l_(endX, textSegment.y+lineTop);
      pageWriter.write_S();
      i++;
    }while (i<=underlineSegments.size() - 1);
    }
    if (pageWriter.getDocument().getTag() != null){
      tagOpen=true;
    }
    pageWriter.setTextMode();
  }

  /**
   * Same strokes as drawUnderlines, written as an artifact with the path reset before and after,
   * so tagged content keeps the underlines out of the structure.
   */
  private void drawUnderlinesArtifact(PageWriter pageWriter,
    ArrayList underlineSegments, float yPosition){
    pageWriter.resetPath();
    pageWriter.setGraphicsMode();
    Artifact.writeBeginArtifact(pageWriter);
    pageWriter.setLineCap(LineCap.BUTT);
    pageWriter.setLineStyle(LineStyle.getSolid());
    int i=0;
    if (TaggablePageElement.renderFlag!=0||i<=underlineSegments.size() - 1){
    do{
      TextSegment textSegment=(TextSegment)underlineSegments.get(i);
      pageWriter.setStrokeColor(textSegment.color);
      pageWriter.setLineWidth(textSegment.width);
      pageWriter.write_m_(textSegment.x, super.getY()+yPosition+textSegment.y);
      float endX=textSegment.spacing;
      float lineTop=super.getY()+yPosition;
      pageWriter.write_l_(endX, textSegment.y+lineTop);
      pageWriter.write_S();
      i++;
    }while (i<=underlineSegments.size() - 1);
    }
    pageWriter.resetPath();
    pageWriter.setTextMode();
  }

  private void ensureLayout(){
    if (!layoutValid||!layoutStyle.equals(style)){
      // Keeps a copy, so later changes to the style object make equals fail and cause a new
      // layout.
      layoutStyle=new FormattedTextAreaStyle(style);
      lines=new FormattedTextArea$LineList(this, this, chars, 0);
      // A new layout starts the window at the first line, even for an area that showed a later
      // window.
      startLine=0;
      yOffset=0f;
      lineCount=lines.getLineCount(getHeight(), 0);
      requiredHeight=lines.getRequiredHeight(0);
      layoutValid=true;
    }
  }

  // Decodes an obfuscated message string.
  private static String unscramble(char[] buffer){
    // Each char is XORed in place with one of five keys chosen by its index mod 5, so the passed
    // buffer is overwritten; the result is interned.
    int length=buffer.length;
    for (int i=0; length>i; i++){
      char c=buffer[i];
      int key;
      switch (i%5){
        case 0:
          key=11;
          break;
        case 1:
          key=51;
          break;
        case 2:
          key=97;
          break;
        case 3:
          key=19;
          break;
        default:
          key=40;
          break;
      }
      buffer[i]=(char)(key^c);
    }
    return new String(buffer).intern();
  }

  /**
   * A one-char string has that char XORed with 0x28 before it is returned.
   */
  private static char[] toChars(String value){
    char[] buffer=value.toCharArray();
    if (buffer.length == 1){
      buffer[0]^=0x28;
    }
    return buffer;
  }

  @Override
  public byte getKind(){
    return 67;
  }

  @Override
  protected void checkLicense(long ticks){
  }

  /**
   * Invalidates the layout so the next draw or query lays out the new chars again.
   */
  void setChars(String newText){
    if(this.linked){
      throw new GeneratorException(messages[2]);
    }

    layoutValid=false;
    chars=newText.toCharArray();
  }

  /**
   * Untagged documents get the plain path below: the same line and run walk as drawTagged but with
   * no structure elements and no repositioning for underline or rise.
   */
  @Override
  protected void drawRotated(PageWriter pageWriter){
    // A document tag chooses tagged output for this whole area.
    if (pageWriter.getDocument().getTag() != null){
      drawTagged(pageWriter);
    }else{
      ensureLayout();
      pageWriter.setTextMode();
      FormattedTextAreaStyle frontStyle = style;
      float vAlignOffset=lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);
      TextSegment textSegment=new TextSegment(this, 0f, 0f, 0f, Grayscale.getBlack());
      int lineIndex=startLine;
      // True while an underline segment is open, carried from line to line until closed at a line
      // end.
      boolean collectUnderlines=false;
      if (TaggablePageElement.renderFlag!=0||lineIndex<lineCount+startLine){
        do{
          FormattedTextArea$Line line=lines.getLine(lineIndex);
          float lineY=line.getYOffset()-yOffset+vAlignOffset;
          if (lineIndex!=startLine&&lineY>getHeight()){
            break;
          }
          if (line.getWords().getFragmentCount()>0){
            line.calculatePlacement();
            int length=0;
            ArrayList underlines=null;
            FloatWrapper xPosition=new FloatWrapper(0F);
            placeLine(pageWriter, line, getY()+lineY, xPosition);
            float xPos=xPosition.value;
            Iterator words=line.getWords().fragmentIterator();
            int textIndex=0;
            while (words.hasNext()){
              Iterator fragments=((TextLine)words.next()).getFragments().fragmentIterator();
              TextFragment previous=null;
              while (fragments.hasNext()){
                TextFragment fragment=(TextFragment)fragments.next();
                if (collectUnderlines != fragment.getStyle().underline){
                  segment:
                  {
                    if (fragment.getStyle().underline){
                      if (underlines==null){
                        underlines=new ArrayList();
                      }
                      textSegment=new TextSegment(this, xPos, 0.1f*fragment.getStyle().font.size, 0.05f*fragment.getStyle().font.size,
                        fragment.getStyle().font.color);
                      if (TaggablePageElement.renderFlag==0){
                        break segment;
                      }
                    }
                    if (previous==null){
                      textSegment.spacing=xPos;
                      if (TaggablePageElement.renderFlag!=0){
                        textSegment.spacing=xPos-previous.getTrailingWidth();
                      }
                    }else{
                      textSegment.spacing=xPos-previous.getTrailingWidth();
                    }
                    underlines.add(textSegment);
                  }
                  collectUnderlines=fragment.getStyle().underline;
                }
                run:
                {
                  // Same run joining as in drawTagged; a fragment not next to the current run
                  // flushes it with frontStyle.
                  if (textIndex+length==fragment.getCharIndex()){
                    length+=fragment.getVisibleLength();
                    if (TaggablePageElement.renderFlag==0){
                      break run;
                    }
                  }
                  writeText(pageWriter, frontStyle, textIndex, length, line.getWordSpacing());
                  textIndex=fragment.getCharIndex();
                  length=fragment.getVisibleLength();
                  frontStyle=fragment.getStyle();
                }
                xPos+=fragment.getVisibleWidth();
                if (line.getStyle().paragraph.align==TextAlign.JUSTIFY){
                  xPos+=fragment.getVisibleLength()*line.getCharacterSpacing()+fragment.getVisibleSpaces()*line.getWordSpacing();
                }
                previous=fragment;
              }
            }
            // Closes an open underline at the line end before the last run and the underlines are
            // written.
            if (collectUnderlines){
              textSegment.spacing=xPos;
              underlines.add(textSegment);
              collectUnderlines=false;
            }
            writeText(pageWriter, frontStyle, textIndex, length, line.getWordSpacing());
            if (underlines!=null){
              drawUnderlines(pageWriter, underlines, lineY);
            }
          }
          lineIndex++;
        }while (lineIndex<lineCount+startLine);
      }
      pageWriter.setCharacterSpacing(0f);
      pageWriter.setTextRise(0f);
    }
  }

  /**
   * Linked areas share chars with their source, so reading the text from one throws.
   */
  String getCharsAsString(){
    if (linked){
      throw new GeneratorException(messages[3]);
    }
    return new String(chars);
  }

  public boolean isParagraphOpen(){
    return paragraphOpen;
  }

  public boolean hasHardReturnLine(){
    return hasHardReturn;
  }

  public FontFamilyList getFontFaces(){
    return fontFaces;
  }

  @Override
  public float getHeight(){
    return super.getHeight();
  }

  protected int getLineCount(){
    return lineCount;
  }

  protected FormattedTextArea$LineList getLines(){
    return lines;
  }

  protected int getMaxSplitPointLine(){
    int v;
    if(lineCount <= 1){
      v=startLine;
    }
    else{
      v=startLine + lineCount - 2;
      if(!lines.getLine(v).getEndParagraph() && !lines.getLine(v).getStyle().paragraph.allowOrphanLines){
        v--;
        if(lines.getLine(v).getEndParagraph()){
          v+=startLine;
        }
        else{
          v--;
          if(lines.getLine(v).getEndParagraph()){
            v+=startLine;
          }
          else{
            v++;
          }
        }
      }
      else{
        v+=startLine;
      }
    }
    return v;
  }

  protected int getMinSplitPointLine(){
    int v=startLine;
    if((lines.getLine(startLine).getStyle().paragraph.allowOrphanLines) ||
      (lines.getLine(startLine).getEndParagraph())){
      v=startLine;
    }
    else if(lineCount <= 1){
      v=startLine;
    }
    else if((lineCount == 2) || (lines.getLine(startLine + 1).getEndParagraph
    ())){
      v=startLine + 1;
    }
    else if((lineCount == 3) || (lines.getLine(startLine + 2).getEndParagraph
    ())){
      v=startLine + 2;
    }
    else{
      v=startLine + 1;
    }
    return v;
  }

  /**
   * Gets a FormattedTextArea object that represents the overflow text in a FormattedTextArea object.
   */
  public FormattedTextArea getOverflowFormattedTextArea(){
    return this.getOverflowFormattedTextArea(super.getX(),
      super.getY(), getHeight());
  }

  /**
   * Gets a FormattedTextArea object that represents the overflow text in a FormattedTextArea object.
   * @param newX  The x-coordinate where the overflow text appears, in points.
   * @param newY  The y-coordinate where the overflow text appears, in points.
   */
  public FormattedTextArea getOverflowFormattedTextArea(float newX, float newY){
    return this.getOverflowFormattedTextArea(newX, newY, getHeight());
  }

  /**
   * Gets a FormattedTextArea object that represents the overflow text in a FormattedTextArea object.
   * @param newX  The x-coordinate where the overflow text appears, in points.
   * @param newY  The y-coordinate where the overflow text appears, in points.
   * @param newHeight  The height of the FormattedTextArea object, in points.
   */
  public FormattedTextArea getOverflowFormattedTextArea(float newX, float newY,
    float newHeight){
    // Null when every line fits; otherwise a linked area placed at newX and newY that continues
    // after this area's last visible line and carries the same tag and tag order.
    FormattedTextArea formattedtextarea=null;

    if(this.hasOverflowText()){
      formattedtextarea=new FormattedTextArea(this, newX, newY, newHeight);
      formattedtextarea.setTag(this.getTag());
      formattedtextarea.setTagOrder(this.getTagOrder());
    }
    return formattedtextarea;
  }

  public float getRequiredHeight(){
    this.ensureLayout();
    return requiredHeight;
  }

  /**
   * Index of the last line that fits above y; e.g. startLine 4 with three lines fitting gives 6.
   */
  protected int getSplitPointLine(float y){
    return startLine+lines.getLineCountNoMin(y-getY(), startLine)-1;
  }

  protected int getStartLineIndex(){
    return this.startLine;
  }

  /**
   * The style of the text within this formatted text area.
   */
  public FormattedTextAreaStyle getStyle(){
    return style;
  }

  /**
   * The text contents of the formatted text area.
   */
  public String getText(){
    if(this.linked){
      throw new GeneratorException(messages[3]);
    }
    return plainText;
  }

  /**
   * Determines the vertical alignment of the text within the bounds of its container.
   */
  public VAlign getVAlign(){
    return vAlign;
  }

  /**
   * The width of the formatted text area, in points.
   */
  @Override
  public float getWidth(){
    return width;
  }

  protected float getYOffset(){
    return yOffset;
  }

  /**
   * Reads lines without laying out, so on a new area it needs a call that lays out first, such as
   * getRequiredHeight.
   */
  public float getFirstLineHeight(){
    return FormattedTextArea$Line.getLineHeight(lines.getLine(0));
  }

  /**
   * Determines whether there is overflow text in the FormattedTextArea.
   */
  public boolean hasOverflowText(){
    // True when laid-out lines remain past the visible window; e.g. 10 lines with startLine 0 and
    // lineCount 8 is true.
    this.ensureLayout();
    return startLine+lineCount < lines.size();
  }

  @Override
  public void setHeight(float newHeight){
    // Counts again how many lines fit from startLine when a layout exists; otherwise the next
    // ensureLayout counts them.
    super.setHeight(newHeight);
    if(this.layoutValid){
      lineCount=lines.getLineCount(getHeight(), startLine);
    }
  }

  /**
   * The style of the text within the formatted text area.
   */
  public void setStyle(FormattedTextAreaStyle newStyle){
    // A linked area shares its layout with its source, so its style cannot change.
    if(this.linked){
      throw new GeneratorException(messages[1]);
    }

    layoutValid=false;
    style=newStyle;
  }

  public void setText(String newText){
    setChars(newText);
    plainText=newText;
  }

  @Override
  public void setText(char[] newChars){
    layoutValid=false;
    chars=newChars;
    plainText=new String(newChars);
  }

  /**
   * Determines the vertical alignment of the text within the bounds of its container.
   */
  public void setVAlign(VAlign newVAlign){
    vAlign=newVAlign;
  }

  /**
   * Sets the width of the formatted text area.
   * @param newWidth  The width of the formatted text area, in points.
   */
  @Override
  public void setWidth(float newWidth){
    // Width drives line breaking, so it is locked on linked areas and a change elsewhere forces a
    // new layout.
    if(this.linked){
      throw new GeneratorException(messages[0]);
    }

    layoutValid=false;
    width=newWidth;
  }

}
