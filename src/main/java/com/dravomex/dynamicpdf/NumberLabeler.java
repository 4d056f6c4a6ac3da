package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.NumberingType;

public class NumberLabeler {

	private static String[] stringTable = new String[] { decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
			decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
			decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
			decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
			decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
			decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
			decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
			decrypt(toKeyChars("")), decrypt(toKeyChars(""))
	};

	private int counter;
	private NumberingStyle style;
	private NumberingType type;

	public NumberLabeler(NumberingStyle aStyle) {

		style = aStyle;
		counter = 0;
	}

	public NumberLabeler(NumberingType aType) {

		type = aType;
		counter = 0;
	}

	private char[] decimalDigits(int number) {

		return ("" + number).toCharArray();
	}

	private char[] toUpperRoman(int number) {

		char[] retVal = null;

		if (number != 0) {
			if (number <= 3999) {
				String numberString = "";

				int thousands = (number / 1000);
				number %= 1000;

				int hundreds = (number / 100);
				number %= 100;

				int tens = (number / 10);
				int units = (number % 10);

				numberString = romanThousands(thousands);
				numberString += romanHundreds(hundreds);
				numberString += romanTens(tens);
				numberString += romanUnits(units);
				retVal = numberString.toCharArray();

			} else {

				// Numbers above 3999 are not converted
				retVal = stringTable[17].toCharArray();
			}
		} else {
			retVal = new char[0];
		}

		return retVal;
	}

	// Roman numeral part for the thousands digit
	private String romanThousands(int digit) {

		String retVal = null;

		switch (digit) {
			case 0 :
				retVal = new String();
				break;
			case 1 :
				retVal = "";
				break;
			case 2 :
				retVal = stringTable[49];
				break;
			case 3 :
				retVal = stringTable[50];
				break;
			default :
				retVal = new String();
		}
		return retVal;
	}

	// Roman numeral part for the hundreds digit
	private String romanHundreds(int digit) {

		String retVal = null;

		switch (digit) {
			case 0 :
				retVal = "";
				break;
			case 1 :
				retVal = "";
				break;
			case 2 :
				retVal = stringTable[14];
				break;
			case 3 :
				retVal = stringTable[15];
				break;
			case 4 :
				retVal = stringTable[10];
				break;
			case 5 :
				retVal = "";
				break;
			case 6 :
				retVal = stringTable[12];
				break;
			case 7 :
				retVal = stringTable[11];
				break;
			case 8 :
				retVal = stringTable[13];
				break;
			case 9 :
				retVal = stringTable[16];
				break;
			default :
				retVal = "";
		}

		return retVal;
	}

	// Roman numeral part for the tens digit
	private String romanTens(int digit) {

		String retVal = null;

		switch (digit) {
			case 0 :
				retVal = "";
				break;
			case 1 :
				retVal = "";
				break;
			case 2 :
				retVal = stringTable[18];
				break;
			case 3 :
				retVal = stringTable[19];
				break;
			case 4 :
				retVal = stringTable[22];
				break;
			case 5 :
				retVal = "";
				break;
			case 6 :
				retVal = stringTable[24];
				break;
			case 7 :
				retVal = stringTable[23];
				break;
			case 8 :
				retVal = stringTable[21];
				break;
			case 9 :
				retVal = stringTable[20];
				break;
			default :
				retVal = "";
		}

		return retVal;
	}

	// Roman numeral part for the units digit
	private String romanUnits(int digit) {

		String retVal = null;

		switch (digit) {
			case 0 :
				retVal = "";
				break;
			case 1 :
				retVal = "";
				break;
			case 2 :
				retVal = stringTable[26];
				break;
			case 3 :
				retVal = stringTable[27];
				break;
			case 4 :
				retVal = stringTable[25];
				break;
			case 5 :
				retVal = "";
				break;
			case 6 :
				retVal = stringTable[31];
				break;
			case 7 :
				retVal = stringTable[29];
				break;
			case 8 :
				retVal = stringTable[28];
				break;
			case 9 :
				retVal = stringTable[30];
				break;
			default :
				retVal = "";
		}
		return retVal;
	}

