/*
 * Declares a segment that writes length bytes from offset to a stream, optionally through an
 * Encrypter, and reports whether it holds anything.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

public abstract class BufferSegment
{
    abstract void writeTo(final OutputStream stream, final int offset, final int length);

    abstract void writeTo(final OutputStream stream, final int offset, final int length, final Encrypter encrypter);

    abstract boolean isEmpty();
}
