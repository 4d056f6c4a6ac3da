/*
 * Builds a PDF form XObject that holds a form field's appearance. Fonts and external object
 * references come from a merged field's appearance stream, or else from the field's own font or
 * the form's substitute font. The write_ operators and drawBorderStyle append content operators to
 * the content buffer, and write_Do also records each referenced resource in xObjects. draw then
 * writes the form dictionary from the shared state (fonts, hasFonts, references, xObjects, width,
 * height), followed by the stream buffers, and clears those buffers. loadFonts or
 * setObjectStreamIndex and the content operators must therefore run before draw.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfObjectHolder;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.forms.MergedFont;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Writes a form field as a PDF object.
 * 
 */
public class FormFieldWriter extends OperatorWriter {
  private FormField field;
  private PageXObjectList xObjects;
  private ReferenceDictionary references;
  /**
   * Set by loadFonts or setFonts; when it is null, draw writes currentFont instead, so currentFont
   * must then be set.
   */
  private Font[] fonts;
  private Font currentFont = null;
  /**
   * Built once at class load through toCharBuffer and decodeString; entry 0 picks the charset for
   * encoding names, and entries 1 and 2 prefix the messages of thrown GeneratorExceptions.
   */
  private static String[] encodedStrings = new String[] {
    FormFieldWriter.decodeString(toCharBuffer("")),
    FormFieldWriter.decodeString(toCharBuffer("")),
    FormFieldWriter.decodeString(toCharBuffer(""))
  };

