/*
 * Escapes text by replacing double quote, ampersand, less-than and greater-than with entries from
 * the strings table, and any char above '~' with a numeric-reference prefix followed by its
 * decimal code. Labeled blocks let each case append its replacement and stop. When
 * FloatWrapper.instanceCount is non-zero those stops are skipped, so several replacements build up
 * for one char.
 */
package com.dravomex.dynamicpdf;

public class XmlEscaper {
	private static String[] strings;

	public static String escape(String text) {
		int count = FloatWrapper.instanceCount;
		
        StringBuffer res = new StringBuffer();

        int i = 0;
        // Empty text returns an empty string only when the count is zero; otherwise the loop runs
        // and charAt(0) throws.
        if (count == 0 && i >= text.length()) {
        	return res.toString();
        }
        do {
        	
            char c = text.charAt(i);

            done: {
            	other: {
            		amp: {
            			quot: {
            				// With a zero count, '"' appends strings[3], '&' appends strings[1],
            				// '<' appends strings[2] and '>' appends strings[4]; every other char
            				// falls through to the final block.
            				switch (c) {
            					case '"':
            						break quot;
            					case '&':
            						break amp;
            					case '<':
            						res.append(strings[2]);
            						if (count == 0) {
            							break done;
            						}
            						// with the flag set, '<' also takes the '>' path
            					case '>':
            						break;
            					default:
            						break other;
            				}
            				res.append(strings[4]);
            				if (count == 0) {
            					break done;
            				}
            			}
            			res.append(strings[3]);
            			if (count == 0) {
            				break done;
            			}
            		}
            		res.append(strings[1]);
            		if (count == 0) {
            			break done;
            		}
            	}
                // For example, 'é' (233) becomes strings[0] followed by 233; with a non-zero count
                // the raw char is appended as well. ASCII chars are copied unchanged.
                if (c > '~') {
                    res.append( new StringBuffer().append(strings[0]).append((int) c).append("").toString());
                    if(count != 0){
                    	
                        res.append(c);
                    }
                } else {
                    res.append(c);
                }            
            }
            i++;
        } while (i < text.length());

        return res.toString();
	}
	static {
    	strings = new String[] {decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray(""))};
    }
    private static char[] toCharArray(String in)
    {
    	char[] charArray = in.toCharArray();
    	if (charArray.length == 1)
    	{
    		charArray[0] ^= 14;
    	}
    	return charArray;
    }
	private static String decode(char[] in){
		for(int x = Flags.ZERO, y = in.length; y > x; x++){
			char c = in[x];
			int flag;
			switch(x % 5){
				case 0:
					 flag = 126;
					 break;
				case 1:
					flag = 3;
					break;
				case 2:
					flag = 29;
					break;
				case 3:
					flag = 87;
					break;
				default:
					flag = 14;
			}
			in[x] = (char)(c ^ flag);
		}
		return new String(in).intern();
	}
}
