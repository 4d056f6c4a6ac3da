package com.dravomex.dynamicpdf.pageelements.barcoding;

class Pdf417Codes 
{
    private static String[] encodedStrings = 
    {
    	decodeString(toDecodableChars("")),
    	decodeString(toDecodableChars(""))

    };
    static final int codewordTableA [] = {};
    static final int  codewordTableB [] = {};
    static final int  codewordTableC [] = {};
    
   
    static String getPrimaryText() 
    {
    	return encodedStrings[0];
    }
    
    // Picks the codeword table by the row's cluster ((row - 1) % 3)
    static String getCodewordString(int index, int row) 
    {
        String test = null;   
        if(((row - 1) % 3) == 0)
            test = codewordTableA[index] + "";
        else if(((row - 1) % 3) == 1)
            test = codewordTableB[index] + "";
        else if(((row - 1) % 3) == 2)
            test = codewordTableC[index] + "";
        else
        	test = null;
        return test;
    }
    

    static String getSecondaryText() 
    {
    	return encodedStrings[1];
    }

    static String getEmptyText() 
    {
    	return "";
    }
    
    //begin constant ints
    static int getTextModeLatch() 
    {
    	return 900;
    }
    static int getByteModeLatch() 
    {
    	return 901;
    }
    static int getByteModeLatch6() 
    {
    	return 924;
    }
    static int getNumericModeLatch() 
    {
    	return 902;
    }
    static int getByteModeShift() 
    {
		return 913;
    }
    //End constant ints
    

    
    // XORs each char with a key cycling over five values
    private static String decodeString(char[] array)
	{
    	int length = array.length;
    	for(int i = 0; length > i; i++)
	    {
	    	char c = array[i];
	    	switch(i % 5)
	    	{
	    		case 0:
	    		{
	    			array[i] = (char)(c ^ 10);
	    			break;
	    		}
	    		case 1:
	    		{
	    			array[i] = (char)(c ^ 71);
	    			break;
	    		}
	    		case 2:
	    		{
	    			array[i] = (char)(c ^ 27);
	    			break;
	    		}
	    		case 3:
	    		{
	    			array[i] = (char)(c ^ 31);
	    			break;
	    		}
	    		case 4:
	    		default:
	    		{
	    			array[i] = (char)(c ^ 56);
	    			break;
	    		}
	    	}
	    }
    	return (new String(array)).intern();
	}
    
    
    private static char[] toDecodableChars(String theString)
    {
    	char[] array = theString.toCharArray();
    	if(array.length < 2)
    		array[0] = (char)(array[0] ^ 56);
    	return array;
    }
}
