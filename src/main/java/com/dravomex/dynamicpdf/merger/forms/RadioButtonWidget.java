/*
 * Wraps a radio button field parsed from an existing PDF so that it can be drawn and rewritten
 * during a merge. Geometry, colours, border and rotation are read through to the PdfButtonField,
 * while font and font size use the superclass values when set. drawWidget stamps the stored
 * appearance stream for the current state, or generates a radio appearance when the field has no
 * annotation dictionary. drawDictionary rebuilds the field dictionary from the parsed entries plus
 * the value set through setValue. Branches that test PdfFormField.forceLoop are described below
 * for the case where it is false.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.RadioButtonAppearance;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

public class RadioButtonWidget extends RadioButtonField {
    /**
     * Zero-length name written as /AS when a checked button's value matches no named state.
     */
    private static byte []emptyName;
    /**
     * Two state names built at class load; drawWidget falls back to index 0 and
     * drawCheckedAppearance compares the value with index 1.
     */
    private static String []stateNames;
    /**
     * True after any setValue call on a non-inheriting widget; it makes the own value override the
     * parsed one.
     */
    private boolean hasOwnValue = false;
    /**
     * State matched by the last setValue; null for an unmatched name, which makes getValue return
     * "" and suppresses /V.
     */
    private NamedValue ownValue = null;
    /**
     * Bytes of the appearance stream last copied into the output by drawWidget.
     */
    private byte []appearanceData = null;
    /**
     * Parsed field supplying name, flags, geometry, states, appearance streams and raw dictionary
     * entries.
     */
    private PdfButtonField buttonField;
    /**
     * Target page for the dictionary's page reference, written only when positive.
     */
    private int pageNumber;

    static {
        // The two names come from literals passed through splitChars and decodeText.
        emptyName = new byte[0];
        String firstState = RadioButtonWidget.decodeText(RadioButtonWidget.splitChars(""));
        String secondState = RadioButtonWidget.decodeText(RadioButtonWidget.splitChars(""));
        stateNames = new String[]{firstState, secondState};
    }

    /**
     * Package-private; takes name and flags from the parsed field and copies alternate and mapping
     * names only when their source objects exist.
     */
    RadioButtonWidget(PdfButtonField pdfButtonField, int pageNumber) {
        super(pdfButtonField.getName(), pdfButtonField.getFlags().getValue());

        super.setAnnotation(pdfButtonField.isFieldReference());
        this.buttonField = pdfButtonField;
        this.pageNumber = pageNumber;

        if (pdfButtonField.getMapNameObject() != null) {
            super.setAlternateName(pdfButtonField.getMapNameObject().getText());
        }

        if (pdfButtonField.getDefaultValueObject() != null) {
            super.setMappingName(pdfButtonField.getDefaultValueObject().getText());
        }
    }

    /**
     * Returns the first widget sharing the given field's field index, or null if none does.
     */
    private RadioButtonWidget findWidget(PdfFormField pdfFormField, RadioButtonWidget[] radioButtonWidgets) {
        int ix = 0;

        boolean loop = PdfFormField.forceLoop;
        if (loop || (ix < radioButtonWidgets.length)) {
            do {
                if (radioButtonWidgets[ix].getButtonField().getFieldIndex() == pdfFormField.getFieldIndex()) {
                    return radioButtonWidgets[ix];
                }
                ix++;
            } while (ix < radioButtonWidgets.length);
        }

        return null;
    }

    /**
     * Generates a radio button appearance instead of reusing a stored stream and paints it at the
     * field's location on page n.
     */
    private void drawCheckedAppearance(PageWriter pageWriter, int n) {
        RadioButtonAppearance appearance;
        float height;
        float width;
        boolean loop = PdfFormField.forceLoop;

        // For a rotation of 90 or 270 (after % 360) the appearance gets (field height, field
        // width); for 0 or 180 it gets (field width, field height).
        if ((this.getRotate() % 360 == 90) || (this.getRotate() % 360 == 270)) {
            height = this.buttonField.getHeight();
            width = this.buttonField.getWidth();
            if (loop) {
                height = this.buttonField.getWidth();
                width = this.buttonField.getHeight();
            }
        }
        else {
            height = this.buttonField.getWidth();
            width = this.buttonField.getHeight();
        }

        // The fourth constructor argument is 1 when the value equals the second state name and 2
        // otherwise.
        if (this.getValue().equals(stateNames[1])) {
            appearance = new RadioButtonAppearance(this, height, width, 1, pageWriter.getDocumentWriter(),
                                                          pageWriter.getDocumentWriter().getAuxBuffer());

            if (loop) {
                appearance = new RadioButtonAppearance(this, height, width, 2, pageWriter.getDocumentWriter(),
                                                              pageWriter.getDocumentWriter().getAuxBuffer());
            }
        }
        else {
            appearance = new RadioButtonAppearance(this, height, width, 2, pageWriter.getDocumentWriter(),
                                                          pageWriter.getDocumentWriter().getAuxBuffer());

        }

        // The generated contents are closed with no stream attached before the object is painted
        // with write_Do.
        appearance.drawContents();
        appearance.setAppearanceStream((ObjectStreamIndex)null);
        appearance.endContents();
        pageWriter.write_q_();
        // Places the appearance at the bounds' left edge and at the converted top edge of the
        // field; n counts pages from one, so n - 1 indexes the page list.
        pageWriter.write_cm(1.0f, 0.0f, 0.0f, 1.0f, this.buttonField.getBounds().getMinX().getFloat(),
                           pageWriter.getDimensions().convertY((this.buttonField.getY(pageWriter.getDocument().getPages().getPage(n - 1)) + this.buttonField.getHeight())));
        pageWriter.write_Do(appearance);
        pageWriter.write_Q();
    }

    /**
     * XORs each character in place with one of five constants chosen by index % 5 and interns the
     * resulting string.
     */
    private static String decodeText(char[] text) {
        int ix = 0;

        for (int cl = text.length; cl > ix; ix++) {
            char value = text[ix];
            int ix2;
            switch (ix % 5) {
                case 0 :
                    ix2 = 47;
                    break;
                case 1 :
                    ix2 = 41;
                    break;
                case 2 :
                    ix2 = 45;
                    break;
                case 3 :
                    ix2 = 9;
                    break;
                default :
                    ix2 = 82;
                    break;
            }

            text[ix] = (char)(value ^ ix2);
        }

        return new String(text).intern();
    }

    /**
     * Only a one-character input receives an additional XOR here; other lengths pass through as a
     * plain char array.
     */
    private static char[] splitChars(String value) {
        char[] data;

        data = value.toCharArray();
        if (data.length == 1)
            data[0] ^= 82;

        return data;
    }

    /**
     * For a field with children, rebuilds the widget list in child field order by matching field
     * indexes, with a null entry for each child that has no widget; a field without children gets
     * its list back as is.
     */
    @Override
    public ArrayList mapChildWidgets(ArrayList widgets) {
        boolean loop = PdfFormField.forceLoop;
        int ix = 0;

        if (this.buttonField.hasChildFields()) {
            // The cast throws if any list element is not a RadioButtonWidget.
            RadioButtonWidget[] oldWidgets = new RadioButtonWidget[widgets.size()];

            if (loop || (ix < widgets.size())) {
                do {
                    oldWidgets[ix] = (RadioButtonWidget)widgets.get(ix);
                    ix++;
                } while (ix < widgets.size());
            }

            PdfFormFieldList childFields = this.buttonField.getChildFields();
            // One slot per child field, so the result can be longer or shorter than the input
            // list.
            RadioButtonWidget[] widgetList = new RadioButtonWidget[childFields.size()];
            ix = 0;

            if (loop || (ix < childFields.size())) {
                do {
                    widgetList[ix] = this.findWidget(childFields.getPdfFormField(ix), oldWidgets);
                    ix++;
                } while (ix < childFields.size());
            }

            ArrayList localWidgets = new ArrayList(widgets.size());
            ix = 0;

            if (loop || (ix < widgetList.length)) {
                do {
                    localWidgets.add(widgetList[ix]);
                    ix++;
                } while (ix < widgetList.length);
            }

            return localWidgets;
        }
        else
            return widgets;
    }

    /**
     * Draws a visible field from its stored appearance for the current state, and generates one
     * only when the annotation dictionary is missing.
     */
    @Override
    public void drawWidget(PageWriter pageWriter, int n) {
        float height;
        float width;
        NamedValue namedValue;
        String str;
        boolean loop = PdfFormField.forceLoop;

        if (this.buttonField.isVisible()) {
            if (this.buttonField.getAnnotationDict() != null) {
                // Computes str, the state name used to pick an appearance stream.
                selectState: {
                    // Unlike the check box, isChecked is used here, so a widget inheriting from a
                    // checked radio parent also takes this branch.
                    if (this.isChecked()) {
                        if (this.ownValue != null) {
                            str = this.ownValue.getKey().getName();

                            if (!loop)
                                break selectState;
                        }

                        // When ownValue is null, the current value is matched again; if that fails
                        // the first fixed state name is used.
                        String value = this.getValue();
                        namedValue = this.buttonField.findState(value);
                        if (value != null && namedValue != null) {
                            str = namedValue.getKey().getName();

                            if (!loop)
                                break selectState;
                        }

                        str = RadioButtonWidget.stateNames[0];

                        if (!loop)
                            break selectState;
                    }

                    // An unchecked button prefers the field type name and otherwise uses the
                    // parsed field value.
                    if (this.buttonField.getFieldTypeName() != null) {
                        str = this.buttonField.getFieldTypeName().getName();
                        if (loop) {
                            str = this.buttonField.getValue();
                        }
                    }
                    else {
                        str = this.buttonField.getValue();
                    }
                }

                // A missing stream or empty stream data ends drawing, and the generated appearance
                // is not tried.
                ObjectStreamIndex objectStreamIndex = this.buttonField.getAppearanceStream(str);
                if (objectStreamIndex == null) {
                    return;
                }

                this.appearanceData = objectStreamIndex.getBytes();
                if (this.appearanceData == null) {
                    return;
                }

                if ((this.getRotate() % 360 == 90) || (this.getRotate() % 360 == 270)) {
                    height = this.buttonField.getHeight();
                    width = this.buttonField.getWidth();

                    if (loop) {
                        height = this.buttonField.getWidth();
                        width = this.buttonField.getHeight();
                    }
                }
                else {
                    height = this.buttonField.getWidth();
                    width = this.buttonField.getHeight();
                }

                DeflateBuffers buffer = pageWriter.getDocumentWriter().getAuxBuffer();
                RadioButtonAppearance appearance = new RadioButtonAppearance(this, height, width, 1,
                                                                             pageWriter.getDocumentWriter(), buffer);
                // The stored bytes are appended as they are to the shared aux buffer, forming the
                // body of the appearance object.
                buffer.reserve(this.appearanceData.length).append(this.appearanceData);
                appearance.setAppearanceStream(objectStreamIndex);
                appearance.endContents();
                pageWriter.write_q_();
                pageWriter.write_cm(1.0f, 0.0f, 0.0f, 1.0f, this.buttonField.getBounds().getMinX().getFloat(),
                                   pageWriter.getDimensions().convertY((this.buttonField.getY(pageWriter.getDocument().getPages().getPage(n - 1)) + this.buttonField.getHeight())));
                pageWriter.write_Do(appearance);
                pageWriter.write_Q();

                if (!loop)
                    return;
            }

            // Runs only when the field lacks an annotation dictionary.
            this.drawCheckedAppearance(pageWriter, n);
        }
    }

    /**
     * Writes the dictionary in order: structure binding, parsed entries, superclass entries, /V,
     * resources, /DA, /MK, /BS, /AP, /AS, page reference and structure reference; /AS comes after
     * /AP here, whereas the check box writes it before /DA.
     */
    @Override
    protected void drawDictionary(DocumentWriter documentWriter) {
        boolean loop = PdfFormField.forceLoop;
        StructureTreeRoot treeRoot = documentWriter.getDocument().getStructureTreeRoot();
        // Binding requires the field flag, a structure tree, a matching element on the original
        // page, an inline widget and an exportable field.
        if (this.buttonField.isFieldFlagSet() && treeRoot != null ) {
            StructureElement element = treeRoot.findElementForPageRange(this.buttonField.getFieldDictionary().getOwner().getDocument().getPage(this.buttonField.getOriginalPageNumber()), this.buttonField.getFieldFlag(), this.buttonField.getFieldIndex());
            if ( element != null && super.isInline() && this.buttonField.isExportable()) {
                super.setStructureElement(element);
                // zero-based page index
                element.bindResource(this, this.buttonField.getOriginalPageNumber() - 1);
                treeRoot.addElement(element);
            }
        }

        // Parsed entries precede everything derived from the current value.
        this.buttonField.writeEntries(documentWriter);

        super.drawDictionary(documentWriter);

        // /V is written only when the value is not inherited from the parent
        if (!this.inheritsValue() && ((this.hasOwnValue && (this.ownValue != null)) || (!this.hasOwnValue && (this.buttonField.getDictValue() != null)))) {
            // Writes the own state key after setValue, and the parsed dictionary value otherwise.
            documentWriter.writeName((byte)86);
            if (this.hasOwnValue) {
                this.ownValue.getKey().draw(documentWriter);

                if (loop) {
                    this.buttonField.getDictValue().draw(documentWriter);
                }
            }
            else {
                this.buttonField.getDictValue().draw(documentWriter);
            }
        }

        this.getForm().writeResources(documentWriter, this.buttonField.getResources());

        if (this.buttonField.getDefaultAppearance() != null) {
            this.getForm().writeDefaultAppearance(documentWriter, this.buttonField.getDefaultAppearance());
        }

        if (this.buttonField.getColorEntries() != null) {
            documentWriter.writeName(FormField.text_MK);
            this.buttonField.getColorEntries().draw(documentWriter);
        }

        if (this.buttonField.getBorderEntries()!= null) {
            documentWriter.writeName(FormField.text_BS);
            this.buttonField.getBorderEntries().draw(documentWriter);
        }

        if (this.buttonField.getAnnotationDict() != null) {
            documentWriter.writeName(FormField.text_AP);
            this.buttonField.getAnnotationDict().draw(documentWriter);
        }

        writeState: {
            // The state entry is written only for a field without children.
            if (!this.hasChildFields()) {
                // Checked: write the own state key, else the key of the state matching the current
                // value, else the empty name.
                if (this.isChecked()) {
                    documentWriter.writeName(FormField.text_AS);
                    if (this.ownValue != null) {
                        this.ownValue.getKey().draw(documentWriter);

                        if (!loop)
                            break writeState;
                    }

                    // The value comes from getValue, so an inherited value is matched against this
                    // field's own states.
                    String value = this.getValue();
                    NamedValue namedValue = this.buttonField.findState(value);
                    if ((value != "") && (namedValue != null)) {
                        namedValue.getKey().draw(documentWriter);

                        if (!loop)
                            break writeState;
                    }

                    documentWriter.writeName(emptyName);

                    if (!loop)
                        break writeState;
                }

                // Unchecked: /AS is written only when a field type name exists.
                if (this.buttonField.getFieldTypeName() != null) {
                    documentWriter.writeName(FormField.text_AS);
                    this.buttonField.getFieldTypeName().draw(documentWriter);
                }
            }
        }

        // No page reference is written for a page number of zero or below.
        if (pageNumber > 0) {
            documentWriter.writeName((byte)80);
            documentWriter.writeReferenceShallow(documentWriter.getPageObject(pageNumber));
        }

        // The structure reference is written only with an element bound and an index other than
        // -1.
        if (this.getStructureElement() != null && this.getDefaultIndex() != -1) {
            getStructureElement().writeObjectReference(documentWriter, getDefaultIndex());
        }
    }

    /**
     * These appearance getters pass straight through to the parsed field.
     */
    @Override
    public RgbColor getBackgroundColor() {
        return this.buttonField.getBackgroundColor();
    }

    @Override
    public DeviceColor getBorderColor() {
        return this.buttonField.getBorderColor();
    }

    @Override
    public BorderStyle getBorderStyle() {
        return this.buttonField.getBorderStyle();
    }

    /**
     * A font set on the superclass wins, and the parsed field's font is used when it is null.
     */
    @Override
    public Font getFont() {
        if (super.getFont() != null)
            return super.getFont();
        else
            return this.buttonField.getFont();
    }

    /**
     * A superclass size above -1 wins; -1 or less falls back to the parsed field's size.
     */
    @Override
    public float getFontSize() {
        if (super.getFontSize() > -1.0f)
            return super.getFontSize();
        else
            return this.buttonField.getFontSize();
    }

    @Override
    public int getRotate() {
        return this.buttonField.getRotate();
    }

    @Override
    public DeviceColor getTextColor() {
        return this.buttonField.getTextColor();
    }

    /**
     * Precedence: the inherited parent value, then the parsed value until setValue runs, then the
     * matched state's text, or "" when the set name matched no state.
     */
    @Override
    public String getValue() {
        if (this.inheritsValue()) {
            return this.getParent().getValue();
        }
        else if (!this.hasOwnValue) {
            return this.buttonField.getValue();
        }
        else {
            if (this.ownValue == null) {
                return "";
            }

            return this.ownValue.getText();
        }
    }

    @Override
    public PdfFormField getButtonField() {
        return this.buttonField;
    }

    /**
     * Follows the parent only when the value is inherited and the parent is a radio button widget;
     * otherwise any completed setValue counts as checked, whether or not the name matched.
     */
    boolean isChecked() {
        if (this.inheritsValue() && (this.getParent() instanceof RadioButtonWidget))
            return ((RadioButtonWidget)this.getParent()).isChecked();
        else
            return this.hasOwnValue;
    }

    /**
     * An inheriting widget passes the value to its parent and clears ownValue without marking
     * itself set. Otherwise it stores the matched state (possibly null), sets hasOwnValue,
     * requires licence feature 13 and flags the form's values as changed.
     */
    @Override
    public void setValue(String val) {
        if (this.inheritsValue()) {
            this.getParent().setValue(val);
            if (!PdfFormField.forceLoop) {
                this.ownValue = null;
                return;
            }
        }
        NamedValue namedValue = this.buttonField.findState(val);
        this.ownValue = namedValue;
        this.hasOwnValue = true;
        this.getForm().requireLicense(13);
        this.getForm().setValuesChanged(true);
    }
}
