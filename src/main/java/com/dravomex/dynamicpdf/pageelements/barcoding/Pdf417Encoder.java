/*
 * Turns a byte array into PDF417 codewords, either with the single compaction chosen by the
 * Compaction value or with an automatic scan that splits the input into numeric, text and byte
 * segments. Each segment is handed to one of three compactor objects, each built with this encoder
 * as its argument, and the latch or shift codeword that opens the segment is placed in front of
 * its output. The automatic paths collect latches as Integer objects and compactor results as int
 * arrays in one list, then flatten that list into an int array of exactly the right length. The
 * two-argument encode stores columns and errorLevel before any compactor runs. Its automatic path
 * starts scanning at the offset held in columns, stops when a counter started from errorLevel runs
 * out, and writes the stop offset back through setColumns.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.ArrayList;

/**
 * Encodes data into PDF417 codewords using byte, text, numeric or automatic compaction.
 */

class Pdf417Encoder
{
    /**
     * The input as passed to the constructor, with no copy made; the automatic scans read it as
     * unsigned values.
     */
    private byte[] data;
    /**
     * Its getValue selects the branch in both encode methods (0, 1, 2 or 3); any other value makes
     * encode return null.
     */
    private Compaction mode;
    /**
     * Each compactor is rebuilt inside the encode path that uses it, so these fields hold only the
     * most recent instance.
     */
    private ByteCompaction byteCompaction;
    private TextCompactor textCompaction;
    private Pdf417NumericEncoder numericCompaction;
    /**
     * Set only through setRows and read by the two-argument encode to pick the byte latch; until
     * it is set it is 0, which counts as a multiple of 6.
     */
    private int rows;
    /**
     * Set by the two-argument encode and by setColumns. In encodeWithRowLimit it is the start
     * offset and the step per segment, and it is then overwritten with the offset where scanning
     * stopped.
     */
    private int columns;
    private int errorLevel;
    /**
     * Counter for encodeWithRowLimit, started from errorLevel and lowered by one for each latch;
     * the scan ends once it is zero or below.
     */
    private int remaining;
    
    /**
     * Doubles an array of bytes.
     */
    private byte[] growBytes(byte[] arr)
    {
        // An empty array stays empty because 0*2 is 0, unlike in growInts.
        byte[] bigger = new byte[arr.length*2];
        System.arraycopy(arr,0,bigger,0,arr.length);
        return bigger;
    }
    
