/*
 * Writes one XMP description block of PDF properties through an XmpWriter: an opener, an optional
 * keywords element, the PDF version and the producer, then the closer. Every fixed fragment comes
 * from a static table that decode fills once at class load, and draw joins those fragments around
 * values read from the writer.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

class PdfSchema extends XmpSchema {
	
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
};
		
}		
		
		/**
		 * Rewrites the array in place, XOR-ing each char with one of five keys chosen by index
		 * modulo 5, so index 7 uses the key for 2, which is 0x01.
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
	                    k = 0x65;
	                    break;
	                case 1:
	                    k = 0x22;
	                    break;
	                case 2:
	                    k = 0x01;
	                    break;
	                case 3:      	
	                    k = 0x1D;
	                    break;
	                default:
	                    k = 0x52;
	                    break;
		        }
				
		        
		        mixedCase[i] = (char) (c ^ k);
				
			}
			
			String value = new String (mixedCase);
			
			// Interning makes each table entry share the JVM's canonical instance.
			return value.intern();
		}

		private static char[] toChars(String toConvert) 
		{
			
		    char[] chars = toConvert.toCharArray();
		    
		    if (chars.length == 1)
		    {
			    chars[0] ^= 0x52;
		    }
		    
		    return chars;
		}

	@Override
	protected void draw(XmpWriter writer) {

		writer.beginDescription(strings[7], strings[3], " ");
		// The keywords element is written only when the document has keywords; the version is
		// appended unescaped, as a float.
		if (writer.getKeywords() != null) {
			
			
			
			writer.draw(strings[1] + XmlEscaper.escape(writer.getKeywords()) + strings[2]);
		}

		writer.draw(strings[0] + writer.getPdfVersion() + strings[4]);
		writer.draw(strings[6] + XmlEscaper.escape(writer.getProducer()) + strings[5]);
		writer.endDescription();

	}

}
