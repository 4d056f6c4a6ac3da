/*
 * Groups a cell's text style, border and padding. Each stays null until its setter runs, and the
 * getters return the stored objects themselves, so changes made through them show in this format.
 */
package com.dravomex.dynamicpdf.pageelements;

class CellFormat {
    private TextStyle2 style;
    private Border border;
    private CellPadding padding;

    public TextStyle2 getStyle() {
        return this.style;
    }

    void setBorder(Border border) {
        this.border = border;
    }

    void setPadding(CellPadding padding) {
        this.padding = padding;
    }

    void setStyle(TextStyle2 style) {
        this.style = style;
    }

    Border getBorder() {
        return this.border;
    }

    CellPadding getPadding() {
        return this.padding;
    }
}
