/*
 * Mutable holder pairing an int value with a byte flag, each readable and replaceable through its
 * accessors.
 */
package com.dravomex.dynamicpdf.text;

class GlyphFlagPair {
	int value;
	byte flag;

	GlyphFlagPair(int value, byte flag) {
		this.value = value;
		this.flag = flag;
	}

	byte getFlag() {		
		return flag;
	}

	int getValue() {
		return value;
	}

	void setFlag(byte flag) {
		this.flag = flag;
	}
	
	void setValue(int value) {
		this.value = value;
	}
}
