/*
 * Wraps a PdfFormField from a merged document as a FormField, copying its name, flags and
 * field-reference state, and returns the wrapped field.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;

public class MergedFormField extends FormField {
  private PdfFormField field;

  MergedFormField(PdfFormField field) {
    super(field.getName(), field.getFlags());
    this.field = field;
    this.setAnnotation(field.isFieldReference());
  }

  @Override
  public PdfFormField getPdfFormField() {
    return field;
  }
}
