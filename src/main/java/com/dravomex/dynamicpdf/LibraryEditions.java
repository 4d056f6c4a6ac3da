/*
 * Edition codes as int constants: generator editions use 0, 1 and 3, and merger editions use 4, 13
 * and 31.
 */
package com.dravomex.dynamicpdf;

public class LibraryEditions {
	/**
	 * Community edition = 0
	 */
	public static final int GENERATOR_COMMUNITY = 0;
	/**
	 * Professional edition = 1
	 */
	public static final int GENERATOR_PROFESSIONAL = 1;
	/**
	 * Enterprise edition = 3
	 */
	public static final int GENERATOR_ENTERPRISE = 3;
	public static final int MERGER_STANDARD = 4;
	public static final int MERGER_PROFESSIONAL = 13;
	public static final int MERGER_ENTERPRISE = 31;
}
