package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;

/**
 * Holds the logo that the watermark of an unlicensed document draws.
 * Placeholder art: the logo of this copy is a plain grey frame, one form XObject of
 * 1000 by 954 units, stroked so that the page content under it stays readable.
 */
public class LogoImages {
    private static byte[] bBoxKey = {'B', 'B', 'o', 'x'};
    /**
     * A .75 grey frame with an 8 unit line. The rectangle 4 4 992 946, plus half the line on each
     * side, fills the box exactly: 4 + 992 + 4 = 1000 and 4 + 946 + 4 = 954.
     */
    private static byte[] contents = {'.', '7', '5', ' ', 'G', ' ', '8', ' ', 'w', ' ', '4', ' ', '4', ' ',
        '9', '9', '2', ' ', '9', '4', '6', ' ', 'r', 'e', ' ', 'S', '\n'};
    /**
     * One instance serves every document.
     */
    private static Resource image = new LogoForm();

    private LogoImages() {
    }

    /**
     * Gets the logo as a form XObject.
     */
    public static Resource getImage() {
        return image;
    }

    private static class LogoForm extends Resource {
        @Override
        public void draw(DocumentWriter writer) {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(text_Type);
            writer.writeName(text_XObject);
            writer.writeName(text_SubType);
            writer.writeName(text_Form);
            writer.writeName(bBoxKey);
            writer.writeArrayOpen();
            writer.writeNumber0();
            writer.writeNumber0();
            writer.writeNumber(1000);
            writer.writeNumber(954);
            writer.writeArrayClose();
            writer.writeName(text_Length);
            // The length given here is contents.length, the same count writeStream is given.
            writer.onSectionIndex(contents.length);
            writer.writeDictionaryClose();
            writer.writeStream(contents, contents.length);
            writer.writeEndObject();
        }

        @Override
        public ResourceType getResourceType() {
            return ResourceType.XOBJECT;
        }
    }
}
