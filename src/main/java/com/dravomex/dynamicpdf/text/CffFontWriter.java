package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.Resource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class CffFontWriter
{
	/**
	 * Builds the subsetted structures from the glyphs used in the buffer.
	 * 
	 * @param buff
	 *            - dest buffer
	 */
	CffFontWriter(StreamBuffer buff,
			CffIndex header,
			CffIndex globs,
			CffIndex charsets,
			CffIndex encodings,
			CmapSubtable cmap,
			EncodedBlock charsetMap,
			CffIndex strings,
			CffIndex charStrings,
			byte[][] subrStrings,
			CffIndex[] localSubrs)
	{
		this.out = buff;
		this.header = header;
		this.globalSubrs = globs;
		this.charsetData = charsets;
		this.encodingData = encodings;

		// Ranges run over the used-glyph flags from index 1 upward; flag 0 is never part of a
		// range, so entry 0 is handled separately.
		topDictIndex = buildRanges(buff.getUsedGlyphs());
		// Keeps entry 0 plus every flagged entry, so the new index has one more entry than the
		// number of flagged indexes above zero.
		privateDict = buildStringIndex(buff.getUsedGlyphs(), strings);
		// The expanded per-glyph table gets one slot for every glyph id up to and including the
		// largest, so a glyph id equal to maxGlyphId stays inside the table.
		this.charset = buildEncoding(cmap.maxGlyphId() + 1, privateDict,
				topDictIndex, charsetMap);
		// Runs after buildEncoding because it reads the flags of the new block and remaps them to
		// the new entry ids in place.
		charStringIndex = subsetCharStrings(charset, charStrings, subrStrings,
				localSubrs);
	}

	/**
	 * Writes an index with a single entry holding the data of
	 * <code>globalSubrs</code>, with the operands of the offset operators
	 * replaced by the new offsets.
	 * 
	 * @param offset
	 *            The base of the offset written for operator 18.
	 * @return The length of the written index.
	 */
	private int writeSubrIndex(int offset)
	{
		//length of the rewritten data
		int subrLen = computeHeaderSize();

		//len of prefix data
		int preLen = header.getLength() + 4 + charsetData.getLength();
		preLen += encodingData.getLength();

		int hdrSize = 0;

		//entry count
		out.writeShort(1);

		// A length below 0xfe keeps the end offset subrLen + 1 within one byte; for example, a
		// length of 253 gives an end offset of 254.
		if (subrLen < 0xfe)
		{
			//offset size 1
			out.writeByte((byte) 0x01);
			out.writeByte((byte) 0x01);
			out.writeByte((byte) (subrLen + 1));

			// Header size is the 2-byte count, the 1-byte offset size, two 1-byte offsets and the
			// data: 2 + 1 + 2 = 5 bytes plus subrLen.
			hdrSize = subrLen + 5;
		}
		if (subrLen >= 0xfe || OpenTypeFontProgram.guardValue != 0)
		{
			//offset size 2
			out.writeByte((byte) 0x02);
			out.writeShort(1);
			out.writeShort(subrLen + 1);

			// The 2-byte form adds two bytes to the offsets: 2 + 1 + 4 = 7 bytes plus subrLen.
			hdrSize = subrLen + 7;
		}

		// llen is where the data after this index starts, so every rewritten offset is based on
		// it.
		int llen = preLen + hdrSize;

		//current position in the data
		int glen = 0;
		// Only entry 0 is rewritten; its end offset marks where decoding stops.
		int end = globalSubrs.getOffset(1);

		GlyphContext c2 = new GlyphContext();

		// Each pass decodes one token and copies it unchanged, unless it is an offset operator.
		// The sizes written here must match computeHeaderSize, or the offsets computed from
		// subrLen are wrong.
		if (OpenTypeFontProgram.guardValue != 0 || glen < end)
		{
			do
			{
				//create wrapper to get the advanced position
				IntWrapper subrLength = new IntWrapper(glen);
				CffFont.decodeCharString(subrLength, globalSubrs.getData(), c2);
				int next = subrLength.value;
				int pos;
				//offset operators get a 5-byte operand (29 followed by 4 bytes)
				switch (c2.getGlyphIndex())
				{
					case 15:
						out.writeByte((byte) 29);
						out.writeBytes(new byte[] { (byte) (llen >> 24), (byte) (llen >> 16), (byte) (llen >> 8),
							(byte) (llen) });
						out.writeByte((byte) 15);
						if (OpenTypeFontProgram.guardValue == 0) break;
					case 17:
						// The offset for operator 17 points past the ranges and the new encoding
						// block.
						pos = topDictIndex.size() + llen + charset.encodedSize();
						out.writeByte((byte) 29);
						out.writeBytes(new byte[] { (byte) (pos >> 24), (byte) (pos >> 16), (byte) (pos >> 8),
							(byte) (pos) });
						out.writeByte((byte) 17);
						if (OpenTypeFontProgram.guardValue == 0) break;
					case 3108:
						// Operator 12 36 points one further, past the string index as well.
						pos = topDictIndex.size() + llen + charset.encodedSize() + privateDict.getLength();
						out.writeByte((byte) 29);
						out.writeBytes(new byte[] { (byte) (pos >> 24), (byte) (pos >> 16), (byte) (pos >> 8),
							(byte) (pos) });
						out.writeByte((byte) 12);
						out.writeByte((byte) 36);
						if (OpenTypeFontProgram.guardValue == 0) break;
					case 18:
						// Operator 18 takes two operands, a size and an offset. The offset is
						// relative to the start of the data that the caller passed in, plus this
						// index's header.
						pos = offset + hdrSize;
						int privLen = measureCharString(0);
						out.writeByte((byte) 29);
						out.writeBytes(new byte[] { (byte) (privLen >> 24),
							(byte) (privLen >> 16), (byte) (privLen >> 8),
							(byte) (privLen) });
						out.writeByte((byte) 29);
						out.writeBytes(new byte[] { (byte) (pos >> 24), (byte) (pos >> 16), (byte) (pos >> 8),
							(byte) (pos) });
						out.writeByte((byte) 18);
						if (OpenTypeFontProgram.guardValue == 0) break;
					case 3109:
						// Operator 12 37 points right after the ranges.
						pos = topDictIndex.size() + llen;
						out.writeByte((byte) 29);
						out.writeBytes(new byte[] { (byte) (pos >> 24), (byte) (pos >> 16), (byte) (pos >> 8),
							(byte) (pos) });
						out.writeByte((byte) 12);
						out.writeByte((byte) 37);
						if (OpenTypeFontProgram.guardValue == 0) break;
					default:
						out.writeRange(globalSubrs.getData(), glen, next - glen);
						break;
				}
				glen = next;
			} while (glen < end);
		}
		// The caller adds this value to its running total. It includes the data length, so it must
		// be added together with the offsets.
		return hdrSize;
	}

	/**
	 * Computes the 1-based offsets of the rewritten entries of
	 * <code>charStringIndex</code>.
	 * 
	 * @param zout Gets filled with the offsets; the last slot gets the end offset.
	 * @return The length of the rewritten data.
	 */
	private int buildOffsets(int[] zout)
	{
		//length of the rewritten data so far
		int offset = 0;
		//end of the previous entry
		int next = 0;
		GlyphContext c2 = new GlyphContext();

		int i = 0;
		// Every entry offset has to be known before writing starts, because the offset array comes
		// before the data.
		if (OpenTypeFontProgram.guardValue != 0 || i < charStringIndex.getCount())
		{
			do
			{
				int pos = next;
				if (i == 0)
				{
					pos = charStringIndex.getOffset(i);
					if (OpenTypeFontProgram.guardValue != 0) pos = next;
				}
				//mark key position
				zout[i] = offset + 1;
				next = charStringIndex.getOffset(i + 1);

				if (OpenTypeFontProgram.guardValue != 0 || pos < next)
				{
					do
					{
						//create wrapper to get the advanced position
						IntWrapper wrapper = new IntWrapper(pos);
						CffFont.decodeCharString(wrapper, charStringIndex.getData(), c2);
						int value = wrapper.value;
						switch (c2.getGlyphIndex())
						{
							case 18:
								//rewritten as two 5-byte operands and the operator
								offset += 11;
								if (OpenTypeFontProgram.guardValue == 0)
								{
									pos = value;
									continue;
								}
								break;
							default:
								break;
						}
						offset += value - pos;
						pos = value;
					} while (pos < next);
				}
				i++;
			} while (i < charStringIndex.getCount());
		}
		//mark end of index
		zout[charStringIndex.getCount()] = offset + 1;
		return offset;
	}

	/**
	 * Builds a format 3 block of ranges from the given encoding, restricted to
	 * the glyphs listed in <code>ranges</code>.
	 * 
	 * @param numGlyhs - Size of the expanded per-glyph table.
	 * @param strings - Index whose entry count is used as the trail count.
	 * @param ranges - The glyph ranges to visit.
	 * @param encoding - The original encoding (type 0, 3 or 10).
	 * @return The new encoding block.
	 */
	private EncodedBlock buildEncoding(int numGlyhs, CffIndex strings,
			CmapSubtable ranges, EncodedBlock encoding)
	{
		//create charset
		EncodedBlock c = new EncodedBlock((byte) 3);

		//type 10: a single range starting at 0
		if (encoding.getType() == 10)
		{
			// A type 10 encoding gives a single range that maps every glyph to entry 0.
			c.setEntries(new GlyphFlagPair[1]);
			c.getEntries()[0] = new GlyphFlagPair(0, (byte) 0);
			c.setLeadCount(1);
			c.setTrailCount(strings.getCount());
			if (OpenTypeFontProgram.guardValue == 0) return c;
		}

		//expand the encoding to one byte per glyph
		byte[] entries = new byte[numGlyhs];
		if (encoding.getType() == 3)
		{
			int j = 0;
			if (OpenTypeFontProgram.guardValue != 0 || j < encoding.getLeadCount() - 1)
			{
				do
				{
					int i = encoding.getEntries()[j].getValue();
					if (OpenTypeFontProgram.guardValue != 0 || i < encoding.getEntries()[j + 1].getValue())
					{
						do
						{
							entries[i] = encoding.getEntries()[j].getFlag();
							i++;
						} while (i < encoding.getEntries()[j + 1].getValue());
					}
					j++;
				} while (j < encoding.getLeadCount() - 1);
			}
			//the last range runs to the limit
			int i = encoding.getEntries()[encoding.getLeadCount() - 1].getValue();
			if (OpenTypeFontProgram.guardValue != 0 || i < encoding.getTrailCount())
			{
				do
				{
					entries[i] = encoding.getEntries()[encoding.getLeadCount() - 1].getFlag();
					i++;
				} while (i < encoding.getTrailCount());
			}
		}
		else if (encoding.getType() == 0)
		{
			int i = 0;
			if (OpenTypeFontProgram.guardValue != 0 || i < encoding.getBytes().length)
			{
				do
				{
					entries[i] = encoding.getBytes()[i];
					i++;
				} while (i < encoding.getBytes().length);
			}
		}

		//now we need to build the ranges
		GlyphFlagPair mapPairs[] = new GlyphFlagPair[strings.getCount()];
		int lastCount = 0;
		//number of glyphs visited
		int value = 0;
		//start of the current range and of the one before
		int lastFlag = 0;
		int prevFlag = 0;

		// The first range starts with the value of glyph 0, even though glyph 0 is never visited.
		byte next = entries[0];
		int font = 0;
		if (OpenTypeFontProgram.guardValue != 0 || font < ranges.getEntries().length)
		{
			do
			{
				int i = ranges.getEntries()[font].getFirst();
				// The bound is inclusive, because a range of count n covers n + 1 glyphs.
				if (OpenTypeFontProgram.guardValue != 0
						|| i <= ranges.getEntries()[font].getFirst() + ranges.getEntries()[font].getSecond())
				{
					do
					{
						// value counts the visited glyphs, so the ranges start at new, packed
						// positions rather than at the old glyph ids.
						value++;
						//a new range starts where the value changes
						if (entries[i] != next)
						{
							mapPairs[lastCount] = new GlyphFlagPair(lastFlag, next);
							next = entries[i];
							lastCount++;
							prevFlag = lastFlag;
							lastFlag = value;
						}
						i++;
					} while (i <= ranges.getEntries()[font].getFirst() + ranges.getEntries()[font].getSecond());
				}
				font++;
			} while (font < ranges.getEntries().length);
		}
		// This adds the last open range. It is skipped only when the last value change happened at
		// the very last glyph visited.
		if (value == 0 || prevFlag != value)
		{
			mapPairs[lastCount++] = new GlyphFlagPair(lastFlag,
					next);
		}

		//set values
		c.setTrailCount(strings.getCount());
		c.setLeadCount(lastCount);
		c.setEntries(new GlyphFlagPair[lastCount]);

		//copy map pairs
		for (int i = 0; i < lastCount; i++)
			c.getEntries()[i] = mapPairs[i];

		return c;
	}

	/**
	 * Copies the entries of <code>charStringIndex</code> that are referenced
	 * by the encoding, keeps the matching charstrings and local subrs, and
	 * remaps the encoding to the new entry ids.
	 * 
	 * @param encoding - The encoding; its flags get remapped.
	 * @param charStringIndex - Index with the full entries.
	 * @param fullCharStrings - Data per entry of the full index.
	 * @param localSubrIndexes - Local subrs per entry of the full index.
	 * @return The subsetted index.
	 */
	private CffIndex subsetCharStrings(EncodedBlock encoding,
			CffIndex charStringIndex, byte[][] fullCharStrings,
			CffIndex[] localSubrIndexes)
	{
		int i = 0;
		//create dest index
		XrefTableBuffer idx = new XrefTableBuffer();

		// The flags index entries of the old index; a flag byte is read as 0 to 255 through the &
		// 0xff mask.
		boolean[] usedGlyphs = new boolean[charStringIndex.getCount()];
		byte[] mapIds = new byte[charStringIndex.getCount()];

		//flag the entries which are referenced
		int j = 0;
		if (OpenTypeFontProgram.guardValue != 0 || j < encoding.getEntries().length)
		{
			do
			{
				usedGlyphs[encoding.getEntries()[j].getFlag() & 0xff] = true;
				j++;
			} while (j < encoding.getEntries().length);
		}

		//copy the used entries and build the new ids
		j = 0;
		if (OpenTypeFontProgram.guardValue != 0 || j < usedGlyphs.length)
		{
			do
			{
				if (usedGlyphs[j])
				{
					int val = charStringIndex.getOffset(j);
					int len = charStringIndex.getOffset(j + 1) - val;
					//map old id to new id
					mapIds[j] = (byte) idx.getCount();
					idx.appendBytes(charStringIndex.getData(), val, len);
				}
				j++;
			} while (j < usedGlyphs.length);
		}
		//build index
		CffIndex charStrings = idx.buildStream();

		// charStrings and localSubrs keep the same order as the new index, which writeCharStrings
		// relies on when it looks them up with the same i.
		this.charStrings = new byte[charStrings.getCount()][];
		this.localSubrs = new CffIndex[charStrings.getCount()];
		j = 0;
		int val = 0;
		if (OpenTypeFontProgram.guardValue != 0 || j < usedGlyphs.length)
		{
			do
			{
				if (usedGlyphs[j])
				{
					this.charStrings[val] = fullCharStrings[j];
					this.localSubrs[val] = localSubrIndexes[j];
					val++;
				}
				j++;
			} while (j < usedGlyphs.length);
		}

		//map the encoding to the new ids
		if (OpenTypeFontProgram.guardValue != 0 || i < encoding.getEntries().length)
		{
			do
			{
				encoding.getEntries()[i].setFlag(mapIds[encoding.getEntries()[i].getFlag() & 0xff]);
				i++;
			} while (i < encoding.getEntries().length);
		}

		return charStrings;
	}

	/**
	 * Builds a new index with entry 0 and every further entry whose flag is
	 * set.
	 * 
	 * @param flags true for each entry that is included
	 * @param strings the source index
	 * @return The new index.
	 */
	private CffIndex buildStringIndex(boolean[] flags, CffIndex strings)
	{
		//create dest index
		CffIndex idx = new CffIndex();
		//create dest strings buffer
		ByteArrayOutputStream stringBuffer = new ByteArrayOutputStream();
		//holds the 1-based offsets
		ArrayList entries = new ArrayList();

		// Offsets are 1-based, so the first one is always 1.
		entries.add(new Integer(1));

		//entry 0 is always copied
		int val = strings.getOffset(0);
		int len = strings.getOffset(1) - val;
		// Copies entry 0 without looking at its flag.
		stringBuffer.write(strings.getData(), val, len);
		//add end offset
		entries.add(new Integer(stringBuffer.size() + 1));

		int i = 1;
		if (OpenTypeFontProgram.guardValue != 0 || i < flags.length)
		{
			do
			{
				if (flags[i])
				{
					val = strings.getOffset(i);
					len = strings.getOffset(i + 1) - val;
					stringBuffer.write(strings.getData(), val, len);
					//add end offset
					entries.add(new Integer(stringBuffer.size() + 1));
				}
				i++;
			} while (i < flags.length);
		}
		// The entry count is one less than the number of offsets, because the list also holds the
		// end offset.
		idx.setCount(entries.size() - 1);
		val = ((Integer) entries.get(entries.size() - 1)).intValue();
		//check and set offset size
		sizing:
		{
			// The offset size is picked from the end offset, which is the largest offset in the
			// index.
			if (val < 0xff)
			{
				idx.setOffSize((byte) 1);
				if (OpenTypeFontProgram.guardValue == 0) break sizing;
			}
			if (val < 0xffff)
			{
				idx.setOffSize((byte) 2);
				if (OpenTypeFontProgram.guardValue == 0) break sizing;
			}
			if (val < 0xffffff)
			{
				idx.setOffSize((byte) 3);
				if (OpenTypeFontProgram.guardValue != 0) idx.setOffSize((byte) 4);
			}
			else idx.setOffSize((byte) 4);
		}

		//set offset array
		idx.setOffsets(new byte[(idx.getCount() + 1) * idx.getOffSize()]);

		//copy offsets into array
		for (i = 0; i < entries.size(); i++)
			idx.setOffset(i, ((Integer) entries.get(i)).intValue());

		//copy data
		idx.setData(stringBuffer.toByteArray());
		return idx;
	}

	/**
	 * Collects the runs of set flags, starting at index 1, as pairs of the
	 * first index and the number of further indexes in the run.
	 * 
	 * @param flags true for each included index.
	 * @return The ranges.
	 */
	private CmapSubtable buildRanges(boolean[] flags)
	{
		// Index 0 is left out, and lastFrom == 0 means no run is open.
		int i = 1;
		//first index of the current run, zero if no run is open
		int lastFrom = 0;
		//number of indexes after the first one in the current run
		int lastTo = 0;
		//create ranges
		CmapSubtable ranges = new CmapSubtable((byte) 1);

		if (OpenTypeFontProgram.guardValue != 0 || i < flags.length)
		{
			do
			{
				check:
				{
					if (flags[i])
					{
						if (lastFrom == 0)
						{
							lastFrom = i;
							if (OpenTypeFontProgram.guardValue == 0) break check;
						}
						// lastTo counts the indexes after the first one, so a run of three indexes
						// is stored as (from, 2).
						lastTo++;
						if (OpenTypeFontProgram.guardValue == 0) break check;
					}
					//the run ended, so we write a pair
					if (lastFrom > 0)
					{
						ranges.addEntry(new IntPair(lastFrom, lastTo));
						//format 2 for counts above one byte
						if (lastTo > 0xff) ranges.setFormat((byte) 2);

						//start next sequence
						lastFrom = 0;
						lastTo = 0;
					}
				}
				i++;
			} while (i < flags.length);
		}
		//check if there's a trailing range
		if (lastFrom > 0)
		{
			ranges.addEntry(new IntPair(lastFrom, lastTo));
			if (lastTo > 0xff) ranges.setFormat((byte) 2);
		}
		return ranges;
	}

	/**
	 * Writes the header and offsets of the subsetted index, then its data with
	 * the operands of operator 18 replaced.
	 * 
	 * @param offset The offset size of the index.
	 * @param offsets A array with the offset values.
	 * @param subrLen The offset written for the first operator 18.
	 */
	private void writeCharStrings(byte offset, int[] offsets, int subrLen)
	{
		//write offset array
		out.writeShort(charStringIndex.getCount()); //entry count
		out.writeByte(offset); //offset size 1,2,3,4 byte
		if (offset == 1) //1 byte offset
		{
			for (int i = 0; i < offsets.length; i++)
				out.writeByte((byte) offsets[i]);
		}
		else if (offset == 2) //2 byte offset
		{
			for (int i = 0; i < offsets.length; i++)
				out.writeShort(offsets[i]);
		}
		else if (offset == 3) //3 byte offset
		{
			for (int i = 0; i < offsets.length; i++)
			{
				out.writeByte((byte) (offsets[i] >> 16));
				out.writeByte((byte) (offsets[i] >> 8));
				out.writeByte((byte) (offsets[i]));
			}
		}
		else //4 byte offset
		{
			for (int i = 0; i < offsets.length; i++)
			{
				out.writeByte((byte) (offsets[i] >> 24));
				out.writeByte((byte) (offsets[i] >> 16));
				out.writeByte((byte) (offsets[i] >> 8));
				out.writeByte((byte) (offsets[i]));
			}
		}
		int val = 0;
		int val2 = 0;
		int val3 = 0;
		IntWrapper wrapper;
		GlyphContext c2 = new GlyphContext();

		int i = 0;
		if (OpenTypeFontProgram.guardValue != 0 || i < charStringIndex.getCount())
		{
			do
			{
				if (i == 0)
				{
					val = charStringIndex.getOffset(i);
					if (OpenTypeFontProgram.guardValue != 0) val = val2;
				}
				else val = val2;
				val2 = charStringIndex.getOffset(i + 1);

				if (OpenTypeFontProgram.guardValue != 0 || val < val2)
				{
					do
					{
						wrapper = new IntWrapper(val);
						CffFont.decodeCharString(wrapper, charStringIndex.getData(), c2);
						int pos = wrapper.value;
						switch (c2.getGlyphIndex())
						{
							case 18:
								//the operator is dropped if there is no data for this entry
								if (charStrings[i] != null)
								{
									// The size operand is the rewritten length of this entry's
									// data; subrLen then moves forward by that length, so the
									// entries' data blocks follow one another in order.
									val3 = measureCharString(i);

									out.writeByte((byte) 29);
									out.writeBytes(new byte[] { (byte) (val3 >> 24),
										(byte) (val3 >> 16), (byte) (val3 >> 8), (byte) (val3) });
									out.writeByte((byte) 29);
									out.writeBytes(new byte[] { (byte) (subrLen >> 24), (byte) (subrLen >> 16),
										(byte) (subrLen >> 8), (byte) (subrLen) });
									out.writeByte((byte) 18);

									subrLen += val3;
									if (OpenTypeFontProgram.guardValue != 0)
										out.writeRange(charStringIndex.getData(), val, pos - val);
								}
								break;
							default:
								out.writeRange(charStringIndex.getData(), val, pos - val);
								break;
						}
						val = pos;
					} while (val < val2);
				}
				i++;
			} while (i < charStringIndex.getCount());
		}
	}

	/**
	 * Measures the rewritten length of all entries of <code>charStrings</code>.
	 * 
	 * @return The total length.
	 */
	private int measureCharStrings()
	{
		int len = 0;
		int pos2 = 0;
		IntWrapper pos;
		GlyphContext c2 = new GlyphContext();
		int i = 0;
		if (OpenTypeFontProgram.guardValue != 0 || i < charStrings.length)
		{
			do
			{
				if (charStrings[i] != null)
				{
					pos2 = charStrings[i].length;
					int val = 0;
					if (OpenTypeFontProgram.guardValue != 0 || val < pos2)
					{
						do
						{
							pos = new IntWrapper(val);
							CffFont.decodeCharString(pos, charStrings[i], c2);
							switch (c2.getGlyphIndex())
							{
								case 19:
									//rewritten as a 5-byte operand and the operator
									len += 6;
									if (OpenTypeFontProgram.guardValue == 0)
									{
										val = pos.value;
										continue;
									}
									break;
								default:
									break;
							}
							len += pos.value - val;
							val = pos.value;
						} while (val < pos2);
					}
				}
				i++;
			} while (i < charStrings.length);
		}
		return len;
	}

	/**
	 * Measures the rewritten length of one entry of <code>charStrings</code>.
	 * 
	 * @return The length, zero if the entry is null.
	 */
	private int measureCharString(int charIndex)
	{
		int len = 0;
		int val = 0;
		int pos2 = 0;
		IntWrapper pos;
		GlyphContext c2 = new GlyphContext();
		if (charStrings[charIndex] != null)
		{
			pos2 = charStrings[charIndex].length;
			if (OpenTypeFontProgram.guardValue != 0 || val < pos2)
			{
				do
				{
					pos = new IntWrapper(val);
					CffFont.decodeCharString(pos, charStrings[charIndex], c2);
					switch (c2.getGlyphIndex())
					{
						case 19:
							//rewritten as a 5-byte operand and the operator
							len += 6;
							if (OpenTypeFontProgram.guardValue == 0)
							{
								val = pos.value;
								break;
							}
						default:
							len += pos.value - val;
							val = pos.value;
							break;
					}
				} while (val < pos2);
			}
		}
		return len;
	}

	/**
	 * Writes the entries of <code>charStrings</code> to <code>out</code>, with
	 * the operand of operator 19 pointing to the matching local subrs.
	 * 
	 * @param aCffOut Not used; the data goes to <code>out</code>.
	 */
	private void writeCharStringData(StreamBuffer aCffOut)
	{
		GlyphContext c2 = new GlyphContext();
		int val = 0;
		int val2 = 0;
		//offset of the next local subrs, relative to the current entry
		int val4 = measureCharStrings();
		IntWrapper pos;

		int i = 0;
		if (OpenTypeFontProgram.guardValue != 0 || i < charStrings.length)
		{
			do
			{
				if (charStrings[i] != null)
				{
					val2 = charStrings[i].length;
					val = 0;
					if (OpenTypeFontProgram.guardValue != 0 || val < val2)
					{
						do
						{
							pos = new IntWrapper(val);
							CffFont.decodeCharString(pos, charStrings[i], c2);
							switch (c2.getGlyphIndex())
							{
								case 19:
									//write local subr offset
									out.writeByte((byte) 29);
									out.writeBytes(new byte[] { (byte) (val4 >> 24),
										(byte) (val4 >> 16), (byte) (val4 >> 8), (byte) (val4) });
									out.writeByte((byte) 19);

									// Moves past this entry's local subrs, which are written in
									// the same order in writeLocalSubrs.
									val4 += localSubrs[i].getLength();

									if (OpenTypeFontProgram.guardValue != 0)
										out.writeRange(charStrings[i], val, pos.value - val);
									break;
								default:
									out.writeRange(charStrings[i], val, pos.value - val);
									break;
							}
							val = pos.value;
						} while (val < val2);
					}
					// The next entry starts this many bytes further along, so the relative offset
					// shrinks by the same amount.
					val4 -= measureCharString(i);
				}
				i++;
			} while (i < charStrings.length);
		}
	}

	/**
	 * Computes the length of the <code>globalSubrs</code> data after the
	 * offset operators have been rewritten.
	 * 
	 * @return The rewritten length.
	 */
	private int computeHeaderSize()
	{
		int headerSize = 0;
		int val2 = globalSubrs.getOffset(1);
		GlyphContext c2 = new GlyphContext();
		IntWrapper p;
		int val = 0;
		if (OpenTypeFontProgram.guardValue != 0 || val < val2)
		{
			do
			{
				p = new IntWrapper(val);
				CffFont.decodeCharString(p, globalSubrs.getData(), c2);
				switch (c2.getGlyphIndex())
				{
					case 15:
					case 17:
						//5-byte operand and operator
						headerSize += 6;
						if (OpenTypeFontProgram.guardValue == 0) break;
					case 18:
						//two 5-byte operands and operator
						headerSize += 11;
						if (OpenTypeFontProgram.guardValue == 0) break;
					case 3108:
					case 3109:
						//5-byte operand and two-byte operator
						headerSize += 7;
						if (OpenTypeFontProgram.guardValue == 0) break;
					case 16:
					default:
						headerSize += p.value - val;
						break;
				}
				val = p.value;
			} while (val < val2);
		}
		return headerSize;
	}

	void writeFont()
	{
		int guard = OpenTypeFontProgram.guardValue;
		int val;
		int val2;
		out.writeBytes(CffFont.getEmptyBytes());
		header.writeTo(out);

		//offsets of the rewritten index, one more than the entry count
		int[] gen = new int[charStringIndex.getCount() + 1];
		val = buildOffsets(gen);

		// This adds up the bytes written before the rewritten subr index: the header, 4 bytes, the
		// charset and encoding data, the ranges, the encoding block and the string index.
		val2 = header.getLength() + 4 + charsetData.getLength()
				+ encodingData.getLength() + topDictIndex.size()
				+ charset.encodedSize() + privateDict.getLength();

		byte keySize;
		sizing:
		{
			// The end offset is the largest, so it decides how many bytes each offset takes.
			if (gen[gen.length - 1] <= 0xff)
			{
				keySize = 1;
				if (guard == 0) break sizing;
			}
			if (gen[gen.length - 1] <= 0xffff)
			{
				keySize = 2;
				if (guard == 0) break sizing;
			}
			if (gen[gen.length - 1] <= 0xffffff)
			{
				keySize = 3;
				if (guard != 0) keySize = 4;
			}
			else keySize = 4;
		}

		// The 3 bytes are the charstring index's count (2 bytes) and its offset-size byte. The
		// data that follows starts after that index and the subr index, and the result is the
		// first data offset that writeCharStrings gets.
		val2 += val + 3 + keySize * gen.length + writeSubrIndex(val2 + val
				+ 3 + keySize * gen.length);

		// This write order must match the order the offsets were computed in above.
		charsetData.writeTo(out);
		encodingData.writeTo(out);
		topDictIndex.writeTo(out);
		charset.writeTo(out);
		privateDict.writeTo(out);
		writeCharStrings(keySize, gen, val2);
		writeCharStringData(out);
		writeLocalSubrs(out);
		if (Resource.defaultLicensed != 0) OpenTypeFontProgram.guardValue = guard + 1;
	}

	private void writeLocalSubrs(StreamBuffer out)
	{
		if (localSubrs != null)
		{
			int i = 0;
			if (OpenTypeFontProgram.guardValue != 0 || i < localSubrs.length)
			{
				do
				{
					if (localSubrs[i] != null) localSubrs[i].writeTo(out);
					i++;
				} while (i < localSubrs.length);
			}
		}
	}

	StreamBuffer out;

	CffIndex header;

	CffIndex globalSubrs;

	CffIndex charsetData;

	CffIndex encodingData;

	CmapSubtable topDictIndex;

	CffIndex privateDict;

	EncodedBlock charset;

	CffIndex charStringIndex;

	byte[][] charStrings;

	CffIndex[] localSubrs;
}
