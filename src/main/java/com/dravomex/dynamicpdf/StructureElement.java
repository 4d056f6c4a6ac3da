package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.Table2Placement;
import com.dravomex.dynamicpdf.pageelements.TablePlacement;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Represents a tag defining the structure of a document.  Properties specific to the tag's type are handled as attributes.
 */
public class StructureElement extends Tag {
    /**
     * Name value written after the /Type key in draw, and only when the structure tree root
     * includes defaults.
     */
    private static byte[] structTypeValue = new byte[] {(byte)'S', (byte)'t', (byte)'r', (byte)'u', (byte)'c', (byte)'t', (byte)'E', (byte)'l', (byte)'e', (byte)'m'};
    private static byte typeKey = (byte)'S';
    private static byte[] identifierKey = new byte[] {(byte)'I', (byte)'D'};
    private static byte parentKey = (byte)'P';
    private static byte[] pageKey = new byte[] {(byte)'P', (byte)'g'};
    private static byte classKey = (byte)'C';
    private static byte attributeKey = (byte)'A';
    private static byte kidsKey = (byte)'K';
    private static byte[] languageKey = new byte[] {(byte)'L', (byte)'a', (byte)'n', (byte)'g'};
    private static byte[] alternateTextKey = new byte[] {(byte)'A', (byte)'l', (byte)'t'};
    private static byte abbreviationKey = (byte)'E';
    private static byte titleKey = (byte)'T';
    private static byte[] actualTextKey = new byte[] {(byte)'A', (byte)'c', (byte)'t', (byte)'u', (byte)'a', (byte)'l', (byte)'T', (byte)'e', (byte)'x', (byte)'t'};
    /**
     * Key written by writeObjectReference, followed by the page count used as the parent tree
     * index.
     */
    private static byte[] parentTreeKey = new byte[] {(byte)'S', (byte)'t', (byte)'r', (byte)'u', (byte)'c', (byte)'t', (byte)'P', (byte)'a', (byte)'r', (byte)'e', (byte)'n', (byte)'t'}; 
    
    /**
     * -1 means no index assigned yet; draw writes /Pg only when this is not -1. The apply and
     * write methods set it to the page's struct parent index, not to the marked-content id on the
     * writer.
     */
    private int mcid = -1;
    private String actualText;
    private AttributeClassList classes;
    private AttributeTypeList attributes;
    private PdfObjectList kids;
    private StructureElement parent;
    private String title;
    private String identifier;
    private String language;
    private String alternateText;
    private String abbreviation;
    /**
     * Only stored and copied here; nothing in this class reads it for output.
     */
    private int order = 0;
    private boolean includeDefaultAttributes = false;
    /**
     * Set to true by every attribute-applying method and copied by getParentTag, so callers can
     * tell the element has already been used on a page element.
     */
    private boolean applied = false;
    /**
     * Handed to AttributeObject.resolve and AttributeClass.resolve in getFilteredAttributes and
     * getFilteredClasses; getResourceMap creates it when first asked for.
     */
    private HashMap resourceMap = null;
    private TagType tagTypeValue;
    private StructureTreeRoot structureTree;
    
    public StructureElement() {}
    
    /**
     * Initializes with a type.
     * @param type The type of structure value contained by the element.
     */
    public StructureElement(TagType type) {
        // The mcid stays -1 until the element is applied to page content.
        tagTypeValue = type;
    }
    
    /**
     * Initializes with a type and an mcid.
     * @param type The type of structure value contained by the element.
     * @param mcid The mcid of the element.
     */
    public StructureElement(TagType type, int mcid) {
        tagTypeValue = type;
        // The value is later overwritten with the page's struct parent index by the apply and
        // write methods.
        this.mcid = mcid;
    }
    
    /**
     * Initializes with a type.
     * @param type The type of structure value contained by the element.
     * @param includeDefaultAttributes True to add default layout attributes, false to leave them out.
     */
    public StructureElement(TagType type, boolean includeDefaultAttributes) {
        tagTypeValue = type;
        // When true, the apply methods add layout attributes worked out from the owner's position
        // and size.
        this.includeDefaultAttributes = includeDefaultAttributes;
    }
    
    public void setClasses(AttributeClassList value) {
        this.classes = value;
    }
    
    public void setAttributes(AttributeTypeList value) {
        this.attributes = value;
    }
    
    // Structure elements have nothing to bind.
    public void bindResource(Resource resource, int bindRequestIndex) {}

    // Structure elements do not link children here.
    public void linkChild(StructureElement kid) {}
    
    /**
     * Sets this object's type.
     * @param tagType The type of structure value contained by the element.
     */
    /**
     * Sets the structure tree the element belongs to.
     * @param structureTree The structure tree.
     */
    public void setStructureTree(StructureTreeRoot structureTree) {
        this.structureTree = structureTree;
    }

    /**
     * Gets the structure tree the element belongs to.
     * @return The structure tree, or null if it is not set.
     */
    public StructureTreeRoot getStructureTree() {
        return this.structureTree;
    }

    public void setTagType(TagType tagType) {
        this.tagTypeValue = tagType;
    }

