/*
 * Reads one form field from a merged PDF's field dictionary and exposes its properties to the rest
 * of the merger. The constructor walks the dictionary once, matches each entry key by hash, stores
 * the values in fields and marks most consumed entries not visible; create picks the subclass from
 * the field type entry or from the parent's class. Font, size, text color, border, colors and
 * rotation are parsed lazily on the first getter call, and guard flags keep each parse from
 * repeating. Many properties fall back to the parent field and then the form when the field has no
 * value of its own. attachToList and addToList copy the parent chain into a FormFieldList of
 * widgets, and the createLabel overloads place text Labels on a Page over the field's bounds.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DecodedStream;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectHolder;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.PdfPageList;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.RectangleArray;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.TypedResource;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.forms.AnnotationFlags;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

/**
 * A form field read from a PdfForm.
 */
public class PdfFormField {
    /**
     * When set, each switch in this class falls through into the following cases instead of
     * stopping at one, and loops that would skip an empty dictionary or list run their body
     * anyway. The one-entry-one-case parsing described here assumes it is false.
     */
    public static boolean forceLoop;
    public static boolean skipEmptyChecks;
    /**
     * Resolved font, from setFont, from parseDefaultAppearance for standard font names, or from
     * getFont through the form's font lookup.
     */
    private Font font;

    /**
     * Kids built in the constructor with this field as their parent; null when the dictionary has
     * no such entry, which hasChildFields treats as no children.
     */
    private PdfFormFieldList childFields;
    /**
     * This flag and fieldReference are set only when the matching entry carries the expected name
     * value; getOriginalPageNumber returns -1 unless one of them is true.
     */
    private boolean isPageAnnotation;
    private boolean fieldReference;
    /**
     * Partial name of this field alone; getName gives an empty string while it is null, and
     * getFullName joins it to the ancestors' names.
     */
    private PdfString nameObject;
    private PdfString mapNameObject;
    private PdfString defaultValueObject;
    private PdfObject dictValue;
    private PdfObject dictDirect;
    private DictionaryObject annotationDict;
    private NameToken fieldTypeName;
    private RectangleArray bounds;
    /**
     * Raw flags entry; while it is null the read-only, required, no-export and getFlags getters
     * ask the parent instead of reading flagBits.
     */
    private NumberObject flagsNumber;
    private ReferenceObject pageReference;
    /**
     * Own resources only; getResources supplies the inherited value when this stays null.
     */
    private Resource resourceDict;
    private PdfString defaultAppearance;
    private NumberObject alignmentNumber;
    private DictionaryObject colorEntries;
    private DictionaryObject borderEntries;
    /**
     * Set after loadBorder's first complete run so the border dictionary is applied to borderStyle
     * only once.
     */
    private boolean bordersLoaded;
    private DeviceColor borderColor;
    private RgbColor backgroundColor;
    private BorderStyle borderStyle;
    private DeviceColor textColor;
    private int rotation;
    /**
     * Stays -1 until parsed or set; getFontSize treats exactly -1 as not yet parsed, and
     * createLabel treats any value at or below zero as missing and uses 12.
     */
    private float fontSize;
    private boolean fontParsed;
    /**
     * Lets getRotate tell a rotation entry that was read as 0 apart from one that was never read.
     */
    private boolean rotationParsed;
   
    /**
     * hasFieldFlag records that the entry was present even when its value is 0; fieldFlag keeps -1
     * otherwise.
     */
    private boolean hasFieldFlag;
    private int fieldFlag;
    
    /**
     * Two operator strings built once when the class loads, from prepareChars then xorDecode;
     * parseDefaultAppearance cuts at the first and picks RgbColor when the color part ends with
     * the second.
     */
    private static String[] operatorTokens = { xorDecode(prepareChars("")), xorDecode(prepareChars("")) };
    /**
     * Lookup key in attachToList, first cached from getName and later replaced by the name the
     * created widget reports.
     */
    private String fieldName;
    private boolean exportable;
    private PdfForm form;
    private int fieldIndex;
    private DictionaryObject fieldDictionary;
    private PdfFormField parentField;
    private ContentSource documentContext;
    /**
     * Integer copy of flagsNumber, masked by the getters: 1 for read-only, 2 for required, 4 for
     * no-export.
     */
    private int flagBits;
    
    

