/*
 * Writes one embedded file as two consecutive PDF objects: a file-specification dictionary and the
 * stream holding the file's bytes, which is why getRequiredPdfObjects returns 2. writeFileSpec
 * writes the specification, points its embedded-file entry at the second reserved object, and then
 * opens that object for writeStreamObject. The stream dictionary depends on the output document's
 * security. With AES encryption that covers embedded files, lengths are padded and a crypt filter
 * comes before FlateDecode; otherwise only FlateDecode is declared.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class EmbeddedFileResource extends Resource {
    /**
     * Three strings decoded at class load: index 1 is the SimpleDateFormat pattern, index 2 the
     * time-zone id, and index 0 a prefix placed before the formatted date.
     */
    private static String[] strings = {
    		decryptChars(toEncodedChars("")),
    		decryptChars(toEncodedChars("")),
    		decryptChars(toEncodedChars(""))};

    static byte[] emptyBytes = {};
    static byte[] fileKey = {70};
    static byte[] embeddedFileKey = {69, 70};
    static byte[] fileSystemKey = {70, 83};
    static byte[] typeValue;
    static byte[] descriptionKey;
    private static byte[] filterKey;
    private static byte[] creationDateKey;
    private static byte[] paramsKey;
    private static byte[] cryptKey;
    private static byte[] decodeParmsKey;
    private static byte[] nameKey;
    private static byte[] identityValue;
    private static byte[] lengthKey;
    private static byte[] unicodeFileNameKey;
    /**
     * Supplies the names, description, data and modification date; set once by the constructor.
     */
    private EmbeddedFile file;
    
    static {
typeValue = new byte[] {70, 105, 108, 101, 115, 112, 101, 99};
descriptionKey = new byte[] {68, 101, 115, 99};
filterKey = new byte[] {};
creationDateKey = new byte[] {67, 114, 101, 97, 116, 105, 111, 110, 68, 97, 116, 101};
paramsKey = new byte[] {80, 97, 114, 97, 109, 115};
cryptKey = new byte[] {67, 114, 121, 112, 116};
decodeParmsKey = new byte[] {68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115};
nameKey = new byte[] {78, 97, 109, 101};
identityValue = new byte[] {73, 100, 101, 110, 116, 105, 116, 121};
lengthKey = new byte[] {83, 105, 122, 101};
unicodeFileNameKey = new byte[] {85, 70};
    }

    EmbeddedFileResource(EmbeddedFile f) {
        file = f;
    }

    /**
     * Both name forms are written: fileName under unicodeFileNameKey and encodeFileName under
     * fileKey.
     */
    private void writeFileSpec(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(unicodeFileNameKey);
        writer.writeText(file.fileName());
        writer.writeName(fileKey);
        writer.writeText(file.encodeFileName());
        writer.writeName(embeddedFileKey);
        writer.writeDictionaryOpen();
        writer.writeName(fileKey);
        // With two objects required, index 1 is the stream object begun at the end of this method,
        // so the spec refers forward to its own data.
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeDictionaryClose();
        writer.writeName(descriptionKey);
        writer.writeText(file.getDescription());
        writer.writeName(text_Type);
        writer.writeName(typeValue);
        writer.writeDictionaryClose();
        writer.writeEndObject();
        writer.writeBeginObject();
        writeStreamObject(writer);
        writer.writeEndObject();
    }

    private void writeStreamObject(DocumentWriter writer) {
boolean be = Enums.enabled;
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        if ((writer.getDocument().getSecurity() != null) && (writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionAlgorithm.AES) && writer.getDocument().getSecurity().encryptsEmbeddedFiles()) {
            // The encrypted length reserves a 16-byte block ahead of the data plus padding to the
            // next 16-byte boundary, a whole block when already aligned: 100 bytes gives 100 + 16
            // + 12 = 128, and 96 bytes gives 96 + 16 + 16 = 128.
            writer.writeNumber((file.getData().length + 16 + (16 - file.getData().length % 16)));
            if( be ) {
                writer.onSectionIndex(file.getData().length);
            }
        } else {
            // Without encryption, the plain data length goes through onSectionIndex rather than
            // writeNumber.
            writer.onSectionIndex(file.getData().length);
        }
        if ((writer.getDocument().getSecurity() != null) && (writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionAlgorithm.AES) && writer.getDocument().getSecurity().encryptsEmbeddedFiles()) {
            // Filter and DecodeParms are parallel arrays: the crypt filter gets a parameter
            // dictionary naming identityValue, and FlateDecode gets null.
            writer.writeName(text_Filter);
            writer.writeArrayOpen();
            writer.writeName(cryptKey);
            writer.writeName(text_FlateDecode);
            writer.writeArrayClose();
            writer.writeName(decodeParmsKey);
            writer.writeArrayOpen();
            writer.writeDictionaryOpen();
            writer.writeName(nameKey);
            writer.writeName(identityValue);
            writer.writeDictionaryClose();
            writer.writeNull();
            writer.writeArrayClose();
            if( be ) {
                writer.writeName(text_Filter);
                writer.writeName(text_FlateDecode);
            }
        } else {
            writer.writeName(text_Filter);
            writer.writeName(text_FlateDecode);
        }
        // The parameter dictionary holds the modification date only when it is set, then the size,
        // which repeats the same length choice as above.
        writer.writeName(paramsKey);
        writer.writeDictionaryOpen();
        if (file.getModificationDate() != null) {
            writer.writeName(creationDateKey);
            // A new formatter is made per call and fixed to the zone from strings[2], so the
            // output does not depend on the default zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[1]);
            dateFormat.setTimeZone(TimeZone.getTimeZone(strings[2]));
            writer.writeText(strings[0] + dateFormat.format(file.getModificationDate()));
        }
        writer.writeName(lengthKey);
        if ((writer.getDocument().getSecurity() != null) && (writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionAlgorithm.AES) && writer.getDocument().getSecurity().encryptsEmbeddedFiles()) {
            writer.writeNumber((file.getData().length + 16 + (16 - file.getData().length % 16)));
            if( be ) {
                writer.onSectionIndex(file.getData().length);
            }
        } else {
            writer.onSectionIndex(file.getData().length);
        }
        writer.writeDictionaryClose();
        writer.writeDictionaryClose();
        // Under AES the data goes through appendBytesOffset; otherwise writeStream emits it.
        if ((writer.getDocument().getSecurity() != null) && (writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionAlgorithm.AES) && writer.getDocument().getSecurity().encryptsEmbeddedFiles()) {
            writer.appendBytesOffset(file.getData(), file.getData().length);
            if( !be ) {
                return;
            }
        }
        writer.writeStream(file.getData(), file.getData().length);
    }




    /**
     * The same in-place XOR as in EmbeddedFileList, with its own five masks.
     */
    private static String decryptChars(char[] encryptedChars) {
        int length = encryptedChars.length;
        for (int i = 0; length > i; i++) {
            char c = encryptedChars[i];
            int xorMask;
            switch (i % 5) {
            case 0: xorMask = 48; break;
            case 1: xorMask = 8; break;
            case 2: xorMask = 2; break;
            case 3: xorMask = 118; break;
            default: xorMask = 19; break;
            }
            encryptedChars[i] = (char)(c ^ xorMask);
        }
        return new String(encryptedChars).intern();
    }

    private static char[] toEncodedChars(String s) {
        char[] chars = s.toCharArray();
        // A single-char string is first XORed with 18 | 1, which is 19.
        if (chars.length == 1) {
            int mask18 = 18;
            int mask1 = 1;
            chars[0] ^= mask18 | mask1;
        }
        return chars;
    }
    @Override
	public void draw(DocumentWriter writer) {
        writeFileSpec(writer);
    }

    /**
     * Must match the two writeBeginObject/writeEndObject pairs in writeFileSpec.
     */
    @Override
	public int getRequiredPdfObjects() {
        return 2;
    }
}
