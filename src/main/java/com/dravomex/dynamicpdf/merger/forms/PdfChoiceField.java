/*
 * Wraps one choice field (combo box or list box) read from a source document's form. The
 * constructor keeps the resolved options array and marks the entry that carries the options as not
 * visible. A value text is then matched to an option in one of two ways: by a linear scan of that
 * array, or through a text-to-option Hashtable that buildOptions fills once when it is needed. The
 * value getters read the base class's value and default-value objects and join multiple selections
 * with commas. The flag getters take the parent's answer when this field has no flags of its own.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfString;

import java.util.Hashtable;

public class PdfChoiceField extends PdfFormField {
   /**
    * Each item is either a string or an array whose first item is the option text; other item
    * types are ignored by every lookup.
    */
   private PdfArray optionsArray = null;
   /**
    * Null until buildOptions runs; once it is built, getOptionValue uses it instead of scanning
    * optionsArray.
    */
   private Hashtable optionsByName = null;
   private ObjectNode optionsEntry = null;

   PdfChoiceField(ContentSource contentSource, PdfForm pdfForm, int index, PdfFormField parentField, DictionaryObject dictionary) {
      super(contentSource, pdfForm, index, parentField, dictionary);
      boolean skipChecks = PdfFormField.skipEmptyChecks;
      ObjectNode entry = dictionary.getFirstEntry();
      if (skipChecks || entry != null) {
         do {
            switch(entry.getToken().getHash()) {
            case 9:
               // The entry with hash 9 is kept for getOptionsEntry and hidden with
               // setVisible(false).
               this.optionsEntry = entry;
               entry.setVisible(false);
               break;
            case 64564:
               // Resolved here and cast to PdfArray, so later scans need no document context.
               this.optionsArray = (PdfArray)entry.getValue().resolve(contentSource);
               if (skipChecks) {
                  this.optionsEntry = entry;
                  entry.setVisible(false);
               }
            }

            entry = entry.getNext();
         } while(entry != null);
      }

   }

   /**
    * Walks the same entries as the button field's font search. The difference is that it stops at
    * the first reference-valued font unless skipEmptyChecks is set, so the first reference becomes
    * the field's font.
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
                        if (fontEntry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                           MergedFont font = new MergedFont(fontEntry.getValue(), this.getDocumentContext());
                           super.setFont(font);
                           this.getForm().putFont(fontEntry.getToken().getName(), font);
                           if (!skipChecks) {
                              break;
                           }
                        }

                        fontEntry = fontEntry.getNext();
                     } while(fontEntry != null);
                  }
               }

               entry = entry.getNext();
            } while(entry != null);
         }
      }

      if (super.getFont() == null) {
         // Helvetica is the fallback when no reference font was found.
         super.setFont(Font.getHelvetica());
      }

   }

   private IndexedValue findOption(String string) {
      // Returns null for text that is not a key; the Hashtable must already have been built by
      // buildOptions.
      Object option = this.optionsByName.get(string);
      return option == null ? null : (IndexedValue)option;
   }

   void buildOptions() {
      boolean skipChecks = PdfFormField.skipEmptyChecks;
      // Builds the Hashtable only once; a null options array gives an empty map.
      if (this.optionsByName == null) {
         this.optionsByName = new Hashtable();
         if (this.optionsArray != null) {
            int index = 0;
            if (skipChecks || index < this.optionsArray.size()) {
               do {
                  if (this.optionsArray.getItem(index).getType() == ObjectType.STRINGOBJECT) {
                     IndexedValue option = new IndexedValue(index, (PdfString)this.optionsArray.getItem(index));
                     // Duplicate texts overwrite earlier ones: for example, A, then the pair [B,
                     // b], then A again maps A to index 2 and B to index 1.
                     this.optionsByName.put(option.getValue().getText(), option);
                  }

                  if (this.optionsArray.getItem(index).getType() == ObjectType.ARRAYOBJECT) {
                     PdfArray pair = (PdfArray)this.optionsArray.getItem(index);
                     IndexedValue option = new IndexedValue(index, (PdfString)pair.getItem(0));
                     this.optionsByName.put(option.getValue().getText(), option);
                  }

                  ++index;
               } while(index < this.optionsArray.size());
            }
         }
      }

   }

   PdfArray getOptionsArray() {
      return this.optionsArray;
   }

   ObjectNode getOptionsEntry() {
      return this.optionsEntry;
   }

   @Override
   public FormField createWidget(int index) {
      // Bit 131072 set gives a combo-box widget; otherwise a list-box widget.
      return (FormField)((this.getFlags().getValue() & 0x20000) == 131072 ? new MergedComboBoxField(this, index) : new ListBoxFieldWidget(this, index));
   }

   IndexedValue[] findOptions(String[] values) {
      boolean skipChecks = PdfFormField.skipEmptyChecks;
      IndexedValue[] result;
      // This fast path avoids building the map when fewer than two values are asked for. One value
      // is found by a linear scan where the earliest match wins; zero values, or no match, give an
      // empty array.
      if (values.length < 2 && this.optionsByName == null) {
         if (values.length == 1) {
            int index = 0;
            if (skipChecks || index < this.optionsArray.size()) {
               do {
                  if (this.optionsArray.getItem(index).getType() == ObjectType.STRINGOBJECT) {
                     if (((PdfString)this.optionsArray.getItem(index)).getText().equals(values[0])) {
                        return new IndexedValue[]{new IndexedValue(index, (PdfString)this.optionsArray.getItem(index))};
                     }
                  } else if (this.optionsArray.getItem(index).getType() == ObjectType.ARRAYOBJECT) {
                     PdfArray pair = (PdfArray)this.optionsArray.getItem(index);
                     if (((PdfString)pair.getItem(0)).getText().equals(values[0])) {
                        return new IndexedValue[]{new IndexedValue(index, (PdfString)pair.getItem(0))};
                     }
                  }

                  ++index;
               } while(index < this.optionsArray.size());
            }
         }

         result = new IndexedValue[0];
      } else {
         this.buildOptions();
         // Hits are packed to the front and the array keeps the length of values. So for values A,
         // X, B with X unknown, the result is A, B, null.
         IndexedValue[] found = new IndexedValue[values.length];
         int index = 0;
         int count = 0;
         if (skipChecks || index < values.length) {
            do {
               Object option = this.optionsByName.get(values[index]);
               if (option != null) {
                  found[count++] = (IndexedValue)option;
               }

               ++index;
            } while(index < values.length);
         }

         // An empty array is returned only when nothing matched, since any hit lands in slot 0.
         result = found.length == 0 || found[0] == null ? new IndexedValue[0] : found;
      }

      return result;
   }

   /**
    * Uses the map once it is built, and scans the array otherwise. The scan returns the earliest
    * duplicate while the map returns the latest. The result is null when there is no options array
    * or no match.
    */
   PdfString getOptionValue(String string) {
      if (this.optionsArray != null) {
         if (this.optionsByName != null) {
            IndexedValue option = this.findOption(string);
            return option == null ? null : option.getValue();
         }

         int index = 0;
         if (PdfFormField.skipEmptyChecks || index < this.optionsArray.size()) {
            do {
               if (this.optionsArray.getItem(index).getType() == ObjectType.STRINGOBJECT) {
                  if (((PdfString)this.optionsArray.getItem(index)).getText().equals(string)) {
                     return (PdfString)this.optionsArray.getItem(index);
                  }
               } else if (this.optionsArray.getItem(index).getType() == ObjectType.ARRAYOBJECT) {
                  PdfArray pair = (PdfArray)this.optionsArray.getItem(index);
                  if (((PdfString)pair.getItem(0)).getText().equals(string)) {
                     return (PdfString)pair.getItem(0);
                  }
               }

               ++index;
            } while(index < this.optionsArray.size());
         }
      }

      return null;
   }

   @Override
   public boolean getCombo() {
      boolean result = false;
      // With no flags number of its own, the answer comes from the parent, or is false when there
      // is no parent; otherwise bit 131072 decides.
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getCombo();
         }
      } else if ((super.getFlagBits() & 0x20000) == 131072) {
         result = true;
      }

      return result;
   }

   @Override
   public boolean getCommitOnSelChange() {
      boolean result = false;
      // Same inheritance rule, testing bit 67108864.
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getCommitOnSelChange();
         }
      } else if ((super.getFlagBits() & 67108864) == 67108864) {
         result = true;
      }

      return result;
   }

   @Override
   public String getDefaultValue() {
      String defaultValue;
      if (super.getDictDirect() == null) {
         defaultValue = super.getDefaultValue();
      } else if (super.getDictDirect() instanceof PdfString) {
         defaultValue = ((PdfString)super.getDictDirect()).getText();
      } else {
         PdfArray array = (PdfArray)super.getDictDirect();
         defaultValue = "";
         int index = 0;
         if (PdfFormField.skipEmptyChecks || index < array.size()) {
            do {
               if (index > 0) {
                  defaultValue = (new StringBuffer()).append(defaultValue).append(",").toString();
               }

               defaultValue = (new StringBuffer()).append(defaultValue).append(((PdfString)array.getItem(index)).getText()).toString();
               ++index;
            } while(index < array.size());
         }
      }

      return defaultValue;
   }

   public String[] getDefaultValues() {
      String[] values;
      if (super.getDictDirect() == null) {
         // With no default, the result is a single space, whereas getValues gives one empty string
         // when no value is set.
         values = new String[]{" "};
      } else if (super.getDictDirect() instanceof PdfString) {
         values = new String[]{((PdfString)super.getDictDirect()).getText()};
      } else {
         PdfArray array = (PdfArray)super.getDictDirect();
         values = new String[array.size()];
         int index = 0;
         if (PdfFormField.skipEmptyChecks || index < values.length) {
            do {
               values[index] = ((PdfString)array.getItem(index)).getText();
               ++index;
            } while(index < values.length);
         }
      }

      return values;
   }

   @Override
   public boolean getDoNotSpellCheck() {
      boolean result = false;
      // Same inheritance rule, testing bit 4194304.
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getDoNotSpellCheck();
         }
      } else if ((super.getFlagBits() & 4194304) == 4194304) {
         result = true;
      }

      return result;
   }

   @Override
   public boolean getEdit() {
      boolean result = false;
      // Same inheritance rule, testing bit 262144.
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getEdit();
         }
      } else if ((super.getFlagBits() & 262144) == 262144) {
         result = true;
      }

      return result;
   }

   @Override
   public Font getFont() {
      return super.getFont();
   }

   @Override
   public boolean getMultiSelect() {
      boolean result = false;
      // Same inheritance rule, testing bit 2097152.
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getMultiSelect();
         }
      } else if ((super.getFlagBits() & 2097152) == 2097152) {
         result = true;
      }

      return result;
   }

   @Override
   public boolean getSort() {
      boolean result = false;
      // Same inheritance rule, testing bit 524288.
      if (super.getFlagsNumber() == null) {
         if (super.getParent() != null) {
            result = super.getParent().getSort();
         }
      } else if ((super.getFlagBits() & 524288) == 524288) {
         result = true;
      }

      return result;
   }

   @Override
   public String getValue() {
      String value;
      if (super.getDictValue() == null) {
         value = super.getValue();
      } else if (super.getDictValue() instanceof PdfString) {
         value = ((PdfString)super.getDictValue()).getText();
      } else {
         PdfArray array = (PdfArray)super.getDictValue();
         value = "";
         int index = 0;
         if (PdfFormField.skipEmptyChecks || index < array.size()) {
            do {
               if (index > 0) {
                  value = (new StringBuffer()).append(value).append(",").toString();
               }

               value = (new StringBuffer()).append(value).append(((PdfString)array.getItem(index)).getText()).toString();
               ++index;
            } while(index < array.size());
         }
      }

      return value;
   }

   public String[] getValues() {
      String[] values;
      if (super.getDictValue() == null) {
         // With no value set, the result is one empty string, so callers always receive at least
         // one element.
         values = new String[]{""};
      } else if (super.getDictValue() instanceof PdfString) {
         values = new String[]{((PdfString)super.getDictValue()).getText()};
      } else {
         PdfArray array = (PdfArray)super.getDictValue();
         values = new String[array.size()];
         int index = 0;
         if (PdfFormField.skipEmptyChecks || index < values.length) {
            do {
               values[index] = ((PdfString)array.getItem(index)).getText();
               ++index;
            } while(index < values.length);
         }
      }

      return values;
   }
}
