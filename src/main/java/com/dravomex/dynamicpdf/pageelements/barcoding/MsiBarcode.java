package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class MsiBarcode extends TextBarCode {

	private MsiBarcodeCheckDigitMode appendCheckDigit;
	private BitSet bits;
	private int bitIndex;
	private byte[] dataWithCheck;
	private float endX;
	private static String[] messages = { decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")) };
	private String cleanValue;

	/**
	 * Creates an MSI Barcode with a 1:1 X dimension ratio.
	 * 
	 * @param value
	 *            The value of this MSI Barcode.
	 * @param x
	 *            The x location of the barcode on the page.
	 * @param y
	 *            The y location of the barcode on the page.
	 * @param height
	 *            The height of the barcode.
	 */
	public MsiBarcode(String value, float x, float y, float height) {
		super(value, x, y, height, 1.0F);
		this.appendCheckDigit = MsiBarcodeCheckDigitMode.MOD10;
		this.bitIndex = 0;
		this.normalizeValue();
		this.prepareData();
	}

	/**
	 * Creates an MSI Barcode with a custom X dimension ratio.
	 * 
	 * @param value
	 *            The value of this MSI Barcode.
	 * @param x
	 *            The x location of the barcode on the page.
	 * @param y
	 *            The y location of the barcode on the page.
	 * @param height
	 *            The height of the barcode.
	 * @param xDimension
	 *            The narrow element (or X) dimension of the barcode. This
	 *            property specifies the ratio of the width of the narrowest
	 *            barcode bar to the narrow to wide ratio to the overall
	 *            symbology ratio.
	 */
	public MsiBarcode(String value, float x, float y, float height,
			float xDimension) {
		super(value, x, y, height, xDimension);
		this.appendCheckDigit = MsiBarcodeCheckDigitMode.MOD10;
		this.bitIndex = 0;
		this.normalizeValue();
		this.prepareData();
	}

	/**
	 * Creates an MSI Barcode with a 1:1 X dimension ratio that shows the
	 * value as text in the given font.
	 * 
	 * @param value
	 *            The value of this MSI Barcode.
	 * @param x
	 *            The x location of the barcode on the page.
	 * @param y
	 *            The y location of the barcode on the page.
	 * @param height
	 *            The height of the barcode.
	 * @param font
	 *            The font in which to display the human readable portion of the
	 *            barcode.
	 * @param fontSize
	 *            The size of the font.
	 */
	public MsiBarcode(String value, float x, float y, float height, Font font,
			float fontSize) {
		super(value, x, y, height, 1.0F, true, font, fontSize);
		this.appendCheckDigit = MsiBarcodeCheckDigitMode.MOD10;
		this.bitIndex = 0;
		this.normalizeValue();
		this.prepareData();
	}

	/**
	 * Creates an MSI Barcode with a 1:1 X dimension ratio and the option to
	 * show the value as text below the barcode symbol.
	 * 
	 * @param value
	 *            The value of this MSI Barcode.
	 * @param x
	 *            The x location of the barcode on the page.
	 * @param y
	 *            The y location of the barcode on the page.
	 * @param height
	 *            The height of the barcode.
	 * @param showText
	 *            Specifies whether the actual value of the barcode is displayed
	 *            in a human readable format.
	 */
	public MsiBarcode(String value, float x, float y, float height,
			boolean showText) {
		super(value, x, y, height, 1.0F, showText);
		this.appendCheckDigit = MsiBarcodeCheckDigitMode.MOD10;
		this.bitIndex = 0;
		this.normalizeValue();
		this.prepareData();
	}

	/**
	 * Creates an MSI Barcode with a custom X dimension ratio and the option to
	 * show the value as text below the barcode symbol.
	 * 
	 * @param value
	 *            The value of this MSI Barcode.
	 * @param x
	 *            The x location of the barcode on the page.
	 * @param y
	 *            The y location of the barcode on the page.
	 * @param height
	 *            The height of the barcode.
	 * @param xDimension
	 *            The narrow element (or X) dimension of the barcode. This
	 *            property specifies the ratio of the width of the narrowest
	 *            barcode bar to the narrow to wide ratio to the overall
	 *            symbology ratio.
	 * @param showText
	 *            Specifies whether the actual value of the barcode is displayed
	 *            in a human readable format.
	 */
	public MsiBarcode(String value, float x, float y, float height,
			float xDimension, boolean showText) {
		super(value, x, y, height, xDimension, showText);
		this.appendCheckDigit = MsiBarcodeCheckDigitMode.MOD10;
		this.bitIndex = 0;
		this.normalizeValue();
		this.prepareData();
	}

	/**
	 * Creates an MSI Barcode with a custom X dimension ratio that shows the
	 * value as text in the given font.
	 * 
	 * @param value
	 *            The value of this MSI Barcode.
	 * @param x
	 *            The x location of the barcode on the page.
	 * @param y
	 *            The y location of the barcode on the page.
	 * @param height
	 *            The height of the barcode.
	 * @param xDimension
	 *            The narrow element (or X) dimension of the barcode. This
	 *            property specifies the ratio of the width of the narrowest
	 *            barcode bar to the narrow to wide ratio to the overall
	 *            symbology ratio.
	 * @param font
	 *            The font in which to display the human readable portion of the
	 *            barcode.
	 * @param fontSize
	 *            The size of the font.
	 */
	public MsiBarcode(String value, float x, float y, float height,
			float xDimension, Font font, float fontSize) {
		super(value, x, y, height, xDimension, true, font, fontSize);
		this.appendCheckDigit = MsiBarcodeCheckDigitMode.MOD10;
		this.bitIndex = 0;
		this.normalizeValue();
		this.prepareData();
	}

	private int computeBitLength(byte[] data) {
		return (data.length * 12) + 7;
	}

	private BitSet encode(byte[] data, float x) {
		this.endX = x;
		this.bits = new BitSet(this.computeBitLength(data));
		this.bitIndex = 0;
		this.addStartGuard();

		int i=0;
		if(i<data.length)
		{
			do
			{
				this.encodeDigit(data[i]);
			}
			while(++i< data.length);
		}

		
		this.addStopGuard();
		return this.bits;
	}

	private void encodeDigit(byte value) {
		
		switch (value) {
		
		case 48:
		{
			this.addOneBars();
			this.addOneBars();
			this.addOneBars();
			this.addOneBars();
			break;
		}
		case 49:
		{
			this.addOneBars();
			this.addOneBars();
			this.addOneBars();
			this.addZeroBars();
			break;
		}
		case 50:
		{
			this.addOneBars();
			this.addOneBars();
			this.addZeroBars();
			this.addOneBars();
			break;
		}
		case 51:
		{
			this.addOneBars();
			this.addOneBars();
			this.addZeroBars();
			this.addZeroBars();
			break;
		}
	
		case 52:
		{
			this.addOneBars();
			this.addZeroBars();
			this.addOneBars();
			this.addOneBars();
			break;
		}
		
		case 53:
		{
			this.addOneBars();
			this.addZeroBars();
			this.addOneBars();
			this.addZeroBars();
			break;
		}
		case 54:
		{
			this.addOneBars();
			this.addZeroBars();
			this.addZeroBars();
			this.addOneBars();
			break;
		}
		case 55:
		{
			this.addOneBars();
			this.addZeroBars();
			this.addZeroBars();
			this.addZeroBars();
			break;
		}
		case 56:
		{
			this.addZeroBars();
			this.addOneBars();
			this.addOneBars();
			this.addOneBars();
			break;
		}
		case 57:
		{
			this.addZeroBars();
			this.addOneBars();
			this.addOneBars();
			this.addZeroBars();
			break;
		}
		
		default:{
			throw new InvalidValueBarCodeException(
					MsiBarcode.messages[0]);
		}
		
		}
	}

	private void drawText(PageWriter writer, char[] text, float barCodeWidth) {
		writer.setTextMode();

		writer.setTextDefaults();
		writer.setFont(this.getFont(), this.getFontSize());
		writer.setFillColor(this.getTextColor());

		switch (this.getTextAlign().getValue()) {
		case 1: // centered
			writer.write_Tm(this.getX() + ((barCodeWidth - this.getFont()
					.getTextWidth(text, this.getFontSize())) / 2),
					(this.getY() + this.getHeight()));
			writer.write_Tj_(text, false);
			return;
		case 0: // left aligned
			writer.write_Tm(this.getX(), (this.getY() + this.getHeight()));
			writer.write_Tj_(text, false);
			return;
		default: // right aligned
			writer.write_Tm(this.getX() + barCodeWidth
					- this.getFont().getTextWidth(text, this.getFontSize()),
					(this.getY() + this.getHeight()));
			writer.write_Tj_(text, false);
			return;
		}
	}

	private void appendMod10CheckDigit(byte[] data) {
		int doubleNext = 1;
		int sum = 0;
		int i = data.length - 2;
		if(i >=0)
		{
			do {
				if (doubleNext != 0) {
					int doubled = (data[i] - 48) * 2;
					sum += doubled >= 10 ? doubled % 10 + (doubled / 10) % 10 : doubled;

					if (doubleNext == 0) {
						doubleNext = 1;
					} else {
						doubleNext = 0;
					}
				} else {
					sum = sum + data[i] - 48;
					if (doubleNext == 0) {
						doubleNext = 1;
					} else {
						doubleNext = 0;
					}
				}
					
			} while (--i >= 0);
		
		}
		byte checkDigit = (byte) (sum * 9 % 10 + 48);
		data[data.length - 1] = checkDigit;
	}

	private void appendMod11CheckDigit(byte[] data) {
		int sum = 0;
		int i = data.length - 2;
		int weight = 2;
		if(i >=0)
		{
			do {
					if (weight > 7) {
						weight = 2;
					}
					sum += (data[i] - 48) * weight;
					weight += 1;
			} while (--i >= 0);
		}
		byte checkDigit = (byte) (((11 - sum % 11) % 11) + 48);
		data[data.length - 1] = checkDigit;
	}

	private void normalizeValue() {
		this.cleanValue = this.getValue().replaceAll(" ", "").replaceAll("",
				"");
	}

	private void prepareData() {
		byte[] tempArray = new byte[this.cleanValue.length() + 1];

		try {
				System
						.arraycopy((MsiBarcode.messages[1].length() == 0 ? this.cleanValue.getBytes() : this.cleanValue.getBytes(MsiBarcode.messages[1])), 0, tempArray,
								0, (MsiBarcode.messages[1].length() == 0 ? this.cleanValue.getBytes() : this.cleanValue.getBytes(MsiBarcode.messages[1])).length);
		
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(MsiBarcode.messages[2] + e);
		}
		
		switch (this.getAppendCheckDigit().getValue()) {
		case MsiBarcodeCheckDigitMode.VAR_MOD10:

			this.dataWithCheck = new byte[this.cleanValue.length() + 1];
			try {
					System.arraycopy((MsiBarcode.messages[1].length() == 0 ? this.cleanValue.getBytes() : this.cleanValue.getBytes(MsiBarcode.messages[1])), 0,
								this.dataWithCheck, 0, (MsiBarcode.messages[1].length() == 0 ? this.cleanValue.getBytes() : this.cleanValue.getBytes(MsiBarcode.messages[1])).length);
			 
			} catch (UnsupportedEncodingException e) {
				throw new GeneratorException(MsiBarcode.messages[2] + e);
			}

			this.appendMod10CheckDigit(this.dataWithCheck);
			break;
		case MsiBarcodeCheckDigitMode.VAR_MOD11:
			this.dataWithCheck = new byte[this.cleanValue.length() + 1];
			try {
					System.arraycopy((MsiBarcode.messages[1].length() == 0 ? this.cleanValue.getBytes() : this.cleanValue.getBytes(MsiBarcode.messages[1])), 0,
								this.dataWithCheck, 0, (MsiBarcode.messages[1].length() == 0 ? this.cleanValue.getBytes() : this.cleanValue.getBytes(MsiBarcode.messages[1])).length);
				
			} catch (UnsupportedEncodingException e) {
				throw new GeneratorException(MsiBarcode.messages[2] + e);
			}

			this.appendMod11CheckDigit(this.dataWithCheck);
			break;
		case MsiBarcodeCheckDigitMode.VAR_MOD1010:
			this.appendMod10CheckDigit(tempArray);
			this.dataWithCheck = new byte[tempArray.length + 1];
			System.arraycopy(tempArray, 0, this.dataWithCheck, 0,
					tempArray.length);

			this.appendMod10CheckDigit(this.dataWithCheck);
			break;
		case MsiBarcodeCheckDigitMode.VAR_MOD1110:
			this.appendMod11CheckDigit(tempArray);
			this.dataWithCheck = new byte[tempArray.length + 1];
			System.arraycopy(tempArray, 0, this.dataWithCheck, 0,
					tempArray.length);

			this.appendMod10CheckDigit(this.dataWithCheck);
			break;
		default: {
			try {
				this.dataWithCheck = (MsiBarcode.messages[1].length() == 0 ? this.cleanValue.getBytes() : this.cleanValue.getBytes(MsiBarcode.messages[1]));
			} catch (UnsupportedEncodingException e) {
				throw new GeneratorException(MsiBarcode.messages[2] + e);
			}
		}
		}
	}

	/**
	 * This is 0-0-1 Bars
	 */
	private void addStartGuard() {
		this.bits.set(this.bitIndex, false);
		this.bitIndex += 1;
		this.bits.set(this.bitIndex, false);
		this.bitIndex += 1;
		this.bits.set(this.bitIndex, true);
		this.bitIndex += 1;
		this.endX += this.getXDimension() * 3;
	}

	/**
	 * This is 0-1-1 Bars
	 */
	private void addOneBars() {
		this.bits.set(this.bitIndex, false);
		this.bitIndex += 1;
		this.bits.set(this.bitIndex, true);
		this.bitIndex += 1;
		this.bits.set(this.bitIndex, true);
		this.bitIndex += 1;
		this.endX += this.getXDimension() * 3;
	}

	/**
	 * This is 0-0-1 Bars
	 */
	private void addZeroBars() {
		this.bits.set(this.bitIndex, false);
		this.bitIndex += 1;
		this.bits.set(this.bitIndex, false);
		this.bitIndex += 1;
		this.bits.set(this.bitIndex, true);
		this.bitIndex += 1;
		this.endX += this.getXDimension() * 3;
	}

	/**
	 * This is 0-1-1-0 Bars
	 */
	private void addStopGuard() {
		this.bits.set(this.bitIndex, false);
		this.bitIndex += 1;
		this.bits.set(this.bitIndex, true);
		this.bitIndex += 1;
		this.bits.set(this.bitIndex, true);
		this.bitIndex += 1;
		this.bits.set(this.bitIndex, false);
		this.endX += this.getXDimension() * 3;
	}

	@Override
	protected void drawBarCode(PageWriter writer) {
		
		writer.setGraphicsMode();
		if(writer.getDocument().getTag() != null)
		super.writeTag(writer);
		writer.setFillColor(this.getColor());

		float textEndX = 0;

		super.getX();

		float height = super.getHeight();

		try {
			BitSet symbol = this.encode(this.dataWithCheck, this.getX());
			textEndX = this.endX;

			if (this.getShowText()) {
				height = height - this.getFontSize();
			}

			float width = this.getSymbolWidth();

			byte[] imageData = BarCode.packBits(symbol, symbol.length() + 1,
					symbol.length() + 1, 1);

			writer.writeInlineImage(this.getX(), (this.getY() + height), width,
					height, symbol.length() + 1, 1, imageData);
		} catch (Exception e) {
			throw new InvalidValueBarCodeException(MsiBarcode.messages[3]);
		}

		if (this.getShowText()) {
			char[] tempChar = new String(this.dataWithCheck).toCharArray();
			this.drawText(writer, tempChar, textEndX - this.getX());
		}
		
		if(writer.getDocument().getTag() != null){
		writer.setGraphicsMode();
		Tag.end(writer);
		}

	}

	/**
	 * Gets a MsiBarcodeCheckDigitMode indicating whether or not to add a check
	 * digit.
	 * 
	 * @return a MsiBarcodeCheckDigitMode indicating whether or not to add a
	 *         check digit.
	 */
	public MsiBarcodeCheckDigitMode getAppendCheckDigit() {
		return this.appendCheckDigit;
	}

	/*
	 * Gets the width of the barcode symbol.
	 */
	@Override
	public float getSymbolWidth() {

		return (((float) (this.dataWithCheck.length * 12) + 7) * this
				.getXDimension());

	}

	/**
	 * Sets a MsiBarcodeCheckDigitMode indicating whether or not to add a check
	 * digit.
	 * 
	 * @param value
	 *            A MsiBarcodeCheckDigitMode indicating whether or not to add a
	 *            check digit.
	 */
	public void setAppendCheckDigit(MsiBarcodeCheckDigitMode value) {

		this.appendCheckDigit = value;
		if (value != null) {
			this.prepareData();
		}

	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] ^=0x59;
		return chars;
	}

	private static String decodeString(char[] chars) {
		int len = chars.length;
		
		for (int index = 0; len > index; index++) {
			char c = chars[index];
			int xor;
			 switch((index % 5)){
            
				
	            case 0:
	                xor = 119;
	                break;
	              

	            case 1:
	                xor = 7;
	                break;
	               

	            case 2:
	                xor = 0x36;
	                break;
	              

	            case 3:
	                xor = 84;
	                break;
	                

	            default:
	                xor = 89;
	                break;
	            }
			
			chars[index] = (char) (c ^ xor);
			
		}

		return new String(chars).intern();
	}

}