	private char[] toLowerRoman(int number) {

		char[] retVal = null;

		if (number != 0) {
			if (number <= 3999) {
				String numberString = "";

				int thousands = (number / 1000);
				number %= 1000;

				int hundreds = (number / 100);
				number %= 100;

				int tens = (number / 10);
				int units = (number % 10);

				numberString = lowerRomanThousands(thousands);
				numberString += lowerRomanHundreds(hundreds);
				numberString += lowerRomanTens(tens);
				numberString += lowerRomanUnits(units);

				retVal = numberString.toCharArray();
			} else {

				// Numbers above 3999 are not converted
				retVal = stringTable[17].toCharArray();
			}
		} else {
			retVal = new char[0];
		}
		return retVal;
	}

	// Lower case Roman numeral part for the thousands digit
	private String lowerRomanThousands(int digit) {

		String retVal = null;

		switch (digit) {
			case 0 :
				retVal = "";
				break;
			case 1 :
				retVal = "";
				break;
			case 2 :
				retVal = stringTable[48];
				break;
			case 3 :
				retVal = stringTable[47];
				break;
			default :
				retVal = "";
		}

		return retVal;
	}

	// Lower case Roman numeral part for the hundreds digit
	private String lowerRomanHundreds(int digit) {

		String retVal = null;

		switch (digit) {
			case 0 :
				retVal = "";
				break;
			case 1 :
				retVal = "";
				break;
			case 2 :
				retVal = stringTable[42];
				break;
			case 3 :
				retVal = stringTable[46];
				break;
			case 4 :
				retVal = stringTable[41];
				break;
			case 5 :
				retVal = "";
				break;
			case 6 :
				retVal = stringTable[45];
				break;
			case 7 :
				retVal = stringTable[44];
				break;
			case 8 :
				retVal = stringTable[40];
				break;
			case 9 :
				retVal = stringTable[43];
				break;
			default :
				retVal = "";
		}
		return retVal;
	}

	// Lower case Roman numeral part for the tens digit
	private String lowerRomanTens(int digit) {

		String retVal = null;

		switch (digit) {
			case 0 :
				retVal = "";
				break;
			case 1 :
				retVal = "";
				break;
			case 2 :
				retVal = stringTable[8];
				break;
			case 3 :
				retVal = stringTable[2];
				break;
			case 4 :
				retVal = stringTable[3];
				break;
			case 5 :
				retVal = "";
				break;
			case 6 :
				retVal = stringTable[5];
				break;
			case 7 :
				retVal = stringTable[4];
				break;
			case 8 :
				retVal = stringTable[6];
				break;
			case 9 :
				retVal = stringTable[7];
				break;
			default :
				retVal = "";
		}

		return retVal;
	}

	// Lower case Roman numeral part for the units digit
	private String lowerRomanUnits(int digit) {

		String retVal = null;

		switch (digit) {
			case 0 :
				retVal = "";
				break;
			case 1 :
				retVal = "";
				break;
			case 2 :
				retVal = stringTable[35];
				break;
			case 3 :
				retVal = stringTable[32];
				break;
			case 4 :
				retVal = stringTable[33];
				break;
			case 5 :
				retVal = "";
				break;
			case 6 :
				retVal = stringTable[37];
				break;
			case 7 :
				retVal = stringTable[36];
				break;
			case 8 :
				retVal = stringTable[34];
				break;
			case 9 :
				retVal = stringTable[38];
				break;
			default :
				retVal = "";
		}
		return retVal;
	}

	private char[] toUpperRepeated(int number) {

		int index;

		char[] retVal = null;

		if (number <= 260) {
			if (number != 0) {
				int repetitions = ((number - 1) / 26) + 1;
				char c = (char) (((number - 1) % 26) + 65);

				retVal = new char[repetitions];
				index = 0;

				if (FloatWrapper.instanceCount != 0 || index < retVal.length) {
					do {
						retVal[index] = c;

						index++;
					} while (index < retVal.length);
				}
			} else {
				retVal = new char[0];
			}
		} else {

			// Numbers above 260 are not converted
			retVal = stringTable[0].toCharArray();
		}

		return retVal;
	}

	private char[] toLowerRepeated(int number) {

		int index;

		char[] retVal = null;

		if (number <= 260) {
			if (number != 0) {
				int repetitions = ((number - 1) / 26) + 1;
				char c = (char) (((number - 1) % 26) + 97);

				retVal = new char[repetitions];

				index = 0;

				if (FloatWrapper.instanceCount != 0 || index < retVal.length) {
					do {
						retVal[index] = c;

						index++;
					} while (index < retVal.length);
				}
			} else {
				retVal = new char[0];
			}
		} else {

			// Numbers above 260 are not converted
			retVal = stringTable[9].toCharArray();
		}

		return retVal;
	}

