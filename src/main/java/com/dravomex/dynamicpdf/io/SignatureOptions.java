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

    public int getSignatureSize()
    {
        return timestampServer != null && (timestampServer.getUrl() != null && !timestampServer.getUrl().equals("")) ?
                    12208 : 5848;
    }
}
