/*
 * Turns one page's drawing calls into its PDF content stream and also writes that stream out as a
 * PDF stream object. Path-building operators (m, l, c, v, y, re) report their points to an
 * optional GradientPainter held in pathState, and the paint operators then tell it whether the
 * fill, the stroke or both are being painted. Operators that name a resource (Do, gs, Tf, pattern
 * scn/SCN) also add that resource to the page's PageResources, so the content stream and the
 * resource dictionary match. When the document is unlicensed, drawWatermarkPrepend and
 * drawWatermarkAppend add a logo behind the content and a banner, link and logo in front of it.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Gradient;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LicenseManager;
import com.dravomex.dynamicpdf.NamedTagType;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.SpotColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.UrlAction;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

/**
 * Works alongside OperatorWriter: most operator overrides first update the gradient or graphics
 * state and then delegate to the superclass.
 */
public class PageWriter extends OperatorWriter {
   /**
    * Decoded once in the static block. Index 0 is the error message for out-of-range numbers, 1
    * and 4 are raw bytes written before the front and back logos, 2 is the link prefix and 3 is
    * the tag name used for the banner.
    */
   private static String[] encodedStrings;
   private static char[] watermarkText = decodeString(toChars("")).toCharArray();
   /**
    * Width of watermarkText in Helvetica at 10 points, computed once at class load and reused as
    * part of the banner width.
    */
   private static float watermarkTextWidth;
   private static byte[] artifactName;
   private static byte[] inlineImageSuffix;
   private static byte[] inlineImagePrefix;
   private static byte[] inlineImageFilter;
   /**
    * One list per page writer, handed to callers through getAnnotations.
    */
   private PageAnnotationList annotations = new PageAnnotationList();
   private Page page;
   private PageResources resources;
   private int pageNumber;
   private int sectionPageNumber;
   /**
    * Non-null only while a gradient is applied to the current path; resetPath clears it.
    */
   private GradientPainter pathState = null;
   /**
    * A value of -1 means no marked-content id has been assigned yet.
    */
   private int mcid = -1;
   private boolean inArtifact = false;
   /**
    * Becomes the parent of structure elements created while writing, such as the watermark banner
    * paragraph.
    */
   private StructureElement structureElement = null;

   public PageWriter(Page page, PageResources resources, DocumentWriter documentWriter, DeflateBuffers deflateBuffers, int pageNumber, int sectionPageNumber) {
      // The page dimensions go to the superclass, which uses them for the coordinate conversions
      // and margins used below.
      super(documentWriter, deflateBuffers, page.getDimensions());
      this.page = page;
      this.resources = resources;
      this.pageNumber = pageNumber;
      this.sectionPageNumber = sectionPageNumber;
   }

   private void writeWatermarkBehind() {
      // Tagging is honoured only if the document carries a tag and the page itself is tagged.
      boolean tagged = false;
      if (this.getDocument().getTag() != null) {
         tagged = this.getPage().isTagged();
      }

      // The logo occupies a 1000 by 954 unit box, scaled to fit 60% of the page in both
      // directions. For a 612 by 792 page, the width gives 0.3672 and the height gives 0.4981, so
      // the smaller value, 0.3672, is kept.
      float scale = this.getDimensions().getWidth() * 0.6F / 1000.0F;
      float heightScale = this.getDimensions().getHeight() * 0.6F / 954.0F;
      if (scale > heightScale) {
         scale = heightScale;
      }

      // The leftover space is split evenly on each side, centring the scaled box. In the example,
      // (612 - 367.2) / 2 = 122.4 is added to the left edge.
      float x = (this.getDimensions().getWidth() - 1000.0F * scale) / 2.0F + this.getDimensions().getEdge().getLeft();
      float y = (this.getDimensions().getHeight() - 954.0F * scale) / 2.0F + this.getDimensions().getEdge().getBottom() - this.getDimensions().getHeight();
      this.setGraphicsMode();
      // Here the Artifact marked-content sequence is opened with a raw name and BMC, whereas the
      // front logo goes through Tag.getArtifact().
      if (tagged) {
         this.writeName(artifactName);
         this.writeSpace();
         this.write_BMC();
      }

      // Save and restore the graphics state around the two cm operators, so the translation and
      // scale do not leak into the page content that follows.
      this.write_q_(false);
      this.write_cm(x, y);
      this.write_cm(scale, 0.0F, 0.0F, scale);
      this.write(encodedStrings[4].getBytes());
      // write_Do also adds the logo image to the page's XObject resources.
      this.write_Do(LogoImages.getImage());
      this.write_Q(false);
      if (this.getDocument().getTag() != null && tagged) {
         this.write_EMC();
      }
   }

