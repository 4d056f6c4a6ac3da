/*
 * Holds the settings and content lists of one PDF document and turns them into bytes through
 * DocumentWriter, written to a stream, a file, a byte array or an HTTP response. The writer calls
 * back into drawInfo, drawTrailer and drawRootEntries, which emit the info and catalog
 * dictionaries from the fields set here. License flags build up through requireLicense as features
 * are found while drawing. When sign or certify has registered a signature, drawSigned draws into
 * memory first and then patches the byte range and signature contents in place before the bytes go
 * out. Static state built at class load supplies a string table produced by decrypt, plus producer
 * and version data read from a properties resource.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.InfoDictionaryResource;
import com.dravomex.dynamicpdf.io.OutlineListResource;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.FormFlatteningOptions;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureField2;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Instances are mutable and have no locking. The static defaults changed by setDefaultPdfVersion
 * and setDefaultPdfFormat are copied in the constructor, so they affect only documents constructed
 * after the change.
 */
public class Document
{
    /**
     * Built once at class load, before the static block runs, because static field initializers
     * execute in textual order. Other code reads entries by index: header names and values,
     * message texts, date patterns, and the separator at index 22 that is used both for version
     * parts and for form field paths.
     */
    private static String[] strings = { decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
            decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
            decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
            decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
            decrypt(toKeyChars("")), decrypt(toKeyChars("")),
            decrypt(toKeyChars("")), decrypt(toKeyChars("")),
            decrypt(toKeyChars("")), decrypt(toKeyChars("")), decrypt(toKeyChars("")),
            decrypt(toKeyChars("")), decrypt(toKeyChars("")) };
    /**
     * This and the byte arrays below are raw bytes handed unchanged to DocumentWriter.writeName or
     * writeText. Where each one ends up is set by its call site, not by its field name.
     */
    protected static byte[] text_Metadata = {77, 101, 116, 97, 100, 97, 116, 97};
    static byte[] openActionKey = {79, 112, 101, 110, 65, 99, 116, 105, 111, 110};
    /**
     * Copied into pdfVersion by the constructor. drawSigned and draw may raise the per-instance
     * value later, but they never change this default.
     */
    private static PdfVersion defaultPdfVersion = PdfVersion.v1_4;
    private static PdfFormat defaultPdfFormat = PdfFormat.SINGLEPASS;
    private static byte[] authorKey = {65, 117, 116, 104, 111, 114};
    private static byte[] creatorKey = {67, 114, 101, 97, 116, 111, 114};
    private static byte[] keywordsKey = {75, 101, 121, 119, 111, 114, 100, 115};
    private static byte[] subjectKey = {83, 117, 98, 106, 101, 99, 116};
    private static byte[] titleKey = {84, 105, 116, 108, 101};
    private static byte[] producerKey = {28, 52, 96, 120, 10, 119, 12, 19};
    private static byte[] creationDateKey = {67, 114, 101, 97, 116, 105, 111, 110, 68, 97, 116, 101};
    private static byte[] pageLayoutKey = {80, 97, 103, 101, 76, 97, 121, 111, 117, 116};
    private static byte[] singlePageLayoutValue = {79, 110, 101, 67, 111, 108, 117, 109, 110};
    private static byte[] pageLayoutFirstValue = {83, 105, 110, 103, 108, 101, 80, 97, 103, 101};
    private static byte[] pageLayoutTwoColumnValue = {84, 119, 111, 67, 111, 108, 117, 109, 110, 76, 101, 102, 116};
    private static byte[] pageLayoutTwoPageValue = {84, 119, 111, 67, 111, 108, 117, 109, 110, 82, 105, 103, 104, 116};
    private static byte[] pageLayoutContinuousValue = {84, 119, 111, 80, 97, 103, 101, 76, 101, 102, 116};
    private static byte[] pageLayoutNoneValue = {84, 119, 111, 80, 97, 103, 101, 82, 105, 103, 104, 116};
    private static byte[] pageModeKey = {67, 101, 39, 3, 25, 117, 118, 29};
    private static byte[] pageModeUseNoneValue = {85, 115, 101, 78, 111, 110, 101};
    private static byte[] pageModeAttachmentsValue = {70, 117, 108, 108, 83, 99, 114, 101, 101, 110};
    private static byte[] pageModeOutlinesValue = {85, 115, 101, 79, 117, 116, 108, 105, 110, 101, 115};
    private static byte[] pageModeThumbsValue = {85, 115, 101, 84, 104, 117, 109, 98, 115};
    private static byte[] pageModeFullScreenValue = {85, 115, 101, 79, 67};
    private static byte[] acroFormKey = {22, 120, 57, 110, 103, 12, 100, 112};
    private static byte[] xyzDestType = { 88, 89, 90 };
    private static byte[] fitDestType = {70, 105, 116};
    private static byte[] fitHDestType = {70, 105, 116, 72};
    private static byte[] fitVDestType = {70, 105, 116, 86};
    private static byte[] fitBDestType = {70, 105, 116, 66};
    private static byte[] typeKey = {84, 121, 112, 101};
    private static byte[] catalogValue = {67, 97, 116, 97, 108, 111, 103};
    private static byte[] outlinesKey = {74, 127, 96, 0, 37, 76, 22, 114};
    private static byte[] pagesKey = {80, 97, 103, 101, 115};
    private static byte[] namesKey = {78, 97, 109, 101, 115};
    private static byte[] pageModeOptionalContentValue = {85, 115, 101, 65, 116, 116, 97, 99, 104, 109, 101, 110, 116, 115};
    private static byte[] permsKey = {8, 115, 46, 86, 98, 49, 10, 80};
    private static byte[] docMdpKey = {77, 97, 114, 107, 101, 100};
    private static byte[] usageRightsKey = {1, 6, 78, 122, 90, 25, 58, 2};
    private static byte[] ur3Key = {85, 115, 101, 114, 80, 114, 111, 112, 101, 114, 116, 105, 101, 115};
    private static byte[] extensionsKey = {83, 116, 114, 117, 99, 116, 84, 114, 101, 101, 82, 111, 111, 116};
    private static byte[] modDateKey = {77, 111, 100, 68, 97, 116, 101};
    private static byte[] langKey = {76, 97, 110, 103};
    /**
     * Only read, through getCounter. The shown code never changes it from 0.
     */
    private static int counter = 0;
    private static byte[] outputIntentSubtypeKey = {71, 84, 83, 95, 80, 68, 70, 88, 86, 101, 114, 115, 105, 111, 110};
    private static byte[] destOutputProfileKey = {71, 84, 83, 95, 80, 68, 70, 88, 67, 111, 110, 102, 111, 114, 109, 97, 110, 99, 101};
    private static byte[] trappedKey = {84, 114, 97, 112, 112, 101, 100};
    private static byte[] trappedTrueValue = {84, 114, 117, 101};
    private static byte[] trappedFalseValue = {70, 97, 108, 115, 101};
    private static byte[] pdfXVersion3Text = {80, 68, 70, 47, 88, 45, 49, 97, 58, 50, 48, 48, 51};
    private static byte[] pdfXVersion1Text = {80, 68, 70, 47, 88, 45, 49, 58, 50, 48, 48, 49};
    private static byte[] pdfXConformance2Text = {80, 68, 70, 47, 88, 45, 49, 97, 58, 50, 48, 48, 49};
    private static byte[] pdfXVersion6Text = {80, 68, 70, 47, 88, 45, 51, 58, 50, 48, 48, 51};
    private static byte[] pdfXVersion5Text = {80, 68, 70, 47, 88, 45, 51, 58, 50, 48, 48, 50};
    private static byte[] pdfXVersion4Text = {80, 68, 70, 47, 88, 45, 50, 58, 50, 48, 48, 51};
    private static byte[] pdfXVersion0Text = {80, 68, 70, 47, 88, 45, 49, 58, 49, 57, 57, 57};
    private static byte[] signatureRefKey = {68, 111, 99, 77, 68, 80};
    private static byte[] signaturePermsKey = {80, 101, 114, 109, 115};
    /**
     * Caches the class loaded in the static block, whose getResourceAsStream locates the version
     * properties resource.
     */
    static Class resourceClass;
    /**
     * Assembled by the static block from the properties resource, or left as an empty string when
     * no resource is found. getProducer falls back to it when no producer has been set.
     */
    private static String defaultProducer;
    private static byte productMajor;
    private static byte productMinor;
    private static byte productRevision;
    private static int productBuild;
    /**
     * Encoded form of defaultProducer. drawInfo writes these bytes into the producer entry, so
     * changing defaultProducer after class load does not change what is written.
     */
    private static byte[] productBytes;
    private static char[] productChars;
    /**
     * A non-null value with a nonzero getValue makes drawRootEntries scan the writer's resources
     * for matching signature fields. It is set only by the certify overloads, and only after sign
     * succeeds.
     */
    private CertifyingPermission certifyingPermission;
    /**
     * Structure tree root. getStructureTreeRoot and getStructureTree return this same field. draw
     * and writeResponse create it on demand when tag options are set, and drawRootEntries writes a
     * reference to it.
     */
    private StructureTreeRoot extensions;
    private XmpMetadata xmpMetadata;
    private PageList pages;
    private ViewerPreferences viewerPreferences;
    private Template template;
    private Template stampTemplate;
    private OutlineList outlines;
    private PageZoom initialPageZoom;
    private PageMode initialPageMode;
    private PageLayout initialPageLayout;
    private Security security;
    private Form form;
    private int initialPage;
    private String author;
    private String producer;
    private String creator;
    private String keywords;
    private String subject;
    private String title;
    private String language;
    /**
     * Accepted range is 0 to 9, enforced by setCompressionLevel. The constructor sets it to 6.
     */
    private int compressionLevel;
    /**
     * Bitmask that only grows, through requireLicense ORing values in. isUnlicensed and the
     * watermark queries check it against LicenseManager.
     */
    private int licenseFlags;
    private PdfVersion pdfVersion;
    private PdfFormat pdfFormat;
    private DocumentJavaScriptList javaScripts;
    private DictionaryObject nameTree;
    private EmbeddedFileList embeddedFiles;
    private PdfXVersion pdfXVersion;
    private Trapped trapped;
    private OutputIntentList outputIntents;
    /**
     * The profile and the condition are set together by setOutputIntent and cleared together by
     * setPdfXVersion. While the profile is non-null, it takes precedence over pdfXVersion in
     * getPdfXVersion and in drawInfoExtras.
     */
    private PdfString outputIntentProfile;
    private PdfString outputIntentCondition;
    private Date creationDate;
    private OptionalContentProperties documentPermissions;
    /**
     * Gates drawPageLayout in drawRootEntries. setInitialPageLayout sets it back to true.
     */
    private boolean pageLayoutEnabled;
    /**
     * Maps a signature name to its SigningConfig. It stays null until sign is called. A null or
     * empty table makes every draw path skip drawSigned.
     */
    private Hashtable signatures;
    private TagOptions tagOptions;
    /**
     * The same field also backs the struct-parent accessors near the end of the class. Setting it
     * through either group changes what the other returns.
     */
    private int certifyLevel;
    private int nextIndex;
    private boolean displayTitle;
    private boolean markedDocument;
    private boolean tagged;
    private FormFlatteningOptions formFlattening;
    private boolean outputEnabled;
    private DocumentOptimization optimization;
    private CustomPropertyList customProperties;
    private SectionList sections;

