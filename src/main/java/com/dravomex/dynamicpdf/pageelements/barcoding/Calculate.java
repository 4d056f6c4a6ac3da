/*
 * Enum-style constants YES, NO and AUTO over the Enums base, each carrying its int value, with
 * display names taken from a static table that decode builds when the class loads. getName maps
 * each value to its table entry and falls back to the decimal value; toString returns that name
 * and equals compares values.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Calculate extends Enums {
   private static String[] names = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};
   public static final int VAR_YES = 0;
   public static final Calculate YES = new Calculate(0);
   public static final int VAR_NO = 1;
   public static final Calculate NO = new Calculate(1);
   public static final int VAR_AUTO = 2;
   public static final Calculate AUTO = new Calculate(2);

   private Calculate(int value) {
      super(value);
   }

   /**
    * XORs each character in place with a key picked by its index modulo 5, then interns the
    * result.
    */
   private static String decode(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int key;
         switch (i % 5) {
         case 0:
            key = 2;
            break;
         case 1:
            key = 101;
            break;
         case 2:
            key = 78;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 110;
            break;
         }
         chars[i] = (char)(key ^ c);
      }
      return new String(chars).intern();
   }

   /**
    * Single-character arrays get an extra XOR before decode applies its own keys.
    */
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x6e;
      }
      return chars;
   }

   @Override
   public String getName() {
      // Table order differs from value order: YES reads entry 1, NO entry 2, AUTO entry 0.
      switch(this.getValue()) {
      case VAR_YES:
         return names[1];
      case VAR_NO:
         return names[2];
      case VAR_AUTO:
         return names[0];
      default:
         return String.valueOf(this.getValue());
      }
   }

   @Override
   public String toString() {
      return this.getName();
   }

   @Override
   public boolean equals(Object other) {
      // Equality is by value only, so any two Calculate objects with the same value are equal.
      return other instanceof Calculate && ((Calculate)other).getValue() == this.getValue();
   }
}
