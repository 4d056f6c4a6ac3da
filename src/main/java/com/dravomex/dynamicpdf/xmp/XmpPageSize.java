/*
 * Holds a page's width, height and unit, and writes them as an XMP description with three
 * elements. Each value sits between two fixed fragments from a static table.
 * XmpWriter.largestPageSize builds it with the three-argument constructor; the no-argument
 * constructor and package setters let a caller fill it field by field.
 */
package com.dravomex.dynamicpdf.xmp;

public class XmpPageSize extends XmpDataType {

	private float width;
	private float height;
	private String unit;
	
	private static String [] strings;
	
	
	static {
		
		strings = new String [] {
	
		decode(toChars("")),
        decode(toChars("")),			
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		
};
		
}		
		
		/**
		 * XORs each char in place with a key chosen by index modulo 5 (0x06, 0x45, 0x28, 0x24,
		 * 0x44), then interns the result.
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
	                    k = 0x06;
	                    break;
	                case 1:
	                    k = 0x45;
	                    break;
	                case 2:
	                    k = 0x28;
	                    break;
	                case 3:      	
	                    k = 0x24;
	                    break;
	                default:
	                    k = 0x44;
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
		    
		    if (chars.length == 1)
		    {
			    chars[0] ^= 0x44;
		    }
		    
		    return chars;
		}
		
		/**
		 * Leaves width and height at 0 and unit null until the setters run.
		 */
		XmpPageSize() {
		}
	

	XmpPageSize(float mediaWidth, float mediaHeight, String units) {
		width = mediaWidth;
		height = mediaHeight;
		unit = units;
	}

	void setWidth(float pageWidth) {
		width = pageWidth;
	}

	void setUnit(String pageUnit) {
		unit = pageUnit;
	}

	void setHeight(float pageHeight) {
		height = pageHeight;
	}

	@Override
	public void draw(XmpWriter writer) {

		writer.beginDescription(strings[5], strings[1]);

		// Floats are joined by string concatenation, so 8.5f prints as "8.5" and 612f as "612.0";
		// a null unit prints as "null".
		writer.draw(strings[4] + width + strings[7]);
		writer.draw(strings[6] + height + strings[8]);
		writer.draw(strings[0] + unit + strings[3]);

		// Closes with a single fixed fragment rather than XmpWriter.endDescription, so no newline
		// is appended after it.
		writer.draw(strings[2]);

	}

	public float getHeight() {
		return height;
	}

	public String getUnit() {
		return unit;
	}

	public float getWidth() {
		return width;
	}

}
