/*
 * Scans a DER stream for SEQUENCE tags and parses parts of it. The first SEQUENCE is only noted,
 * so its contents are scanned next. The second is parsed into an IntParser and then skipped. Any
 * later one causes the rest of the stream to be copied into data and parsed into a Config. The
 * getters read from these parsed objects, so parse must run first.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class StreamReader {
  private InputStream input = null;
  private byte[] data = null;
  private IntParser xref = null;
  private Config document = null;
  
  StreamReader(InputStream input) {
    this.input = input;
  }
  
  void parse() {
    boolean skipHeader = Config.skipHeader;

    try {
      boolean first = true;
      int tag = 0;
      boolean received = false;
      boolean readNext = !skipHeader;

      while (true) {
        if (readNext) {
          tag = this.input.read();

          if (tag <= 0) {
            return;
          }

          readNext = false;
          continue;
        }

        // Bytes other than 0x30 are not read as whole elements: no length is read, and the next
        // byte is taken as the next tag.
        if (tag == 0x30) {
          int len = DerEncoder.readLength(this.input);

          if (!first) {
            if (!received) {
              // Parse the sequence, then move past it.
              this.input.mark(len);

              // mark and reset need a stream that supports marking. reset undoes the parser's
              // reads, so skip then counts len bytes from the start of the sequence content.
              this.xref = new IntParser();
              this.xref.readFrom(this.input, len);
              this.input.reset();

              int skipped = (int) this.input.skip(len);
              boolean check = !skipHeader;

              // skip may move fewer bytes than asked, so it is retried until len bytes are passed
              // or it makes no progress.
              while (!check || skipped != len) {
                int step = (int) this.input.skip(len - skipped);

                if (step <= 0) {
                  break;
                }

                skipped += step;
                check = true;
              }

              received = true;
              readNext = true;
              continue;
            }

            // available() gives the byte count the stream reports without blocking, and data holds
            // that many bytes from here. reset then lets Config read the same bytes again.
            this.input.mark(this.input.available());

            this.data = new byte[this.input.available()];
            this.input.read(this.data, 0, this.input.available());
            this.input.reset();

            this.document = new Config();
            this.document.readFrom(this.input);

            if (!skipHeader) {
              readNext = true;
              continue;
            }
          }

          first = false;
          readNext = true;
          continue;
        }

        readNext = true;
      }
    } catch (IOException error) {
      error.printStackTrace();
    }
  }

  byte[] getData() {
    return this.data;
  } 

  /**
   * Valid only after parse has found the second SEQUENCE; before that, xref is null.
   */
  int getSize() {
    return this.xref.getValue();
  } 
  
  /**
   * Returns 0 when parse found no later SEQUENCE to read a Config from; getPayload and getLabel
   * likewise fall back to null and an empty label.
   */
  int getCount() {
    return this.document != null ? this.document.getSignature().getSigningInfo().getHeader().getVersion() : 0;
  }
  
  byte[] getPayload() {
    return this.document != null ? this.document.getSignature().getSigningInfo().getHeader().getTrailer().getData() : null;
  }
  
  String getLabel() {
    return this.document != null ? this.document.getSignature().getSigningInfo().getHeader().getTrailer().getName() : "";
  }  
}
