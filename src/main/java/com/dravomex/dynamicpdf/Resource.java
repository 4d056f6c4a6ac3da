package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * <P>The Resource class is the base object for all objects that will
 * be referred to in a content stream object.</P>
 * 
 */
public abstract class Resource
{
    
    /** Sets the index of the resource. Does nothing by default.
     * @param ix The index of the resource.
     */
    public void setIndex(int ix) { 
    	
    }
    
    /**
     * Called whenever the resource object must be drawn in the current content
     * stream. Extending classes define how the actual content is written.
     * @param pw The {@link com.dravomex.dynamicpdf.io.DocumentWriter DocumentWriter} that is required to write the content to the appropriate PDF bytes format.
     */
    public abstract void draw(DocumentWriter pw);
    
    protected static final byte[] text_Type = new byte[] {84, 121, 112, 101};
    protected static final byte[] text_SubType = new byte[] {83, 117, 98, 116, 121, 112, 101};
    protected static final byte[] text_Filter = new byte[] {70, 105, 108, 116, 101, 114};
    protected static final byte[] text_FlateDecode = new byte[] {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
    protected static final byte[] text_Length = new byte[] {76, 101, 110, 103, 116, 104};
    protected static final byte[] text_Form = new byte[] {70, 111, 114, 109};
    protected static final byte[] text_XObject = new byte[] {88, 79, 98, 106, 101, 99, 116};
    protected static final byte[] text_Image = new byte[] {73, 109, 97, 103, 101};
    protected static final byte[] text_Font = new byte[] {70, 111, 110, 116};
    
    /**
     * Gets the default index of the resource.
     * @return  The default integer index, -1 unless overridden.
     */
    public int getDefaultIndex()
    {
        return -1;
    }

    /**
     * Gets the FormFieldOutput option that is associated with the resource.
     * 
     * @return The FormFieldOutput option selected for this resource.
     */
    public FormFieldOutput getFormFieldOutput()
    {
        return formFieldOutput;
    }

    /**
     * Returns the number of PDF objects required to draw the resource.
     *
     * @return The number of objects required to draw the resource.
     */
    public int getRequiredPdfObjects()
    {
        return 1;
    }
    
    /**
     * Gets the resource type. Resources are managed in the PDF document by resource type
     * (Contents, Annotations, and fonts).
     * 
     * @return The resource type.
     */
    public ResourceType getResourceType()
    {
        return ResourceType.DEFAULT;
    }

    /** Defines the name for the type entry in a PDF object.
     * @return The name for the type entry in a PDF object.
     */
    public static byte[] getTypeKey()
    {
        return text_Type;
    }

    /** Defines the name for the subtype entry in a PDF object.
     * @return The name for the subtype entry in a PDF object.
     */
    public static byte[] getSubTypeKey()
    {
        return text_SubType;
    }

    /** Defines the name for the font entry in a PDF object.
     * @return The name for the font entry in a PDF object.
     */
    public static byte[] getFontKey()
    {
        return text_Font;
    }

    /** Defines the name for the filter key in a PDF object.
     * @return The name for the filter key in a PDF object.
     */
    public static byte[] getFilterKey()
    {
        return text_Filter;
    }

    /** Defines the name for the flate decode filter in a PDF object.
     * @return The name for the flate decode filter in a PDF object.
     */
    public static byte[] getFlateDecodeKey()
    {
        return text_FlateDecode;
    }

    /** Defines the name for the length key in a PDF object.
     * @return The name for the length key in a PDF object.
     */
    public static byte[] getLengthKey()
    {
        return text_Length;
    }

    /**
     * Tests if the resource should be drawn in-line in the contents stream.
     * @return A bool representing if the resource must be in-line.
     */
    public boolean isInline()
    {
        return false;
    }
    
    /**
     * Tests if the resource is transparent, and may require an ExtGState object in the pdf.
     *
     * @return A bool representing the transparency of the resource.
     */
    public boolean isTransparent()
    {
        return false;
    }

    private static long uidCounter = 0;
    
    public static int defaultCounter = 0;

    public static int counter;
    public static int instanceCount;
    public static int toggleState;
    public static int flowCounter;
    public static int checkFlag;
    public static int defaultLicensed;
    
    /**
     * Gets the uid of the resource.
     * @return The uid of the resource.
     */
    public long getUid() {
        return uid;
    }

    /**
     * Generates a uid for the object.
     * @return A uid for the object.
     */
    public static long newUid() {
        if(++uidCounter<0) uidCounter = 0;
        return uidCounter;
    }
    
    private long uid;

    private FormFieldOutput formFieldOutput = FormFieldOutput.INHERIT;

    protected Resource()
    {
        this(newUid());
    }

    protected Resource(long uid) {
        this.uid = uid;
    }

    /**
     * Sets the FormFieldOutput option that is associated with the resource.
     * 
     * @param formFieldOutput A FormFieldOutput option.
     */
    public void setFormFieldOutput(FormFieldOutput formFieldOutput)
    {
        this.formFieldOutput = formFieldOutput;
    }


}
