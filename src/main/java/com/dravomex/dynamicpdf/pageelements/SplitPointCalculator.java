/*
 * Chooses a split position near a desired value from ranges added one at a time. Each add call
 * shifts its ranges by the current offset and marks whether the desired split falls strictly
 * inside. It also stores a start-end segment and updates the running maxima that getSplitPoint
 * compares. The add methods only accumulate; getSplitPoint reads that state without changing it.
 */
package com.dravomex.dynamicpdf.pageelements;

/*******************************************************************************
* Class: SplitPointCalculator
*
* Description: This class is a helper class for calculating split points.
*              It keeps track of the segments added to it.
*******************************************************************************/
public
class SplitPointCalculator
{
   /**
    * findBestSplit treats segments starting within 2 units of the smallest start as starting
    * together.
    */
   private static float tolerance = 2.0F;
   private float offset = 0.0f;
   private SplitSegment[] segments = new SplitSegment[8];
   private int segmentCount = 0;
   private float minStart = Float.MAX_VALUE;
   private float maxEnd = 0.0F;
   private float secondMaxEnd = 0.0F;
   private float maxPartialEnd = 0.0F;
   private float desiredSplit;
   private boolean hasSplitCrossing = false;

   public
   SplitPointCalculator(float desiredSplit)
   {
      this.desiredSplit = desiredSplit;
   }

   private
   float
   findBestSplit()
   {
   	  // For segments (10,30), (11,50) and (15,80) the limit is 12, so only the first two qualify
   	  // and 50 is returned. maxFound starts at the smallest positive float, not a negative value.
   	  float maxFound = Float.MIN_VALUE;
      float limit = this.minStart + tolerance;

      for(int i=0; i<this.segmentCount; i++)
      {
      	if(this.segments[i].start <= limit)
         	if(this.segments[i].end > maxFound)
            	maxFound = this.segments[i].end;
      }

      return maxFound;
   }

   private
   void
   recordPartialEnd(float partialSplit)
   {
      if(partialSplit > this.maxPartialEnd)
         this.maxPartialEnd = partialSplit;
   }

   private
   void
   appendSegment(float start, float end)
   {
      if(start < this.minStart)
         this.minStart = start;

      if(this.segmentCount == this.segments.length)
      {
      	SplitSegment[] newSegments = new SplitSegment[this.segmentCount * 2];
         System.arraycopy(this.segments, 0, newSegments, 0, this.segments.length);
         this.segments = newSegments;
      }

      SplitSegment segment = new SplitSegment(this, start, end);
      this.segments[this.segmentCount++] = segment;
   }

   private
   void
   updateMaxEnds(float possibleMax, float possibleSecondMax)
   {
   	// With addRange's arguments: (10,30) sets maxEnd 10 and secondMaxEnd 30; (40,60) sets 40 and
   	// 60; (20,50) changes nothing; (5,70) moves 60 into maxEnd and stores 70.
   	if(possibleSecondMax > this.secondMaxEnd)
   	{
	   	if(possibleMax > this.secondMaxEnd)
	      {
	      	this.maxEnd = possibleMax;
	       	this.secondMaxEnd = possibleSecondMax;
	      }
	      else
	      {
	      	this.maxEnd = this.secondMaxEnd;
	       	this.secondMaxEnd = possibleSecondMax;
	      }
   	}
      else
      if(possibleMax > this.maxEnd)
      	this.maxEnd = possibleMax;
   }

   public
   float
   getSplitPoint(boolean legal)
   {
      // With no ranges, the desired split is returned unshifted by the offset.
      if(this.segmentCount == 0)
      	return this.desiredSplit;

   	float bestSplit = this.findBestSplit();

      // When a range straddles the desired split and some partial end reaches bestSplit, the
      // smaller of maxPartialEnd and maxEnd is used.
      if(this.hasSplitCrossing)
      {
         if(this.maxPartialEnd < bestSplit)
         {
            if(legal)
            {
               if(this.maxEnd >= bestSplit)
               {
                  if(this.desiredSplit <= bestSplit)
                     return bestSplit;
                  // at this point, this.desiredSplit > bestSplit, and the question
                  // is whether to take the maxEnd, or 0
                  if(this.maxEnd <= this.desiredSplit)
                  	return this.maxEnd;
                  // at this point, desiredSplit < maxEnd
               } // if this.maxEnd >= bestSplit
               else
	               return Float.MAX_VALUE;
            } // end if legal

            // Reached when the split is not legal, or when desiredSplit lies above bestSplit but
            // below maxEnd.
            bestSplit = 0.0F;
         }
         else // if maxPartialEnd >= bestSplit
         if(this.maxPartialEnd > this.maxEnd)
         	bestSplit = this.maxEnd;
         else
         	bestSplit = this.maxPartialEnd;
      }
      else
      if(this.desiredSplit < bestSplit)
      {
         // Without a straddling range, a legal split keeps bestSplit even past the desired point,
         // while an illegal one gives 0.
         if(!legal)
         	bestSplit = 0.0F;
      }
      else
      if(this.desiredSplit < this.maxEnd)
      	bestSplit = this.desiredSplit;
      else
      	bestSplit = this.maxEnd;

      return bestSplit;
   }

   public
   void
   addRange(float range1, float range2)
   {
   	// The offset is added when a range is recorded, so a later setOffset does not move ranges
   	// already added; desiredSplit is never shifted.
   	if(this.offset != 0.0f)
      {
      	range1 += this.offset;
         range2 += this.offset;
      }

      if(this.desiredSplit > range1)
      	if(this.desiredSplit < range2)
         	this.hasSplitCrossing = true;

      this.appendSegment(range1, range2);

      // A range ending before the split records its end as a partial end; a range only starting
      // before it records its start.
      if(range2 < this.desiredSplit)
      {
         this.recordPartialEnd(range2);
         this.updateMaxEnds(range1, range2);
         return;
      }

      if(range1 < this.desiredSplit)
      	this.recordPartialEnd(range1);

      this.updateMaxEnds(range1, range2);
   }

   public
   void
   addRangeWithPartial(float range1, float range2, float range3, float range4)
   {
   	if(this.offset != 0.0f)
      {
      	range1 += this.offset;
         range2 += this.offset;
         range3 += this.offset;
         range4 += this.offset;
      }

      // range1 and range4 decide the crossing, range1 and range2 form the segment, and range3 and
      // range4 feed the maxima; no partial end is recorded.
      if(this.desiredSplit > range1)
      	if(this.desiredSplit < range4)
        	this.hasSplitCrossing = true;

      this.appendSegment(range1, range2);
      this.updateMaxEnds(range3, range4);
   }

   public
   void
   addRangeWithBreak(float range1, float range2, float range3, float range4, float range5)
   {
      if(this.offset != 0.0f)
      {
      	range1 += this.offset;
         range2 += this.offset;
         range3 += this.offset;
         range4 += this.offset;
         range5 += this.offset;
      }

      if(this.desiredSplit > range1)
      	if(this.desiredSplit < range5)
        	this.hasSplitCrossing = true;

      this.appendSegment(range1, range2);

      if(range3 < this.desiredSplit)
      	recordPartialEnd(range3);

      updateMaxEnds(range4, range5);
   }

   public
   float
   getDesiredSplitPoint()
   {
      return this.desiredSplit + this.offset;
   }

   public
   float
   getOffset()
   {
   	return this.offset;
   }

   public
   void
   setOffset(float offset)
   {
      this.offset = offset;
   }
}