    /**
     * Doubles an array of ints.
     */
    private int[] growInts(int[] arr)
    {
        // Math.max keeps an empty array growing, so lengths go 0, 1, 2, 4 and so on. The
        // flattening loops need this because their buffer starts at the input length, which may be
        // 0.
        int[] bigger = new int[Math.max(1, arr.length*2)];
        System.arraycopy(arr,0,bigger,0,arr.length);
        return bigger;
    }
    /**
     * Automatic mode compaction heuristic.
     */
    private int[] encodeAuto()
    {
        byte[] sourceData = data;
        // Starts with one slot per input byte; flattening doubles it as needed, and it is trimmed
        // at the end.
        int[] theCodewords = new int[sourceData.length];
        int[] sourceBytes = new int[sourceData.length];
        
        int pointer = 0;
        int digits = 0;
        int notDigits = 0;
        int bytes = 0;
        // A digit run of 13 or more goes to numeric compaction, a text run of 5 or more goes to
        // text compaction, and anything shorter goes to byte compaction.
        int maxDigitRun = 13;
        int tryDigitRun = 5;
        boolean notFinished = true;
        
        //Fill source data array.
        while(notFinished)
        {
            if(pointer >= sourceData.length)
            { notFinished = false; break;}
            // Java bytes are signed, so values 128 to 255 arrive negative and adding 256 restores
            // them: -1 becomes 255 and -128 becomes 128.
            if(sourceData[pointer] < 0) // SYSTEM DATA VALUE CONVERT
            { 
                sourceBytes[pointer]=256+sourceData[pointer];
            }
            else
                sourceBytes[pointer]=sourceData[pointer];
            pointer ++;
        }
        
        // Holds latches as Integer and compactor results as int arrays, in output order; the
        // flattening loop copies only these two types.
        ArrayList newCodewords = new ArrayList();
        numericCompaction=new Pdf417NumericEncoder(this);
        textCompaction=new TextCompactor(this);
        byteCompaction=new ByteCompaction(this);
        // The first codeword is the text latch even when the first segment turns out to be numeric
        // or byte data.
        newCodewords.add(new Integer(Pdf417Codes.getTextModeLatch())); // Start in text compaction.
        int scanPointer = 0;
        int codeWordsLength = 0;
        digits = 0;
        notDigits = 0;
        bytes = 0;
        notFinished = true;
        while(notFinished)
        {
            if(scanPointer >= sourceBytes.length )
            {
                notFinished = false;
                break;
            }
            // Digits counted at the end of the previous scan carry over into this count.
            digits = notDigits;
            int digitPntr = scanPointer;
            // Counts consecutive ASCII digits from scanPointer. For example, 14 digits followed by
            // "AB" gives 14, which reaches 13, so those 14 digits become one numeric segment.
            while((digitPntr < sourceBytes.length ) && (sourceBytes[digitPntr] >='0' && sourceBytes[digitPntr] <='9' ) )
            {
                digits ++;
                digitPntr ++;
            }
            if(digits >= maxDigitRun) //Batch encode digits.
            {
                newCodewords.add(new Integer(Pdf417Codes.getNumericModeLatch()));
                byte[] arr = new byte[digits];
                int pntr = 0;
                int chPntr = scanPointer;
                while(chPntr < (scanPointer + digits) )
                { 
                    arr[pntr] = (byte)sourceBytes[chPntr];
                    pntr ++;
                    chPntr ++;
                }
                
                newCodewords.add(numericCompaction.encodeDigits(arr));
                scanPointer = scanPointer + digits;
                digits = 0;
                notDigits = 0;
                continue;
            }
            // Measures the longest run of printable ASCII (32 to 126) plus tab, line feed and
            // carriage return. digits holds the run length and notDigits the current streak of
            // digits inside it.
            if(digits < maxDigitRun) //Generate text values
            {
                digits = 0;
                notDigits = 0;
                int pntr = scanPointer;
                while( (pntr < sourceBytes.length) &&  ( (sourceBytes[pntr] >=32 && sourceBytes[pntr] <=126 ) || sourceBytes[pntr]==9 || sourceBytes[pntr]==10 || sourceBytes[pntr]==13))
                {
                    
                    digits ++;
                    if(sourceBytes[pntr] >='0' && sourceBytes[pntr] <='9')
                        notDigits = notDigits + 1;
                    else
                        notDigits = 0;
                    // When the digit streak reaches 13, the run is cut just before it so those
                    // digits can open a numeric segment on the next pass; "AB" followed by 13
                    // digits leaves 15-13=2 text characters.
                    if(notDigits >= maxDigitRun)
                    {
                        digits = digits - notDigits;
                        notDigits = 0;
                        break;
                    }
                    pntr ++;
                }
                bytes = 0;
            }
            
            // Five or more text characters, such as "HELLO", get a text latch and text compaction;
            // shorter runs fall through to the byte scan.
            if(digits >=tryDigitRun)
            {
                newCodewords.add(new Integer(Pdf417Codes.getTextModeLatch()));
                byte[] arr = new byte[digits];
                int pntr = 0;
                int chPntr = scanPointer;
                while(chPntr < (scanPointer + digits) )
                { 
                    arr[pntr] = (byte)sourceBytes[chPntr];
                    pntr ++;
                    chPntr ++;
                }
                newCodewords.add(textCompaction.encodeBytes(arr));
                scanPointer = scanPointer + digits;
                digits =0;
                bytes = 0;
                continue;
            }
            // In this scan, digits counts consecutive non-digit text characters, notDigits counts
            // consecutive digits, and bytes counts every value scanned.
            if(digits < tryDigitRun )
            {

                bytes = 0;
                digits = 0;
                notDigits = 0;
                int pntr = scanPointer;
                // After the conversion every value lies between 0 and 255, so this loop ends only
                // at the end of the data or at one of the breaks.
                while( (pntr < sourceBytes.length) &&  (sourceBytes[pntr] >=0 && sourceBytes[pntr] <=255))
                {
                    
                    bytes ++;
                    if( (sourceBytes[pntr] >=0x20 && sourceBytes[pntr] <=0x7E) || sourceBytes[pntr]==0x9 || sourceBytes[pntr]==0x0A || sourceBytes[pntr]==0x0D)
                    {
                       
                        if(sourceBytes[pntr] >='0' && sourceBytes[pntr] <='9')
                        {
                            notDigits = notDigits + 1;
                            digits = 0;
                        }
                        else
                        {
                            digits = digits + 1;
                            notDigits = 0;
                        }
                    }
                    else
                    {
                        // A non-text value resets the text streak but leaves the digit streak as
                        // it is.
                        digits = 0;
                    }
                    
                    // Five text characters in a row end the byte run just before them; 0x01
                    // followed by "HELLO" gives 6-5=1 byte.
                    if(digits >= tryDigitRun)
                    {
                        bytes = bytes - digits;
                        digits = 0;
                        notDigits = 0;
                        break;
                    }
                    
                    // Thirteen digits in a row end the byte run before them, so the next pass can
                    // compact them numerically.
                    if(notDigits >= maxDigitRun)
                    {
                        bytes = bytes - notDigits;
                        notDigits = 0;
                        digits = 0;
                        break;
                    }
                    pntr ++;
                    
                }
            }
            // A run of one byte, as in the 0x01 example, takes the shift codeword instead of a
            // latch.
            if(bytes == 1)
            {
                newCodewords.add(new Integer(Pdf417Codes.getByteModeShift()));
                byte[] arr = new byte[1];
                int pntr = 0;
                int chPntr = scanPointer;
                while(chPntr < (scanPointer + 1) )
                { 
                    arr[pntr] = (byte)sourceBytes[chPntr];
                    chPntr ++;
                }
                
                newCodewords.add(byteCompaction.encodeBytes(arr));
                scanPointer = scanPointer + bytes;
                bytes = 0;
                continue;
            }
            
            if(bytes > 1)
            {
                byte[] arr = new byte[bytes];
                int pntr = 0;
                int chPntr = scanPointer;
                while(chPntr < (scanPointer + bytes) )
                { 
                    arr[pntr] = (byte)sourceBytes[chPntr];
                    pntr ++;
                    chPntr ++;
                }
                // Runs whose length is a multiple of 6, such as 12 bytes, take latch6; others,
                // such as 7 bytes, take the plain byte latch. Short text like "AB" also lands
                // here, because it meets neither the text nor the numeric threshold.
                if( (arr.length % 6) == 0 )
                {
                     newCodewords.add(new Integer(Pdf417Codes.getByteModeLatch6()));
                }
                if( (arr.length % 6) != 0 )
                {
                     newCodewords.add(new Integer(Pdf417Codes.getByteModeLatch()));
                }
                
                newCodewords.add(byteCompaction.encodeBytes(arr));
                scanPointer = scanPointer + bytes;
                bytes = 0;
                notFinished = true;
                continue;
            }
        }
        // Copies the list in order: each Integer becomes one codeword, and each int array is
        // copied element by element, doubling the buffer whenever it is full.
        int arrayLength = 0;
        notFinished = true;
        while(notFinished)
        {
            if(arrayLength >= newCodewords.size())
            {
                notFinished = false;
                break;
            }
            if(newCodewords.get(arrayLength) instanceof Integer )
            {
                if(codeWordsLength >= theCodewords.length)
                {
                    theCodewords = growInts( theCodewords );
                }
                theCodewords[codeWordsLength]=((Integer)newCodewords.get(arrayLength)).intValue();
                codeWordsLength ++;
                notFinished = true;
                
            }
            if(newCodewords.get(arrayLength) instanceof int[] )
            {
                pointer =0;
                int[] arr = (int[])newCodewords.get(arrayLength);
                notFinished=true;
                while(notFinished)
                {
                    if(pointer >= arr.length)
                    {
                        notFinished =false;
                        break;
                    }
                    if(codeWordsLength < theCodewords.length)
                    {
                        theCodewords[codeWordsLength]=arr[pointer];
                        codeWordsLength ++;
                
                    }
                    else
                    {
                        theCodewords = growInts( theCodewords );
                        theCodewords[codeWordsLength]=arr[pointer];
                        codeWordsLength ++;
                    }
                    notFinished = true;
                    pointer ++;
                }
                notFinished=true;
            }
            notFinished=true;
            arrayLength ++;
        }
        // Trims the buffer to the codewords actually written, so no unused trailing slots are
        // returned.
        int[] finCodes = new int[codeWordsLength];
        System.arraycopy(theCodewords ,0, finCodes, 0,codeWordsLength);
        return finCodes;
    }
    
