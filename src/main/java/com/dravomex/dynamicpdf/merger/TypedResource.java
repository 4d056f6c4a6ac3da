package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TypedResource extends Resource {
    private PdfObject content;
    private ResourceType resourceType = ResourceType.DEFAULT;

    /**
     * Creates a new instance of TypedResource that maps to the default
     * ResourceType.
     *
     * @param content
     *            A PdfObject which specifies content of the Resource.
     */
    public TypedResource(PdfObject content) {
        this(content, ResourceType.DEFAULT);
    }

    /**
     * Creates a new instance of TypedResource.
     *
     * @param content
     *            A PdfObject which specifies content of the Resource.
     * @param type
     *            A ResourceType which indicates the classification of this
     *            TypedResource.
     */
    public TypedResource(PdfObject content, ResourceType type) {
        this.content = content;
        this.resourceType = type;
    }

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        content.draw(writer);
        writer.writeEndObject();
    }

    @Override
    public int getRequiredPdfObjects() {
        return 1;
    }

    @Override
    public ResourceType getResourceType() {
        return resourceType;
    }

    public PdfObject getContent() {
        return content;
    }
}
