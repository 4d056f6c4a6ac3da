package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/// <summary>
/// Type of operation to perform with signature fields during the merge operation.
/// </summary>
public class SignatureFieldFlatteningOptions extends Enums {


   /// <summary>
   /// Signature fields are flattened.
   /// </summary>
   public final static int VAR_FLATTEN = 0;

   /// <summary>
   /// Signature fields are removed.
   /// </summary>
   public final static int VAR_REMOVE = 1;

   /// <summary>
   /// Signature fields are retained.
   /// </summary>
   public final static int VAR_RETAIN = 2;

	private static String[] names = new String[]
	{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};

	/// <summary>
	/// Signature fields are flattened.
	/// </summary>
	public final static SignatureFieldFlatteningOptions FLATTEN = new SignatureFieldFlatteningOptions(0);

	/// <summary>
	/// Signature fields are removed.
	/// </summary>
	public final static SignatureFieldFlatteningOptions REMOVE = new SignatureFieldFlatteningOptions(1);

	/// <summary>
	/// Signature fields are retained.
	/// </summary>
	public final static SignatureFieldFlatteningOptions RETAIN = new SignatureFieldFlatteningOptions(2);


   private SignatureFieldFlatteningOptions(int newVar) { super(newVar); }

	private static String decode(char[] src)
	{
		int lim = src.length;
		for (int i = 0; i < lim; i++)
		{
			int m;

			switch (i % 5)
			{
				case 0: { m = 0x2a; break; }
				case 1: { m = 0x56; break; }
				case 2: { m = 0x15; break; }
				case 3: { m = 0x2f; break; }
				default: { m = 0x4e; break; }
			}
			
			src[i] ^= (char)m;
		}
		
		return new String(src).intern();
	}

	private static char[] toChars(String s)
	{
		char[] a = s.toCharArray();
		if (a.length != 1) return a;
		a[0] ^= 0x4e;
		return a;
	}



	/// <summary>
	/// Indicates whether the specified objects are equal.
	/// </summary>
	/// <param name="oSignatureFieldFlatteningOption">The signature field flattening option to compare with this instance.</param>
	/// <returns>true if the current object is equal to the other parameter; otherwise, false.</returns>
	public boolean equals(Object oSignatureFieldFlatteningOption)
	{
		return (oSignatureFieldFlatteningOption instanceof SignatureFieldFlatteningOptions 
			&& ((SignatureFieldFlatteningOptions)oSignatureFieldFlatteningOption).getValue() == getValue());
	}

	/// <summary>
	/// Returns the name of the object.
	/// </summary>
	/// <returns>The name of the object.</returns>
	public String getName()
	{
		switch (getValue())
		{
			case VAR_REMOVE: return names[0];
			case VAR_FLATTEN: return names[1];
			case VAR_RETAIN: return names[2];
		}
		
		return String.valueOf(getValue());
	}

	/// <summary>
	/// Returns a string containing the name of the object.
	/// </summary>
	/// <returns>The name of the object.</returns>
	public String toString()
	{
		return getName();
	}
}
