package com.dravomex.dynamicpdf.xmp;

/**
 * An entry of an alternative language list: a text and its language code.
 */
class LangAltEntry {

	private String lang;
	private String text;

	/**
	 * Both values are stored exactly as given, nulls included.
	 */
	LangAltEntry(String lang, String text) {
		this.lang = lang;
		this.text = text;
	}

	String getLang() {
		return lang;
	}

	String getText() {
		return text;
	}
}
