/*
 * Decodes LZW data laid out as a code-width byte followed by length-prefixed sub-blocks, with
 * codes packed least-significant bit first. The constructor reads the first two header bytes and
 * derives the clear and end codes. readCode gathers bits across sub-block boundaries, and decode
 * turns codes into dictionary strings, adds one entry per step and widens the code width as the
 * table fills. Decoding stops at the end code, at a code with no entry, when input runs out, or
 * when the output array is full.
 */
package com.dravomex.dynamicpdf.io;

public class LzwDecoder2 extends LzwCodec {

  private int inPos = 0;
  private int bitBuffer = 0;
  private int bitCount = 0;
  private byte[][] dictionary = copyEntries();
  private int dictLimit;
  private int dictSize;
  private int codeWidth;
  private int codeMask;

  private int initCodeWidth;
  private int initCodeMask;
  private int codeLimit;
  private int resetLimit;
  private int clearCode;
  private int endCode;

  private byte[] output;
  private int outPos;

  private byte[] input;

  private int inEnd;

  public LzwDecoder2(byte[] input) {
    this.input = input;

    for (int i = 0; i < 256; i++) {
      dictionary[i] = new byte[]{ (byte) i };
    }
    // Code width is one more than the first header byte; a header byte of 7 gives 8-bit codes.
    initCodeWidth = codeWidth = unsignedByte(input[inPos++]) + 1;
    // inEnd marks where the current sub-block ends: its length byte plus the position just after
    // that byte.
    inEnd = unsignedByte(input[inPos++]) + inPos;

    initCodeMask = 1;
    codeLimit = 1;
    // Builds a mask of initCodeWidth one-bits and sets codeLimit to 2^(initCodeWidth-1); width 8
    // gives mask 255 and codeLimit 128.
    for (int i = 1; i < initCodeWidth; i++) {
      initCodeMask = (initCodeMask << 1) + 1;
      codeLimit = codeLimit * 2;
    }
    codeMask = initCodeMask;
    // resetLimit is 2^initCodeWidth, the table size at which the first widening happens after each
    // reset.
    resetLimit = codeLimit * 2;

    // Clear and end take the two values after the literal range, and codeLimit moves past them so
    // new entries start there. With codeLimit 128, clear is 128, end is 129 and the first learned
    // entry is 130.
    clearCode = codeLimit++;
    endCode = codeLimit++;

  }

  /**
   * Maps a signed byte to 0..255, so -1 becomes 255.
   */
  private static int unsignedByte(byte b) {
    int i = b;
    return (i >= 0)
        ? i
        : 256 + i;
  }

  private void writeOutput(byte[] str) {
    // Copies only what fits; the tail of a string that would overrun output is dropped.
    int count = Math.min(str.length, output.length - outPos);
    if (count <= 0) {
      return;
    }
    System.arraycopy(str, 0, output, outPos, count);
    outPos += count;
  }

  private boolean hasEntry(int i) {
    return i >= 0 && i < dictionary.length && dictionary[i] != null;
  }

  private byte[] getEntry(int i) {
    return dictionary[i];
  }

  private byte[] appendByte(byte[] str, byte b) {
    byte[] newStr = new byte[str.length + 1];
    System.arraycopy(str, 0, newStr, 0, str.length);
    newStr[str.length] = b;
    return newStr;
  }

  private int readCode() {
    // Refills the bit buffer a byte at a time until a whole code is available; running out of
    // input yields the end code instead of an exception.
    while (bitCount < codeWidth) {
      if (inPos >= input.length) {
        return endCode;
      }
      // At a sub-block boundary the next byte is a length, not data, so it is consumed to set the
      // new boundary.
      if (inPos == inEnd) {
        inEnd = unsignedByte(input[inPos++]) + inPos;
        if (inPos >= input.length) {
          return endCode;
        }
      }
      bitBuffer |= unsignedByte(input[inPos++]) << bitCount;
      bitCount += 8;
    }
    // Codes come from the low bits and are then shifted out, so leftover bits begin the next code.
    int code = bitBuffer & codeMask;
    bitCount -= codeWidth;
    bitBuffer >>= codeWidth;
    return code;
  }

  private void addEntry(byte[] str) {
    // Entries beyond the table's capacity are silently ignored.
    if (dictSize < 0 || dictSize >= dictionary.length) {
      return;
    }
    dictionary[dictSize++] = str;
    // The width grows when the table reaches the current limit, but only while fewer than 0x1000
    // entries exist.
    if (dictSize == dictLimit && dictSize < 0x1000) {
      widenCodes();
    }
  }

  private boolean isKnownCode(int i) {
    return i < dictSize;
  }

  private void widenCodes() {
    codeWidth++;
    codeMask = (codeMask << 1) + 1;
    dictLimit = 2 * dictLimit;
  }

  private void resetDictionary() {
    // Moves dictSize back to the first free code and restores the initial width and limit. Older
    // arrays stay in the table, but isKnownCode treats them as absent.
    dictSize = codeLimit;
    codeWidth = initCodeWidth;
    codeMask = initCodeMask;
    dictLimit = resetLimit;
  }

  @Override
  public void decode(byte[] arrayOut, int i) {
    // Fills arrayOut from position i onward. A negative previousCode means no code has been read
    // yet, so the first code is handled like one that follows a clear.
    output = arrayOut;
    outPos = i;

    int previousCode = -1;
    while (outPos < arrayOut.length) {
      int code = readCode();
      if (code == endCode) {
        break;
      }
      else if (code == clearCode || previousCode < 0) {
        resetDictionary();
        previousCode = code == clearCode ? readCode() : code;
        if (previousCode == endCode || !hasEntry(previousCode)) {
          break;
        }
        writeOutput(getEntry(previousCode));
        continue;
      }
      else {
        // After the swap, code holds the prior code and previousCode holds the one just read,
        // which the steps below rely on.
        int tempPreviousCode = previousCode;
        previousCode = code;
        code = tempPreviousCode;
      }

      if (!hasEntry(code)) {
        break;
      }
      // If the new code is already defined, its string is output, and the prior string plus the
      // new string's first byte becomes the next entry.
      if (isKnownCode(previousCode)) {
        if (!hasEntry(previousCode)) {
          break;
        }
        writeOutput(getEntry(previousCode));
        addEntry(appendByte(getEntry(code), getEntry(previousCode)[0]));
        continue;
      }
      // Otherwise the code is the one about to be defined, so its string is the prior string
      // followed by that string's own first byte.
      byte[] str = appendByte(getEntry(code), getEntry(code)[0]);
      writeOutput(str);
      addEntry(str);
    }
  }
}
