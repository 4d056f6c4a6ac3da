/*
 * Turns a page-numbering template into a list of NumberingFormat segments once, then fills those
 * segments with numbers on each format call. The constructor scans for two-percent patterns
 * (%%CP%%, %%TP%%, %%SP%%, %%ST%% and %%PR%%, the first four also in a one-letter form such as
 * %%CP(i)%%). It records the literal text before each pattern as a start and length into the
 * template and sizes an output estimate. formatLabelDetailed then copies each literal run and
 * appends the number or prefix chosen by the segment's style value, growing the output when
 * needed. The returned array can be longer than the label, so callers must read only the count put
 * in outlength.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.NumberLabeler;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

import java.util.ArrayList;

/*******************************************************************************
* class: PageNumberingFormatter
*
* description: This class contains logic to define a pattern for page numbering
*              where the pattern string can consist of some mix between letters
*              for numbers, and can contain special characters denoting the
*              position to insert variable data.
*******************************************************************************/

class
PageNumberingFormatter
{
	 /****************************************************************************
    * instance variables
    ****************************************************************************/
	 private final PageNumberingLabel label;
	 /**
	  * Segments in template order; each holds a start offset and a length of literal template
	  * text, plus a style that formatLabelDetailed switches on.
	  */
	 private ArrayList segments;
	 private int length;
	 /**
	  * Set only when an %%ST%% pattern, bare or with a letter, is found.
	  */
	 private boolean sectionTotalUsed;
	 /**
	  * Number of %%PR%% patterns; each reserves room for one copy of the section prefix.
	  */
	 private int pageRefCount;
	 /**
	  * Replaced with a new NumberLabeler for every numbered segment, so only the last one remains
	  * after a call.
	  */
	 private NumberLabeler numberGenerator;
	 /**
	  * The caller's array is held by reference, and the segment offsets index into it.
	  */
	 private char[] template;
	 private char[] buffer;

   /****************************************************************************
   * method: PageNumberingFormatter:
   *
   * Description: Instance initialization.
   ****************************************************************************/
	 PageNumberingFormatter(PageNumberingLabel label, char[] template)
   {
	 	  this.label = label;
		  this.segments = new ArrayList();
      this.length = 0;
      this.sectionTotalUsed = false;
      this.pageRefCount = 0;
      this.numberGenerator = null;
      this.template = template;

      // i is declared outside the loop because its final value, template.length whenever a
      // trailing run remains, sets the length of the last literal segment.
      int i = 0;
      // segstart marks where the current literal run begins; after each pattern it moves to the
      // first character past that pattern.
      int segstart = 0;

      // each recognised pattern ends the scan of the current position
      for(i=1; i<template.length; i++)
      {
      	// A pattern is recognised at its second '%', so the scan starts at 1 and a template
      	// shorter than two characters has no patterns.
      	if(template[i] == '%')
         	if(template[i-1] == '%')
         	{
            	// Three percent signs in a row close the literal after the first one, skip the
            	// second, and start the next run at the third. For "a%%%b" the segments are "a%"
            	// and "%b", giving "a%%b".
            	if(i+1 < template.length)
            		if(template[i+1] == '%')
                  {
                  	this.segments.add(new NumberingFormat(segstart, i - segstart));
                     i++;
                     segstart = i;
                     continue;
                  }

            	// A bare pattern is five characters, from i-1 to i+4. The parenthesised form reads
            	// up to i+7, so it also checks that i+7 is inside the array.
            	if(i+4 < template.length)
               	if(template[i+1] == 'C')
                  	if(template[i+2] == 'P')
                     {
                     	if(template[i+3] == '%')
                        	if(template[i+4] == '%')
                           {
                           	// Because i sits on the second '%', the literal before the opening
                           	// "%%" has length i - segstart - 1. For "Page %%CP%%" i is 6, so the
                           	// literal is the 5 characters "Page ".
                           	this.segments.add(new NumberingFormat(segstart,
                            	 i - segstart - 1, NumberingType.NUMERIC,
                               LabelPositionEnum.ZERO));
                              // i moves onto the closing '%' and segstart one past it; the loop's
                              // own i++ then resumes the scan from there.
                              i = i + 4;
                              segstart = ++i;
                              continue;
                           }

                        if(template[i+3] == '(' && i+7 < template.length)
                        	if(template[i+5] == ')')
                        		if(template[i+6] == '%')
                           		if(template[i+7] == '%')
                              {
                                 // The letter inside the parentheses is passed as this segment's
                                 // numbering type, and addLetterLength widens the size estimate
                                 // for it.
                                 this.segments.add(new NumberingFormat(
                                    segstart, i - segstart - 1, template[i+4],
                                    LabelPositionEnum.ZERO));
                                 this.addLetterLength(template[i+4]);
                                 // Skips to the closing '%', seven places after the current one,
                                 // so scanning resumes after the closing "%%".
                                 i = i + 7;
                                 segstart = ++i;
                                 continue;
                              }
                     }

               // %%TP%% and %%TP(x)%% have the same layout as CP and differ only in their position
               // value.
               if(i+4 < template.length)
               	if(template[i+1] == 'T')
                  	if(template[i+2] == 'P')
                     {
                     	if(template[i+3] == '%')
                        	if(template[i+4] == '%')
                           {
                           	this.segments.add(new NumberingFormat(segstart,
                              	i - segstart - 1, NumberingType.NUMERIC,
                                 LabelPositionEnum.ONE));
                              i = i + 4;
                              segstart = ++i;
                              continue;
                           }

                        if(template[i+3] == '(' && i+7 < template.length)
                        	if(template[i+5] == ')')
                        		if(template[i+6] == '%')
                           		if(template[i+7] == '%')
                              {
                                 this.segments.add(new NumberingFormat(
                                    segstart, i - segstart - 1, template[i+4],
                                    LabelPositionEnum.ONE));
                                 this.addLetterLength(template[i+4]);
                                 i = i + 7;
                                 segstart = ++i;
                                 continue;
                              }
                     }

               // SP and ST test the second letter before the first, which gives the same result.
               // Their bare forms are given NumberingType.NONE rather than NUMERIC.
               if(i+4 < template.length)
               	if(template[i+2] == 'P')
                  	if(template[i+1] == 'S')
                     {
                     	if(template[i+3] == '%')
                        	if(template[i+4] == '%')
                           {
                           	this.segments.add(new NumberingFormat(segstart,
                              	i - segstart - 1, NumberingType.NONE,
                                 LabelPositionEnum.TWO));
                              i = i + 4;
                              segstart = ++i;
                              continue;
                           }

                        if(template[i+3] == '(' && i+7 < template.length)
                        	if(template[i+5] == ')')
                        		if(template[i+6] == '%')
                           		if(template[i+7] == '%')
                              {
                                 this.segments.add(new NumberingFormat(
                                    segstart, i - segstart - 1, template[i+4],
                                    LabelPositionEnum.TWO));
                                 this.addLetterLength(template[i+4]);
                                 i = i + 7;
                                 segstart = ++i;
                                 continue;
                              }
                     }

               if(i+4 < template.length)
               	if(template[i+2] == 'T')
                  	if(template[i+1] == 'S')
                     {
                     	if(template[i+3] == '%')
                        	if(template[i+4] == '%')
                           {
                           	this.segments.add(new NumberingFormat(segstart,
                              	i - segstart - 1, NumberingType.NONE,
                                 LabelPositionEnum.THREE));
                              i = i + 4;
                              segstart = ++i;
                              this.sectionTotalUsed = true;
                              continue;
                           }

                        if(template[i+3] == '(' && i+7 < template.length)
                        	if(template[i+5] == ')')
                        		if(template[i+6] == '%')
                           		if(template[i+7] == '%')
                              {
                                 this.segments.add(new NumberingFormat(
                                    segstart, i - segstart - 1, template[i+4],
                                    LabelPositionEnum.THREE));
                                 this.addLetterLength(template[i+4]);
                                 i = i + 7;
                                 segstart = ++i;
                                 this.sectionTotalUsed = true;
                                 continue;
                              }
                     }

               // %%PR%% has only a bare form, and each one counts toward pageRefCount. There is no
               // continue here, but this is the last test, so the loop simply advances.
               if(i+4 < template.length)
               	if(template[i+2] == 'R')
                  	if(template[i+1] == 'P')
                     {
                     	if(template[i+3] == '%')
                        	if(template[i+4] == '%')
                           {
                           	this.segments.add(new NumberingFormat(segstart,
                              	i - segstart - 1, NumberingType.NONE,
                                 LabelPositionEnum.FOUR));
                              i = i + 4;
                              segstart = ++i;
                              this.pageRefCount++;
                           }
                     }
         	}

      }

      // Whatever follows the last pattern becomes a final literal segment. When this runs, i
      // equals template.length, so the segment covers the rest of the template. An empty template
      // gets no segments.
      if(segstart < template.length)
      	this.segments.add(new NumberingFormat(segstart, i - segstart));

      // Adds the template length to any letter allowances already counted, e.g. "Page %%CP(I)%%"
      // gives 14 + 6 = 20.
      this.length += template.length;
      this.buffer = new char[this.length];
   }

   /****************************************************************************
   * method: toNumberingType:
   *
   * Description: This method converts a NumberingStyle instance to a
   *              NumberingType instance
   ****************************************************************************/
   private
   NumberingType
   toNumberingType(NumberingStyle s)
   {
   	NumberingType ntype = null;

      // Style values 1 to 4 map to lower and upper alphabetic and lower and upper roman; any other
      // value falls back to NUMERIC.
      switch(s.getValue())
      {
      	case 1:
         {
            ntype = NumberingType.ALPHABETIC_LOWER_CASE;
            break;
         }

         case 2:
         {
            ntype = NumberingType.ALPHABETIC_UPPER_CASE;
            break;
         }

         case 3:
         {
            ntype = NumberingType.ROMAN_LOWER_CASE;
            break;
         }

         case 4:
         {
            ntype = NumberingType.ROMAN_UPPER_CASE;
            break;
         }

         default:
         {
            ntype = NumberingType.NUMERIC;
         }
      }

      return ntype;
   }

   /****************************************************************************
   * method: addLetterLength:
   *
   * Description: This method adds length to the character array for
   *              letter and roman numerals based on the letter denoting
   *              the numbering type
   ****************************************************************************/
   private
   void
   addLetterLength(char type)
   {
   	switch(type)
      {
      	case 'A':
         {
         	this.length += 2;
         	break;
         }
         case 'a':
         {
            this.length += 2;
            break;
         }

         case 'I':
         {
            this.length += 6;
            break;
         }

         case 'i':
         {
            this.length += 6;
            break;
         }
      }
   }

   /****************************************************************************
   * method: isSectionTotalUsed:
   *
   * Description: This static method returns whether the given formatter
   *              uses the section total page pattern
   ****************************************************************************/
   static
   boolean
   isSectionTotalUsed(PageNumberingFormatter pnf)
   {
      // Returns the same flag as usesSectionTotal; pnf must not be null.
      return pnf.sectionTotalUsed;
   }

   /****************************************************************************
   * method: usesSectionTotal:
   *
   * Description: This method returns whether the template uses the section
   *              total page pattern.
   ****************************************************************************/
   boolean
   usesSectionTotal()
   {
   	return this.sectionTotalUsed;
   }

   /****************************************************************************
   * method: formatLabel:
   *
   * Description: This method formats the string, replacing its elements with
   *              the appropriate page numbers and generating alphabetic
   *              or roman labels if required.
   ****************************************************************************/
	 char[]
	 formatLabel(Section section, IntWrapper outlength, int pageNum,
    	 int sectionPageNum, int sectionTotal)
   {
   	// this method calls formatLabelDetailed passing sectionPageNum as refNum
   	return formatLabelDetailed(section, outlength, pageNum, sectionPageNum,
    	sectionTotal, sectionPageNum);
   }

   /****************************************************************************
   * method: formatLabelDetailed:
   *
   * Description: This method formats the string, replacing its elements with
   *              the appropriate page numbers and generating alphabetic
   *              or roman labels if required.
   ****************************************************************************/
	 char[]
	 formatLabelDetailed(Section section, IntWrapper outlength, int pageNum,
    	 int sectionPageNum, int sectionTotal, int refNum)
   {
      // Reserves space for one section prefix per %%PR%% pattern. The sum is stored back into
      // length, so it also sizes the arrays of later calls.
      if(section != null)
      	this.length += section.getPrefix().length() * this.pageRefCount;

      char[] output = new char[this.length];
      int secpos = this.segments.size();
      int pos = 0;

      for(int i=0; i<secpos; i++)
      {
         char[] arMiddle = null;
         NumberingFormat formatter =
            (NumberingFormat)this.segments.get(i);
         // Copies the literal text that comes before this segment's number, using level as its
         // length.
         System.arraycopy(this.template, formatter.startValue, output, pos,
            formatter.level);
         pos += formatter.level;

      	// The style value chooses what follows the literal: 0 uses pageNum, 1 sectionPageNum, 2
      	// sectionTotal, 3 refNum, and 4 inserts the section prefix. Any other value adds only the
      	// literal text.
      	switch(formatter.formatStyle.getValue())
         {
         	case 0:
            {
               this.numberGenerator =
                  new NumberLabeler(formatter.numberingType);
               arMiddle = this.numberGenerator.getNumber(pageNum);
               break;
            }

            case 1:
            {
               this.numberGenerator =
                  new NumberLabeler(formatter.numberingType);
               arMiddle = this.numberGenerator.getNumber(sectionPageNum);
               break;
            }

            case 2:
            {
            	NumberingType ntype = formatter.numberingType;

               // A numbering type with value 7 takes the section's numbering style, or NUMERIC
               // when section is null.
               if(ntype.getValue() == 7)
               {
               	ntype = section == null ? NumberingType.NUMERIC :
                  	this.toNumberingType(section.getNumberingStyle());
               }

               this.numberGenerator = new NumberLabeler(ntype);
               arMiddle = this.numberGenerator.getNumber(sectionTotal);
               break;
            }

            case 3:
            {
	               NumberingType ntype = formatter.numberingType;

               if(ntype.getValue() == 7)
               {
                  ntype = section == null ? NumberingType.NUMERIC :
                     this.toNumberingType(section.getNumberingStyle());
               }

               this.numberGenerator = new NumberLabeler(ntype);
               arMiddle = this.numberGenerator.getNumber(refNum);
               break;
            }

            case 4:
            {
            	// Reads section directly, so a template containing %%PR%% requires a non-null
            	// section. The copy is not size-checked here and depends on the room reserved at
            	// the top of this method.
            	char[] arPrefix = section.getPrefix().toCharArray();
               System.arraycopy(arPrefix, 0, output, pos, arPrefix.length);
               pos += arPrefix.length;
               arMiddle = null;
               break;
            }
         }

         // For "Page %%CP%%" with pageNum 7, output starts at 11 and "Page " puts pos at 5. Since
         // 1 + 5 + 11 = 17 exceeds 11, output grows to 17 and length becomes 17; the digit is then
         // copied and pos ends at 6.
         if(arMiddle != null)
         {
         	// The output grows when the number and the template text after it might not fit, and
         	// the larger size is kept in length for later calls.
         	if(arMiddle.length + pos + this.template.length > output.length)
            {
            	// the buffer may be too small for the number and the text after it, so grow it
               char[] result = new char[arMiddle.length + pos + this.template.length];
               System.arraycopy(output, 0, result, 0, output.length);
               this.length = result.length; // reset length
               output = result;
            }

            System.arraycopy(arMiddle, 0, output, pos, arMiddle.length);
            pos += arMiddle.length;
         }
      }

      // outlength receives the number of filled characters; the array itself is usually longer,
      // and anything past pos is unused.
      outlength.value = pos;
      return output;
   }
}
