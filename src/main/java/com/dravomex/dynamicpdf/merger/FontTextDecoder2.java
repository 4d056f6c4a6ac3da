/*
 * Sets up a decoder from a font dictionary and then turns text runs into strings.
 * readFontResources walks the dictionary entries, records in shared flags whether the font is
 * identity-encoded or has a referenced encoding stream, a cmap or a glyph mapping, and builds the
 * helper objects those flags stand for. decodeString, decodeHex and decodeByte then choose a
 * decoding path from the same flags. readFontResources must therefore run before any decode call,
 * because the decode methods use the helpers that the flags announce.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.TrueTypeFontEncoder;

/**
 * Decodes text for a PDF font dictionary that may reference an external
 * resource and/or have a cmap mapping.
 */
class FontTextDecoder2 extends ByteUtil {

	/**
	 * Built once when the class loads; the code uses the entries by index as font names, a
	 * resource path prefix, a class name, a charset name and an error message.
	 */
	private static String[] strings = { decrypt(splitChars("")),
			decrypt(splitChars("")),
			decrypt(splitChars("")),
			decrypt(splitChars("")),
			decrypt(splitChars("")),
			decrypt(splitChars("")) };

	/**
	 * Resolves the entry value and reads a name from it: a dictionary is read directly, while an
	 * array has each non-null element read in turn, so the result from the last non-null element
	 * is kept.
	 */
	private String resolveFontName(ObjectNode currentNode,
			ContentSource contentStream) {
		String encodingName = null;

		if (currentNode.getValue().resolve(contentStream).getType() == ObjectType.DICTIONARYOBJECT) {
			encodingName = readFontNameFromDict(
					(DictionaryObject) currentNode.getValue().resolve(
							contentStream), contentStream);
		} else if (currentNode.getValue().resolve(contentStream).getType() == ObjectType.ARRAYOBJECT) {
			PdfArray arrayObj = (PdfArray) currentNode.getValue().resolve(
					contentStream);
			for (int j = 0; j < arrayObj.size(); j++) {
				if (arrayObj.getItem(j) != null) {
					encodingName = readFontNameFromDict(
							(DictionaryObject) arrayObj.getItem(j).resolve(
									contentStream), contentStream);
				}
			}
		}

		return encodingName;
	}

	/**
	 * Looks for one matching entry, resolves it to a nested dictionary and reads string entries
	 * from it; once that dictionary's entries run out, the result is ns followed by ne.
	 */
	private String readFontNameFromDict(DictionaryObject descendant,
			ContentSource contentStream) {

		String retVal = null;
		boolean keeplooping = true;
		ObjectNode fontDictCurrent = descendant.getFirstEntry();
		String ns = null;
		String ne = null;

		while (fontDictCurrent != null) {
			switch (fontDictCurrent.getToken().getHash()) {
			case 821360159:

				DictionaryObject encodingDict = ((DictionaryObject) fontDictCurrent
						.getValue().resolve(contentStream));

				ObjectNode currentDictEntry = encodingDict.getFirstEntry();

				while (keeplooping) {
					if (currentDictEntry == null) {
						keeplooping = false;
						break;
					}

					switch (currentDictEntry.getToken().getHash()) {
					case 264819413:
						ne = ((PdfString) currentDictEntry.getValue())
								.getText();
						if (PdfDocument.flowState == 0) {
							break;
						}
					case 311768778:
						ns = ((PdfString) currentDictEntry.getValue())
								.getText();
						if (PdfDocument.flowState == 0) {
							break;
						}
					case 912349080:
						((NumberObject) currentDictEntry.getValue())
								.getInt();
					}

					currentDictEntry = currentDictEntry.getNext();
				}

				if (keeplooping == false)
					retVal = ns + "" + ne;

				break;
			}

			// Returns as soon as a name has been built; entries that match no case are skipped.
			if (retVal != null) {
				return retVal;
			}

			fontDictCurrent = fontDictCurrent.getNext();
		}

		return retVal;
	}

	/**
	 * Flags filled by readFontResources and read by the decode methods to pick a path; isIdentity
	 * is cleared again when a referenced encoding stream is found.
	 */
	private boolean hasReference = false;
	private boolean hasCMap = false;
	private boolean hasFontMapping = false;
	private boolean isIdentity = false;
	private String fontName = null;
	private Font font = null;
	private CharMap charMap = null;
	private EncodingStream resourceRef = null;
	private CMapReader glyphMapping = null;
	private String encodingName = null;
	private Encoder encoder = null;