    /**
     * Writes the parent tree key and index into the page dictionary. It then records this element
     * in the tree root under that index at position 0, so the parent tree can map the page back to
     * this element.
     */
    public void writeObjectReference(DocumentWriter writer, int pageCount) {
        writer.writeName(parentTreeKey);
        writer.writeNumber(pageCount);
        // The page flag is tied to the object number the writer is currently writing, which is the
        // page object.
        writer.getDocument().getStructureTreeRoot().registerPageFlag(pageCount, writer.getObjectNumber(), true);
        writer.getDocument().getStructureTreeRoot().setPageElement(pageCount, 0, this);
    }

    /**
     * Registers this element for a list item and applies its attributes.
     * @param writer The PageWriter instance of the page.
     * @param owner The list item being tagged.
     */
    @Override
    public void applyToListItem(PageWriter writer, ListItem owner, float currentX, float currentY)
    {
        // Marked-content ids are per page. With no tracker the writer's own counter is advanced.
        // With a tracker, the next id comes from the tracker's last id plus one and is stored
        // back. For example, last id 4 gives this content id 5 and leaves the tracker at 5, so
        // later writers on the same page continue from 5.
        if (writer.getPage().getMcidTracker() == null) {
            writer.setMcid(writer.getMcid() + 1);
            if (Enums.enabled) {
                writer.setMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
                writer.getPage().getMcidTracker().setLastMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
            }
        } else {
            writer.setMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
            writer.getPage().getMcidTracker().setLastMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
        }
        // The mcid field keeps the struct parent index of the page so that draw can find the page
        // reference through getPageElementCount.
        mcid = writer.getPage().getStructParentIndex();
        
        // The kid records the content id, the page's parent tree index, the owner's tag order (0
        // when there is no owner) and the current object index. draw sorts kids by these values
        // before writing them.
        getKids().add(new NumberedReference(writer.getMcid(), 
                writer.getPage().getStructParentIndex(), 
                owner == null ? 0 : owner.getTagOrder(), 
                writer.getDocumentWriter().getObjectIndex()));
        
        // The element must be registered before draw runs, because draw looks up parents by this
        // registration in getElementIndex.
        writer.getDocument().getStructureTreeRoot().addElement(this);
        // Maps the pair (page parent tree index, content id) to this element so the parent tree
        // can resolve the marked content back to it.
        writer.getDocument().getStructureTreeRoot().setPageElement(writer.getPage().getStructParentIndex(), writer.getMcid(), this);
        
        // Attributes are applied only when there is an owner to measure; tagging still goes ahead
        // without one.
        if (owner != null){
            writeWithAttributes(writer, owner, currentX, currentY, writer.getDocument().getStructureTreeRoot(), false, false);
        }
       
        // The tag and its content id are written after registration and attributes, so the id in
        // the content stream matches the one stored in the kid reference.
        writer.writeTag(tagTypeValue);
        writer.writeMcid(writer.getMcid());
        writer.endTag();
    }
    
    /**
     * Applies attribute objects and then class attribute objects to a list item. Attributes whose
     * owner value is 11 are not applied here; they only switch on tagged content in the tree root.
     */
    public void writeWithAttributes(PageWriter writer, ListItem owner, float currentX, float currentY, StructureTreeRoot treeRoot, boolean isSpanned, boolean isFirst) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        applied = true;
        
        // attrLength is read before any default layout object is appended. A layout object added
        // below is therefore kept for draw but not applied in the loop that follows.
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            // A new layout object is made only when there is no attribute yet, or when the first
            // one has owner value 11. Otherwise the defaults are merged into the first existing
            // attribute object.
            if (attrLength == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11) {
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                pageAttribute.addDefaultAttributes(writer, owner, currentX, currentY, null, isSpanned);
                // An empty layout object is not kept, so draw never writes an attribute dictionary
                // with no entries from this path.
                if (pageAttribute.getEntries().size() > 0) {
                    getAttributeLists().add(pageAttribute);
                    if (non)
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(writer, owner, currentX, currentY, null, isSpanned);
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(writer, owner, currentX, currentY, null, isSpanned);
            }
        }
        
