/*
 * Turns bytes of printable ASCII text, plus tab, line feed and carriage return, into PDF417
 * text-compaction codewords. charCategory tags each byte with the sub-modes (upper, lower, mixed,
 * punctuation) that can hold it, along with its value in those modes. encodeText and
 * encodeTextLimited walk the bytes, emit latch or shift values whenever the current mode cannot
 * hold the next byte, then pack the values in pairs as high*30+low. The limited variant stops at a
 * codeword cap and leaves the instance field position on the first byte it did not consume, which
 * callers store in the encoder through setColumns. The package-level entry points check the bytes
 * they will encode first and throw GeneratorException on any other byte.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

class TextCompactor
{
    // MODES
    private static final int UPPER_MODE    = 0x010000;   //Mode flag for upper
    private static final int LOWER_MODE    = 0x020000;   //Mode flag for lower
    private static final int MIXED_MODE    = 0x040000;   //Mode flag for mixed
    private static final int PUNCT_MODE    = 0x080000;   //Mode flag for punctuation
    /**
     * Mode flags sit in bits 16 to 20, above the low byte that carries the character's value, so
     * one int from charCategory can hold several flags plus the value, and "& 0xFF" recovers the
     * value.
     */
    private static final int UNKNOWN_FLAG  = 0x100000;   //Flag for characters outside the text modes

    // CONSTANTS VALUES
    private static final int ESCAPE_CODEWORD = 913;      //913 - Escape codeword
    private static final int TEXT_CODEWORD_LIMIT = 26;   //26 codeword limit
    /**
     * Times four, this sets the size of the scratch buffer of text values in both encoding
     * methods.
     */
    private static final int MAX_DATA_CODEWORDS = 1850;  //Maximum data codewords

    // MESSAGES
    private static String invalidCharMessage;       //Invalid character message
    private static String punctCharsA;              //Characters of the mixed mode
    /**
     * Mixed and punctuation membership, and the value within each mode, come from a character's
     * index in these two strings.
     */
    private static String punctCharsB;              //Characters of the punctuation mode

    /**
     * Builds the three strings once, at class load, by passing each literal through toKeyedChars
     * and then xorChars.
     */
    static 
    {
        invalidCharMessage =
        xorChars(toKeyedChars(""));
        punctCharsA = 
        xorChars(toKeyedChars(""));
        punctCharsB = 
        xorChars(toKeyedChars(""));
    }

    // COMPACTOR VARIBLES
    private Pdf417Encoder source;                   //Encoder holding the data
    /**
     * State shared between calls: callers set the start index, encodeTextLimited advances it, and
     * callers read it back as the resume point.
     */
    private int position = 0;                       //Compactor position

    //Creates a new instance of TextCompactor
    TextCompactor()
    {
    }

    //Creates a new instance of TextCompactor
    TextCompactor(Pdf417Encoder encoder)
    {
        this.source = encoder;
    }
    
    //Gets the Punct Latch Code
    private int punctLatch()
    { 
        // These latch and shift values are only meaningful relative to the mode active when they
        // are emitted, which is why several share a number (27, 28 and 29 each appear twice).
        return 25;
    }

    //Gets the Lower Latch Code
    private int lowerLatch()
    {
        return 27;
    }

    //Gets the Upper Shift Code
    private int upperShift()
    {
        return 27;
    }

    //Gets the Mixed Latch Code
    private int mixedLatch()
    {
        return 28;
    }

    //Gets the Upper Latch Code
    private int lowerShift()
    {
        return 28;  
    }

    //Gets the Punct Shift Code
    private int punctShift()
    {
        return 29;
    }

    //Gets the forced Punct Shift Code
    private int punctShiftForced()
    {
        return 29;
    }

    //Classify the current character in the right mode
    private int charCategory(byte[] initialArray, int pos)
    {
        // Zero, the result for a position past the end, has no mode flag set, so look-ahead checks
        // near the end of the data never choose a latch.
        int message = 0;

        if (pos >= initialArray.length)
        {
            message = 0;
        }
        else
        {
            // Masking to 0xFF reads the signed Java byte as an unsigned value from 0 to 255.
            char fromChar = (char)(initialArray[pos] & 0xFF);
            
            if((fromChar >= 'A') && (fromChar <= 'Z'))
            {
                // For example, 'C' gives UPPER_MODE + 2, so the emitted value is 2.
                message = UPPER_MODE + (((int)fromChar) - 'A');
            }
            else if((fromChar >= 'a') && (fromChar <= 'z'))
            {
                message = LOWER_MODE + (((int)fromChar) - 'a');
            }
            else if(fromChar == ' ')
            {
                // Space carries the upper, lower and mixed flags with value 26, so it is sent
                // without a mode change in any of those three modes, but not in punctuation mode.
                message = UPPER_MODE | LOWER_MODE | MIXED_MODE | 26;
            }
            else
            {
                int punctChars = punctCharsA.indexOf((int)fromChar);
                int punctValue = punctCharsB.indexOf((int)fromChar);
                
                if((punctChars >= 0) || (punctValue >= 0))
                {
                    // Equal indexes in both strings mean the character has the same value in mixed
                    // and punctuation modes, so both flags are set.
                    if(punctChars == punctValue)
                    {
                        message = MIXED_MODE + PUNCT_MODE + punctChars;
                    }
                    else if(punctChars >= 0)
                    {
                        message = MIXED_MODE + punctChars;
                    }
                    else
                    {
                        message = PUNCT_MODE + punctValue;
                    }
                }
                else
                {
                    // The raw byte value goes in the low byte so it can be sent after the escape
                    // codeword.
                    message = UNKNOWN_FLAG + (int)fromChar;
                }
            }
        }

        return message;
    }

    //Does the Actual Encoding
    private int[] encodeText(byte[] data, int offset)
    {
        // Worst-case buffer: every character can cost up to three text values, plus padding.
        int[] temp = new int[MAX_DATA_CODEWORDS * 4];
        int cindex = 0;
        // Counts extra slots for escaped characters: each escape adds two entries that become two
        // whole codewords rather than one pair, so the final size is (cindex + shift) / 2.
        int shift = 0;
        
        int len = data.length;
        // Encoding always starts in upper mode.
        int mode = UPPER_MODE;

        if(offset < len)
        do
        {
            int currentCategory = charCategory(data, offset);

            // The character fits the current mode, so only its value is sent.
            if((currentCategory & mode) != 0)
            {
                temp[cindex++] = currentCategory & 0xFF; //Current mode character
                continue;
            }

            if((currentCategory & UNKNOWN_FLAG) != 0)
            {
                // An escape must start on an even index so that the text values before it form
                // whole pairs; an odd count gets a padding value first.
                if((cindex & 1) != 0)
                {
                    if((mode & PUNCT_MODE) != 0)
                    {
                        // In punctuation mode, 29 also returns to upper mode, so the tracked mode
                        // is reset to match.
                        temp[cindex++] = punctShiftForced(); 
                        mode = UPPER_MODE;
                    }
                    else
                    {
                        temp[cindex++] = punctShift();
                    }        
                }

                temp[cindex++] = ESCAPE_CODEWORD;         //Escape for the raw character
                temp[cindex++] = currentCategory & 0xFF;  //Send the current character
                shift += 2;
                continue;                                 //Done
            }

            switch(mode)
            {
                case UPPER_MODE:                          //Upper Mode
                {
                    if((currentCategory & LOWER_MODE) != 0)   //Latch to Lower Mode 
                    {
                        temp[cindex++] = lowerLatch();        //Latch Code
                        temp[cindex++] = currentCategory & 0xFF;          //Send the Char
                        mode = LOWER_MODE;
                        break;
                    }

                    if((currentCategory & MIXED_MODE) != 0)   //Latch to Mixed Mode
                    {
                        temp[cindex++] = mixedLatch();        //Latch Code
                        temp[cindex++] = currentCategory & 0xFF;          //Send the Char
                        mode = MIXED_MODE;
                        break;
                    }

                    // A punctuation-only character reaches this test; a full punctuation latch is
                    // used only when the next two characters are punctuation too, otherwise a
                    // one-character shift is cheaper.
                    if((charCategory(data, offset + 1) & charCategory(data, offset + 2) & PUNCT_MODE) != 0)
                    {     
                        temp[cindex++] = mixedLatch();    //Latch to Mixed Mode
                        // There is no direct latch from upper to punctuation, so the path goes
                        // through mixed mode first.
                        temp[cindex++] = punctLatch();    //Latch Code
                        temp[cindex++] = currentCategory & 0xFF;          //Send the Char
                        mode = PUNCT_MODE;
                        break;
                    }            
                    
                    //Else Punct Shift Char
                    temp[cindex++] = punctShift();            //Current mode character
                    // After a shift the mode stays upper, because the shift covers this one
                    // character only.
                    temp[cindex++] = currentCategory & 0xFF;
                    break;
                } 
                
                case LOWER_MODE:                      //Lower Mode
                {
                    if((currentCategory & UPPER_MODE) != 0)   //Upper character
                    {
                        // Latches back to upper only if the next two characters are also upper; a
                        // single capital uses the one-character shift, e.g. "aBc" gives 27, 1
                        // between the lower values.
                        if((charCategory(data, offset + 1) & (charCategory(data, offset + 2) & UPPER_MODE)) != 0)
                        {
                            temp[cindex++] = mixedLatch(); //Latch to Mixed Mode
                            // Value 28, sent right after the mixed latch, is what moves this path
                            // from mixed into upper mode.
                            temp[cindex++] = lowerShift(); //Latch to Upper Mode
                            mode = UPPER_MODE;
                        }
                        else
                        {
                            temp[cindex++] = upperShift(); //Shift to Upper for one char
                        }
                        temp[cindex++] = currentCategory & 0xFF; 
                        break;                        
                    }

                    if((currentCategory & MIXED_MODE) != 0)   //Mixed Mode Latch
                    {
                        temp[cindex++] = mixedLatch();      //Latch Code
                        temp[cindex++] = currentCategory & 0xFF;          //Send the Char
                        mode = MIXED_MODE;
                        break;
                    }

                    if((charCategory(data, offset + 1) & charCategory(data, offset + 2) & PUNCT_MODE) != 0)
                    {
                        temp[cindex++] = mixedLatch();      //Latch to Mixed mode and Latch to Punct mode
                        temp[cindex++] = punctLatch();
                        temp[cindex++] = currentCategory & 0xFF;          //Send the Char
                        mode = PUNCT_MODE;
                        break;   
                    }

                    //Else Punct Shift
                    temp[cindex++] = punctShift();
                    temp[cindex++] = currentCategory & 0xFF;
                    break;
                }

                case MIXED_MODE:                      //Mixed Mode
                {
                    if((currentCategory & LOWER_MODE) != 0)   //Latch to Lower Mode
                    {
                        temp[cindex++] = lowerLatch(); 
                        temp[cindex++] = currentCategory & 0xFF;
                        mode = LOWER_MODE;
                        break;
                    }

                    if((currentCategory & UPPER_MODE) != 0)   //Latch to Upper Mode
                    {
                        // From mixed mode, value 28 switches straight to upper mode.
                        temp[cindex++] = lowerShift();
                        temp[cindex++] = currentCategory & 0xFF;
                        mode = UPPER_MODE;      
                        break;
                    }

                    if((charCategory(data, offset + 1) & charCategory(data, offset + 2) & PUNCT_MODE) != 0)
                    {
                        temp[cindex++] = punctLatch();     //Latch to Punct Mode
                        temp[cindex++] = currentCategory & 0xFF;
                        mode = PUNCT_MODE;
                        break;
                    }

                    temp[cindex++] = punctShift();         //Punct Shift
                    temp[cindex++] = currentCategory & 0xFF;             
                    break;
                }

                // In punctuation mode, any character that does not fit triggers value 29 and a
                // return to upper mode.
                case PUNCT_MODE:                         //Punct
                {
                    temp[cindex++] = punctShiftForced();   //Force Punct Shift
                    mode = UPPER_MODE;
                    // Undoes the loop's increment so the same character is classified again, now
                    // from upper mode.
                    offset--;
                    break;
                }     
            }             
        }
        while (++offset < len);           //Next char

        // Text values are packed two per codeword, so an odd count is padded with 29, e.g. "Ab"
        // gives 0, 27, 1, then 29 as padding.
        if((cindex & 1) != 0)                  //Odd number of codes
        {
            if((mode & PUNCT_MODE) != 0)       //Punct Mode
            {
                temp[cindex++] = punctShift();   //Add Punct Shift Code
            }
            else
            {
                temp[cindex++] = punctShift();   //Have to add a filler
            }      
        }

        int[]  codewordsA = new int[(cindex + shift) / 2];  //Max number of codes: an escaped character takes two
        int index = 0;
        int i = 0;

        if(index < cindex)
        do
        {
            int first = temp[index++];
            // Only the escape codeword (913) reaches 30 or more; it and the raw byte after it are
            // copied as two separate codewords.
            if(first >= 30)  //Values of 30 and above are written unpaired
            {
                codewordsA[i++] = first;
                codewordsA[i++] = temp[index++];
            }
            else
            {
                // Two values below 30 combine into one codeword, e.g. 0 and 27 give 27, and 1 and
                // 29 give 59.
                codewordsA[i++] = first * 30 + temp[index++];
            }
        }
        while (index < cindex);

        return codewordsA;
    }

    //Does the Actual Encoding with a limiter for the maximum codewords
    private int[] encodeTextLimited(byte[] data, int maxCodewords)
    {
        // Same algorithm as encodeText, but it starts from and advances the field position, and
        // stops once maxCodes text values are produced.
        int[] temp = new int[MAX_DATA_CODEWORDS * 4];
        int cindex = 0;
        int shift = 0;
        int len = data.length;
        int mode = UPPER_MODE;
        // Each codeword holds two text values, so the cap on values is twice the cap on codewords.
        int maxCodes = 2 * maxCodewords;
        
        if((position < len) && (cindex < maxCodes))
        do
        {
            int currentCategory = charCategory(data, position);
            if((currentCategory & mode) != 0)
            {
                temp[cindex++] = currentCategory & 0xFF;
                // When the value does not fit under the cap, position is not advanced, so this
                // character is left for the next call.
                if(cindex > maxCodes)              //Full
                {
                    break;
                }
                
                position++;
                continue;
            }

            if((currentCategory & UNKNOWN_FLAG) != 0)
            {
                if((cindex & 1) != 0)
                {
                    if((mode & PUNCT_MODE) != 0)
                    {
                        temp[cindex++] = punctShiftForced(); 
                        mode = UPPER_MODE;
                    }
                    else
                    {
                        temp[cindex++] = punctShift();
                    }        
                }
                
                temp[cindex++] = ESCAPE_CODEWORD;         
                temp[cindex++] = currentCategory & 0xFF;
                shift += 2;                               
                // Jumps to the loop test without touching position, so the increment at the end of
                // the loop body is skipped here.
                continue;                                 
            }

            switch(mode) 
            {
                case UPPER_MODE:                      //Upper Mode
                {
                    if((currentCategory & LOWER_MODE) != 0)  
                    {
                        temp[cindex++] = lowerLatch();        
                        temp[cindex++] = currentCategory & 0xFF;       
                        mode = LOWER_MODE;
                        break;
                    }

                    if((currentCategory & MIXED_MODE) != 0)  
                    {
                        temp[cindex++] = mixedLatch();     
                        temp[cindex++] = currentCategory & 0xFF;
                        mode = MIXED_MODE;
                        break;
                    }

                    if((charCategory(data, position + 1) & charCategory(data, position + 2) & PUNCT_MODE) != 0)
                    {     
                        temp[cindex++] = mixedLatch();    //Latch to Mixed Mode
                        temp[cindex++] = punctLatch();    //Latch Code
                        temp[cindex++] = currentCategory & 0xFF;          //Send the Char
                        mode = PUNCT_MODE;
                        break;
                    }            
                    
                    temp[cindex++] = punctShift(); 
                    temp[cindex++] = currentCategory & 0xFF;
                    break;
                } 
                
                case LOWER_MODE:                      //Lower Mode
                {
                    if((currentCategory & UPPER_MODE) != 0)   //Upper character
                    {
                        if((charCategory(data, position + 1) & (charCategory(data, position + 2) & UPPER_MODE)) != 0)
                        {
                            temp[cindex++] = mixedLatch(); //Latch to Mixed Mode
                            temp[cindex++] = lowerShift(); //Back in upper mode
                            mode = UPPER_MODE;
                        }
                        else
                        {
                            temp[cindex++] = upperShift(); //Shift to Upper for one char
                        }
                        
                        temp[cindex++] = currentCategory & 0xFF;   
                        break;                        
                    }

                    if((currentCategory & MIXED_MODE) != 0) //Mixed Mode 
                    {
                        temp[cindex++] = mixedLatch();      
                        temp[cindex++] = currentCategory & 0xFF;        
                        mode = MIXED_MODE;
                        break;
                    }

                    if((charCategory(data, position + 1) & charCategory(data, position + 2) & PUNCT_MODE) != 0)
                    {
                        temp[cindex++] = mixedLatch();      
                        temp[cindex++] = punctLatch();
                        temp[cindex++] = currentCategory & 0xFF;      
                        mode = PUNCT_MODE;
                        break;   
                    }

                    temp[cindex++] = punctShift();
                    temp[cindex++] = currentCategory & 0xFF;
                    break;
                }

                case MIXED_MODE:                      
                {
                    if((currentCategory & LOWER_MODE) != 0) 
                    {
                        temp[cindex++] = lowerLatch(); 
                        temp[cindex++] = currentCategory & 0xFF;
                        mode = LOWER_MODE;
                        break;
                    }

                    if((currentCategory & UPPER_MODE) != 0) 
                    {
                        temp[cindex++] = lowerShift();
                        temp[cindex++] = currentCategory & 0xFF;
                        mode = UPPER_MODE;      
                        break;
                    }

                    if((charCategory(data, position + 1) & charCategory(data, position + 2) & PUNCT_MODE) != 0)
                    {
                        temp[cindex++] = punctLatch(); 
                        temp[cindex++] = currentCategory & 0xFF;
                        mode = PUNCT_MODE;
                        break;
                    }

                    temp[cindex++] = punctShift();      //Punct shift
                    temp[cindex++] = currentCategory & 0xFF;             
                    break;
                }

                case PUNCT_MODE:     
                {
                    temp[cindex++] = punctShiftForced();   //Force Punct Shift
                    mode = UPPER_MODE;
                    // Steps back only when the cap still holds, so together with the common
                    // increment below the same character is reprocessed; if the cap was passed,
                    // position stays put.
                    if(cindex <= maxCodes)       
                    {
                        position--;
                    }
                    break;
                }     
            }             

            // Consumes the character only when all the values it needed fit under the cap;
            // otherwise position still points at it for the next call.
            if(cindex <= maxCodes)
            {
                position++;
            }
           
        }
        while ((position < len) && (cindex < maxCodes));           //Next char
 
        if((cindex & 1) != 0)                 
        {
            if((mode & PUNCT_MODE) != 0)       
            {
                temp[cindex++] = punctShift();   
            }
            else
            {
                temp[cindex++] = punctShift();   //Filler
            }      
        }
        
        int indexLimit;

        // Below the cap, the size follows the same (cindex + shift) / 2 rule as encodeText; at or
        // past it, the output is exactly maxCodewords long.
        if(cindex < maxCodes)
        {
            indexLimit = (cindex + shift) / 2;
        }
        else
        {
            indexLimit = maxCodewords;   //Full
        }
        
        if(cindex >= maxCodes)
        {
            // Drops values past the cap so the pairing loop fills at most maxCodewords codewords.
            cindex = maxCodes; 
        }

        int[] codewordsA = new int[indexLimit];
        int index = 0;
        int i = 0;

        if(index < cindex)
        do
        {
            int first = temp[index++];
            if(first >= 30)  
            {
                codewordsA[i++] = first;           
                codewordsA[i++] = temp[index++];
            }
            else
            {
                codewordsA[i++] = first * 30 + temp[index++];
            }
        }
        while (index < cindex);

        return codewordsA;
    }

    //Encode the source from the encoder instance
    int[] encodeFromSource()
    {
        int codewordLimit;
        // The encoder supplies the bytes, the cap and the start index in one place.
        byte[] data = source.getData();                      //Get the data from the encoder 
        int errorLevel = source.getErrorLevel();
        int ccOffset = source.getColumns();
        // The value from getColumns is used as the index where encoding starts and the value from
        // getErrorLevel as the codeword cap.
        codewordLimit = ccOffset;
        // Only bytes from the start index onward are checked, because only those are encoded.
        for(int index = ccOffset; index < data.length; index++)
        {
            // Java bytes are signed, so unsigned 128 to 255 appear negative and fail the "< 32"
            // test; only 32 to 126 and tab, line feed and carriage return pass.
            if(((data[index] < 32) || (data[index] > 126)))
            {
                if(((data[index] != 9) && (data[index] != 10)) && (data[index] != 13))
                {
                    throw new GeneratorException(invalidCharMessage);
                }
            }
        }

        position = codewordLimit;
        int[] codewords = encodeTextLimited(data, errorLevel);
        // Stores the index of the first unconsumed byte back into the encoder, so a later call can
        // resume from there.
        source.setColumns(position);
        return codewords;
    }

    //Encode from bytes
    int[] encodeBytes(byte[] data)
    {
        for(int index = 0; index < data.length; index++)
        {
            if(((data[index] < 32) || (data[index] > 126)))
            {
                if(((data[index] != 9) && (data[index] != 10)) && (data[index] != 13))
                {
                    throw new GeneratorException(invalidCharMessage);
                }
            }
        }

        // encodeText uses its offset argument and never touches position, so position stays 0
        // after this call.
        position = 0;               //initialize compactor position
        return encodeText(data, position);
    }
    
    //Encode from bytes with limit
    int[] encodeBytes(byte[] data, int limit)
    {
        // Same byte check as above: printable ASCII plus tab, line feed and carriage return.
        for(int index = 0; index < data.length; index++)
        {
            if(((data[index] < 32) || (data[index] > 126)))
            {
                if(((data[index] != 9) && (data[index] != 10)) && (data[index] != 13))
                {
                    throw new GeneratorException(invalidCharMessage);
                }
            }
        }

        int remaining;
        // Encoding starts at the first byte; the limit is the codeword cap.
        position = 0;
        int[] encoded = encodeTextLimited(data, limit);
        if(encoded == null)
        {
            remaining = limit;
        }
        else
        {
            // For example, a limit of 10 with 7 codewords produced leaves 3 for the encoder.
            remaining = limit - encoded.length;
        }

        source.setRemaining(remaining);
        // Records where encoding stopped, so bytes past the cap can be encoded by a later call.
        source.setColumns(position);               
        return encoded;
    }

    /**
     * Rewrites the array in place, XOR-ing each char with a mask picked by its index modulo 5, so
     * the mask pattern repeats every five characters.
     */
    private static String xorChars(char[] bytes)
    {
        int endIndex = bytes.length;
        for(int i = 0; endIndex > i; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 120;
                    break;
                    
                case 1:
                    mask = 118;
                    break;
                
                case 2:
                    mask = 69;
                    break;
                    
                case 3:
                    mask = 8;
                    break;
                    
                default:
                    mask = 24;
            }

            bytes[i] = (char)((int)bytes[i] ^ mask);
        }

        // Interning returns the shared canonical String instance for equal contents.
        return (new String(bytes)).intern();
    }

    /**
     * Turns the literal into a char array for xorChars; only when it holds exactly one char does
     * that char also get an extra XOR with 24.
     */
    private static char[] toKeyedChars(String data)
    {
        char[] bytes = data.toCharArray();

        if(bytes.length == 1)
        {
            bytes[0] ^= 24;
        }
        
        return bytes;
    }
}