    /**
     * Automatic mode compaction starting at the current column position and stopping
     * once no codewords remain.
     */
    private int[] encodeWithRowLimit()
    {
        // Uses the same conversion and run thresholds as encodeAuto; what differs is the start
        // offset, the step, the remaining counter and the stop handling.
        byte[] sourceData = data;
        int[] theCodewords = new int[sourceData.length];
        int[] sourceBytes = new int[sourceData.length];
        
        int pointer = 0;
        int digits = 0;
        int notDigits = 0;
        int bytes = 0;
        int maxDigitRun = 13;
        int tryDigitRun = 5;
        boolean notFinished = true;
        
        //Fill source data array.
        while(notFinished)
        {
            if(pointer >= sourceData.length)
            { notFinished = false; break;}
            if(sourceData[pointer] < 0) // SYSTEM DATA VALUE CONVERT
            { 
                sourceBytes[pointer]=256+sourceData[pointer];
            }
            else
                sourceBytes[pointer]=sourceData[pointer];
            pointer ++;
        }
        
        ArrayList newCodewords = new ArrayList();
        numericCompaction=new Pdf417NumericEncoder(this);
        textCompaction=new TextCompactor(this);
        byteCompaction=new ByteCompaction(this);
        // remaining starts from errorLevel, and the opening text latch already uses one unit of
        // it.
        remaining = errorLevel;
        int tmpColumns = columns;
        newCodewords.add(new Integer(Pdf417Codes.getTextModeLatch())); // Start in text compaction.
        remaining --;
        int scanPointer = 0;
        int codeWordsLength = 0;
        digits = 0;
        notDigits = 0;
        bytes = 0;
        notFinished = true;
        // Scanning begins at the offset held in columns, so bytes before it are skipped; with
        // columns at 0, the scan covers the whole input.
        scanPointer =tmpColumns;
        while(notFinished)
        {
            // Besides the end of the data, the loop also ends once remaining is zero or below,
            // even if data is left.
            if(scanPointer >= sourceBytes.length  ||  remaining <= 0)
            {
                notFinished = false;
                break;
            }
            // Digits counted at the end of the previous scan carry over into this count.
            digits = notDigits;
            int digitPntr = scanPointer;
            while((digitPntr < sourceBytes.length ) && (sourceBytes[digitPntr] >='0' && sourceBytes[digitPntr] <='9' ) )
            {
                digits ++;
                digitPntr ++;
            }
            if(digits >= maxDigitRun) //Batch encode digits.
            {
                newCodewords.add(new Integer(Pdf417Codes.getNumericModeLatch()));
                remaining --;
                byte[] arr = new byte[digits];
                int pntr = 0;
                int chPntr = scanPointer;
                while(chPntr < (scanPointer + digits) )
                { 
                    arr[pntr] = (byte)sourceBytes[chPntr];
                    pntr ++;
                    chPntr ++;
                }
                
                // The compactor receives the counter after the numeric latch has taken its unit.
                newCodewords.add(numericCompaction.encodeDigits(arr,remaining));
                // The position moves by columns unless the run length equals columns. For example,
                // with columns at 4 and a 20-digit run starting at 4, scanPointer becomes 8, and
                // the next pass rescans from there.
                if(digits==columns  )
                {
                    
                    scanPointer = scanPointer + digits;
                }
                else
                   scanPointer = scanPointer + columns;
                
                digits = 0;
                notDigits = 0;
                // At zero, the stop offset is written back through setColumns; continue then
                // returns to the loop head, which ends the scan because remaining is no longer
                // above zero.
                if(remaining==0)
                { 
                   setColumns(scanPointer) ;
                   continue;
                }
                // Landing exactly on the end of the data also records the offset in columns before
                // leaving the loop.
                if(scanPointer==data.length)
                { 
                    setColumns(scanPointer);
                   break;
                }
                continue;
            }
            if(digits < maxDigitRun) //Generate text values
            {
                digits = 0;
                notDigits = 0;
                int pntr = scanPointer;
                while( (pntr < sourceBytes.length) &&  ( (sourceBytes[pntr] >=0x20 && sourceBytes[pntr] <=0x7E ) || sourceBytes[pntr]==0x9 || sourceBytes[pntr]==0x0A || sourceBytes[pntr]==0x0D))
                {
                    
                    digits ++;
                    if(sourceBytes[pntr] >='0' && sourceBytes[pntr] <='9')
                        notDigits = notDigits + 1;
                    else
                        notDigits = 0;
                    if(notDigits >= maxDigitRun)
                    {
                        digits = digits - notDigits;
                        notDigits = 0;
                        break;
                    }
                    pntr ++;
                }
                bytes = 0;
            }
            
            if(digits >=tryDigitRun)
            {
                newCodewords.add(new Integer(Pdf417Codes.getTextModeLatch()));
                // The text latch takes one unit, and the reduced count is what the text compactor
                // receives.
                remaining --;
                byte[] arr = new byte[digits];
                int pntr = 0;
                int chPntr = scanPointer;
                while(chPntr < (scanPointer + digits) )
                { 
                    arr[pntr] = (byte)sourceBytes[chPntr];
                    pntr ++;
                    chPntr ++;
                }
                newCodewords.add(textCompaction.encodeBytes(arr,remaining));
                // Same stepping rule as the numeric branch: the full run is consumed only when its
                // length equals columns.
                if(columns==digits)
                {
                    scanPointer =scanPointer + digits;
                }
                else
                    scanPointer =scanPointer + columns;
                digits =0;
                bytes = 0;
                if(remaining==0)
                {
                   setColumns(scanPointer) ;
                   continue;
                }
                if(scanPointer==data.length)
                {   
                    setColumns(scanPointer) ;
                    break;
                }
                continue;
            }
            if(digits < tryDigitRun )
            {

                bytes = 0;
                digits = 0;
                notDigits = 0;
                int pntr = scanPointer;
                while( (pntr < sourceBytes.length) &&  (sourceBytes[pntr] >=0 && sourceBytes[pntr] <=255))
                {
                    
                    bytes ++;
                    if( (sourceBytes[pntr] >=0x20 && sourceBytes[pntr] <=0x7E) || sourceBytes[pntr]==0x9 || sourceBytes[pntr]==0x0A || sourceBytes[pntr]==0x0D)
                    {
                       
                        if(sourceBytes[pntr] >='0' && sourceBytes[pntr] <='9')
                        {
                            notDigits = notDigits + 1;
                            digits = 0;
                        }
                        else
                        {
                            digits = digits + 1;
                            notDigits = 0;
                        }
                    }
                    else
                    {
                        digits = 0;
                    }
                    
                    if(digits >= tryDigitRun)
                    {
                        bytes = bytes - digits;
                        digits = 0;
                        notDigits = 0;
                        break;
                    }
                    
                    if(notDigits >= maxDigitRun)
                    {
                        bytes = bytes - notDigits;
                        notDigits = 0;
                        digits = 0;
                        break;
                    }
                    pntr ++;
                    
                }
            }
            if(bytes == 1)
            {
                newCodewords.add(new Integer(Pdf417Codes.getByteModeShift()));
                // The shift codeword also takes one unit from remaining.
                remaining --;
                byte[] arr = new byte[1];
                int pntr = 0;
                int chPntr = scanPointer;
                while(chPntr < (scanPointer + 1) )
                { 
                    arr[pntr] = (byte)sourceBytes[chPntr];
                    chPntr ++;
                }
                
                newCodewords.add(byteCompaction.encodeBytes(arr,remaining));
                // Even a single byte advances the position by columns, unless columns is 1.
                if(columns==bytes)
                {
                    scanPointer = scanPointer + bytes;
                }
                else
                  scanPointer = scanPointer + columns;
                bytes = 0;
                if(remaining==0)
                {
                   setColumns(scanPointer) ;
                   continue;
                }
                if(scanPointer==data.length)
                {  
                    setColumns(scanPointer) ;
                    break;
                }
                continue;
            }
            
            if(bytes > 1)
            {
                byte[] arr = new byte[bytes];
                int pntr = 0;
                int chPntr = scanPointer;
                while(chPntr < (scanPointer + bytes) )
                { 
                    arr[pntr] = (byte)sourceBytes[chPntr];
                    pntr ++;
                    chPntr ++;
                }
                // Here the bytes are compacted before the latch is chosen, but the latch is still
                // added to the list first, so it comes before the data in the output.
                remaining --;
                int[] part2 = byteCompaction.encodeBytes(arr,remaining);
                // The latch is decided by the run length when that length equals columns, and by
                // columns otherwise; columns at 6 with a 10-byte run gives latch6 because 6 % 6 is
                // 0.
                if(columns==bytes)
                {
                    scanPointer = scanPointer + bytes;
                    if( (arr.length % 6) == 0 )
                    {
                         newCodewords.add(new Integer(Pdf417Codes.getByteModeLatch6()));
                    }
                    if( (arr.length % 6) != 0 )
                    {
                         newCodewords.add(new Integer(Pdf417Codes.getByteModeLatch()));
                    }
                }
                else
                {
                    scanPointer = scanPointer + columns;
                    if( (columns % 6) == 0 )
                    {
                         newCodewords.add(new Integer(Pdf417Codes.getByteModeLatch6()));
                    }
                    if( (columns % 6) != 0 )
                    {
                         newCodewords.add(new Integer(Pdf417Codes.getByteModeLatch()));
                    }
                }
                
                newCodewords.add(part2);
                bytes = 0;
                if(remaining==0)
                {
                   setColumns(scanPointer) ;
                   continue;
                }
                if(scanPointer==data.length)
                {  
                    setColumns(scanPointer) ;
                    break;
                }
                notFinished = true;
                continue;
            }
        }
        // Flattening works exactly as in encodeAuto: Integers become single codewords and int
        // arrays are copied in order.
        int arrayLength = 0;
        notFinished = true;
        while(notFinished)
        {
            if(arrayLength >= newCodewords.size())
            {
                notFinished = false;
                break;
            }
            if(newCodewords.get(arrayLength) instanceof Integer )
            {
                if(codeWordsLength >= theCodewords.length)
                {
                    theCodewords = growInts( theCodewords );
                }
                theCodewords[codeWordsLength]=((Integer)newCodewords.get(arrayLength)).intValue();
                codeWordsLength ++;
                notFinished = true;
                
            }
            if(newCodewords.get(arrayLength) instanceof int[] )
            {
                pointer =0;
                int[] arr = (int[])newCodewords.get(arrayLength);
                notFinished=true;
                while(notFinished)
                {
                    if(pointer >= arr.length)
                    {
                        notFinished =false;
                        break;
                    }
                    if(codeWordsLength < theCodewords.length)
                    {
                        theCodewords[codeWordsLength]=arr[pointer];
                        codeWordsLength ++;
                
                    }
                    else
                    {
                        theCodewords = growInts( theCodewords );
                        theCodewords[codeWordsLength]=arr[pointer];
                        codeWordsLength ++;
                    }
                    notFinished = true;
                    pointer ++;
                }
                notFinished=true;
            }
            notFinished=true;
            arrayLength ++;
        }
        int[] finCodes = new int[codeWordsLength];
        System.arraycopy(theCodewords ,0, finCodes, 0,codeWordsLength);
        return finCodes;
    }
    
