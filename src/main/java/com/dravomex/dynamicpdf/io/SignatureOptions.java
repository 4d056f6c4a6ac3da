/*
 * Holds the settings and recorded positions for signing a document: a certificate, an optional
 * timestamp server, an enabled flag, and offsets and lengths set while the file is written.
 * Several methods are aliases: setGeneration sets size, setSignSilently sets enabled,
 * getSignatureField returns the certificate, and getContentsOffset and getContentsLength return
 * offset and length.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.TimestampServer;

import java.security.cert.X509Certificate;

public class SignatureOptions
{
    int size;
    int offset;
    int length;
    X509Certificate certificate;
    TimestampServer timestampServer;
    boolean enabled;
    int byteRangeOffset;

    public void setSize(int size)
    {
        this.size = size;
    }

    public void setTimestampServer(TimestampServer server)
    {
        timestampServer = server;
    }
    
    public void setCertificate(X509Certificate cert)
    {
        certificate = cert;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public int getSize()
    {
        return size;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public X509Certificate getCertificate()
    {
        return certificate;
    }
    
    public void setLength(int len)
    {
        this.length = len;
    }

    public int getOffset()
    {
        return offset;
    }

    public int getLength()
    {
        return length;
    }
    
    public TimestampServer getTimestampServer()
    {
        return timestampServer;
    }

    /**
     * Returns the larger fixed reserve, 12208, only when a timestamp server with a non-null,
     * non-empty URL is set; otherwise 5848.
     */
    public int getSignatureSize()
    {
        return timestampServer != null && (timestampServer.getUrl() != null && !timestampServer.getUrl().equals("")) ?
                    12208 : 5848;
    }

    /**
     * Sets the number of the signature dictionary object.
     */
    public void setGeneration(int objectNumber)
    {
        setSize(objectNumber);
    }

    public void setSignSilently(boolean signSilently)
    {
        setEnabled(signSilently);
    }

    /**
     * Records the position of the byte range placeholder.
     */
    public void propagateOffset(int offset)
    {
        // Kept apart from offset, which getContentsOffset reports.
        byteRangeOffset = offset;
    }

    public int getByteRangeOffset()
    {
        return byteRangeOffset;
    }

    /**
     * Gets the size of the byte range placeholder: "[0 " and three numbers of up to ten digits.
     */
    public int countLengths()
    {
        // A constant, independent of the stored offsets and lengths.
        return 36;
    }

    public Object getSignatureField()
    {
        return certificate;
    }

    public int getContentsOffset()
    {
        return offset;
    }

    public int getContentsLength()
    {
        return length;
    }
}
