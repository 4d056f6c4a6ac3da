package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Compaction extends Enums
{
	 Compaction(int value)
     {
		 super(value);

     }
	 final static int byteValue=0;
	 final static int textValue=1;
	 final static int numericValue=2;
	 final static int automaticValue=3;
	 public final static Compaction BYTE= new Compaction(Compaction.byteValue);
	 public final static Compaction TEXT= new Compaction(Compaction.textValue);
	 public final static Compaction NUMERIC= new Compaction(Compaction.numericValue);
	 public final static Compaction AUTOMATIC= new Compaction(Compaction.automaticValue);
	
	 private static String[] names =
	    {
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars("")),
	        decodeString(toXorChars(""))
	    };
	    private static String decodeString(char[] xorStr)
	    {
	        int nLength = xorStr.length;
	        int nKey = 0;
	        for (int i = 0; nLength > i; i++)
	        {
	            switch (i % 5)
	            {
	                case 0:
	                    nKey = 66;
	                    break;

	                case 1:
	                    nKey = 86;
	                    break;

	                case 2:
	                    nKey = 78;
	                    break;

	                case 3:
	                    nKey = 117;
	                    break;

	                default:
	                    nKey = 15;
	                    break;
	            }
	            xorStr[i] = (char)(xorStr[i] ^ nKey);
	        }
	        return new String(xorStr).intern();
	    }
	    private static char[] toXorChars(String str)
	    {
	        char[] chars = str.toCharArray();
	        if (chars.length == 1)
	        {
	            chars[0] = (char)(chars[0] ^ '\u000F');
	        }
	        return chars;
	    }
	    public boolean equals(Object obj)
	    {
	        return (((obj instanceof Compaction)) && ((Compaction)obj).getValue() == this.getValue());
	    }
	    
	    public String getName()
	    {
	        switch (this.getValue())
	        {
	            case 0:
	                return names[0];

	            case 1:
	                return names[2];

	            case 2:
	                return names[3];

	            case 3:
	                return names[1];
	        }
	        return String.valueOf(this.getValue());
	    }
	    public String toString()
	    {
	        return this.getName();
	    }
}