  /**
   * PDF names passed to writeName; go by the bytes, not the field names, e.g. matrixKey spells
   * BBox and rotationKey spells Matrix.
   */
  private static byte[] resourcesKey = {'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's'};
  private static byte[] procSetKey = {'P', 'r', 'o', 'c', 'S', 'e', 't'};
  private static byte[] procSetItem = {'P', 'D', 'F'};
  private static byte[] procSetEnd = {'T', 'e', 'x', 't'};
  private static byte[] matrixKey = {'B', 'B', 'o', 'x'};
  private static byte[] groupKey = {'F', 'o', 'r', 'm', 'T', 'y', 'p', 'e'};
  private static byte[] rotationKey = {'M', 'a', 't', 'r', 'i', 'x'};
  private static byte[] fontKey = {'I', 'm', 'a', 'g', 'e', 'B'};
  /**
   * Used both for the BBox and for the translation parts of the rotation matrix, so they must be
   * the unrotated field size.
   */
  protected float width = 0;
  protected float height = 0;
  /**
   * Truncated copy of the width from the last drawBorderStyle call, e.g. 1.5 is stored as 1.
   */
  private int borderWidth;
  /**
   * Decides whether draw adds Text to the ProcSet array and writes a Font dictionary.
   */
  private boolean hasFonts;

  /**
   * Instantiate a new form field writer instance.
   * 
   * @param field
   *               The field that will be written
   * @param width
   *               The field's width
   * @param height
   *               The field's height
   * @param document
   *               The document writer
   * @param recycled
   *               The deflater buffers
   */
  public FormFieldWriter(FormField field, float width, float height,
      DocumentWriter document, DeflateBuffers recycled) {
    super(document, recycled, new PageAreaDimensions(width, height));
    this.field = field;
    this.width = width;
    this.height = height;
  }

  /**
   * Draws the two shaded halves of the field's frame.
   * 
   * @param width
   * @param height
   */
  private void drawFrame(float width, float height) {
    // Kept as a float, so fractional border widths shape the frame even though the field stores an
    // int.
    float borderWidth = field.getBorderStyle().getBorderWidth();

    // Lower-left L-shaped band between the outer edge and an inner edge inset by twice the border,
    // filled with the fill colour the caller set; for width 100, height 20, border 1 it runs
    // (1,19) (1,1) (99,1) (98,2) (2,2) (2,18).
    write_m_(borderWidth, height - borderWidth);
    write_l_(borderWidth, borderWidth);
    write_l_(width - borderWidth, borderWidth);
    write_l_(width - (borderWidth * 2), borderWidth * 2);
    write_l_(borderWidth * 2, borderWidth * 2);
    write_l_(borderWidth * 2, height - (borderWidth * 2));
    write_f();

    // The second band is shaded from the background colour, each channel lowered by .25, or a
    // fixed gray when there is no background.
    if (field.getBackgroundColor() != null) {
      writeFillRgb(field.getBackgroundColor().getR() - .25f,
          field.getBackgroundColor().getG() - .25f,
          field.getBackgroundColor().getB() - .25f);
    } else {
      write_g_(new Grayscale(.75293f));
    }

    // Upper-right L-shaped band that mirrors the first, so the two shades meet on the diagonal
    // corners.
    write_m_(width - borderWidth, borderWidth);
    write_l_(width - borderWidth, height - borderWidth);
    write_l_(borderWidth, height - borderWidth);
    write_l_(borderWidth * 2, height - (borderWidth * 2));
    write_l_(width - (borderWidth * 2), height - (borderWidth * 2));
    write_l_(width - (borderWidth * 2), borderWidth * 2);
    write_f();

    float xPos = borderWidth + 2;
  }

  /**
   * Writes the form's matrix according to the field's rotation.
   * 
   * @param writer
   */
  private void writeRotationMatrix(DocumentWriter writer) {
    writer.writeName(rotationKey);
    writer.writeArrayOpen();
    // Java's % keeps the sign, so -90 gives -90 and takes the identity default, as does any angle
    // that is not 90, 180 or 270.
    switch (field.getRotate() % 360) {
    // [0 1 -1 0 height 0] rotates a quarter turn and shifts by the height, so the rotated box
    // stays at non-negative coordinates.
    case 90:
      writer.writeNumber0();
      writer.writeNumber1();
      writer.writeNumberNeg1();
      writer.writeNumber0();
      writer.writeNumber(height);
      writer.writeNumber0();
      break;
    // [-1 0 0 -1 width height] turns the box half round and moves it back into place.
    case 180:
      writer.writeNumberNeg1();
      writer.writeNumber0();
      writer.writeNumber0();
      writer.writeNumberNeg1();
      writer.writeNumber(width);
      writer.writeNumber(height);
      break;
    // [0 -1 1 0 0 width] is the three-quarter turn, shifted up by the width.
    case 270:
      writer.writeNumber0();
      writer.writeNumberNeg1();
      writer.writeNumber1();
      writer.writeNumber0();
      writer.writeNumber0();
      writer.writeNumber(width);
      break;
    default:
      writer.writeNumber1();
      writer.writeNumber0();
      writer.writeNumber0();
      writer.writeNumber1();
      writer.writeNumber0();
      writer.writeNumber0();
    }
    writer.writeArrayClose();
  }

  /**
   * @param name
   * @param bytes
   * @return Whether the decoded bytes contain the name followed by a space.
   */
  private boolean containsName(String name, byte[] bytes) {
    // The trailing space stops a prefix from matching, e.g. "F1 " is found in "/F1 12 Tf" but not
    // in "/F10 12 Tf"; a null name becomes "null ".
    name = "" + name + " ";
    String string = null;

    try {
      // Uses the platform default charset when entry 0 is empty, otherwise the charset it names.
      string = (encodedStrings[0].length() == 0 ? new String(bytes) : new String(bytes, encodedStrings[0]));
    } catch (UnsupportedEncodingException e) {
      // The checked encoding exception is rethrown as an unchecked GeneratorException.
      throw new GeneratorException(encodedStrings[2] + e);
    }

    return string.indexOf(name) != -1;
  }

  /**
   * @param width
   * @param height
   */
  private void drawSeparator(float width, float height) {
    // A horizontal path half a unit below the top edge, across the full width.
    write_m_(0, height - .5f);
    write_l_(width, height - .5f);
  }

  /**
   * @return Returns the field.
   */
  FormField getField() {
    return field;
  }

  /**
   * @return Returns the border width of the last drawn border style.
   */
  int getBorderWidth2() {
    return borderWidth;
  }

  /**
   * @return Returns the fonts.
   */
  Font[] getFonts() {
    return fonts;
  }

  /**
   * @param currentFont
   *               The currentFont to set.
   */
  void setCurrentFont(Font currentFont) {
    this.currentFont = currentFont;
  }

  /**
   * Loads the manipulated form field's default resources.
   * 
   * @param field
   *               The annotation resource dictionary.
   */
  public void loadFonts(ObjectStreamIndex field) {
    // A non-null stream takes fonts from its resources; a null stream falls through to the
    // fallback below.
    if (field != null) {
      ArrayList list = new ArrayList();
      // The resources entry may be inline or an indirect reference; a reference is resolved
      // through the source document's object store and loaded from its source.
      DictionaryObject annotationResources = field.findDictionary(308085382);

      if (annotationResources == null) {
        ReferenceObject rAnnotationResources = field.findReference(308085382);

        if (rAnnotationResources != null) {
          annotationResources = (DictionaryObject)rAnnotationResources
            .getDocument().getObjectStore().getIndirectObject(rAnnotationResources.getObjectNumber())
            .loadPdfObject(rAnnotationResources.getDocument().getSource().getSourceObject());
        }
      }

      if (annotationResources != null) {
        // The font sub-dictionary is resolved the same way, inline first and then by reference.
        DictionaryObject fonts = annotationResources.findDictionary(1768372);

        if (fonts == null) {
          ReferenceObject rFonts = annotationResources.findReference(1768372);

          if (rFonts != null) {
            fonts = (DictionaryObject)rFonts.getDocument().getObjectStore()
              .getIndirectObject(rFonts.getObjectNumber())
              .loadPdfObject(rFonts.getDocument().getSource().getSourceObject());
          }
        }

        ObjectNode node = null;

        if (fonts != null) {
          node = fonts.getFirstEntry();
        }

        if (node != null) {
          do {
            if (node.getValue().getType() == ObjectType.REFERENCEOBJECT) {
              // Only fonts whose resource name occurs, followed by a space, in the stream's bytes
              // are kept, so unused resource entries are dropped.
              if (containsName(node.getToken().getName(), field.getBytes())) {
                MergedFont aFont = new MergedFont(node.getValue(),
                    ((ReferenceObject)node.getValue()).getDocument().getSource().getSourceObject());
                aFont.setResourceName(node.getToken().getName());
                list.add(aFont);
              }
            }

            node = node.getNext();
          } while (node != null);
        }
      }

      // With no matching font, fonts and hasFonts keep whatever they held before.
      if (list.size() == 0) {
        return;
      }

      Font[] fonts = new Font[list.size()];

      for (int i = 0; i < fonts.length; i++) {
        fonts[i] = (Font)list.get(i);
      }

      hasFonts = true;
      setFonts(fonts);

      return;
    }

    // Fallback when there is no appearance stream: a single font slot.
    Font[] fonts = new Font[1];

    // Reuses existing fonts, preferring slot 1, then slot 0, then the field's font.
    if (getFonts() != null) {
      fonts[0] = getFonts()[1] != null ? getFonts()[1] : (getFonts()[0] != null ? getFonts()[0] : this.field.getFont());
      fonts[0].setResourceName(fonts[0].getResourceName());
      hasFonts = true;
      setFonts(fonts);

      return;
    }
    
    if (this.field.getFont() != null) {
      fonts[0] = this.field.getFont();
    } else {
      // The form's substitute font stands in when the field has no font of its own.
      fonts[0] = getDocument().getForm()
        .getSubstituteFont();
    }

    fonts[0].setResourceName(fonts[0].getResourceName());
    hasFonts = true;
    setFonts(fonts);
  } // loadFonts(ObjectStreamIndex)

  /**
   * @param b
   *               Whether the form writes a font resource dictionary.
   */
  void setHasFonts(boolean b) {
    hasFonts = b;
  } // setHasFonts(boolean)

  void setFonts(Font[] fonts) {
    this.fonts = fonts;
  } //setFonts(Font[])

  /**
   * Loads the manipulated form field's default external resources.
   * 
   * @param field
   *               The annotation resource dictionary.
   */
  public void loadReferences(ObjectStreamIndex field) {
    // Parallel lists: each name sits at the same index as its object holder.
    ArrayList found = new ArrayList();
    ArrayList foundNames = new ArrayList();
    // Dereferences field without a null check, so callers must pass a stream, as
    // setObjectStreamIndex does.
    DictionaryObject annotationResources = field.findDictionary(308085382);

    if (annotationResources != null) {
      DictionaryObject fonts = annotationResources.findDictionary(406725201);
      ObjectNode node = null;

      if (fonts != null) {
        node = fonts.getFirstEntry();
      }

      if (node != null) {
        do {
          if (node.getValue().getType() == ObjectType.REFERENCEOBJECT) {
            // Looked up in the owner document's object store; references that resolve to no holder
            // are skipped.
            PdfObjectHolder objectHolder = field.getOwner().getDocument().getObjectStore()
              .getIndirectObject(((ReferenceObject)node.getValue()).getObjectNumber());

            if (objectHolder != null) {
              found.add(objectHolder);
              foundNames.add(node.getToken().getName());
            }
          } // if
          node = node.getNext();
        } while (node != null);
      } // if
    } // if

    // When nothing is found, references keeps any value from an earlier call.
    if (found.size() != 0) {
      references = new ReferenceDictionary(found, foundNames);
    }
  } // loadReferences(ObjectStreamIndex)

  @Override
  public void draw(DocumentWriter writer) {
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    writer.writeName(Resource.text_SubType);
    writer.writeName(Resource.text_Form);
    // Matrix follows Subtype directly, so rotation is applied to the BBox written later.
    writeRotationMatrix(writer);
    writer.writeName(resourcesKey);
    writer.writeDictionaryOpen();  
    // xObjects exists only after write_Do has run.
    if (xObjects != null) {
      xObjects.draw(writer);
    }    
    
    // External references are omitted only when the form output is RETAIN and the field is not
    // flattened.
    if ((writer.getDocument().getForm().getOutput() != FormOutput.RETAIN) || (getField().getFormFieldOutput() == FormFieldOutput.FLATTEN)) {
      if (references != null) {
        references.writeTo(writer);
      }
    }
    writer.writeName(procSetKey);
    writer.writeArrayOpen();    
    writer.writeName(procSetItem);    
    // The ImageB name is added only when images or external objects may be drawn.
    if ((xObjects != null) || (references != null)) {
      writer.writeName(fontKey);
    }
    // This branch also closes the Font and Resources dictionaries; the else branch closes only the
    // ProcSet array and Resources.
    if (hasFonts) {
      writer.writeName(procSetEnd);
      writer.writeArrayClose();
      writer.writeName(Resource.text_Font);
      writer.writeDictionaryOpen();
      if (fonts == null) {
        writer.writeName(currentFont.getResourceName());
        currentFont.writeReference(writer);
      } else {
        // Retained, unflattened fields keep the resource names that loadFonts matched against the
        // stream's operators; otherwise each font's unique name is written.
        if (writer.getDocument().getForm().getOutput() == FormOutput.RETAIN && getField().getFormFieldOutput() != FormFieldOutput.FLATTEN) {
          for (int i = 0; i < fonts.length; i++) {
            if (fonts[i] != null) {
              writer
                .writeName(fonts[i].getResourceName());
              fonts[i].writeReference(writer);
            }
          }
        } else {
          for (int i = 0; i < fonts.length; i++) {
            if (fonts[i] != null) {
              writer.writeName(fonts[i].getUniqueName());
              fonts[i].writeReference(writer);
            }
          }
        }
      }

      writer.writeDictionaryClose();
      writer.writeDictionaryClose();
    } else {
      writer.writeArrayClose();
      writer.writeDictionaryClose();
    }
    writer.writeName(Resource.text_Type);
    writer.writeName(Resource.text_XObject);
    // BBox is [0 0 width height] in unrotated space; the Matrix above maps it.
    writer.writeName(matrixKey);
    writer.writeArrayOpen();
    writer.writeNumber0();
    writer.writeNumber0();
    writer.writeNumber(width);
    writer.writeNumber(height);
    writer.writeArrayClose();
    // FormType 1.
    writer.writeName(groupKey);
    writer.writeNumber1();

    if (getStreamBuffers().isEmpty()) {
      writer.writeName(Resource.text_Filter);
      writer.writeName(Resource.text_FlateDecode);
    }

    writer.writeName(Resource.text_Length);
    writer.onSectionIndex(getStreamBuffers().size());
    writer.writeDictionaryClose();
    writer.writeStream(getStreamBuffers());
    writer.writeEndObject();
    // The buffers are released once written, so new content must be built before another draw.
    setStreamBuffers((DeflateBuffers)null);
  }

  /**
   * Takes the fonts and external resources of the appearance stream of a merged field;
   * with no stream, the font of the field is used.
   *
   * @param stream
   *               The appearance stream, or null.
   */
  public void setObjectStreamIndex(ObjectStreamIndex stream) {
    // loadFonts accepts null, but loadReferences does not, hence the guard.
    loadFonts(stream);
    if (stream != null) {
      loadReferences(stream);
    }
  }

  /**
   * This method and the three below all delegate to setObjectStreamIndex.
   */
  public void appendStream(ObjectStreamIndex stream) {
    setObjectStreamIndex(stream);
  }

  public void setAppearanceStream(ObjectStreamIndex stream) {
    setObjectStreamIndex(stream);
  }

  public void setAppearanceSource(ObjectStreamIndex stream) {
    setObjectStreamIndex(stream);
  }

  public void setStream(ObjectStreamIndex stream) {
    setObjectStreamIndex(stream);
  }

  /**
   * Writes the operators of the appearance; each kind of field supplies its own.
   */
  public void drawContents() {
  }

  protected void drawBorderStyle(BorderStyle borderStyle) {
    // Stored truncated for getBorderWidth2, while the full float is used for the line width and
    // the frame.
    borderWidth = (int) borderStyle.getBorderWidth();

    // The w operator is written only above 1, so the default line width applies otherwise.
    if (borderStyle.getBorderWidth() > 1) {
      write_w_(borderStyle.getBorderWidth());
    }

    float width = this.width;
    float height = this.height;

    switch (borderStyle.getType()) {
    // Beveled sets white before drawFrame fills its first band.
    case 'B': // beveled
      write_g_(new Grayscale(1));
      drawFrame(width, height);

      break;
    case 'D': // dashed
      // Dashed only sets a dash pattern; it draws no frame here.
      write_d(3, 0);

      break;
    case 'I': // inset
      // Inset uses a mid gray for the first band.
      write_g_(new Grayscale(.501953f));
      drawFrame(width, height);

      break;
    case 'U': // underline
      // Border types other than these four draw nothing beyond the optional line width.
      drawSeparator(width, height);

      break;
    } // switch
  }

  private static String decodeString(char[] characters) {
    // Each character is XORed with one of five masks chosen by its index mod 5, e.g. index 7 gives
    // 7 % 5 = 2 and mask 0x47.
    for (int i = 0,  ceil = characters.length; ceil > i; i++) {
      int c = (int)characters[i];
      int p = 0;

      switch (i % 5) {
      case 0:
        p = 0x6a;

        break;
      case 1:
        p = 0x45;

        break;
      case 2:
        p = 0x47;

        break;
      case 3:
        p = 0x60;

        break;
      default:
        p = 0x15;

        break;
      } // switch
      // The array is changed in place, so the caller's buffer ends up holding the result.
      characters[i] = ((char)(c ^ p));
    } // for

    // Interned, so equal results share one String instance.
    return new String(characters).intern();
  } // decodeString(char[])

  /**
   * Converts a string to the character buffer.
   * 
   * @param value
   *               A string containing the object to be described.
   * 
   * @return Returns a character buffer containing the converted object.
   */
  private static char[] toCharBuffer(String value) {
    char[] characters = value.toCharArray();

    // Single-character strings are masked once more; an empty string fails here.
    if (characters.length == 1) {
      characters[0] ^= 0x15;
    }

    return characters;
  } // toCharBuffer(string)

  public void write_BMC() {
    // Reserves exactly the eight bytes of "/Tx BMC\n".
    ByteSegment stream = getContentBuffer().setPosition(8);

    stream.writeByte((byte)'/');
    stream.writeByte((byte)'T');
    stream.writeByte((byte)'x');
    stream.writeByte((byte)' ');
    stream.writeByte((byte)'B');
    stream.writeByte((byte)'M');
    stream.writeByte((byte)'C');
    stream.writeByte((byte)'\n');
  }

  @Override
  public void write_Do(Resource resource) {
    if (xObjects == null) {
      xObjects = new PageXObjectList();
    } // if

    // Reserves 17 bytes before xObjects.add runs with this writer; this method itself writes four
    // of them.
    ByteSegment stream = getContentBuffer().setPosition(17);

    xObjects.add(resource, this);

    // Write operator.
    stream.writeByte((byte)' ');
    stream.writeByte((byte)'D');
    stream.writeByte((byte)'o');
    stream.writeByte((byte)'\n');
  } // write_Do(Resource)

  public void write_EMC() {
    // Reserves exactly the four bytes of "EMC\n".
    ByteSegment stream = getContentBuffer().setPosition(4);

    stream.writeByte((byte)'E');
    stream.writeByte((byte)'M');
    stream.writeByte((byte)'C');
    stream.writeByte((byte)'\n');
  }

  @Override
  public void write_Tf(Font font, float size) {
    // Subsettable fonts are registered with the document writer as they are selected.
    if (font instanceof IFontSubsettable) {
      getDocumentWriter().setFontSubsetter((IFontSubsettable)
          font);
    } // if
    String string = "/" + font.getResourceName();
    byte[] buffer = new byte[string.length()];
    // Reserves the name's length plus 15 bytes for the space, the size and " Tf\n"; for "/F1" that
    // is 18 bytes.
    ByteSegment stream = getContentBuffer().setPosition(15 + buffer.length);
    byte[] bytes = null;

    try {
      bytes = (encodedStrings[0].length() == 0 ? string.getBytes() : string.getBytes(encodedStrings[0]));
    } catch (UnsupportedEncodingException e) {
      throw new GeneratorException(encodedStrings[1] + e);
    }

    stream.writeBytes(bytes);
    stream.writeByte((byte)' ');
    stream.writeReal2(size);
    stream.writeByte((byte)' ');
    stream.writeByte((byte)'T');
    stream.writeByte((byte)'f');
    stream.writeByte((byte)'\n');

    // The text state records the current font and size for later text operators.
    getTextState().font = font;
    getTextState().fontSize = size;
  } // write_Tf(Font, float)
} // FormFieldWriter