    //Constructor.
    Pdf417Encoder(byte[] data, Compaction mode)
    {
        // Stores only the array reference and the mode; no compactor is built until an encode
        // method runs.
        this.data=data;
        this.mode=mode;
    }
    
    /**
     * Sets the number of codewords remaining.
     */
    void setRemaining(int remaining)
    {
       // Overwrites the counter that encodeWithRowLimit lowers for each latch and tests after each
       // compactor call.
       this.remaining = remaining;
    }
    //Main function for codeword generation.
    int[] encode()
    {  
        int latch = 0;
        int[] theCodewords = null;
        switch(mode.getValue())
        {
            case 0:
                byteCompaction = new ByteCompaction(this);
                theCodewords = byteCompaction.encodeBytes(data);
                // The latch follows the data length: 12 bytes take latch6, 1 byte takes the shift,
                // and 7 bytes take the plain latch. An empty array counts as a multiple of 6, so
                // it gets latch6.
                if(data.length % 6 == 0)
                    latch = Pdf417Codes.getByteModeLatch6();
                else if(data.length ==1)
                    latch = Pdf417Codes.getByteModeShift();
                else
                    latch = Pdf417Codes.getByteModeLatch();
                // A buffer one slot longer puts the latch at index 0, followed by the compactor
                // output.
                int[] buffer = new int[theCodewords.length + 1];
                buffer[0]=latch;
                System.arraycopy(theCodewords,0,buffer,1,theCodewords.length);
                theCodewords = buffer;break;
            case 1:
                 textCompaction = new TextCompactor(this);
                 // No latch is added here; the text compactor output is returned as it is.
                 theCodewords = textCompaction.encodeBytes(data);
                 break;
            case 2:
                // The numeric latch is always placed in front, using the same one-longer buffer as
                // in case 0.
                latch = Pdf417Codes.getNumericModeLatch();
                numericCompaction = new Pdf417NumericEncoder(this);
                theCodewords = numericCompaction.encodeDigits(data);
                buffer = new int[theCodewords.length + 1];
                buffer[0]=latch;
                System.arraycopy(theCodewords,0,buffer,1,theCodewords.length);
                theCodewords = buffer;break;
            case 3:
                // For a mode value outside 0 to 3, theCodewords stays null and null is returned.
                theCodewords = encodeAuto();
        }
        
        return theCodewords;
    }
    
