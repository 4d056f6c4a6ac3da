/*
 * Attribute value holding a single float, written as one number with type code 50.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class FloatValue extends AttributeValue {
   private final AttributeObject owner;
   float value;

   FloatValue(AttributeObject object, float value) {
      super(object, null);
      this.owner = object;
      this.value = 0.0F;
      this.value = value;
   }

   @Override
   byte getTypeCode() {
      return 50;
   }

   void setValue(float value) {
      this.value = value;
   }

   @Override
   void write(DocumentWriter writer) {
      // Writes the bare number without brackets, unlike the array subclasses.
      writer.writeNumber(this.value);
   }

   float getValue() {
      return this.value;
   }
}
