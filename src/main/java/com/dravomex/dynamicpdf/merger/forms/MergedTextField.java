/*
 * Presents a text field read from a merged PDF as an editable TextField backed by its
 * PdfTextField. Most style getters read straight from the wrapped field, and setValue switches the
 * field from keeping the merged value and appearance to writing a new value and a freshly
 * generated appearance. The document writer is expected to call prepareWritePageIndex to stamp an
 * appearance into the page content and drawDictionary to emit the widget dictionary. Both consult
 * isValueSet, which follows the parent when the value is inherited. The shared
 * PdfFormField.forceLoop flag makes several branches run both the merged and the generated path.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

public class MergedTextField extends TextField {

    /**
     * Built once at class load through toKeyChars and decodeChars; drawDictionary uses it as the
     * message of the FontNotFoundException thrown when no font can be found.
     */
    private static String fontNotFoundMessage = decodeChars(toKeyChars(""));
    private String value = ""; // NON-NLS
    /**
     * Becomes true on the first setValue call, even for a null or empty value, and stays true from
     * then on.
     */
    private boolean valueSet = false;
    /**
     * Holds the bytes of the merged default appearance stream, which prepareWritePageIndex copies
     * into a new appearance. It is only overwritten when a stream is found, so bytes from an
     * earlier call remain in place otherwise.
     */
    private byte[] appearanceBytes = null;
    private PdfTextField field;
    /**
     * Page number used in drawDictionary: when it is greater than zero a page reference entry is
     * written, and zero or below writes none.
     */
    private int pageIndex;

    /**
     * The text of the map-name object becomes the alternate name and the text of the default-value
     * object becomes the mapping name; each step is skipped when its object is null.
     */
    MergedTextField(PdfTextField field, int pageIndex) {
        super(field.getName(), field.getFormFieldAlign(), field.getFlags().getValue());
        this.setAnnotation(field.isFieldReference());
        this.field = field;
        this.pageIndex = pageIndex;
        if (field.getMapNameObject() != null) {
            super.setAlternateName(field.getMapNameObject().getText());
        }
        if (field.getDefaultValueObject() != null) {
            super.setMappingName(field.getDefaultValueObject().getText());
        }
    }

    /**
     * Writes the appearance-characteristics dictionary for a generated appearance. Rotation is
     * reduced mod 360 and written only when positive, so 450 writes 90 while 360 and -90 write
     * nothing.
     */
    private void writeMarkerDictionary(DocumentWriter documentWriter) {
        documentWriter.writeName(FormField.text_MK);
        documentWriter.writeDictionaryOpen();
        int rotate = getRotate() % 360;
        if (rotate > 0) {
            documentWriter.writeName(FormField.text_R);
            documentWriter.writeNumber(rotate);
        }

        // The border and background colors come from the overridden getters, so they are the
        // merged field's colors.
        if (this.getBorderColor() != null) {
            documentWriter.writeName(FormField.text_BC);
            this.getBorderColor().drawArray(documentWriter);
        }
        if (this.getBackgroundColor() != null) {
            documentWriter.writeName(FormField.text_BG);
            this.getBackgroundColor().drawArray(documentWriter);
        }
        documentWriter.writeDictionaryClose();
    }

    /**
     * Builds a new appearance from the current value and paints it into the page content at the
     * field's position. The index is one-based, because getPage receives index - 1.
     */
    private void drawAppearance(PageWriter writer, int index) {
        float width, height;
        // For 90 and 270 degree rotations the box is drawn with width and height swapped, unless
        // PdfFormField.forceLoop is set, in which case the unswapped size is kept.
        if ((this.getRotate() % 360 == 90) || (this.getRotate() % 360 == 270)) {
            width = this.field.getHeight();
            height = this.field.getWidth();
            if (PdfFormField.forceLoop) {
                width = this.field.getWidth();
                height = this.field.getHeight();
            }
        } else {
            width = this.field.getWidth();
            height = this.field.getHeight();
        }
        TextFieldAppearance apprearance = new TextFieldAppearance(this, width, height, writer.getDocumentWriter(), writer.getDocumentWriter().getAuxBuffer());
        apprearance.drawContents();
        apprearance.setAppearanceSource((ObjectStreamIndex) null);
        apprearance.finish();
        writer.write_q_();
        // Translates to the field's left edge and to the flipped Y of its top edge (page Y plus
        // height), so the appearance is painted without scaling.
        writer.write_cm(1.0f, 0.0f, 0.0f, 1.0f, this.field.getBounds().getMinX().getFloat(), writer.getDimensions().flipY(this.field.getY(writer.getDocument().getPages().getPage(index - 1)) + this.field.getHeight()));
        writer.write_Do(apprearance);
        writer.write_Q();
    }

    /**
     * Writes an appearance dictionary whose normal entry refers to a newly generated appearance,
     * registered with the writer's resources. It uses the same rotation-dependent width and height
     * rule as drawAppearance.
     */
    private void writeAppearanceDictionary(DocumentWriter writer) {
        float width;
        float height;
        if (((this.getRotate() % 360 == 90)
                || (this.getRotate() % 360 == 270))) {
            width = this.field.getHeight();
            height = this.field.getWidth();
            if (PdfFormField.forceLoop) {
                width = this.field.getWidth();
                height = this.field.getHeight();
            }
        } else {
            width = this.field.getWidth();
            height = this.field.getHeight();
        }

        writer.writeName(FormField.text_AP);
        writer.writeDictionaryOpen();
        writer.writeName(FormField.text_N);

        TextFieldAppearance apprearance = new TextFieldAppearance(this, width, height, writer, writer.getAuxBuffer());
        apprearance.drawContents();
        apprearance.finish();

        writer.writeReference(writer.getResources().add(apprearance));

        writer.writeDictionaryClose();
    }

    /**
     * XORs each character in place with one of five masks picked by its index mod 5, then returns
     * the interned string. The argument array is modified.
     */
    private static String decodeChars(char[] array) {
        int len = array.length;
        for (int i = 0; len > i; ++i) {
            char x = array[i];
            int nextmask;
            switch ((i % 5)) {
                case 0:
                    nextmask = 30;
                    break;
                case 1:
                    nextmask = 53;
                    break;
                case 2:
                    nextmask = 60;
                    break;
                case 3:
                    nextmask = 80;
                    break;
                default:
                    nextmask = 126;
                    break;
            }
            x = (char) (x ^ nextmask);
            array[i] = x;
        }
        return new String(array).intern();
    }

    /**
     * A one-character string has its character XORed with 0x7e before decodeChars applies its own
     * mask; longer strings pass through unchanged.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    @Override
    public void prepareWritePageIndex(PageWriter pageWriter, int pageIndex) {

        boolean isStatic = PdfFormField.forceLoop;
        if (this.field.isVisible()) {
            if (!this.isValueSet() && this.field.getAnnotationDict() != null) {
                // This local shadows the member of the same name, so the member stays reachable
                // only through this.field.
                ObjectStreamIndex field = this.field.getDefaultStream();
                if (field != null) {
                    this.appearanceBytes = field.getBytes();
                }
                // With no stream bytes the method returns without drawing any appearance,
                // including the generated one.
                if (this.appearanceBytes == null) {
                    return;
                }

                float width, height;
                if (((this.getRotate() % 360 == 90)
                        || (this.getRotate() % 360 == 270))) {
                    width = this.field.getHeight();
                    height = this.field.getWidth();
                    if (isStatic) {
                        width = this.field.getWidth();
                        height = this.field.getHeight();
                    }
                } else {
                    width = this.field.getWidth();
                    height = this.field.getHeight();
                }
                DeflateBuffers buff = pageWriter.getDocumentWriter().getAuxBuffer();
                TextFieldAppearance apprearance = new TextFieldAppearance(this, width, height, pageWriter.getDocumentWriter(), buff);
                // The merged stream bytes go into the auxiliary buffer before finish, so they
                // become the new appearance's content.
                buff.reserve(this.appearanceBytes.length).append(this.appearanceBytes);
                apprearance.setAppearanceSource(field);
                apprearance.finish();
                pageWriter.write_q_();
                pageWriter.write_cm(1.0f, 0.0f, 0.0f, 1.0f, this.field.getBounds().getMinX().getFloat(), pageWriter.getDimensions().flipY(this.field.getY(pageWriter.getDocument().getPages().getPage(pageIndex - 1)) + this.field.getHeight()));
                pageWriter.write_Do(apprearance);
                pageWriter.write_Q();
                // Without forceLoop only the merged appearance is drawn; with it, a generated
                // appearance is drawn on top as well.
                if (!isStatic) {
                    return;
                }
            }
            this.drawAppearance(pageWriter, pageIndex);
        }
    }

    @Override
    protected void drawDictionary(DocumentWriter documentWriter) {
        boolean cond = PdfFormField.forceLoop;
        StructureTreeRoot structureTreeRoot = documentWriter.getDocument().getStructureTreeRoot();
        // The structure element is looked up by the field's original page. It is bound with that
        // page number minus one, and only when the element is inline and the field is exportable.
        if (this.field.isFieldFlagSet() && structureTreeRoot != null) {
            StructureElement elem = structureTreeRoot.findElementForPageRange(this.field.getFieldDictionary().getOwner().getDocument().getPage(this.field.getOriginalPageNumber()), this.field.getFieldFlag(), this.field.getFieldIndex());
            if (elem != null && (super.isInline() && this.field.isExportable())) {
                super.setStructureElement(elem);
                elem.bindResource(this, this.field.getOriginalPageNumber() - 1);
                structureTreeRoot.addElement(elem);
            }
        }

        this.field.writeEntries(documentWriter);
        super.drawDictionary(documentWriter);

        // A value set on this field replaces the merged value, unless it is empty
        writeValue:
        {
            if (this.valueSet) {
                // A set value that is null or empty writes no value entry at all, so the merged
                // value is dropped as well.
                if (value == null || value.length() <= 0) {
                    break writeValue;
                }
                documentWriter.writeName((byte) (0x56));
                documentWriter.writeText(value);
                // When forceLoop is set, the merged value is also written after a non-empty set
                // value.
                if (!cond) {
                    break writeValue;
                }
            }
            if (this.field.getDictValue() != null) {
                documentWriter.writeName((byte) (0x56));
                this.field.getDictValue().draw(documentWriter);
            }
        }

        FormFieldAlign defAlign = this.field.getFormFieldAlign();
        // Alignment is written only when it differs from the form default and is not LEFT. For
        // example, a RIGHT field on a CENTER-default form writes it, but a LEFT field never does.
        if ((defAlign != documentWriter.getDocument().getForm().getDefaultAlign()
                && defAlign != FormFieldAlign.LEFT)) {
            documentWriter.writeName((byte) (0x51));
            documentWriter.writeNumber(defAlign.getValue());
        }
        this.getForm().writeResources(documentWriter, this.field.getResources());

        // Keep the merged appearance unless a new value was set
        writeAppearance:
        {
            // Without a set value the merged appearance entries are copied as they are. A new
            // appearance is generated only when the merged dictionary has no appearance entry, or
            // when forceLoop lets control fall through.
            if (!this.isValueSet()) {
                this.getForm().writeDefaultAppearance(documentWriter, this.field.getDefaultAppearance());

                if (this.field.getColorEntries() != null) {
                    documentWriter.writeName(FormField.text_MK);
                    this.field.getColorEntries().draw(documentWriter);
                }

                if (this.field.getBorderEntries() != null) {
                    documentWriter.writeName(FormField.text_BS);
                    this.field.getBorderEntries().draw(documentWriter);
                }

                if (this.field.getAnnotationDict() == null) {
                    break writeAppearance;
                }
                documentWriter.writeName(FormField.text_AP);
                this.field.getAnnotationDict().draw(documentWriter);
                if (!cond) {
                    break writeAppearance;
                }
            }
            // Fields with child fields never get a generated appearance here.
            if (!this.field.hasChildFields()) {

                if (this.getFont() == null) {
                    // A missing font is an error unless substitute fonts are enabled and the form
                    // supplies one. The substitute is stored with setFont, so later getFont calls
                    // return it.
                    if (!this.getUseSubstituteFont() || (this.getUseSubstituteFont() && documentWriter.getDocument().getForm().getSubstituteFont() == null)) {
                        throw new FontNotFoundException(fontNotFoundMessage);
                    }

                    this.setFont(documentWriter.getDocument().getForm().getSubstituteFont());
                }
                this.getForm().writeDefaultAppearance(documentWriter, this.getFont(), this.getFontSize(), this.getTextColor());

                this.writeMarkerDictionary(documentWriter);

                if (this.getBorderStyle() != null) {
                    this.getBorderStyle().draw(documentWriter);
                }
                this.writeAppearanceDictionary(documentWriter);
            }
        }

        // The appearance-state entry comes from the merged field only while no value is set.
        if (!this.isValueSet() && this.field.getFieldTypeName() != null) {
            documentWriter.writeName(FormField.text_AS);
            this.field.getFieldTypeName().draw(documentWriter);
        }

        if (pageIndex > 0) {
            documentWriter.writeName((byte) 80);
            documentWriter.writeReferenceShallow(documentWriter.getPageObject(pageIndex));
        }
        if ((this.getStructureElement() != null) && (this.getDefaultIndex() != -1)) {
            getStructureElement().writeObjectReference(documentWriter, getDefaultIndex());
        }
    }

    /**
     * This getter and the style getters below read only the merged field, so colors, border,
     * rotation and text color set through the base class are not used.
     */
    @Override
    public RgbColor getBackgroundColor() {
        return this.field.getBackgroundColor();
    }

    @Override
    public DeviceColor getBorderColor() {
        return this.field.getBorderColor();
    }

    @Override
    public BorderStyle getBorderStyle() {
        return this.field.getBorderStyle();
    }

    /**
     * A font set on this object wins; otherwise the merged field's font is returned.
     */
    @Override
    public Font getFont() {
        if (super.getFont() != null) {
            return super.getFont();
        } else {
            return this.field.getFont();
        }
    }

    @Override
    public float getFontSize() {
        // A base size above -1 counts as set, so 0 is used as given and -1 falls back to the
        // merged size.
        if (super.getFontSize() > -1.0f) {
            return super.getFontSize();
        }
        return this.field.getFontSize();
    }

    @Override
    public int getMaximumLength() {
        return this.field.getMaximumLength();
    }

    @Override
    public int getRotate() {
        return this.field.getRotate();
    }

    @Override
    public DeviceColor getTextColor() {
        return this.field.getTextColor();
    }

    @Override
    public String getValue() {
        if (this.valueSet) {
            return value;
        }
        if (this.inheritsValue()) {
            return this.getParent().getValue();
        }
        return this.field.getText();
    }

    @Override
    public PdfFormField getPdfFormField() {
        return this.field;
    }

    @Override
    public int getTextLength() {
        return this.field.getFlags().getValue();
    }

    @Override
    public String getText() {
        return this.getValue() == null ? null : this.getValue();
    }

    boolean isValueSet() {
        // Follows the parent's flag only when the value is inherited and the parent is also a
        // MergedTextField; otherwise the local flag decides.
        if (this.inheritsValue() && this.getParent() instanceof MergedTextField) {
            return ((MergedTextField) this.getParent()).isValueSet();
        }
        return this.valueSet;
    }

    @Override
    public void setValue(String s) {
        if (this.inheritsValue()) {
            this.getParent().setValue(s);
        }
        value = s;
        this.getForm().requireLicense(13);
        this.getForm().setValuesChanged(true);
        this.valueSet = true;
    }
}
