package com.dravomex.dynamicpdf.pageelements;

/******************************************************************************
* class: HeightProfile
*
* description: This class describes a height profile of some element as a
*              series of entries, each holding a position and the height
*              that applies from that position on.
******************************************************************************/

public
class HeightProfile
{
   /***************************************************************************
   * instance variables
   ***************************************************************************/
   private Size[] entries;
   /**
    * Entries stay sorted by width with no duplicate widths; count is how many of the array slots
    * are in use.
    */
   private int count;

   /***************************************************************************
   * method: HeightProfile:
   *
   * Description: Instance initialization
   ***************************************************************************/
   public
   HeightProfile()
   {
      // The array is created lazily on the first added entry, so an empty profile holds no
      // storage.
      entries = null;
      count = 0;
   }

   /***************************************************************************
   * method: ensureCapacity:
   *
   * Description: This method increases the size of the entries array if
   *              it is not big enough to hold a new entry.
   ***************************************************************************/
   private
   void ensureCapacity()
   {
      // The array grows once only one free slot is left, so addEntry always has room to shift
      // entries right by one before it inserts. Example: capacity 2 and count 1 makes capacity 4.
      if(entries == null)
         entries = new Size[2];
      else
      if(count == entries.length - 1)
      {
         Size[] temp = entries;
         entries = new Size[temp.length * 2];
         System.arraycopy(temp, 0, entries, 0, temp.length);
      }
   }

   /***************************************************************************
   * method: getTotal:
   *
   * Description: This method calculates the total height described by the
   *              profile. This is simply the height of the last entry.
   ***************************************************************************/
   public
   float getTotal()
   {
      // Entries are kept in width order, so the last entry holds the height at the largest width.
      return count == 0 ? 0.0f : entries[count - 1].getHeight();
   }

   /***************************************************************************
   * method: getHeightAt:
   *
   * Description: This method calculates the height described by the profile
   *              at a given position. This is the height of the last entry
   *              in the leading run of entries with a width of less than or
   *              equal to X, or zero if there is none.
   ***************************************************************************/
   public
   float getHeightAt(float X)
   {
      int i = 0;

      // An empty profile gives zero height at every position.
      if(count == 0)
         return 0.0f;

      // The scan stops at the first entry wider than X. Because entries are sorted, all the
      // entries before it have widths of X or less.
      for(; i<count; i++)
         if(entries[i].getWidth() > X)
            break;

      // X lies before the first entry, so no height applies yet.
      if(i == 0)
         return 0.0f;
      else
         return entries[i-1].getHeight();
   }

   /***************************************************************************
   * method: addEntry:
   *
   * Description: This method adds a height entry to the profile. The height
   *              stored is the value passed in plus the height of the last
   *              entry with a width of less than or equal to prevX (if any).
   *              If an entry with width X already exists, its height is
   *              raised to that value when it is larger, otherwise a new
   *              entry is inserted in order.
   ***************************************************************************/
   public
   void addEntry(float prevX, float X, float height)
   {
      // The new height sits on top of whatever height applies at prevX; with no entry at or before
      // prevX it sits on zero.
      float prevHeight = 0.0f;
      int i = 0;

      for(; i<count; i++)
      {
         // This runs on every entry visited, so prevHeight ends as the height of the last entry at
         // or below prevX that comes before the match or insert point.
         if(entries[i].getWidth() <= prevX)
            prevHeight = entries[i].getHeight();

         // An existing entry at this width is only ever raised, never lowered, and no duplicate
         // entry is made.
         if(entries[i].getWidth() == X)
         {
            if(height + prevHeight > entries[i].getHeight())
               entries[i].setHeight(prevHeight + height);

            return;
         }
         else
         if(entries[i].getWidth() > X)
         {
            // The grow must happen before the shift, because the shift writes to slot count.
            ensureCapacity();

            int j = count;

            // This moves entries i through count-1 one slot to the right, starting from the end so
            // no entry is overwritten. Example: count 3 and i 1 moves slot 2 to 3, then slot 1 to
            // 2.
            do
            {
               entries[j] = entries[j-1];
            }while(--j > i);

            entries[i] = new Size(X, prevHeight + height);
            count++;

            return;
         }
      }

      // X is wider than every entry, so it is appended at index count; this also covers the empty
      // profile.
      ensureCapacity();
      entries[i] = new Size(X, prevHeight + height);
      count++;

      return;
   }

   /***************************************************************************
   * method: hasEntries:
   *
   * Description: This method determines if entries have been added to this
   *              profile.
   ***************************************************************************/
   public
   boolean hasEntries()
   {
      return count != 0;
   }
}