    //Codeword generation for the given columns and error level.
    int[] encode(int columns, int errorLevel)
    {  
        // These are stored before any compactor is built, so getColumns and getErrorLevel already
        // return the new values while the compactor runs.
        this.columns = columns;
        this.errorLevel = errorLevel;
        int latch = 0;
        int[] theCodewords = null;
        switch(mode.getValue())
        {
            case 0:
                byteCompaction = new ByteCompaction(this);
                theCodewords = byteCompaction.encode();
                // The latch here follows rows, not the data length; if setRows was never called,
                // rows is 0, a multiple of 6, so latch6 is chosen.
                if(rows % 6 == 0)
                    latch = Pdf417Codes.getByteModeLatch6();
                else if(rows == 1)
                    latch = Pdf417Codes.getByteModeShift();
                else
                    latch = Pdf417Codes.getByteModeLatch();
                int[] buffer = new int[theCodewords.length + 1];
                buffer[0]=latch;
                System.arraycopy(theCodewords,0,buffer,1,theCodewords.length);
                theCodewords = buffer;break;
            case 1:
                 textCompaction = new TextCompactor(this);
                 theCodewords = textCompaction.encodeFromSource();
                 break;
            case 2:
                latch = Pdf417Codes.getNumericModeLatch();
                numericCompaction = new Pdf417NumericEncoder(this);
                theCodewords = numericCompaction.encodeSegments();
                buffer = new int[theCodewords.length + 1];
                buffer[0]=latch;
                System.arraycopy(theCodewords,0,buffer,1,theCodewords.length);
                theCodewords = buffer;break;
            case 3:
                // This path may replace columns through setColumns, so getColumns afterwards
                // returns the stop offset rather than the value passed in.
                theCodewords = encodeWithRowLimit();
        }
        
        return theCodewords;
    }
    
    void setColumns(int c)
    {
        // Besides callers, encodeWithRowLimit uses this to record the offset where its scan
        // stopped.
        this.columns =c;
    }
    
    void setRows(int rws)
    {
        this.rows =rws;
    }
    
    // Returns number of codewords remaining.
    int getRemaining()
    {
       return  remaining;
    }
    
    //Returns the data to compact.
    byte[] getData()
    {
       // Returns the array the encoder holds, not a copy, so changes to it affect later encode
       // calls.
       return  data;
    }
    
    //Returns the code columns.
    int getColumns()
    {
       return  columns;
    }
    
    //Returns the error correction level.
    int getErrorLevel()
    {
       return  errorLevel;
    }
}
