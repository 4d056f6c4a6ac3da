package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/// <summary>
/// Describes the class of a given <see cref="PdfObject">PdfObject</see>.
/// </summary>
public class ObjectType extends Enums {

	public final static int VAR_ARRAYOBJECT = 0;
	public final static int VAR_BOOLEANOBJECT = 1;
	public final static int VAR_DICTIONARYOBJECT = 2;
	public final static int VAR_NAMEOBJECT = 3;
	public final static int VAR_NULLOBJECT = 4;
	public final static int VAR_NUMBEROBJECT = 5;
	public final static int VAR_REFERENCEOBJECT = 6;
	public final static int VAR_STRINGOBJECT = 7;

	private static String[] names = new String[] {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};

	/// <summary>
	/// An array.
	/// </summary>
	public final static ObjectType ARRAYOBJECT = new ObjectType(0);

	/// <summary>
	/// A boolean object.
	/// </summary>
	public final static ObjectType BOOLEANOBJECT = new ObjectType(1);

	/// <summary>
	/// A dictionary object.
	/// </summary>
	public final static ObjectType DICTIONARYOBJECT = new ObjectType(2);

	/// <summary>
	/// A name object.
	/// </summary>
	public final static ObjectType NAMEOBJECT = new ObjectType(3);

	/// <summary>
	/// A null object.
	/// </summary>
	public final static ObjectType NULLOBJECT = new ObjectType(4);

	/// <summary>
	/// A number object.
	/// </summary>
	public final static ObjectType NUMBEROBJECT = new ObjectType(5);

	/// <summary>
	/// A reference object.
	/// </summary>
	public final static ObjectType REFERENCEOBJECT = new ObjectType(6);

	/// <summary>
	/// A string object.
	/// </summary>
	public final static ObjectType STRINGOBJECT = new ObjectType(7);

	private ObjectType(int newVar)
	{
		super(newVar);
	}

	private static String decode(char[] src)
	{
		int lim = src.length;
		for (int i = 0; i < lim; i++)
		{
			int m;
			switch (i % 5)
			{
				case 0: { m = 0x20; break; }
				case 1: { m = 0x49; break; }
				case 2: { m = 0x55; break; }
				case 3: { m = 0x72; break; }
				default: { m = 0x1C; break; }
			}
			src[i] ^= (char)m;
		}
		return new String(src).intern();
	}

	private static char[] toChars(String s)
	{
		char[] a = s.toCharArray();
		if (a.length != 1) return a;
		a[0] ^= 0x1C;
		return a;
	}

	/// <summary>
	/// Indicates whether the specified objects are equal.
	/// </summary>
	/// <param name="oObjectType">The object type to compare with this instance.</param>
	/// <returns>true if the current object is equal to the other parameter; otherwise, false.</returns>
	public boolean equals(Object oObjectType)
	{
		return oObjectType instanceof ObjectType && ((ObjectType)oObjectType).getValue() == getValue();
	}

	/// <summary>
	/// Returns the name of the object type.
	/// </summary>
	/// <returns>The name of the object type.</returns>
	public String getName()
	{
		switch (getValue())
		{
			case VAR_ARRAYOBJECT: return names[0];
			case VAR_BOOLEANOBJECT: return names[1];
			case VAR_DICTIONARYOBJECT: return names[3];
			case VAR_NAMEOBJECT: return names[6];
			case VAR_NULLOBJECT: return names[7];
			case VAR_NUMBEROBJECT: return names[5];
			case VAR_REFERENCEOBJECT: return names[2];
			case VAR_STRINGOBJECT: return names[4];
		}
		
		return String.valueOf(getValue());
	}

	/// <summary>
	/// Returns a string containing the name of the object type.
	/// </summary>
	/// <returns>The name of the object type.</returns>
	public String toString()
	{
		return getName();
	}
}