    /**
     * Constructs a PdfFormField
     * @param context The documentContext
     * @param form The form
     * @param parent The parentField
     * @param dict The dictionary
     */
    PdfFormField(ContentSource context, PdfForm form, int fieldIndex, PdfFormField parent, DictionaryObject dict) {
        // Every property starts at a known default, so a key missing from the dictionary leaves
        // null, false, 0 or -1 behind.
        exportable = true;
        childFields = null;
        isPageAnnotation = false;
        fieldReference = false;
        nameObject = null;
        mapNameObject = null;
        defaultValueObject = null;
        dictValue = null;
        dictDirect = null;
        annotationDict = null;
        fieldTypeName = null;
        bounds = null;
        flagsNumber = null;
        pageReference = null;
        resourceDict = null;
        defaultAppearance = null;
        alignmentNumber = null;
        colorEntries = null;
        borderEntries = null;
        bordersLoaded = false;
        borderColor = null;
        backgroundColor = null;
        borderStyle = null;
        textColor = null;
        rotation = 0;
        fontSize = -1.0F;
        fontParsed = false;
        rotationParsed = false;

        hasFieldFlag = false;
        fieldFlag = -1;
        
        
        fieldName = null;
        this.form = form;
        this.fieldIndex = fieldIndex;
        this.fieldDictionary = dict;
        parentField = parent;
        documentContext = context;
        // Entries are visited in dictionary order. An empty dictionary returns here with all
        // defaults, unless forceLoop is set, in which case Resource.counter is increased and the
        // loop is entered anyway.
        ObjectNode node = dict.getFirstEntry();
        if (forceLoop){
        	Resource.counter++;
        }
        else 
        	if (node == null) return;
        do {

            // each case falls through into the next one only when forceLoop is set
            switch (node.getToken().getHash()) {
                case 5479461:
                    // Only a value whose name hash matches marks a page annotation; any other
                    // value leaves the entry untouched and visible.
                    if (((NameToken)node.getValue()).getHash() != 29027316)
                        break;
                    isPageAnnotation = true;
                    if (!forceLoop) break;
                case 332800284:
                    if (((NameToken)node.getValue()).getHash() != 396773841)
                        break;
                    fieldReference = true;
                    if (!forceLoop) break;
                // The entry is hidden but its value is not kept.
                case 277293402:
                    node.setVisible(false);
                    if (!forceLoop) break;
                case 16:
                    // A direct value is hidden but not stored, so getOriginalPageNumber then has
                    // to scan the document's pages instead.
                    if (node.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                        pageReference = (ReferenceObject)node.getValue();
                    }
                    node.setVisible(false);
                    if (!forceLoop) break;
                case 3053875:
                    node.setVisible(false);
                    // The value must resolve to an array. The child list receives this field as
                    // parent, so the children can inherit flags, appearance and resources from it.
                    childFields = new PdfFormFieldList(context, form, this, (PdfArray)node.getValue().resolve(context));
                    if (!forceLoop) break;
                case 20:
                    node.setVisible(false);
                    nameObject = (PdfString)node.getValue();
                	// Cached at once because attachToList looks widgets up by fieldName.
                	fieldName = getName(); 
                    if (!forceLoop) break;
                case 22:
                    node.setVisible(false);
                    dictValue = node.getValue().resolve(context);
                    if (!forceLoop) break;
                case 4872436:
                	// Bounds are kept but the entry stays visible. getX, getY, getWidth and
                	// getHeight all read them, so these need a dictionary that has this entry.
                	bounds = new RectangleArray((PdfArray)node.getValue().resolve(context));	
                    if (!forceLoop) break;
                case 422:
                    node.setVisible(false);
                    flagsNumber = (NumberObject)node.getValue().resolve(context);
                    // The flag getters mask this copy and do not resolve the number again.
                    flagBits = flagsNumber.getInt();   
                    if (!forceLoop) break;
                case 1301:
                    node.setVisible(false);
                    mapNameObject = (PdfString)node.getValue().resolve(context);
                    if (!forceLoop) break;
                case 1293:
                    node.setVisible(false);
                    defaultValueObject = (PdfString)node.getValue();
                    if (!forceLoop) break;
                case 278:
                    // Stored as found, without resolving, and left visible.
                    dictDirect = node.getValue();
                    if (!forceLoop) break;
                // Recognised, but neither stored nor hidden.
                case 65:
                    if (!forceLoop) break;
                case 80:
                    node.setVisible(false);
                    annotationDict = (DictionaryObject)node.getValue().resolve(context);
                    if (!forceLoop) break;
                case 83:
                    node.setVisible(false);
                    fieldTypeName = (NameToken)node.getValue().resolve(context);
                    if (!forceLoop) break;
                case 274:
                    node.setVisible(false);
                    // A direct dictionary is wrapped in a TypedResource, and a reference is looked
                    // up in the owning document's object store. Any other type leaves resourceDict
                    // null, so getResources falls back to the parent or the form.
                    if (node.getValue().getType() == ObjectType.DICTIONARYOBJECT) {
                        resourceDict = new TypedResource(node.getValue());
                        if (!forceLoop) break;
                    }
                    if (node.getValue().getType() != ObjectType.REFERENCEOBJECT)
                        break;
                    ReferenceObject reference = (ReferenceObject)node.getValue();
                    resourceDict = reference.getDocument().getObjectStore().getIndirectObject(reference).getResource();
                    if (!forceLoop) break;
                case 257:
                    node.setVisible(false);
                    defaultAppearance = (PdfString)node.getValue().resolve(context);
                    if (!forceLoop) break;
                case 17:
                    node.setVisible(false);
                    alignmentNumber = (NumberObject)node.getValue().resolve(context);
                    if (!forceLoop) break;
                case 843:
                    node.setVisible(false);
                    colorEntries = (DictionaryObject)node.getValue().resolve(context);
                    if (!forceLoop) break;
                case 147:
                    node.setVisible(false);
                    borderEntries = (DictionaryObject)node.getValue().resolve(context);
                    if (!forceLoop) break;
                case 8:
                    if (!forceLoop) break;
                case 663829106:
                    hasFieldFlag = true;
                    // The value must be a direct number; it is not resolved.
                    fieldFlag = ((NumberObject)node.getValue()).getInt();
                    node.setVisible(false);
                    break;
                default:
                    break;
            }
            node = node.getNext();
        } while (node != null);
       
    }
                
    /**
     * Walks the appearance characteristics entries on each call. One key sets rotation, and the
     * array keys feed loadBorderColor and loadBackgroundColor. When colorEntries is null nothing
     * changes, so the lazy getters keep their defaults.
     */
    private void loadAppearance() {
        int colorCount;
        if (getColorEntries() != null) {
            ObjectNode node = getColorEntries().getFirstEntry();
            while (node != null) {
            	
                switch (node.getToken().getHash()) {
                    case 0x12:
                        // The number becomes the rotation, and rotationParsed keeps getRotate from
                        // reloading when that rotation is 0.
                        colorCount = ((NumberObject)node.getValue()).getInt();
                        rotation = colorCount;
                        rotationParsed = true;
                        if (!forceLoop) break;
                    case 0x83:
                        loadBorderColor((PdfArray)node.getValue());
                        if (!forceLoop) break;
                    case 0x87:
                        loadBackgroundColor((PdfArray)node.getValue());
                        break;
                }
                
                node = node.getNext();
            }
        }
    }

    /**
     * Runs only while a border dictionary exists and bordersLoaded is false. It starts from SOLID
     * so that applyBorderStyle and applyBorderWidth have an object to change.
     */
    private void loadBorder() {
        if ((getBorderEntries() != null) && (!bordersLoaded)) {
            ObjectNode node = getBorderEntries().getFirstEntry();
            if (borderStyle == null) {
                borderStyle = BorderStyle.SOLID;
            }
            if (node != null) {
                do {

                    switch (node.getToken().getHash()) {
                        case 0x13:
                            applyBorderStyle((NameToken)node.getValue());
                            break;
                        case 0x17:
                            applyBorderWidth((NumberObject)node.getValue());
                            if (forceLoop)
                                applyBorderStyle((NameToken)node.getValue());
                            break;
                    }
                    node = node.getNext();
                } while (node != null);
            }
            // Marked loaded even when the dictionary is empty, so getBorderStyle stops calling
            // back in.
            bordersLoaded = true;
        }
    }