   private void writeWatermarkFront() {
      boolean tagged = false;
      if (this.getDocument().getTag() != null) {
         tagged = this.getPage().isTagged();
      }

      float scale = this.getDimensions().getWidth() * 0.6F / 1000.0F;
      float heightScale = this.getDimensions().getHeight() * 0.6F / 954.0F;
      if (scale > heightScale) {
         scale = heightScale;
      }

      float x = (this.getDimensions().getWidth() - 1000.0F * scale) / 2.0F + this.getDimensions().getEdge().getLeft();
      float y = (this.getDimensions().getHeight() - 954.0F * scale) / 2.0F + this.getDimensions().getEdge().getBottom() - this.getDimensions().getHeight();
      this.setGraphicsMode();
      if (tagged) {
         // Marks the logo as an artifact so it stays out of the document's logical structure;
         // Tag.end closes it after the restore.
         Tag.getArtifact().applyToElement(this, null);
      }

      this.write_q_(false);
      this.write_cm(x, y);
      this.write_cm(scale, 0.0F, 0.0F, scale);
      this.write(encodedStrings[1].getBytes());
      this.write_Do(LogoImages.getImage());
      this.write_Q(false);
      if (tagged) {
         Tag.end(this);
      }

   }

   // Writes the integer as ASCII digits at offset and returns the new offset.
   private int formatInt(int value, byte[] buffer, int offset) {
      int divisor = 10;
      boolean guard = DocumentWriter.loopGuard;
      // The minus sign is written first and the magnitude is then printed.
      if (value < 0) {
         value = -value;
         buffer[offset++] = 45;
      }

      // The starting divisor is the highest power of ten the value can reach; when loopGuard is
      // set, every value starts at 1e9, and leading zeros are skipped either way.
      if (value < 10 && !guard) {
         divisor = 1;
      } else if (value < 100 && !guard) {
         divisor = 10;
      } else if (value < 1000 && !guard) {
         divisor = 100;
      } else if (value < 10000 && !guard) {
         divisor = 1000;
      } else if (value < 1000000) {
         divisor = 100000;
         if (guard) {
            divisor = 1000000000;
         }
      } else {
         divisor = 1000000000;
      }

      boolean started = false;

      byte digit;
      do {
         // Leading zero digits are skipped until the first non-zero digit. For 345 with divisor
         // 100, the loop writes 3, 4 and 5, and the divisor falls to 0, which ends the loop.
         if ((digit = (byte)(value / divisor)) > 0 || started) {
            started = true;
            buffer[offset++] = (byte)(digit + 48);
         }

         value -= digit * divisor;
         divisor /= 10;
      } while(divisor >= 1);

      // A zero value produces no digit in the loop, so a single 0 is written here.
      if (!started) {
         buffer[offset++] = 48;
      }

      return offset;
   }

   // Writes the value with up to two decimals as ASCII at offset and returns the new offset.
   private int formatFloat2(float value, byte[] buffer, int offset) {
      int divisor = 10;
      boolean guard = DocumentWriter.loopGuard;
      // Truncates to hundredths. For example, 12.5 becomes 1250 and 0.05 becomes 5.
      int scaled = (int)(value * 100.0F);
      if (scaled < 0) {
         scaled = -scaled;
         buffer[offset++] = 45;
      }

      boolean started = false;
      if (scaled < 10 && !guard) {
         divisor = 10;
      } else if (scaled < 100 && !guard) {
         divisor = 10;
      } else if (scaled < 1000 && !guard) {
         divisor = 100;
      } else if (scaled < 10000 && !guard) {
         divisor = 1000;
      } else if (scaled < 1000000 && !guard) {
         divisor = 100000;
      } else if (scaled < 100000000 && !guard) {
         divisor = 10000000;
      } else {
         // Magnitudes of 1,000,000 or more, and any value while loopGuard is set, are rejected.
         throw new GeneratorException(encodedStrings[0]);
      }

      byte digit;
      // Writes the integer part, stopping when the divisor reaches 100. For 1250, the divisor
      // starts at 1000 and writes 1 and then 2, leaving 50 with a divisor of 10.
      while(divisor >= 100) {
         if ((digit = (byte)(scaled / divisor)) > 0 || started) {
            started = true;
            buffer[offset++] = (byte)(digit + 48);
         }

         scaled -= digit * divisor;
         divisor /= 10;
      }

      // Only a non-zero remainder produces a point. The fraction digits stop as soon as the
      // remainder is zero, so trailing zeros are dropped: 50 gives ".5", so 12.5 prints as "12.5".
      // Values under 1 get no leading zero, so 0.05 prints as ".05".
      if (scaled > 0) {
         buffer[offset++] = 46;

         byte fractionDigit;
         do {
            fractionDigit = (byte)(scaled / divisor);
            buffer[offset++] = (byte)(fractionDigit + 48);
            scaled -= fractionDigit * divisor;
            divisor /= 10;
            started = true;
         } while(scaled > 0);
      }

      // An exact zero leaves started false and falls back to a single 0.
      if (!started) {
         buffer[offset++] = 48;
      }

      return offset;
   }

