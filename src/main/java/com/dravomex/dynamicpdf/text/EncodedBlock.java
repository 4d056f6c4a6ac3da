/*
 * Holds one encoded block, which writeTo writes as a type byte followed either by raw bytes (type
 * 0) or by a 16-bit lead count, a run of entries (a 16-bit value plus a flag byte) and a 16-bit
 * trail count. The setters must fill the content before writing: bytes for type 0, entries
 * otherwise. encodedSize reports the length so callers can size output in advance.
 */
package com.dravomex.dynamicpdf.text;

class EncodedBlock {
   private byte type;
   private int leadCount;
   private int trailCount;
   private byte[] bytes;
   private GlyphFlagPair[] entries;

   EncodedBlock(byte type) {
      this.type = type;
   }

   /**
    * Type 3 with n entries needs 1 type byte, 2 for the lead count, 3 per entry and 2 for the
    * trail count, e.g. 4 entries give 17; type 0 adds the byte count to the type byte.
    */
   int encodedSize() {
      return this.type == 0 && this.bytes != null ? 1 + this.bytes.length : (this.type == 3 && this.entries != null ? 3 * this.entries.length + 5 : 1);
   }

   void setLeadCount(int leadCount) {
      this.leadCount = leadCount;
   }

   void writeTo(StreamBuffer buffer) {
      boolean forceWrite = OpenTypeFontProgram.guardValue != 0;
      buffer.writeByte(this.type);
      int i;
      if (this.type == 0) {
         i = 0;
         if (!forceWrite && i >= this.bytes.length) {
            return;
         }

         do {
            buffer.writeByte(this.bytes[i]);
            ++i;
         } while(i < this.bytes.length);
      } else {
         buffer.writeShort(this.leadCount);
         i = 0;
         if (!forceWrite && i >= this.entries.length) {
            buffer.writeShort(this.trailCount);
            return;
         }

         do {
            buffer.writeShort(this.entries[i].getValue());
            buffer.writeByte(this.entries[i].getFlag());
            ++i;
         } while(i < this.entries.length);

         buffer.writeShort(this.trailCount);
      }

   }

   void setBytes(byte[] bytes) {
      this.bytes = bytes;
   }

   void setEntries(GlyphFlagPair[] entries) {
      this.entries = entries;
   }

   byte getType() {
      return this.type;
   }

   void setTrailCount(int trailCount) {
      this.trailCount = trailCount;
   }

   int getLeadCount() {
      return this.leadCount;
   }

   int getTrailCount() {
      return this.trailCount;
   }

   byte[] getBytes() {
      return this.bytes;
   }

   GlyphFlagPair[] getEntries() {
      return this.entries;
   }
}