    /**
     * Splits the default appearance text into a font part and a color part. It fills font,
     * fontSize and textColor only where they are still unset, so values given through setFont or
     * setFontSize win. fontParsed is set before parsing, so a failed parse is not retried.
     */
    private void parseDefaultAppearance() {
        int tokenCount;
        String[] tokens;
        String[] colorTokens;
        String temp;
        if ((getDefaultAppearance() != null) && (!fontParsed)) {
            fontParsed = true;
            String matchStr = getDefaultAppearance().getText().trim();
            // A slash after position 0 means color first, font second. For 0 0 1 rg /Helv 12 Tf
            // the slash is at index 9, so the font part is /Helv 12 Tf and the color part is 0 0 1
            // rg, cut one character before the slash.
            if (matchStr.indexOf('/') > 0) {
                temp = matchStr.substring(matchStr.indexOf('/')).trim();
                if (forceLoop)
                	temp = matchStr.substring(0,matchStr.indexOf(operatorTokens[0])+2).trim();
            } else {
                // With no slash past position 0, the text is cut two characters past the first
                // operator token: the font part ends there and the color part is what follows.
                temp = matchStr.substring(0, matchStr.indexOf(operatorTokens[0])+2).trim();
            }
            // splitTokens drops the last piece, so /Helv 12 Tf yields /Helv and 12. These become
            // the font name without its leading character and the font size.
            tokens = splitTokens(temp);
            if (matchStr.indexOf('/') > 0) {
                temp = matchStr.substring(0, matchStr.indexOf('/') - 1).trim();
            	if (forceLoop)
                	temp = matchStr.substring(matchStr.indexOf(operatorTokens[0])+2);
            } else {
            	temp = matchStr.substring(matchStr.indexOf(operatorTokens[0])+2);
            }
            // From 0 0 1 rg the color tokens are 0, 0 and 1, so the components are counted back
            // from the end of the array.
            colorTokens = splitTokens(temp);
            if (font == null) {
                // findFont returns null for non-standard names, and getFont then resolves those
                // through the form.
                font = findFont(tokens[0].substring(1));
            }
            if (fontSize < 0) {
                fontSize = Float.parseFloat(tokens[1]);
            }
            tokenCount = colorTokens.length;
            
            // The color models are tried in order, and the first that applies returns unless
            // forceLoop is set. They read the last three tokens for RGB, the last one for gray and
            // the last four for CMYK.
            if (textColor == null){
            	if (temp.endsWith(operatorTokens[1])) {
            		textColor = new RgbColor(Float.parseFloat(colorTokens[tokenCount -3]), Float.parseFloat(colorTokens[tokenCount -2]), Float.parseFloat(colorTokens[tokenCount -1]));
            		if (!forceLoop)
            			return;
            	}
            	if (temp.endsWith("")) {
            		textColor = new Grayscale(Float.parseFloat(colorTokens[tokenCount -1]));
            		if (!forceLoop)
            			return;
            	}
            	if (temp.endsWith("")) {
            		textColor = new CmykColor(Float.parseFloat(colorTokens[tokenCount -4]), Float.parseFloat(colorTokens[tokenCount -3]), Float.parseFloat(colorTokens[tokenCount -2]), Float.parseFloat(colorTokens[tokenCount -1]));
            	}	
            }
        }
    }

    /**
     * Creates a PdfFormField from a Dictionary
     * @param context The document context
     * @param form The form
     * @param fieldIndex The field index
     * @param parent The parent
     * @param dict The dictionary 
     * @return the created field
     */
    public static PdfFormField create(ContentSource context, PdfForm form, int fieldIndex, PdfFormField parent, DictionaryObject dict) {
        // Scans for the field type entry by key hash and hides it before the chosen subclass
        // constructor walks the same dictionary again.
        ObjectNode node = dict.getFirstEntry();
        if (forceLoop || (node != null)){
	        do {
	
	            if ((node.getToken().getHash() == 0x194)) {
	                node.setVisible(false);
	                
	                // A type name that matches none of the four cases does not end the scan; later
	                // entries are still checked, and the fallback below applies if none returns.
	                switch (((NameToken)node.getValue()).getHash()) {
	                    case 232:
	                        return new PdfChoiceField(context, form, fieldIndex, parent, dict);
	                    case 1336:
	                        return new PdfTextField(context, form, fieldIndex, parent, dict);
	                    case 11566:
	                        return new PdfButtonField(context, form, fieldIndex, parent, dict);
	                    case 80487:
	                        return new PdfSignatureField(context, form, fieldIndex, parent, dict);
	                }
	            }
	            node = node.getNext();
	            
	        } while (node  != null);  	
        }
        
        // without a field type of its own, the field takes the type of its parent
                
        if (parent != null){
        	// A kid with no type of its own becomes the same class as its text, button, choice or
        	// signature parent. A root field, or one whose parent is none of these, becomes the
        	// base class.
        	if (parent instanceof PdfTextField)
        		return new PdfTextField(context, form, fieldIndex, parent, dict);
        	else if (parent instanceof PdfButtonField)
        		return new PdfButtonField(context, form, fieldIndex, parent, dict);
        	else if (parent instanceof PdfChoiceField)
        		 return new PdfChoiceField(context, form, fieldIndex, parent, dict);
        	else if (parent instanceof PdfSignatureField)
        		 return new PdfSignatureField(context, form, fieldIndex, parent, dict);
        }
        return new PdfFormField(context, form, fieldIndex, parent, dict);
    }

    /**
     * The color is replaced only while it is unset or is, by reference, the shared black
     * Grayscale. The array length picks the model: 1 gray, 3 RGB, 4 CMYK. Any other length leaves
     * it unchanged.
     */
    private void loadBorderColor(PdfArray array) {
        if ((borderColor == null) || (borderColor == Grayscale.getBlack())) {
            if (array.size()  == 1) {
                float c = ((NumberObject)array.getItem(0)).getFloat();
                borderColor = new Grayscale(c);
            }
            if (array.size()  == 3) {
                float c1 = ((NumberObject)array.getItem(0)).getFloat();
                float c2 = ((NumberObject)array.getItem(1)).getFloat();
                float c3 = ((NumberObject)array.getItem(2)).getFloat();
                borderColor = new RgbColor(c1, c2, c3);
            }
            if (array.size()  == 4) {
                float c1 = ((NumberObject)array.getItem(0)).getFloat();
                float c2 = ((NumberObject)array.getItem(1)).getFloat();
                float c3 = ((NumberObject)array.getItem(2)).getFloat();
                float c4 = ((NumberObject)array.getItem(3)).getFloat();
                borderColor = new CmykColor(c1, c2, c3, c4);
            }
            // A border color also supplies a SOLID style when no style exists yet.
            if (borderStyle == null) {
                borderStyle = BorderStyle.SOLID;
            }
        }
    }