    static {
        // Reads the version properties once per class load, fills the product fields and the
        // producer text, and derives productBytes and productChars from the result.
        try {
            final Properties properties = new Properties();
            Class documentClass;
            // Loads the class only on the first pass and reuses the cached one otherwise.
            // loadClass returns null for an empty name, which leaves versionStream null and skips
            // the properties.
            if (Document.resourceClass == null) {
                documentClass = loadClass(decrypt(toKeyChars("")));
                Document.resourceClass = documentClass;
            }
            else {
                documentClass = Document.resourceClass;
            }
            final java.io.InputStream versionStream = documentClass == null ? null : documentClass.getResourceAsStream(decrypt(toKeyChars("")));
            if (versionStream != null) {
                properties.load(versionStream);
                // The producer text is two trimmed property values joined by a string from
                // decrypt. A missing property makes getProperty return null, so trim throws, and
                // the general catch below reports it.
                Document.defaultProducer = properties.getProperty(decrypt(toKeyChars(""))).trim() + decrypt(toKeyChars("")) + properties.getProperty(decrypt(toKeyChars(""))).trim();
                // Splits the version with String.split, so the separator is treated as a regular
                // expression. Fewer than three parts throws ArrayIndexOutOfBoundsException, which
                // is also caught below. Each part is cast to byte, so a part of 200 is stored as
                // -56.
                final String[] versionParts = properties.getProperty(decrypt(toKeyChars(""))).trim().split(Document.strings[22]);
                Document.productMajor = (byte)Integer.parseInt(versionParts[0]);
                Document.productMinor = (byte)Integer.parseInt(versionParts[1]);
                Document.productRevision = (byte)Integer.parseInt(versionParts[2]);
                Document.productBuild = Integer.parseInt(properties.getProperty(decrypt(toKeyChars(""))));
            }
            // The build number is appended only when it is positive, which includes only the case
            // where the properties were read with a build above 0.
            if (Document.productBuild > 0) {
                Document.defaultProducer = Document.defaultProducer + decrypt(toKeyChars("")) + Document.productBuild + "";
            }
            if (Document.defaultProducer == null) {
                Document.defaultProducer = "";
            }
            final String producerEncoding = decrypt(toKeyChars(""));
            // An empty encoding name falls back to the platform default charset. A name the JVM
            // does not know raises UnsupportedEncodingException, which the first catch handles.
            Document.productBytes = producerEncoding.length() == 0 ? Document.defaultProducer.getBytes() : Document.defaultProducer.getBytes(producerEncoding);
            Document.productChars = Document.defaultProducer.toCharArray();
        }
        catch (UnsupportedEncodingException ex) {
            // Both catches rethrow a GeneratorException. Because this happens inside a static
            // initializer, the JVM surfaces it as ExceptionInInitializerError, and later uses of
            // the class fail with NoClassDefFoundError.
            throw new GeneratorException(decrypt(toKeyChars("")) + ex);
        }
        catch (Exception ex) {
            throw new GeneratorException(decrypt(toKeyChars("")) + ex);
        }
    }

    /**
     * Sets every field to its default. The creation date is fixed here at construction time, not
     * when drawing happens.
     */
    public Document() {
        final boolean enabled = Enums.enabled;
        this.pages = new PageList();
        this.viewerPreferences = new ViewerPreferences();
        this.template = null;
        this.stampTemplate = null;
        this.outlines = new OutlineList(null);
        this.initialPageZoom = PageZoom.RETAIN;
        this.initialPageMode = PageMode.AUTO;
        this.initialPageLayout = PageLayout.SINGLE_PAGE;
        this.security = null;
        this.form = null;
        this.initialPage = 1;
        this.author = "";
        this.producer = null;
        this.creator = "";
        this.keywords = "";
        this.subject = "";
        this.title = "";
        this.language = null;
        this.compressionLevel = 6;
        this.licenseFlags = 0;
        // Snapshots the static defaults. Changing them afterwards does not affect this instance.
        this.pdfVersion = Document.defaultPdfVersion;
        this.pdfFormat = Document.defaultPdfFormat;
        this.javaScripts = null;
        this.nameTree = null;
        this.embeddedFiles = null;
        this.pdfXVersion = PdfXVersion.NONE;
        this.trapped = Trapped.UNKNOWN;
        this.outputIntents = null;
        this.outputIntentProfile = null;
        this.outputIntentCondition = null;
        // drawInfo and drawInfoExtras both format this one value, so the written creation and
        // modification dates are identical.
        this.creationDate = new Date();
        this.documentPermissions = null;
        this.pageLayoutEnabled = true;
        this.signatures = null;
        this.tagOptions = null;
        this.certifyLevel = 0;
        this.displayTitle = true;
        this.markedDocument = false;
        this.tagged = false;
        this.formFlattening = null;
        this.outputEnabled = true;
        this.optimization = null;
        this.customProperties = null;
        // SectionList receives this document, so sections can reach back to it while drawing.
        this.sections = new SectionList(this);
        // Counts constructed documents in Resource.instanceCount, but only while Enums.enabled is
        // set.
        if (enabled) {
            Resource.instanceCount++;
        }
    }
    