   // XOR-decodes an embedded string.
   private static String decodeString(char[] chars) {
      // Works in place on the array: each character is XORed with a key that repeats every five
      // positions. The result is interned.
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 32;
            break;
         case 1:
            key = 105;
            break;
         case 2:
            key = 1;
            break;
         case 3:
            key = 32;
            break;
         default:
            key = 33;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      // A single-character input is XORed once with 33 here, before decodeString's own pass.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 33);
      }

      return chars;
   }

   public GradientPainter getPathState() {
      return this.pathState;
   }

   public int getMcid() {
      return this.mcid;
   }

   public StructureElement getStructureElement() {
      return this.structureElement;
   }

   public boolean isInArtifact() {
      return this.inArtifact;
   }

   // Writes the value with up to three decimals as ASCII at offset and returns the new offset.
   int formatFloat3(float value, byte[] buffer, int offset) {
      int divisor = 10;
      boolean guard = DocumentWriter.loopGuard;
      // Same scheme as formatFloat2, but in thousandths. For 1.25, scaled is 1250 with a divisor
      // of 1000: the loop writes 1, leaving 250 with a divisor of 100, and the fraction digits
      // give ".25".
      int scaled = (int)(value * 1000.0F);
      if (scaled < 0) {
         scaled = -scaled;
         buffer[offset++] = 45;
      }

      boolean started = false;
      // Values below 1 start with a divisor of 100, so the integer loop is skipped. For example,
      // 0.5 becomes ".5".
      if (scaled < 10 && !guard) {
         divisor = 100;
      } else if (scaled < 100 && !guard) {
         divisor = 100;
      } else if (scaled < 1000 && !guard) {
         divisor = 100;
      } else if (scaled < 10000 && !guard) {
         divisor = 1000;
      } else if (scaled < 1000000 && !guard) {
         divisor = 100000;
      } else if (scaled < 100000000 && !guard) {
         divisor = 10000000;
      } else {
         throw new GeneratorException(encodedStrings[0]);
      }

      byte digit;
      while(divisor >= 1000) {
         if ((digit = (byte)(scaled / divisor)) > 0 || started) {
            started = true;
            buffer[offset++] = (byte)(digit + 48);
         }

         scaled -= digit * divisor;
         divisor /= 10;
      }

      if (scaled > 0) {
         buffer[offset++] = 46;

         byte fractionDigit;
         do {
            fractionDigit = (byte)(scaled / divisor);
            buffer[offset++] = (byte)(fractionDigit + 48);
            scaled -= fractionDigit * divisor;
            divisor /= 10;
            started = true;
         } while(scaled > 0);
      }

      if (!started) {
         buffer[offset++] = 48;
      }

      return offset;
   }

   public void setStructureElement(StructureElement structureElement) {
      this.structureElement = structureElement;
   }

   public void setPathState(GradientPainter pathState) {
      this.pathState = pathState;
   }

   // Stops applying a gradient to the path operators that follow.
   public void resetPath() {
      this.pathState = null;
   }

   public void setInArtifact(boolean inArtifact) {
      this.inArtifact = inArtifact;
   }

   public void setMcid(int mcid) {
      this.mcid = mcid;
   }

   @Override
   public void draw(DocumentWriter documentWriter) {
      documentWriter.writeBeginObject();
      documentWriter.writeDictionaryOpen();
      // The Filter entry is written only when getDeflateBuffers().isEmpty() returns true.
      if (this.getDeflateBuffers().isEmpty()) {
         documentWriter.writeName(Resource.text_Filter);
         documentWriter.writeName(Resource.text_FlateDecode);
      }

      documentWriter.writeName(Resource.text_Length);
      // The Length value is taken from the buffered byte count.
      documentWriter.onSectionIndex(this.getDeflateBuffers().size());
      documentWriter.writeDictionaryClose();
      documentWriter.writeStream(this.getDeflateBuffers());
      documentWriter.writeEndObject();
      // Drops the buffers after writing them, releasing the content for this page.
      this.setDeflateBuffers((DeflateBuffers)null);
   }

   public void drawWatermarkAppend() {
      // The licence check runs every time; the watermark is drawn only if the document stays
      // unlicensed.
      this.getDocument().requireLicense(this.getRequiredLicense());
      if (this.getDocument().isUnlicensed()) {
         boolean tagged = false;
         if (this.getDocument().getTag() != null) {
            tagged = this.getPage().isTagged();
         }

         String watermarkData = LicenseManager.getWatermarkData(this.getDocument().getLicenseMask());
         String watermarkCodesText = LicenseManager.getWatermarkCodesText(this.getDocument().getLicenseMask());
         // The banner width covers the fixed watermark text plus the licence codes, both in
         // 10-point Helvetica, so the background bar and the link match the text.
         float width = watermarkTextWidth + Font.getHelvetica().getTextWidth(watermarkCodesText, 10.0F);
         this.setGraphicsMode();
         if (tagged) {
            Tag.getArtifact().applyToElement(this, null);
         }

         this.setFillColor(new CmykColor(0.25F, 0.1424F, 0.0F, 0.0926F));
         this.setLineWidth(0.0F);
         // Margins are subtracted so the bar lands 12 points from the top-left corner, whatever
         // margins the page has.
         this.write_re(12.0F - this.getDimensions().getLeftMargin(), 12.0F - this.getDimensions().getTopMargin(), width, 10.25F);
         this.write_f();
         if (tagged) {
            Tag.end(this);
         }

         this.setTextMode();
         StructureElement element = null;
         if (tagged) {
            // The banner text becomes a paragraph-typed structure element. It is nested under the
            // current structure element when one is set.
            element = new StructureElement(new NamedTagType(encodedStrings[3], TagType.getParagraph()));
            if (this.getStructureElement() != null) {
               element.setParent(this.getStructureElement());
            }
            element.applyToElement(this, null);
         }

         this.setFont(Font.getHelvetica(), 10.0F);
         this.setFillColor(new Grayscale(0.25F));
         this.write_Tm(1.0F, 0.0F, 0.0F, 1.0F, 12.0F - this.getDimensions().getLeftMargin(), 20.0F - this.getDimensions().getTopMargin());
         this.write_Tj_(watermarkText, false);
         this.write_Tj_(watermarkCodesText.toCharArray(), false);
         // The link rectangle matches the bar, and its target is the decoded URL prefix joined
         // with the licence-specific data.
         Link link = new Link(12.0F - this.getDimensions().getLeftMargin(), 12.0F - this.getDimensions().getTopMargin(), width, 10.0F, new UrlAction(encodedStrings[2] + watermarkData));
         if (tagged) {
            // The link is tagged with the same element and the paragraph is closed before the link
            // is drawn, so the link annotation joins the banner's structure.
            link.setTag(element);
            Tag.end(this);
         }

         link.drawLink(this);
         if (tagged) {
            Tag.getArtifact().applyToElement(this, null);
         }

         // The product text sits 12 points above the bottom of the page body and is marked as an
         // artifact.
         this.write_Tm(1.0F, 0.0F, 0.0F, 1.0F, 12.0F - this.getDimensions().getLeftMargin(), this.getDimensions().getBody().getBottom() - 12.0F);
         this.write_Tj_(Document.getProductChars(), false);
         if (tagged) {
            Tag.end(this);
         }

         // The logo in front of the content is drawn last, after the banner.
         this.writeWatermarkFront();
      }
   }

   public void drawWatermarkPrepend() {
      this.getDocument().requireLicense(this.getRequiredLicense());
      if (this.getDocument().isUnlicensed()) {
         // Drawn before the page content so that later drawing covers the logo.
         this.writeWatermarkBehind();
      }
   }

   public PageAnnotationList getAnnotations() {
      return this.annotations;
   }

   public Page getPage() {
      return this.page;
   }

   public int getPageNumber() {
      return this.pageNumber;
   }

   @Override
   public ResourceType getResourceType() {
      return ResourceType.PAGECONTENTS;
   }

   public PageResources getResources() {
      return this.resources;
   }

   public int getSectionPageNumber() {
      return this.sectionPageNumber;
   }

   public void setFillColorSpace(ColorSpace fillColorSpace) {
      // The operator is skipped when the space is already current. This keeps the stream short and
      // relies on the graphics state staying in sync with what has been written.
      if (this.getGraphicsState().fillColorSpace != fillColorSpace) {
         this.write_cs_(fillColorSpace);
      }

   }

   public void setStrokeColorSpace(ColorSpace strokeColorSpace) {
      if (this.getGraphicsState().strokeColorSpace != strokeColorSpace) {
         this.write_CS(strokeColorSpace);
      }

   }

   public void writeInlineImage(float x, float y, float width, float height, int pixelWidth, int pixelHeight, byte[] data) {
      // The image's bounding corners extend the gradient's bounds, just as a rectangle would.
      if (this.getPathState() != null) {
         this.getPathState().addPoint(x, y);
         this.getPathState().addPoint(x + width, y + height);
      }

      this.write_q_();
      // The unit-square image is scaled to width by height and placed at the converted PDF
      // coordinates.
      this.write_cm(width, 0.0F, 0.0F, height, this.getDimensions().getPdfX(x), this.getDimensions().getPdfY(y));
      this.write_BI();
      // ASCII 87 and 72 are the W and H keys, giving the sample width and height in pixels.
      this.writeName((byte)87);
      this.writeSpace();
      this.write(pixelWidth);
      this.writeName((byte)72);
      this.writeSpace();
      this.write(pixelHeight);
      this.write(inlineImageFilter);
      this.writeSpace();
      this.write(inlineImagePrefix);
      this.write(inlineImageSuffix);
      this.writeNewLine();
      this.write_ID();
      // The sample data is written raw between ID and EI, so it has to match the width, height and
      // mask layout declared above.
      this.write(data);
      this.write_EI();
      this.write_Q();
   }

   @Override
   public void write_B() {
      // B fills and strokes, so the gradient is applied to both.
      if (this.pathState != null) {
         this.pathState.applyBoth();
      }

      super.write_B();
   }

   @Override
   public void write_BI() {
      // Gradient resources are written before the inline image starts, because nothing may be
      // inserted between BI and EI.
      if (this.getPathState() != null) {
         this.getPathState().writeGradients(this);
      }

      super.write_BI();
   }

   @Override
   public void write_Bx() {
      if (this.pathState != null) {
         this.pathState.applyBoth();
      }

      super.write_Bx();
   }

   public void write_CS(ColorSpace strokeColorSpace) {
      strokeColorSpace.drawName(this);
      ByteSegment segment;
      (segment = this.getContentBuffer().setPosition(4)).writeByte((byte)32);
      segment.writeByte((byte)67);
      segment.writeByte((byte)83);
      segment.writeByte((byte)10);
      this.getGraphicsState().strokeColorSpace = strokeColorSpace;
   }

   @Override
   public void write_Do(Resource resource) {
      ByteSegment segment = this.getContentBuffer().setPosition(17);
      // An XObject named by Do has to appear in the page's resource dictionary, so it is
      // registered while the operator is written.
      this.resources.getXObjects().add(resource, this);
      segment.writeByte((byte)32);
      segment.writeByte((byte)68);
      segment.writeByte((byte)111);
      segment.writeByte((byte)10);
   }

   @Override
   public void write_EI() {
      if (this.getPathState() != null) {
         this.getPathState().applyFill();
      }

      super.write_EI();
   }

   @Override
   public void write_G(Grayscale grayscale) {
      if (this.pathState != null) {
         // A solid stroke colour replaces the gradient on the stroke, leaving it to the fill only.
         this.pathState = this.pathState.asFillOnly();
      }

      super.write_G(grayscale);
   }

   @Override
   public void write_K(CmykColor color) {
      if (this.pathState != null) {
         this.pathState = this.pathState.asFillOnly();
      }

      super.write_K(color);
   }

   @Override
   public void write_RG(RgbColor color) {
      if (this.pathState != null) {
         this.pathState = this.pathState.asFillOnly();
      }

      super.write_RG(color);
   }

   @Override
   public void write_S() {
      if (this.pathState != null) {
         this.pathState.applyStroke();
      }

      super.write_S();
   }

   public void write_SCN(Gradient strokeColor) {
      ByteSegment segment = this.getContentBuffer().setPosition(18);
      // The gradient's pattern resource is added to the page patterns so the SCN operand resolves.
      this.resources.getPatterns().add(strokeColor.getResource(this), this);
      segment.writeByte((byte)32);
      segment.writeByte((byte)83);
      segment.writeByte((byte)67);
      segment.writeByte((byte)78);
      segment.writeByte((byte)10);
      this.getGraphicsState().strokeColor = strokeColor;
   }

   public void write_SCN(SpotColor strokeColor) {
      ByteSegment segment;
      (segment = this.getContentBuffer().setPosition(10)).writeFraction(strokeColor.getTint());
      segment.writeByte((byte)32);
      segment.writeByte((byte)83);
      segment.writeByte((byte)67);
      segment.writeByte((byte)78);
      segment.writeByte((byte)10);
      this.getGraphicsState().strokeColor = strokeColor;
   }

   @Override
   public void write_Tf(Font font, float fontSize) {
      // Subsettable fonts are handed to the document writer for subsetting, and any other font
      // clears it. Setting loopGuard also clears it.
      if (font instanceof IFontSubsettable) {
         this.getDocumentWriter().setFontSubsetter((IFontSubsettable)font);
         if (DocumentWriter.loopGuard) {
            this.getDocumentWriter().clearFontSubsetter();
         }
      } else {
         this.getDocumentWriter().clearFontSubsetter();
      }

      ByteSegment segment = this.getContentBuffer().setPosition(27);
      // The font is registered in the page's font resources, and the size is written with up to
      // two decimals by writeReal2.
      this.resources.getFonts().add(font, this);
      segment.writeByte((byte)32);
      segment.writeReal2(fontSize);
      segment.writeByte((byte)32);
      segment.writeByte((byte)84);
      segment.writeByte((byte)102);
      segment.writeByte((byte)10);
      // The font and size are recorded so later text operations know the current font.
      this.getGraphicsState().font = font;
      this.getGraphicsState().fontSize = fontSize;
   }

   @Override
   public void write_b_() {
      if (this.pathState != null) {
         this.pathState.applyBoth();
      }

      super.write_b_();
   }

   @Override
   public void write_bx_() {
      if (this.pathState != null) {
         this.pathState.applyBoth();
      }

      super.write_bx_();
   }

   @Override
   public void write_c(float x1, float y1, float x2, float y2, float x3, float y3) {
      if (this.pathState != null) {
         // Each path point is handed to the gradient after its resources are written. For curves,
         // only the end point (x3, y3) is added, not the control points.
         this.pathState.writeGradients(this);
         this.pathState.addPoint(x3, y3);
      }

      super.write_c(x1, y1, x2, y2, x3, y3);
   }

   public void write_cs_(ColorSpace fillColorSpace) {
      // Mirrors write_CS for the fill side, using the "cs" operator.
      fillColorSpace.drawName(this);
      ByteSegment segment;
      (segment = this.getContentBuffer().setPosition(4)).writeByte((byte)32);
      segment.writeByte((byte)99);
      segment.writeByte((byte)115);
      segment.writeByte((byte)10);
      this.getGraphicsState().fillColorSpace = fillColorSpace;
   }

   @Override
   public void write_f() {
      if (this.pathState != null) {
         // A fill paints the gradient on the fill only, leaving the stroke alone.
         this.pathState.applyFill();
      }

      super.write_f();
   }

   @Override
   public void write_fx() {
      if (this.pathState != null) {
         this.pathState.applyFill();
      }

      super.write_fx();
   }

   @Override
   public void write_g_(Grayscale grayscale) {
      if (this.pathState != null) {
         // Setting a solid fill colour leaves the gradient on the stroke only; the fill-side
         // setters g, k and rg all do this.
         this.pathState = this.pathState.asStrokeOnly();
      }

      super.write_g_(grayscale);
   }

   public void write_gs(Resource resource) {
      ByteSegment segment = this.getContentBuffer().setPosition(18);
      // The graphics-state dictionary has to be listed among the page's ExtGState resources for gs
      // to resolve.
      this.resources.getExtGStates().add(resource, this);
      segment.writeByte((byte)32);
      segment.writeByte((byte)103);
      segment.writeByte((byte)115);
      segment.writeByte((byte)10);
   }

   @Override
   public void write_k_(CmykColor color) {
      if (this.pathState != null) {
         this.pathState = this.pathState.asStrokeOnly();
      }

      super.write_k_(color);
   }

   @Override
   public void write_l_(float x, float y) {
      if (this.pathState != null) {
         this.pathState.writeGradients(this);
         this.pathState.addPoint(x, y);
      }

      super.write_l_(x, y);
   }

   @Override
   public void write_m_(float x, float y) {
      if (this.pathState != null) {
         this.pathState.writeGradients(this);
         this.pathState.addPoint(x, y);
      }

      super.write_m_(x, y);
   }

   @Override
   public void write_re(float x, float y, float width, float height) {
      if (this.pathState != null) {
         this.pathState.writeGradients(this);
         // Both opposite corners are added, so the gradient spans the whole rectangle.
         this.pathState.addPoint(x, y);
         this.pathState.addPoint(x + width, y + height);
      }

      super.write_re(x, y, width, height);
   }

   @Override
   public void write_rg_(RgbColor color) {
      if (this.pathState != null) {
         this.pathState = this.pathState.asStrokeOnly();
      }

      super.write_rg_(color);
   }

   @Override
   public void write_s_() {
      if (this.pathState != null) {
         // The s operator closes and strokes the path, so only the stroke receives the gradient.
         this.pathState.applyStroke();
      }

      super.write_s_();
   }

   public void write_scn_(Gradient fillColor) {
      ByteSegment segment = this.getContentBuffer().setPosition(18);
      // Same as the stroke variant: the pattern is registered, then " scn" is written and the
      // gradient becomes the current fill colour.
      this.resources.getPatterns().add(fillColor.getResource(this), this);
      segment.writeByte((byte)32);
      segment.writeByte((byte)115);
      segment.writeByte((byte)99);
      segment.writeByte((byte)110);
      segment.writeByte((byte)10);
      this.getGraphicsState().fillColor = fillColor;
   }

   public void write_scn_(SpotColor fillColor) {
      ByteSegment segment;
      (segment = this.getContentBuffer().setPosition(10)).writeFraction(fillColor.getTint());
      segment.writeByte((byte)32);
      segment.writeByte((byte)115);
      segment.writeByte((byte)99);
      segment.writeByte((byte)110);
      segment.writeByte((byte)10);
      this.getGraphicsState().fillColor = fillColor;
   }

   @Override
   public void write_v(float x2, float y2, float x3, float y3) {
      if (this.pathState != null) {
         this.pathState.writeGradients(this);
         // For v, (x2, y2) is a control point, so only the end point (x3, y3) extends the gradient
         // bounds.
         this.pathState.addPoint(x3, y3);
      }

      super.write_v(x2, y2, x3, y3);
   }

   @Override
   public void write_y(float x1, float y1, float x3, float y3) {
      if (this.pathState != null) {
         this.pathState.writeGradients(this);
         // For y, (x1, y1) is a control point, so only (x3, y3) is added.
         this.pathState.addPoint(x3, y3);
      }

      super.write_y(x1, y1, x3, y3);
   }

   static {
      // Runs after watermarkText has been initialized in its field declaration, so the width below
      // can be measured.
      encodedStrings = new String[]{decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))};
      watermarkTextWidth = Font.getHelvetica().getTextWidth(watermarkText, 10.0F);
      // Together these are written after W and H in writeInlineImage. "/IM true" makes the inline
      // image a one-bit stencil mask painted in the current fill colour, and "/D [0 1]" is its
      // decode array.
      inlineImagePrefix = new byte[]{'/', 'D'};
      inlineImageSuffix = new byte[]{'[', '0', ' ', '1', ']'}; // the barcodes' set modules are spaces: a 0 sample paints
      inlineImageFilter = new byte[]{'/', 'I', 'M', ' ', 't', 'r', 'u', 'e'};
      // Used by writeWatermarkBehind to open a raw Artifact marked-content sequence with BMC.
      artifactName = new byte[]{'A', 'r', 't', 'i', 'f', 'a', 'c', 't'};
   }
}
