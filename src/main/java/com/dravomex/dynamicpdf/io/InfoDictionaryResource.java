/*
 * Writes one indirect object holding a signature dictionary and records, in the writer's object
 * table entry at index, where its reserved blocks sit and which signing settings apply. draw
 * reserves space after /ByteRange and /Contents, then pads. When the document has non-zero
 * permissions it adds a /Reference array with a DocMDP transform. It then writes the SubFilter
 * adbe.pkcs7.detached, the Filter Adobe.PPKLite, a time text, the signer name and an optional
 * reason and location. toHex turns bytes into pairs of hexDigits entries.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.DateUtils;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.SigningConfig;

public class InfoDictionaryResource extends Resource
{

    /**
     * Keeps the config, the table slot and the optional title and author; nothing is written until
     * draw.
     */
    public InfoDictionaryResource(SigningConfig source, String title, String author, int index)
    {
        this.source = source;
        this.index = index;
        this.title = title;
        this.author = author;
    }

    public ResourceType getResourceType()
    {
        return ResourceType.DEFAULT;
    }

    public void draw(DocumentWriter writer)
    {
        int guard = FormFieldWriter.branchFlag;
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        // The table entry receives the writer's object number, the inner certificate, the
        // timestamp server and the silent-signing flag before the reserved blocks are sized from
        // it.
        Certificate cert = source.getCertificate();
        writer.getObjectTable()[index].setGeneration(writer.getObjectNumber());
        writer.getObjectTable()[index].setCertificate(source.getCertificate().getCertificate());
        writer.getObjectTable()[index].setTimestampServer(source.getTimestampServer());
        writer.getObjectTable()[index].setSignSilently(cert.getSignSilently());
        writer.writeName(dateKey);
        // The entry takes writer.getTrailerId() just before the ByteRange block is reserved, and
        // countLengths on the same entry gives that block's size.
        writer.getObjectTable()[index].propagateOffset(writer.getTrailerId());
        writer.write(new byte[writer.getObjectTable()[index].countLengths()]);
        writer.writeName(modifiedKey);
        // Same pattern for Contents: setOffset records writer.getTrailerId() right before the
        // block whose size getContentsLength reports after setLength.
        writer.getObjectTable()[index].setOffset(writer.getTrailerId());
        // room for the hex string of the signature and its brackets, filled in once the file is signed
        writer.getObjectTable()[index].setLength(writer.getObjectTable()[index].getSignatureSize() + 2);
        writer.write(new byte[writer.getObjectTable()[index].getContentsLength()]);
        // The 35-byte block of value 32 is built on first use and then shared by every instance
        // through the static field.
        if(paddingBytes == null)
            paddingBytes = (new byte[] {
                32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 
                32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 
                32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 
                32, 32, 32, 32, 32
            });
        writer.write(paddingBytes);
        // Only a non-null permissions object with a non-zero value adds the transform reference;
        // that value goes into the TransformParams dictionary, followed by the version name 1.2.
        if(writer.getDocument().getPermissions() != null && writer.getDocument().getPermissions().getValue() != 0)
        {
            writer.writeName(outlinesKey);
            writer.writeArrayOpen();
            writer.writeDictionaryOpen();
            writer.writeName(boundsKey);
            writer.writeDictionaryOpen();
            writer.writeName(versionMajor);
            writer.writeNumber(writer.getDocument().getPermissions().getValue());
            writer.writeName(versionMinor);
            writer.writeName(zeroKey);
            writer.writeName(Resource.text_Type);
            writer.writeName(boundsKey);
            writer.writeDictionaryClose();
            writer.writeName(widthKey);
            writer.writeName(widthValue);
            writer.writeName(Resource.text_Type);
            writer.writeName(heightValue);
            writer.writeDictionaryClose();
            writer.writeArrayClose();
        }
        // Written as key and value pairs: Resource.text_Type with Sig, SubFilter with
        // adbe.pkcs7.detached and Resource.text_Filter with Adobe.PPKLite.
        writer.writeName(Resource.text_Type);
        writer.writeName(producerKey);
        writer.writeName(creatorKey);
        writer.writeName(keywordsKey);
        writer.writeName(Resource.text_Filter);
        writer.writeName(filterKey);
        writer.writeName(typeKey);
        writer.writeText((new StringBuffer(String.valueOf(textParts[1]))).append(DateUtils.utcDate(textParts[0])).toString());
        writer.writeName(subjectKey);
        writer.writeText(source.getCertificate().subjectName());
        // Null or empty title and author leave out their Reason and Location entries.
        if(title != null && title.length() > 0)
        {
            writer.writeName(titleKey);
            writer.writeText(title);
        }
        if(author != null && author.length() > 0)
        {
            writer.writeName(authorKey);
            writer.writeText(author);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
        if(guard != 0)
            defaultCounter++;
    }

    /**
     * The whole dictionary needs a single object number.
     */
    public int getRequiredPdfObjects()
    {
        return 1;
    }

    /**
     * Maps a signed byte from -128..-1 to 128..255, so every byte lands in 0..255 and can be split
     * into nibbles for table lookups.
     */
    private static int toUnsigned(byte b)
    {
        int ubyte = b;
        if(ubyte < 0)
            ubyte += 256;
        return ubyte;
    }

    /**
     * Doubles the length: each input byte becomes two hexDigits entries, the high nibble first and
     * then the low nibble. Byte 0x1F yields hexDigits[1] then hexDigits[15]; byte -1 is first
     * turned into 255 and yields hexDigits[15] twice. Empty input gives an empty array when
     * FormFieldWriter.branchFlag is 0.
     */
    public static byte[] toHex(byte input[])
    {
        int pos = 0;
        byte output[] = new byte[2 * input.length];
        int guard = FormFieldWriter.branchFlag;
        if(guard != 0 || pos < input.length)
        {
            int i = 0;
            do
            {
                output[i++] = hexDigits[toUnsigned(input[pos]) >> 4];
                output[i++] = hexDigits[toUnsigned(input[pos]) & 0xf];
                pos++;
            } while(pos < input.length);
        }
        return output;
    }

    /**
     * Reverses a repeating five-value XOR, choosing the mask from the char index modulo 5; the
     * array is changed in place and the interned string returned.
     */
    private static String decryptString(char data[])
    {
        int len = data.length;
        for(int i = 0; len > i; i++)
        {
            char c = data[i];
            int mask;
            switch(i % 5)
            {
            case 0: // '\0'
                mask = 8;
                break;

            case 1: // '\001'
                mask = 17;
                break;

            case 2: // '\002'
                mask = 76;
                break;

            case 3: // '\003'
                mask = 25;
                break;

            default:
                mask = 82;
                break;
            }
            data[i] = (char)(c ^ mask);
        }

        return (new String(data)).intern();
    }

    /**
     * A single-character key is XORed with the char 0x52 before decoding.
     */
    private static char[] toKeyChars(String s)
    {
        char data[] = s.toCharArray();
        if(data.length == 1)
            data[0] ^= '\u0052';
        return data;
    }

    private SigningConfig source;
    /**
     * Slot in writer.getObjectTable() that draw fills with this signature's positions and
     * settings.
     */
    private int index;
    /**
     * Written under the Reason key when non-empty.
     */
    private String title;
    /**
     * Written under the Location key when non-empty.
     */
    private String author;
    private static byte paddingBytes[] = null;
    /**
     * Decoded at class load; draw combines both into the time value text.
     */
    private static String textParts[] = {
        decryptString(toKeyChars("")), decryptString(toKeyChars(""))
    };
    /**
     * Sixteen entries indexed by a nibble value from 0 to 15 in toHex.
     */
    private static byte hexDigits[] = {
        48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 
        97, 98, 99, 100, 101, 102
    };
    private static byte dateKey[] = {'B', 'y', 't', 'e', 'R', 'a', 'n', 'g', 'e'};
    private static byte modifiedKey[] = {'C', 'o', 'n', 't', 'e', 'n', 't', 's'};
    private static byte producerKey[] = {'S', 'i', 'g'};
    private static byte creatorKey[] = {'S', 'u', 'b', 'F', 'i', 'l', 't', 'e', 'r'};
    private static byte keywordsKey[] = {'a', 'd', 'b', 'e', '.', 'p', 'k', 'c', 's', '7', '.', 'd', 'e', 't', 'a', 'c', 'h', 'e', 'd'};
    private static byte filterKey[] = {'A', 'd', 'o', 'b', 'e', '.', 'P', 'P', 'K', 'L', 'i', 't', 'e'};
    private static byte outlinesKey[] = {'R', 'e', 'f', 'e', 'r', 'e', 'n', 'c', 'e'};
    private static byte boundsKey[] = {'T', 'r', 'a', 'n', 's', 'f', 'o', 'r', 'm', 'P', 'a', 'r', 'a', 'm', 's'};
    private static byte versionMajor = 80;
    private static byte versionMinor = 86;
    private static byte zeroKey[] = {'1', '.', '2'};
    private static byte widthKey[] = {'T', 'r', 'a', 'n', 's', 'f', 'o', 'r', 'm', 'M', 'e', 't', 'h', 'o', 'd'};
    private static byte widthValue[] = {'D', 'o', 'c', 'M', 'D', 'P'};
    private static byte heightValue[] = {'S', 'i', 'g', 'R', 'e', 'f'};
    private static byte subjectKey[] = {'N', 'a', 'm', 'e'};
    private static byte titleKey[] = {'R', 'e', 'a', 's', 'o', 'n'};
    private static byte authorKey[] = {'L', 'o', 'c', 'a', 't', 'i', 'o', 'n'};
    private static byte typeKey = 77;

}
