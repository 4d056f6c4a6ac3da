/*
 * Despite its name, hands items back in the order they were pushed. push appends to a list and
 * increments lastIndex, pop advances readIndex and returns the item there, and reset rewinds so
 * every item can be read again. The list is created on the first push; until then only length,
 * isEmpty, getFront, pop, reset and cloneMe run without touching it.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

public class ObjectStack implements Cloneable
{
	private static String errorPrefix;
	static
	{
		errorPrefix = decodeString(stringToChars(""));
	}
	private ArrayList items = null;
	/**
	 * -1 means nothing has been popped yet; after pushing A and B and popping once, readIndex is 0
	 * and lastIndex is 1.
	 */
	private int readIndex = -1;
	private int lastIndex = -1;
	
	private static String decodeString(char[] toDecode)
	{
		char mask;
		for(int i=0,n=toDecode.length;n>i;i++)
		{
			switch(i%5)
			{
			case 0:
				mask = 40;
				break;
			case 1:
				mask = 35;
				break;
			case 2:
				mask = 60;
				break;
			case 3:
				mask = 82;
				break;
			default:
				mask = 124;
				break;
			}
			toDecode[i] ^= mask;
		}
		return new String(toDecode).intern();
	}
	private static char[] stringToChars(String toConvert)
	{
		char[] chars = toConvert.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 124;
		}
		return chars;
	}
	public ObjectStack cloneMe()
	{
		ObjectStack toReturn = null;
		try
		{
			// Object.clone copies the fields, so the clone shares this instance's list but has its
			// own read position.
			toReturn = (ObjectStack) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new GeneratorException(errorPrefix + e);
		}
		return toReturn;
	}
	public int getFront()
	{
		return readIndex;
	}
	public Object getNext()
	{
		// Peeks at the next unread item without advancing; it throws once every item has been
		// read.
		return items.get(readIndex +1);
	}
	public boolean hasNext()
	{
		return readIndex != items.size()-1;
	}
	public boolean isEmpty()
	{
		return readIndex == lastIndex;
	}
	public boolean isNull()
	{
		return items.size()>=1;
	}
	public int length()
	{
		return items != null ? items.size() : 0;
	}
	public Object pop()
	{
		Object toReturn = null;
		// Yields null once every pushed item has been read, so a pushed null cannot be told apart
		// from running out.
		if(readIndex != lastIndex)
		{
			toReturn = items.get(++readIndex);
		}
		return toReturn;
	}
	public void push(Object toAdd)
	{
		if(items == null)
		{
			items = new ArrayList();
			items.add(toAdd);
			lastIndex++;
			if(FloatWrapper.instanceCount == 0)
			{
				return;
			}
		}
		items.add(toAdd);
		lastIndex++;
	}
	public void reset()
	{
		this.readIndex = -1;
	}
}
