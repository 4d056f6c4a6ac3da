/*
 * A mutable holder for two ints that can each be read and replaced.
 */
package com.dravomex.dynamicpdf.text;

class IntPair {
	private int first;
	private int second;
	

	IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

	int getFirst() {
		return this.first;
	}

	void setFirst(int value) {
		this.first = value;
	}

	int getSecond() {
		return this.second;
	}

	void setSecond(int value) {
		this.second = value;
	}
}
