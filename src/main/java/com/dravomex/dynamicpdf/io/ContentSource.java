package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * A piece of the output of an indirect object that is written once all object offsets are known.
 */
abstract class ContentSource {

    /**
     * Gets the number of bytes that <see cref="writeTo"/> writes.
     */
    abstract int getLength();

    /**
     * Writes the piece to the stream.
     */
    abstract void writeTo(OutputStream stream);
}
