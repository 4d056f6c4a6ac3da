/*
 * Defines three mode constants with values 0, 1 and 2 on top of the Enums base. Each constant
 * names itself through a string table that decode builds once at class load. equals compares only
 * the integer value. getName and toString map each value to a fixed table entry and fall back to
 * the decimal digits for any other value.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

final class XmpMode extends Enums {
		
		private static String [] strings;
		
		
		static {
			
			strings = new String [] {
		
			decode(toChars("")),
		    decode(toChars("")),			
			decode(toChars("")),
			
	};
			
}		
		
		/**
		 * Applies the same in-place XOR as the sibling classes, but with this class's own five
		 * keys; index 0 uses 0x32 and index 4 uses 0x0D.
		 */
		private static String decode(char[] mixedCase) 
		{
		    int size = mixedCase.length;
		    
			for (int i = 0; size > i;i++) 
			{
				int k;
				
		        char c = mixedCase[i];
		        switch (i % 5)
		        {
	                case 0:
	                    k = 0x32;
	                    break;
	                case 1:
	                    k = 0x22;
	                    break;
	                case 2:
	                    k = 0x23;
	                    break;
	                case 3:      	
	                    k = 0x3F;
	                    break;
	                default:
	                    k = 0x0D;
	                    break;
		        }
				
		        
		        mixedCase[i] = (char) (c ^ k);
				
			}
			
			String value = new String (mixedCase);
			
			return value.intern();
		}

		private static char[] toChars(String toConvert) 
		{
			
		    char[] chars = toConvert.toCharArray();
		    
		    // A one-char input is XOR-ed with 0x0D here and then with 0x32 by decode at index 0,
		    // so it passes through two keys.
		    if (chars.length == 1)
		    {
			    chars[0] ^= 0x0D;
		    }
		    
		    return chars;
		}
		
		
	
		
		/**
		 * Private, so the three constants below are the only instances this class creates.
		 */
		private XmpMode(int arg0) {
			super(arg0);
		}

		static final int VALUE_0 = 0;

		static final XmpMode NONE = new XmpMode(VALUE_0);

		static final int VALUE_1 = 1;

		static final XmpMode SINGLE = new XmpMode(VALUE_1);

		static final int VALUE_2 = 2;

		static final XmpMode DOUBLE = new XmpMode(VALUE_2);

		@Override
		public boolean equals(Object o) {
			// Equality depends only on getValue, so any two instances that carry the same integer
			// compare equal.
			return ((o instanceof XmpMode) && ((XmpMode) o).getValue() == getValue());
		}

		@Override
		public String getName() {
			String result;
			// Table order runs opposite to the values: 0 reads entry 2 and 2 reads entry 0. Any
			// other value returns its digits, so 5 gives "5".
			switch (getValue()) {
			case VALUE_0:
				result = strings[2];
				break;
			case VALUE_1:
				result = strings[1];
				break;
			case VALUE_2:
				result = strings[0];
				break;
			default:
				result = String.valueOf(getValue());
			}
			return result;
		}

		@Override
		public String toString() {
			return getName();
		}

	}
