/*
 * Formats dates through one shared static SimpleDateFormat, and every call resets its pattern.
 * utcDate also sets the zone named by constants[0]. w3cDate applies the pattern in constants[1]
 * and then inserts a colon before the last two characters. w3cDate never sets a zone, so it
 * formats in whatever zone the latest utcDate call left, or the JVM default if none has run.
 */
package com.dravomex.dynamicpdf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils
{
	/**
	 * Decoded at class load: index 0 is the time zone ID used by utcDate, and index 1 is the
	 * pattern used by w3cDate.
	 */
	private static String[] constants;
	static
	{
		constants = new String[]
		{
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
		};
	}
	private static SimpleDateFormat formatter = new SimpleDateFormat();

	public static String utcDate(String format)
	{
		formatter.applyPattern(format);
		TimeZone zone = TimeZone.getTimeZone(constants[0]);
		formatter.setTimeZone(zone);
		return formatter.format(new Date());
	}
	
	public static String utcDate(String format, Date date)
	{
		formatter.applyPattern(format);
		TimeZone zone = TimeZone.getTimeZone(constants[0]);
		formatter.setTimeZone(zone);
		return formatter.format(date);
	}
	
	public static String w3cDate(Date date)
	{
		formatter.applyPattern(constants[1]);
		StringBuffer buffer = new StringBuffer(formatter.format(date));
		// Guards the insert against results shorter than two characters; a 10-character result
		// gets its colon at index 8 and becomes 11 characters long.
		if (buffer.length() >= 2)
			buffer.insert(buffer.length()-2,':');
		return buffer.toString();
	}
	
	/**
	 * Undoes a per-character XOR whose mask cycles by index modulo 5, so index 7 uses the case-2
	 * mask; it changes the array in place and interns the result.
	 */
	private static String decodeString(char[] toDecode)
	{
		char mask;
		for(int i=0,n=toDecode.length;n>i;i++)
		{
			switch(i%5)
			{
			case 0:
				mask = 66;
				break;
			case 1:
				mask = 118;
				break;
			case 2:
				mask = 68;
				break;
			case 3:
				mask = 40;
				break;
			default:
				mask = 117;
				break;
			}
			toDecode[i] ^= mask;
		}
		return new String(toDecode).intern();
	}
	
	/**
	 * Only a one-character input gets an extra XOR with the default mask before decoding; longer
	 * inputs are returned unchanged.
	 */
	private static char[] stringToChars(String toConvert)
	{
		char[] chars = toConvert.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 117;
		}
		return chars;
	}
}
