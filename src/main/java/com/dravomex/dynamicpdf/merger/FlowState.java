/*
 * Wraps an object-stream index as a document element that keeps the index but cannot be written.
 * write always throws a MergerException carrying a message that is built once when the class
 * loads.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class FlowState extends DocumentElement {
  private ObjectStreamIndex streamIndex;
  /**
   * Built at class load by running toChars and then decode; write uses it as the exception
   * message.
   */
  private static String message = decode(toChars(""));

  FlowState(ObjectStreamIndex objectStreamIndex) {
    super(objectStreamIndex);
    streamIndex = objectStreamIndex;
  }

  /**
   * Applies a repeating XOR in place. Each char is XORed with one of five constants chosen by its
   * position modulo 5, so positions 0, 5 and 10 share a constant. The result is interned.
   */
  private static String decode(char[] chars) {
    int len = chars.length;
    int result = 0;
    {int ch;
    for(int i = 0; len > i; i++) {
      ch = chars[i];
      switch (i % 5) {
          case 0:
              result = 0x3b;
              break;
          case 1:
              result = 0x4e;
              break;
          case 2:
              result = 0x70;
              break;
          case 3:
              result = 0x14;
              break;
          default:
              result = 0x28;
              break;
      }
      chars[i] = ((char) (result ^ ch));
    }}
    return new String(chars).intern();
  }

  /**
   * Alters only a one-character input, with an extra XOR before decode runs.
   */
  private static char[] toChars(String val) {
    char[] chars = val.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x28;
    }
    return chars;
  }

  @Override
  public void write(DocumentWriter doc) {
    // Writing this element is never supported, so every call throws.
    throw new MergerException(message);
  }

  @Override
  ObjectStreamIndex getForm2() {
    return streamIndex;
  }
}