	/**
	 * Scans a descendant dictionary for a name entry and records it as fontName; the font is
	 * marked identity-encoded only when that name equals one of the base class's two encoding
	 * names.
	 */
	private void scanDictionary(DictionaryObject obj) {
		ObjectNode cur = obj.getFirstEntry();
		while (cur != null) {
			switch (cur.getToken().getHash()) {
			case 738839499:

				if (cur.getValue().getType() == ObjectType.NAMEOBJECT) {
					fontName = ((NameToken) cur.getValue()).getName();
					if (!fontName.equals(getPrimaryEncodingName())
							&& !fontName
									.equals(getSecondaryEncodingName())) {
						break;
					}
					isIdentity = true;
					if (PdfDocument.flowState == 0) {
						break;
					}
				}

				if (cur.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
					obj = (DictionaryObject) cur.getValue();
				}
			}
			cur = cur.getNext();
		}

		if (0 != 0) {
			charMap = new CharMap(null, fontName);
		}

	}

	/**
	 * Loaded on first use by hasFontResource and then shared by every instance.
	 */
	static Class resourceClass;

	// Checks whether a bundled resource exists for the given font name.
	private boolean hasFontResource(String fontName) {
		String name = strings[2] + fontName;

		if (resourceClass == null) {
			resourceClass = load(strings[1]);
		}

		// The two font names held in strings[0] and strings[3] count as present even when no
		// resource is found.
		if (resourceClass.getResourceAsStream(name) != null
				|| fontName.equals(strings[0])
				|| fontName.equals(strings[3])) {
			return true;
		}
		return false;
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked-exception handling.
	 */
	static Class load(String className) {
		try {
			Class theClass = Class.forName(className);
			return theClass;

		} catch (ClassNotFoundException e) {

			throw new NoClassDefFoundError(e.getMessage());

		}
	}

	/**
	 * Takes the encoder from the font captured in readFontResources; with no font, encoder stays
	 * null, and decodeHex checks for that before using it.
	 */
	private void initEncoder() {

		if (font != null) {
			encoder = font.getEncoder();
		}

	}

	/**
	 * XORs each char in place with a key that cycles through five values by index, then returns
	 * the interned string; index 6, for example, uses the second key, 64.
	 */
	private static String decrypt(char[] chars) {
		for (int i = 0, n = chars.length; n > i;) {
			char c = chars[i];
			int k = 19;

			switch (i % 5) {
			case 0:
				k = 37;
				break;
			case 1:
				k = 64;
				break;
			case 2:
				k = 85;
				break;
			case 3:
				k = 61;
				break;
			case 4:
				k = 19;
				break;
			}

			chars[i++] = (char) (c ^ k);
		}

		String stringValue = new String(chars);
		return stringValue.intern();
	}

	/**
	 * A one-character input is XORed with 19 here, before decrypt applies its own key.
	 */
	private static char[] splitChars(String str) {
		char[] chars = str.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 19;
		}

		return chars;
	}

	/**
	 * Maps the byte through the cmap when one was read; an identity font returns the byte cast to
	 * char, which sign-extends, so byte 0x80 becomes U+FF80; any other case decodes to a space.
	 */
	@Override
	char decodeByte(byte b) {

		if (hasCMap) {
			return charMap.mapByte(b);
		} else if (isIdentity) {
			return (char) b;
		}
		return '\u0020';
	}

	/**
	 * With a reference and a glyph mapping, returns the glyph mapping's char unless it is a space,
	 * and otherwise the encoder's Unicode value for the code read as base 16; with a reference and
	 * only a cmap, it uses the cmap; without a reference, the cmap is used only when a glyph
	 * mapping also exists; every case that finds nothing returns a space.
	 */
	@Override
	char decodeHex(String h) {
		char retVal = '\u0020';

		if (hasReference) {
			if (hasFontMapping) {
				if (glyphMapping.hexToChar(h) != ' ') {
					retVal = glyphMapping.hexToChar(h);
				} else if (encoder != null) {
					retVal = ((TrueTypeFontEncoder) encoder)
							.getUnicodeValue(Integer.valueOf(h, 16));
				}
			} else if (hasCMap) {
				// Only the low 8 bits reach the cmap: hex 0141 parses to 321 and is mapped as byte
				// 0x41.
				int temp = Integer.parseInt(h, 16);
				retVal = charMap.mapByte((byte) temp);
			}
		} else if (hasFontMapping && hasCMap) {
			int temp = Integer.parseInt(h, 16);
			retVal = charMap.mapByte((byte) temp);
		}

		return retVal;
	}

