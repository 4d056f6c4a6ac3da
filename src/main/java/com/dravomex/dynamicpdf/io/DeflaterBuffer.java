package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

/**
 * A chunked buffer that collects deflater output.
 */
public class DeflaterBuffer {
  private static final int INITIAL_SIZE = 512;
  private static final int CHUNK_SIZE = 512;
  private DeflateBuffer headChunk;
  private DeflateBuffer tailChunk;
  private int pendingLength = 0;
  private int chunkOffset = 0;

  /**
   * Instantiates a new buffer with a single initial chunk.
   */
  DeflaterBuffer() {
    tailChunk = headChunk = new DeflateBuffer(INITIAL_SIZE);
  }

  /**
   * Advances the buffer to the next chunk if the current one is full.
   */
  public void advanceChunk() {
    if (tailChunk.getPosition() >= tailChunk.getData().length) {
      if (tailChunk.getNext() == null) {
        tailChunk.setNext(new DeflateBuffer(tailChunk.getData().length
            + CHUNK_SIZE));

        if (DocumentWriter.loopGuard) {
          tailChunk.getNext().setPosition(0);
        }
      } else {
        tailChunk.getNext().setPosition(0);
      } // if
      tailChunk = tailChunk.getNext();
    } // if
  }

  /**
   * Rewinds the buffer to the chunk and position recorded in the given slice.
   * 
   * @param chunk
   *               The slice to rewind to
   */
  public void recycle(ChunkSlice chunk) {
    headChunk = tailChunk = chunk.getBuffer();
    chunkOffset = chunk.getOffset();
    tailChunk.setPosition(chunkOffset);
    pendingLength = 0;
  }

  /**
   * Deflates into the buffer until the deflater needs more input.
   */
  public void deflate(Deflater deflater) {
    do {
      advanceChunk();
      pendingLength += tailChunk.deflateInto(deflater);
    } while (!deflater.needsInput());
  }

  public ChunkSlice getResult() {
    ChunkSlice slice = new ChunkSlice(headChunk, chunkOffset,
        pendingLength);

    headChunk = tailChunk;
    chunkOffset = tailChunk.getPosition();
    pendingLength = 0;

    return slice;
  }

  public void finish(Deflater deflater) {
    do {
      advanceChunk();
      pendingLength += tailChunk.deflateInto(deflater);
    } while (!deflater.finished());
  }
}
// DeflaterBuffer
