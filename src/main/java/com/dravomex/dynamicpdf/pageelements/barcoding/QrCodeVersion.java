/*
 * Defines a fixed set of QR code version values as shared instances built on the Enums base class,
 * each carrying an int code: forty versions coded 0 to 39 and an automatic choice coded 40. The
 * names table is built once during class initialization by passing each literal through toChars
 * and then decode. getName later maps an instance's code to one entry of that table. Because names
 * is declared before the instances, it is filled before any instance exists. equals compares
 * codes, toString delegates to getName, and a code outside the known set still produces a name.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/** Represents the version of the QR code to use.
  */
public class QrCodeVersion extends com.dravomex.dynamicpdf.Enums {
	
	/**
	 * Each VAR_VERSIONn constant holds n minus one, so versions 1 through 40 use the contiguous
	 * codes 0 through 39; VAR_VERSION21 is 20, for example. The declarations are not in numeric
	 * order, so a new code must be checked against every existing one, since a duplicate would
	 * also become a duplicate case label in getName and stop compilation.
	 */
	public static final int VAR_VERSION21 = 20;
	/**
	 * The automatic choice uses 40, one past the highest version code, so it cannot collide with
	 * any version, and every explicit version has a code below this one.
	 */
	public static final int VAR_AUTO = 40;
	public static final int VAR_VERSION23 = 22;
	public static final int VAR_VERSION39 = 38;
	public static final int VAR_VERSION9 = 8;
	public static final int VAR_VERSION11 = 10;
	public static final int VAR_VERSION20 = 19;
	public static final int VAR_VERSION4 = 3;
	public static final int VAR_VERSION22 = 21;
	public static final int VAR_VERSION38 = 37;
	public static final int VAR_VERSION25 = 24;
	public static final int VAR_VERSION5 = 4;
	public static final int VAR_VERSION31 = 30;
	public static final int VAR_VERSION18 = 17;
	public static final int VAR_VERSION17 = 16;
	public static final int VAR_VERSION13 = 12;
	public static final int VAR_VERSION1 = 0;
	public static final int VAR_VERSION2 = 1;
	public static final int VAR_VERSION14 = 13;
	public static final int VAR_VERSION26 = 25;
	public static final int VAR_VERSION16 = 15;
	public static final int VAR_VERSION8 = 7;
	public static final int VAR_VERSION3 = 2;
	public static final int VAR_VERSION29 = 28;
	public static final int VAR_VERSION37 = 36;
	public static final int VAR_VERSION6 = 5;
	public static final int VAR_VERSION34 = 33;
	public static final int VAR_VERSION40 = 39;
	public static final int VAR_VERSION24 = 23;
	public static final int VAR_VERSION30 = 29;
	public static final int VAR_VERSION27 = 26;
	public static final int VAR_VERSION7 = 6;
	public static final int VAR_VERSION35 = 34;
	public static final int VAR_VERSION12 = 11;
	public static final int VAR_VERSION33 = 32;
	public static final int VAR_VERSION36 = 35;
	public static final int VAR_VERSION28 = 27;
	public static final int VAR_VERSION10 = 9;
	public static final int VAR_VERSION32 = 31;
	public static final int VAR_VERSION19 = 18;
	public static final int VAR_VERSION15 = 14;
	/**
	 * Holds one display name per constant, forty-one entries in all, computed once when the class
	 * is initialized by passing each literal through toChars and then decode. The table's order
	 * does not follow the codes: getName picks the index for each code, and every index from 0 to
	 * 40 is used by exactly one case. Reordering, inserting or removing entries therefore changes
	 * the names returned for other values.
	 */
	private static String[] names = new String[]{
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ),
		com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.decode(com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion.toChars("") ) };
	/**
	 * One instance per code, and each field wraps the VAR constant of the same name, so VERSION8
	 * wraps VAR_VERSION8, which is 7. These are the only instances the class itself creates.
	 */
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion AUTO = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_AUTO );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION8 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION8 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION40 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION40 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION20 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION20 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION2 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION2 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION27 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION27 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION32 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION32 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION19 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION19 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION18 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION18 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION21 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION21 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION22 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION22 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION34 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION34 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION25 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION25 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION23 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION23 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION33 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION33 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION24 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION24 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION17 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION17 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION12 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION12 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION10 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION10 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION7 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION7 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION30 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION30 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION37 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION37 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION13 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION13 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION31 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION31 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION3 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION3 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION28 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION28 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION9 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION9 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION14 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION14 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION15 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION15 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION29 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION29 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION6 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION6 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION16 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION16 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION5 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION5 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION11 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION11 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION4 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION4 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION38 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION38 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION39 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION39 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION36 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION36 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION1 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION1 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION26 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION26 );
	public static final com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion VERSION35 = new com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion( VAR_VERSION35 );
	
	/**
	 * Private, so no code outside this class can create further values. The int is handed to the
	 * Enums base constructor, and equals and getName read the code back through getValue.
	 */
	private QrCodeVersion(int value) {
		
		super(value);
		
	}
	
	/**
	 * Turns a char array into an interned string by XORing each character with one of five keys,
	 * chosen by the character's position modulo 5, so the key sequence repeats every five
	 * characters. The array passed in is overwritten in place, so callers must pass an array they
	 * own; toChars supplies a fresh one for each literal.
	 */
	private static java.lang.String decode(char[] data) {
		
		int size = data.length;
		for (int x=0; x < size; x++) 
		{ 
		    char d = data[x]; 
		    int key = 0;
		    // Worked example: the character at index 7 has 7 % 5 = 2, so it uses the case 2 key.
		    // Index 9 (9 % 5 = 4) falls to the default key, and indices 0, 5, 10 and so on all
		    // share the case 0 key.
		    switch (x % 5) 
		    { 
		        case 0: 
		            key = 104; 
		            break; 
		        case 1: 
		            key = 1; 
		            break; 
		        case 2: 
		            key = 74; 
		            break; 
		        case 3: 
		            key = 100; 
		            break; 
		        default: 
		            key = 71; 
		            break; 
		    } 
		    // Every key is below 128, so only the low seven bits of a character can change.
		    // Applying the same key twice restores the original character, which makes the step
		    // its own inverse.
		    data[x] = (char)(key ^  d); 
		} 
		// intern returns the pooled canonical instance, so equal names produced in different
		// places share one String object.
		return new java.lang.String(data).intern(); 
		
	}
	
	/**
	 * Copies the literal into a new char array, which lets decode overwrite it without touching
	 * the literal. Only a one-character value is changed here, by XORing its single character with
	 * 'G'; values of any other length are returned unchanged, leaving all position-based
	 * transformation to decode.
	 */
	private static char[] toChars(String value) {
		
		char[] chars = value.toCharArray();
		// Worked example: for a two-character literal the length test fails and both characters
		// reach decode untouched. A one-character literal is XORed twice in total, first with 'G'
		// here and then with the index-0 key in decode.
		if (chars.length == 1) { 
		    chars[0] = (char)('G' ^ chars[0]); 
		}
		return chars;
		
	}
	
	/**
	 * Two instances are equal when the other object is a QrCodeVersion with the same code. Because
	 * instanceof is false for null, a null argument returns false instead of throwing.
	 */
	@Override
	public boolean equals(Object o) {
		
		// The cast is reached only after the instanceof test succeeds, because && short-circuits.
		return o instanceof com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion && 
			((com.dravomex.dynamicpdf.pageelements.barcoding.QrCodeVersion)o).getValue() == this.getValue();
		
	}
	
	/**
	 * Maps the code to its table entry through a switch on the VAR constants, which must stay
	 * distinct compile-time constants to be usable as case labels. For example, AUTO's code 40
	 * selects names[36], and VERSION1's code 0 selects names[27].
	 */
	@Override
	public java.lang.String getName() {
		
		java.lang.String retVal = null;
		// The switch reads the code once through getValue; the case order here does not matter,
		// since each code matches exactly one label.
		switch (getValue()) {
			case VAR_VERSION21 :
				retVal = names[6];
	            break;
	        case VAR_AUTO :
	            retVal = names[36];
	            break;
	        case VAR_VERSION23 :
	            retVal = names[39];
	            break;
	        case VAR_VERSION39 :
	            retVal = names[3];
	            break;
	        case VAR_VERSION9 :
	            retVal = names[10];
	            break;
	        case VAR_VERSION11 :
	            retVal = names[33];
	            break;
	        case VAR_VERSION20 :
	            retVal = names[1];
	            break;
	        case VAR_VERSION4 :
	            retVal = names[24];
	            break;
	        case VAR_VERSION22 :
	            retVal = names[14];
	            break;
	        case VAR_VERSION38 :
	            retVal = names[31];
	            break;
	        case VAR_VERSION25 :
	            retVal = names[20];
	            break;
	        case VAR_VERSION5 :
	            retVal = names[40];
	            break;
	        case VAR_VERSION31 :
	            retVal = names[16];
	            break;
	        case VAR_VERSION18 :
	            retVal = names[0];
	            break;
	        case VAR_VERSION17 :
	            retVal = names[38];
	            break;
	        case VAR_VERSION13 :
	            retVal = names[12];
	            break;
	        case VAR_VERSION1 :
	            retVal = names[27];
	            break;
	        case VAR_VERSION2 :
	            retVal = names[35];
	            break;
	        case VAR_VERSION14 :
	            retVal = names[8];
	            break;
	        case VAR_VERSION26 :
	            retVal = names[17];
	            break;
	        case VAR_VERSION16 :
	            retVal = names[29];
	            break;
	        case VAR_VERSION8 :
	            retVal = names[37];
	            break;
	        case VAR_VERSION3 :
	            retVal = names[2];
	            break;
	        case VAR_VERSION29 :
	            retVal = names[11];
	            break;
	        case VAR_VERSION37 :
	            retVal = names[4];
	            break;
	        case VAR_VERSION6 :
	            retVal = names[15];
	            break;
	        case VAR_VERSION34 :
	            retVal = names[5];
	            break;
	        case VAR_VERSION40 :
	            retVal = names[18];
	            break;
	        case VAR_VERSION24 :
	            retVal = names[23];
	            break;
	        case VAR_VERSION30 :
	            retVal = names[19];
	            break;
	        case VAR_VERSION27 :
	            retVal = names[34];
	            break;
	        case VAR_VERSION7 :
	            retVal = names[25];
	            break;
	        case VAR_VERSION35 :
	            retVal = names[22];
	            break;
	        case VAR_VERSION12 :
	            retVal = names[32];
	            break;
	        case VAR_VERSION33 :
	            retVal = names[13];
	            break;
	        case VAR_VERSION36 :
	            retVal = names[9];
	            break;
	        case VAR_VERSION28 :
	            retVal = names[7];
	            break;
	        case VAR_VERSION10 :
	            retVal = names[30];
	            break;
	        case VAR_VERSION32 :
	            retVal = names[28];
	            break;
	        case VAR_VERSION19 :
	            retVal = names[26];
	            break;
	        case VAR_VERSION15 :
	            retVal = names[21];
	            break;
	        // A code that matches no case falls back to its decimal form, so code 41 gives "41"
	        // and -1 gives "-1", and the method does not return null.
	        default :
	            retVal = java.lang.String.valueOf(this.getValue());
	            break;
	        }
		return retVal;
		
	}
	
	/**
	 * Delegates to getName, so string concatenation and logging show the same table name, or the
	 * same decimal fallback, that getName returns.
	 */
	@Override
	public java.lang.String toString() {
		
		return this.getName();
		
	}
	
}
