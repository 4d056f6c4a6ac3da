/*
 * Opens a PDF from a byte stream, file stream, path or byte array and reads it for the merger.
 * Each constructor wraps its input in an ObjectSource. init then opens one ContentSource and reads
 * the header version, cross-reference table, catalog, page list, info dictionary, outlines and
 * form, closing the source at the end. The info getters go through ensureInfo, which reopens the
 * source only while info is not marked loaded. applyPdfVersion and applyTrapped copy version,
 * trapped state and catalog settings onto a MergeDocument. getText parses every page into a shared
 * TextLayout and joins one block of text per page.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Trapped;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

public class PdfDocument {
	
	public static int controlFlag;
	public static int flowMode;
	public static int flowState;
	public static int flowFlag;
	public static int flag;
	public static int flagValue;
	public static int parseFlag;
	public static int x;
	/**
	 * Built once at class load by passing each literal through encodeChars and then decodeString.
	 * readTrapped compares against entries 0 and 1, and getText places entries 2 to 4 around
	 * unlicensed output.
	 */
	private static String[] decodedStrings =  
		new String[] {
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars("")),
			decodeString(encodeChars(""))
		};
	private ObjectSource source;
	private String sourceName;
	private EncryptionHandler security;
	
	/**
	 * Held as major*10+minor, so 14 stands for 1.4. The value stays at the constructor's 14 when
	 * the header bytes do not match the layout readPdfVersion expects.
	 */
	private int pdfMinorVersion;
	
	private CrossReferenceTable objectStore;
	private PdfPageList pageList;
	private DocumentCatalog catalog;
	private String title = "";
	private String author = "";
	private String subject = "";
	private String keywords = "";
	private String creator = "";
	private String producer = "";
	private Trapped trapped = Trapped.UNKNOWN;
	private PdfString creationDate = null;
	private PdfString modDate = null;
	private PdfForm form = null;
	private boolean formLoaded = false;
	private OutlineLoader outlineRoot = null;
	private PdfOutlineList outlines = null;
	private boolean tagged = false;
	/**
	 * The three loaded flags guard the lazy loaders, so a later call does not read the source
	 * again once its part has been loaded.
	 */
	private boolean infoLoaded = false;
	private boolean outlinesLoaded = false;
	
	/**
	 * Every public constructor ends here. init runs at once, so parsing errors surface from the
	 * constructor, and each field is set before any getter can run.
	 */
	PdfDocument(ObjectSource source, String sourceName) {
		this.security = null;
		this.pdfMinorVersion = 14;
		this.creationDate = null;
		this.modDate = null;
		this.form = null;
		this.formLoaded = false;
		this.outlineRoot = null;
		this.outlinesLoaded = false;
		this.outlines = null;
		this.tagged = false;
		this.infoLoaded = false;
		this.source = source;
		this.sourceName = sourceName;
		init();
	}
	
	public PdfDocument(ByteArrayInputStream stream) {
		this(new ByteArrayInputSource(stream), "");
	}
	
	public PdfDocument(ByteArrayInputStream stream, String sourceName) {
		this(new ByteArrayInputSource(stream), sourceName);
	}
	
	public PdfDocument(FileInputStream stream) {
		this(new FileSourceProvider(stream), "");
	}
	
	public PdfDocument(FileInputStream stream, String sourceName) {
		this(new FileSourceProvider(stream), sourceName);
	}
	
	public PdfDocument(String filePath) {
		this(new StringSource(filePath), "");
	}
	
	public PdfDocument(String filePath, String sourceName) {
		this(new StringSource(filePath), sourceName);
	}
	
	public PdfDocument(byte[] bytes) {
		this(new ByteArraySource2(bytes), "");
	}
	
	public PdfDocument(byte[] bytes, String sourceName) {
		this(new ByteArraySource2(bytes), sourceName);
	}
	
	/**
	 * A name value is matched by its hash, and a string value is lowercased and compared with
	 * decodedStrings entries 0 and 1. Any other value type, unmatched name or unmatched string
	 * gives UNKNOWN.
	 */
	private Trapped readTrapped(PdfObject obj) {
		if(obj.getType() == ObjectType.NAMEOBJECT) {
			switch(((NameToken)obj).getHash() ) {
			case 109497573: //False
				return Trapped.FALSE;		
			case 5451109: //True
				return Trapped.TRUE;		
			default:
				return Trapped.UNKNOWN;
			}
		} else if(obj.getType() == ObjectType.STRINGOBJECT) {
			String val = ((PdfString)obj).getText().toLowerCase();
			if(val.equals(PdfDocument.decodedStrings[0])) {
				return Trapped.FALSE;
			} else if(val.equals(PdfDocument.decodedStrings[1])) {
				return Trapped.TRUE;
			} else {
				return Trapped.UNKNOWN;
			}
		} else {
			return Trapped.UNKNOWN;
		}
	}
	
	/**
	 * Reads the first eight bytes and checks only '%PDF-' and the dot at position 6; the digits
	 * themselves are not validated. For '%PDF-1.7' this gives (1*10)+7 = 17.
	 */
	private void readPdfVersion(RandomAccessSource stream) {
		byte[] buffer = new byte[8];
		stream.read(buffer, 0 ,8);
		if(buffer[0] == '%' && buffer[1] == 'P' && buffer[2] == 'D' && buffer[3] == 'F' && buffer[4] == '-' && buffer[6] == '.') {
			this.pdfMinorVersion = (buffer[5] - '0') * 10 + buffer[7] - '0';			
		}

	}
	
	/**
	 * Resolves the object behind catalog.getPageRoot() and builds a PdfForm from it when it is
	 * present and not a PDF null. formLoaded is set either way, so a document without one keeps
	 * form null and is not probed again.
	 */
	private void loadAcroForm(ContentSource source) {
	
		if(!formLoaded) {
			
			if(this.catalog.getPageRoot() != null) {
				
				PdfObject acroform = this.catalog.getPageRoot().resolve(source);
				if(acroform != null && acroform.getType() != ObjectType.NULLOBJECT) {
					form = new PdfForm(source, (DictionaryObject)acroform);
				}
			}
			
			formLoaded = true;
		}
		
	}
	
	/**
	 * Walks the dictionary resolved from objectStore.getPages() one entry at a time, dispatching
	 * on each key's hash and ignoring unknown keys. Title accepts either a string or a name.
	 * Producer is taken only when it is a string. The two dates are kept as raw PdfString values
	 * for applyTrapped.
	 */
	private void loadInfo(ContentSource source) {
	
		
		if(this.objectStore.getPages() != null) {
		
			DictionaryObject d = (DictionaryObject)objectStore.getPages().resolve(source);
			if(d != null) {
				PdfObject pdfVar;
				for(ObjectNode node = d.getFirstEntry();node != null; node = node.getNext()) {
					switch(node.getToken().getHash()) {
					case 346508069: //Title
						pdfVar = node.getValue().resolve(source);
						if(pdfVar != null) {
							if(pdfVar.getType() ==  ObjectType.STRINGOBJECT) {
								this.title = ((PdfString)pdfVar).getText();
							} else {
								this.title = ((NameToken)pdfVar).getName();
							}
						}
						
						break;
					case 30886429: //Author
						pdfVar = node.getValue().resolve(source);
						if(pdfVar != null) {
							this.author = ((PdfString)pdfVar).getText();
						}
						break;
					case 332800593: //Subject
						pdfVar = node.getValue().resolve(source);
						if(pdfVar != null) {
							this.subject = ((PdfString)pdfVar).getText();
						}
						break;
					case 194295004: //Keywords
						pdfVar = node.getValue().resolve(source);
						if(pdfVar != null) {
							this.keywords = ((PdfString)pdfVar).getText();
						}
						break;
					case 63591302: //Creator
						pdfVar = node.getValue().resolve(source);
						if(pdfVar != null) {
							this.creator = ((PdfString)pdfVar).getText();
						}
						break;
					case 281591879: //Producer
						pdfVar = node.getValue().resolve(source);
						if(pdfVar != null && pdfVar.getType() == ObjectType.STRINGOBJECT) {
							this.producer = ((PdfString)pdfVar).getText();
						}
						break;
					case 348788052: //Trapped
						pdfVar = node.getValue().resolve(source);
						trapped = readTrapped(pdfVar);
						break;
					case 830876059: //Creation Date
						this.creationDate = (PdfString)node.getValue().resolve(source);
						
						break;
					case 760521591: //Modification Date
						this.modDate = (PdfString)node.getValue().resolve(source);
						
						break;
					}
				}
			}		
			// This flag is set only inside the non-null branch. When there is no such reference,
			// every ensureInfo call opens and closes the source again.
			this.infoLoaded = true;
		}
	}
	
	/**
	 * Takes its own ContentSource to resolve the dictionary behind catalog.getOpenAction() into an
	 * OutlineLoader, then closes it. outlineRoot stays null when that entry is absent, and
	 * getOutlines then returns null.
	 */
	private void loadOutlines() {
		
		if(!this.outlinesLoaded) {
		
			if(this.catalog.getOpenAction() != null) {
				ContentSource source = this.source.getSourceObject();
				this.outlineRoot = new OutlineLoader(source, (DictionaryObject)this.catalog.getOpenAction().resolve(source));
				source.close();
	
			}
			
			this.outlinesLoaded = true;
		}
		

	}
	
	/**
	 * Lazy gate for the info getters. A fresh ContentSource is taken from the ObjectSource and
	 * closed again after loadInfo.
	 */
	private void ensureInfo() {
		if(!this.infoLoaded) {
			ContentSource source = this.source.getSourceObject();
			loadInfo(source);
			source.close();
		}
		
	}

	/**
	 * Returns the input's characters unchanged, except that a one-character input has its single
	 * char XORed with 105.
	 */
	private static char[] encodeChars(String chars)
	{
	   char[] array = chars.toCharArray();

	   if (array.length == 1 )
	       array[0] = (char) (array[0] ^ 105);

	   return array;
	}
	
	/**
	 * XORs each char in place with a key chosen by its position modulo 5 (41, 65, 40, 62, then
	 * 105). Index 7, for example, gives 7 % 5 = 2 and uses key 40. The result is interned.
	 */
	private static String decodeString(char[] cipherText)
	{
		int q = 0;
		int b = cipherText.length;
		while (b > q)
		{
			int rndChar = 105;
			switch (q % 5)
			{
				case 0:
					rndChar = 41;
					break;

				case 1:
					rndChar = 65;
					break;

				case 2:
					rndChar = 40;
					break;

				case 3:
					rndChar = 62;
					break;

				default:
					rndChar = 105;
					break;
			}
			cipherText[q] = (char) (cipherText[q++] ^ rndChar);
		}
		return new String(cipherText).intern();
	}
	
	public String getSourceName() {
		return this.sourceName;
	}
	
	/**
	 * Below 14 sets v1_3 and above 16 sets v1_7. The switch then sets the exact version for 13 to
	 * 17, so 12 ends at v1_3, 15 at v1_5 and 20 at v1_7. Viewer preferences from the catalog are
	 * applied last, using the caller's open source.
	 */
	void applyPdfVersion(MergeDocument doc, ContentSource source) {
		if(this.pdfMinorVersion < 14) {
			doc.setPdfVersion(PdfVersion.v1_3);
		} 
		
		if(this.pdfMinorVersion > 16) {
			doc.setPdfVersion(PdfVersion.v1_7);
		}
		
		switch(this.pdfMinorVersion) {
		
		case 13:
			doc.setPdfVersion(PdfVersion.v1_3);
			break;
		case 14:
			doc.setPdfVersion(PdfVersion.v1_4);
			break;
		case 15:
			doc.setPdfVersion(PdfVersion.v1_5);
			break;
		case 16:
			doc.setPdfVersion(PdfVersion.v1_6);
			break;
		case 17:
			doc.setPdfVersion(PdfVersion.v1_7);
			break;		
		}
		
		this.catalog.applyViewerPreferences(doc, source);
		
	}
	
	public void setSecurity(EncryptionHandler security) {
		this.security = security;
	}
	
	public ObjectSource getSource() {
		ensureInfo();
		return this.source;
	}
	
	/**
	 * Copies the trapped state read from the info dictionary. The raw creation and modification
	 * dates go to catalog.applyPageTransition; either may be null when its entry was absent.
	 */
	void applyTrapped(MergeDocument doc, ContentSource source) {		
		doc.setTrapped(this.trapped);
		this.catalog.applyPageTransition(doc, source, creationDate, modDate);
	}
	
	public EncryptionHandler getSecurity() {
		return this.security;
	}
	
	/**
	 * init already ran loadOutlines, so this call returns at once with the loader built at
	 * construction.
	 */
	OutlineLoader getOutlineRoot() {
		loadOutlines();
		return this.outlineRoot;
	}
	
	/**
	 * The order matters. The version is read from the start of the stream before readXref. The
	 * catalog needs objectStore.getInfo(). PdfPageList reads the catalog and object store back
	 * through this document, so both must be assigned before it is built.
	 */
	void init() {
		boolean varif  = PdfDocument.controlFlag != 0;
		ContentSource source = this.source.getSourceObject();
		readPdfVersion(source.getStream());
		objectStore = new CrossReferenceTable(this);
		objectStore.readXref(source);
		
		
		// This applies when the table holds more objects than its max generation and was read in
		// one pass. Each present object's page index is lowered by getMinOffset(), and the object
		// is stored again under the new index; an index of 12 with a minimum offset of 2 is filed
		// again at 10.
		if(objectStore.getObjectCount() - 1 > objectStore.getMaxGeneration() && 
				objectStore.getReadCount() == 1) {
			int correction = objectStore.getMinOffset();
			for(int obj = 0;  (varif) || obj < objectStore.getObjectCount();  obj++) {
				if(objectStore.getIndirectObject(obj) != null) { 
					objectStore.getIndirectObject(obj).setPageIndex(objectStore.getIndirectObject(obj).getPageIndex() 
							- correction);
					objectStore.setObject(objectStore.getIndirectObject(obj).getPageIndex(), 
							objectStore.getIndirectObject(obj));
				}
				
			}
		}
				

		
		catalog = new DocumentCatalog(source, objectStore.getInfo());
		
		// Scans the dictionary returned by catalog.getOutlines() for its Marked entry. The
		// document counts as tagged only when Marked is true and the catalog also has a page tree.
		DictionaryObject markinfo = this.catalog.getOutlines();
		if(markinfo != null) {
			for(ObjectNode e = markinfo.getFirstEntry(); (varif) || e != null; e = e.getNext()) {
				switch(e.getToken().getHash()) {
				case 226962113: //Marked
					boolean marked = ((BooleanObject)e.getValue()).getValue();
					if(marked && this.catalog.getPageTree() != null) {
						this.tagged  = true;
					}
					break;
				}
			}
		}
		// Info, outlines and form are all loaded while this source is still open, so their later
		// getters normally find the loaded flags already set.
		this.pageList = new PdfPageList(this, source);
		loadInfo(source);
		loadOutlines();
		loadAcroForm(source);
		
		if(source != null) {
			source.close();
		}
		
	}
	
	public String getAuthor() {
		ensureInfo();
		return this.author;
	}
	
	public String getCreator() {
		ensureInfo();
		return this.creator;
	}
	
	public PdfForm getForm() {		
		return this.form;
	}
	
	public String getKeywords() {
		ensureInfo();
		return this.keywords;
	}
	
	/**
	 * The top-level outline list is built once from outlineRoot.getFirst() and then cached.
	 */
	public PdfOutlineList getOutlines() {
		if(this.outlineRoot == null) {
			return null;
		}
		
		if(this.outlines == null) {
			this.outlines = new PdfOutlineList(this, this.outlineRoot.getFirst());
		}
		
		return this.outlines;
	}
	
	public PdfPage getPage(int pageNumber) {
		
		// Page numbers are 1-based, so page 1 reads index 0.
		return this.pageList.getPdfPage(pageNumber - 1);
		
	}
	
	public PdfPageList getPages() {
		return this.pageList;
	}
	
	public String getProducer() {
		ensureInfo();
		return this.producer;
	}
	
	/**
	 * Without an EncryptionHandler supplied through setSecurity, the document reports
	 * SecurityInfo.None.
	 */
	public SecurityInfo getSecurityInfo() {
		if(this.security == null) {
			return SecurityInfo.None;
		} else  {
			return this.security.getSecurityInfo();
		}
		
		
	}
	
	public String getSubject() {
		ensureInfo();
		return this.subject;
	}
	
	public boolean getTagged() {
		return this.tagged;
	}
	
	/**
	 * Makes two passes. The first parses each page into its TextLayout block and feeds its text
	 * segments with the content stream's font dictionary. When the extra content has fonts, it
	 * feeds a second time, with the alternate segments if present or else the same segments. The
	 * second pass builds one string per page and ends each with a newline.
	 */
	public String getText() {
		boolean varif = PdfDocument.controlFlag != 0;
		StringBuffer value = new StringBuffer();
		TextLayout layout = new TextLayout(this.pageList.size());
		
		for(int c = 0;  (varif) || c < this.pageList.size();  c++) {
			this.pageList.getPdfPage(c).parseContents(layout.getBlock(c));

			String[] text = this.pageList.getPdfPage(c).getTextSegments();
			layout.setContent(text, this.pageList.getPdfPage(c).getContentStreamRef().getFontDictionary(), this.pageList.getPdfPage(c).getSourceDocument(), c);
						
			if(this.pageList.getPdfPage(c).getExtraContentRef() != null && this.pageList.getPdfPage(c).getExtraContentRef().getFontDictionary() != null) {
			
				if(this.pageList.getPdfPage(c).getAlternateTextSegments() != null) {
					layout.setContent(this.pageList.getPdfPage(c).getAlternateTextSegments(), 
							this.pageList.getPdfPage(c).getExtraContentRef().getFontDictionary(),
							this.pageList.getPdfPage(c).getSourceDocument(), 
							c);
				} else {
					layout.setContent(text, 
							this.pageList.getPdfPage(c).getExtraContentRef().getFontDictionary(),
							this.pageList.getPdfPage(c).getSourceDocument(), 
							c);
				}
			}
			
		}
		
		
		for(int index = 0; (varif) || index < this.pageList.size(); index++) {
			String nextLine = layout.buildText(index);
			value.append(nextLine).append(("\n"));
		}
		
			
		// Licensed product 13 gets the full text. Otherwise the text is wrapped in decodedStrings
		// entries and cut to 280 characters: a 1000-character text keeps characters 0 to 279,
		// followed by entry 4.
		if(com.dravomex.dynamicpdf.LicenseManager.isProductLicensed(13)) {
			return value.toString();
		} else {
			StringBuffer retVal = new StringBuffer();
			retVal.append(decodedStrings[2]);
			
			// texts shorter than the cut length are appended whole
			if(value.length() < 280) {
				retVal.append(value).append(decodedStrings[3]);
			} else {
				retVal.append(value.substring(0, 280)).append(decodedStrings[4]);
			}
			
			return retVal.toString();
		}
		
	}
	
	public String getTitle() {
		ensureInfo();
		return this.title;
	}
	
	public CrossReferenceTable getObjectStore() {
		return this.objectStore;
	}
	
	DocumentCatalog getCatalog() {
		return this.catalog;
	}
	
	/**
	 * Copies title, author, subject, keywords and creator to the target Document. Producer,
	 * trapped state and dates are not passed on.
	 */
	public void setDocumentInfo(Document doc) {
		ensureInfo();
		doc.setTitle(this.title);
		doc.setAuthor(this.author);
		doc.setSubject(this.subject);
		doc.setKeywords(this.keywords);
		doc.setCreator(this.creator);
	}
	
}
