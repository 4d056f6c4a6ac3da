/*
 * Turns the data of a text run into a Java string through two lookup tables built once at
 * construction. The constructor loads a CMap text, either from a classpath resource named after
 * the map or from a decoded stream, and parses its codespace, notdef, char and range sections into
 * codespaceRanges, notdefRanges and charMap (code to Integer). A second resource file, named from
 * the cmap argument, fills cidMap (index to char value). decodeText then either looks codes
 * straight up in cidMap or first splits the data into codes by codespace ranges, maps them through
 * charMap, and maps each result through cidMap. All fields are filled only during construction,
 * and the decode methods only read them; resourceClass is static and shared by every instance.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Every instance parses all of its input eagerly, so a constructed reader is only read from
 * afterwards.
 */
class CMapReader {

	/**
	 * Anchor used for every getResourceAsStream call; it is loaded on first need by loadClass with
	 * the name in stringTable[10] and then reused by all later instances.
	 */
	static Class resourceClass;
	
	/**
	 * Each entry is built once at class load by passing a literal through xorKeyChars and then
	 * decryptString. The code uses entries only by index: 3 and 13 bound codespace sections, 24
	 * and 25 notdef, 23 and 20 char sections, 21 and 22 range sections, and 12/1 and 5/4 the two
	 * section kinds of the resource file.
	 */
	private static String[] stringTable = {
		/* 0 */ decryptString(xorKeyChars("")),
		/* 1 */ decryptString(xorKeyChars("")),
		/* 2 */ decryptString(xorKeyChars("")),
		/* 3 */ decryptString(xorKeyChars("")),
		/* 4 */ decryptString(xorKeyChars("")),
		/* 5 */ decryptString(xorKeyChars("")),
		/* 6 */ decryptString(xorKeyChars("")),
		/* 7 */ decryptString(xorKeyChars("")),
		/* 8 */ decryptString(xorKeyChars("")),
		/* 9 */ decryptString(xorKeyChars("")),
		/* 10 */ decryptString(xorKeyChars("")),
		/* 11 */ decryptString(xorKeyChars("")),
		/* 12 */ decryptString(xorKeyChars("")),
		/* 13 */ decryptString(xorKeyChars("")),
		/* 14 */ decryptString(xorKeyChars("")),
		/* 15 */ decryptString(xorKeyChars("")),
		/* 16 */ decryptString(xorKeyChars("")),
		/* 17 */ decryptString(xorKeyChars("")),
		/* 18 */ decryptString(xorKeyChars("")),
		/* 19 */ decryptString(xorKeyChars("")),
		/* 20 */ decryptString(xorKeyChars("")),
		/* 21 */ decryptString(xorKeyChars("")),
		/* 22 */ decryptString(xorKeyChars("")),
		/* 23 */ decryptString(xorKeyChars("")),
		/* 24 */ decryptString(xorKeyChars("")),
		/* 25 */ decryptString(xorKeyChars("")),
	};
	
	/**
	 * Trimmed lines of the notdef section, each a start and stop hex pair. It stays null when no
	 * notdef section was found, and parseCodes and decodeTwoByteCodes test that null to pick
	 * target -1.
	 */
	private ArrayList notdefRanges;
	/**
	 * Trimmed lines of every codespace section seen, from both the companion map and the main map.
	 * It is only created when both markers are found, yet minCodeLength and matchesCodespace read
	 * it without a null check.
	 */
	private ArrayList codespaceRanges;
	/**
	 * Lines from the resource file's codespace section, kept untrimmed and apart from
	 * codespaceRanges.
	 */
	private ArrayList codespaceLines;
	private String cmapName = null;
	/**
	 * Holds 65536 slots indexed by code, created by whichever of parseCidSections and
	 * parseCidRanges runs first. A slot left at the array's default 0 counts as unmapped in
	 * lookupCid.
	 */
	private long[] cidMap = null;
	private long[] unicodeMap;
	/**
	 * Maps a Long code to an Integer value. Hashtable.put replaces an existing key, so for the
	 * same code the last section parsed wins.
	 */
	private Hashtable charMap = new Hashtable();
	
	/**
	 * All parsing happens here. A failing resource read surfaces as GeneratorException, and a
	 * failing stream decode as MergerException.
	 */
	CMapReader(String name, String cmap, DecodedStream stream) {
		
		cmapName = name;
		// The name has to be stored before loadCMap, because loadCMap compares cmapName against
		// the two special names.
		loadCMap(cmap,stream);
	}
	
	/**
	 * Returns the byte length of the shortest stop value among the codespace ranges, capped at 4.
	 * For ranges "<00> <80>" and "<8140> <9FFC>" the stops have 2 and 4 hex digits, giving 1; an
	 * empty list gives 4. Unlike matchesCodespace, it takes entry[1] directly, so start and stop
	 * have to be separated by a single space.
	 */
	private int minCodeLength() {
		
		int min = 4;
		for (int i=0;i<codespaceRanges.size();i++) {
		
			String sVal = codespaceRanges.get(i).toString();
			String[] entry = sVal.split(" ");
			stripAngleBrackets(entry[0]);
			String stopRange = stripAngleBrackets(entry[1]);
			if ((stopRange.length() / 2) < min) {
				min = (stopRange.length() / 2);
			}
		}
		
		return min;
	}
	
	/**
	 * cidMap is the only source, and each of the three failure cases returns the same sentinel, so
	 * callers cannot tell a missing table from an unmapped or out-of-range code.
	 */
	private long lookupCid(int chValue) {
		
		// returns MIN_VALUE if character not found
		
		if (cidMap != null) {
			if (chValue < 0 || chValue >= cidMap.length) {
				return Long.MIN_VALUE;
			}
			// Zero doubles as "unset", so a code genuinely mapped to 0 reads as not found.
			if (cidMap[chValue] != 0) {
				return cidMap[chValue];
			} else {
				return Long.MIN_VALUE;
			}
		} else {
			return Long.MIN_VALUE;
		}
		
	}
	
	/**
	 * Reads the run data as ASCII hex text, four characters per code. For example, the bytes of
	 * "0041" become 0x41 and then cidMap[65]. An unmapped code yields a space, so the output has
	 * one char per group. The data length has to be a multiple of 4, or bytesToString reads past
	 * the end.
	 */
	private String decodeCids(TextRunInfo info) {
		
		StringBuffer sb = new StringBuffer();
		byte[] workArea = new byte[info.getData().length*2];
		byte[] bytes = info.getData();
		for (int i=0;i<bytes.length;i+=4) {
			Integer n = Integer.valueOf(bytesToString(bytes,i,4),16);
			if (lookupCid(n.intValue()) != Long.MIN_VALUE) {
				// The cast keeps only the low 16 bits of the stored long.
				sb.append((char)lookupCid(n.intValue()));
			} else {
				sb.append(' ');
			}
		}
	
		
		return sb.toString();
	}
	