    /**
     * Shared by all drawToWeb overloads. b false adds caching and expiry headers. str is appended
     * to one of two header prefixes chosen by b2. The body is written to outputStream with an
     * exact content length.
     */
    private void writeResponse(final HttpServletRequest request, final HttpServletResponse response, final OutputStream outputStream, final boolean b, final String str, final boolean b2) {
        final boolean enabled = Enums.enabled;
        // Same lazy structure-tree setup as in draw(OutputStream). This path does not include
        // draw's dirty-pages reset or its security checks.
        if (null != this.tagOptions && null == this.extensions) {
            this.requireLicense(3);
            this.extensions = new StructureTreeRoot();
        }
        response.setContentType(Document.strings[11]);
        final String s = Document.strings[4];
        if (!b) {
            response.setHeader(s, Document.strings[10]);
            // The expiry header is the current time plus 10000 ms, formatted with pattern
            // strings[17] in the time zone named by strings[5]. A request at 12:00:00 gets
            // 12:00:10.
            final Calendar instance = Calendar.getInstance();
            final Date time = instance.getTime();
            time.setTime(time.getTime() + 10000L);
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Document.strings[17]);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(Document.strings[5]));
            response.setHeader(Document.strings[8], simpleDateFormat.format(time));
            // Secure and non-secure requests get different sets of values for the same header
            // names. When the same header name is set more than once, setHeader keeps only the
            // last value.
            if (!request.isSecure()) {
                response.setHeader(Document.strings[9], Document.strings[12]);
                response.setHeader(s, Document.strings[13]);
                response.setHeader(s, Document.strings[15]);
                if (enabled) {
                    response.setHeader(s, Document.strings[6]);
                    response.setHeader(Document.strings[9], Document.strings[18]);
                }
            }
            else {
                response.setHeader(s, Document.strings[6]);
                response.setHeader(Document.strings[9], Document.strings[18]);
            }
        }
        // b2 selects prefix strings[7] and otherwise strings[16]. The chosen prefix is joined with
        // str to form the value of header strings[14].
        if (b2) {
            response.setHeader(Document.strings[14], Document.strings[7] + str + "");
        }
        if (!b2 || enabled) {
            response.setHeader(Document.strings[14], Document.strings[16] + str + "");
        }
        try {
            // Draws unsigned output into memory first, because the Content-Length header must be
            // set before any body byte reaches outputStream.
            if (this.signatures == null || this.signatures.size() == 0) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                DocumentWriter.createWriter(out, this, this.pdfFormat).draw();
                response.setContentLength(out.size());
                out.writeTo(outputStream);
                outputStream.flush();
                if (!enabled) {
                    return;
                }
            }
            // The signed output is already a complete byte array from drawSigned, so its length
            // gives the content length directly.
            final byte[] drawSigned = this.drawSigned();
            response.setContentLength(drawSigned.length);
            outputStream.write(drawSigned);
            outputStream.flush();
        }
        catch (IOException ex) {
            throw new GeneratorException(ex.getMessage());
        }
    }
    
    // Draws the document, then fills in the byte range and signature contents of each signature field.
    private byte[] drawSigned() {
        final boolean enabled = Enums.enabled;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final DocumentWriter writer = DocumentWriter.createWriter(out, this, this.pdfFormat);
        // Reserves object-table slots ahead of drawing so that the writer can record, for each
        // slot, where the byte range and contents placeholders landed.
        writer.allocateObjectTable(this.signatures.size());
        // Versions 1.3 and 1.4 are raised to 1.5 before drawing, and the change stays on this
        // document after the call.
        if (this.pdfVersion.equals(PdfVersion.v1_3) || this.pdfVersion.equals(PdfVersion.v1_4)) {
            this.pdfVersion = PdfVersion.v1_5;
        }
        // The whole file is drawn once with placeholders. Every patch below overwrites bytes in
        // place, so the array length and every recorded offset stay valid.
        writer.draw();
        final byte[] byteArray = out.toByteArray();
        // Signing configs are taken from the table's value iterator in iteration order. One is
        // consumed only for each object-table slot that has a signature field.
        final Iterator iterator = this.signatures.values().iterator();
        int index = 0;
        if (enabled || index < this.signatures.size()) {
            do {
                if (writer.getObjectTable()[index].getSignatureField() != null) {
                    // Overwrites the byte-range placeholder with a leading byte sequence, then
                    // three numbers separated by byte 32, then a closing byte. With contentsOffset
                    // 1000, contentsLength 200 and a 5000-byte file, the numbers are 1000, 1200
                    // and 3800.
                    int position = writer.getObjectTable()[index].getByteRangeOffset();
                    byteArray[position++] = 91;
                    byteArray[position++] = 48;
                    byteArray[position++] = 32;
                    final byte[] bytes = new Integer(writer.getObjectTable()[index].getContentsOffset()).toString().getBytes();
                    System.arraycopy(bytes, 0, byteArray, position, bytes.length);
                    position += bytes.length;
                    byteArray[position++] = 32;
                    final byte[] bytes2 = new Integer(writer.getObjectTable()[index].getContentsOffset() + writer.getObjectTable()[index].getContentsLength()).toString().getBytes();
                    System.arraycopy(bytes2, 0, byteArray, position, bytes2.length);
                    position += bytes2.length;
                    byteArray[position++] = 32;
                    // The third number is the count of bytes after the contents window. In the
                    // example, 5000 minus 1200 gives 3800.
                    final byte[] bytes3 = new Integer(byteArray.length - (writer.getObjectTable()[index].getContentsOffset() + writer.getObjectTable()[index].getContentsLength())).toString().getBytes();
                    System.arraycopy(bytes3, 0, byteArray, position, bytes3.length);
                    position += bytes3.length;
                    byteArray[position] = 93;
                    // The signed data is the whole file without the signature contents.
                    final byte[] array = new byte[byteArray.length - writer.getObjectTable()[index].getContentsLength()];
                    // Copies the bytes before the window and then the bytes after it. In the
                    // example, 1000 bytes plus 3800 bytes fill the 4800-byte array, and this array
                    // is what Config signs.
                    System.arraycopy(byteArray, 0, array, 0, writer.getObjectTable()[index].getContentsOffset());
                    System.arraycopy(byteArray, writer.getObjectTable()[index].getContentsOffset() + writer.getObjectTable()[index].getContentsLength(), array, writer.getObjectTable()[index].getContentsOffset(), byteArray.length - (writer.getObjectTable()[index].getContentsOffset() + writer.getObjectTable()[index].getContentsLength()));
                    final Certificate certificate = ((SigningConfig)iterator.next()).getCertificate();
                    final Config config = new Config(certificate, array);
                    byte[] array2 = config.encode();
                    // A timestamp is requested only when a timestamp server is present and its URL
                    // is not empty. Otherwise the first encoding is used unchanged.
                    if (writer.getObjectTable()[index].getTimestampServer() != null && !writer.getObjectTable()[index].getTimestampServer().getUrl().equals("")) {
                        final byte[] digest = config.getDigest();
                        byte[] digest2 = null;
                        try {
                            // Hashes the signature digest with the algorithm named by strings[29].
                            // If the JVM lacks that algorithm, digest2 stays null and the
                            // signature is written without a timestamp.
                            final MessageDigest instance = MessageDigest.getInstance(Document.strings[29]);
                            instance.update(digest);
                            digest2 = instance.digest();
                        }
                        catch (NoSuchAlgorithmException ex) {}
                        if (digest2 != null) {
                            final byte[] requestTimestamp = new TimestampClient().requestTimestamp(digest2, Document.strings[30], writer.getObjectTable()[index].getTimestampServer());
                            // Attaches the timestamp token as a payload and re-encodes. array2
                            // therefore holds the larger encoding that gets written.
                            config.setPayload(new EncodedPair(Document.strings[31], requestTimestamp).encode());
                            array2 = config.encode();
                        }
                    }
                    // Writes a leading byte, then the hex form of the encoding, starting at the
                    // contents offset.
                    position = writer.getObjectTable()[index].getContentsOffset();
                    byteArray[position++] = 60;
                    final byte[] hex = InfoDictionaryResource.toHex(array2);
                    System.arraycopy(hex, 0, byteArray, position, hex.length);
                    position += hex.length;
                    // Computes padding so that exactly one byte is left for the closing byte at
                    // the end of the window. With offset 1000, length 200 and 100 hex bytes,
                    // position is 1101, so 98 pad bytes fill positions 1101 to 1198.
                    final int paddingCount = writer.getObjectTable()[index].getContentsOffset() + writer.getObjectTable()[index].getContentsLength() - position - 1;
                    int padded = 0;
                    if (enabled || padded < paddingCount) {
                        do {
                            byteArray[position++] = 48;
                            padded++;
                        } while (padded < paddingCount);
                    }
                    // Position is now the last byte of the window, 1199 in the example. The file
                    // length never changes.
                    byteArray[position] = 62;
                }
                index++;
            } while (index < this.signatures.size());
        }
        return byteArray;
    }
    
    /**
     * Delegates to LicenseManager. The result says whether the key was accepted.
     */
    public static boolean addLicense(final String str) {
        return LicenseManager.addLicense(str);
    }
    
    /**
     * Returns null for an empty name instead of looking it up. A missing class becomes
     * NoClassDefFoundError, which is an Error, so the static block's catch of Exception does not
     * catch it.
     */
    static Class loadClass(final String s) {
        if (s.length() == 0) {
            return null;
        }
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Maps getValue 0 to 5 to a key and value pair of names. Any other value writes nothing. With
     * Enums.enabled false, only the matching case writes its pair and returns.
     */
    private void drawPageLayout(final DocumentWriter documentWriter) {
        final boolean enabled = Enums.enabled;
        switch (this.initialPageLayout.getValue()) {
            case 0:
                documentWriter.writeName(Document.pageLayoutKey);
                documentWriter.writeName(Document.pageLayoutFirstValue);
                if (!enabled) {
                    return;
                }
            case 1:
                documentWriter.writeName(Document.pageLayoutKey);
                documentWriter.writeName(Document.singlePageLayoutValue);
                if (!enabled) {
                    return;
                }
            case 2:
                documentWriter.writeName(Document.pageLayoutKey);
                documentWriter.writeName(Document.pageLayoutTwoColumnValue);
                if (!enabled) {
                    return;
                }
            case 3:
                documentWriter.writeName(Document.pageLayoutKey);
                documentWriter.writeName(Document.pageLayoutTwoPageValue);
                if (!enabled) {
                    return;
                }
            case 4:
                documentWriter.writeName(Document.pageLayoutKey);
                documentWriter.writeName(Document.pageLayoutContinuousValue);
                if (!enabled) {
                    return;
                }
            case 5:
                documentWriter.writeName(Document.pageLayoutKey);
                documentWriter.writeName(Document.pageLayoutNoneValue);
                return;
            default:
                return;
        }
    }
    
    /**
     * Value 0 writes its pair only when there is at least one outline, and otherwise writes no
     * page mode at all. Values 1 to 6 each map to their own value name. Anything else writes
     * nothing.
     */
    private void drawPageMode(final DocumentWriter documentWriter) {
        final boolean enabled = Enums.enabled;
        switch (this.initialPageMode.getValue()) {
            case 0:
                if (this.outlines.size() <= 0) {
                    return;
                }
                documentWriter.writeName(Document.pageModeKey);
                documentWriter.writeName(Document.pageModeOutlinesValue);
                if (!enabled) {
                    return;
                }
            case 1:
                documentWriter.writeName(Document.pageModeKey);
                documentWriter.writeName(Document.pageModeUseNoneValue);
                if (!enabled) {
                    return;
                }
            case 6:
                documentWriter.writeName(Document.pageModeKey);
                documentWriter.writeName(Document.pageModeAttachmentsValue);
                if (!enabled) {
                    return;
                }
            case 2:
                documentWriter.writeName(Document.pageModeKey);
                documentWriter.writeName(Document.pageModeOutlinesValue);
                if (!enabled) {
                    return;
                }
            case 3:
                documentWriter.writeName(Document.pageModeKey);
                documentWriter.writeName(Document.pageModeThumbsValue);
                if (!enabled) {
                    return;
                }
            case 4:
                documentWriter.writeName(Document.pageModeKey);
                documentWriter.writeName(Document.pageModeFullScreenValue);
                if (!enabled) {
                    return;
                }
            case 5:
                documentWriter.writeName(Document.pageModeKey);
                documentWriter.writeName(Document.pageModeOptionalContentValue);
                return;
            default:
                return;
        }
    }
    
    public static PdfFormat getDefaultPdfFormat() {
        return Document.defaultPdfFormat;
    }
    
    public static PdfVersion getDefaultPdfVersion() {
        return Document.defaultPdfVersion;
    }
    
    public static int getProductBuildNumber() {
        return Document.productBuild;
    }
    
    /**
     * Joins the three bytes with empty strings, so there is no separator. Major 3, minor 1 and
     * revision 2 give "312", and so does major 31, minor 2 with revision unset.
     */
    public static String getProductVersion() {
        return Document.productMajor + "" + Document.productMinor + "" + Document.productRevision;
    }
    
    public static byte getProductMajor() {
        return Document.productMajor;
    }
    
    public static byte getProductMinor() {
        return Document.productMinor;
    }
    
    public static byte getProductRevision() {
        return Document.productRevision;
    }
    
    public static int getProductBuild() {
        return Document.productBuild;
    }
    
    public static char[] getProductChars() {
        return Document.productChars;
    }
    
    /**
     * Affects only documents constructed after this call, because the constructor copies the
     * value.
     */
    public static void setDefaultPdfFormat(final PdfFormat defaultPdfFormat) {
        Document.defaultPdfFormat = defaultPdfFormat;
    }
    
    public static void setDefaultPdfVersion(final PdfVersion defaultPdfVersion) {
        Document.defaultPdfVersion = defaultPdfVersion;
    }
    
    /**
     * XORs each char in place with one of five key chars, chosen by index modulo 5. Index 7 uses
     * the key for remainder 2. The caller's array is modified, and the result is interned so that
     * equal strings share one instance.
     */
    private static String decrypt(final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            char c = 0;
            switch (i % 5) {
                case 0: {
                    c = '&';
                    break;
                }
                case 1: {
                    c = '[';
                    break;
                }
                case 2: {
                    c = 'H';
                    break;
                }
                case 3: {
                    c = '\u001a';
                    break;
                }
                default: {
                    c = '\u0011';
                    break;
                }
            }
            array[i] ^= c;
        }
        return new String(array).intern();
    }
    
    /**
     * A one-char input is XORed with the last key char before decrypt runs. Longer or empty inputs
     * are returned as plain char arrays.
     */
    private static char[] toKeyChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '\u0011';
        }
        return charArray;
    }
    
    /**
     * A null or empty path returns the top-level form fields. Otherwise the path is split with the
     * strings[22] separator, treated as a regular expression, unless that separator is empty, in
     * which case the whole path is one segment.
     */
    public FormFieldList getFormFieldsByPath(final String s) {
        FormFieldList formFields;
        if (null != s && s.length() != 0) {
            final String[] split = (Document.strings[22].length() == 0 ? new String[] {s} : s.split(Document.strings[22]));
            formFields = this.getFormFieldsByPath(split, split.length);
        }
        else {
            formFields = this.getFormFields();
        }
        return formFields;
    }
    
    /**
     * Walks n path segments from the top-level fields, creating any missing field on the way, and
     * returns the child list of the last segment. With segments a, b and an existing a, only b is
     * created under a. The do-while reads array[0] before checking n.
     */
    public FormFieldList getFormFieldsByPath(final String[] array, final int n) {
        FormFieldList fields = this.getFormFields();
        int i = 0;
        if (Enums.enabled || i < n) {
            do {
                FormField formField = fields.getFormField(array[i]);
                if (null == formField) {
                    formField = new FormField(array[i]);
                    fields.add(formField);
                }
                fields = formField.getChildFields();
            } while (++i < n);
        }
        return fields;
    }
    
    /**
     * Writes the same field that setNextStructParent and setStructParentCount write.
     */
    public void setCertifyLevel(final int certifyLevel) {
        this.certifyLevel = certifyLevel;
    }
    
    public void setExtensions(final StructureTreeRoot extensions) {
        this.extensions = extensions;
    }
    
    /**
     * Writes the info dictionary as one object. It first ORs into licenseFlags for each feature in
     * use, so the flags are complete only after this method has run during drawing.
     */
    public void drawInfo(final DocumentWriter documentWriter) {
        final boolean enabled = Enums.enabled;
        // Outlines need license flag 1 only when they are non-empty and were actually added.
        if (this.outlines.size() > 0 && this.outlines.isOutlinesAdded()) {
            this.requireLicense(1);
        }
        if (this.javaScripts != null) {
            this.requireLicense(this.javaScripts.getRequiredLicense());
        }
        if (null != this.form && this.form.getFields().size() > 0 && this.form.isXfaExcluded()) {
            this.requireLicense(13);
        }
        if (this.xmpMetadata != null) {
            this.requireLicense(3);
        }
        if (this.embeddedFiles != null) {
            this.requireLicense(this.embeddedFiles.getModifiedFlag());
        }
        if (this.outputIntents != null) {
            this.requireLicense(this.outputIntents.getPdfVersionFlag());
        }
        // Empty string fields are skipped, so an unset author, creator, keywords, subject or title
        // writes no entry. A null value would throw at length().
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        if (this.author.length() > 0) {
            documentWriter.writeName(Document.authorKey);
            documentWriter.writeText(this.author);
        }
        if (this.creator.length() > 0) {
            documentWriter.writeName(Document.creatorKey);
            documentWriter.writeText(this.creator);
        }
        if (this.keywords.length() > 0) {
            documentWriter.writeName(Document.keywordsKey);
            documentWriter.writeText(this.keywords);
        }
        if (this.subject.length() > 0) {
            documentWriter.writeName(Document.subjectKey);
            documentWriter.writeText(this.subject);
        }
        if (this.title.length() > 0) {
            documentWriter.writeName(Document.titleKey);
            documentWriter.writeText(this.title);
        }
        // The producer entry is always written. A custom producer is written as text, and it is
        // followed by productBytes when Enums.enabled is set. Without a custom producer,
        // productBytes are used.
        documentWriter.writeName(Document.producerKey);
        if (null != this.producer) {
            documentWriter.writeText(this.producer);
            if (enabled) {
                documentWriter.writeText(Document.productBytes);
            }
        }
        else {
            documentWriter.writeText(Document.productBytes);
        }
        documentWriter.writeName(Document.creationDateKey);
        // The date text is strings[20] followed by creationDate formatted with pattern
        // strings[19]. A quote is then inserted three chars before the end. A 20-char buffer gets
        // the quote at index 17, so its last three chars follow it.
        final StringBuffer sb = new StringBuffer(Document.strings[20]);
        sb.append(new SimpleDateFormat(Document.strings[19]).format(this.creationDate));
        if (sb.length() >= 3) {
            sb.insert(sb.length() - 3, '\'');
        }
        documentWriter.writeText(sb.toString());
        // Custom properties set license flag 1, and each key is written as a name with its value
        // as text. A non-String key or value causes a ClassCastException.
        if (null != this.customProperties) {
            this.requireLicense(1);
            final HashMap properties = this.customProperties.getProperties();
            final Iterator iterator = properties.keySet().iterator();
            if (enabled || iterator.hasNext()) {
                do {
                    final String text = (String)iterator.next();
                    final String value = (String)properties.get(text);
                    documentWriter.writeName(text);
                    documentWriter.writeText(value);
                } while (iterator.hasNext());
            }
        }
        // Adds the modification date plus the trapped and output-intent entries before the
        // dictionary is closed.
        this.drawInfoExtras(documentWriter);
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }
    
    public void setNameTree(final DictionaryObject nameTree) {
        this.nameTree = nameTree;
    }
    
    /**
     * Switches output-intent handling to profile mode. pdfXVersion is reset to NONE, the profile
     * and condition are stored, and the intent list is rebuilt from pdfArray or cleared when
     * pdfArray is null.
     */
    public void setOutputIntent(final ContentSource contentSource, final PdfString outputIntentProfile, final PdfString outputIntentCondition, final PdfArray pdfArray) {
        this.pdfXVersion = PdfXVersion.NONE;
        this.outputIntentProfile = outputIntentProfile;
        this.outputIntentCondition = outputIntentCondition;
        this.outputIntents = null;
        if (null != pdfArray) {
            this.outputIntents = new OutputIntentList(contentSource, pdfArray);
        }
    }
    
    public void setOutputEnabled(final boolean outputEnabled) {
        this.outputEnabled = outputEnabled;
    }
    
    public Date getCreationDate() {
        return this.creationDate;
    }
    
    /**
     * Writes the catalog object: the type entry, then everything drawRootEntries adds, inside one
     * dictionary.
     */
    public void drawTrailer(final DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Document.typeKey);
        documentWriter.writeName(Document.catalogValue);
        this.drawRootEntries(documentWriter);
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }
    
    public void setDisplayTitle(final boolean displayTitle) {
        this.displayTitle = displayTitle;
    }
    
    public int getLicenseFlags() {
        return this.licenseFlags;
    }
    
    public void setMarkedDocument(final boolean markedDocument) {
        this.markedDocument = markedDocument;
    }
    
    /**
     * Signs first and then stores the permission. If sign throws, the permission is never set.
     */
    public void certify(final String s, final Certificate certificate, final CertifyingPermission certifyingPermission) {
        this.sign(s, certificate);
        this.certifyingPermission = certifyingPermission;
    }
    
    public void certify(final String s, final Certificate certificate, final TimestampServer timestampServer, final CertifyingPermission certifyingPermission) {
        this.sign(s, certificate, timestampServer);
        this.certifyingPermission = certifyingPermission;
    }
    
    public void certify(final String s, final Certificate certificate, final boolean b, final CertifyingPermission certifyingPermission) {
        this.sign(s, certificate, b);
        this.certifyingPermission = certifyingPermission;
    }
    
    /**
     * Unlike getForm, creating the form here does not set a license flag. getFormSettings,
     * getDocumentForm and getActiveForm all go through this method.
     */
    public Form ensureForm() {
        if (null == this.form) {
            this.form = new Form();
        }
        return this.form;
    }
    
    public void setTagged(final boolean tagged) {
        this.tagged = tagged;
    }
    
    /**
     * Prepares state and then draws either directly to the stream or through drawSigned. It
     * changes this document: tag options may be cleared, a structure tree root created, and the
     * PDF version raised.
     */
    public void draw(final OutputStream outputStream) {
        // Dirty pages drop the tag options, so the structure-tree setup below is skipped for this
        // draw.
        if (this.pages.isDirty()) {
            this.tagOptions = null;
        }
        if (null != this.tagOptions && null == this.extensions) {
            this.requireLicense(3);
            this.extensions = new StructureTreeRoot();
        }
        // Raises the document's PDF version to the minimum required by the security handler when
        // it is lower. The change stays on this document.
        if (null != this.getSecurity() && this.getPdfVersion().getValue() < this.getSecurity().getPdfVersion().getValue()) {
            this.setPdfVersion(this.getSecurity().getPdfVersion());
        }
        // Refuses RC4 128-bit security when neither metadata encryption nor form filling is
        // allowed, and throws before any byte is written.
        if (this.security instanceof RC4128Security && !this.getSecurity().getEncryptMetadata2() && !this.getSecurity().getAllowFormFill()) {
            throw new GeneratorException(Document.strings[2]);
        }
        try {
            // Unsigned documents stream straight through the writer. Signed ones must be built
            // fully in memory first, because offsets are patched afterwards.
            if (this.signatures == null || this.signatures.size() == 0) {
                DocumentWriter.createWriter(outputStream, this, this.pdfFormat).draw();
                outputStream.flush();
                if (!Enums.enabled) {
                    return;
                }
            }
            outputStream.write(this.drawSigned());
        }
        catch (IOException ex) {
            throw new GeneratorException(ex.getMessage());
        }
    }
    
    /**
     * Opens or replaces the named file, draws into it, and then closes it. An IOException from
     * opening, writing or closing is rethrown as GeneratorException.
     */
    public void draw(final String name) {
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(name);
            this.draw(fileOutputStream);
            fileOutputStream.close();
        }
        catch (IOException ex) {
            throw new GeneratorException(ex.getMessage());
        }
    }
    
    /**
     * Draws into memory and returns the finished bytes. Closing a ByteArrayOutputStream has no
     * effect, so the catch only satisfies the checked exception.
     */
    public byte[] draw() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        this.draw(byteArrayOutputStream);
        final byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        }
        catch (IOException ex) {
            throw new GeneratorException(Document.strings[3] + ex);
        }
        return byteArray;
    }
    
    /**
     * Writes catalog entries in a fixed order. Pages, outlines, metadata, layout, mode, viewer
     * preferences, sections, names, form, signature permissions, open action, output intents,
     * language, optional content, marked-content flags and the structure tree all go into the open
     * catalog dictionary.
     */
    protected void drawRootEntries(final DocumentWriter documentWriter) {
        final boolean enabled = Enums.enabled;
        documentWriter.writeName(Document.pagesKey);
        // The pages entry refers to the object number that the writer currently reports as its
        // xref count.
        documentWriter.writeReference(documentWriter.getXrefCount());
        if (this.outlines.size() > 0) {
            documentWriter.writeName(Document.outlinesKey);
            // The outline resource is registered as unique, and its object number is stored
            // through setCurrentPageIndex and then read back for the reference.
            final OutlineListResource outlineListResource = new OutlineListResource(this.outlines, documentWriter.getResources().getCurrentObjectNumber());
            documentWriter.setCurrentPageIndex(documentWriter.getResources().addUnique(outlineListResource));
            documentWriter.writeReference(documentWriter.getCurrentPageIndex());
        }
        this.drawMetadata(documentWriter);
        if (this.pageLayoutEnabled) {
            this.drawPageLayout(documentWriter);
        }
        this.drawPageMode(documentWriter);
        this.viewerPreferences.draw(documentWriter);
        this.sections.draw(documentWriter);
        this.drawNames(documentWriter);
        // The form is referenced when it has fields or XFA data, and its listeners are fired
        // first. A form created only through ensureForm, with neither fields nor XFA data, writes
        // no form entry.
        if ((null != this.form && this.form.getFields().size() > 0) || (null != this.form && this.form.hasXfaData())) {
            this.form.fireFormFieldsAdded();
            documentWriter.writeName(Document.acroFormKey);
            documentWriter.writeReference(this.form);
        }
        // Searches the writer's resource list for signature fields whose signature name is
        // registered in this document's signatures, and writes a reference to each match inside a
        // permissions dictionary.
        if (null != this.certifyingPermission && this.certifyingPermission.getValue() != 0) {
            final ArrayList list = documentWriter.getResources().getResourceList();
            int i = 0;
            if (enabled || i < list.size()) {
                do {
                    if (list.get(i) instanceof SignatureField2) {
                        final SignatureField2 signatureField = (SignatureField2)list.get(i);
                        if (this.getSignatures() != null && this.getSignatures().containsKey(signatureField.getSignature().getName())) {
                            documentWriter.writeName(Document.signaturePermsKey);
                            documentWriter.writeDictionaryOpen();
                            documentWriter.writeName(Document.signatureRefKey);
                            documentWriter.writeReference(signatureField.getSignatureReference());
                            if (!enabled) {
                                break;
                            }
                        }
                    }
                } while (++i < list.size());
            }
            documentWriter.writeDictionaryClose();
        }
        // An initial zoom of NONE suppresses the open-action entry entirely. Any other value
        // writes the key and a destination array.
        if (this.initialPageZoom != PageZoom.NONE) {
            documentWriter.writeName(Document.openActionKey);
            this.drawOpenAction(documentWriter);
        }
        if (null != this.outputIntents) {
            this.outputIntents.writeTo(documentWriter);
        }
        if (null != this.language && !this.language.equals("")) {
            documentWriter.writeName(Document.langKey);
            documentWriter.writeText(this.language);
        }
        if (null != this.documentPermissions) {
            this.documentPermissions.write(documentWriter);
        }
        // The flag dictionary is written only when tagging is in play and at least one of its
        // three flags applies. Each flag is written as its name followed by byte 32, and
        // flushPending then completes the value.
        if ((null != this.getTag() || null != this.extensions || this.isTagged()) && (this.displayTitle || (null != this.extensions && this.extensions.isTaggedContent()) || this.markedDocument)) {
            documentWriter.writeName(Document.permsKey);
            documentWriter.writeDictionaryOpen();
            if (this.displayTitle) {
                documentWriter.writeName(Document.docMdpKey);
                documentWriter.writeByte((byte)32);
                documentWriter.flushPending();
            }
            if (null != this.extensions && this.extensions.isTaggedContent()) {
                documentWriter.writeName(Document.ur3Key);
                documentWriter.writeByte((byte)32);
                documentWriter.flushPending();
            }
            if (this.markedDocument) {
                documentWriter.writeName(Document.usageRightsKey);
                documentWriter.writeByte((byte)32);
                documentWriter.flushPending();
            }
            documentWriter.writeDictionaryClose();
        }
        // Adds the structure tree as a resource and refers to the object number returned for it.
        if (null != this.extensions) {
            documentWriter.writeName(Document.extensionsKey);
            documentWriter.writeReference(documentWriter.getResources().add(this.extensions));
        }
    }
    
    /**
     * Uses strings[21] as the header text, sends caching headers, and takes the second header
     * prefix.
     */
    public void drawToWeb(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse, final OutputStream outputStream) {
        this.writeResponse(httpServletRequest, httpServletResponse, outputStream, false, Document.strings[21], false);
    }
    
    public void drawToWeb(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse, final OutputStream outputStream, final String s) {
        this.writeResponse(httpServletRequest, httpServletResponse, outputStream, false, s, false);
    }
    
    /**
     * b is passed on as the flag that picks the first header prefix. Caching headers are always
     * sent by this overload.
     */
    public void drawToWeb(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse, final OutputStream outputStream, final String s, final boolean b) {
        this.writeResponse(httpServletRequest, httpServletResponse, outputStream, false, s, b);
    }
    
    /**
     * b true skips the caching and expiry headers. The header text is strings[21].
     */
    public void drawToWeb(final HttpServletRequest httpServletRequest, final HttpServletResponse httpServletResponse, final OutputStream outputStream, final boolean b) {
        this.writeResponse(httpServletRequest, httpServletResponse, outputStream, b, Document.strings[21], false);
    }
    
    /**
     * Hands the current custom properties to the XMP metadata just before it is referenced, so the
     * written metadata reflects the properties at draw time.
     */
    protected void drawMetadata(final DocumentWriter documentWriter) {
        if (null != this.xmpMetadata) {
            this.xmpMetadata.setCustomProperties(this.customProperties);
            documentWriter.writeName(Document.text_Metadata);
            documentWriter.writeReference(this.xmpMetadata);
        }
    }
    
    public void setPageLayoutEnabled(final boolean pageLayoutEnabled) {
        this.pageLayoutEnabled = pageLayoutEnabled;
    }
    
    /**
     * True when LicenseManager does not accept the flags gathered so far. Flags added during
     * drawing, as in drawInfo, can change the answer afterwards.
     */
    public boolean isUnlicensed() {
        return !LicenseManager.isProductLicensed(this.licenseFlags);
    }
    
    int getCounter() {
        return Document.counter;
    }
    
    /**
     * Writes one names entry that combines the JavaScript list, the supplied name tree and the
     * embedded files, whenever any of the three is non-null.
     */
    void drawNames(final DocumentWriter documentWriter) {
        if (this.javaScripts != null || this.nameTree != null || this.embeddedFiles != null) {
            documentWriter.writeName(Document.namesKey);
            documentWriter.writeReferenceUnique(new CatalogNamesResource(this.javaScripts, this.nameTree, this.embeddedFiles));
        }
    }
    
    public int getLicenseMask() {
        return this.licenseFlags;
    }
    
    /**
     * Builds a destination array with a reference to the page object for initialPage followed by a
     * destination type name. Value 0 adds three nulls after the name. Values outside 0 to 4 write
     * nothing, even though the key was already written by drawRootEntries.
     */
    protected void drawOpenAction(final DocumentWriter documentWriter) {
        final boolean enabled = Enums.enabled;
        switch (this.initialPageZoom.getValue()) {
            case 0:
                documentWriter.writeArrayOpen();
                documentWriter.writeReference(documentWriter.getPageObject(this.initialPage));
                documentWriter.writeName(Document.xyzDestType);
                documentWriter.writeNull();
                documentWriter.writeNull();
                documentWriter.writeNull();
                documentWriter.writeArrayClose();
                if (!enabled) {
                    return;
                }
            case 1:
                documentWriter.writeArrayOpen();
                documentWriter.writeReference(documentWriter.getPageObject(this.initialPage));
                documentWriter.writeName(Document.fitDestType);
                documentWriter.writeArrayClose();
                if (!enabled) {
                    return;
                }
            case 2:
                documentWriter.writeArrayOpen();
                documentWriter.writeReference(documentWriter.getPageObject(this.initialPage));
                documentWriter.writeName(Document.fitHDestType);
                documentWriter.writeArrayClose();
                if (!enabled) {
                    return;
                }
            case 3:
                documentWriter.writeArrayOpen();
                documentWriter.writeReference(documentWriter.getPageObject(this.initialPage));
                documentWriter.writeName(Document.fitVDestType);
                documentWriter.writeArrayClose();
                if (!enabled) {
                    return;
                }
            case 4:
                documentWriter.writeArrayOpen();
                documentWriter.writeReference(documentWriter.getPageObject(this.initialPage));
                documentWriter.writeName(Document.fitBDestType);
                documentWriter.writeArrayClose();
                return;
            default:
                return;
        }
    }
    
    public String getAuthor() {
        return this.author;
    }
    
    public int getCompressionLevel() {
        return this.compressionLevel;
    }
    
    public String getCreator() {
        return this.creator;
    }
    
    /**
     * Creates the list lazily. Calling this method alone makes drawInfo later set license flag 1,
     * even if the list stays empty.
     */
    public CustomPropertyList getCustomProperties() {
        CustomPropertyList customProperties;
        if (null == this.customProperties) {
            this.customProperties = new CustomPropertyList();
            customProperties = this.customProperties;
        }
        else {
            customProperties = this.customProperties;
        }
        return customProperties;
    }
    
    /**
     * Lazy creation makes the embedded-file list non-null, so drawInfo and drawNames will then
     * include it.
     */
    public EmbeddedFileList getEmbeddedFiles() {
        if (null == this.embeddedFiles) {
            this.embeddedFiles = new EmbeddedFileList();
        }
        return this.embeddedFiles;
    }
    
    /**
     * Unlike ensureForm, this accessor sets license flag 1 on the first creation of the form.
     */
    public Form getForm() {
        if (null == this.form) {
            this.form = new Form();
            this.requireLicense(1);
        }
        return this.form;
    }
    
    public FormFlatteningOptions getFormFlattening() {
        return this.formFlattening;
    }
    
    public int getInitialPage() {
        return this.initialPage;
    }
    
    public PageLayout getInitialPageLayout() {
        return this.initialPageLayout;
    }
    
    public PageMode getInitialPageMode() {
        return this.initialPageMode;
    }
    
    public PageZoom getInitialPageZoom() {
        return this.initialPageZoom;
    }
    
    /**
     * Lazy creation means that just calling this accessor causes drawNames to write a names entry
     * and drawInfo to add the list's license flags.
     */
    public DocumentJavaScriptList getJavaScripts() {
        if (this.javaScripts == null) {
            this.javaScripts = new DocumentJavaScriptList();
        }
        return this.javaScripts;
    }
    
    public String getKeywords() {
        return this.keywords;
    }
    
    public String getLanguage() {
        return this.language;
    }
    
    public DocumentOptimization getOptimization() {
        return this.optimization;
    }
    
    public OutlineList getOutlines() {
        return this.outlines;
    }
    
    /**
     * Lazy creation makes outputIntents non-null, which turns on the trapped and output-intent
     * entries in drawInfoExtras.
     */
    public OutputIntentList getOutputIntents() {
        if (this.outputIntents == null) {
            this.outputIntents = new OutputIntentList();
        }
        return this.outputIntents;
    }
    
    public PageList getPages() {
        return this.pages;
    }
    
    public PdfFormat getPdfFormat() {
        return this.pdfFormat;
    }
    
    public PdfVersion getPdfVersion() {
        return this.pdfVersion;
    }
    
    /**
     * When an output-intent profile is set, its text is compared with table strings 23 to 28 to
     * choose a version, and an unmatched text gives NONE. Without a profile, the value set through
     * setPdfXVersion is returned.
     */
    public PdfXVersion getPdfXVersion() {
        PdfXVersion versionFlag;
        if (null == this.outputIntentProfile) {
            versionFlag = this.pdfXVersion;
        }
        else {
            final String f = this.outputIntentProfile.getText();
            if (f.equals(Document.strings[23])) {
                versionFlag = PdfXVersion.PDF_X_3_2003;
            }
            else if (f.equals(Document.strings[28])) {
                versionFlag = PdfXVersion.PDF_X_3_2002;
            }
            else if (f.equals(Document.strings[26])) {
                versionFlag = PdfXVersion.PDF_X_2_2003;
            }
            else if (f.equals(Document.strings[26])) {
                if (this.outputIntentCondition == null) {
                    versionFlag = PdfXVersion.PDF_X_1_2001;
                }
                else if (this.outputIntentCondition.getText().equals(Document.strings[27])) {
                    versionFlag = PdfXVersion.PDF_X_1a_2001;
                }
                else if (this.outputIntentCondition.getText().equals(Document.strings[24])) {
                    versionFlag = PdfXVersion.PDF_X_1a_2003;
                }
                else {
                    versionFlag = PdfXVersion.PDF_X_1_2001;
                }
            }
            else if (f.equals(Document.strings[27])) {
                versionFlag = PdfXVersion.PDF_X_1a_2001;
            }
            else if (f.equals(Document.strings[24])) {
                versionFlag = PdfXVersion.PDF_X_1a_2003;
            }
            else if (f.equals(Document.strings[25])) {
                versionFlag = PdfXVersion.PDF_X_1_1999;
            }
            else {
                versionFlag = PdfXVersion.NONE;
            }
        }
        return versionFlag;
    }
    
    /**
     * Falls back to the producer built at class load when none has been set.
     */
    public String getProducer() {
        return (null == this.producer) ? Document.defaultProducer : this.producer;
    }
    
    public SectionList getSections() {
        return this.sections;
    }
    
    public Security getSecurity() {
        return this.security;
    }
    
    public Template getStampTemplate() {
        return this.stampTemplate;
    }
    
    public String getSubject() {
        return this.subject;
    }
    
    public TagOptions getTag() {
        return this.tagOptions;
    }
    
    public Template getTemplate() {
        return this.template;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public Trapped getTrapped() {
        return this.trapped;
    }
    
    public ViewerPreferences getViewerPreferences() {
        return this.viewerPreferences;
    }
    
    public XmpMetadata getXmpMetadata() {
        return this.xmpMetadata;
    }
    
    /**
     * Writes the modification date in the same format as the creation date, then, only when an
     * output-intent list exists, the trapped entry and either the version-based entries or the
     * profile and condition.
     */
    void drawInfoExtras(final DocumentWriter documentWriter) {
        final boolean enabled = Enums.enabled;
        documentWriter.writeName(Document.modDateKey);
        final StringBuffer sb = new StringBuffer(Document.strings[20]);
        sb.append(new SimpleDateFormat(Document.strings[19]).format(this.creationDate));
        if (sb.length() >= 3) {
            sb.insert(sb.length() - 3, '\'');
        }
        documentWriter.writeText(sb.toString());
        if (this.outputIntents != null) {
            // UNKNOWN writes no trapped entry. TRUE and any other value each write the key with
            // one value name.
            if (this.trapped != Trapped.UNKNOWN) {
                documentWriter.writeName(Document.trappedKey);
                if (this.trapped == Trapped.TRUE) {
                    documentWriter.writeName(Document.trappedTrueValue);
                    if (enabled) {
                        documentWriter.writeName(Document.trappedFalseValue);
                    }
                }
                else {
                    documentWriter.writeName(Document.trappedFalseValue);
                }
            }
            // Without a profile, the pdfXVersion value from 0 to 6 selects the fixed texts to
            // write. Value 2 also writes the second key with its own text.
            if (this.outputIntentProfile == null) {
                switch (this.pdfXVersion.getValue()) {
                    case 3:
                        documentWriter.writeName(Document.outputIntentSubtypeKey);
                        documentWriter.writeText(Document.pdfXVersion3Text);
                        if (!enabled) {
                            break;
                        }
                    case 2:
                        documentWriter.writeName(Document.outputIntentSubtypeKey);
                        documentWriter.writeText(Document.pdfXVersion1Text);
                        documentWriter.writeName(Document.destOutputProfileKey);
                        documentWriter.writeText(Document.pdfXConformance2Text);
                        if (!enabled) {
                            break;
                        }
                    case 6:
                        documentWriter.writeName(Document.outputIntentSubtypeKey);
                        documentWriter.writeText(Document.pdfXVersion6Text);
                        if (!enabled) {
                            break;
                        }
                    case 5:
                        documentWriter.writeName(Document.outputIntentSubtypeKey);
                        documentWriter.writeText(Document.pdfXVersion5Text);
                        if (!enabled) {
                            break;
                        }
                    case 4:
                        documentWriter.writeName(Document.outputIntentSubtypeKey);
                        documentWriter.writeText(Document.pdfXVersion4Text);
                        if (!enabled) {
                            break;
                        }
                    case 0:
                        documentWriter.writeName(Document.outputIntentSubtypeKey);
                        documentWriter.writeText(Document.pdfXVersion0Text);
                        if (!enabled) {
                            break;
                        }
                    case 1:
                        documentWriter.writeName(Document.outputIntentSubtypeKey);
                        documentWriter.writeText(Document.pdfXVersion1Text);
                        break;
                    default:
                        break;
                }
                if (!enabled) {
                    return;
                }
            }
            // Profile mode writes the profile object under the first key, and the condition under
            // the second key only when it is non-null.
            documentWriter.writeName(Document.outputIntentSubtypeKey);
            this.outputIntentProfile.draw(documentWriter);
            if (null != this.outputIntentCondition) {
                documentWriter.writeName(Document.destOutputProfileKey);
                this.outputIntentCondition.draw(documentWriter);
            }
        }
    }
    
    /**
     * Lazy creation makes drawRootEntries write the optional content properties on the next draw.
     */
    public OptionalContentProperties getDocumentPermissions() {
        if (this.documentPermissions == null) {
            this.documentPermissions = new OptionalContentProperties();
        }
        return this.documentPermissions;
    }
    
    /**
     * Creates the form without setting a license flag. The path lookups build on this method.
     */
    FormFieldList getFormFields() {
        if (null == this.form) {
            this.form = new Form();
        }
        return this.form.getFields();
    }
    
    public CertifyingPermission getCertifyingPermission() {
        return this.certifyingPermission;
    }
    
    public Hashtable getSignatures() {
        return this.signatures;
    }
    
    public StructureTreeRoot getExtensions() {
        return this.extensions;
    }
    
    public int getCertifyLevel() {
        return this.certifyLevel;
    }

    public StructureTreeRoot getStructureTreeRoot() {
        return this.extensions;
    }
    
    public StructureTreeRoot getStructureTree() {
        return this.extensions;
    }
    
    public Form getFormSettings() {
        return this.ensureForm();
    }
    
    public Form getDocumentForm() {
        return this.ensureForm();
    }
    
    public Form getActiveForm() {
        return this.ensureForm();
    }
    
    public CertifyingPermission getPermissions() {
        return this.certifyingPermission;
    }
    
    public Date getDate() {
        return this.creationDate;
    }
    
    public int getNextIndex() {
        return this.nextIndex;
    }
    
    public void setNextIndex(final int nextIndex) {
        this.nextIndex = nextIndex;
    }
    
    /**
     * Both watermark queries only restate isUnlicensed.
     */
    public boolean hasWatermark() {
        return this.isUnlicensed();
    }
    
    public boolean requiresWatermark() {
        return this.isUnlicensed();
    }
    
    /**
     * Returns certifyLevel. These struct-parent accessors and setCertifyLevel share that one
     * field.
     */
    public int nextStructParent() {
        return this.certifyLevel;
    }
    
    public int getNextStructParent() {
        return this.certifyLevel;
    }
    
    public void setNextStructParent(final int structParent) {
        this.certifyLevel = structParent;
    }
    
    public void setStructParentCount(final int count) {
        this.certifyLevel = count;
    }
    
    public void requireLicense() {
        this.requireLicense(1);
    }
    
    /**
     * ORs bits in, so repeating a flag changes nothing. Calling with 1 and then 3 leaves 3, and
     * then 13 leaves 15.
     */
    public void requireLicense(final int n) {
        this.licenseFlags |= n;
    }
    
    public boolean isTagged() {
        return this.tagged;
    }
    
    public void setAuthor(final String author) {
        this.author = author;
    }
    
    /**
     * Values outside 0 to 9 throw, and the previous level is kept.
     */
    public void setCompressionLevel(final int compressionLevel) {
        if (compressionLevel > 9 || compressionLevel < 0) {
            throw new IllegalArgumentException(Document.strings[1]);
        }
        this.compressionLevel = compressionLevel;
    }
    
    public void setCreator(final String creator) {
        this.creator = creator;
    }
    
    /**
     * A null argument is ignored and leaves the earlier options in place. Otherwise form output is
     * set to flatten, and the digital-signature option values 0, 1 and 2 map to flatten, remove
     * and retain for signature fields.
     */
    public void setFormFlattening(final FormFlatteningOptions formFlattening) {
        final boolean enabled = Enums.enabled;
        if (null != formFlattening) {
            this.formFlattening = formFlattening;
            this.ensureForm().setOutput(FormOutput.FLATTEN);
            switch (formFlattening.getDigitalSignatures().getValue()) {
                case 0:
                    this.ensureForm().setSignatureFieldsOutput(FormFieldOutput.FLATTEN);
                    if (!enabled) {
                        return;
                    }
                case 1:
                    this.ensureForm().setSignatureFieldsOutput(FormFieldOutput.REMOVE);
                    if (!enabled) {
                        return;
                    }
                case 2:
                    this.ensureForm().setSignatureFieldsOutput(FormFieldOutput.RETAIN);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Used by drawOpenAction to pick the page object referenced in the destination. Defaults to 1.
     */
    public void setInitialPage(final int initialPage) {
        this.initialPage = initialPage;
    }
    
    /**
     * Setting a layout turns layout output back on, even if setPageLayoutEnabled(false) was called
     * earlier.
     */
    public void setInitialPageLayout(final PageLayout initialPageLayout) {
        this.pageLayoutEnabled = true;
        this.initialPageLayout = initialPageLayout;
    }
    
    public void setInitialPageMode(final PageMode initialPageMode) {
        this.initialPageMode = initialPageMode;
    }
    
    public void setInitialPageZoom(final PageZoom initialPageZoom) {
        this.initialPageZoom = initialPageZoom;
    }
    
    public void setKeywords(final String keywords) {
        this.keywords = keywords;
    }
    
    public void setLanguage(final String language) {
        this.language = language;
    }
    
    public void setOptimization(final DocumentOptimization optimization) {
        this.optimization = optimization;
    }
    
    public void setPdfFormat(final PdfFormat pdfFormat) {
        this.pdfFormat = pdfFormat;
    }
    
    public void setPdfVersion(final PdfVersion pdfVersion) {
        this.pdfVersion = pdfVersion;
    }
    
    /**
     * Switches to version mode by clearing the profile and condition, so getPdfXVersion returns
     * this value afterwards.
     */
    public void setPdfXVersion(final PdfXVersion pdfXVersion) {
        this.outputIntentProfile = null;
        this.outputIntentCondition = null;
        this.pdfXVersion = pdfXVersion;
    }
    
    public void setProducer(final String producer) {
        this.producer = producer;
    }
    
    public void setSecurity(final Security security) {
        this.security = security;
    }
    
    public void setStampTemplate(final Template stampTemplate) {
        this.stampTemplate = stampTemplate;
    }
    
    public void setSubject(final String subject) {
        this.subject = subject;
    }
    
    /**
     * draw(OutputStream) clears this again when the pages are dirty. When it is kept, the next
     * draw creates the structure tree root and sets license flag 3.
     */
    public void setTag(final TagOptions tagOptions) {
        this.tagOptions = tagOptions;
    }
    
    public void setTemplate(final Template template) {
        this.template = template;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public void setTrapped(final Trapped trapped) {
        this.trapped = trapped;
    }
    
    public void setXmpMetadata(final XmpMetadata xmpMetadata) {
        this.xmpMetadata = xmpMetadata;
    }
    
    /**
     * Signs without a timestamp server.
     */
    public void sign(final String s, final Certificate certificate) {
        this.sign(s, certificate, null);
    }
    
    // Only one signature per document is supported; a second call throws.
    public void sign(final String s, final Certificate signature, final TimestampServer timestampServer) {
        if (null == this.signatures) {
            this.signatures = new Hashtable();
            if (!Enums.enabled) {
                this.signatures.put(s, new SigningConfig(signature, timestampServer));
                return;
            }
        }
        throw new GeneratorException(Document.strings[0]);
    }
    
    /**
     * A timestamp server is built from the certificate's URL only when b is true and that URL is
     * non-null and non-empty. Otherwise signing proceeds without one.
     */
    public void sign(final String s, final Certificate certificate, final boolean b) {
        TimestampServer timestampServer = null;
        if (b && null != certificate.getTimestampServerUrl() && !certificate.getTimestampServerUrl().equals("")) {
            timestampServer = new TimestampServer(certificate.getTimestampServerUrl());
        }
        this.sign(s, certificate, timestampServer);
    }
    
    public boolean isPageLayoutEnabled() {
        return this.pageLayoutEnabled;
    }
}
