/*
 * A content area that can carry a HeightProfile. getLayout creates the profile on first use, and
 * applyLayout hands it to each page element through visitGroup and then grows the area's height by
 * the profile's total.
 */
package com.dravomex.dynamicpdf.pageelements;

public class LayoutContentArea extends ContentArea {
    private HeightProfile layout = null;

    public LayoutContentArea(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public HeightProfile getLayout() {
        if (this.layout == null) {
            this.layout = new HeightProfile();
        }

        return this.layout;
    }

    /**
     * Does nothing if getLayout was never called or the profile has no entries. Otherwise it adds
     * getTotal after all elements are visited; for example, height 100 with a total of 20 becomes
     * 120.
     */
    public void applyLayout() {
        if (this.layout != null) {
            if (!this.layout.hasEntries()) {
                return;
            }
            int index = 0;
            if (TaggablePageElement.renderFlag != 0 || index < this.size()) {
                do {
                    this.getPageElement(index).visitGroup(this.layout);
                    ++index;
                } while (index < this.size());
            }

            this.setHeight(this.getHeight() + this.layout.getTotal());
        }
    }
}
