/*
 * Base for barcode page elements: it holds the encoded value, bar colour and module width
 * (xDimension, scaled so that 72 / xDimension gives modules per inch), and converts that width to
 * and from millimetres, mils and modules per centimetre or inch. Drawing goes through the rotating
 * element, whose drawRotated hands off to the subclass's drawBarCode; writeTag tags the element as
 * a figure, and packBits turns a module bit set into packed bytes.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.GrowableByteBuffer;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

import java.util.BitSet;

public abstract class BarCode extends RotatingPageElement implements ICoordinate {
   private Color color = Grayscale.getBlack();
   private String value;
   private float xDimension;
   private boolean drawn = false;
   public static int flag;
   public static int skip;

   protected BarCode(String value, float x, float y, float height, float xDimension) {
      super(x, y, height);
      this.value = value;
      this.xDimension = xDimension;
      super.setRequiredLicenseLevel(3);
   }

   void setDrawn(boolean drawn) {
      this.drawn = drawn;
   }

   public Color getColor() {
      return this.color;
   }

   public String getValue() {
      return this.value;
   }

   public float getXDimension() {
      return this.xDimension;
   }

   /**
    * 0.35277778 is 25.4 / 72, so an xDimension of 1 gives about 0.353 mm; setXDimensionMilliMeters
    * divides by the same factor.
    */
   public float getXDimensionMilliMeters() {
      return 0.35277778F * this.getXDimension();
   }

   /**
    * 13.888889 is 1000 / 72, the mils per unit of xDimension.
    */
   public float getXDimensionMils() {
      return 13.888889F * this.getXDimension();
   }

   /**
    * 28.346457 is 72 / 2.54; an xDimension of 0 yields float infinity rather than an exception.
    */
   public float getXDimensionsPerCentiMeter() {
      return 28.346457F / this.xDimension;
   }

   public float getXDimensionsPerInch() {
      return 72.0F / this.xDimension;
   }

   public void setColor(Color color) {
      this.color = color;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public void setXDimension(float xDimension) {
      this.xDimension = xDimension;
   }

   public void setXDimensionMilliMeters(float xDimension) {
      this.setXDimension(xDimension / 0.35277778F);
   }

   public void setXDimensionMils(float xDimension) {
      this.setXDimension(xDimension / 13.888889F);
   }

   /**
    * Assigns the field directly, so an override of setXDimension is bypassed here, unlike the
    * millimetre and mils setters; 0 dimensions gives infinity.
    */
   public void setXDimensionsPerCentiMeter(float dimensions) {
      this.xDimension = 28.346457F / dimensions;
   }

   public void setXDimensionsPerInch(float dimensions) {
      this.xDimension = 72.0F / dimensions;
   }

   boolean isDrawn() {
      return this.drawn;
   }

   public abstract float getSymbolWidth();

   /**
    * Creates a figure structure element on first use, ordered by getTagOrder, and reuses it on
    * later calls.
    */
   void writeTag(PageWriter writer) {
      if (this.getTag() == null) {
         this.setTag(new StructureElement(TagType.getFigure(), true));
         ((StructureElement)this.getTag()).setOrder(this.getTagOrder());
      }

      this.getTag().applyToElement(writer, this);
   }

   protected abstract void drawBarCode(PageWriter pageWriter);

   @Override
   public byte getKind() {
      return 32;
   }

   @Override
   protected void drawRotated(PageWriter writer) {
      this.drawBarCode(writer);
   }

   // Packs the modules into bytes, most significant bit first, in lines of the given width.
   static byte[] packBits(BitSet modules, int height, int width, int scale) {
      // Rounds up, so a width of 10 gives 2 bytes per line.
      int widthInBytes = width / 8;
      if (width % 8 != 0) {
         widthInBytes++;
      }

      GrowableByteBuffer buffer = new GrowableByteBuffer(widthInBytes * scale);
      int bitIndex = 0;

      // height is compared with an offset that grows by width, so the line count is height / width
      // rounded up; bitIndex carries across lines, reading modules as one sequence. Example: width
      // 10, height 20 gives two lines of two bytes each.
      for (int lineStart = 0; lineStart < height; lineStart += width) {
         int remaining = width;

         while (remaining >= 8) {
            byte packed = 0;
            for (int bit = 0; bit < 8; bit++) {
               // Bit 0 of each group lands in the byte's highest bit; BitSet.get returns false
               // past its length, so missing modules become 0 bits.
               if (modules.get(bitIndex)) {
                  packed |= (byte)(1 << 7 - bit);
               }

               bitIndex++;
            }

            buffer.write(packed);
            remaining -= 8;
         }

         // The last byte of a line is padded with set bits.
         if (remaining != 0) {
            byte packed = 0;
            for (int bit = 0; bit < 8; bit++) {
               // Only the first remaining bits come from modules: remaining 2 gives two module
               // bits followed by six set bits.
               if (bit < remaining) {
                  if (modules.get(bitIndex)) {
                     packed |= (byte)(1 << 7 - bit);
                  }

                  bitIndex++;
               } else {
                  packed |= (byte)(1 << 7 - bit);
               }
            }

            buffer.write(packed);
         }
      }

      return buffer.getBuffer();
   }

   @Override
   protected void checkLicense(long licenseCode) {
   }
}
