/*
 * Attribute value holding a single int, written as one number with type code 49; setValue changes
 * what a later write emits.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class IntValue extends AttributeValue {
   private final AttributeObject owner;
   int value;

   IntValue(AttributeObject object, int value) {
      super(object, null);
      this.owner = object;
      this.value = 0;
      this.value = value;
   }

   @Override
   byte getTypeCode() {
      return 49;
   }

   void setValue(int value) {
      this.value = value;
   }

   @Override
   void write(DocumentWriter writer) {
      writer.writeNumber(this.value);
   }

   int getValue() {
      return this.value;
   }
}
