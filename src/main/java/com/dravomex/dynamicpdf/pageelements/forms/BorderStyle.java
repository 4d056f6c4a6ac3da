package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The border style of a form field: its type (the PDF border style name: S solid,
 * D dashed, B beveled, I inset, U underline) and its width (thin 1, medium 2, thick 3).
 */
public class BorderStyle {

    private static final byte[] borderStyleKey = new byte[] {'B', 'S'};
    private static final byte[] widthKey = new byte[] {'W'};
    private static final byte[] styleKey = new byte[] {'S'};

    /**
     * A solid border.
     */
    public static final BorderStyle SOLID = new BorderStyle('S');

    private int type;
    /**
     * Starts thin; the setters only give 1, 2 or 3.
     */
    private float borderWidth = 1;

    private BorderStyle(int type) {
        this.type = type;
    }

    /**
     * Gets the type: the character of the PDF border style name.
     */
    public int getType() {
        return type;
    }

    /**
     * The type is cast to a byte and written as a one-character name.
     */
    public void setType(int type) {
        this.type = type;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setThinBorder() {
        borderWidth = 1;
    }

    public void setMediumBorder() {
        borderWidth = 2;
    }

    public void setThickBorder() {
        borderWidth = 3;
    }

    /**
     * Writes the border style dictionary entry of the field's widget annotation.
     */
    public void draw(DocumentWriter writer) {
        // Writes the BS key and its dictionary in place, so it must be called while the widget's
        // dictionary is open.
        writer.writeName(borderStyleKey);
        writer.writeDictionaryOpen();
        writer.writeName(widthKey);
        writer.writeNumber(borderWidth);
        writer.writeName(styleKey);
        writer.writeName((byte) type);
        writer.writeDictionaryClose();
    }
}