	/**
	 * Second stage of the charMap path: each Integer from parseCodes or decodeTwoByteCodes is
	 * looked up in cidMap. Unlike decodeCids, unmapped values are dropped rather than replaced by
	 * a space.
	 */
	private String mapCodes(ArrayList codeList) {
		
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<codeList.size();i++) {
			if (lookupCid(((Integer)codeList.get(i)).intValue()) != Long.MIN_VALUE) {
				sb.append((char)lookupCid(((Integer)codeList.get(i)).intValue()));
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Widens each byte to a char on its own. This keeps ASCII as is, while negative bytes
	 * sign-extend to chars 0xFF80 to 0xFFFF.
	 */
	private String bytesToString(byte[] bytes, int start, int len) {
		
		int output = 0;
		char[] workArea = new char[len];
		for (int i=start;i<(start+len);i++) {
			workArea[output++] = (char)bytes[i];
		}
		
		return new String(workArea);
	}
	
	/**
	 * Collects bytes one at a time and, after each, asks matchesCodespace whether the cidLen
	 * collected bytes form a code of that length. On a match, the concatenated hex text is the
	 * charMap key. For example, with range <8140> <9FFC>, byte 0x81 alone matches no 1-byte range,
	 * so cidLen becomes 2; adding 0x40 matches, and key 0x8140 is looked up.
	 */
	private ArrayList parseCodes(byte[] bytes) {
		
		ArrayList codes = new ArrayList();
		ArrayList charCodes = new ArrayList();
		StringBuffer code = new StringBuffer();
		int idx = 0;
		int cidLen = 1;
		while (idx < bytes.length) {
			
			int b = ByteUtil.toInt(bytes[idx]);
			charCodes.add(Integer.toHexString(b));
			if (matchesCodespace(charCodes,cidLen)) {
				boolean cmapEntry = false;
				for (int i=0;i<charCodes.size();i++) {
					code.append(charCodes.get(i));
				}
				// A key missing from charMap adds nothing, so the result list can be shorter than
				// the number of codes read.
				if (charMap.get(Long.valueOf(code.toString(),16)) != null) {
						codes.add(charMap.get(Long.valueOf(code.toString(),16)));
						cmapEntry = true;
				}
				if (!cmapEntry) {
					for (int i=0;i<charCodes.size();i++) {
						if (charMap.get(Long.valueOf(code.toString(),16)) != null) {
							codes.add(charMap.get(Long.valueOf((String)charCodes.get(i),16)));
						}
					}
				}
				// The buffers and the length are reset so that the next byte starts a fresh code.
				code = new StringBuffer();
				charCodes = new ArrayList();
				cidLen = 1;
			} else {
				cidLen++;
			}
			// After four bytes without a codespace match, the code stops growing. The notdef
			// ranges decide how many of the four collected bytes form the code, and -1 is used
			// when there is no notdef section.
			if (cidLen == 5) {
				String tempCode;
				int target = cidLen-1;
				if (notdefRanges != null) {
					// the match result is not used, only the length it sets
					int[] codeLen = {target};
					matchesNotdef(charCodes,codeLen);
					target = codeLen[0];
				} else {
					target = -1;
				}
				// Cases 2 to 4 rebuild the key from the first target bytes of the four collected
				// (4-2, 4-1 and all 4 entries). A target of -1 matches no case and adds nothing.
				switch (target) {
					
					case 0:
						codes.add(charMap.get(Long.valueOf(null,16)));
						break;
					case 1:
						codes.add(charMap.get(Long.valueOf(null,16)));
						break;
					case 2:
						tempCode = "";
						for (int i=0;i<charCodes.size()-2;i++) {
							tempCode = tempCode + charCodes.get(i);
						}
						codes.add(charMap.get(Long.valueOf(tempCode,16)));
						break;
					case 3:
						tempCode = "";
						for (int i=0;i<charCodes.size()-1;i++) {
							tempCode = tempCode + charCodes.get(i);
						}
						codes.add(charMap.get(Long.valueOf(tempCode,16)));
						break;
					case 4:
						tempCode = "";
						for (int i=0;i<charCodes.size();i++) {
							tempCode = tempCode + charCodes.get(i);
						}
						codes.add(charMap.get(Long.valueOf(tempCode,16)));
						break;
				}
				code = new StringBuffer();
				charCodes = new ArrayList();
				cidLen = 1;
				// This runs before the idx++ below. With target -1 the two steps cancel, so the
				// fourth byte is read again as the first byte of a new code; target 4 moves past
				// four further bytes.
				if (target != 0) {
					idx = idx + target;
				} else {
					idx++;
				}
			}
			idx++;
		}

		return codes;
	}
	
	/**
	 * Each line of a range section contributes a single charMap entry, keyed by its first token,
	 * with the second token as the value. Any further tokens on the line are not read.
	 */
	private void parseUnicodeRanges(int start, int stop, String sCMap) {
		
		// The arithmetic reduces to substring(start+12, stop-1). It skips 12 characters from where
		// the start marker begins and ends one character before the stop marker.
		String bfranges = sCMap.substring(start+12,(start+12)+(stop-(start+12))-1).trim();
		String[] bfRanges = bfranges.split("\n");
		if (unicodeMap == null) {
			unicodeMap = new long[65536];
		}
		
		for (int i=0;i<bfRanges.length;i++) {
			
			bfRanges[i] = bfRanges[i].trim();
			String[] entries = bfRanges[i].split(" ");
			if (entries.length < 2) continue;
			String vStart = null;
			int val;
			// Drops the first and last character of the token and parses the rest as hex, so
			// "<0041>" gives 65.
			long lStart = Integer.valueOf((entries[0].substring(1,(entries[0].length()-2)+1)),16).longValue();
			if (entries[1].startsWith("")) {
				String s = stripAngleBrackets(entries[1]);
				// A value of up to four hex digits is parsed directly as hex.
				if (s.length() < 5) {
					val = Integer.parseInt(s,16);
				} else {
					vStart = "";
					String f = Integer.valueOf(s.substring(0,4),16).toString();
					vStart = f + Integer.valueOf(s.substring(4,4),16);
					if (s.length() > 8 && s.length() < 13) {
						vStart = vStart + Integer.valueOf(s.substring(8,4),16);
					}
					val = Integer.valueOf(vStart);
				}
		
			} else if (entries[1].startsWith("") || entries[1].startsWith("")) {
				CharMap c = new CharMap();
				if (entries[1].startsWith("")) {
					val = c.getCharCode(entries[1].substring(1,entries[1].lastIndexOf("")-1));
				} else {
					val = c.getCharCode(entries[1].substring(1));
				}
				// A name that CharMap reports as -1 is stored as 0.
				if (val == -1) val = 0;
			} else {
				val = Integer.parseInt(entries[1]);
			}
			
			charMap.put(new Long(lStart),new Integer(val));
		}
		
	}
	
	/**
	 * Sections are read in the order codespace, notdef, chars, ranges, so a range entry overwrites
	 * a char entry for the same code in charMap. Each section kind is parsed only when both of its
	 * markers are present.
	 */
	private void parseSections(String sCMap) {
		
		int codespaceStart = sCMap.indexOf(stringTable[3]);
		int codespaceStop = sCMap.indexOf(stringTable[13]);
		if (codespaceStart != -1 && codespaceStop != -1) {
			parseCodespaceRanges(sCMap,codespaceStart,codespaceStop);
		}
		
		int notdefStart = sCMap.indexOf(stringTable[24]);
		int notdefStop = sCMap.indexOf(stringTable[25]);
		if (notdefStart != -1 && notdefStop != -1) {
			parseNotdefSection(sCMap,notdefStart,notdefStop);
		}
		
		// read character sections
		int cidStart = -1;
		int cidStop = -1;
		// Start and stop markers are searched independently, each from just past its previous hit,
		// so the nth start pairs with the nth stop. The loop ends once no further start marker
		// exists.
		do {
			cidStart = sCMap.indexOf(stringTable[23],cidStart+1);
			cidStop = sCMap.indexOf(stringTable[20],cidStop+1);
			if (cidStart != -1 && cidStop != -1) {
				parseUnicodeChars(cidStart,cidStop,sCMap);
			}
		} while (cidStart != -1);
		
		// read character ranges
		cidStart = -1;
		cidStop = -1;
		do {
			cidStart = sCMap.indexOf(stringTable[21],cidStart+1);
			cidStop = sCMap.indexOf(stringTable[22],cidStop+1);
			if (cidStart != -1 && cidStop != -1) {
				parseUnicodeRanges(cidStart,cidStop,sCMap);
			}
		} while (cidStart != -1);
		
	}
	

	/**
	 * Only the first marker pair is used. Lines are appended rather than replacing earlier ones,
	 * because parseSections can run for both the companion and the main map.
	 */
	private void parseCodespaceRanges(String sCMap,int start, int stop) {
		
		if (codespaceRanges == null) {
			codespaceRanges = new ArrayList();
		}
		// Reduces to substring(start+19, stop-1): 19 characters are skipped from the start marker,
		// and the text ends one character before the stop marker.
		String codespaceRangesString = sCMap.substring(start+19,(start+19)+(stop-(start+19))-1).trim();
		String[] codespaceRangeLines = codespaceRangesString.split("\n");

		for (int i=0;i<codespaceRangeLines.length;i++) {

			codespaceRanges.add(codespaceRangeLines[i].trim());
		}
	}
	
	/**
	 * The two special names skip all CMap text parsing and rely only on loadCMapResources. Any
	 * other name is read either from the resource stringTable[19]+name, decoded as charset
	 * stringTable[9], or from the given stream, decoded as charset stringTable[16]. If the text
	 * contains the stringTable[18] marker, a companion resource named on that line is parsed
	 * before the main text.
	 */
	private void loadCMap(String cmap, DecodedStream ds) {
		
		String sCMap = null;
		String toUnicodeCMap = null;;
		// unless the name is one of the two special ones,
		// read in the cmap from the resources or the given stream
		if (!cmapName.equals(stringTable[15]) && !cmapName.equals(stringTable[14])) {
			String strmname = stringTable[19] + cmapName;
			InputStream inStrm;
			// The first call loads the anchor class; both branches then open the same resource.
			if (resourceClass == null) {
				resourceClass = loadClass(stringTable[10]);
				inStrm = resourceClass.getResourceAsStream(strmname);
			} else {
				inStrm = resourceClass.getResourceAsStream(strmname);
			}
			if (ds == null) {
				StringWriter writer = new StringWriter();
				char[] charBuff = new char[1024];
				// Any read error is rethrown as GeneratorException. An exception from close in the
				// finally block replaces one already in flight.
				try {
					Reader reader = new BufferedReader(new InputStreamReader(inStrm,stringTable[9]));
					int length = -1;
					while ((length = reader.read(charBuff)) != -1) {
						writer.write(charBuff,0,length);
					}
				} catch (Exception e) {
					throw new GeneratorException(stringTable[6]);
				} finally {
					try {
						inStrm.close();
					} catch (Exception e) {
						throw new GeneratorException(stringTable[2]);
					}
				}
				
				sCMap = writer.toString();
			} else {
				byte[] data = ds.decodeData();
				try {
					sCMap = new String(data,stringTable[16]);
				} catch (Exception e) {
					throw new MergerException(stringTable[17]);
				}
			}
			String conn = null;
			// Only the first line ending with the marker is used to name the companion resource.
			if (sCMap.indexOf(stringTable[18]) != -1) {
				String[] cMapLines = sCMap.split("\n");
				for (int i=0; i<cMapLines.length;i++) {
					if (cMapLines[i].endsWith(stringTable[18]) ) {
						// Takes the text between the first character and the character before the
						// first space. For a first token such as "(Abc)", the name is "Abc".
						conn = cMapLines[i].substring(1,cMapLines[i].indexOf(" ")-1).trim();
						break;
					}
				}
				String toUnicodeStreamName = stringTable[19] + conn;
				if (resourceClass == null) {
					resourceClass = loadClass(stringTable[10]);
					inStrm = resourceClass.getResourceAsStream(toUnicodeStreamName);
				} else {
					inStrm = resourceClass.getResourceAsStream(toUnicodeStreamName);
				}
				if (inStrm != null) {
					StringWriter writer = new StringWriter();
					char[] charBuff = new char[1024];
					try {
						Reader reader = new BufferedReader(new InputStreamReader(inStrm,stringTable[9]));
						int length = -1;
						while ((length = reader.read(charBuff)) != -1) {
							writer.write(charBuff,0,length);
						}
					} catch (Exception e) {
						throw new GeneratorException(stringTable[6]);
					} finally {
						try {
							inStrm.close();
						} catch (Exception e) {
							throw new GeneratorException(stringTable[2]);
						}
					}
					toUnicodeCMap = writer.toString();
				}
				// The companion map is parsed first, so the main map's charMap entries win for any
				// shared code, and both maps' codespace lines end up in codespaceRanges.
				parseSections(toUnicodeCMap);
			}
			
			// read in the sections of the cmap
			parseSections(sCMap);
	
		}
		
		// now read in any resource files we need
		loadCMapResources(cmap);

	}

	/**
	 * Checks whether the first codeLen collected bytes fall inside some range whose stop has
	 * 2*codeLen hex digits. Each byte is compared with its own byte of start and stop, not as one
	 * number. With <8140> <9FFC>, bytes 9F 30 fail because 0x30 is below 0x40, even though 0x9F30
	 * lies numerically between the bounds.
	 */
	private boolean matchesCodespace(ArrayList varCodes, int codeLen) {
		
		String[] entry;
		for (int i=0;i<codespaceRanges.size();i++) {
			
			entry = codespaceRanges.get(i).toString().split(" ");
			
			// drop the empty entries left by repeated delimiters
			if (entry.length > 2) {
				String[] tempEntry = new String[2];
				int idx = 0;
				for (int j=0;j<entry.length;j++) {
					if (!entry[j].equals("")) {
						tempEntry[idx++] = entry[j];
					}
				}
				entry = tempEntry;
			}
			
			String start = stripAngleBrackets(entry[0]);
			String stop = stripAngleBrackets(entry[1]);
			switch(codeLen) {
		
				// Single-byte ranges are recognised only by a stop of exactly two hex digits; the
				// start's length is not checked.
				case 1:
					
					if (stop.length() == 2) {
						int code = Integer.valueOf((String)varCodes.get(0),16);
						if (code >= Integer.valueOf(start,16) &&
							code <= Integer.valueOf(stop,16)) {
							return true;
						}
					}
					break;
				// The first collected byte is tested against the first two digits of start and
				// stop, and the second byte against the last two.
				case 2:
					if (stop.length() == 4) {
						String startLow = start.substring(0,2);
						String startHigh = start.substring(2,4);
						String stopLow = stop.substring(0,2);
						String stopHigh = stop.substring(2,4);
						int high = Integer.valueOf((String)varCodes.get(0),16);
						int low = Integer.valueOf((String)varCodes.get(1),16);
						if (high >= Integer.valueOf(startLow,16) &&
							high <= Integer.valueOf(stopLow,16) &&
							low >= Integer.valueOf(startHigh,16) &&
							low <= Integer.valueOf(stopHigh,16)) {
							return true;
						}
					}
					break;

				case 3:
					if (stop.length() == 6) {
						String startLow = start.substring(0,2);
						String startMidd = start.substring(2,4);
						String startHigh = start.substring(4,6);
						String stopLow = stop.substring(0,2);
						String stopMidd = stop.substring(2,4);
						String stopHigh = stop.substring(4,6);
						int high = Integer.valueOf((String)varCodes.get(0),16);
						int middle = Integer.valueOf((String)varCodes.get(1),16);
						int low = Integer.valueOf((String)varCodes.get(2),16);
						if (high >= Integer.valueOf(startLow,16) &&
							high <= Integer.valueOf(stopLow,16) &&
							middle >= Integer.valueOf(startMidd,16) &&
							middle <= Integer.valueOf(stopMidd,16) &&
							low >= Integer.valueOf(startHigh,16) &&
							low <= Integer.valueOf(stopHigh,16)) {
							return true;
						}
					}
					break;
					
				case 4:
					if (stop.length() == 8) {
						String startLow = start.substring(0,2);
						String startMidd1 = start.substring(2,4);
						String startMidd2 = start.substring(4,6);
						String startHigh = start.substring(6,8);
						String stopLow = stop.substring(0,2);
						String stopMidd1 = stop.substring(2,4);
						String stopMidd2 = stop.substring(4,6);
						String stopHigh = stop.substring(6,8);
						int high = Integer.valueOf((String)varCodes.get(0),16);
						int middle1 = Integer.valueOf((String)varCodes.get(1),16);
						int middle2 = Integer.valueOf((String)varCodes.get(2),16);
						if (high >= Integer.valueOf(startLow,16) &&
							high <= Integer.valueOf(stopLow,16) &&
							middle1 >= Integer.valueOf(startMidd1,16) &&
							middle1 <= Integer.valueOf(stopMidd1,16) &&
							middle2 >= Integer.valueOf(startMidd2,16) &&
							middle2 <= Integer.valueOf(stopMidd2,16) &&
							middle2 >= Integer.valueOf(startHigh,16) &&
							middle2 <= Integer.valueOf(stopHigh,16)) {
							return true;
						}
					}
					break;
			}
		}
		
		return false;
	}
	
	/**
	 * Picks the byte count from the start value's digit count and reports the matched length
	 * through codeLen[0]. The array parameter is what lets callers read that length.
	 */
	private boolean matchesNotdef(ArrayList varCodes, int[] codeLen) {
		
		String[] entry;
		for (int i=0;i<notdefRanges.size();i++) {
			
			entry = notdefRanges.get(i).toString().split(" ");
			String start = stripAngleBrackets(entry[0]);
			String stop = stripAngleBrackets(entry[1]);
			switch(start.length()) {
		
				// A two-digit start makes it a one-byte range, so only the first collected byte is
				// compared.
				case 2:
					
					int code = Integer.valueOf((String)varCodes.get(0),16);
					if (code >= Integer.valueOf(start,16) &&
						code <= Integer.valueOf(stop,16)) {
						codeLen[0] = 1;
						return true;
					}
					break;
				// For a four-digit start, both of the first two collected bytes have to fall
				// within their matching digit pairs.
				case 4:
					String startLow = start.substring(0,2);
					String startHigh = start.substring(2,4);
					String stopLow = stop.substring(0,2);
					String stopHigh = stop.substring(2,4);
					int high = Integer.valueOf((String)varCodes.get(0),16);
					int low = Integer.valueOf((String)varCodes.get(1),16);
					if (high >= Integer.valueOf(startLow,16) &&
						high <= Integer.valueOf(stopLow,16) &&
						low >= Integer.valueOf(startHigh,16) &&
						low <= Integer.valueOf(stopHigh,16)) {
						codeLen[0] = 2;
						return true;
					}
					break;

				case 6:
					startLow = start.substring(0,2);
					String startMidd = start.substring(2,4);
					startHigh = start.substring(4,6);
					stopLow = stop.substring(0,2);
					String stopMidd = stop.substring(2,4);
					stopHigh = stop.substring(4,2);
					high = Integer.valueOf((String)varCodes.get(0),16);
					int middle = Integer.valueOf((String)varCodes.get(1),16);
					low = Integer.valueOf((String)varCodes.get(i),16);
					if (high >= Integer.valueOf(startLow,16) &&
						high <= Integer.valueOf(stopLow,16) &&
						middle >= Integer.valueOf(startMidd,16) &&
						middle <= Integer.valueOf(stopMidd,16) &&
						low >= Integer.valueOf(startHigh,16) &&
						low <= Integer.valueOf(stopHigh,16)) {
						codeLen[0] = 3;
						return true;
					}
					break;
					
				case 8:
					startLow = start.substring(0,2);
					startMidd = start.substring(2,4);
					String startMidd2 = start.substring(4,6);
					startHigh = start.substring(6,8);
					stopLow = stop.substring(0,2);
					stopMidd = stop.substring(2,4);
					String stopMidd2 = stop.substring(4,6);
					stopHigh = stop.substring(6,2);
					high = Integer.valueOf((String)varCodes.get(0),16);
					middle = Integer.valueOf((String)varCodes.get(1),16);
					int middle2 = Integer.valueOf((String)varCodes.get(2),16);
					if (high > Integer.valueOf(startLow,16) &&
						high < Integer.valueOf(stopLow,16) &&
						middle > Integer.valueOf(startMidd,16) &&
						middle < Integer.valueOf(stopMidd,16) &&
						middle2 > Integer.valueOf(startMidd2,16) &&
						middle2 < Integer.valueOf(stopMidd2,16) &&
						middle2 > Integer.valueOf(startHigh,16) &&
						middle2 < Integer.valueOf(stopHigh,16)) {
						codeLen[0] = 4;
						return true;
					}
					break;
			}
		}
		
		// Zero means no notdef range matched. parseCodes treats it like the other targets, while
		// decodeTwoByteCodes replaces it with minCodeLength.
		codeLen[0] = 0;
		return false;
	}

	/**
	 * Returns a new array of twice size holding inArray at the front. size*2 has to be at least
	 * inArray.length, or arraycopy throws.
	 */
	private String[] growArray(String[] inArray,int size) {
		
		String[] outArray = new String[size * 2];
		System.arraycopy(inArray,0,outArray,0,inArray.length);
		return outArray;
		
	}
	
	/**
	 * Reads the data two bytes per code and joins the hex text of both bytes, so 0x30 0x42 gives
	 * 0x3042, which is looked up in cidMap; unmapped codes become a space. The data length has to
	 * be even, since bytes[i+1] is read at every step.
	 */
	private String decodeWide(TextRunInfo info) {
	
		StringBuffer sb = new StringBuffer();
		byte[] bytes = info.getData();
		for (int i=0;i<bytes.length;i+=2) {
			String nhBytes = Integer.toHexString(bytes[i]);
			String nlBytes = Integer.toHexString(bytes[i+1]);
			String n = nhBytes + nlBytes;
			if (lookupCid(Integer.valueOf(n,16).intValue()) != Long.MIN_VALUE) {
				sb.append((char)lookupCid(Integer.valueOf(n,16).intValue()));
			} else {
				sb.append(' ');
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Reads char-section lines of start code, end code and destination, and fills charMap for
	 * every code from start to end inclusive. The section text is cut 13 characters after the
	 * start marker. If splitting on newlines yields a single line, carriage returns are tried
	 * instead.
	 */
	private void parseUnicodeChars(int start, int stop, String sCMap) {
		
		String vName;
		CharMap c = null;
		
		
		if (unicodeMap == null) {
			unicodeMap = new long[65536];
		}
		
		String bfchars = sCMap.substring(start+13,(start+13)+(stop-(start+13))-1).trim().trim();
		String[] bfChars0 = bfchars.split("\n");
		String[] bfChars;
		if (bfChars0 == null || bfChars0.length == 1) {
			bfChars = bfchars.split("\r");
		} else {
			bfChars = bfChars0;
		}
		
		for (int i=0;i<bfChars.length;i++) {
			
			// replaceAll treats the table entry as a regular expression, and each match becomes a
			// space.
			while (bfChars[i].indexOf(stringTable[0]) != -1) {
				bfChars[i] = bfChars[i].replaceAll(stringTable[0], " ");
			}
			String[] entries;
			// matches() needs the whole line to equal the pattern, so ordinary lines take the
			// manual split below.
			if (bfChars[i].matches(" ")) {
				entries = bfChars[i].split(" ");
			} else {
				entries = new String[3];
				String l = bfChars[i].trim();
				int j;
				if (l.substring(0,1).equals("")) {
					j = (int)')';
				} else if (l.substring(0,1).equals("")) {
					j = (int)'>';
				} else {
					j = (int)' ';
				}
				// Splits on the chosen delimiter j. With j a space, "<0001> <0005> <0041>" gives
				// "<0001> ", "<0005>" and "<0041>"; the middle expression reduces to indexOf(j,
				// start+1). The parameter start is reused here as a scratch index.
				entries[0] = l.substring(0,l.indexOf(j)+1);
				start = l.indexOf(j);
				entries[1] = l.substring(start+1,l.indexOf(j,start+1)+start+1-(start+1));
				entries[2] = l.substring(l.indexOf(j,l.indexOf(j)+1)+1);
			}
			if (entries.length > 1) {
				int val = 0;
				String uniLong = "";
				long lStart = 0;
				int z;
				// Trims all tokens, including the trailing delimiter left on the first one by the
				// manual split.
				for (z=0;z<entries.length;z++) {
					entries[z] = entries[z].trim();
				}
				String s = stripAngleBrackets(entries[0]);
				vName = stripAngleBrackets(entries[1]);
				// Start and end codes are both parsed as hex, and the loops below include lEnd.
				lStart = Long.parseLong(s,16);
				long lEnd = Long.parseLong(vName,16);
				entries[2] = entries[2].trim();
				if (entries[2].startsWith("")) {
					String[] newEntries = extractBracketed(entries[2]);
					while (lStart <= lEnd) {
						if (newEntries[(int)lStart].length() > 10) {
							uniLong = "";
							uniLong = Integer.valueOf(newEntries[(int)lStart].substring(1,4),16).toString();
							uniLong = Integer.toString(i) + Integer.valueOf(newEntries[(int)lStart].substring(5,4),16).toString();
							uniLong = uniLong + Integer.valueOf(newEntries[(int)lStart].substring(9,4),16).toString();
							val = Integer.valueOf(uniLong);
						} else if (newEntries[(int)lStart].length() > 6) {
							uniLong = "";
							uniLong = Integer.valueOf(newEntries[(int)lStart].substring(1,4),16).toString();
							uniLong = uniLong + Integer.valueOf(newEntries[(int)lStart].substring(5,4),16).toString();
							val = Integer.parseInt(uniLong);
						} else {
							val = Integer.valueOf(newEntries[(int)lStart].substring(1,4),16);
							
						}
						Long lhex = new Long(lStart);
						Integer ival = new Integer(val);
						charMap.put(lhex,ival);
						lStart++;
					}
				} else if (entries[2].startsWith("")) {
					// Consecutive codes get consecutive values, so <0010> <0012> <0041> maps 0x10,
					// 0x11 and 0x12 to 0x41, 0x42 and 0x43.
					val = Integer.parseInt(stripAngleBrackets(entries[2]),16);
					while (lStart <= lEnd) {
						Long lhex = new Long(lStart);
						Integer ival = new Integer(val);
						charMap.put(lhex,ival);
						val = ival.intValue()+1;
						lStart++;
					}
				} else if (entries[2].startsWith("") || entries[2].startsWith("")) {
					// The CharMap is created once per call and reused for later lines. Every code
					// in the range gets the same value, and -1 is stored as 0.
					if (c == null) {
						c = new CharMap();
					}
					if (entries[2].startsWith("")) {
						val = c.getCharCode(entries[2].substring(1));
					} else {
						val = c.getCharCode(entries[2].substring(1,entries[2].lastIndexOf("")-1));
					}
					if (val == -1) val = 0;
					while (lStart <= lEnd) {
						Long lhex = new Long(lStart);
						Integer ival = new Integer(val);
						charMap.put(lhex,ival);
						lStart++;
					}
				} else {
					// A decimal destination also counts upward per code, as in the hex branch.
					val = Integer.parseInt(entries[2]);
					while (lStart <= lEnd) {
						Long lhex = new Long(lStart);
						if (charMap.containsKey(lhex)) {
							charMap.remove(lhex);
						}
						Integer ival = new Integer(val);
						charMap.put(lhex,ival);
						val = ival.intValue()+1;
						lStart++;
					}

				}
			}
		}
	}
	
	/**
	 * Fills cidMap from a companion resource named stringTable[11]+cmap+stringTable[8]. Names
	 * ending in stringTable[7] return before any lookup. Char sections are parsed before range
	 * sections, so a range entry overwrites a char entry at the same cidMap index.
	 */
	private void loadCMapResources(String cmap) {
		
		
		String resFileName = cmap + stringTable[8];
		if (cmap.endsWith(stringTable[7])) {
			return;
		}
		
		String strmname = stringTable[11] + resFileName;
		InputStream inStrm;
		if (resourceClass == null) {
			resourceClass = loadClass(stringTable[10]);
			inStrm = resourceClass.getResourceAsStream(strmname);
		} else {
			inStrm = resourceClass.getResourceAsStream(strmname);
		}
		StringWriter writer = null;
		if (inStrm != null) {
			writer = new StringWriter();
			char[] charBuff = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(inStrm,stringTable[9]));
				int length = -1;
				while ((length = reader.read(charBuff)) != -1) {
					writer.write(charBuff,0,length);
				}
			} catch (Exception e) {
				throw new GeneratorException(stringTable[6]);
			} finally {
				try {
					inStrm.close();
				} catch (Exception e) {
					throw new GeneratorException(stringTable[2]);
				}
			}
		}
		
		

		String resFileStr = writer.toString();
		// read in the code space ranges
		int cStart = resFileStr.indexOf(stringTable[3]);
		int cStop = resFileStr.indexOf(stringTable[13]);
		if (cStart != -1 && cStop != -1) {
			// Only the first codespace marker pair of the resource is read, and its lines go into
			// codespaceLines untrimmed.
			if (codespaceLines == null) {
				codespaceLines = new ArrayList();
			}
			String codespaceRangesString = resFileStr.substring(cStart+19,(cStart+19)+(cStop-(cStart+19))-1).trim();
			String[] codespaceRangeLines = codespaceRangesString.split("\n");

			for (int i=0;i<codespaceRangeLines.length;i++) {

				codespaceLines.add(codespaceRangeLines[i]);
			}
		}
		
		// read cid character sections
		int cidStart = -1;
		int cidStop = -1;
		// Markers are paired in order, as in parseSections.
		do {
			cidStart = resFileStr.indexOf(stringTable[12],cidStart+1);
			cidStop = resFileStr.indexOf(stringTable[1],cidStop+1);
			if (cidStart != -1 && cidStop != -1) {
				parseCidSections(cidStart,cidStop,resFileStr);
			}
		} while (cidStart != -1);
		
		// read cid character ranges
		cidStart = -1;
		cidStop = -1;
		do {
			cidStart = resFileStr.indexOf(stringTable[5],cidStart+1);
			cidStop = resFileStr.indexOf(stringTable[4],cidStop+1);
			if (cidStart != -1 && cidStop != -1) {
				parseCidRanges(cidStart,cidStop,resFileStr);
			}
		} while (cidStart != -1);
		
	}

	/**
	 * Cuts 16 characters after the start marker, reads only the first notdef section, and appends
	 * trimmed lines for matchesNotdef.
	 */
	private void parseNotdefSection(String sCMap,int start, int stop) {
		
		if (notdefRanges == null) {
			notdefRanges = new ArrayList();
		}
		String notdefRangesString = sCMap.substring(start+16,(start+16)+(stop-(start+16))-1).trim();
		String[] notdefRangeLines = notdefRangesString.split("\n");

		for (int i=0;i<notdefRangeLines.length;i++) {

			notdefRanges.add(notdefRangeLines[i].trim());
		}
		
	}
	
	/**
	 * Works like parseCodes, but the input is hex text read two characters per byte, so the text
	 * length has to be even. For example, "8140" with range <8140> <9FFC> tries "81" alone, then
	 * "81","40", which matches, giving key 0x8140.
	 */
	private ArrayList decodeTwoByteCodes(String text) {
		
		ArrayList codes = new ArrayList();
		ArrayList charCodes = new ArrayList();
		int idx = 0;
		int cidLen = 1;
		while (idx < text.length()) {
			
			char[] chars = new char[2];
			chars[0] = text.charAt(idx);
			chars[1] = text.charAt(idx+1);
			String varCode = new String(chars);
			charCodes.add(new String(varCode));
			if (matchesCodespace(charCodes,cidLen)) {
				String code = "";
				for (int i=0;i<charCodes.size();i++) {
					code = code + charCodes.get(i);
				}
				// Here the hex is always two digits per byte, so the joined text is the full code.
				codes.add(charMap.get(Long.valueOf(code,16)));
				charCodes = new ArrayList();
				cidLen = 1;
			} else {
				cidLen++;
			}
			if (cidLen == 5) {
				String tempCode;
				int target = cidLen-1;
				if (notdefRanges != null) {
					// the match result is not used, only the length it sets
					int[] codeLen = {target};
					matchesNotdef(charCodes,codeLen);
					target = codeLen[0];
				} else {
					target = -1;
				}
				// When no notdef range matched, the shortest codespace length decides how many
				// bytes to take.
				if (target == 0) {
					target = minCodeLength();
				}
				switch (target) {
					
					case 0:
						codes.add(charMap.get(Long.valueOf(null,16)));
						break;
					case 1:
						codes.add(charMap.get(Long.valueOf(null,16)));
						break;
					case 2:
						tempCode = "";
						for (int i=0;i<charCodes.size()-2;i++) {
							tempCode = tempCode + charCodes.get(i);
						}
						codes.add(charMap.get(Long.valueOf(tempCode,16)));
						break;
					case 3:
						tempCode = "";
						for (int i=0;i<charCodes.size()-1;i++) {
							tempCode = tempCode + charCodes.get(i);
						}
						codes.add(charMap.get(Long.valueOf(tempCode,16)));
						break;
					case 4:
						tempCode = "";
						for (int i=0;i<charCodes.size();i++) {
							tempCode = tempCode + charCodes.get(i);
						}
						codes.add(charMap.get(Long.valueOf(tempCode,16)));
						break;
				}
				charCodes = new ArrayList();
				// Rewinds so that only target bytes are consumed. If the four bytes started at
				// idx0, target 2 sets idx to idx0+2, and the +2 below resumes at the third byte,
				// idx0+4; target 4 rewinds nothing and resumes at idx0+8.
				if (target != 0) {
					idx = idx - ((cidLen-1) - target) * 2;
				} else {
					idx = idx - ((cidLen-1) - 1) * 2;
				}
				cidLen = 1;
			}
			idx = idx + 2;
		}

		return codes;
	}
	
	/**
	 * Each range line stores one cidMap slot, indexed by its first token with its first and last
	 * character dropped, and set to the second token's value. The section text is cut 11
	 * characters after the start marker.
	 */
	private void parseCidRanges(int cStart, int cStop, String resFileStr) {
		
		String vStart = null;
		
		String cidranges = resFileStr.substring(cStart+11,cStop-(cStart+11)-1+(cStart+11)).trim();
		String[] cIDRanges = cidranges.split("\n");
		if (cidMap == null) {
			cidMap = new long[65536];
		}
		
		for (int i=0;i<cIDRanges.length;i++) {
			
			cIDRanges[i] = cIDRanges[i].trim();
			// Non-empty tokens are moved to the front; unused slots at the end stay null.
			String[] entries0 = cIDRanges[i].split(" ");
			String[] entries = new String[entries0.length];
			int z = 0;
			for (int j=0;j<entries0.length;j++) {
				if (!entries0[j].equals("")) {
					entries[z++] = entries0[j];
				}
			}
			growArray(entries,z);
			if (entries.length >= 2) {
				int cStart0 = 0;
				// The index must be below 65536, the size of cidMap.
				cStart0 = Integer.valueOf((entries[0].substring(1,(entries[0].length()-2)+1)),16);
				long cStop1;
				if (entries[1].startsWith("")) {
					String s = stripAngleBrackets(entries[1]);
					// A value of up to four hex digits is parsed directly. Longer values are split
					// into four-digit hex groups whose decimal forms are concatenated as text, so
					// "00410042" gives "65" plus "66", which is 6566.
					if (s.length() < 5) {
						cStop1 = Integer.parseInt(s,16);
					} else {
						vStart = "";
						String f = Integer.valueOf(s.substring(0,4),16).toString();
						vStart = f + Integer.valueOf(s.substring(4,8),16);
						if (s.length() > 8 && s.length() < 13) {
							vStart = vStart + Integer.valueOf(s.substring(8,12),16);
						}
						cStop1 = Long.parseLong(vStart);
					}
		
				} else if (entries[1].startsWith("") || entries[1].startsWith("")) {
					CharMap c = new CharMap();
					if (entries[1].startsWith("")) {
						cStop1 = c.getCharCode(entries[1].substring(1,entries[1].lastIndexOf("")-1));
					} else {
						cStop1 = c.getCharCode(entries[1].substring(1));
					}
				} else {
					cStop1 = Integer.parseInt(entries[1]);
				}
				cidMap[cStart0] = cStop1;

			}
		}

	}
	
	/**
	 * Does for cidMap what parseUnicodeChars does for charMap: each line's start to end codes,
	 * inclusive, get values from the destination. The section text is cut 12 characters after the
	 * start marker. Any code above 0xFFFF is outside cidMap.
	 */
	private void parseCidSections(int cidStart0,int cidStop0,String sCMap) {
		
		String vName;
		CharMap c = null;
		
		if (cidMap == null) {
			cidMap = new long[65536];
		}
		
		String cidchars = sCMap.substring(cidStart0+12,(cidStart0+12)+(cidStop0-(cidStart0+12))-1).trim();
		String[] cIDChars0 = cidchars.split("\n");
		String[] cIDChars;
		if (cIDChars0 == null || cIDChars0.length == 1) {
			cIDChars = cidchars.split("\r");
		} else {
			cIDChars = cIDChars0;
		}
		
		for (int i=0;i<cIDChars.length;i++) {
			
			String[] entries;
			// Unlike parseUnicodeChars, any line containing a space is split on spaces, and the
			// manual split is used only for lines without one.
			if (cIDChars[i].indexOf(" ") >= 0) {
				entries = cIDChars[i].split(" ");
			} else {
				entries = new String[3];
				String l = cIDChars[i].trim();
				int j;
				if (l.substring(0,1).equals("")) {
					j = (int)')';
				} else if (l.substring(0,1).equals("")) {
					j = (int)'>';
				} else {
					j = (int)' ';
				}
				entries[0] = l.substring(0,l.indexOf(j)+1);
				cidStart0 = l.indexOf(j);
				entries[1] = l.substring(cidStart0+1,l.indexOf(j,cidStart0+1)+1-(cidStart0+1));
				entries[2] = l.substring(l.indexOf(j,l.indexOf(j)+1)+1);
			}
			String s;
			if (entries.length > 1) {
				// The two parameters are reused as the loop's start and end code.
				cidStart0 = 0;
				cidStop0 = 0;
				long vVal1 = 0;
				String uniLong = "";
				for (int j=0;j<entries.length;j++) {
					entries[j] = entries[j].trim();
				}
				s = stripAngleBrackets(entries[0]);
				vName = stripAngleBrackets(entries[1]);
				cidStart0 = Integer.valueOf(s,16);
				cidStop0 = Integer.valueOf(vName,16);
				entries[2] = entries[2].trim();
				if (entries[2].startsWith("")) {
					String[] newEntries = extractBracketed(entries[2]);
					while (cidStart0 <= cidStop0) {
						if (newEntries[cidStart0].length() > 10) {
							uniLong = "";
							uniLong = Integer.valueOf(newEntries[cidStart0].substring(1,4),16).toString();
							uniLong = uniLong + Integer.valueOf(newEntries[cidStart0].substring(5,4),16).toString();
							uniLong = uniLong + Integer.valueOf(newEntries[cidStart0].substring(9,4),16).toString();
							vVal1 = Integer.valueOf(uniLong).longValue();
						} else if (newEntries[cidStart0].length() > 6) {
							uniLong = "";
							uniLong = Integer.valueOf(newEntries[cidStart0].substring(1,4),16).toString();
							uniLong = uniLong + Integer.valueOf(newEntries[cidStart0].substring(5,4),16).toString();
							vVal1 = Long.valueOf(uniLong).longValue();
						} else {
							vVal1 = Long.parseLong(newEntries[cidStart0].substring(1,4),16);
							
						}
						cidMap[cidStart0] = vVal1;
						cidStart0++;
					}
				} else if (entries[2].startsWith("")) {
					// Hex destination: values count up with each code, so <0020> <0022> <0030>
					// fills slots 0x20 to 0x22 with 0x30 to 0x32.
					vVal1 = Long.parseLong(stripAngleBrackets(entries[2]).toString(),16);
					while (cidStart0 <= cidStop0) {
						cidMap[cidStart0] = vVal1;
						vVal1++;
						cidStart0++;
					}
					
				} else if (entries[2].startsWith("") || entries[2].startsWith("")) {
					
					// Every code in the range gets the same value, and CharMap's result is stored
					// unchanged.
					if (c == null) {
						c = new CharMap();
					}
					if (entries[2].startsWith("")) {
						vVal1 = c.getCharCode(entries[2].substring(1));
					} else {
						vVal1 = c.getCharCode(entries[2].substring(1,entries[2].lastIndexOf("")-1));
					}

					while (cidStart0 <= cidStop0) {
						cidMap[cidStart0] = vVal1;
						cidStart0++;
					}
				} else {
					// A decimal destination also counts upward per code.
					vVal1 = Integer.parseInt(entries[2]);
					while (cidStart0 <= cidStop0) {
						cidMap[cidStart0] = vVal1;
						vVal1++;
						cidStart0++;
					}
				}
			}
		}
	}
	
	/**
	 * A missing class becomes NoClassDefFoundError, an Error, which the catch (Exception) blocks
	 * in the callers do not intercept.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Changes the array in place: each char is XORed with one of five constants, chosen by its
	 * position modulo 5. The result is interned, so equal table entries share one String instance.
	 */
	private static String decryptString(char[] inStr) {
		
		int len = inStr.length;
		for (int i=0;len>i;i++) {
			char c = inStr[i];
			switch (i%5) {
			case 0:
				c = (char)(((int) c) ^ 0x27);
				break;
			case 1:
				c = (char)(((int) c) ^ 0x03);
				break;
			case 2:
				c = (char)(((int) c) ^ 0x4f);
				break;
			case 3:
				c = (char)(((int) c) ^ 0x77);
				break;
			default:
				c = (char)(((int) c) ^ 0x2c);
				break;
			}
			inStr[i] = c;
		}
		
		return new String(inStr).intern();
	}
	
	/**
	 * Converts the literal to a char array. Only a one-character string is altered, XORing that
	 * char with the code of ','; the trailing ^ 0 changes nothing.
	 */
	private static char[] xorKeyChars(String key) {
		
		char[] theKey = key.toCharArray();
		if (theKey.length == 1) theKey[0] = (char)(((int)theKey[0]) ^ ((int)',') ^ 0);
		
		return theKey;
	}
	
	/**
	 * For the two special names, cidMap is used directly: decodeWide for visible runs, decodeCids
	 * otherwise, and both read getData. Every other map goes through code splitting and charMap,
	 * reading raw bytes for visible runs and the hex text from getText otherwise.
	 */
	String decodeText(TextRunInfo tri) {
		
		String actText = null;
		if (cmapName.equals(stringTable[15]) || cmapName.equals(stringTable[14])) {
			if (tri.isVisible()) {
				actText = decodeWide(tri);
			} else {
				actText = decodeCids(tri);
			}
		} else {
			if (tri.isVisible()) {
				actText = mapCodes(parseCodes(tri.getData()));
			} else {
				actText = mapCodes(decodeTwoByteCodes(tri.getText()));
			}
		}
		return actText;
	}
	
	/**
	 * Looks up a single hex code in cidMap, with the same space fallback as decodeCids.
	 */
	char hexToChar(String hex) {
		
		int val = Integer.parseInt(hex,16);
		if (lookupCid(val) != Long.MIN_VALUE) {
			return (char)lookupCid(val);
		} else {
			return ' ';
		}
		
	}
	
	/**
	 * Returns the text between the first '<' and the first '>', so "<00FF>" gives "00FF". With no
	 * '<' it starts at index 0, because -1+1 is 0; with no '>' the end index is -1 and substring
	 * throws StringIndexOutOfBoundsException.
	 */
	String stripAngleBrackets(String s) {
		
		return s.substring(s.indexOf('<')+1,s.indexOf('>'));
	}
	
	/**
	 * Always returns one element: the trimmed text between the first '[' and the first ']', so
	 * "[<0041> <0042>]" gives "<0041> <0042>" unsplit.
	 */
	String[] extractBracketed(String s) {
		String[] s0 = new String[1];
		s0[0] = s.substring(s.indexOf('[')+1,s.indexOf(']')).trim();
		return s0;
	}

}
