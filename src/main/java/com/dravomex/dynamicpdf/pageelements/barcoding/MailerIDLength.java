/*
 * Defines two MailerID tracking-code lengths, LENGTH6 and LENGTH9, as single Enums instances with
 * the public codes VAR_LENGTH6 (0) and VAR_LENGTH9 (1). Their display names are built at class
 * load through toKeyChars and decrypt. getName picks a name by code, toString reuses it, and
 * equals compares codes.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the number of digits in the tracking code of a MailerID barcode.
 */
public final class MailerIDLength extends Enums
{ 
	public static final int VAR_LENGTH6 = 0;
	public static final int VAR_LENGTH9 = 1;
    
     /**
      * This is declared above names because decrypt reads keys while names is being statically
      * initialized.
      */
     private static final byte keys[] = {
     	22, 8, 1, 36, 100
     };
     private static String[] names = {
          	decrypt(toKeyChars("")), 
        	decrypt(toKeyChars(""))
         	};
                       


    /**
     * Six-digit tracking ID.
     */
    public final static  MailerIDLength LENGTH6 = new MailerIDLength(VAR_LENGTH6);

    /**
     * Nine-digit tracking ID.
     */
    public final static  MailerIDLength LENGTH9 = new MailerIDLength(VAR_LENGTH9);


    /**
     * The constructor is private, so LENGTH6 and LENGTH9 are the only instances.
     */
    private MailerIDLength(int value){
    	super(value);
    }
    
     private static String decrypt(char values[])
     {
     	int size = values.length;
     	for(int index = 0; size > index; index++)
     		values[index] = (char)(values[index] ^ keys[index % 5]);
     	return (new String(values)).intern();
     }
     private static char[] toKeyChars(String data)
     {
        char result[] = data.toCharArray();
        if(result.length == 1)
             result[0] ^=  100;
        return result;
     }
	  
	  
	  @Override
	  public boolean equals(Object other)
	  {
	     return (  other instanceof MailerIDLength)
	              &&
	     (( (MailerIDLength) other).getValue() ==  this.getValue());
	  }
  


  @Override
  public String getName()
  {
    String result;
    // The indexes are swapped: code 0 (LENGTH6) reads names[1] and code 1 (LENGTH9) reads
    // names[0], while any other code falls back to its decimal string.
    switch(this.getValue()) {
       	case VAR_LENGTH6:
       		result = names[1];
       	    break;
       	 case VAR_LENGTH9:
      		result = names[0];
         	break;
       	default:
       		result = String.valueOf(this.getValue());
       } 

       return result;
     
  }

  @Override
  public String toString()
  {
     return this.getName();
  }
}
