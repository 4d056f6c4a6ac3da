/*
 * Attribute value holding RGB colors, written as an array of three-number arrays with type code
 * 56.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class RgbColorArrayValue extends AttributeValue {
   private final AttributeObject owner;
   RgbColor[] colors;

   RgbColorArrayValue(AttributeObject object, RgbColor[] colors) {
      super(object, null);
      this.owner = object;
      this.colors = null;
      this.colors = colors;
   }

   @Override
   byte getTypeCode() {
      return 56;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeArrayOpen();
      int i = 0;

      // The loop covers indexes 0 through 3 whatever the array length, so colors must hold at
      // least four entries. Each entry becomes a nested array of its R, G and B values.
      if (Enums.enabled || i <= 3) {
         do {
            writer.writeArrayOpen();
            writer.writeNumber(this.colors[i].getR());
            writer.writeNumber(this.colors[i].getG());
            writer.writeNumber(this.colors[i].getB());
            writer.writeArrayClose();
         } while (++i <= 3);
      }

      writer.writeArrayClose();
   }

   void setColors(RgbColor[] colors) {
      this.colors = colors;
   }

   RgbColor[] getColors() {
      return this.colors;
   }
}
