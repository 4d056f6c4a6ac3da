/*
 * Declares a block of data that reports its size and emptiness and writes its content to a stream,
 * either plainly or through an Encrypter.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

public abstract class BufferedData
{
    public abstract void writeTo(final OutputStream stream);

    public abstract void writeTo(final OutputStream stream, final Encrypter encrypter);

    public abstract boolean isEmpty();

    public abstract int size();
}