        if (non || loopIndex < attrLength) {
            do {
                // Owner value 11 marks the document as having tagged content.
                if (getAttributeLists().getAttributeType(loopIndex).getOwner().getValue() == 11) {
                    treeRoot.setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(writer, owner, currentX, currentY, isFirst);
            } while (++loopIndex < attrLength);
        }
        
        // Class attributes are applied after the element's own attributes, so a class entry is
        // applied last for the same property.
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner().getValue() == 11) {
                                treeRoot.setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject) attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(writer, owner, currentX, currentY, isFirst);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
    }
    
    /**
     * Registers this element for a page element and applies its attributes.
     * @param writer The PageWriter instance of the page.
     * @param owner The page element being tagged, or null.
     */
    @Override
    public void applyToElement(PageWriter writer, TaggablePageElement owner) {
        // The struct parent index is stored before the content id is allocated, and neither step
        // depends on the other.
        this.mcid = writer.getPage().getStructParentIndex();
        if (writer.getPage().getMcidTracker() == null) {
            writer.setMcid(writer.getMcid() + 1);
            if (Enums.enabled) {
                writer.setMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
                writer.getPage().getMcidTracker().setLastMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
            }
        } else {
            writer.setMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
            writer.getPage().getMcidTracker().setLastMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
        }
        
        getKids().add(new NumberedReference(writer.getMcid(), writer.getPage().getStructParentIndex(), owner == null ? 0 : owner.getTagOrder(), 
                writer.getDocumentWriter().getObjectIndex()));
        
        writer.getDocument().getStructureTreeRoot().addElement(this);
        writer.getDocument().getStructureTreeRoot().setPageElement(writer.getPage().getStructParentIndex(), writer.getMcid(), this);
        
        if (owner != null) {
            // The attributes are applied before the tag is written, as in applyToListItem.
            writeElementAttributes(writer, owner, writer.getDocument().getStructureTreeRoot());
        }

        writer.writeTag(tagTypeValue);
        writer.writeMcid(writer.getMcid());
        writer.endTag();
    }
    
    /**
     * Registers this element for a page element with a resource and applies its attributes.
     * @param writer The PageWriter instance of the page.
     * @param owner The page element being tagged.
     * @param resource The resource contained in the element.
     */
    public void writeElementWithResource(PageWriter writer, TaggablePageElement owner, Resource resource) {
        // Unlike the other apply methods, no content id is allocated and no tag is written. The
        // resource is referenced as an object kid, keyed by the owner's tag order and the page's
        // parent tree index.
        mcid = writer.getPage().getStructParentIndex();
        
        // owner must not be null here; its tag order is read without a check.
        getKids().add(new ResourceObject(owner.getTagOrder(), writer.getDocumentWriter().getObjectIndex(), resource, writer.getPage().getStructParentIndex()));
        
        writer.getDocument().getStructureTreeRoot().addElement(this);
        writeElementAttributes(writer, owner, writer.getDocument().getStructureTreeRoot());
    }

    /**
     * Same rules as writeWithAttributes, but uses the page element form of the default and apply
     * calls.
     */
    public void writeElementAttributes(PageWriter writer, TaggablePageElement owner, StructureTreeRoot treeRoot) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        applied = true;
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            // No cast to AttributeObject is needed here, because only the owner of the first
            // attribute type is read.
            if (attrLength == 0 || getAttributeLists().getAttributeType(0).getOwner().getValue() == 11) {
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                pageAttribute.addDefaultAttributes(owner, writer);
                if (pageAttribute.getEntries().size() > 0) {
                    getAttributeLists().add(pageAttribute);
                    if (non)
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(owner, writer);
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(owner, writer);
            }
        }
        
        if (non || loopIndex < attrLength) {
            do {
                if (getAttributeLists().getAttributeType(loopIndex).getOwner().getValue() == 11) {
                    treeRoot.setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(owner, writer);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner().getValue() == 11) {
                                treeRoot.setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject) attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(owner, writer);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
    }
    
    /**
     * Replaces the kids list outright; a later getKids returns this list, and if it is null a new
     * list is created.
     */
    public void setKids(PdfObjectList value) {
        this.kids = value;
    }

    /**
     * Applies the attributes of this element to a styled text area.
     * @param style The style of the text.
     * @param owner The page element being tagged.
     * @param writer The PageWriter instance of the page.
     */
    public void writeStyled(FormattedTextAreaStyle style, TaggablePageElement owner, PageWriter writer, float x, float y, float relativeY, float relativeX) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        applied = true;
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;

        //Underline or text rise is added as a layout attribute even if includeDefaultAttributes is false.
        if (attrLength == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11) {
            AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
            // With neither underline nor text rise, no layout object is created and the attribute
            // list is left as it is.
            if (style.underline || style.textRise != 0) {
                pageAttribute.addDefaultAttributes(style, owner, writer, x, relativeX);
                getAttributeLists().add(pageAttribute);
                if (non)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(style, owner, writer, x, relativeX);
            }
        } else {
            ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(style, owner, writer, x, relativeX);
        }
        // Unlike the other methods, attributes with owner value 11 are applied here as well, and
        // tagged content is not flagged.
        if (non || loopIndex < attrLength) {
            do {
                AttributeObject attribute = (AttributeObject)getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(style, owner, writer, x, y, relativeY, relativeX);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            AttributeObject attribute = (AttributeObject)attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(style, owner, writer, x, y, relativeY, relativeX);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
    }

    /**
     * Applies the attributes of this element to a table.
     * @param placement The TablePlacement object of the table placement.
     * @param writer The PageWriter instance of the page.
     * @param owner The table being tagged.
     */
    public void writeTable(TablePlacement placement, PageWriter writer, Table owner, StructureTreeRoot treeRoot) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        applied = true;
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            if (attrLength == 0 || getAttributeLists().getAttributeType(0).getOwner().getValue() == 11) {
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                pageAttribute.addDefaultAttributes(owner, writer);
                if (pageAttribute.getEntries().size() > 0) {
                    getAttributeLists().add(pageAttribute);
                    if (non)
                        ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(owner, writer);
                }
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(owner, writer);
            }
        }
        
        if (non || loopIndex < attrLength) {
            do {
                if (getAttributeLists().getAttributeType(loopIndex).getOwner().getValue() == 11) {
                    treeRoot.setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(owner, writer);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner().getValue() == 11) {
                                treeRoot.setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject)attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(owner, writer);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
    }

    /**
     * Registers this element for a table cell and applies its attributes.
     * @param placement The TablePlacement object of the table placement.
     * @param owner The cell being tagged.
     */
    public void writeCell(TablePlacement placement, Cell owner) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        PageWriter writer = placement.getWriter();
        if (writer.getPage().getMcidTracker() == null) {
            writer.setMcid(writer.getMcid() + 1);
            if (Enums.enabled) {
                writer.setMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
                writer.getPage().getMcidTracker().setLastMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
            }
        } else {
            writer.setMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
            writer.getPage().getMcidTracker().setLastMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
        }
        
        this.mcid = writer.getPage().getStructParentIndex();
        
        getKids().add(
            new NumberedReference(writer.getMcid(), 
                writer.getPage().getStructParentIndex(), 
                0, 
                writer.getDocumentWriter().getObjectIndex()));
        
        writer.getDocument().getStructureTreeRoot().addElement(this);
        writer.getDocument().getStructureTreeRoot().setPageElement(writer.getPage().getStructParentIndex(), writer.getMcid(), this);
        // applied is set only after registration, but still before any attribute work, so it is
        // true even when there are no attributes.
        applied = true;
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            if (attrLength == 0 || 
                ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11) {
                
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                // true is passed as the header text flag; writeCellWith lets the caller choose it.
                pageAttribute.addDefaultAttributes(placement, owner, true);
                
                // Unlike the page element path, the layout object here is appended even when it
                // has no entries.
                getAttributeLists().add(pageAttribute);
                if (non)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner, true);
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner, true);
            }
        }
        
        if (non || loopIndex < attrLength) {
            do {
                if (getAttributeLists().getAttributeType(loopIndex).getOwner().getValue() == 11) {
                    writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(owner, placement, true);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner().getValue() == 11) {
                                writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject)attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(owner, placement, true);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
        // The cell tag is written last, after registration and attributes, as in applyToElement.
        writer.writeTag(tagTypeValue);
        writer.writeMcid(writer.getMcid());
        writer.endTag();
    }

    /**
     * Applies the attributes of this element to a table cell.
     * @param placement The TablePlacement object of the table placement.
     * @param owner The cell being tagged.
     * @param isHeaderText 
     */
    public void writeCellWith(TablePlacement placement, Cell owner, boolean isHeaderText) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        PageWriter writer = placement.getWriter();
        applied = true;
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            if (attrLength == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11) {
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                pageAttribute.addDefaultAttributes(placement, owner, isHeaderText);
                getAttributeLists().add(pageAttribute);
                if (non)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner, isHeaderText);
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner, isHeaderText);
            }
        }
        
        if (non || loopIndex < attrLength) {
            do {
                if (getAttributeLists().getAttributeType(loopIndex).getOwner().getValue() == 11) {
                    writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(owner, placement, isHeaderText);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner().getValue() == 11) {
                                writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject)attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(owner, placement, isHeaderText);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
    }

    /**
     * Applies the attributes of this element to a table row.
     * @param placement The TablePlacement object of the table placement.
     * @param owner The row being tagged.
     */
    public void writeRow(TablePlacement placement, Row owner) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        PageWriter writer = placement.getWriter();
        applied = true;
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            if (attrLength == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11) {
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                pageAttribute.addDefaultAttributes(placement, owner);
                getAttributeLists().add(pageAttribute);
                if (non)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner);
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner);
            }
        }
        
        if (non || loopIndex < attrLength) {
            do {
                if (getAttributeLists().getAttributeType(loopIndex).getOwner().getValue() == 11) {
                    writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(owner, placement);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner().getValue() == 11) {
                                writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject)attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(owner, placement);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
    }
    
    /**
     * Applies the attributes of this element to a table.
     * @param placement The Table2Placement object of the table placement.
     * @param writer The PageWriter instance of the page.
     * @param owner The table being tagged.
     */
    public void writeTable2(Table2Placement placement, PageWriter writer, Table2 owner, StructureTreeRoot treeRoot) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        applied = true;
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            if (attrLength == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11) {
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                pageAttribute.addDefaultAttributes(owner, writer);
                getAttributeLists().add(pageAttribute);
                if (non)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(owner, writer);
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(owner, writer);
            }
        }
        if (non || loopIndex < attrLength) {
            do {
                if (getAttributeLists().getAttributeType(loopIndex).getOwner().getValue() == 11) {
                    treeRoot.setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(owner, writer);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner().getValue() == 11) {
                                treeRoot.setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject)attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(owner, writer);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
    }

    /**
     * Registers this element for a table cell and applies its attributes.
     * @param placement The Table2Placement object of the table placement.
     * @param owner The cell being tagged.
     */
    public void writeCell2(Table2Placement placement, Cell2 owner) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        PageWriter writer = placement.getWriter();
        if (writer.getPage().getMcidTracker() == null) {
            writer.setMcid(writer.getMcid() + 1);
            if (Enums.enabled) {
                writer.setMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
                writer.getPage().getMcidTracker().setLastMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
            }
        } else {
            writer.setMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
            writer.getPage().getMcidTracker().setLastMcid(writer.getPage().getMcidTracker().getLastMcid() + 1);
        }
        
        this.mcid = writer.getPage().getStructParentIndex();
        
        getKids().add(
            new NumberedReference(writer.getMcid(), 
                writer.getPage().getStructParentIndex(), 
                0, 
                writer.getDocumentWriter().getObjectIndex()));
        
        writer.getDocument().getStructureTreeRoot().addElement(this);
        writer.getDocument().getStructureTreeRoot().setPageElement(writer.getPage().getStructParentIndex(), writer.getMcid(), this);
        
        applied = true;
        
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            // The layout object is created only when the list is empty or the first attribute is a
            // user properties object; otherwise the defaults are merged into the first object.
            if (attrLength == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner() == AttributeOwner.USERPROPERTIES) {
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                pageAttribute.addDefaultAttributes(placement, owner, true);
                getAttributeLists().add(pageAttribute);
                if (non)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner, true);
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner, true);
            }
        }
        
        if (non || loopIndex < attrLength) {
            do {
                // User properties attributes mark the tree root as having tagged content.
                if (getAttributeLists().getAttributeType(loopIndex).getOwner() == AttributeOwner.USERPROPERTIES) {
                    writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(owner, placement, true);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner() == AttributeOwner.USERPROPERTIES) {
                                writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject)attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(owner, placement, true);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
        writer.writeTag(tagTypeValue);
        writer.writeMcid(writer.getMcid());
        writer.endTag();
    }

    /**
     * Applies the attributes of this element to a table cell.
     * @param placement The Table2Placement object of the table placement.
     * @param owner The cell being tagged.
     * @param isHeaderText 
     */
    public void writeCell2With(Table2Placement placement, Cell2 owner, boolean isHeaderText) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        PageWriter writer = placement.getWriter();
        applied = true;
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            if (attrLength == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11) {
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                pageAttribute.addDefaultAttributes(placement, owner, isHeaderText);
                getAttributeLists().add(pageAttribute);
                if (non)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner, isHeaderText);
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner, isHeaderText);
            }
        }
        
        if (non || loopIndex < attrLength) {
            do {
                if (getAttributeLists().getAttributeType(loopIndex).getOwner().getValue() == 11) {
                    writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(owner, placement, isHeaderText);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner().getValue() == 11) {
                                writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject)attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(owner, placement, isHeaderText);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
    }

    /**
     * Applies the attributes of this element to a table row.
     * @param placement The Table2Placement object of the table placement.
     * @param owner The row being tagged.
     */
    public void writeRow2(Table2Placement placement, Row2 owner) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        PageWriter writer = placement.getWriter();
        applied = true;
        int attrLength = attributes == null ? 0 :getAttributeLists().size();
        int loopIndex = 0;
        if (includeDefaultAttributes) {
            if (attrLength == 0 || ((AttributeObject)getAttributeLists().getAttributeType(0)).getOwner().getValue() == 11) {
                AttributeObject pageAttribute = new AttributeObject(AttributeOwner.LAYOUT);
                pageAttribute.addDefaultAttributes(placement, owner);
                getAttributeLists().add(pageAttribute);
                if (non)
                    ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner);
            } else {
                ((AttributeObject)getAttributeLists().getAttributeType(0)).addDefaultAttributes(placement, owner);
            }
        }
        
        if (non || loopIndex < attrLength) {
            do {
                if (getAttributeLists().getAttributeType(loopIndex).getOwner().getValue() == 11) {
                    writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                    if (!non)
                        continue;
                }
                AttributeObject attribute = (AttributeObject) getAttributeLists().getAttributeType(loopIndex);
                if (attribute.isActive())
                    attribute.apply(owner, placement);
            } while (++loopIndex < attrLength);
        }
        
        if (classes != null && classes.size() > 0) {
            int classIndex = 0;
            if (non || classIndex < classes.size()) {
                do {
                    AttributeTypeList attrList = classes.getAttributeClass(classIndex).getAttributeObjects();
                    loopIndex = 0;
                    if (non || loopIndex < attrList.size()) {
                        do {
                            if (attrList.getAttributeType(loopIndex).getOwner().getValue() == 11) {
                                writer.getDocument().getStructureTreeRoot().setTaggedContent(true);
                                if (!non)
                                    continue;
                            }
                            AttributeObject attribute = (AttributeObject)attrList.getAttributeType(loopIndex);
                            if (attribute.isActive())
                                attribute.apply(owner, placement);
                        } while (++loopIndex < attrList.size());
                    }
                } while (++classIndex < classes.size());
            }
        }
    }

    /**
     * Sets resource map for attributes.
     * @param map The resource map to hold.
     */
    public void setResourceMap(HashMap map) {
        resourceMap = map;
    }

    /**
     * Set if StructureElement is applied to a PageElement.
     * @param isApllied Boolean value indicating whether the structure element is applied
     */
    public void setApplied(boolean isApllied) {
        // Lets callers reset the flag, for example before the same element is applied again.
        applied = isApllied;
    }
    
    /**
     * Searches a page for content referenced by this element.
     * @return Always false for this class.
     */
    public boolean matchesPage(PdfPage page, int docCount) {
        // Structure elements do not point at page content by themselves, so page matching never
        // succeeds for this class.
        return false;
    }

    /**
     * Searches a page for content referenced by this element.
     * @return Always false for this class.
     */
    public boolean matchesPageRange(PdfPage page, int pageNum, int docCount) {
        return false;
    }

    /**
     * Sets the mcid for this element.
     * @param id The id of the mcid to set.
     */
    public void setMcid(int id) {
        mcid = id;
    }
    
    /**
     * Serializes object drawing information to a stream.
     * @param writer A DocumentWriter object.
     */
    @Override
    public void draw(DocumentWriter writer) {
        boolean non;
        if (Enums.enabled){ non=true; } else { non= false; }
        
        // A single kid needs no sorting.
        if (kids != null && kids.getSize() > 1) {
            IndirectObjectId[] items = kids.getItems();
            // Only the first getSize entries are sorted, because the backing array can be longer
            // than the list.
            Arrays.sort(items, 0, kids.getSize());
            
            kids.setItems(StructureTreeRoot.sortEntries(items, kids.getSize()));
        }
        
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        // /Type /StructElem is optional in the dictionary, so it is written only when the tree
        // root asks for defaults.
        if (writer.getDocument().getStructureTreeRoot().isIncludeDefaults()) {
            writer.writeName(Resource.text_Type);
            writer.writeName(structTypeValue);
        }
        if (tagTypeValue != null) {
            writer.writeName(typeKey);
            writer.writeName(tagTypeValue.toString());
        }
        if (identifier != null) {
            writer.writeName(identifierKey);
            writer.writeText(identifier);
        }
        if (title != null) {
            writer.writeName(titleKey);
            writer.writeText(title);
        }
        // With no parent, the element hangs off the tree root. Otherwise the parent's object
        // number is looked up in the root's element index, so the parent must have been registered
        // through addElement.
        writer.writeName(parentKey);
        writer.writeReferenceShallow(parent == null ? 
                writer.getDocument().getStructureTreeRoot().getObjectNumber() : 
                Integer.parseInt(writer.getDocument().getStructureTreeRoot().getElementIndex().get(parent).toString()));
        if (kids != null) {
            int loopIndex = 0;
            if (non || loopIndex < kids.getSize()) {
                do {
                    // /Pg is written once, for the first direct kid, and only after the element
                    // has been applied (mcid is not -1). It points at the page found through the
                    // stored struct parent index.
                    if (kids.getItem(loopIndex).isDirect() && mcid != -1) {
                        writer.writeName(pageKey);
                        writer.writeReferenceShallow(writer.getDocument().getStructureTreeRoot().getPageElementCount(mcid));
                        if (!non)
                            break;
                    }
                } while (++loopIndex < kids.getSize());
            }
        }
        
        writeClasses: {
            if (classes != null && classes.size() > 0) {
                writer.writeName(classKey);
                // A single class is written as a bare name; two or more are written as an array of
                // names.
                if (classes.size() == 1) {
                    writer.writeName(classes.getAttributeClass(0).getName());
                    if (!non)
                        break writeClasses;
                }
                writer.writeArrayOpen();
                int attributeIndex = 0;
                if (non || attributeIndex < classes.size()) {
                    do {
                        writer.writeName(classes.getAttributeClass(attributeIndex).getName());
                    } while (++attributeIndex < classes.size());
                }
                writer.writeArrayClose();
            }
        }
        writeAttributes: {
            if (attributes != null && attributes.size() > 0) {
                // A single attribute with no entries writes nothing at all, so no empty /A key is
                // output. With several attributes, every one is written into the array.
                if (attributes.size() == 1) {
                    if (attributes.getAttributeType(0).getEntryCount() <= 0)
                        break writeAttributes;
                    writer.writeName(attributeKey);
                    attributes.getAttributeType(0).write(writer);
                    if (!non)
                        break writeAttributes;
                }
                writer.writeName(attributeKey);
                writer.writeArrayOpen();
                int attributeTypeIndex = 0;
                if (non || attributeTypeIndex < attributes.size()) {
                    do {
                        attributes.getAttributeType(attributeTypeIndex).write(writer);
                    } while (++attributeTypeIndex < attributes.size());
                }
                writer.writeArrayClose();
            }
        }
        writeKids: {
            if (kids != null && kids.getSize() > 0) {
                writer.writeName(kidsKey);
                // A single kid is written directly; two or more go into an array. Each kid writes
                // itself using the stored struct parent index.
                if (kids.getSize() == 1) {
                    kids.getItem(0).writeTo(writer, mcid);
                    if (!non)
                        break writeKids;
                }
                writer.writeArrayOpen();
                int kidsIndex = 0;
                if (non || kidsIndex < kids.getSize()) {
                    do {
                        kids.getItem(kidsIndex).writeTo(writer, mcid);
                    } while (++kidsIndex < kids.getSize());
                }
                writer.writeArrayClose();
            }
        }
        // The optional text entries are written only when they are set.
        if (language != null) {
            writer.writeName(languageKey);
            writer.writeText(language);
        }
        if (actualText != null) {
            writer.writeName(actualTextKey);
            writer.writeText(actualText);
        }
        if (abbreviation != null) {
            writer.writeName(abbreviationKey);
            writer.writeText(abbreviation);
        }
        if (alternateText != null) {
            writer.writeName(alternateTextKey);
            writer.writeText(alternateText);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
    
    /**
     * Gets the abbreviation for this element.
     * @return Abbreviation of this element.
     */
    public String getAbbreviation() {
        return abbreviation;
    }

    /**
     * Gets any actual string translated from this structure element's content.
     * @return Structure element's content translated into a string.
     */
    public String getActualText() {
        return actualText;
    }

    /**
     * Gets the alternate string description of this element.
     * @return The alternate description of this element.
     */
    public String getAlternateText() {
        return alternateText;
    }

    /**
     * Gets a list of the attributes of this element, creating it if needed.
     * @return List of the attributes of this element.
     */
    public AttributeTypeList getAttributeLists() {
        // The list starts with capacity 1 and is created on first access, so attributes stays null
        // until something asks for it.
        if (attributes == null) {
            attributes = new AttributeTypeList(1);
        }
        return attributes;
    }

    /**
     * Gets a list of the classes to which this element belongs, creating it if needed.
     * @return List of the classes to which this element belongs.
     */
    public AttributeClassList getClasses() {
        // Created on first access, like the attribute list.
        if (classes == null) {
            classes = new AttributeClassList(1);
        }
        return classes;
    }

    /**
     * Gets a key in the parent tree that associates the element with content items.
     * @return A key in the parent tree that associates the element with content items.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * Gets a value indicating whether this <b>StructureElement</b> instance adds default attributes.
     * @return True if default attributes are added, False if otherwise.
     */
    public boolean getIncludeDefaultAttributes() {
        return includeDefaultAttributes;
    }

    /**
     * Gets the language identifier for the text within the StructuralElement.
     * @return Language identifier for the text within the StructuralElement.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Gets the order in which the elements is presented in the document.
     * @return Order in which the elements is presented in the document.
     */
    public int getOrder() {
        return order;
    }

    /**
     * Gets the parent element.
     * @return The parent element.
     */
    public StructureElement getParent() {
        return parent;
    }

    /**
     * Returns this tag's type.
     * @return The tag's type.
     */
    @Override
    public TagType getTagType() {
        return tagTypeValue;
    }

    /**
     * Returns the title string for this element.
     * @return The title string for this element.
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Structure elements can always hold children.
     */
    public boolean canHaveKids() { return true; }
    
    /**
     * Returns a copy of this element with copied attributes and classes.
     * @return The copy.
     */
    @Override
    public Tag getParentTag() {
        // Makes a detached copy for reuse as a parent tag. Attributes and classes are copied and
        // finalized, but kids is the same list object, so kids added through either element are
        // seen by both.
        StructureElement copy = new StructureElement(this.getTagType(), getMcid());
        copy.parent = this.parent;
        copy.tagTypeValue = this.tagTypeValue; 
        copy.mcid = this.mcid;
        copy.title = this.title;
        copy.identifier = this.identifier;
        copy.language = this.language;
        copy.alternateText = this.alternateText;
        copy.abbreviation = this.abbreviation;
        copy.actualText = this.actualText;
        // Calling getAttributeLists and getClasses here creates empty lists on this element if
        // none existed.
        if (getAttributeLists().size() > 0) {
            copy.setAttributes(getAttributeLists().copy());
            copy.getAttributeLists().convertObjects();
        }
        if (getClasses().size() > 0) {
            copy.setClasses(getClasses().copy());
            copy.getClasses().finalizeObjects();
        }
        copy.kids = kids;
        copy.order = this.order;
        copy.includeDefaultAttributes = this.includeDefaultAttributes;
        copy.applied = this.applied;
        // The copy gets its own empty resource map instead of sharing this element's map.
        copy.setResourceMap(new HashMap());
        
        return copy;
    }
    
    /**
     * Returns the list of children for this element.
     * @return The list of children for this element.
     */
    public PdfObjectList getKids() {
        // Capacity 3 is only the starting size of the list.
        if (kids == null) {
            kids = new PdfObjectList(3);
        }
        return kids;
    }

    /**
     * A structure element is not itself marked content; its kids reference the marked content.
     */
    public boolean isMarkedContent() {
        return false;
    }
    
    /**
     * Returns the table of resource objects for this object.
     * @return The table of resource objects for this object.
     */
    public HashMap getResourceMap() {
        if (resourceMap == null) {
            resourceMap = new HashMap();
        }
        
        return resourceMap;
    }
    
    /**
     * Returns the mcid of this element.
     * @return The mcid of this element.
     */
    public int getMcid() {
        return mcid;
    }
    
    /**
     * Returns the field as it is, possibly null, without creating a list, unlike getClasses.
     */
    public AttributeClassList getClassesList() {
        return classes;
    }
    
    /**
     * Returns the field as it is, possibly null, without creating a list, unlike
     * getAttributeLists.
     */
    public AttributeTypeList getAttributesList() {
        return attributes;
    }
    
    /**
     * Gets the resolved attributes of this element, skipping those whose owner value is 11.
     * @return The resolved attributes, or null if none remain.
     */
    public AttributeTypeList getFilteredAttributes() {
        AttributeTypeList filteredAttributes = null;
        if (attributes != null) {
            // Objects are converted before they are resolved against resourceMap, which may still
            // be null if getResourceMap was never called.
            attributes.convertObjects();
            
            filteredAttributes = new AttributeTypeList(attributes.size());
            
            int loopIndex = 0;
            if (Enums.enabled || loopIndex < attributes.size()) {
                do {
                    // Attributes with owner value 11 are left out of the result; only the other
                    // attributes are resolved.
                    if (attributes.getAttributeType(loopIndex).getOwner().getValue() != 11) {
                        AttributeObject resolvedObject = ((AttributeObject) attributes.getAttributeType(loopIndex)).resolve(resourceMap);
                        // An attribute whose resolve returns null is dropped.
                        if (resolvedObject != null)
                            filteredAttributes.add(resolvedObject);
                    }
                } while (++loopIndex < attributes.size());
            }
            
            // null rather than an empty list, so callers can test for null alone.
            if (filteredAttributes.size() == 0)
                filteredAttributes = null;
        }
        return filteredAttributes;
    }

    /**
     * Gets the resolved classes of this element.
     * @return The resolved classes, or null if none remain.
     */
    public AttributeClassList getFilteredClasses() {
        AttributeClassList filteredClasses = null;
        if (classes != null) {
            // Classes are finalized before they are resolved; classes that resolve to null are
            // dropped.
            classes.finalizeObjects();
            
            filteredClasses = new AttributeClassList(classes.size());
            
            int loopIndex = 0;
            if (Enums.enabled || loopIndex < classes.size()) {
                do {
                    AttributeClass resolvedClass = classes.getAttributeClass(loopIndex).resolve(resourceMap);
                    if (resolvedClass != null)
                        filteredClasses.add(resolvedClass);
                } while (++loopIndex < classes.size());
            }
            
            // null rather than an empty list, as in getFilteredAttributes.
            if (filteredClasses.size() == 0)
                filteredClasses = null;
        }
        return filteredClasses;
    }

    /**
     * Sets the abbreviation for this element.
     * @param value to set as the abbreviation of this element.
     */
    public void setAbbreviation(String value) {
        this.abbreviation = value;
    }

    /**
     * Sets the string translated from this structure element's content.
     * @param value to set as the string translated from this structure element's content.
     */
    public void setActualText(String value) {
        this.actualText = value;
    }

    /**
     * Sets the text description of the element that may be used in the absence of element contents.
     * @param value to set as the alternate text for this structure element.
     */
    public void setAlternateText(String value) {
        this.alternateText = value;
    }

    /**
     * Sets a key in the parent tree that associates the element with content items.
     * @param value to set as the identifier for this structure element.
     */
    public void setIdentifier(String value) {
        this.identifier = value;
    }

    /**
     * Sets a value indicating whether this <b>StructureElement</b> instance adds default attributes.
     * @param value <b>True</b> to add default attributes. <b>False</b> if not.
     */
    public void setIncludeDefaultAttributes(boolean value) {
        // This takes effect only on the next apply or write call; layout objects already added
        // stay in place.
        includeDefaultAttributes = value;
    }

    /**
     * Sets the language identifier for the text within the StructuralElement.
     * @param value to set as the language identifier for the text within the StructuralElement.
     */
    public void setLanguage(String value) {
        this.language = value;
    }

    /**
     * Sets the order in which the elements is presented in the document.
     * @param value to set as the order of this structure element.
     */
    public void setOrder(int value) {
        this.order = value;
    }

    /**
     * Sets the parent for this element.
     * @param parent The parent for this element to set.
     */
    public void setParent(StructureElement parent) {
        // The parent must be registered in the tree root before draw runs, because draw looks up
        // its object number by the parent's registration.
        this.parent = parent;
    }

    /**
     * Sets the title string for this element.
     * @param value to set as the title string of this element.
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * The identifier of this element.
     * @return The identifier of this element.
     */
    @Override
    public String toString() {
        // Returns null when no identifier has been set.
        return identifier;
    }

    /**
     * Always true, so this element counts as structure rather than content.
     */
    public boolean isStructural() {
        return true;
    }

    /**
     * Structure elements never span; spanning is handled through the isSpanned argument of
     * writeWithAttributes.
     */
    public boolean isSpanned() {
        return false;
    }

    /**
     * Returns boolean value indicating whether the element is applied to a PageElement.
     * @return boolean value indicating whether the element is applied to a PageElement.
     */
    public boolean isApplied() {
        return applied;
    }

}
