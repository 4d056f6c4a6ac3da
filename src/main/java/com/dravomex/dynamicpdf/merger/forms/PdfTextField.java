/*
 * Models a text field read from a source PDF and adds a maximum length and default font discovery
 * to the inherited field data. The constructor runs the parent parse first, then rescans the same
 * dictionary for its length entry. Each flag getter reads its bit from this field's own flags and
 * asks the parent only when the field has no flags number at all, so settings cascade down the
 * field tree. createWidget yields a MergedTextField bound to this field.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfString;

public class PdfTextField extends PdfFormField {
    /**
     * Stays null when the dictionary has no MaxLength entry; getMaximumLength then consults the
     * parent.
     */
    private NumberObject maxLengthObject = null;

    PdfTextField(ContentSource contentSource, PdfForm form, int index, PdfFormField parent, DictionaryObject objectDict) {
        super(contentSource, form, index, parent, objectDict);

        ObjectNode curNode = objectDict.getFirstEntry();

        while (curNode != null) {
            switch (curNode.getToken().getHash()) {
            case 226984715: // MaxLength
                maxLengthObject = (NumberObject) curNode.getValue().resolve(contentSource);
                break;
            }
            curNode = curNode.getNext();
        }
    }

    NumberObject getMaxLengthObject() {
        return maxLengthObject;
    }

    @Override
    public FormField createWidget(int index) {
        return new MergedTextField(this, index);
    }

    /**
     * Searches a resource dictionary for a font until one has been set. Entries with hashes
     * 308085382 and 14 are resolved as dictionaries and searched recursively. In a fonts entry
     * reached before a font is set, the first referenced font becomes this field's font, and every
     * referenced font is also registered with the form under its resource key.
     */
    void loadDefaultFont(DictionaryObject resDict) {
        if (resDict != null) {
            if (super.getFont() == null) {
                ObjectNode curNode = resDict.getFirstEntry();

                while (curNode != null) {
                    switch (curNode.getToken().getHash()) {
                    case 308085382:
                        // The resolved value must be a dictionary or the cast throws. Recursion
                        // stops adding a font once one is set, because of the check at the top.
                        loadDefaultFont((DictionaryObject) curNode.getValue().resolve(getDocumentContext()));
                        break;
                    case 1768372: // fonts
                        if (super.getFont() == null) {
                            ObjectNode curResNode = ((DictionaryObject) curNode.getValue().resolve(getDocumentContext())).getFirstEntry();

                            while (curResNode != null) {
                                if (curResNode.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                                    MergedFont curFontObject = new MergedFont(curResNode.getValue(), getDocumentContext());
                                    if (super.getFont() == null)
                                        super.setFont(curFontObject);
                                    getForm().putFont(curResNode.getToken().getName(), curFontObject);
                                }

                                curResNode = curResNode.getNext();
                            }
                        }


                        break;
                    case 14:
                        loadDefaultFont((DictionaryObject) curNode.getValue().resolve(getDocumentContext()));
                        break;
                    }

                    curNode = curNode.getNext();
                }
            }
        }
    }

    /**
     * The flag getters below all follow one pattern: a field with its own flags number decides
     * from its bits alone, and only a field without one defers to its parent, returning false at
     * the root. Example: own flags of 0x1000 make getMultiline true and getComb false without
     * asking the parent.
     */
    @Override
    public boolean getComb() {
        boolean returnValue = false;

        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                returnValue = super.getParent().getComb();
            }
        } else {
            if ((super.getFlagBits() & 0x1000000) == 0x1000000)
                returnValue = true;
        }

        return returnValue;
    }

    /**
     * Falls back to a single space when there is no direct entry. The entry must be a PdfString or
     * the cast throws.
     */
    @Override
    public String getDefaultValue() {
        String returnValue = " ";

        if (super.getDictDirect() != null) {
            PdfString val = (PdfString)super.getDictDirect();
            returnValue = val.getText();
        }

        return returnValue;
    }

    @Override
    public boolean getDoNotScroll() {
        boolean returnValue = false;

        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                returnValue = super.getParent().getDoNotScroll();
            }
        } else {
            if ((super.getFlagBits() & 0x800000) == 0x800000)
                returnValue = true;
        }

        return returnValue;
    }

    @Override
    public boolean getDoNotSpellCheck() {
        boolean returnValue = false;

        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                returnValue = super.getParent().getDoNotSpellCheck();
            }
        } else {
            if ((super.getFlagBits() & 0x400000) == 0x400000)
                returnValue = true;
        }

        return returnValue;
    }

    @Override
    public boolean getFileSelect() {
        boolean returnValue = false;

        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                returnValue = super.getParent().getFileSelect();
            }
        } else {
            if ((super.getFlagBits() & 0x100000) == 0x100000)
                returnValue = true;
        }

        return returnValue;
    }

    @Override
    public Font getFont() {
        return super.getFont();
    }

    /**
     * Returns -1 when no MaxLength is found. The search climbs only through PdfTextField parents,
     * so a parent of another field type ends it. Example: a child with no MaxLength under a text
     * field with 10 returns 10.
     */
    public int getMaximumLength() {
        int returnValue = -1;

        if (maxLengthObject != null) {
            returnValue = maxLengthObject.getInt();
        } else {
            if (getParent() instanceof PdfTextField) {
                returnValue = ((PdfTextField) getParent()).getMaximumLength();
            }
        }

        return returnValue;
    }

    @Override
    public boolean getMultiline() {
        boolean returnValue = false;

        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                returnValue = super.getParent().getMultiline();
            }
        } else {
            if ((super.getFlagBits() & 0x1000) == 0x1000)
                returnValue = true;
        }

        return returnValue;
    }

    @Override
    public boolean getPassword() {
        boolean returnValue = false;

        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                returnValue = super.getParent().getPassword();
            }
        } else {
            if ((super.getFlagBits() & 0x2000) == 0x2000)
                returnValue = true;
        }

        return returnValue;
    }

    @Override
    public boolean getRichText() {
        boolean returnValue = false;

        if (super.getFlagsNumber() == null) {
            if (super.getParent() != null) {
                returnValue = super.getParent().getRichText();
            }
        } else {
            if ((super.getFlagBits() & 0x2000000) == 0x2000000)
                returnValue = true;
        }

        return returnValue;
    }

    /**
     * Returns an empty string when there is no value. The value must be a PdfString or the cast
     * throws.
     */
    public String getText() {
        String returnValue;

        if (super.getDictValue() == null) {
            returnValue = "";
        } else {
            PdfString val = (PdfString)super.getDictValue();
            returnValue = val.getText();
        }

        return returnValue;
    }

    @Override
    public String getValue() {
        return getText();
    }
}
