/*
 * Attribute value holding a float array, written as an array of numbers with type code 53.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class FloatArrayValue extends AttributeValue {
   private final AttributeObject owner;
   float[] values;

   FloatArrayValue(AttributeObject object, float[] values) {
      super(object, null);
      this.owner = object;
      this.values = null;
      this.values = values;
   }

   @Override
   byte getTypeCode() {
      return 53;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeArrayOpen();
      int i = 0;

      // With Enums.enabled false, a zero-length array skips the do-while and writes only the
      // brackets. Otherwise each value is written in index order.
      if (Enums.enabled || i < this.values.length) {
         do {
            writer.writeNumber(this.values[i]);
         } while (++i < this.values.length);
      }

      writer.writeArrayClose();
   }

   void setValues(float[] values) {
      this.values = values;
   }

   float[] getValues() {
      return this.values;
   }
}
