/*
 * Abstract base for content elements that flow in a layout, where each subclass supplies draw to
 * write itself through a PageWriter. The defaults describe a plain block element: it is not inline
 * or floating, its kind is 0, both visitor hooks do nothing, and addToArea only appends it to the
 * content area. Each element also carries a string ID, a form field output mode and a license
 * level that subclasses can raise.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ContentArea;
import com.dravomex.dynamicpdf.pageelements.HeightProfile;
import com.dravomex.dynamicpdf.pageelements.LayoutContentArea;
import com.dravomex.dynamicpdf.pageelements.SplitPointCalculator;

/**
 * Represents a content element that flows with other elements.
 */

public abstract class PageElement {

    private String strID = null;
    /**
     * Starts at 1; only checkLicense can bring it down to 0.
     */
    private int requiredLicenseLevel = 1;
    private long licenseKey = 1979032355532309791l;
    /**
     * INHERIT by default, so the element follows the setting around it unless it is changed.
     */
    private FormFieldOutput formFieldOutput = FormFieldOutput.INHERIT;

    protected PageElement() {
    }

    public String getStrID() {
        return strID;
    }

    public int getRequiredLicenseLevel() {
        return requiredLicenseLevel;
    }

    protected void setRequiredLicenseLevel(int requiredLicenseLevel) {
        // The bits are ORed in, so levels add up and this setter never lowers them: a level of 1
        // set with 2 becomes 3.
        this.requiredLicenseLevel |= requiredLicenseLevel;
    }

    public void setStrID(String strID) {
        this.strID = strID;
    }

    // Clears the license requirement when the given key matches.
    protected void checkLicense(long b) {
        if (b == licenseKey) {
            requiredLicenseLevel = 0;
        }
    }

    public byte getKind() {
        return 0;
    }

    public void visitGroup(HeightProfile heightProfile) {
    }

    public void visitUnit(SplitPointCalculator splitPointCalculator) {
    }

    public abstract void draw(PageWriter writer);

    public void addToArea(float zOrder, ContentArea areaContainer, LayoutContentArea measuredContainer) {
        // zOrder and the measured container are ignored here, and the element is appended to the
        // area as it is.
        areaContainer.add(this);
    }

    public boolean isInline() {
        return false;
    }

    public boolean isFloating() {
        return false;
    }

    public void setFormFieldOutput(FormFieldOutput formFieldOutput) {
        this.formFieldOutput = formFieldOutput;
    }

    public FormFieldOutput getFormFieldOutput() {
        return formFieldOutput;
    }
}
