/*
 * Decodes text for simple fonts. readFontResources reads the font dictionary, sets flags for an
 * identity encoding, a code-to-name table, a referenced encoding stream or one of two named symbol
 * fonts, and builds the helper for that case. decodeString then picks its path by those flags.
 * Unlike FontTextDecoder2 it has no glyph mapping or hex decoding, and readFontResources must run
 * before decodeString uses charMap, resourceRef or byteDecoder.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

class SimpleFontDecoder extends ByteUtil {

	/**
	 * Same indexed layout as in FontTextDecoder2 but with its own keys; here the entries serve as
	 * an error message, two symbol font names, a charset name and two font keys.
	 */
	private static String[] strings = { decrypt(splitChars("")),
			decrypt(splitChars("")),
			decrypt(splitChars("")),
			decrypt(splitChars("")),
			decrypt(splitChars("")),
			decrypt(splitChars("")) };

	private boolean hasReference = false;
	private boolean hasCMap = false;
	private boolean isIdentity = false;
	private String fontName = null;
	private Font font = null;
	private CharMap charMap = null;
	private EncodingStream resourceRef = null;
	private SymbolFontEncoding byteDecoder = null;

	private void readCMapEntries(DictionaryObject obj, ContentSource contentStream) {
		ObjectNode cur = obj.getFirstEntry();
		Hashtable cmTable = null;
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

				obj = (DictionaryObject) cur.getValue().resolve(contentStream);
				if (PdfDocument.flowState == 0) {
					break;
				}
			case 909148531:
				if (cmTable == null) {
					cmTable = new Hashtable();
				}
				// For example, [10 a b 20 c] maps 10 to a, 11 to b and 20 to c: a number sets the
				// current code for the name after it, and each bare name takes the next code.
				PdfArray array = (PdfArray) cur.getValue().resolve(contentStream);
				hasCMap = true;
				int mapValue = 0;
				int i = 0;

				// entries are either a starting code followed by a name, or a name for the next code
				while (i < array.size()) {
					if (array.getItem(i).getType() == ObjectType.NUMBEROBJECT) {
						cmTable.put(
								new Integer(((NumberObject) array.getItem(i)).getInt()),
								((NameToken) array.getItem(i + 1)).getName());
						mapValue = ((NumberObject) array.getItem(i)).getInt();
						i += 2;
						if (PdfDocument.flowState == 0) {
							continue;
						}
					}

					cmTable.put(new Integer(mapValue + 1),
							((NameToken) array.getItem(i)).getName());
					mapValue++;
					i++;
				}

				// Any such table marks the font as identity-encoded, so decodeString takes the
				// charMap path.
				isIdentity = true;
			}

			cur = cur.getNext();
		}

		// The table becomes a CharMap only after all entries are read, so several matching entries
		// build up one shared table.
		if (cmTable != null) {
			charMap = new CharMap(cmTable, fontName);
		}
	}

	private void reset() {
	}

	/**
	 * Same in-place XOR scheme as in FontTextDecoder2 with different keys; index 7, for example,
	 * uses the third key, 75.
	 */
	private static String decrypt(char[] chars) {
		for (int i = 0, n = chars.length; n > i;) {
			char c = chars[i];
			int k = 126;

			switch (i % 5) {
			case 0:
				k = 126;
				break;
			case 1:
				k = 12;
				break;
			case 2:
				k = 75;
				break;
			case 3:
				k = 44;
				break;
			case 4:
				k = 126;
				break;
			}

			chars[i++] = (char) (c ^ k);
		}

		String stringValue = new String(chars);
		return stringValue.intern();
	}

	private static char[] splitChars(String str) {
		char[] chars = str.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x7E;
		}

		return chars;
	}

	/**
	 * Same rules as FontTextDecoder2.decodeByte: cmap first, then identity with a sign-extending
	 * cast, otherwise a space.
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
	 * Path order is identity without reference, then the referenced stream, then the two symbol
	 * font names through byteDecoder, then a charset conversion using strings[3], where an empty
	 * name means the platform default.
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
							decodedValue = (strings[3].length() == 0 ? new String(value) : new String(value, strings[3]));
						} catch (Exception ex) {
							throw new MergerException(strings[0]);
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
		} else if (hasReference) {
			textRun.setData(value);
			decodedValue = resourceRef.decodeRun(textRun, this);
		} else if (fontName != null && (
				fontName.equals(strings[1]) 
						|| fontName.equals(strings[2]))) {
			decodedValue = byteDecoder.convertBytes(value);
		} else {
			try {
				decodedValue = (strings[3].length() == 0 ? new String(value) : new String(value, strings[3]));
			} catch (Exception ex) {
				throw new MergerException(strings[0]);
			}
		}

		return decodedValue;
	}

	/**
	 * Walks the entries like FontTextDecoder2 and keeps the name from the first matching entry as
	 * fontKey; when the font ends up neither identity-encoded nor referenced, fontKey is compared
	 * with two keys, and a match sets the related symbol font name and builds the
	 * SymbolFontEncoding that decodeString later picks by that name. This step needs fontKey to
	 * have been set during the walk.
	 */
	void readFontResources(ContentSource source, ObjectNode currentNode) {
		boolean keepLooping = true;

		String fontKey = null;
		DictionaryObject rootObj = null;

		if (currentNode.getValue().getType() == ObjectType.REFERENCEOBJECT) {
			rootObj = (DictionaryObject) currentNode.getValue()
					.resolve(source);
		}

		ObjectNode current = rootObj.getFirstEntry();

		while (current != null) {
			switch (current.getToken().getHash()) {
			case 42320626:
				if (current.getValue().resolve(source).getType() != ObjectType.NAMEOBJECT) {
					break;
				}
				fontKey = ((NameToken) current.getValue().resolve(source)).getName();
				reset();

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
					// Ending the walk here keeps later entries from overriding the identity name
					// just found.
					keepLooping = false;
					if (PdfDocument.flowState == 0) {
						break;
					}
				}
				rootObj = (DictionaryObject) current.getValue().resolve(source);
				if (rootObj == null) {
					break;
				}
				readCMapEntries(rootObj, source);
				if (PdfDocument.flowState == 0) {
					break;
				}
			case 598973023:
				rootObj = (DictionaryObject) current.getValue().resolve(source);
				if (rootObj == null) {
					break;
				}
				readCMapEntries(rootObj, source);
				if (PdfDocument.flowState == 0) {
					break;
				}

			case 338928268:
				if (current.getValue().getType() == ObjectType.REFERENCEOBJECT) {
					rootObj = (DictionaryObject) current.getValue().resolve(
							source);
					// Setting hasReference and clearing isIdentity sends decodeString to
					// resourceRef, because identity is tested first there.
					hasReference = true;
					isIdentity = false;
					resourceRef = new EncodingStream(
							((DecodedStream) rootObj).decodeData());
				}
			}

			if (keepLooping == false) {
				break;
			}

			current = current.getNext();
		}

		if (!(isIdentity) && !hasReference) {
			if (fontKey.equals(strings[5]))
			{
				fontName = strings[1];
				byteDecoder = new SymbolFontEncoding(fontKey);
				if (PdfDocument.flowState == 0) {
					return;
				}
			}

			if (fontKey.equals(strings[4]))
			{
				fontName = strings[2];
				byteDecoder = new SymbolFontEncoding(fontKey);
			}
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

	@Override
	Font getFont() {
		if (font != null) {
			return font;
		}
		return super.getFont();
	}
}