	private char[] toUpperSpreadsheet(int number) {

		char[] retVal = null;

		if (number != 0) {
			int numberOfLetters;

			if (number <= 26) {
				numberOfLetters = 1;
			} else if (number <= 702) {
				numberOfLetters = 2;
			} else if (number <= 18278) {
				numberOfLetters = 3;
			} else {

				// Numbers above 18278 are not converted
				return stringTable[1].toCharArray();
			}

			retVal = new char[numberOfLetters];

			int indexOfLastLetter = retVal.length - 1;

			if (FloatWrapper.instanceCount != 0 || indexOfLastLetter >= 0) {
				for (int index = indexOfLastLetter; index >= 0; --index) {
					retVal[index] = (char) ((number % 26) + 64);

					// A remainder of 0 gives '@', which stands for Z.
					if (retVal[index] == '@') {
						retVal[index] = 'Z';
					}

					number = (number - 1) / 26;
				}
			}
		} else {
			retVal = new char[0];
		}

		return retVal;
	}

	private char[] toLowerSpreadsheet(int number) {

		char[] retVal = null;

		if (number != 0) {
			int numberOfLetters;

			if (number <= 26) {
				numberOfLetters = 1;
			} else if (number <= 702) {
				numberOfLetters = 2;
			} else if (number <= 18278) {
				numberOfLetters = 3;
			} else {

				// Numbers above 18278 are not converted
				return stringTable[39].toCharArray();
			}

			retVal = new char[numberOfLetters];

			int indexOfLastLetter = retVal.length - 1;

			if (FloatWrapper.instanceCount != 0 || indexOfLastLetter >= 0) {
				for (int index = indexOfLastLetter; index >= 0; --index) {
					retVal[index] = (char) ((number % 26) + 96);

					// A remainder of 0 gives '`', which stands for z.
					if (retVal[index] == '`') {
						retVal[index] = 'z';
					}

					number = (number - 1) / 26;
				}
			}
		} else {
			retVal = new char[0];
		}

		return retVal;
	}

	public char[] getNextNumber() throws NullPointerException {

		counter++;

		char[] retVal = null;

		switch (style.getValue()) {
			case 0 :
				retVal = decimalDigits(counter);
				break;
			case 1 :
				retVal = toLowerRepeated(counter);
				break;
			case 2 :
				retVal = toUpperRepeated(counter);
				break;
			case 3 :
				retVal = toUpperRoman(counter);
				break;
			case 4 :
				retVal = toLowerRoman(counter);
				break;
			default :
				retVal = new char[0];
		}

		return retVal;
	}

	public char[] getNumber(int aNumber) throws NullPointerException {

		counter = aNumber;

		char[] retVal = null;

		switch (type.getValue()) {
			case 0 :
				retVal = decimalDigits(counter);
				break;
			case 1 :
				retVal = toLowerRepeated(counter);
				break;
			case 2 :
				retVal = toUpperRepeated(counter);
				break;
			case 3 :
				retVal = toLowerSpreadsheet(counter);
				break;
			case 4 :
				retVal = toUpperSpreadsheet(counter);
				break;
			case 5 :
				retVal = toUpperRoman(counter);
				break;
			case 6 :
				retVal = toLowerRoman(counter);
				break;
			default :
				retVal = new char[0];
		}

		return retVal;
	}

	public void setStart(int start) {

		counter = start;
	}

	// Undoes the XOR obfuscation of the string table entries
	private static final String decrypt(char[] code) {
		int length = code.length;
		int i = 0;
		while (length > i) {
			char c = code[i];
			switch (i % 5) {
				case 0 :
					c ^= 2;
					break;
				case 1 :
					c ^= 33;
					break;
				case 2 :
					c ^= 55;
					break;
				case 3 :
					c ^= 110;
					break;
				default :
					c ^= 4;
			}
			code[i] = c;
			i++;
		}
		return new String(code).intern();
	}

	private static final char[] toKeyChars(String aString) {
		char[] keyChars = aString.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] ^= '\u0004';
		}
		return keyChars;
	}
}
