/*
 * Three fixed instances with values 0, 1 and 2, taken by calculateLines to choose how much text to
 * lay out. Equality compares values only, and getName reads names from a table built at class load
 * by XOR decoding.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

final class LineMode extends Enums {
   public static final int ZERO_VALUE = 0;
   public static final int ONE_VALUE = 1;
   public static final int TWO_VALUE = 2;
   private static String[] names = new String[]{decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};
   public static final LineMode ZERO_MODE = new LineMode(0);
   public static final LineMode ONE_MODE = new LineMode(1);
   public static final LineMode TWO_MODE = new LineMode(2);

   private LineMode(int value) {
      super(value);
   }

   /**
    * Each character is XORed in place with a key picked by its index modulo 5, so the keys repeat
    * every five characters; the result is interned so equal names share one String.
    */
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 34;
            break;
         case 1:
            key = 100;
            break;
         case 2:
            key = 7;
            break;
         case 3:
            key = 56;
            break;
         default:
            key = 123;
         }

         chars[i] = (char)(key ^ c);
      }

      return (new String(chars)).intern();
   }

   /**
    * Only one-character input is XORed with 123 here, before decode applies its own key; longer
    * input is returned unchanged.
    */
   private static char[] toXorChars(String src) {
      char[] ch = src.toCharArray();
      if (ch.length == 1) {
         ch[0] = (char)(123 ^ ch[0]);
      }

      return ch;
   }

   @Override
   public boolean equals(Object o) {
      // Two LineMode objects with the same value are equal, whichever instances they are.
      return o instanceof LineMode && ((LineMode)o).getValue() == this.getValue();
   }

   @Override
   public String getName() {
      String returnValue;
      switch(this.getValue()) {
      case 0:
         returnValue = names[0];
         break;
      case 1:
         returnValue = names[1];
         break;
      case 2:
         returnValue = names[2];
         break;
      default:
         returnValue = String.valueOf(this.getValue());
      }

      return returnValue;
   }

   @Override
   public String toString() {
      return this.getName();
   }
}