    /**
     * Sets a one-character type code on the existing borderStyle, chosen by the style name's hash;
     * loadBorder creates that style first. Unknown names leave it unchanged.
     */
    private void applyBorderStyle(NameToken value) {
        // each case falls through into the next one only when forceLoop is set
        switch (value.getHash()) {
            case 0x13:
                borderStyle.setType('S');
                if (!forceLoop)
                	return;
            case 0x4:
            	borderStyle.setType(0x44);
    			if (!forceLoop)
    				return;
            case 0x2:
                borderStyle.setType(0x42);
                if (!forceLoop)
                	return;
    		case 0x9:
                borderStyle.setType(0x49);
                if (!forceLoop)
                	return;
                borderStyle.setType('U');
                return;
            case 0x15:
                borderStyle.setType('U');
                return;
            default:
                return;
        }
    }

    /**
     * The width changes only while the style still has width 1. The numbers 1, 2 and 3 map to
     * thin, medium and thick; any other number leaves the width as it is.
     */
    private void applyBorderWidth(NumberObject number) {
        if (borderStyle.getBorderWidth() == 1) {
            if (number.getInt() == 1) {
                borderStyle.setThinBorder();
            }
            if (number.getInt() == 2) {
                borderStyle.setMediumBorder();
            }
            if (number.getInt() ==  3) {
                borderStyle.setThickBorder();
            }
        }
    }

    /**
     * Only a three-number array sets backgroundColor, as RGB. Other lengths leave it null, so
     * getBackgroundColor runs loadAppearance again on its next call.
     */
    private void loadBackgroundColor(PdfArray array) {
        if (backgroundColor == null) {
            if (array.size() == 1) {
                ((NumberObject)array.getItem(0)).getFloat();
            }
            if (array.size() == 3) {
                float c1 = ((NumberObject)array.getItem(0)).getFloat();
                float c2 = ((NumberObject)array.getItem(1)).getFloat();
                float c3 = ((NumberObject)array.getItem(2)).getFloat();
                backgroundColor = new RgbColor(c1, c2, c3);
            }
            if (array.size()  == 4) {
                ((NumberObject)array.getItem(0)).getFloat();
                ((NumberObject)array.getItem(1)).getFloat();
                ((NumberObject)array.getItem(2)).getFloat();
                ((NumberObject)array.getItem(3)).getFloat();
            }
        }
    }

    /**
     * Cuts at single spaces and keeps only pieces followed by a space, so the final piece is never
     * kept. An empty piece from a double space is skipped. The loop stops once the remainder is
     * one character or shorter; for example, 0.5 g gives only 0.5.
     */
    private String[] splitTokens(String matchStr) {
        int index;
        ArrayList matchString = new ArrayList();
        matchStr = matchStr.trim();
        do {
            index = matchStr.indexOf(' ');
            if (index > 0) {
                matchString.add(matchStr.substring(0, index));
            }
            matchStr = matchStr.substring(index + 1, matchStr.length());
        } while (!((index < 0) || (matchStr == null) || (matchStr.length() <= 1)));
        String[] strArray = new String[matchString.size()];
        index = 0;
        if (forceLoop || index < matchString.size()) {
        	do {
	            // The list is raw, so each item is turned back into a String with toString.
	            strArray[index] = matchString.get(index).toString();
	            index++;
	        } while (index < matchString.size());
        }
        return strArray;
    }
    
    /**
     * XORs each character in place with one of five fixed keys, chosen by its index modulo 5, and
     * returns the interned String, so equal results share one instance.
     */
    private static String xorDecode(char[] c) {
    	int tokenLength = c.length;
        for (int i = 0; tokenLength > i; i++) {
        	int key;
            switch (i % 5) {
                case 0:
                    key= 0x61;
                    break;
                case 1:
                    key= 0x5B;
                    break;
                case 2:
                    key = 0x48;
                    break;
                case 3:
                    key = 0x41;
                    break;
                default:
                    key = 0x05;
                    break;
            }
            c[i] = ((char) (c[i] ^ key));
        }
        return new String(c).intern();
    }
    
