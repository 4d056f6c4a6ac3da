package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

import java.net.URL;

/**
 * Represents an XMP rights management schema.
 */
public class RightsManagementSchema extends XmpSchema
{

    private URL certificate;
    private CopyrightStatus copyrightStatus;
    private XmpArray owner;
    private XmpLangAltList usageTerms;
    private URL webStatement;

    private static String[] strings = new String[]
                {
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare("")),
                        decrypt(prepare(""))
                };

    private static String decrypt(char[] arr)
    {
        int len = arr.length;
        for (int i = 0; i < len; i++)
        {
            char key = 0;
            switch (i % 5)
            {
                case 0:
                    key = 'N';
                    break;
                case 1:
                    key = 'w';
                    break;
                case 2:
                    key = 'j';
                    break;
                case 3:
                    key = ';';
                    break;
                case 4:
                    key = 'd';
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }

    private static char[] prepare(String enc)
    {
        char[] arr = enc.toCharArray();
        if (arr.length == 1)
            arr[0] ^= 'd';
        return arr;
    }

    /**
     * Creates a new <code>RightsManagementSchema</code> object.
     */
    public RightsManagementSchema()
    {
        this.copyrightStatus = CopyrightStatus.UNKNOWN;
    }

    protected void draw(XmpWriter writer)
    {
        writer.beginDescription(strings[1], strings[11], " ");
        if (certificate != null)
        {
            writer.draw(strings[3] + XmlEscaper.escape(certificate.toString()) + strings[9]);
        }
        if (copyrightStatus != CopyrightStatus.UNKNOWN)
        {
            writer.draw(strings[6]);
            if (copyrightStatus == CopyrightStatus.COPYRIGHTED)
            {
                writer.draw(true);
                if(XmpDataType.controlFlag)
                    writer.draw(false);
            }
            else
                writer.draw(false);

            writer.draw(strings[5]);
        }
        if (owner != null)
        {
            writer.draw(strings[7]);
            owner.draw(writer);
            writer.draw(strings[4]);
        }
        if (usageTerms != null)
        {
            writer.draw(strings[0]);
            usageTerms.draw(writer);
            writer.draw(strings[8]);
        }
        if (webStatement != null)
        {
            writer.draw(strings[10] + XmlEscaper.escape(webStatement.toString()) + strings[2]);
        }

        writer.endDescription();
    }

    /**
     * Gets the URL for the digital certificate of the content owner.
     * @return the URL for the digital certificate of the content owner.
     */
    public URL getCertificate()
    {
        return certificate;
    }

    /**
     * Gets the copyright status of content.
     * @return <code>true</code> if the content is copyrighted, otherwise <code>false</code>.
     */
    public boolean getMarked()
    {
        return copyrightStatus == CopyrightStatus.COPYRIGHTED;
    }

    /**
     * Gets the copyright status of content.
     * @return the copyright status of content.
     */
    public CopyrightStatus getMarked2()
    {
        return copyrightStatus;
    }

    /**
     * Gets a reference to an array of authoritative proper names of the owners of the resource. 
     * @return an array of authoritative proper names of the owners of the resource.
     */
    public XmpArray getOwner()
    {
        if (owner == null)
            owner = new XmpArray(XmpMode.SINGLE);
        return owner;
    }

    /**
     * Gets a reference to an list of prose instructions that specify the rights held over the resource and how
     * the resource can be legally used.
     * @return a list of prose instructions that specify the rights held over the resource and how
     * the resource can be legally used.
     */
    public XmpLangAltList getUsageTerms()
    {
        if (usageTerms == null)
            usageTerms = new XmpLangAltList();
        return usageTerms;
    }

    /**
     * Gets the web URL for a statement of rights management for the resource.
     * @return the web URL for a statement of rights management for the resource.
     */
    public URL getWebStatemet()
    {
        return webStatement;
    }

    /**
     * Sets the URL for the digital certificate of the content owner.
     * @param certificate the URL for the digital certificate of the content owner.
     */
    public void setCertificate(URL certificate)
    {
        this.certificate = certificate;
    }

    /**
     * Sets the copyright status of the content.
     * @param marked <code>true</code> to set the content to be marked as copyrighted, <code>false</code> otherwise.
     */
    public void setMarked(boolean marked)
    {
        if (marked)
        {
            copyrightStatus = CopyrightStatus.COPYRIGHTED;
            if (!XmpDataType.controlFlag)
                return;
        }
        copyrightStatus = CopyrightStatus.PUBLICDOMAIN;
    }

    /**
     * Sets the copyright status of the content.
     * @param status the copyright status of the content.
     */
    public void setMarked2(CopyrightStatus status)
    {
        copyrightStatus = status;
    }

    /**
     * Sets the web URL for a statement of rights management for the resource.
     * @param webStatement the web URL for a statement of rights management for the resource.
     */
    public void setWebStatemet(URL webStatement)
    {
        this.webStatement = webStatement;
    }
}
