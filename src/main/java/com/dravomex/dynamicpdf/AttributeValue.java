/*
 * Base for attribute values written into the document: each subclass stores one value, reports a
 * type code and writes itself through a DocumentWriter. The base getTypeCode and write throw
 * GeneratorException with errorMessage, so every subclass must override both.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

abstract class AttributeValue {
   private static String errorMessage = decrypt(toDecryptChars(""));
   private final AttributeObject value;
   
   private AttributeValue(AttributeObject object) {
      this.value = object;
   }
   
   /**
    * The only constructor subclasses can reach; the tag argument is never read, and every subclass
    * shown passes null.
    */
   AttributeValue(AttributeObject object, ConstructorTag tag) {
      this(object);
   }

   // XOR-decodes the characters with a repeating five-value mask.
   private static String decrypt(char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; i++) {
         char ch = chars[i];
         int mask;

         switch (i % 5) {
            case 0 -> mask = 0x7D;
            case 1 -> mask = 0x0E;
            case 2 -> mask = 0x4E;
            case 3 -> mask = 0x3F;
            default -> mask = 0x1B;
         }

         chars[i] = (char) (mask ^ ch);
      }

      // The array passed in is overwritten in place with the decoded characters, and the resulting
      // string is interned.
      return new String(chars).intern();
   }

   private static char[] toDecryptChars(String str) {
      char[] chars = str.toCharArray();

      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x1B);
      }

      return chars;
   }

   byte getTypeCode() {
      throw new GeneratorException(errorMessage);
   }

   void write(DocumentWriter writer) {
      throw new GeneratorException(errorMessage);
   }
}