    /**
     * Only a one-character input has that character XORed with 5; other lengths pass through
     * unchanged to xorDecode.
     */
    private static char[] prepareChars(String s) {
    	char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = ((char)(c[0] ^ 5));
        }
        return c;
    }

	/**
	 * Resolves resources by inheritance: this field's own entry, else the nearest ancestor's, else
	 * the form's.
	 */
	Resource getResources() {	
		if (resourceDict != null)
			return resourceDict; 
		if (getParent() != null) {
			return getParent().getResources();
		}
		return getForm().getResource();
	}
	
	/**
	 * Wraps this field in a new MergedFormField on each call.
	 */
	public FormField createWidget(int pageNumber){		
		return new MergedFormField(this);	
	}

	/**
	 * Finds or creates this field's widget so that a child can be placed under it. A root field
	 * looks itself up by fieldName in the top list and reuses the hit only if it wraps this same
	 * PdfFormField; otherwise it adds a new widget. A child first attaches its parent recursively,
	 * so the whole ancestor chain exists, then searches the parent widget's children.
	 */
	FormField attachToList(FormFieldList list, Document document) {
		FormField field = null;
		if (parentField == null) {
			field = list.getFormField(fieldName);
			if ( (field == null || field.getPdfFormField() != this)){
				field = createWidget(-1);
				list.add(field);
	    		// fieldName takes the widget's reported name so that the next lookup by fieldName
	    		// finds this widget.
	    		if (this.getName() != field.getName())
	    			fieldName = field.getName();
			}
		}
		else {
			
			FormField parent = parentField.attachToList(list, document);
			field = parent.getChildFields().getFormField(fieldName);
			if ((field == null || field.getPdfFormField() != this)){
					field = createWidget(-1);
					parent.getChildFields().add(field);
			
		    		if (this.getName() != field.getName())
		    			fieldName = field.getName();
			}	
		}
		return field;
	
	}
	
	/**
	 * Unlike attachToList, this never looks for an existing widget. It always adds a new one,
	 * either to the top list for a root field or under the parent widget that attachToList
	 * returns.
	 */
	public FormField addToList(FormFieldList list, Document document, int pageNumber){
		FormField field = null;
		if (parentField == null) {
			field = createWidget(pageNumber);
			list.add(field);
		}
		else {
			FormField parent = parentField.attachToList(list, document);
			field = createWidget(pageNumber);
			parent.getChildFields().add(field);
		}
		return field;
	
	}
	
	/**
	 * Finds the stream for stateKey under the annotation entry matched by key hash, which may be a
	 * direct dictionary or a reference. If the reference resolves to a stream instead of a
	 * dictionary, that stream is returned whatever the state key. annotationDict must be set
	 * before this is called.
	 */
	public ObjectStreamIndex getAppearanceStream(String stateKey){
		PdfObjectHolder holder;
        DictionaryObject dictionary = getAnnotationDict().findDictionary(0x0E);     
        ObjectNode node = null;       
    	if (dictionary != null ) {
                node = dictionary.getFirstEntry();                
            
        }
        else {      	
        	ReferenceObject reference = getAnnotationDict().findReference(0x0E); 
            if (reference != null){
	            holder = reference.getDocument().getObjectStore().getIndirectObject(reference.getObjectNumber());
	            if (holder == null){
	            	return null;
	            }
	            PdfObject object = holder.loadPdfObject(getDocumentContext());
	            if (object instanceof DecodedStream)
	            	return holder.loadFlow(getDocumentContext());
	            node = ((DictionaryObject)object).getFirstEntry(); 
            }
        }
        if (node == null)
        	return null;
            do {
            	// compare the entry name with the state key
                    if ((node != null) && (node.isVisible()) && (node.getToken().getName().equals(stateKey))) {
                        // A direct value under the matching name is passed over; only indirect
                        // streams are loaded, and a missing holder gives null.
                        if ( node.getValue().getType() == ObjectType.REFERENCEOBJECT) {                        	
                        	ReferenceObject reference = (ReferenceObject)node.getValue();
                        	holder = reference.getDocument().getObjectStore().getIndirectObject(reference.getObjectNumber());
                        	if (holder == null){
                        		return null;
                        	}
                            return holder.loadFlow(getDocumentContext());
                        }
                    }
                    node = node.getNext();
                    
            } while (node != null);
        
        
    	return null;
	}
	
	/**
	 * Draws the dictionary read in the constructor, including the visibility marks the constructor
	 * set on its entries.
	 */
	void writeEntries(DocumentWriter writer){
		fieldDictionary.drawEntries(writer);
	}
	
	public void setExportable(boolean exportable){
		this.exportable = exportable;
	}
	
	/**
	 * Inherited like resources: own entry, then the ancestors', then the form's default.
	 */
	PdfString getDefaultAppearance() {
		if (defaultAppearance != null)
			return defaultAppearance;
		if (getParent() != null)
			return getParent().getDefaultAppearance();
		return getForm().getDefaultAppearance();
	}
    
    /**
     * Compares the name case-insensitively with each standard font's form name and returns the
     * first match, or null when nothing matches.
     */
    Font findFont(String fontName) {
    	Font newFont=null;
         
         if (fontName.equalsIgnoreCase(Font.getCourier().getFormFontName())) {
            newFont = Font.getCourier();
         }
         else if(fontName.equalsIgnoreCase(Font.getCourierBold().getFormFontName())) {
            newFont = Font.getCourierBold();
         }
         else if(fontName.equalsIgnoreCase(Font.getCourierBoldOblique().getFormFontName())) {
            newFont = Font.getCourierBoldOblique();
         }
         else if(fontName.equalsIgnoreCase(Font.getCourierOblique().getFormFontName())) {
            newFont = Font.getCourierOblique();
         }
         else if(fontName.equalsIgnoreCase(Font.getHelvetica().getFormFontName())) {
            newFont = Font.getHelvetica();
         }
         else if(fontName.equalsIgnoreCase(Font.getHelveticaBold().getFormFontName())) {
            newFont = Font.getHelveticaBold();
         }
         else if(fontName.equalsIgnoreCase(Font.getHelveticaBoldOblique().getFormFontName())) {
            newFont = Font.getHelveticaBoldOblique();
         }
         else if(fontName.equalsIgnoreCase(Font.getHelveticaOblique().getFormFontName())) {
            newFont = Font.getHelveticaOblique();
         }
         else if(fontName.equalsIgnoreCase(Font.getSymbol().getFormFontName())) {
            newFont = Font.getSymbol();
         }
         else if(fontName.equalsIgnoreCase(Font.getTimesBold().getFormFontName())) {
            newFont = Font.getTimesBold();
         }
         else if(fontName.equalsIgnoreCase(Font.getTimesBoldItalic().getFormFontName())) {
            newFont = Font.getTimesBoldItalic();
         }
         else if(fontName.equalsIgnoreCase(Font.getTimesItalic().getFormFontName())) {
            newFont = Font.getTimesItalic();
         }
         else if (fontName.equalsIgnoreCase(Font.getTimesRoman().getFormFontName())) {
            newFont = Font.getTimesRoman();
         }
         else if(fontName.equalsIgnoreCase(Font.getZapfDingbats().getFormFontName())) {
            newFont = Font.getZapfDingbats();
         }
         
    	return newFont;
    }

    /**
     * Own entry first, then the ancestors'; at the root it returns the form's getSigFlagsNumber
     * value.
     */
    NumberObject getAlignmentNumber() {
		if (alignmentNumber != null)
			return alignmentNumber;
		if (getParent() != null)
			return getParent().getAlignmentNumber();
		return getForm().getSigFlagsNumber();
	}
	
	
	
	/**
	 * Places a Label at the field's position plus x and y, sized to the field, with the field's
	 * font, alignment and text color, and adds it to the page. A size at or below zero, including
	 * the unparsed -1, becomes 12.
	 */
	public Label createLabel(Page page, float x, float y, String text) {
		float size = getFontSize();
		if (size <= 0.0F)
			size=12.0F;
		Label element = new Label(text, getX(page)+x, getY(page) +y ,getWidth(), getHeight(), getFont(), size, getTextAlign(), getTextColor() );    	
    	page.getElements().add(element);
    	return element;
	}
	
	/**
	 * A null font falls back to the field's font. A size at or below zero falls back first to the
	 * field's size, then to 12. This overload passes no alignment or color to the Label.
	 */
	public Label createLabel(Page page, float x, float y, String text, Font font, float fontSize){
		if (font == null)
			font = getFont();
		if (fontSize <= 0.0F)
			fontSize=getFontSize();
		if (fontSize <= 0.0F)
			fontSize=12.0F;
		Label element = new Label(text, getX(page) + x, getY(page) + y, getWidth(), getHeight(), font, fontSize);    	
    	page.getElements().add(element);
    	return element;	
	}
	
	/**
	 * Same fallbacks, plus the caller's alignment.
	 */
	public Label createLabel(Page page, float x, float y, String text, Font font, float fontSize, TextAlign textAlign){
		if (font == null)
			font = getFont();
		if (fontSize <= 0.0F)
			fontSize=getFontSize();
		if (fontSize <= 0.0F)
			fontSize=12.0F;
		Label element = new Label(text, getX(page) + x, getY(page) + y, getWidth(), getHeight(), font, fontSize, textAlign);    	
    	page.getElements().add(element);
    	return element;	
	}

	/**
	 * Same fallbacks, with the caller's alignment and color passed through unchanged.
	 */
	public Label createLabel(Page page, float x, float y, String text, Font font, float fontSize, TextAlign textAlign, Color textColor){
		if (font == null)
			font = getFont();
		if (fontSize <= 0.0F)
			fontSize=getFontSize();
		if (fontSize <= 0.0F)
			fontSize=12.0F;
		Label element = new Label(text, getX(page) + x, getY(page) + y, getWidth(), getHeight(), font, fontSize, textAlign, textColor );    	
    	page.getElements().add(element);
    	return element;	
	}
	
	/**
	 * Same as the offset version with x and y of zero.
	 */
	public Label createLabel(Page page, String text) {
		float size = getFontSize();
		if (size <= 0.0F)
			size=12.0F;
		Label element = new Label(text, getX(page), getY(page) ,getWidth(), getHeight(), getFont(), size, getTextAlign(), getTextColor() );    	
    	page.getElements().add(element);
    	return element;
	}
	
	/**
	 * Placed at the field's own position, with the font and size fallbacks of the offset
	 * overloads.
	 */
	public Label createLabel(Page page, String text, Font font, float fontSize){
		if (font == null)
			font = getFont();
		if (fontSize <= 0.0F)
			fontSize=getFontSize();
		if (fontSize <= 0.0F)
			fontSize=12.0F;
		Label element = new Label(text, getX(page), getY(page),getWidth(), getHeight(), font, fontSize);    	
    	page.getElements().add(element);
    	return element;	
	}
	
	public Label createLabel(Page page, String text, Font font, float fontSize, TextAlign textAlign){
		if (font == null)
			font = getFont();
		if (fontSize <= 0.0F)
			fontSize=getFontSize();
		if (fontSize <= 0.0F)
			fontSize=12.0F;
		Label element = new Label(text, getX(page), getY(page),getWidth(), getHeight(), font, fontSize, textAlign);    	
    	page.getElements().add(element);
    	return element;	
	}

	public Label createLabel(Page page, String text, Font font, float fontSize, TextAlign textAlign, Color textColor){
		if (font == null)
			font = getFont();
		if (fontSize <= 0.0F)
			fontSize=getFontSize();
		if (fontSize <= 0.0F)
			fontSize=12.0F;
		Label element = new Label(text, getX(page), getY(page),getWidth(), getHeight(), font, fontSize, textAlign, textColor);    	
    	page.getElements().add(element);
    	return element;	
	}
   
    /**
     * Maps the inherited alignment number: 0 to left, 1 to center, 2 to right. A missing number or
     * any other value gives left.
     */
    FormFieldAlign getFormFieldAlign() {
    	NumberObject numberObject = getAlignmentNumber();
    	FormFieldAlign formFieldAlign;
        if (numberObject == null) {
            formFieldAlign = FormFieldAlign.LEFT;
        }
        else {
            switch (numberObject.getInt()) {
                case 0:
                    formFieldAlign = FormFieldAlign.LEFT;
                    break;
                case 1:
                    formFieldAlign = FormFieldAlign.CENTER;
                    break;
                case 2:
                    formFieldAlign = FormFieldAlign.RIGHT;
                    break;
                default:
                    formFieldAlign = FormFieldAlign.LEFT;
                    break;
            }
        }
       
        return formFieldAlign;
    }
    
    public boolean isFieldFlagSet(){
    	return hasFieldFlag;
    }
    
    public int getFieldFlag(){
    	return fieldFlag;
    }

	public int getFieldIndex() {
		return fieldIndex;
	}

	/**
	 * Goes through getFormFieldAlign, so its left fallback applies here too.
	 */
	public Align getAlign() {
        FormFieldAlign formFieldAlign = getFormFieldAlign();
        Align alignment;
        switch (formFieldAlign.getValue()) {
            case 0: // FormFieldAlign.LEFT
                alignment = Align.LEFT;
                break;
            case 1: // FormFieldAlign.CENTER
                alignment = Align.CENTER;
                break;
            case 2: // FormFieldAlign.RIGHT
                alignment = Align.RIGHT;
                break;
            default:
                alignment = Align.LEFT;
                break;
        }
        return alignment;
    }

    /**
     * Lazily loaded. Without a three-number array the field stays null, and each call scans the
     * entries again.
     */
    public RgbColor getBackgroundColor() {
        if (backgroundColor == null) {
            loadAppearance();
        }
        return backgroundColor;
    }

    /**
     * Lazily loaded. Without a 1, 3 or 4 number array the field stays null, and each call scans
     * again.
     */
    public DeviceColor getBorderColor() {
        if (borderColor == null) {
            loadAppearance();
        }
        return borderColor;
    }

    /**
     * Calls loadBorder until it has run. Without a border dictionary the result is whatever
     * loadBorderColor set, possibly null.
     */
    public BorderStyle getBorderStyle() {
    	
        if ((borderStyle == null) || (!bordersLoaded)){
            loadBorder();
        }
        return borderStyle;
    }

    public PdfFormFieldList getChildFields() {
        return childFields;
    }

    /**
     * The base class reports false for each type-specific option; these public methods can be
     * overridden by the subclasses that create returns.
     */
    public boolean getComb() {
        return false;
    }

    public boolean getCombo() {
        return false;
    }

    public boolean getCommitOnSelChange() {
        return false;
    }

    /**
     * A root field answers a single space and a kid asks its parent, so a whole tree reports the
     * root's answer unless a subclass overrides this.
     */
    public String getDefaultValue() {
    	if (parentField == null)
    		return " ";
    	else
    		return parentField.getDefaultValue();
        
    }

    public boolean getDoNotScroll() {
        return false;
    }

    public boolean getDoNotSpellCheck() {
        return false;
    }

    public boolean getEdit() {
        return false;
    }
    public String getExportValue() {
        return "";
    }

    public boolean getFileSelect() {
        return false;
    }

    /**
     * Inherits from the nearest ancestor that has a flags entry; NONE when none has one.
     */
    public FormFieldFlags getFlags() {
    	if (flagsNumber == null){
    		if (parentField != null)
    			return parentField.getFlags();
    		else 
    			return FormFieldFlags.NONE;
    	}
        return new FormFieldFlags(flagsNumber.getInt());
    }

    /**
     * Parses the default appearance first. If no standard font matched and resources exist, the
     * text between the first character and the first space is used as the form's font key; for
     * example, /Helv 12 Tf gives Helv.
     */
    public Font getFont() {
    	
        if ((font == null) || !fontParsed) {
            parseDefaultAppearance();
        }

    	if ((font == null) && getResources() != null) {
        	String defString = getDefaultAppearance().getText();
        	String key = defString.substring(1, defString.indexOf(' '));
        	font =  getForm().getFontByName(key);
        }
        
        return font;
    }

    /**
     * Parses only while the size still holds the -1 marker; a value from setFontSize is returned
     * as is.
     */
    public float getFontSize() {
    	
        if (fontSize == -1) {
            parseDefaultAppearance();
        }
        return fontSize;
    }

    protected PdfForm getForm() {
        return form;
    }

    /**
     * Joins names with dots from the root down; for example, parent address with kid city gives
     * address.city. A kid with no name of its own shares its parent's full name.
     */
    public String getFullName() {
        if (parentField == null){
            return getName();
        }
        else {
	        if (nameObject == null){
	        	String parentName = parentField.getFullName();
	        	return parentName;
	        }
	        else {
	            return new StringBuffer().append(parentField.getFullName()).append('.').append(getName()).toString();
	            
	        }	
        }  
    }

    /**
     * The vertical span of bounds; for example, a top of 700 and a bottom of 680 give 20.
     */
    public float getHeight() {
        return bounds.getMaxY().getFloat() - bounds.getMinY().getFloat();
    }

    public boolean getMultiSelect() {
        return false;
    }

    public boolean getMultiline() {
        return false;
    }

    public String getName() {
    	if (nameObject == null) {
            return "";
        }
        else {
            return nameObject.getText();
        }
    }

    /**
     * Reads the bit with value 4 from this field's flags or, with no flags entry, from the nearest
     * ancestor's; false at a root with no flags.
     */
    public boolean getNoExport() {
    	boolean value = false;
    	if (flagsNumber == null){
        	if (parentField != null){
        		value = parentField.getNoExport();
        	}
        }
        else
        	value = ((flagBits & 4) == 4) ? true : false;
        
        return value;
    }

    public boolean getNoToggleToOff() {
        return false;
    }

    public boolean getNone() {
    	return ((flagBits & 0) == 0) ? true : false;
    }

    /**
     * Returns a 1-based page number only for page annotations or field references, and -1
     * otherwise. With a page reference it answers from the object store. Without one it scans the
     * pages for one whose resource array contains this field; a match on the third page gives 3.
     */
    public int getOriginalPageNumber() {
        int index;
        if (isPageAnnotation || fieldReference) {
        	
            if (pageReference != null) {
                return fieldDictionary.getOwner().getDocument().getObjectStore().getIndirectObject(pageReference.getObjectNumber()).getPage().getObjectNumber() +1; 
            }
            PdfPageList pdfPageList = fieldDictionary.getOwner().getDocument().getPages();
        
            index = 0;
        
            if (forceLoop || index < pdfPageList.size()) {
            	do {
	                PdfPage pdfPage = pdfPageList.getPdfPage(index);
	                if ((pdfPage.getResourceArray() != null) && (pdfPage.getResourceArray().containsField(this))) {
	                	return index + 1;
	                	
	                }
	                index++;
	            } while (index < pdfPageList.size());
            }
        }
        return -1;
    }

    protected PdfFormField getParent() {
        return parentField;
    }

    public boolean getPassword() {
        return false;
    }

    public boolean getPushbutton() {
        return false;
    }

    public boolean getRadio() {
        return false;
    }

    public boolean getRadiosInUnison() {
        return false;
    }

    /**
     * Bit value 1 of the flags, inherited the same way as getNoExport.
     */
    public boolean getReadOnly() {
    	boolean value = false;
    	if (flagsNumber == null){
        	if (parentField != null){
        		value = parentField.getReadOnly();
        	}
        } else {
        	value = ((flagBits & 1) == 1) ? true : false;
        }
        return value;       
    }

    /**
     * Bit value 2 of the flags, inherited the same way as getNoExport.
     */
    public boolean getRequired() {
    	boolean value = false;
    	if (flagsNumber == null){
        	if (parentField != null){
        		value = parentField.getRequired();
        	}
        } else {
        	value = ((flagBits & 2) == 2) ? true : false;
        }
        return value;
    }

    public boolean getRichText() {
        return false;
    }

    /**
     * Once a rotation entry has been read, even as 0, rotationParsed stops further loads. Without
     * one, each call scans the entries again.
     */
    public int getRotate() {
        
        if ((rotation == 0) && (!rotationParsed)) {
            loadAppearance();
        }
        return rotation;
    }

    public boolean getSort() {
        return false;
    }

    /**
     * A null color makes parseDefaultAppearance run, and that method returns at once when
     * fontParsed is already set.
     */
    public DeviceColor getTextColor() {
        if (textColor == null) {
            parseDefaultAppearance();
        }
        return textColor;
    }

    /**
     * A root field answers an empty string, and a kid asks its parent.
     */
    public String getValue() {
    	if (parentField == null)
    		return "";
    	else
    		return parentField.getValue();
        
    }

    /**
     * The horizontal span of bounds, from minimum X to maximum X.
     */
    public float getWidth() {
        return bounds.getMaxX().getFloat() - bounds.getMinX().getFloat();
    }

    /**
     * Measured from the page body's left edge, so that edge is subtracted from the field's minimum
     * X.
     */
    public float getX(Page page) {
    	return bounds.getMinX().getFloat() - page.getDimensions().getBody().getLeft();
    }

    /**
     * Turns PDF's bottom-up Y into a top-down offset below the top margin. With an edge bottom of
     * 792, a field top of 700 and a top margin of 36, the result is 792 - 700 - 36 = 56.
     */
    public float getY(Page page) {
    	float pageHeight = 0.0F;			
		pageHeight = page.getDimensions().getEdge().getBottom();
    	return pageHeight - bounds.getMaxY().getFloat() - page.getDimensions().getTopMargin();
    }

	public int getFlagBits() {
		return flagBits;
	}

	/**
	 * A null list and an empty list both count as no children.
	 */
	public boolean hasChildFields() {
		return (childFields != null && childFields.size() > 0) ? true : false;
	}

	public NumberObject getFlagsNumber() {
		return flagsNumber;
	}

	public DictionaryObject getFieldDictionary() {
		return fieldDictionary;
	}

	PdfString getNameObject() {
		return nameObject;
	}

	PdfString getMapNameObject() {
		return mapNameObject;
	}

	PdfString getDefaultValueObject() {
		return defaultValueObject;
	}

	DictionaryObject getAnnotationDict() {
		return annotationDict;
	}

	NameToken getFieldTypeName() {
		return fieldTypeName;
	}

	PdfObject getDictValue() {
		return dictValue;
	}
	
	/**
	 * Copies the field's size onto elements that implement IArea and its converted position onto
	 * elements that implement ICoordinate. Other elements are left as they are.
	 */
	public void positionPageElement(PageElement element, Page page){
		
        if (element instanceof IArea) {
            ((IArea)element).setWidth(getWidth());
            ((IArea)element).setHeight(getHeight());
        }
        if (element instanceof ICoordinate) {
            ((ICoordinate)element).setX(getX(page));
            ((ICoordinate)element).setY(getY(page));
        }
		       
	}

	PdfObject getDictDirect() {
		return dictDirect;
	}

	boolean isExportable() {
		return exportable;
	}
	
	public boolean isFieldReference(){
		return fieldReference;
	}
	
	
	/**
	 * A font set before the first getFont call survives parsing, because parseDefaultAppearance
	 * only fills unset values.
	 */
	public void setFont(Font font){
		this.font = font;
	}
	
	/**
	 * A size set here keeps getFontSize from parsing, unless it is exactly -1.
	 */
	public void setFontSize(float fontSize){
		this.fontSize = fontSize;
	}

	DictionaryObject getColorEntries() {
		return colorEntries;
	}

	DictionaryObject getBorderEntries() {
		return borderEntries;
	}

	RectangleArray getBounds() {
		return bounds;
	}

	ContentSource getDocumentContext() {
		return documentContext;
	}
	
	/**
	 * Maps the same alignment as getAlign onto TextAlign, with left as the fallback.
	 */
	TextAlign getTextAlign(){
		FormFieldAlign formFieldAlign = getFormFieldAlign();
        TextAlign alignment;
        switch (formFieldAlign.getValue()) {
            case 0: // FormFieldAlign.LEFT
                alignment = TextAlign.LEFT;
                break;
            case 1: // FormFieldAlign.CENTER
                alignment = TextAlign.CENTER;
                break;
            case 2: // FormFieldAlign.RIGHT
                alignment = TextAlign.RIGHT;
                break;
            default:
                alignment = TextAlign.LEFT;
                break;
        }
		
		return alignment;
	}
	
	/**
	 * Scans the field dictionary for the first entry with the matched key hash that holds a
	 * number, and stops there. Non-zero flags with bit value 1, 2 or 0x20 make the field
	 * invisible; for example, 6 contains 2 and gives false, while 4 alone gives true. Without such
	 * an entry the field is visible.
	 */
	public boolean isVisible(){
        int flags = 0;
        ObjectNode node = fieldDictionary.getFirstEntry();
        if (forceLoop || (node != null)){
	        do {
	            switch (node.getToken().getHash()) {
	                case 0x6:
	                    if (node.getValue().getType() == ObjectType.NUMBEROBJECT) {
	                    	flags = ((NumberObject)node.getValue()).getInt();
	                        node = null;
	                    } else {
	                        node = node.getNext();
	                    }
	                    break;
	                default:
	                    node = node.getNext();
	                    break;
	            }
	        } while (node  != null);  	
        }
        
        if (flags != 0){  
        AnnotationFlags flag;
    		switch (flags) {
            case 0:
                flag = AnnotationFlags.NONE;
            case 1:
                flag = AnnotationFlags.INVISIBLE;
            case 2:
                flag = AnnotationFlags.HIDDEN;
            case 4:
                flag = AnnotationFlags.PRINT;
            case 8:
                flag = AnnotationFlags.NO_ZOOM;
            case 0x10:
                flag = AnnotationFlags.NO_ROTATE;
            case 0x20:
                flag = AnnotationFlags.NO_VIEW;
            case 0x40:
                flag = AnnotationFlags.READ_ONLY;
                break;
            default:
                break;
        }
            flag = new AnnotationFlags(flags);
            if ((flag.getValue() & 0x2) == 0x2 || (flag.getValue() & 0x1) == 0x1 || (flag.getValue() & 0x20) == 0x20) {
                return false;
            }
        }
        return true;

    }

	/**
	 * Returns the stream behind the first visible annotation entry with the matched key hash whose
	 * value is a reference. It gives null when no entry matches or the object store lacks the
	 * object. annotationDict must be set.
	 */
	public ObjectStreamIndex getDefaultStream() {
		ObjectNode node = getAnnotationDict().getFirstEntry();
	    if (forceLoop || (node != null)){
	        do {
	                if ((node.isVisible()) && (node.getToken().getHash() == 0x0E)) {
	                    if ( node.getValue().getType() == ObjectType.REFERENCEOBJECT) {
	                    	PdfObjectHolder holder;
	                    	ReferenceObject reference = (ReferenceObject)node.getValue();
	                    	holder = reference.getDocument().getObjectStore().getIndirectObject(reference.getObjectNumber());
	                    	if (holder == null){
	                    		return null;
	                    	}
	                    	return holder.loadFlow(getDocumentContext());
	                    }
	                }
	               	node = node.getNext();
	                
	        } while (node  != null);  	
	    }
	
	    return null;
	}
	
}
