/*
 * Declares two abstract operations that write buffered content to an output stream, one taking an
 * extra Encrypter; subclasses give the four int arguments their meaning.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

public abstract class Buffer
{
    public abstract void write(final OutputStream p0, final int p1, final int p2, final int p3, final int p4);

    public abstract void write(final OutputStream p0, final int p1, final int p2, final int p3, final int p4, final Encrypter p5);
}
