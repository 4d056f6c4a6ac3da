/*
 * A PDF resource that writes exactly one indirect object: a dictionary holding a type entry, fill
 * and stroke alpha, a blend mode and a final boolean false entry. The key names come from
 * TransparencyGroup. getRequiredPdfObjects returns 1 to match that single object.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

class TransparencyResource extends Resource {
    private final TransparencyGroup group;
    private float strokeAlpha = 1.0F;
    private float fillAlpha = 1.0F;
    private BlendMode blendMode;

    /**
     * The NORMAL blend mode set first is always replaced by the argument. Alphas are stored as
     * given, with no clamp to the 0 to 1 range.
     */
    TransparencyResource(TransparencyGroup group, float strokeAlpha, float fillAlpha, BlendMode blendMode) {
        this.blendMode = BlendMode.NORMAL;
        this.group = group;
        this.strokeAlpha = strokeAlpha;
        this.fillAlpha = fillAlpha;
        this.blendMode = blendMode;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // The begin and end calls bracket the dictionary, and each name is followed directly by
        // its value, so keys and values must stay paired in this order.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(TransparencyGroup.getEmptyBytesFirst());
        writer.writeName(TransparencyGroup.getFillAlphaName());
        writer.writeNumber(this.fillAlpha);
        writer.writeName(TransparencyGroup.getStrokeAlphaName());
        writer.writeNumber(this.strokeAlpha);
        writer.writeName(TransparencyGroup.getBlendModeName());
        writer.writeName(this.blendMode.getName());
        writer.writeName(TransparencyGroup.getEmptyBytesSecond());
        writer.writeBoolean(false);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    @Override
    public int getRequiredPdfObjects() {
        return 1;
    }
}
