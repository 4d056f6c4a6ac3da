/*
 * Collects the structure elements of a tagged PDF and writes the structure tree root dictionary
 * with its supporting objects. Elements come from two places: elements added in code, and the
 * structure dictionaries of imported pages, which buildPageStructure reads. addElement and
 * addChildElement index elements in elementIndex, reconcile custom tag names through roleMap and
 * gather attribute classes, while imported parent-tree pairs are kept in objectRefs for
 * findElementIndices. When drawn, the root dictionary is written first with references counted
 * upward from its own object number, then the ID tree, and, after buildPageStructure has run, one
 * kids dictionary and one dictionary per imported page. getRequiredPdfObjects reports the objects
 * this writing needs beyond the parent tree, which is registered as a separate resource.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.BooleanObject;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.TaggedElement;
import com.dravomex.dynamicpdf.merger.PageListBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class StructureTreeRoot extends Resource
{
    /**
     * Message fragments built once at class load: indexes 1 and 0 frame the class name in the
     * duplicate attribute class error, and index 2 serves as the emptyValue, the role map
     * placeholder for null entries and a name suffix in writeRoleMap.
     */
    private static String[] errorMessages = new String[]{toXorChars(xorDecode("")), toXorChars(xorDecode("")), toXorChars(xorDecode(""))};
    /**
     * Name tokens for the output dictionaries are held as byte arrays, and single-byte keys as
     * plain bytes, because the writer's writeName accepts both forms.
     */
    private static byte[] structTreeRootName = new byte[] {83, 116, 114, 117, 99, 116, 84, 114, 101, 101, 82, 111, 111, 116};
    private static byte[] roleMapName = new byte[] {82, 111, 108, 101, 77, 97, 112};
    private static byte[] classMapName = new byte[] {67, 108, 97, 115, 115, 77, 97, 112};
    private static byte[] unusedName = new byte[] {};
    private static byte[] parentTreeName = new byte[] {80, 97, 114, 101, 110, 116, 84, 114, 101, 101};
    private static byte[] idTreeName = new byte[] {73, 68, 84, 114, 101, 101};
    private static byte kidsName = 75;
    private static byte[] nextKeyName = new byte[] {80, 97, 114, 101, 110, 116, 84, 114, 101, 101, 78, 101, 120, 116, 75, 101, 121};
    private static byte[] numsName = new byte[] {78, 97, 109, 101, 115};
    private static byte[] descriptionName = new byte[] {};
    private static byte typeKeyName = 83;
    private static byte[] pagesName = new byte[] {68, 111, 99, 117, 109, 101, 110, 116};
    private static byte[] structTreeTypeName = new byte[] {80, 97, 114, 116};
    private static byte parentName = 80;
    private Object source;
    private Object target;
    /**
     * Maps a custom tag name to its standard tag type; created lazily, and a conflicting name is
     * stored under a new name with a numeric suffix from renameCounter.
     */
    private Hashtable roleMap;
    /**
     * Attribute classes by name; a name may map to only one AttributeClass instance, and a second
     * distinct instance with that name raises GeneratorException.
     */
    private Hashtable attributeClassMap;
    /**
     * StructureNode slots indexed by the first argument of registerPageEntry and registerPageFlag.
     */
    private ResizableArray pageEntries;
    /**
     * Top-level kids of the root as StructureElementReference entries; when pages are structured
     * they are split into per-page slices by pageEndIndices.
     */
    private PdfObjectList structureNodes;
    /**
     * Every added element mapped to an Integer: 0 while collecting, replaced during drawing by the
     * object number the document resources assign.
     */
    private Hashtable elementIndex;
    /**
     * -1 until drawStructureTreeRoot begins the root object; the kids dictionary uses it as its
     * parent reference.
     */
    private int objectNumber;
    private boolean taggedContent;
    private boolean includeDefaults;
    /**
     * Built by buildPageStructure; findElementForPage and findElementForPageRange search it first,
     * so one of those calls needs buildPageStructure to have run.
     */
    private PageListBuilder structureBuilder;
    /**
     * One IndexedList per imported parent-tree key, each holding int arrays of the object numbers
     * stored under that key.
     */
    private ArrayList objectRefs;
    /**
     * Counts the values added to namedObjects: an array adds its size, a reference adds one.
     */
    private int pendingCount;
    /**
     * Set by buildPageStructure; switches the output from inline Kids to a kids dictionary plus
     * one dictionary per page.
     */
    private boolean pageStructured;

    /**
     * Elements with an identifier, filled and sorted during drawing and written as the ID tree.
     */
    private ArrayList identifiedElements;
    /**
     * Named entries imported from page structure; the first value seen for a key is kept.
     */
    private Hashtable namedObjects;
    private boolean markedContent;
    private boolean pdfA;
    /**
     * Pre-incremented before use, so the first suffix given to a renamed tag is 2.
     */
    private int renameCounter;
    /**
     * Page index (0 to pageCount-1) to the index of that page's last node in structureNodes.
     */
    private Hashtable pageEndIndices;
    private int pageCount;
    /**
     * -1 until the root writes a kids reference; the per-page dictionaries use it as their parent.
     */
    private int kidsObjectNumber;
    private final String emptyValue;
    
    public StructureTreeRoot()
    {
        // Both object numbers start at -1, meaning not yet written, and renameCounter starts at 1.
        super(Resource.newUid());
        this.pageEntries = new ResizableArray(10);
        this.structureNodes = new PdfObjectList(10);
        this.elementIndex = new Hashtable();
        this.objectNumber = -1;
        this.taggedContent = false;
        this.includeDefaults = false;
        this.structureBuilder = null;
        this.objectRefs = null;
        this.pendingCount = 0;
        this.pageStructured = false;
        this.identifiedElements = null;
        this.namedObjects = null;
        this.markedContent = false;
        this.renameCounter = 1;
        this.pageEndIndices = new Hashtable();
        this.pageCount = 0;
        this.kidsObjectNumber = -1;
        this.emptyValue = errorMessages[2];
    }
    
    /**
     * Records the object numbers stored under parent-tree key i, appending to that key's existing
     * IndexedList or to a new one. A reference to a dictionary adds a one-item array holding the
     * reference's own number; a reference to an array, or an array given directly, adds one slot
     * per array item. For example key 3 with value [5 0 R null 7 0 R] adds {5, 0, 7}. Any other
     * value adds nothing.
     */
    private void addObjectReferences(int i, PdfObject pdfobject, ContentSource contentsource)
    {
        boolean flag = Enums.enabled;
        int j = indexOfObjectRef(i);
        IndexedList indexedlist = null;
        if(j == -1)
            indexedlist = new IndexedList(i);
        else
            indexedlist = (IndexedList)objectRefs.get(j);
        if(pdfobject.getType() == ObjectType.REFERENCEOBJECT) {
            if(pdfobject.resolve(contentsource) != null) {
                if(pdfobject.resolve(contentsource).getType() == ObjectType.DICTIONARYOBJECT) {
                    int ai[] = {
                        ((ReferenceObject)pdfobject).getObjectNumber()
                    };
                    indexedlist.getItems().add(ai);
                } else
                if(pdfobject.resolve(contentsource).getType() == ObjectType.ARRAYOBJECT) {
                    PdfArray pdfarray = (PdfArray)pdfobject.resolve(contentsource);
                    int ai1[] = null;
                    ai1 = new int[pdfarray.size()];
                    int k = 0;
                    if(flag || k < pdfarray.size())
                        do {
                            // A null item leaves the default 0 in its slot, so slot positions
                            // still match the source array.
                            if(pdfarray.getItem(k).getType() != ObjectType.NULLOBJECT)
                                ai1[k] = ((ReferenceObject)pdfarray.getItem(k)).getObjectNumber();
                            k++;
                        } while(k < pdfarray.size());
                    indexedlist.getItems().add(ai1);
                }
            }
        } else
        if(pdfobject.getType() == ObjectType.ARRAYOBJECT) {
            PdfArray pdfarray1 = (PdfArray)pdfobject;
            int ai2[] = null;
            ai2 = new int[pdfarray1.size()];
            int l = 0;
            if(flag || l < pdfarray1.size())
                do {
                    if(pdfarray1.getItem(l).getType() != ObjectType.NULLOBJECT)
                        ai2[l] = ((ReferenceObject)pdfarray1.getItem(l)).getObjectNumber();
                    l++;
                } while(l < pdfarray1.size());
            indexedlist.getItems().add(ai2);
        }
        // Only a list created here is appended; an existing list was changed in place through
        // getItems.
        if(indexedlist != null && j == -1)
            objectRefs.add(indexedlist);
    }
    
    /**
     * Merges an element's attribute classes into attributeClassMap by name. The same instance
     * under a known name is accepted; a different instance under that name throws. For example two
     * elements sharing one class object named "Box" pass, while two separate objects both named
     * "Box" fail on the second.
     */
    private void addAttributeClasses(AttributeClassList attributeclasslist)
    {
        int nassertions = Enums.enabled ? 1 : 0;
        
        if(attributeclasslist != null) {
            if(attributeClassMap == null)
                attributeClassMap = new Hashtable(attributeclasslist.size());
            int i = 0;
            if(nassertions != 0 || i < attributeclasslist.size())
                do {
                    String s = attributeclasslist.getAttributeClass(i).getName();
                    Object obj = attributeClassMap.get(s);
                    straightenA: {
                        if(obj == null) {
                            attributeClassMap.put(s, attributeclasslist.getAttributeClass(i));
                            if(nassertions == 0)
                                break straightenA;
                        }
                        // The comparison is by identity, not by equal content.
                        if(attributeclasslist.getAttributeClass(i) != obj)
                            throw new GeneratorException(new StringBuffer().append(errorMessages[1]).append(s).append(errorMessages[0]).toString());
                    }
                    i++;
                } while(i < attributeclasslist.size());
        }
    }
    
    /**
     * Writes the intermediate kids dictionary whose parent is the root and whose Kids point at the
     * per-page dictionaries, then writes those page dictionaries. The references are
     * kidsObjectNumber+1 onward, one per entry in pageEndIndices; for example kidsObjectNumber 20
     * and three pages give [21 22 23]. writePageEntries writes the page objects in the same order
     * straight after, which is what makes these numbers line up.
     */
    private void writeStructureKids(DocumentWriter documentwriter)
    {
        boolean flag = Enums.enabled;
        documentwriter.writeBeginObject();
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName(typeKeyName);
        documentwriter.writeName(pagesName);
        documentwriter.writeName(parentName);
        documentwriter.writeReference(objectNumber);
        documentwriter.writeName(kidsName);
        int i = kidsObjectNumber;
        // A single page is written as a bare reference rather than a one-item array.
        if(pageEndIndices.size() == 1) {
            documentwriter.writeReference(++i);
            if(!flag) {
                documentwriter.writeDictionaryClose();
                documentwriter.writeEndObject();
                writePageEntries(documentwriter);
                return;
            }
        }
        documentwriter.writeArrayOpen();
        int k = 0;
        if(flag || k < pageEndIndices.size())
            do {
                i++;
                documentwriter.writeReference(i);
                k++;
            } while(k < pageEndIndices.size());
        documentwriter.writeArrayClose();
        documentwriter.writeDictionaryClose();
        documentwriter.writeEndObject();
        writePageEntries(documentwriter);
    }
    
    /**
     * Writes the ID tree object: each element's toString text as the key, followed by the object
     * number held for it in elementIndex. The list must already be sorted, and elementIndex must
     * already hold object numbers instead of the 0 placeholder, so this runs only after
     * drawStructureTreeRoot has assigned them.
     */
    private void writeIdTree(DocumentWriter documentwriter, ArrayList arraylist)
    {
        int nassertions = Enums.enabled ? 1 : 0;
        documentwriter.writeBeginObject();
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName(numsName);
        documentwriter.writeArrayOpen();
        int j = 0;
        if(nassertions != 0 || j < arraylist.size())
            do {
                documentwriter.writeText(arraylist.get(j).toString());
                documentwriter.writeReferenceShallow(((Integer)
                		elementIndex.get(arraylist.get(j))).intValue());
                j++;
            } while(j < arraylist.size());
        documentwriter.writeArrayClose();
        documentwriter.writeDictionaryClose();
        documentwriter.writeEndObject();
    }
    
    /**
     * Walks an array of imported structure elements. For each element it picks the entry whose key
     * hash matches the number-array constant and passes it to addNumberedKids, and it descends
     * recursively into the entry matching the nested-array constant when that value is an array.
     */
    private void collectStructureKids(PdfArray pdfarray, ContentSource contentsource)
    {
        PdfArray pdfarray2 = null;
        for(int i = 0; i < pdfarray.size(); i++) {
            DictionaryObject dictionaryobject = (DictionaryObject)pdfarray.getItem(i).resolve(contentsource);
            ObjectNode objectnode = dictionaryobject.getFirstEntry();
            PdfArray pdfarray1 = null;
            while(objectnode != null) {
                // Unlike addStructureKids, the number array is taken as a direct value here, not
                // resolved.
                if(objectnode.getToken().getHash() == 3890035)
                    pdfarray1 = (PdfArray)objectnode.getValue();
                else
                if(objectnode.getToken().getHash() == 3053875 && objectnode.getValue().getType() == ObjectType.ARRAYOBJECT)
                    pdfarray2 = (PdfArray)objectnode.getValue();
                objectnode = objectnode.getNext();
            }
            if(pdfarray2 != null)
                collectStructureKids(pdfarray2, contentsource);
            if(pdfarray1 != null)
                addNumberedKids(pdfarray1, contentsource);
        }
    }
    
    /**
     * Merges an imported role map into roleMap. A new name is stored with its tag type. A name
     * already present with the same type is skipped. A name present with a different type is
     * stored under a suffixed name: if "Heading" maps to H1 and the import maps "Heading" to P, P
     * is stored under "Heading2" when renameCounter was 1. An empty dictionary returns after the
     * map exists.
     */
    private void addRoleMapEntries(DictionaryObject dictionaryobject)
    {
        boolean flag = Enums.enabled;
        ObjectNode objectnode = dictionaryobject.getFirstEntry();
        straightenA: {
            if(roleMap == null) {
                roleMap = new Hashtable();
                if(flag)
                    break straightenA;
            }
            if(objectnode == null)
                return;
        }
        do {
            straightenB: {
                // The duplicate check runs before the null check, so a known name always goes
                // through type comparison.
                if(roleMap.containsKey(objectnode.getToken().getName())) {
                    String s = objectnode.getToken().getName();
                    StandardTagType tagtype = TagType.forName(((NameToken)objectnode.getValue()).getName());
                    if(roleMap.get(s) == tagtype)
                        break straightenB;
                    String s1;
                    do
                        s1 = new StringBuffer().append(s).append("").append(++renameCounter).toString();
                    while(roleMap.containsKey(s1));
                    roleMap.put(s1, tagtype);
                    if(!flag)
                        break straightenB;
                }
                // A null value is recorded with the placeholder message string instead of a tag
                // type.
                if(objectnode.getValue().getType().equals(ObjectType.NULLOBJECT)) {
                    roleMap.put(objectnode.getToken().getName(), errorMessages[2]);
                    if(flag)
                        roleMap.put(objectnode.getToken().getName(), TagType.forName(((NameToken)objectnode.getValue()).getName()));
                } else
                    roleMap.put(objectnode.getToken().getName(), TagType.forName(((NameToken)objectnode.getValue()).getName()));
            }
            objectnode = objectnode.getNext();
        } while(objectnode != null);
    }
    
    /**
     * Adds imported named entries, keeping the first value for each name, and counts the
     * referenced objects in pendingCount. While markedContent is on, each value is also scanned
     * for a tag entry until taggedContent becomes true, so the scan stops paying off after the
     * first hit.
     */
    private void addNamedEntries(DictionaryObject dictionaryobject, ContentSource contentsource)
    {
        boolean flag = Enums.enabled;
        
        ObjectNode objectnode = dictionaryobject.getFirstEntry();
        straightenA: {
            if(namedObjects == null) {
                namedObjects = new Hashtable();
                if(flag)
                    break straightenA;
            }
            if(objectnode == null)
                return;
        }
        do {
            if(!namedObjects.containsKey(objectnode.getToken().getName())) {
                namedObjects.put(objectnode.getToken().getName(), objectnode.getValue());
                if(objectnode.getValue().getType() == ObjectType.ARRAYOBJECT)
                    pendingCount += ((PdfArray)objectnode.getValue()).size();
                else if(objectnode.getValue().getType() == ObjectType.REFERENCEOBJECT)
                    pendingCount++;
            }
            
            if(markedContent && !taggedContent)
                taggedContent = containsTagReference(objectnode.getValue(), contentsource);
            objectnode = objectnode.getNext();
        } while(objectnode != null);
    }
    
    /**
     * Scans dictionary entries for the key with hash 15 and reports whether its name value has the
     * matching hash. The scan stops at the first such key whether or not the value matched, and
     * returns false for an empty entry list.
     */
    private static boolean containsTagEntry(ObjectNode objectnode)
    {
        boolean flag = Enums.enabled;
        
        boolean flag1 = false;
        if(flag || (!flag1 && objectnode != null)) {
            do {
                boolean flag2 = false;
                switch(objectnode.getToken().getHash()) {
                default:
                    break;
                case 15:
                    if(665046161 == ((NameToken)objectnode.getValue()).getHash())
                        flag1 = true;
                    flag2 = true;
                    break;
                }
                if(flag2)
                    break;
                objectnode = objectnode.getNext();
            } while(!flag1 && objectnode != null);
        }
        return flag1;
    }
    
    /**
     * Tests whether an object holds the tag entry checked by containsTagEntry. A dictionary is
     * tested directly, without looking into its values; an array is tested item by item, stopping
     * at the first true; a reference is resolved and tested again. Any other type gives false.
     */
    public static boolean containsTagReference(PdfObject pdfobject, ContentSource contentsource)
    {
        boolean flag = Enums.enabled;
        
        boolean flag1 = false;
        if(pdfobject.getType() == ObjectType.DICTIONARYOBJECT) {
            flag1 = containsTagEntry(((DictionaryObject)pdfobject).getFirstEntry());
            if(!flag)
                return flag1;
        }
        if(pdfobject.getType() == ObjectType.ARRAYOBJECT)
        	straightenA:
	        {
	            int i = 0;
	            if(!flag && (flag1 || i >= ((PdfArray)pdfobject).size()))
	                break straightenA;
	            do {
	                flag1 = containsTagReference(((PdfArray)pdfobject).getItem(i), contentsource);
	                i++;
	            } while(!flag1 && i < ((PdfArray)pdfobject).size());
	        }
        else
        if(pdfobject.getType() == ObjectType.REFERENCEOBJECT)
            flag1 = containsTagReference(pdfobject.resolve(contentsource), contentsource);
       
        return flag1;
    }
    
    /**
     * Reads a boolean entry of an imported structure element, resolving a reference.
     * @param pdfobject The entry value.
     * @param contentsource The source of the imported document.
     * @return The boolean, false if the entry is not a boolean.
     */
    public static boolean readBoolean(PdfObject pdfobject, ContentSource contentsource)
    {
        PdfObject value = pdfobject.resolve(contentsource);
        // instanceof is false for null, so an entry that does not resolve also yields false.
        return value instanceof BooleanObject && ((BooleanObject)value).getValue();
    }
    
    /**
     * Orders entries that share an object number by ascending generation, in place, and returns
     * the same array. For each position j it compares the following entries while their object
     * number equals j's, swapping whenever j has the higher generation. For example
     * (4,2),(4,0),(4,1) becomes (4,0),(4,2),(4,1) after j=0 and (4,0),(4,1),(4,2) after j=1. Only
     * adjacent runs are handled, because the inner scan stops at the first different object
     * number.
     */
    public static IndirectObjectId[] sortEntries(IndirectObjectId aobjectid[], int i) {
        boolean flag = Enums.enabled;

        int j = 0;
        int k = flag ? 0 : 1;
        outer:
        do {
            if(k != 0) {
                if(j >= i)
                    return aobjectid;
                k = 0;
            } else {
                int l = j + 1;
                int i1 = flag ? 0 : 1;
                do {
                    if(i1 != 0) {
                        if(l >= i)
                        {
                            j++;
                            k = 1;
                            continue outer;
                        }
                        i1 = 0;
                    } else {
                        if(aobjectid[j].getObjectNumber() == aobjectid[l].getObjectNumber()) {
                            if(aobjectid[j].getGeneration() > aobjectid[l].getGeneration()) {
                                IndirectObjectId indirectobjectid = aobjectid[j];
                                aobjectid[j] = aobjectid[l];
                                aobjectid[l] = indirectobjectid;
                                if(flag)
                                    l = i;
                            }
                        } else {
                            // A different object number ends the inner scan: l is set to i and
                            // then incremented past it.
                            l = i;
                        }
                        l++;
                        i1 = 1;
                    }
                } while(true);
            }
        } while(true);
    }

    /**
     * Writes one dictionary per imported page, each with the kids dictionary as parent and, as
     * Kids, the structureNodes slice from the previous page's end+1 to this page's end index. With
     * ends {0:2, 1:4}, page 0 gets nodes 0 to 2 as an array and page 1 gets nodes 3 to 4. The
     * variable j first holds the page index, then takes over as the next slice start; k holds the
     * current slice start.
     */
    private void writePageEntries(DocumentWriter documentwriter)
    {
        boolean flag = Enums.enabled;
        int i = 0;
        int j = 0;
        int k = 0;
        int l = flag ? 0 : 1;
        do {
            if(l != 0) {
                if(i < pageEndIndices.size())
                {
                    k = j;
                    j = i;
                    l = 0;
                } else {
                    return;
                }
            }
            int i1 = ((Integer)pageEndIndices.get(new Integer(j))).intValue();
            documentwriter.writeBeginObject();
            documentwriter.writeDictionaryOpen();
            documentwriter.writeName(typeKeyName);
            documentwriter.writeName(structTreeTypeName);
            documentwriter.writeName(parentName);
            documentwriter.writeReference(kidsObjectNumber);
            straightenA:
            {
                if(i1 > k) {
                    documentwriter.writeName(kidsName);
                    documentwriter.writeArrayOpen();
                    // The end index is clamped to the last node, since removed nodes may leave an
                    // end index beyond the list.
                    if(i1 > structureNodes.getSize() - 1)
                        i1 = structureNodes.getSize() - 1;
                    int j1 = flag ? 0 : 1;
                    do {
                        if(j1 != 0) {
                            if(k <= i1)
                            {
                                j1 = 0;
                            } else {
                                k = i1 + 1;
                                documentwriter.writeArrayClose();
                                if(flag)
                                    break;
                                break straightenA;
                            }
                        } else {
                            structureNodes.getItem(k).writeTo(documentwriter, -1);
                            k++;
                            j1 = 1;
                        }
                    } while(true);
                }
                // A slice whose end equals its start is written as a single kid instead of an
                // array.
                if(structureNodes.getItem(k) != null) {
                    documentwriter.writeName(kidsName);
                    structureNodes.getItem(k).writeTo(documentwriter, -1);
                    k = i1 + 1;
                }
            }
            documentwriter.writeDictionaryClose();
            documentwriter.writeEndObject();
            i = j + 1;
            j = k;
            l = 1;
        } while(true);
    }
    
    /**
     * Handles the imported structure tree root entry: resolves it, takes the number array
     * (resolving it if indirect) and the nested kids array. Nested kids are collected first, then
     * the root's own number array is added.
     */
    private void addStructureKids(PdfObject pdfobject, ContentSource contentsource)
    {
        DictionaryObject dictionaryobject = (DictionaryObject)pdfobject.resolve(contentsource);
        ObjectNode objectnode = dictionaryobject.getFirstEntry();
        PdfArray pdfarray = null;
        PdfArray pdfarray1 = null;
        while(objectnode != null) {
            if(objectnode.getToken().getHash() == 3890035)
                pdfarray = (PdfArray)objectnode.getValue().resolve(contentsource);
            if(objectnode.getToken().getHash() == 3053875 && objectnode.getValue().getType() == ObjectType.ARRAYOBJECT)
                pdfarray1 = (PdfArray)objectnode.getValue();
            objectnode = objectnode.getNext();
        }
        if(pdfarray1 != null)
            collectStructureKids(pdfarray1, contentsource);
        if(pdfarray != null)
            addNumberedKids(pdfarray, contentsource);
    }
    
    /**
     * Reads a flat array of key/value pairs: each number item is a parent-tree key, and the item
     * after it is its value, passed to addObjectReferences. For example [0 [5 0 R 6 0 R] 1 9 0 R]
     * adds {5, 6} under key 0 and {9} under key 1 when 9 0 R is a dictionary. It steps two items
     * at a time and expects an even item count.
     */
    private void addNumberedKids(PdfArray pdfarray, ContentSource contentsource)
    {
        boolean flag = Enums.enabled;
        if(objectRefs == null)
            objectRefs = new ArrayList();
        int i = 0;
        if(flag || i < pdfarray.size())
            do {
                NumberObject numberobject = null;
                if(pdfarray.getItem(i).getType() == ObjectType.NUMBEROBJECT) {
                    numberobject = (NumberObject)pdfarray.getItem(i);
                    // The pre-increment moves i onto the value, and the shared i++ below then
                    // moves it onto the next key.
                    addObjectReferences(numberobject.getInt(), pdfarray.getItem(++i), contentsource);
                    if(flag)
                        i++;
                } else
                    i++;
                i++;
            } while(i < pdfarray.size());
    }
    
    /**
     * Registers a non-standard tag name in roleMap, renaming the element's tag when the name is
     * already mapped to a different standard type. The name gets a numeric suffix that is not yet
     * in the map. For example "Note" already mapped to P and a new "Note" mapped to Span becomes
     * "Note2". Standard tags, null tag types and names mapped to the same type leave the element
     * unchanged.
     */
    private void renameDuplicateTag(StructureElement structureelement)
    {
        if(structureelement.getTagType() != null && !((StructureElement)structureelement).getTagType().isStandard()) {
            if(roleMap == null)
                roleMap = new Hashtable(3);
            NamedTagType namedtagtype = (NamedTagType)structureelement.getTagType();
            TagType tagtype = (TagType)roleMap.get(namedtagtype.getName());
            if(tagtype == null) {
                roleMap.put(namedtagtype.getName(), namedtagtype.getTagType());
                if(!Enums.enabled)
                    return;
            }
            if(tagtype != namedtagtype.getTagType()) {
                String s;
                do
                    s = new StringBuffer().append(namedtagtype.getName()).append("").append(++renameCounter).toString();
                while(roleMap.containsKey(s));
                namedtagtype.setName(s);
                structureelement.setTagType(namedtagtype);
                roleMap.put(s, namedtagtype.getTagType());
            }
        }
    }
    
    /**
     * Writes roleMap inside the root dictionary as name-to-name pairs, using each tag type's
     * toString as the value; the order is the Hashtable's enumeration order. Nothing is written
     * when no role map exists.
     */
    private void writeRoleMap(DocumentWriter documentwriter)
    {
        boolean flag = Enums.enabled;
        if(roleMap != null) {
            documentwriter.writeName(roleMapName);
            documentwriter.writeDictionaryOpen();
            Enumeration enumeration = roleMap.keys();
            if(flag || enumeration.hasMoreElements())
                do {
                    Object obj = enumeration.nextElement();
                    if(obj != null) {
                        documentwriter.writeName(obj.toString());
                        documentwriter.writeName(roleMap.get(obj).toString());
                        if(!flag)
                            continue;
                    }
                    documentwriter.writeName(new StringBuffer().append(obj.toString()).append(errorMessages[2]).toString());
                } while(enumeration.hasMoreElements());
            documentwriter.writeDictionaryClose();
        }
    }

    /**
     * Linear search of objectRefs for the list whose key (getCount) equals i; returns -1 when none
     * matches or objectRefs was never created.
     */
    private int indexOfObjectRef(int i)
    {
        if(objectRefs != null) {
            int j = 0;
            if(Enums.enabled || j < objectRefs.size())
                do {
                    if(((IndexedList)objectRefs.get(j)).getCount() == i)
                        return j;
                    j++;
                } while(j < objectRefs.size());
        }
        return -1;
    }
    
    /**
     * Prunes one element. A root-level element is dropped, together with its top-level node, only
     * when it is indexed and is marked content; other root-level elements stay. An element with a
     * parent is handed to updateParent, which may link it into its parent and climb further up.
     */
    private void removeStaleElement(StructureElement structureelement)
    {
        if(structureelement.getParent() == null) {
            if(!elementIndex.containsKey(structureelement) || !structureelement.isMarkedContent())
                return;
            elementIndex.remove(structureelement);
            removePageEntries(structureelement);
            if(!Enums.enabled)
                return;
        }
        updateParent(structureelement);
    }
    
    /**
     * Writes each attribute class object, in the Hashtable's enumeration order.
     */
    private void writeAttributeClasses(DocumentWriter documentwriter)
    {
        boolean flag = Enums.enabled;
        if(attributeClassMap != null) {
            Enumeration enumeration = attributeClassMap.elements();
            if(flag || enumeration.hasMoreElements())
                do
                    ((AttributeClass)enumeration.nextElement()).write(documentwriter);
                while(enumeration.hasMoreElements());
        }
    }
    
    /**
     * Removes the top-level reference to the element and shifts the page end indices so slices
     * stay aligned. The first page whose end is at or after the removed position, and every later
     * page, has its end reduced by one. For example ends {0:2, 1:5}: removing node 1 gives {0:1,
     * 1:4}; removing node 3 gives {0:2, 1:4}.
     */
    private void removePageEntries(StructureElement structureelement)
    {
        boolean flag = Enums.enabled;
        int i = 0;
        int j = 0;
        int k = flag ? 0 : 1;
        do {
            if(k != 0) {
                if(j < structureNodes.getSize())
                {
                    i = j;
                    k = 0;
                } else {
                    return;
                }
            }
            // Only reference entries are compared; direct entries are not element references and
            // are skipped.
            if(!structureNodes.getItem(i).isDirect() && ((StructureElementReference)
            		structureNodes.getItem(i)).getElement() == structureelement) {
            	structureNodes.remove(structureNodes.getItem(i));
                int l = 0;
                int i1 = flag ? 0 : 1;
                do {
                    if(i1 != 0) {
                        if(l < pageEndIndices.size())
                        {
                            i1 = 0;
                        } else {
                            break;
                        }
                    } else {
                        int j1 = ((Integer)pageEndIndices.get(new Integer(l))).intValue();
                        if(j1 >= i) {
                            pageEndIndices.put(new Integer(l), new Integer(--j1));
                            int k1 = l + 1;
                            int l1 = flag ? 0 : 1;
                            do {
                                if(l1 != 0) {
                                    if(k1 >= pageEndIndices.size())
                                    {
                                        break;
                                    }
                                    l1 = 0;
                                } else {
                                    j1 = ((Integer)pageEndIndices.get(new Integer(k1))).intValue();
                                    pageEndIndices.put(new Integer(k1), new Integer(j1 - 1));
                                    k1++;
                                    l1 = 1;
                                }
                            } while(true);
                            break;
                        }
                        l++;
                        i1 = 1;
                    }
                } while(true);
            }
            j = i + 1;
            k = 1;
        } while(true);
    }
    
    /**
     * Works on a snapshot of the keys because removeStaleElement removes entries from
     * elementIndex, which would break a live iteration over the key set. Only elements that can
     * have kids are considered.
     */
    private void removeUnusedElements()
    {
        Object aobj[] = elementIndex.keySet().toArray();
        int i = 0;
        if(Enums.enabled || i < aobj.length)
            do {
                StructureElement structureelement = (StructureElement)aobj[i];
                if(structureelement.canHaveKids())
                	removeStaleElement(structureelement);
                i++;
            } while(i < aobj.length);
    }
    
    /**
     * XORs each char in place with a key that repeats every five positions, then returns the
     * interned string.
     */
    private static String toXorChars(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++) {
            char c = ac[j];
            char c1;
            switch(j % 5) {
            case 0:
                c1 = 'f';
                break;

            case 1:
                c1 = ':';
                break;

            case 2:
                c1 = '\007';
                break;

            case 3:
                c1 = '\006';
                break;

            default:
                c1 = 'E';
                break;
            }
            ac[j] = (char)(c ^ c1);
        }

        return (new String(ac)).intern();
    }
    
    /**
     * Converts the string to a char array; a one-char string is first XORed with 0x45.
     */
    private static char[] xorDecode(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x45;

        return chars;
    }

    
    /**
     * Finds an element matching the page and index: the builder's elements are searched first in
     * order, then the indexed elements in enumeration order. Returns null when nothing matches.
     */
    public StructureElement findElementForPage(PdfPage pdfpage, int i)
    {
        boolean nassertions = Enums.enabled;
        StructureElement obj1;
        int j = 0;
        straightenA: {
            if(nassertions || j < structureBuilder.size())
                do {
                    if(structureBuilder.get(j).matchesPage(pdfpage, i)) {
                        obj1 = structureBuilder.get(j);
                        break straightenA;
                    }
                    j++;
                } while(j < structureBuilder.size());
            obj1 = null;
        }
        
        if(obj1 == null) {
            Enumeration enumeration = elementIndex.keys();
            if(nassertions || enumeration.hasMoreElements())
                do {
                    // The previous value is kept so that a non-matching element resets obj1 to the
                    // last match, or to null.
                    StructureElement obj = obj1;
                    obj1 = (StructureElement)enumeration.nextElement();
                    if(obj1.matchesPage(pdfpage, i)) {
                        if(!nassertions)
                            return obj1;
                    } else {
                        obj1 = obj;
                    }
                } while(enumeration.hasMoreElements());
        }
        
        return obj1;
    }
    
    /**
     * Same two-stage search as findElementForPage, matching on a page range instead of a single
     * index.
     */
    public StructureElement findElementForPageRange(PdfPage pdfpage, int i, int j)
    {
        boolean nassertions = Enums.enabled;
        StructureElement obj1;
        int j2 = 0;
        straightenA: {
            if(nassertions || j2 < structureBuilder.size())
                do {
                    if(structureBuilder.get(j2).matchesPageRange(pdfpage, i, j)) {
                        obj1 = structureBuilder.get(j2);
                        break straightenA;
                    }
                    j2++;
                } while(j2 < structureBuilder.size());
            obj1 = null;
        }
        if(obj1 == null) {
            Enumeration enumeration = elementIndex.keys();
            if(nassertions || enumeration.hasMoreElements())
                do {
                    StructureElement obj = obj1;
                    obj1 = (StructureElement)enumeration.nextElement();
                    if(obj1.matchesPageRange(pdfpage, i, j)) {
                        if(!nassertions)
                            return obj1;
                    } else {
                        obj1 = obj;
                    }
                } while(enumeration.hasMoreElements());
        }
        
        return obj1;
    }
    
    public void registerPageEntry(int i, int j)
    {
        // Replaces slot i with a new node for value j; getPageElementCount later reads that node's
        // index.
        pageEntries.set(new StructureNode(this, j), i);
    }
    
    public void setPageElement(int i, int j, StructureElement structureelement)
    {
    	// Slot i must already be registered, or the lookup has no node to update.
    	pageEntries.get(i).getElementList().set(j, structureelement);
    }
    
    public void registerPageFlag(int i, int j, boolean flag)
    {
        pageEntries.set(new StructureNode(this, j, flag), i);
    }
    
    /**
     * Imports one page's structure dictionary. Each recognized entry is hidden so it is not copied
     * as-is. One entry is kept as the kid tree, and the others are passed to the kids, role map
     * and named-entry readers; one is only hidden. The kid tree is then loaded by a
     * PageListBuilder at depth equal to the pages imported so far, its elements are added and
     * stale ones pruned, taggedContent is raised if any element is flagged, and the page's end
     * index is recorded.
     */
    public void buildPageStructure(Document document, DictionaryObject dictionaryobject, ContentSource contentsource, int i, int j)
    {
        boolean nassertions = Enums.enabled;
        pageStructured = true;
        PdfObject obj1 = null;
        // entries are dispatched by the hash of their key
        for(ObjectNode objectnode = dictionaryobject.getFirstEntry(); objectnode != null; objectnode = objectnode.getNext()) {
            switch(objectnode.getToken().getHash()) {
            case 11:
                obj1 = objectnode.getValue();
                // With Enums.enabled off, continue moves to the next entry, so each case handles
                // only its own key.
                objectnode.setVisible(false);
                if(!nassertions)
                    continue;
            //$FALL-THROUGH$

            case 152128640:
                objectnode.setVisible(false);
                if(!nassertions)
                    continue;
            //$FALL-THROUGH$

            case 617873419:
                addStructureKids(objectnode.getValue(), contentsource);
                objectnode.setVisible(false);
                if(!nassertions)
                    continue;
            //$FALL-THROUGH$

            case 314491197:
                addRoleMapEntries((DictionaryObject)objectnode.getValue().resolve(contentsource));
                objectnode.setVisible(false);
                if(!nassertions)
                    continue;
            //$FALL-THROUGH$

            case 62047363:
                addNamedEntries((DictionaryObject)objectnode.getValue().resolve(contentsource), contentsource);
                objectnode.setVisible(false);
                break;

            default:
            	break;
            }
        }
        if(obj1 != null) {
            structureNodes.getSize();
            structureBuilder = new PageListBuilder();
            // The depth equals the number of pages already imported, which is this page's index.
            structureBuilder.setDepth(pageEndIndices.size());
            structureBuilder.loadPages(obj1, contentsource, this, i, j);
            int j1 = 0;
            if(nassertions || j1 < structureBuilder.size())
                do {
                    if(structureBuilder.get(j1) != null)
                        addElement(structureBuilder.get(j1));
                    j1++;
                } while(j1 < structureBuilder.size());
            int k1 = 0;
            if(nassertions || k1 < structureBuilder.size())
                do {
                    // Spanned elements are not pruned.
                    if(structureBuilder.get(k1) != null && !structureBuilder.get(k1).isSpanned())
                        removeStaleElement(structureBuilder.get(k1));
                    k1++;
                } while(k1 < structureBuilder.size());
            int l1 = 0;
            if(nassertions || !taggedContent && l1 < structureBuilder.size())
                do {
                    if(structureBuilder.get(l1) != null && ((TaggedElement)structureBuilder.get(l1)).isFlagged()) {
                        taggedContent = true;
                        if(!nassertions)
                            break;
                    }
                    l1++;
                } while(!taggedContent && l1 < structureBuilder.size());
            // The end index is the last node index after this page; for example 3 nodes on page 0
            // then 2 on page 1 record {0:2, 1:4}. A page that adds no node repeats the previous
            // end, and an empty list gives -1.
            pageEndIndices.put(new Integer(pageCount), new Integer(structureNodes.getSize() - 1));
            pageCount++;
        }
    }
    
    /**
     * Adds an element, choosing the path by parent. A root-level element is indexed once and given
     * a top-level node carrying its order and current position; its tag is reconciled and its
     * attribute classes are merged. A repeat call returns at once. An element with a parent goes
     * through addChildElement.
     */
    public void addElement(StructureElement structureelement) {
        // The list is only created here; drawStructureTreeRoot fills it.
        if(((StructureElement)structureelement).getIdentifier() != null && identifiedElements == null)
            identifiedElements = new ArrayList();
        if(((StructureElement)structureelement).getParent() == null) {
            if(elementIndex.containsKey(structureelement))
                return;
            elementIndex.put(structureelement, new Integer(0));
            structureNodes.add(new StructureElementReference(((StructureElement)structureelement).getOrder(), structureNodes.getSize(), structureelement));
            renameDuplicateTag(structureelement);
            addAttributeClasses(((StructureElement)structureelement).getClassesList());
            if(!Enums.enabled)
                return;
        }
        addChildElement(structureelement);
    }
    
    public void setStructureNodes(PdfObjectList pdfobjectlist)
    {
        // Replaces the node list wholesale; pageEndIndices still refers to positions in the list
        // it replaces.
        structureNodes = pdfobjectlist;
    }
    
    public void setSource(Object obj)
    {
        source = obj;
    }
    
    public void setRoleMap(Hashtable hashtable)
    {
        roleMap = hashtable;
    }
    
    public void setIncludeDefaults(boolean flag)
    {
        includeDefaults = flag;
    }
    
    public int getPageElementCount(int i)
    {
        return pageEntries.get(i).getIndex();
    }
    
    public StructureElement getPageElement(int i, int j)
    {
        return pageEntries.get(i).getElementList().get(j);
    }
    
    /**
     * Indexes a child once, reconciles its tag and classes, and appends a reference to the
     * parent's kids list at the next position. It then makes sure the parent is indexed too by
     * calling addElement, which climbs up to a root-level element. The element must have a parent.
     * A repeat call skips the child but still checks the parent.
     */
    public void addChildElement(StructureElement structureelement)
    {
        StructureElement structureelement1 = ((StructureElement)structureelement).getParent();
        if(!elementIndex.containsKey(structureelement)) {
            elementIndex.put(structureelement, new Integer(0));
            renameDuplicateTag(structureelement);
            addAttributeClasses(((StructureElement)structureelement).getClassesList());
            structureelement1.getKids().add(new StructureElementReference(((StructureElement)structureelement).getOrder(), structureelement1.getKids().getSize(), structureelement));
        }
        if(!elementIndex.containsKey(structureelement1))
            addElement(structureelement1);
    }
    
    public void setTarget(Object obj)
    {
        target = obj;
    }
    
    public void setTaggedContent(boolean flag)
    {
        taggedContent = flag;
    }
    
    public void setMarkedContent(boolean flag)
    {
        markedContent = flag;
    }
    
    /**
     * Collects every parent-tree key whose arrays contain object number i. The result starts with
     * two slots and doubles when full. Unused slots stay 0, and a key is added once per
     * occurrence. For example object 7 found under keys 0, 3 and 5 gives {0, 3, 5, 0}. With no
     * imported references the result is {0, 0}.
     */
    public int[] findElementIndices(int i)
    {
        boolean nassertions = Enums.enabled;
        int[] obj = new int[2];
        if(objectRefs != null) {
            int i1 = 0;
            int k = 0;
            if(nassertions || k < objectRefs.size())
                do {
                    IndexedList indexedlist = (IndexedList)objectRefs.get(k);
                    int l = indexedlist.getCount();
                    ArrayList arraylist = indexedlist.getItems();
                    int l1 = 0;
                    if(nassertions || l1 < arraylist.size())
                        do {
                            int ai[] = (int[])arraylist.get(l1);
                            int i2 = 0;
                            if(nassertions || i2 < ai.length)
                                do {
                                    if(ai[i2] == i) {
                                        // grow the result array when it is full
                                        if(i1 >= obj.length) {
                                            int aint4[] = new int[obj.length * 2];
                                            System.arraycopy(obj, 0, aint4, 0, obj.length);
                                            obj = aint4;
                                        }
                                        obj[i1++] = l;
                                    }
                                    i2++;
                                } while(i2 < ai.length);
                            l1++;
                        } while(l1 < arraylist.size());
                    k++;
                } while(k < objectRefs.size());
        }
        return obj;
    }
    
    /**
     * Completes the tree before the document's resources are written. The tree is laid out
     * when it is drawn, so there is nothing left to complete here.
     */
    public void finish()
    {
    }

    /**
     * Marks the tree as part of a PDF/A-1a document.
     * @param flag true for PDF/A-1a.
     */
    public void enablePdfA(boolean flag)
    {
        this.pdfA = flag;
    }

    /**
     * Tests if the tree is part of a PDF/A-1a document.
     * @return true for PDF/A-1a.
     */
    public boolean isPdfA()
    {
        return pdfA;
    }

    /**
     * The root is drawn before the attribute classes.
     */
    @Override
    public void draw(DocumentWriter documentwriter)
    {
        drawStructureTreeRoot(documentwriter);
        writeAttributeClasses(documentwriter);
    }
    
    /**
     * Writes the root dictionary. Stale imported elements are pruned, the top-level nodes are
     * sorted, and each element receives its object number. The root then holds, in order: Type, ID
     * tree reference, parent tree, class map, the certify-level number, Kids and role map. The ID
     * tree, then the kids and page dictionaries, follow as separate objects after the root closes.
     */
    public void drawStructureTreeRoot(DocumentWriter documentwriter)
    {
        boolean flag1 = false;
        boolean nassertions = Enums.enabled;
        if(pageStructured)
            removeUnusedElements();
        boolean flag = nassertions ? true : false;
        // Nodes are sorted with IndirectObjectId's natural order, then same-number entries are put
        // in generation order.
        if(structureNodes.getSize() > 1) {
            IndirectObjectId[] aobjectid = structureNodes.getItems();
            Arrays.sort(aobjectid, 0, structureNodes.getSize());
            structureNodes.setItems(sortEntries(aobjectid, structureNodes.getSize()));
        }
        documentwriter.writeBeginObject();
        // The root's object number is the base from which the ID tree, class and kids references
        // below are counted.
        objectNumber = documentwriter.getObjectNumber();
        Object aobj[] = elementIndex.keySet().toArray();
        int i1 = 0;
        if(flag || i1 < aobj.length)
            do {
                StructureElement structureelement = (StructureElement)aobj[i1];
                if(structureelement.getIdentifier() != null) {
                    if(identifiedElements == null)
                        identifiedElements = new ArrayList();
                    identifiedElements.add(structureelement);
                }
                i1++;
            } while(i1 < aobj.length);
        i1 = 0;
        if(flag || i1 < aobj.length)
            do {
                StructureElement structureelement1 = (StructureElement)aobj[i1];
                // Replaces the 0 placeholder with the object number given by the resources;
                // writeIdTree later reads these numbers.
                elementIndex.put(structureelement1, new Integer(documentwriter.getResources().add(structureelement1)));
                i1++;
            } while(i1 < aobj.length);
        if(identifiedElements != null)
            Collections.sort(identifiedElements, new StructureElementComparator());
        documentwriter.writeDictionaryOpen();
        documentwriter.writeName(Resource.text_Type);
        documentwriter.writeName(structTreeRootName);
        int j = objectNumber;
        if(identifiedElements != null) {
            documentwriter.writeName(idTreeName);
            // The ID tree reference is the root's number plus one, and writeIdTree writes that
            // object first after the root closes.
            documentwriter.writeReference(++j);
        }
        documentwriter.writeName(parentTreeName);
        CrossReferenceResource crossreferenceresource = new CrossReferenceResource(this);
        // The parent tree is its own resource built from this root, so its number comes from the
        // resources, not from the counter j.
        documentwriter.writeReferenceShallow(documentwriter.getResources().add(crossreferenceresource));
        straightenB:
        {
            if(attributeClassMap != null) {
                documentwriter.writeName(classMapName);
                documentwriter.writeDictionaryOpen();
                Enumeration enumeration = attributeClassMap.keys();
                // Attribute classes are referenced at consecutive numbers starting at k, in the
                // map's enumeration order.
                int k = ++j;
                int i = 0;
                if(flag || enumeration.hasMoreElements()) {
                    do {
                        documentwriter.writeName(enumeration.nextElement().toString());
                        documentwriter.writeReferenceShallow(k + i);
                        i++;
                    } while(enumeration.hasMoreElements());
                }
                // Named entries are drawn inline into the same class map dictionary, after the
                // class references.
                if(namedObjects != null) {
                    Enumeration enumeration1 = namedObjects.keys();
                    if(flag || enumeration1.hasMoreElements()) 
                    	do {
		                    Object obj = enumeration1.nextElement();
		                    documentwriter.writeName(obj.toString());
		                    ((PdfObject)namedObjects.get(obj)).draw(documentwriter);
		                } while(enumeration1.hasMoreElements());
                }
                
                documentwriter.writeDictionaryClose();
                if(!flag)
                    break straightenB;
            }
            // Reached without attribute classes: a class map holding only the named entries.
            if(namedObjects != null) {
                documentwriter.writeName(classMapName);
                documentwriter.writeDictionaryOpen();
                Enumeration enumeration2 = namedObjects.keys();
                if(flag || enumeration2.hasMoreElements())
                    do {
                        Object obj1 = enumeration2.nextElement();
                        documentwriter.writeName(obj1.toString());
                        ((PdfObject)namedObjects.get(obj1)).draw(documentwriter);
                    } while(enumeration2.hasMoreElements());
                documentwriter.writeDictionaryClose();
            }
        }
        documentwriter.writeName(nextKeyName);
        // The value written under this key is the document's certify level.
        documentwriter.writeNumber(documentwriter.getDocument().getCertifyLevel());
        writeKids:
        {
            // Without imported pages, Kids is written inline: a single node directly, or else an
            // array of all nodes. With imported pages, Kids is a reference to the kids dictionary
            // that writeStructureKids writes.
            if(!pageStructured) {
                documentwriter.writeName(kidsName);
                if(structureNodes.getSize() == 1) {
                    structureNodes.getItem(0).writeTo(documentwriter, -1);
                    if(!flag)
                        break writeKids;
                }
                documentwriter.writeArrayOpen();
                int j1 = 0;
                if(flag || j1 < structureNodes.getSize())
                    do {
                        structureNodes.getItem(j1).writeTo(documentwriter, -1);
                        j1++;
                    } while(j1 < structureNodes.getSize());
                
                documentwriter.writeArrayClose();
                if(flag) {
                    documentwriter.writeName(kidsName);
                    kidsObjectNumber = ++j;
                    documentwriter.writeReference(kidsObjectNumber);
                }
            } else {
                documentwriter.writeName(kidsName);
                kidsObjectNumber = ++j;
                documentwriter.writeReference(kidsObjectNumber);
            }
        }
        writeRoleMap(documentwriter);
        documentwriter.writeDictionaryClose();
        documentwriter.writeEndObject();
        if(identifiedElements != null)
            writeIdTree(documentwriter, identifiedElements);
        // Page dictionaries come after the ID tree, matching the numbering that kidsObjectNumber
        // assumed.
        if(pageStructured)
            writeStructureKids(documentwriter);
        if(Resource.toggleState != 0)
            Enums.enabled = !nassertions ? true : flag1;
    }

    /**
     * Handles an indexed child element. A marked-content child is dropped from the index and
     * linked into its parent. An element whose kids list exists but is empty is linked too. The
     * parent, if indexed and not structural, is then pruned in turn, so pruning can climb several
     * levels.
     */
    void updateParent(StructureElement structureelement)
    {
        StructureElement structureelement1 = ((StructureElement)structureelement).getParent();
        straightenA:
        {
            if(elementIndex.containsKey(structureelement)) {
                if(((StructureElement)structureelement).isMarkedContent()) {
                    elementIndex.remove(structureelement);
                    structureelement1.linkChild(structureelement);
                    if(!Enums.enabled)
                        break straightenA;
                }
                if(((StructureElement)structureelement).getKids() != null && ((StructureElement)structureelement).getKids().getSize() <= 0)
                    structureelement1.linkChild(structureelement);
            }
        }
        if(elementIndex.containsKey(structureelement1) && !structureelement1.isStructural())
            removeStaleElement(structureelement1);
    }
    
    @Override
    public int getRequiredPdfObjects()
    {
        // One object per attribute class, one for the ID tree, one for the root, and, when pages
        // are structured, the kids dictionary plus one per page. For example 2 classes, identified
        // elements and 3 pages give 2+1+1+4 = 8.
        return (attributeClassMap != null ? attributeClassMap.size() : 0) + (identifiedElements != null ? 1 : 0) + 1 + (pageStructured ? pageEndIndices.size() + 1 : 0);
    }
    
    public int getObjectNumber() {
		return objectNumber;
	}

	public Object getSource() {
		return source;
	}

	public Object getTarget() {
		return target;
	}

	public boolean isIncludeDefaults() {
		return includeDefaults;
	}

	public Hashtable getRoleMap() {
		return roleMap;
	}

	public PdfObjectList getStructureNodes() {
		return structureNodes;
	}

	/**
	 * Values are 0 before drawing and object numbers after it.
	 */
	public Hashtable getElementIndex() {
		return elementIndex;
	}

	public ResizableArray getPageEntries() {
		return pageEntries;
	}

	public boolean isTaggedContent() {
		return taggedContent;
	}

	public boolean isMarkedContent() {
		return markedContent;
	}

	public int getKidsObjectNumber() {
		return kidsObjectNumber;
	}

	
	/**
	 * For each indexed element not yet applied, turns off default attributes and writes its
	 * attributes, passing null for the first two arguments and this root as the third.
	 */
	public void clearAttributes() {
        Enumeration enumeration = elementIndex.keys();
        if(Enums.enabled || enumeration.hasMoreElements())
            do {
                StructureElement structureelement = (StructureElement)enumeration.nextElement();
                if(!structureelement.isApplied()) {
                	structureelement.setIncludeDefaultAttributes(false);
                    structureelement.writeElementAttributes(null, null, this);
                }
            } while(enumeration.hasMoreElements());
    }
    
}