	/**
	 * Visible runs have their bytes transformed and are decoded from bytes, while the other runs
	 * are decoded from the run's text; showText is true only for runs that are not visible.
	 */
	@Override
	String decodeString(TextRunInfo textRun) {
		String decodedValue = null;

		byte[] value = prepareBytes(textRun.getData());

		boolean showText = true;

		if (textRun.isVisible()) {
			value = transformBytes(value);
			showText = false;
		}

		if (isIdentity && !hasReference) {
			if (!showText) {
				if (hasCMap) {
					decodedValue = charMap.mapBytes(value);
				} else {
					if (fontName.equals(getSecondaryEncodingName()))
						decodedValue = decodeSecondaryBytes(value);
					else {
						try {
							// An empty charset name in strings[5] falls back to the platform
							// default; a failing conversion becomes a MergerException carrying
							// strings[4].
							decodedValue = (strings[5].length() == 0 ? new String(value) : new String(value, strings[5]));
						} catch (Exception ex) {
							throw new MergerException(strings[4]);
						}
					}
				}
			} else {
				if (hasCMap) {
					decodedValue = charMap.mapText(textRun.getText());
				} else {
					if (fontName.equals(getSecondaryEncodingName()))
						decodedValue = decodeSecondaryText(textRun.getText());
					else
						decodedValue = decodeText(textRun.getText());
				}

			}
		} else if (hasReference && !hasFontMapping) {
			// The caller's run is changed here and passed on with the prepared bytes in place of
			// its original data.
			textRun.setData(value);
			decodedValue = resourceRef.decodeRun(textRun, this);
		} else if (hasFontMapping) {
			textRun.setData(value);

			if (hasReference
					&& (fontName.equals(strings[0]) || fontName
							.equals(strings[3]))) {
				decodedValue = resourceRef.decodeRun(textRun, this);
			} else {
				decodedValue = glyphMapping.decodeText(textRun);
			}
		} else {
			try {
				decodedValue = (strings[5].length() == 0 ? new String(value) : new String(value, strings[5]));
			} catch (Exception ex) {
				throw new MergerException(strings[4]);
			}
		}

		return decodedValue;
	}

	/**
	 * Precondition: the node's value must be a reference to the font dictionary; any other value
	 * leaves rootObj null, and the first getFirstEntry call then throws.
	 */
	void readFontResources(ContentSource source, ObjectNode currentNode) {
		DecodedStream cmapStream = null;
		// The walk stops after any entry that leaves stopLoop with value 1; only an identity
		// encoding name sets it, to TRUE.
		InheritableBoolean stopLoop = InheritableBoolean.INHERIT;

		DictionaryObject rootObj = null;

		if (currentNode.getValue().getType() == ObjectType.REFERENCEOBJECT) {
			rootObj = ((DictionaryObject) currentNode.getValue().resolve(source));
		}

		ObjectNode current = rootObj.getFirstEntry();

		while (current != null) {
			switch (current.getToken().getHash()) {
			case 42320626:

				if (current.getValue().getType() != ObjectType.NAMEOBJECT) {
					break;
				}
				((NameToken) current.getValue()).getName();

				font = super.getFont();
				if (PdfDocument.flowState == 0) {
					break;
				}
			case 95985731:

				if (current.getValue().getType() == ObjectType.NAMEOBJECT) {
					fontName = ((NameToken) current.getValue()).getName();
					if (!fontName.equals(getPrimaryEncodingName())
							&& !fontName
									.equals(getSecondaryEncodingName())) {
						break;
					}
					isIdentity = true;
					stopLoop = InheritableBoolean.TRUE;
					if (PdfDocument.flowState == 0) {
						break;
					}
				}

				if (current.getValue() instanceof DecodedStream) {
					cmapStream = (DecodedStream) current.getValue();
					if (PdfDocument.flowState == 0) {
						break;
					}
				}

				rootObj = (DictionaryObject) current.getValue().resolve(
						source);
				if (rootObj == null) {
					break;
				}
				scanDictionary(rootObj);
				if (PdfDocument.flowState == 0) {
					break;
				}

			case 598973023:
				rootObj = (DictionaryObject) current.getValue().resolve(source);
				if (rootObj == null) {
					break;
				}
				scanDictionary(rootObj);
				if (PdfDocument.flowState == 0) {
					break;
				}
			case 750505570:
				encodingName = resolveFontName(current, source);
				if (PdfDocument.flowState == 0) {
					break;
				}

			case 338928268:
				if (current.getValue().getType() == ObjectType.REFERENCEOBJECT) {
					rootObj = (DictionaryObject) current.getValue().resolve(
							source);
					hasReference = true;
					isIdentity = false;
					// A referenced stream sets hasReference and clears isIdentity, because
					// decodeString tests identity before reference; the resolved object is cast to
					// DecodedStream, so it has to be a stream.
					resourceRef = new EncodingStream(
							((DecodedStream) rootObj).decodeData());
				}
			}

			if (stopLoop.getValue() == 1) {
				break;
			}

			current = current.getNext();
		}

		// A glyph mapping is built when a cmap stream was seen, or when a bundled resource exists
		// for the font name and the first hyphen in encodingName is not its last character: "X-"
		// is rejected, while "X-Y" and "X-Y-" are accepted.
		if (cmapStream != null
				|| (fontName != null && hasFontResource(fontName)
						&& encodingName.indexOf('-') != encodingName.length() - 1)) {
			hasFontMapping = true;
			glyphMapping = new CMapReader(fontName, encodingName, cmapStream);
		}
	}

	@Override
	boolean hasIdentity() {
		return isIdentity;
	}

	@Override
	boolean hasReference() {
		return hasReference;
	}

	/**
	 * Prefers the font captured while reading resources and otherwise defers to the base class.
	 */
	@Override
	Font getFont() {
		if (font != null)
			return font;
		return super.getFont();
	}
}
