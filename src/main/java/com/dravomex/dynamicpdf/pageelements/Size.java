/*
 * A mutable width and height pair with package-private accessors; values are stored as given, with
 * no check for zero or negative sizes.
 */
package com.dravomex.dynamicpdf.pageelements;

class Size {
    private float width;
    private float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    float getWidth() {
        return this.width;
    }

    void setWidth(float width) {
        this.width = width;
    }

    float getHeight() {
        return this.height;
    }

    void setHeight(float height) {
        this.height = height;
    }
}
