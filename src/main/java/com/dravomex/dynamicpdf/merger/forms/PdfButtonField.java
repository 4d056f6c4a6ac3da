/*
 * Wraps one button field read from a source document's form. The constructor walks the field
 * dictionary once: it keeps the raw value object and a resolved state dictionary, and takes a text
 * value from the color entries inherited from the base class. State names, the export value and
 * the font are looked up later, when first asked for, through getDocumentContext. The value
 * getters combine the base class's value tokens with the kept value object. The flag getters fall
 * back to the parent field when this field has no flags of its own, and createWidget turns the
 * flag bits into the widget class for the field.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

public class PdfButtonField extends PdfFormField {
   /**
    * Raw, unresolved value of the entry with hash 64564. It may be one string or an array of
    * strings, and it stays null when the dictionary has no such entry.
    */
   private PdfObject valueObject = null;
   /**
    * Resolved dictionary whose entry with hash 14 is searched for a state name; while it is null,
    * stateValue stays null.
    */
   private DictionaryObject fieldDict = null;
   /**
    * Set by findStateValue and reused afterwards; once non-null it is not searched for again.
    */
   private NameToken stateValue = null;
   /**
    * An empty string means not loaded yet, so getExportValue repeats the lookup on each call until
    * a name is found.
    */
   private String exportValue = "";
   private PdfString textValue = null;
   /**
    * Built once when the class loads: slot 0 is the color-entry name matched in the constructor,
    * and slot 1 replaces spaces in findState.
    */
   private static String[] decodedStrings = new String[]{
      decodeString(toCharArray("")),
      decodeString(toCharArray(""))
   };

   PdfButtonField(ContentSource contentSource, PdfForm pdfForm, int index, PdfFormField parentField, DictionaryObject dictionary) {
      super(contentSource, pdfForm, index, parentField, dictionary);
      boolean skipChecks = PdfFormField.skipEmptyChecks;
      ObjectNode entry = dictionary.getFirstEntry();
      // Unless skipEmptyChecks is set, the do-while body only runs when the dictionary has at
      // least one entry.
      if (skipChecks || entry != null) {
         do {
            switch(entry.getToken().getHash()) {
            case 80:
               // Resolved at once against the content source, so later readers can cast it
               // straight to DictionaryObject.
               this.fieldDict = (DictionaryObject)entry.getValue().resolve(contentSource);
               break;
            case 64564:
               // Kept unresolved; readers choose PdfString or PdfArray by checking its type.
               this.valueObject = entry.getValue();
               if (skipChecks) {
                  this.fieldDict = (DictionaryObject)entry.getValue().resolve(contentSource);
               }
            }

            entry = entry.getNext();
         } while(entry != null);
      }

      if (super.getColorEntries() != null) {
         ObjectNode colorEntry = super.getColorEntries().getFirstEntry();
         if (skipChecks || colorEntry != null) {
            do {
               // Only a string-typed entry with the matching name is taken; if several match, the
               // last one wins.
               if (colorEntry.getToken().getName().equals(decodedStrings[0]) && colorEntry.getValue().getType() == ObjectType.STRINGOBJECT) {
                  this.textValue = (PdfString)colorEntry.getValue();
               }

               colorEntry = colorEntry.getNext();
            } while(colorEntry != null);
         }
      }

   }

   /**
    * Stops at the first entry with hash 14 and passes its resolved dictionary to findOffState.
    */
   private void findStateValue() {
      if (this.stateValue == null && this.fieldDict != null) {
         ObjectNode objectNode = this.fieldDict.getFirstEntry();
         if (PdfFormField.skipEmptyChecks || objectNode != null) {
            do {
               switch(objectNode.getToken().getHash()) {
               case 14:
                  this.findOffState((DictionaryObject)objectNode.getValue().resolve(this.getDocumentContext()));
                  return;
               }

               objectNode = objectNode.getNext();
            } while(objectNode != null);
         }
      }

   }

   private void loadExportValue() {
      if (this.getAnnotationDict() != null) {
         ObjectNode entry = this.getAnnotationDict().getFirstEntry();
         if (PdfFormField.skipEmptyChecks || entry != null) {
            do {
               switch(entry.getToken().getHash()) {
               case 14:
                  // Each entry with hash 14 overwrites exportValue with the first key of its
                  // resolved dictionary, so the last such entry decides the result.
                  this.exportValue = ((DictionaryObject)entry.getValue().resolve(this.getDocumentContext())).getFirstEntry().getToken().getName();
               }

               entry = entry.getNext();
            } while(entry != null);
         }
      }

   }

   private String readValue() {
      // With child fields, the value token's name is parsed as an index into the value array, so a
      // token named 1 selects item 1. Without children, a string value is used as is; an array
      // gives item 0.
      return super.hasChildFields() ? ((PdfString)((PdfArray)this.valueObject).getItem(((NameToken)super.getDictValue()).parseNumber())).getText() : (this.valueObject.getType() == ObjectType.STRINGOBJECT ? ((PdfString)this.valueObject).getText() : ((PdfString)((PdfArray)this.valueObject).getItem(0)).getText());
   }

   private String readDefaultValue() {
      // Same selection as readValue, driven by the default-value token from getDictDirect.
      return super.hasChildFields() ? ((PdfString)((PdfArray)this.valueObject).getItem(((NameToken)super.getDictDirect()).parseNumber())).getText() : (this.valueObject.getType() == ObjectType.STRINGOBJECT ? ((PdfString)this.valueObject).getText() : ((PdfString)((PdfArray)this.valueObject).getItem(0)).getText());
   }

   // Takes the first state name whose hash is not 63910.
   private void findOffState(DictionaryObject dictionaryObject) {
      boolean skipChecks = PdfFormField.skipEmptyChecks;
      ObjectNode entry = dictionaryObject.getFirstEntry();
      if (skipChecks || entry != null) {
         do {
            switch(entry.getToken().getHash()) {
            // When skipEmptyChecks is set, this case falls through to default, so this name can be
            // taken too.
            case 63910:
               if (!skipChecks) {
                  break;
               }
            default:
               this.stateValue = entry.getToken();
               return;
            }

            entry = entry.getNext();
         } while(entry != null);
      }

   }

   /**
    * Recurses into the dictionaries under hashes 14 and 308085382, and reads the dictionary under
    * hash 1768372 as a table of fonts.
    */
   private void loadFont(DictionaryObject dictionaryObject) {
      boolean skipChecks = PdfFormField.skipEmptyChecks;
      if (dictionaryObject != null && super.getFont() == null) {
         ObjectNode entry = dictionaryObject.getFirstEntry();
         if (skipChecks || entry != null) {
            do {
               boolean readFonts = false;
               switch(entry.getToken().getHash()) {
               case 14:
                  this.loadFont((DictionaryObject)entry.getValue().resolve(this.getDocumentContext()));
                  if (skipChecks) {
                     this.loadFont((DictionaryObject)entry.getValue().resolve(this.getDocumentContext()));
                     readFonts = true;
                  }
                  break;
               case 1768372:
                  readFonts = true;
                  break;
               case 308085382:
                  this.loadFont((DictionaryObject)entry.getValue().resolve(this.getDocumentContext()));
                  readFonts = skipChecks;
                  break;
               }

               if (readFonts && super.getFont() == null) {
                  ObjectNode fontEntry = ((DictionaryObject)entry.getValue().resolve(this.getDocumentContext())).getFirstEntry();
                  if (skipChecks || fontEntry != null) {
                     do {
                        // Each reference-valued entry becomes a MergedFont registered on the form
                        // under its key. The loop does not stop, so the last reference is the one
                        // left as the field's font.
                        if (fontEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                           MergedFont font = new MergedFont(fontEntry.getValue(), this.getDocumentContext());
                           super.setFont(font);
                           this.getForm().putFont(fontEntry.getToken().getName(), font);
                        }

                        fontEntry = fontEntry.getNext();
                     } while(fontEntry != null);
                  }
               }

               entry = entry.getNext();
            } while(entry != null);
         }
      }

      // Helvetica is the fallback, so getFont is non-null after loadFont returns.
      if (super.getFont() == null) {
         super.setFont(Font.getHelvetica());
      }

   }

   // Reverses the character obfuscation of the string constants.
   private static String decodeString(char[] chars) {
      // Each character is XORed with a key chosen by its position modulo 5, so positions 0 and 5
      // share key 101. The result is interned, so equal constants share one instance.
      char key = 0;
      int index = 0;

      for(int length = chars.length; length > index; ++index) {
         char current = chars[index];
         switch(index % 5) {
         case 0:
            key = 101;
            break;
         case 1:
            key = 13;
            break;
         case 2:
            key = 115;
            break;
         case 3:
            key = 110;
            break;
         default:
            key = 23;
         }

         chars[index] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      // A one-character input is XORed with 23 here, and decodeString then applies key 101 to it.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 23);
      }

      return chars;
   }

   NameToken getStateValue() {
      // Runs the deferred search first; the result can still be null when no state dictionary was
      // found.
      this.findStateValue();
      return this.stateValue;
   }

   public String getTextValue() {
      return this.textValue != null ? this.textValue.getText() : null;
   }

   /**
    * With no value object, the result holds one state name per child field in child order, or else
    * this field's own state name. A string value gives one entry, and an array gives the text of
    * each item in order.
    */
   String[] getStateValues() {
      boolean skipChecks = PdfFormField.skipEmptyChecks;
      int index = 0;
      String[] values;
      if (this.valueObject == null) {
         if (super.hasChildFields()) {
            values = new String[super.getChildFields().size()];
            if (skipChecks || index < super.getChildFields().size()) {
               do {
                  values[index] = ((PdfButtonField)super.getChildFields().getPdfFormField(index)).getStateValue().getName();
                  ++index;
               } while(index < super.getChildFields().size());
            }
         } else {
            values = new String[]{this.getStateValue().getName()};
         }
      } else if (this.valueObject instanceof PdfString) {
         values = new String[]{((PdfString)this.valueObject).getText()};
      } else {
         PdfArray array = (PdfArray)this.valueObject;
         values = new String[array.size()];
         if (skipChecks || index < array.size()) {
            do {
               values[index] = ((PdfString)array.getItem(index)).getText();
               ++index;
            } while(index < array.size());
         }
      }

      return values;
   }

   PdfObject getValueObject() {
      return this.valueObject;
   }

   @Override
   public FormField createWidget(int index) {
      ButtonField field;
      // Masks bits 32768 and 65536: 32768 alone gives a radio widget and 65536 alone a push-button
      // widget, while neither or both give a check box. For example, flags 49152 mask to 32768 and
      // give a radio.
      switch(this.getFlags().getValue() & 0x18000) {
      case 32768:
         field = new RadioButtonWidget(this, index);
         break;
      case 65536:
         field = new MergedButtonField(this, index);
         break;
      default:
         field = new CheckBoxWidget(this, index);
      }

      return field;
   }

   /**
    * Search order: the value object (string, then array), then the child fields by state name,
    * then this field's own state. Returns null when nothing matches.
    */
   NamedValue findState(String state) {
      boolean skipChecks = PdfFormField.skipEmptyChecks;
      int index = 0;
      state = state.replaceAll(" ", decodedStrings[1]);
      if (this.valueObject != null) {
         if (this.valueObject.getType() == ObjectType.STRINGOBJECT && ((PdfString)this.valueObject).getText().equals(state)) {
            // Uses the stateValue field as it stands, without running the deferred search first.
            return new NamedValue(this.stateValue, (PdfString)this.valueObject);
         }

         if (this.valueObject.getType() == ObjectType.ARRAYOBJECT) {
            PdfArray array = (PdfArray)this.valueObject;
            if (skipChecks || index < array.size()) {
               do {
                  if (((PdfString)array.getItem(index)).getText().equals(state)) {
                     // A match at array position i is paired with child i's state when children
                     // exist. An array with no match returns null at once, without checking the
                     // children or this field's own state.
                     return super.getChildFields() != null ? new NamedValue(((PdfButtonField)super.getChildFields().getPdfFormField(index)).getStateValue(), (PdfString)array.getItem(index)) : new NamedValue(this.getStateValue(), (PdfString)array.getItem(index));
                  }

                  ++index;
               } while(index < array.size());
            }

            return null;
         }
      }

      if (super.hasChildFields() && (skipChecks || index < super.getChildFields().size())) {
         do {
            PdfButtonField childField = (PdfButtonField)super.getChildFields().getPdfFormField(index);
            if (childField.getStateValue() != null && childField.getStateValue().getName().equals(state)) {
               return new NamedValue(childField.getStateValue());
            }

            ++index;
         } while(index < super.getChildFields().size());
      }

      return this.getStateValue() != null && this.getStateValue().getName().equals(state) ? new NamedValue(this.getStateValue()) : null;
   }

   @Override
   public String getDefaultValue() {
      // A null default token defers to the base class, and the token with hash 63910 yields a
      // single space. Otherwise the result is the token's name, or, when a value object exists,
      // the item chosen by readDefaultValue.
      return super.getDictDirect() == null ? super.getDefaultValue() : (((NameToken)super.getDictDirect()).getHash() == 63910 ? " " : (this.valueObject == null ? ((NameToken)super.getDictDirect()).getName() : this.readDefaultValue()));
   }

   @Override
   public String getExportValue() {
      String value;
      // Push buttons (bit 65536 alone) report an empty string; the other kinds read the value from
      // the annotation dictionary.
      switch(this.getFlags().getValue() & 0x18000) {
      case 65536:
         value = "";
         break;
      default:
         if (this.exportValue == null || this.exportValue.length() == 0) {
            this.loadExportValue();
         }

         value = this.exportValue;
      }

      return value;
   }

   @Override
   public Font getFont() {
      return super.getFont();
   }

   @Override
   public boolean getNoToggleToOff() {
      // With no flags number of its own, the answer comes from the parent, or is false when there
      // is no parent; otherwise bit 16384 decides.
      boolean result = false;
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getNoToggleToOff();
         }
      } else if ((super.getFlagBits() & 16384) == 16384) {
         result = true;
      }

      return result;
   }

   @Override
   public boolean getPushbutton() {
      // Same inheritance rule as getNoToggleToOff, testing bit 65536.
      boolean result = false;
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getPushbutton();
         }
      } else if ((super.getFlagBits() & 65536) == 65536) {
         result = true;
      }

      return result;
   }

   @Override
   public boolean getRadio() {
      // Same inheritance rule, testing bit 32768.
      boolean result = false;
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getRadio();
         }
      } else if ((super.getFlagBits() & 32768) == 32768) {
         result = true;
      }

      return result;
   }

   @Override
   public boolean getRadiosInUnison() {
      // Same inheritance rule, testing bit 33554432.
      boolean result = false;
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getRadiosInUnison();
         }
      } else if ((super.getFlagBits() & 33554432) == 33554432) {
         result = true;
      }

      return result;
   }

   @Override
   public String getValue() {
      // Unlike getDefaultValue, the token with hash 63910 yields an empty string here, not a
      // space.
      return super.getDictValue() == null ? super.getValue() : (((NameToken)super.getDictValue()).getHash() == 63910 ? "" : (this.valueObject == null ? ((NameToken)super.getDictValue()).getName() : this.readValue()));
   }
}
