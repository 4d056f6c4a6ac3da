/*
 * Packs raw bytes into PDF417 byte-compaction codewords. Each run of six bytes becomes one
 * base-900 number, written as up to five codewords, and a shorter tail is written one byte per
 * codeword. encode takes its bytes, start offset and error level from the shared Pdf417Encoder and
 * writes back the new offset and the count of bytes consumed. The two encodeBytes overloads take
 * the bytes directly, and the second limits its output to a column budget and reports what is
 * left. All three grow their codeword buffer through expand and trim it to the count written
 * before returning.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * This is <b>ByteCompaction</b> class.
 * This class encodes data with byte compaction.
 *
 */
class ByteCompaction
{
	/**
	 * Shared encoder whose data, error level, columns, rows and remaining values the encoding
	 * methods read and update.
	 */
	private Pdf417Encoder context;
	
	/**
	 * Index 0 is thrown when a byte falls outside 0..255, and index 1 when the error level leaves
	 * no groups to write.
	 */
	private static String[] errorMessages = 
		{
			decode(toChars("")),
			decode(toChars(""))
		};
	

	/**
	 * Creates the instance of <b>ByteCompaction</b> class.
	 * @param context	Instance of <b>Pdf417Encoder</b> class to which instance 
	 * of <b>ByteCompaction</b> class is contributing.
	 */
	ByteCompaction(Pdf417Encoder context)
	{
		this.context = context;
	}

	// Converts the number into at most five base 900 digits, most significant digit first.
	private int[] toBase900(long number)
	{
		int count=0;
		int[] base900 = new int[5];
		do
		{
			// Digits are collected least significant first. Six bytes never exceed 256^6-1, which
			// is below 900^5, so five digits cover every group; 1801 gives 1, then 2.
			base900[count++] = (int)(number % 900);
			number /= 900;
		} while (number != 0 && (count < 5));

		int[] tempInt = new int[count];
		System.arraycopy(base900, 0, tempInt, 0, count);

		int[] retInt = new int[tempInt.length];
		int loopVar = tempInt.length - 1;
		int loopVar1 = 0;

		// Reverses the digits, so 1801 is returned as [2, 1]; zero returns the single digit [0].
		do
		{
			retInt[loopVar1++] = tempInt[loopVar];
		}while (--loopVar >= 0);

		return retInt;
	}

	/**
	 * Returns a buffer twice as long that holds the same leading values; every append site calls
	 * it once the codeword array is full.
	 */
	private int[] expand(int[] arrayData)
	{
		int[] retInt = new int[arrayData.length * 2];

		System.arraycopy(arrayData, 0, retInt, 0, arrayData.length);

		return retInt;
	}
	
