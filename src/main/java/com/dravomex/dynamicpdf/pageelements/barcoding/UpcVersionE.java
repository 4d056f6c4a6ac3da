/*
 * Renders a UPC-E bar code onto a PDF page through a PageWriter. drawBarCode checks the value
 * length and builds an eight-character digit array: the number-system digit, six data digits and
 * the check digit. When only seven characters are given, computeCheckDigit supplies the check
 * digit. parityPattern then picks odd or even patterns for the six data digits from the first and
 * last digits, and the append calls build the bar sequence. Two inline images are written, and
 * drawDigits prints the human-readable text. Tag writes bracket the drawing only when the document
 * has a tag.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Settings;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionE extends UpcBase {
	/**
	 * Exception messages: index 0 when the first digit is neither '0' nor '1', index 1 when the
	 * seventh character is not a digit, and index 2 when the value length is outside 7 to 8.
	 */
	private static String[] messages = new String[] {

	decodeString(toXorChars("")),/*[0]*/

	decodeString(toXorChars("")),/*[1]*/

	decodeString(toXorChars("")) };/*[2]*/

	/**
	 * Constructs an UpcVersionE object with the default X dimension.
	 * 
	 * @param value
	 *            The UPC-E value.
	 * @param x
	 *            The left-most x coordinate.
	 * @param y
	 *            The top-most y coordinate.
	 */
	public UpcVersionE(String value, float x, float y) {
		super(value, x, y);
	}

	/**
	 * Constructs an UpcVersionE object with the specified X dimension.
	 * 
	 * @param value
	 *            The UPC-E value.
	 * @param x
	 *            The left-most x coordinate.
	 * @param y
	 *            The top-most y coordinate.
	 * @param xDimension
	 *            The X dimension.
	 */
	public UpcVersionE(String value, float x, float y, float xDimension) {
		super(value, x, y, xDimension);
	}

	/**
	 * Writes the check digit into charArray[7] from the first seven digits, so the caller must
	 * pass an array of at least eight characters. Each digit is weighted 1 or 3, depending on its
	 * position and on which case the seventh character selects.
	 */
	private void computeCheckDigit(char[] charArray) {
		int flag = BarCode.flag;
		int sum = ((charArray[0] - 48) * 3 + (charArray[1] - 48) + (charArray[2] - 48) * 3);
		switch (charArray[6])
		{
		case '0': case '1': case '2':
			sum += (charArray[6] - 48) + (charArray[3] - 48) * 3 + (charArray[4] - 48) + (charArray[5] - 48) * 3;
			if (flag == 0) {
				break;
			}

		case '3':
			sum += (charArray[3] - 48) + (charArray[4] - 48) + (charArray[5] - 48) * 3;
			if (flag == 0) break;
			
		case '4':
			sum += (charArray[3] - 48) + (charArray[4] - 48) * 3 + (charArray[5] - 48) * 3;
			if (flag == 0) break;
			
		case '5': case '6' : case '7' : case '8' : case '9':
			sum += (charArray[3] - 48) + (charArray[4] - 48) * 3 + (charArray[5] - 48) + (charArray[6] - 48) * 3;
			if (flag == 0) break;

		// Reached for a seventh character that is not a digit.
		default:
			throw new InvalidValueBarCodeException(messages[1]);
		}
		
		// 58 is ':', one past '9', so this yields the digit 10 - sum % 10. For 0123456 the sum is
		// 7 + 38 = 45, so the check digit is '5'. A remainder of zero gives ':', which is mapped
		// to '0' below.
		charArray[7] = (char) (58 - (sum % 10));
		if (charArray[7] == ':') {
			charArray[7] = '0';
		}
	}

	/**
	 * Returns one Parity for each data digit (positions 1 to 6), chosen by the number-system digit
	 * digits[0] and the check digit digits[7]. The '1' table is the exact complement of the '0'
	 * table. Each default branch covers '9' and any other check character.
	 */
	private Parity[] parityPattern(char[] digits) {
		Parity[] parities;
		if (digits[0] == '0')
		{
			switch (digits[7])
			{
			case '0' :
				parities = new Parity[] { Parity.EVEN, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.ODD };
				break;

			case '1' :
				parities = new Parity[] { Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.ODD };
				break;

			case '2' :
				parities = new Parity[] { Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.ODD };
				break;

			case '3' :
				parities = new Parity[] { Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.ODD, Parity.EVEN };
				break;

			case '4' :
				parities = new Parity[] { Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD };
				break;

			case '5' :
				parities = new Parity[] { Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD };
				break;

			case '6' :
				parities = new Parity[] { Parity.EVEN, Parity.ODD, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN };
				break;

			case '7' :
				parities = new Parity[] { Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD };
				break;

			case '8' :
				parities = new Parity[] { Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN };
				break;

			default:
				parities = new Parity[] { Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN };
				break;
			}
		}
		else if (digits[0] == '1')
		{
			switch (digits[7])
			{
			case '0' :
				parities = new Parity[] { Parity.ODD, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.EVEN };
				break;

			case '1' :
				parities = new Parity[] { Parity.ODD, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.EVEN };
				break;

			case '2' :
				parities = new Parity[] { Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.EVEN };
				break;

			case '3' :
				parities = new Parity[] { Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.EVEN, Parity.ODD };
				break;

			case '4' :
				parities = new Parity[] { Parity.ODD, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN };
				break;

			case '5' :
				parities = new Parity[] { Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN };
				break;

			case '6' :
				parities = new Parity[] { Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD };
				break;

			case '7' :
				parities = new Parity[] { Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN };
				break;

			case '8' :
				parities = new Parity[] { Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD };
				break;

			default:
				parities = new Parity[] { Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD };
				break;
			}
		}
		else throw new InvalidValueBarCodeException(messages[0]);
		return parities;
				
	}

	/**
	 * Prints the value in three runs at the top edge. The first digit is drawn at three-quarters
	 * size at the left edge. The six data digits follow at full size, 11 X dimensions further
	 * right. The check digit is drawn at three-quarters size 50 X dimensions after that, which is
	 * 61 from the left.
	 */
	private void drawDigits(PageWriter pageWriter, char[] chars, float digitTextSize) {
		pageWriter.setTextMode();
		float digitsTop = getTopEdge();
		float x = getX();
		pageWriter.setFont(Font.getCourierBold(), digitTextSize * 0.75F);
		pageWriter.write_Tm(x, digitsTop);
		pageWriter.write_Tj_(chars, 0, 1, false);
		x += getXDimension() * 11F;
		pageWriter.setFont(Font.getCourierBold(), digitTextSize);
		pageWriter.write_Tm(x, digitsTop);
		pageWriter.write_Tj_(chars, 1, 6, false);
		x += getXDimension() * 50F;
		pageWriter.setFont(Font.getCourierBold(), digitTextSize * 0.75F);
		pageWriter.write_Tm(x, digitsTop);
		pageWriter.write_Tj_(chars, 7, 1, false);
	}
	
	private static String decodeString(char[] chars) {
		int count = chars.length;
		for (int i = 0; count > i; i++) {
			int k = 0;
			switch (i % 5) {
			case 0: k = 21; break;
			case 1: k = 72; break;
			case 2: k = 61; break;
			case 3: k = 81; break;
			default: k = 9; break;
			}
			chars[i] = (char) (k ^ chars[i]);
		}
		return new String(chars).intern();
	}
	
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ (char) 9);
		}
		return chars;
	}

	/**
	 * Draws the bar code.
	 * 
	 * @param writer
	 *            The PageWriter object.
	 */
	@Override
	protected void drawBarCode(PageWriter writer) {
		int flag = BarCode.flag;
		// Only 7 characters (check digit computed) or 8 characters (check digit supplied) are
		// accepted.
		if (getValue().length() < 7 || getValue().length() > 8) {
			throw new InvalidValueBarCodeException(messages[2]);
		}
		writer.setGraphicsMode();
		if (writer.getDocument().getTag() != null) {
			super.writeTag(writer);
		}
		writer.setFillColor(getColor());
		writer.setTextDefaults();
		// Resets the module count before the bar sequence is appended.
		bitCount = 0;
		char[] digits;
		if (getValue().length() == 7) {
			digits = new char[getValue().length() + 1];
			System.arraycopy(getValue().toCharArray(), 0, digits, 0, getValue().toCharArray().length);
			// The computed digit fills the eighth slot, which parityPattern and drawDigits read.
			computeCheckDigit(digits);
			if (flag != 0) {
				digits = getValue().toCharArray();
			}
		} else {
			digits = getValue().toCharArray();
		}
		new Settings(getX() + (getXDimension() * 8F));
		float digitTextSize = getTextSize();
		getDigitsTop();
		getGuardTop();
		// Appends the start pattern: space, bar, space.
		appendSpaces(1);
		appendBars(1);
		appendSpaces(1);
		
// Validate and get code parity pattern

		Parity[] parities = parityPattern(digits);
		
		// An ODD parity (value 1) encodes the digit with pattern A. When flag is zero, continue
		// skips pattern B, which is otherwise used for EVEN.
		for (int j = 1; j < 7; j++) {
			if (parities[j - 1].getValue() == 1) {
				appendPatternA(digits[j]);
				if (flag == 0) {
					continue;
				}
			}
			appendPatternB(digits[j]);
		}
		// Appends the end pattern of alternating bars and spaces.
		appendBars(1);
		appendSpaces(1);
		appendBars(1);
		appendSpaces(1);
		appendBars(1);
		appendSpaces(1);
		// Packs the guard mask into a one-row image 51 modules wide. It is drawn 8 X dimensions
		// from the left, 51 X dimensions wide, at guard height. The second image repeats this at
		// digit height.
		byte[] imageBytes = BarCode.packBits(
				getLongGuardMaskOdd(), 51, 51, 1);
		writer.writeInlineImage(
				(getX() + (getXDimension() * 8F)), (getY() + getGuardTop()),
				(51F * getXDimension()), getGuardTop(), 51, 1, imageBytes);
		imageBytes = BarCode.packBits(getLongGuardMaskEven(),
				51, 51, 1);
		writer.writeInlineImage(
				(getX() + (getXDimension() * 8F)),
				(getY() + getDigitsTop()), (51F * getXDimension()),
				getDigitsTop(), 51, 1, imageBytes);
		drawDigits(writer, digits, digitTextSize);
		// Closes the tag opened by writeTag, returning to graphics mode first because drawDigits
		// left the writer in text mode.
		if (writer.getDocument().getTag() != null) {
			writer.setGraphicsMode();
			Tag.end(writer);
		}
	}

	/**
	 * Gets the width of the bar code image.
	 * 
	 * @return The width of the bar code image.
	 */
	@Override
	public float getSymbolWidth() {
		// A fixed width of 66 X dimensions, whatever the value.
		return getXDimension() * 66F;
	}
}
