/*
 * Re-emits a source document's XML metadata stream with refreshed values. draw loads the
 * referenced stream object through a newly opened ContentSource, decodes the data and strips
 * byte-order marks. It then parses the result into a namespace-aware DOM with external entities
 * and external DTD loading switched off, and a SAXException leads to repairXmlPacket and one more
 * parse. updateMetadataFields overwrites date and producer values, a Transformer serializes the
 * tree, and the bytes are written as a stream object whose length handling depends on whether
 * metadata is encrypted. The two toChars helpers build the encodedStrings table once in the static
 * initializer.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.DateUtils;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MetadataResource extends Resource
{
    private ReferenceObject objectRef;
    private Document document;
    private static byte[] metadataTypeName;
    private static byte[] metadataSubtypeName;
    private static byte[] metadataSchemaName;
    private static byte[] filterName;
    private static String[] encodedStrings;
    
    public MetadataResource(final ReferenceObject objectRef, final Document document) {
        this.objectRef = objectRef;
        this.document = document;
    }
    
    // Copies whitespace runs and <? ... ?> processing instructions of the range [n, n2) into array2.
    private void copyCompactXml(int n, final int n2, final byte[] array, final byte[] array2, final int[] array3) {
        while (n < n2) {
            int i = n;
            while (i < n2 && (array[i] > 9 && array[i] < 16 || array[i] == 32)) {
                ++i;
            }
            if (i > array3[0]) {
                System.arraycopy(array, n, array2, array3[0], i - n);
                array3[0] += i - n;
            }
            while (i < n2 && array[i] != 60) {
                ++i;
            }
            if (i < n2 && array[i] == 60 && array[i + 1] == 63) {
                int j;
                // Stops on the closing ?>; the increment of j then lets the copy include both of
                // its bytes.
                for (j = i + 2; array[j] != 63 && array[j + 1] != 62; ++j) {}
                if (array[j] == 63 && array[j + 1] == 62) {
                    ++j;
                    System.arraycopy(array, i, array2, array3[0], j + 1 - i);
                    final int[] array4 = array3;
                    final int n3 = 0;
                    array4[n3] += j + 1 - i;
                }
                i = j;
            }
            // Resumes one byte past the <, the closing >, or the end of the range.
            n = i + 1;
        }
    }
    
    /**
     * The creation date is formatted once in W3C form. For every element named encodedStrings[4],
     * both its attributes and its child nodes are checked: names encodedStrings[2], [3] and [5]
     * get that date as the value of their first child, and encodedStrings[6] gets the document's
     * producer, but only when one is set.
     */
    private void updateMetadataFields(final org.w3c.dom.Document document) {
        final String s = DateUtils.w3cDate(this.document.getCreationDate());
        final NodeList elementsByTagName = document.getElementsByTagName(MetadataResource.encodedStrings[4]);
        for (int i = 0; i < elementsByTagName.getLength(); ++i) {
            final NamedNodeMap attributes = elementsByTagName.item(i).getAttributes();
            for (int n = 0; n < attributes.getLength(); ++n) {
                if ((attributes.item(n).getNodeType() == 1 && attributes.item(n).getNodeName().equals(MetadataResource.encodedStrings[2])) || attributes.item(n).getNodeName().equals(MetadataResource.encodedStrings[5]) || attributes.item(n).getNodeName().equals(MetadataResource.encodedStrings[3])) {
                    attributes.item(n).getFirstChild().setNodeValue(s);
                }
                if (attributes.item(n).getNodeType() == 1 && attributes.item(n).getNodeName().equals(MetadataResource.encodedStrings[6]) && this.document.getProducer() != null) {
                    attributes.item(n).getFirstChild().setNodeValue(this.document.getProducer());
                }
            }
            if (elementsByTagName.item(i).hasChildNodes()) {
                final NodeList childNodes = elementsByTagName.item(i).getChildNodes();
                for (int j = 0; j < childNodes.getLength(); ++j) {
                    if ((childNodes.item(j).getNodeType() == 1 && childNodes.item(j).getNodeName().equals(MetadataResource.encodedStrings[2])) || childNodes.item(j).getNodeName().equals(MetadataResource.encodedStrings[5]) || childNodes.item(j).getNodeName().equals(MetadataResource.encodedStrings[3])) {
                        childNodes.item(j).getFirstChild().setNodeValue(s);
                    }
                    if (childNodes.item(j).getNodeType() == 1 && childNodes.item(j).getNodeName().equals(MetadataResource.encodedStrings[6]) && this.document.getProducer() != null) {
                        childNodes.item(j).getFirstChild().setNodeValue(this.document.getProducer());
                    }
                }
            }
        }
    }
    
    /**
     * Removes every UTF-8 byte-order mark (EF BB BF) anywhere in the data; the result keeps the
     * input's length, so each removal leaves three zero bytes at the end.
     */
    private byte[] stripBom(final byte[] array) {
        final byte[] array2 = new byte[array.length];
        int n = 0;
        int i = 0;
        while (i < array.length) {
            if (array[i] == -17 && array[i + 1] == -69 && array[i + 2] == -65) {
                i += 3;
                continue;
            }
            System.arraycopy(array, i, array2, n, 1);
            ++i;
            ++n;
        }
        return array2;
    }
    
    /**
     * Acts only when both encodedStrings[1] and encodedStrings[0] occur in the text. It keeps only
     * whitespace and processing instructions before the first [1] match, copies everything from
     * that match through 12 bytes past the start of the [0] match unchanged, and compacts the rest
     * the same way; matches at 40 and 100 keep bytes 40 to 111 verbatim. The returned array is
     * trimmed to the output length, which is zero when either string is missing.
     */
    private byte[] repairXmlPacket(final byte[] array) {
        final int[] array2 = { 0 };
        final byte[] array3 = new byte[array.length];
        final String s = new String(array);
        if (s.indexOf(MetadataResource.encodedStrings[1]) >= 0 && s.indexOf(MetadataResource.encodedStrings[0]) >= 0) {
            this.copyCompactXml(0, s.indexOf(MetadataResource.encodedStrings[1]), array, array3, array2);
            System.arraycopy(array, s.indexOf(MetadataResource.encodedStrings[1]), array3, array2[0], s.indexOf(MetadataResource.encodedStrings[0]) + 12 - s.indexOf(MetadataResource.encodedStrings[1]));
            final int[] array4 = array2;
            final int n = 0;
            array4[n] += s.indexOf(MetadataResource.encodedStrings[0]) + 12 - s.indexOf(MetadataResource.encodedStrings[1]);
            this.copyCompactXml(s.indexOf(MetadataResource.encodedStrings[0]) + 12, array.length, array, array3, array2);
            System.arraycopy(array3, 0, array, 0, array2[0]);
        }
        final byte[] array5 = new byte[array2[0]];
        System.arraycopy(array, 0, array5, 0, array2[0]);
        return array5;
    }
    
    /**
     * XORs each character with a key chosen by its position modulo 5 and interns the result.
     */
    private static String toChars(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            array[i] = (char)(array[i] ^ (char)((i % 5 == 0) ? 26 : ((i % 5 == 1) ? 12 : ((i % 5 == 2) ? 90 : ((i % 5 == 3) ? 84 : 96)))));
        }
        return new String(array).intern();
    }
    
    /**
     * Applies an extra XOR only to one-character strings.
     */
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int n = 0;
            charArray[n] ^= '`';
        }
        return charArray;
    }
    
    @Override
    public void draw(final DocumentWriter documentWriter) {
        // Looks the object up by number in the object store of the document the reference belongs
        // to.
        final PdfObjectHolder indirectObject = this.objectRef.getDocument().getObjectStore().getIndirectObject(this.objectRef.getObjectNumber());
        // A fresh ContentSource is opened only for this load and closed right after it, before any
        // XML work.
        final ContentSource contentSource = this.objectRef.getDocument().getSource().getSourceObject();
        final PdfObject pdfObject = indirectObject.loadObject(contentSource);
        if (contentSource != null) {
            contentSource.close();
        }
        // The cast requires the referenced object to be a stream.
        byte[] stripBom = this.stripBom(((DecodedStream)pdfObject).decodeData());
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            final DocumentBuilderFactory instance = DocumentBuilderFactory.newInstance();
            instance.setValidating(false);
            instance.setNamespaceAware(true);
            instance.setIgnoringElementContentWhitespace(false);
            instance.setFeature("http://xml.org/sax/features/external-general-entities", false);
            instance.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            instance.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final DocumentBuilder documentBuilder = instance.newDocumentBuilder();
            documentBuilder.setErrorHandler(new XmlErrorHandler());
            org.w3c.dom.Document parse;
            try {
                // When encodedStrings[8] is empty, the bytes become text with the platform default
                // charset; otherwise it names the charset.
                parse = documentBuilder.parse(new InputSource(new StringReader(MetadataResource.encodedStrings[8].length() == 0 ? new String(stripBom) : new String(stripBom, MetadataResource.encodedStrings[8]))));
            }
            catch (SAXException ex) {
                // Only a SAXException from the first parse triggers the repair and a single retry;
                // a failing retry goes to the outer handler.
                stripBom = this.repairXmlPacket(stripBom);
                parse = documentBuilder.parse(new InputSource(new StringReader(MetadataResource.encodedStrings[8].length() == 0 ? new String(stripBom) : new String(stripBom, MetadataResource.encodedStrings[8]))));
            }
            // Merges adjacent text nodes before the fields are rewritten.
            parse.getDocumentElement().normalize();
            this.updateMetadataFields(parse);
            byteArrayOutputStream.reset();
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(MetadataResource.encodedStrings[9], MetadataResource.encodedStrings[7]);
            transformer.transform(new DOMSource(parse), new StreamResult(byteArrayOutputStream));
        }
        catch (Exception ex2) {
            // A failure is only printed; the bytes written below are then whatever had reached the
            // buffer, which is empty if the failure came before the transform.
            ex2.printStackTrace();
        }
        final byte[] byteArray = byteArrayOutputStream.toByteArray();
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Resource.text_Type);
        documentWriter.writeName(MetadataResource.metadataTypeName);
        documentWriter.writeName(MetadataResource.metadataSubtypeName);
        documentWriter.writeName(MetadataResource.metadataSchemaName);
        // A filter array is written only when security is set and does not encrypt metadata.
        if (documentWriter.getDocument().getSecurity() != null && !documentWriter.getDocument().getSecurity().encryptsMetadata()) {
            documentWriter.writeName(Resource.text_Filter);
            documentWriter.writeArrayOpen();
            documentWriter.writeName(MetadataResource.filterName);
            documentWriter.writeArrayClose();
        }
        // The branches are complementary. Without security, or with metadata encryption, the
        // length goes through onSectionIndex and the data through writeStream; otherwise the
        // length is a plain number and the bytes go through appendBytesAt.
        if (documentWriter.getDocument().getSecurity() == null || documentWriter.getDocument().getSecurity().encryptsMetadata()) {
            documentWriter.writeName(Resource.text_Length);
            documentWriter.onSectionIndex(byteArray.length);
            documentWriter.writeDictionaryClose();
            documentWriter.writeStream(byteArray, byteArray.length);
        }
        else {
            documentWriter.writeName(Resource.text_Length);
            documentWriter.writeNumber(byteArray.length);
            documentWriter.writeDictionaryClose();
            documentWriter.appendBytesAt(byteArray, byteArray.length);
        }
        documentWriter.writeEndObject();
    }
    
    static {
        MetadataResource.metadataTypeName = new byte[0];
        MetadataResource.metadataSubtypeName = new byte[0];
        MetadataResource.metadataSchemaName = new byte[0];
        MetadataResource.filterName = new byte[0];
        MetadataResource.encodedStrings = new String[] { toChars(toChars("")), toChars(toChars("")), toChars(toChars("")), toChars(toChars("")), toChars(toChars("")), toChars(toChars("")), toChars(toChars("")), toChars(toChars("")), toChars(toChars("")), toChars(toChars("")) };
    }
}