	private static String decode(char[] chars) {
		int i = 0; 
		int len = chars.length;

		for (; len > i; i++) {
			chars[i] ^= "B5,\u0015\"".charAt(i % 5);
		}

		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	/**
	 * Encodes the data with byte compaction and returns an <code>int[]</code>.
	 * @return <code>int[]</code>
	 */
	int[] encode()
	{
		int codeWordCount = 0;
		byte[] data = context.getData();
		int[] c = new int[128];
		int ecl = context.getErrorLevel();
		int columns = context.getColumns();
		// The first columns bytes are skipped, because columns acts as the start offset into the
		// data, and dataLength counts what follows it.
		int dataLength = data.length - columns;
		int[] p = new int[dataLength];
		int j = 0;
		int codeWordMultiplier = 0;
		int currentCodeWord = 0;
		int mod = 0;
		int intCount = 0;
		
		for(int dataCount = columns; dataCount < data.length;  dataCount++)
		{
			// Java bytes are signed, so negatives are shifted into 0..255; for example, -1 becomes
			// 255.
			if(data[dataCount]<0)
				p[j++] = (data[dataCount]) + 256;
			else
				p[j++] = data[dataCount];
		}
		
		for (int dataCount = 0; dataCount < p.length; dataCount++)
		{
			if (p[dataCount] < 0 || p[dataCount] > 255)
			{
				throw new GeneratorException(errorMessages[0]);
			}
		}
		
		// Error level 13 gives loop 2, the iterations allowed, and mod 2, the padding codewords;
		// any level below 6 leaves loop at 0 and is rejected.
		mod = (ecl - 1) % 5;
		int loop = (ecl - 1) / 5;
		
		if (0 >= loop) {
			throw new GeneratorException(errorMessages[1]);
		}
		
		int d = 0;
		for (; (dataLength > 0) && (loop > 0); loop--)
		{
			long l;
			int[] groupBytesToBase900Int = null;
			if (dataLength >= 6)
			{
				// six bytes are packed into one number and written as base 900 codewords
				l = 0;
				currentCodeWord = d;
				codeWordMultiplier = 5;
				do
				{
					// Big-endian packing: bytes 0,0,0,0,3,133 give 3*256+133 = 901, which
					// toBase900 turns into codewords 1, 1. 256^5 is exact as a double, so the cast
					// loses nothing.
					l += (long) p[currentCodeWord++] * (long) Math.pow(256,codeWordMultiplier--);
				} while (currentCodeWord < (d + 6));
				groupBytesToBase900Int = toBase900(l);
				currentCodeWord = 0;
				do
				{
					if (codeWordCount < c.length)
					{
						c[codeWordCount++] = groupBytesToBase900Int[currentCodeWord];
					}
					else
					{
						c = expand(c);
						c[codeWordCount++] = groupBytesToBase900Int[currentCodeWord];
					}
					currentCodeWord++;
				} while (currentCodeWord < groupBytesToBase900Int.length);
				dataLength -= 6;
				d += 6;
			}
			else
			{
				// the remaining bytes are written one codeword each
				intCount=0;
				currentCodeWord = d;
				do
				{
					if (codeWordCount < c.length)
					{
						c[codeWordCount++] = p[currentCodeWord];
					}
					else
					{
						c = expand(c);
						c[codeWordCount++] = p[currentCodeWord];
					}
					intCount++;
					currentCodeWord++;
				} while (currentCodeWord < p.length);
				d += intCount;
				dataLength -= intCount;
			}
		}

		// Padding of mod 900 codewords is added only when the loop ran out of iterations rather
		// than out of data.
		if(mod > 0)
		{
			if(loop==0)
			{
				currentCodeWord = 0;
				do
				{
					if (codeWordCount < c.length)
					{
						c[codeWordCount++] = 900;
					}
					else
					{
						c = expand(c);
						c[codeWordCount++] = 900;
					}
					currentCodeWord++;
				}while(currentCodeWord < mod);
			}
		}

		// Moves the offset past the d bytes consumed, so a later call starts after them, and
		// records that same count as rows.
		context.setColumns(columns + d);
		context.setRows(d);
		int[] retInt = new int[codeWordCount];

		System.arraycopy(c, 0, retInt, 0, codeWordCount);
		
		return retInt;
	}

	/**
	 * Encodes the bytes of the specified data array with byte compaction and 
	 * returns an <code>int[]</code>.
	 * @param data	Bytes array.
	 * @return <code>int[]</code>
	 */
	int[] encodeBytes(byte[] data)
	{
		int codeWordCount = 0;
		int[] c = new int[128];
		int[] p = new int[data.length];
		int count = 0;
		int[] base900Ints;
		long l;
		int d = 0;
		int k = 0;
		int dataLength = (data.length) - d;
		
		while (count < data.length)
		{
			if(data[count]<0)
				p[count] = (data[count]) + 256;
			else
				p[count] = data[count];
			count++;
		}
		for (count = 0; count < p.length; count++)
		{
			if (p[count] < 0 || p[count] > 255)
			{
				throw new GeneratorException(errorMessages[0]);
			}
		}
		// After the tail branch, subtracting 6 drives dataLength to zero or below and ends the
		// loop. For 8 bytes: one group, then 2 tail bytes, then 2-6 = -4.
		while (dataLength > 0)
		{
			if (dataLength >= 6)
			{
				l = 0;
				k = d;
				int e = 5;
				do
				{
					l += (long) p[k++] * (long) Math.pow(256,e--);
				} while (k < (d + 6));
				base900Ints = toBase900(l);
				k = 0;
				do
				{
					if (codeWordCount < c.length)
					{
						c[codeWordCount++] = base900Ints[k];
					}
					else
					{
						c = expand(c);
						c[codeWordCount++] = base900Ints[k];
					}
					k++;
				} while (k < base900Ints.length);
			}
			else
			{
				count=d;
				do
				{
					if (codeWordCount < c.length)
					{
						c[codeWordCount++] = p[count];
					}
					else
					{
						c = expand(c);
						c[codeWordCount++] = p[count];
					}
					count++;
				} while (count < p.length);
			}
			d += 6;
			dataLength -= 6;
		}
		int[] RetInt = new int[codeWordCount];
		System.arraycopy(c, 0, RetInt, 0, codeWordCount);

		return RetInt;
	}

	/**
	 * Encodes the bytes of the <code>data</code> array with byte compaction, subject to 
	 * availability of specified number of columns (<code>columnsAvailable</code>) 
	 * and returns an <code>int[]</code>.
	 * @param data				Bytes array.
	 * @param columnsAvailable	Number of columns available.
	 * @return <code>int[]</code>
	 */
	int[] encodeBytes(byte[] data, int columnsAvailable)
	{
		int codeWordCount = 0;
		int[] c = new int[128];
		int[] p = new int[data.length];
		int count = 0;
		int[] base900Ints;
		long l;
		int k = 0;
		int d = 0;
		int tempCount = 0;
		int intCount = 0;
		int dataLength = (data.length) - d;
		
		while (count < data.length)
		{
			if(data[count]<0)
				p[count] = (data[count]) + 256;
			else
				p[count] = data[count];
			count++;
		}
		
		for (count = 0; count < p.length; count++)
		{
			if (p[count] < 0 || p[count] > 255)
			{
				throw new GeneratorException(errorMessages[0]);
			}
		}
		
		// Each step spends columns. A full group needs five free columns but is charged only the
		// digits it produced, since a small value yields fewer.
		while (dataLength > 0 && columnsAvailable > 0)
		{
			if (dataLength >= 6)
			{
				if (columnsAvailable >= 5)
				{
					l = 0;
					k = d;
					count = 5;
					do
					{
						l += (long) p[k++] * (long) Math.pow(256,count--);
					} while (k < (d + 6));
					base900Ints = toBase900(l);
					k = 0;
					do
					{
						if (codeWordCount < c.length)
						{
							c[codeWordCount++] = base900Ints[k];
						}
						else
						{
							c = expand(c);
							c[codeWordCount++] = base900Ints[k];
						}
						k++;
					} while (k < base900Ints.length);
					dataLength -= 6;
					d += 6;
					columnsAvailable -= base900Ints.length;
					continue;
				}
				// not enough columns for a full group: the rest is filled with 900
				tempCount = 0;
				while (tempCount < columnsAvailable)
				{
					if (codeWordCount < c.length)
					{
						c[codeWordCount++] = 900;
					}
					else
					{
						c = expand(c);
						c[codeWordCount++] = 900;
					}
					tempCount++;
				}
				// columnsAvailable reaches zero here, which ends the loop even though bytes remain
				// unencoded.
				columnsAvailable -= tempCount;
				continue;
			}
			
			// the remaining bytes are written one codeword each while columns are left
			intCount = 0;
			count=d;
			while (count < p.length)
			{
				// Bytes past the budget are skipped and not counted, so d stops at the last byte
				// written.
				if(intCount < columnsAvailable)
				{
					if (codeWordCount < c.length)
					{
						c[codeWordCount++] = p[count];
					}
					else
					{
						c = expand(c);
						c[codeWordCount++] = p[count];
					}
					intCount++;
				}
				count++;
			}
			dataLength -= intCount;
			columnsAvailable -= intCount;
			d += intCount;
		}
		// Example: with 10 bytes and 7 columns, a group that yields five codewords leaves 2
		// columns, and two of the four tail bytes are written. Remaining becomes 0 and columns
		// becomes 8.
		context.setRemaining(columnsAvailable);
		context.setColumns(d);
		int[] RetInt = new int[codeWordCount];
		System.arraycopy(c, 0, RetInt, 0, codeWordCount);

		return RetInt;
	}
}
