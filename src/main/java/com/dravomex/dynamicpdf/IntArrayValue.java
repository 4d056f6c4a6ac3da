/*
 * Attribute value holding an int array, written as an array of numbers with type code 52.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class IntArrayValue extends AttributeValue {
   private final AttributeObject owner;
   int[] values;

   IntArrayValue(AttributeObject object, int[] values) {
      super(object, null);
      this.owner = object;
      this.values = null;
      this.values = values;
   }

   @Override
   byte getTypeCode() {
      return 52;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeArrayOpen();
      int i = 0;

      // With Enums.enabled false, a zero-length array skips the loop and writes only the brackets.
      // Otherwise values are written in index order.
      if (Enums.enabled || i < this.values.length) {
         do {
            writer.writeNumber(this.values[i]);
         } while (++i < this.values.length);
      }

      writer.writeArrayClose();
   }

   /**
    * Replaces the array reference; write uses whatever array is set when it runs.
    */
   void setValues(int[] values) {
      this.values = values;
   }

   int[] getValues() {
      return this.values;
   }
}
