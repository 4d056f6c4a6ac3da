/*
 * Defines ten error-correction levels, LEVEL0 to LEVEL8 plus AUTO, as single instances of an Enums
 * subclass holding the integer codes 0 to 9. Display names are built once at class load by passing
 * each entry of names through toKeyChars and then decrypt. getName maps each code to one of those
 * entries by a fixed, non-sequential index, and toString returns the same name. Two instances are
 * equal when their integer codes match.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the error correction to use for a barcode.
 */
public final class ErrorCorrection extends Enums
{ 	
	/**
	 * These codes are stored in each instance and serve as the case labels in getName; AUTO uses
	 * 9.
	 */
	private static final int code0 = 0;
	private static final int code1 = 1;
	private static final int code2 = 2;
	private static final int code3 = 3;
	private static final int code4 = 4;
	private static final int code5 = 5;
	private static final int code6 = 6;
	private static final int code7 = 7;
	private static final int code8 = 8;
	private static final int code9 = 9;
	  /**
	   * Static fields initialize in source order, and decrypt reads keys, so keys must stay
	   * declared above names.
	   */
	  private static final byte keys[] = {
	  	116, 38, 80, 49, 126
	  };
	private static String[] names = { decrypt(toKeyChars("")),
									  decrypt(toKeyChars("")),
									  decrypt(toKeyChars("")),
									  decrypt(toKeyChars("")),
									  decrypt(toKeyChars("")),
									  decrypt(toKeyChars("")),
									  decrypt(toKeyChars("")),
									  decrypt(toKeyChars("")),
									  decrypt(toKeyChars("")),
									  decrypt(toKeyChars(""))};
									  					
	/**
	 * Error correction level 0.
	 */
	public static final  ErrorCorrection LEVEL0 = new ErrorCorrection(code0);

	/**
	 * Error correction level 1.
	 */
	public static final  ErrorCorrection LEVEL1 = new ErrorCorrection(code1);

	/**
	 * Error correction level 2.
	 */
	public static final  ErrorCorrection LEVEL2 = new ErrorCorrection(code2);

	/**
	 * Error correction level 3.
	 */
	public static final  ErrorCorrection LEVEL3 = new ErrorCorrection(code3);

	/**
	 * Error correction level 4.
	 */
	public static final  ErrorCorrection LEVEL4 = new ErrorCorrection(code4);

	/**
	 * Error correction level 5.
	 */
	public static final  ErrorCorrection LEVEL5 = new ErrorCorrection(code5);

	/**
	 * Error correction level 6.
	 */
	public static final  ErrorCorrection LEVEL6 = new ErrorCorrection(code6);

	/**
	 * Error correction level 7.
	 */
	public static final  ErrorCorrection LEVEL7 = new ErrorCorrection(code7);

	/**
	 * Error correction level 8.
	 */
	public static final  ErrorCorrection LEVEL8 = new ErrorCorrection(code8);

	/**
	 * Automatic error correction level.
	 */
	public static final  ErrorCorrection AUTO = new ErrorCorrection(code9);
					
	/**
	 * The constructor is package-private; for any value outside 0 to 9, getName returns the plain
	 * decimal code.
	 */
	ErrorCorrection(int value){
		super(value);
	}
	  /**
	   * Each char is XORed in place with keys[index % 5], cycling through the five keys, and the
	   * result is interned.
	   */
	  private static String decrypt(char values[])
	  {
	  	int size = values.length;
	  	for(int index = 0; size > index; index++)
	  		values[index] = (char)(values[index] ^ keys[index % 5]);
	  	return (new String(values)).intern();
	  }
	  /**
	   * Only a one-char input is changed here, by XOR with 126, before decrypt applies its own
	   * keys.
	   */
	  private static char[] toKeyChars(String data)
	  {
	     char result[] = data.toCharArray();
	     if(result.length == 1)
	          result[0] ^=  126;
	     return result;
	  }
	  
	  
	  @Override
	  public boolean equals(Object other)
	  {
	     return (  other instanceof ErrorCorrection)
	              &&
	        ( (ErrorCorrection) other).getValue() ==  this.getValue();
	  }
	 


	  @Override
	  public String getName()
	  { 
		// Codes map to names out of order: for example, LEVEL0 (code 0) reads names[5], while AUTO
		// (code 9) reads names[9].
		switch(this.getValue()){
		case code0:
			return names[5];
		case code1:
			return names[7];
		case code2:
			return names[4];
		case code3:
			return names[2];
		case code4:
			return names[3];
		case code5:
			return names[1];
		case code6:
			return names[0];
		case code7:
			return names[6];
		case code8:
			return names[8];
		case code9:
			return names[9];
		default:
			return String.valueOf(this.getValue());
		 }
	  
	  }

	  @Override
	  public String toString()
	  {
	     return this.getName();
	  }
	
}
