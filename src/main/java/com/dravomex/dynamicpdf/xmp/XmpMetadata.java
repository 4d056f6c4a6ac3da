package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.CustomPropertyList;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * Represents the XMP metadata of a document.
 */
public class XmpMetadata extends Resource
{

    private ArrayList schemas;
    private DublinCoreSchema dublinCore;
    private BasicSchema basicSchema;
    private PdfSchema extraInfo;

    private boolean hasFlaggedSchema = false;

    private CustomPropertyList customProperties;

    /**
     * Creates a new <code>XmpMetadata</code> object.
     */
    public XmpMetadata()
    {
        initSchemas();
    }

    /**
     * Initializes the default schemas.
     */
    private void initSchemas()
    {
        dublinCore = new DublinCoreSchema();
        basicSchema = new BasicSchema();
        extraInfo = new PdfSchema();
    }

    /**
     * Sets a collection of custom properties to the XMP metadata.
     * @param list the custom properties to set.
     */
    public void setCustomProperties(CustomPropertyList list)
    {
        customProperties = list;
    }

    /**
     * Adds an XMP schema to the collection.
     * @param schema the schema to add.
     */
    public void addSchema(XmpSchema schema)
    {
        if (schemas == null)
            schemas = new ArrayList();

        schemas.add(schema);

        if (schema.isUserDefined())
            hasFlaggedSchema = true;
    }

    /**
     * Draws this object to the PDF file.
     * @param writer the <code>DocumentWriter</code> to draw to.
     */
    public void draw(DocumentWriter writer)
    {
        /* Draw the XPacket header. */

        XmpWriter xmpWriter = new XmpWriter(writer);
        xmpWriter.drawHeader();

        /*
         * Draw any added schemas first, followed by the
         * default schemas.
         */

        if (schemas != null)
        {
            int i = 0;
            if (XmpDataType.controlFlag || i < schemas.size())
            {
                do
                {
                    ((XmpSchema) schemas.get(i)).draw(xmpWriter);
                    i++;
                } while (i < schemas.size());
            }
        }

        dublinCore.draw(xmpWriter);
        basicSchema.draw(xmpWriter);
        extraInfo.draw(xmpWriter);

        /*
         * When custom metadata exists, we will draw it
         * to the file -- but only do this if a
         * user-defined schema does not exist.
         */

        if (customProperties != null && !hasFlaggedSchema)
            customProperties.writeTo(xmpWriter);

        xmpWriter.drawBody();
        xmpWriter.draw(writer);
    }

    /**
     * Gets a writable reference to the basic metadata schema.
     * @return a writable reference to the basic metadata schema.
     */
    public BasicSchema getBasicSchema()
    {
        return basicSchema;
    }

    /**
     * Gets a writable reference to the Dublin Core metadata schema.
     * @return a writable reference to the Dublin Core metadata schema.
     */
    public DublinCoreSchema getDublinCore()
    {
        return dublinCore;
    }

    /**
     * Gets the number of required PDF objects for this object.
     * @return the number of required PDF objects for this object.
     */
    public int getRequiredPdfObjects()
    {
        return 1;
    }

    /**
     * Gets a writable reference to the schemas in this metadata object.
     * @return a writable reference to the schemas in this metadata object.
     */
    public ArrayList getSchemas()
    {
        return schemas;
    }
}
