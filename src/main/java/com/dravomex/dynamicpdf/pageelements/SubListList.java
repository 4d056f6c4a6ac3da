/*
 * Holds the nested lists under one list item and lays them out as a group. The add methods build
 * ordered or unordered sublists one level deeper, which take on the item's formatting and tag. The
 * layout methods walk those sublists in order against a shared space budget. A resume index popped
 * from the incoming ObjectStack lets measureHeight, seekPosition and drawSubLists continue from a
 * sublist partway through. seekPosition pushes the index of the sublist that does not fit and
 * keeps the resulting stack in listState for later calls. subLists stays null until the first add;
 * of the layout methods, only drawSubLists checks for that.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class SubListList {

    private float maxWidth;
    private float currentWidth;
    private float originX;
    /**
     * Created by the first add call; while it is null, size() reports 0 and drawSubLists draws
     * nothing.
     */
    private ArrayList subLists;
    private int itemCount;
    /**
     * Formatting source for every new sublist; the add methods also cast it to ListItem, so it
     * must be one for them to succeed.
     */
    private IListProperties properties;
    private boolean mirrored;
    /**
     * Stack produced by the latest seekPosition call, read back through getListState.
     */
    private ObjectStack listState;

    SubListList(float x, float width, IListProperties p, boolean mir) {
        subLists = null;
        itemCount = 0;
        mirrored = mir;
        properties = p;
        originX = x;
        maxWidth = width;
        currentWidth = maxWidth;
    }

    /**
     * Default bullet by nesting depth: 1 disc, 2 circle, 3 square, and any other level falls back
     * to disc, so a level-4 list shows discs again.
     */
    private UnorderedListStyle getStyleForLevel(int level) {
        switch (level) {
            case 1: return UnorderedListStyle.DISC;
            case 2: return UnorderedListStyle.CIRCLE;
            case 3: return UnorderedListStyle.SQUARE;
            default: return UnorderedListStyle.DISC;
        }
    }

    /**
     * Replaces the classes of the sublist's structure tag with renamed copies and clears the tag's
     * parent link. Each copy's name gets the current sublist count appended, and the callers add
     * the sublist before calling this, so a class named L on the second sublist becomes L2. A tag
     * with no classes ends up with an empty class list.
     */
    private void prepareTagClasses(SubList subList) {
        StructureElement tag = (StructureElement)subList.getTag();
        tag.setParent(null);
        AttributeClassList subTagClasses = new AttributeClassList();
        int i = 0;
        if (TaggablePageElement.farClip != 0 || i < tag.getClasses().size()) {
            do {
                AttributeClass attrClass = tag.getClasses().getAttributeClass(i).copy();
                attrClass.setName(attrClass.getName() + subLists.size());
                subTagClasses.add(attrClass);
                i++;
            } while (i < tag.getClasses().size());
        }
        tag.setClasses(subTagClasses);
    }

    /**
     * Draws sublists from the resume index in order, treating maxDrawWidth as the remaining
     * budget: each sublist is measured, drawn, and its height subtracted. A sublist counts as
     * fitting when its height is below the budget, or when it has exactly one line and
     * currentWidth equals the budget. The first one that does not fit is still drawn and ends the
     * call. Returns the y reached after the last drawn sublist.
     */
    float drawSubLists(PageWriter writer, float x, float y, float maxDrawWidth, ObjectStack state) {
        boolean far = TaggablePageElement.farClip != 0;
        if (subLists == null) {
            return y;
        }
        int i = 0;
        ObjectStack itemState = state;
        Object obj;
        // The index is popped before the clone is taken; each sublist is measured against
        // itemState, while drawList receives state itself.
        if (state != null) {
            obj = state.pop();
            itemState = state.cloneMe();
            if (obj != null) {
                i = (Integer)obj;
            }
        }
        int subCount = subLists.size();
        // Nothing is left to draw when the resume index is already past the last sublist.
        if (!far && i >= subCount) {
            return y;
        }
        do {
            SubList list = (SubList)subLists.get(i);
            list.setVerticalOffset(currentWidth);
            float listHeight = list.measureItems(itemState);
            int itemLastLength = list.getListItems().getLineCount();
            // Example: with a budget of 100 and sublist heights 30, 50 and 40, the first two fit
            // and leave 20, so the third is drawn as the last one and the method returns.
            if (listHeight < maxDrawWidth || (subLists.size() >= 1 && itemLastLength == 1 && currentWidth == maxDrawWidth)) {
                // Mirrored lists are drawn at x; others are shifted right by the parent's left
                // indent.
                if (mirrored) {
                    y = list.drawList(writer, x, y, state, maxDrawWidth);
                    if (far) {
                        y = list.drawList(writer, x + properties.getLeftIndent(), y, state, maxDrawWidth);
                    }
                } else {
                    y = list.drawList(writer, x + properties.getLeftIndent(), y, state, maxDrawWidth);
                }
                maxDrawWidth -= listHeight;
                if (!far) {
                    i++;
                    continue;
                }
            }
            if (mirrored) {
                y = list.drawList(writer, x, y, state, maxDrawWidth);
                if (!far) {
                    return y;
                }
            }
            y = list.drawList(writer, x + properties.getLeftIndent(), y, state, maxDrawWidth);
            if (!far) {
                return y;
            }
            i++;
        } while (i < subCount);
        return y;
    }

    /**
     * Sums the heights of the sublists from the resume index to the end and recomputes itemCount
     * as their total line count, so getItemCount reflects the latest call. Returns 0, with
     * itemCount 0, when the index is past the last sublist.
     */
    float measureHeight(ObjectStack state) {
        float total = 0.0f;
        itemCount = 0;
        int i = 0;
        Object obj;
        if (state != null && (obj = state.pop()) != null) {
            i = (Integer)obj;
        }
        if (TaggablePageElement.farClip == 0 && i > subLists.size() - 1) {
            return total;
        }
        do {
            total += ((SubList)subLists.get(i)).measureItems(state);
            itemCount += ((SubList)subLists.get(i)).getListItems().getLineCount();
            ++i;
        } while (i <= subLists.size() - 1);
        return total;
    }

    /**
     * Finds where layout continues for a given width budget. Sublists that fit (height at most
     * width, or a single line while currentWidth equals width) are passed over, with their height
     * taken off the budget. The first that does not fit has its index pushed onto newState and is
     * laid out, and its item stack becomes listState. If all fit, listState is newState with
     * nothing pushed here.
     */
    void seekPosition(ObjectStack state, ObjectStack newState, float width) {
        listState = newState;
        int i = 0;
        ObjectStack itemState = state;
        Object obj;
        if (state != null) {
            obj = state.pop();
            if (obj != null) {
                i = (Integer)obj;
            }
            itemState = state.cloneMe();
        }
        if (TaggablePageElement.farClip != 0 || i < subLists.size()) {
            do {
                SubList list = (SubList)subLists.get(i);
                float listHeight = list.measureItems(itemState);
                int itemCountForSubList = list.getListItems().getLineCount();
                if (!(listHeight <= width) && (subLists.size() < 1 || itemCountForSubList != 1 || currentWidth != width)) {
                    newState.push(new Integer(i));
                    list.setVerticalOffset(currentWidth);
                    list.layoutItems(state, newState, width);
                    newState = list.getListItems().getStack();
                    break;
                }
                width -= listHeight;
                // Only the first sublist resumes from the incoming state; later ones are laid out
                // from their start.
                state = null;
                i++;
            } while (i < subLists.size());
        }
        listState = newState;
    }

    /**
     * Copies each formatting setting of the parent onto a new sublist, so nested lists take on its
     * font, indents, colours, margins and bullet geometry.
     */
    void applyProperties(SubList subList) {
        subList.setBulletAlign(properties.getBulletAlign());
        subList.setFont(properties.getFont());
        subList.setFontSize(properties.getFontSize());
        subList.setLeading(properties.getLeading());
        subList.setLeftIndent(properties.getLeftIndent());
        subList.setParagraphIndent(properties.getParagraphIndent());
        subList.setRightIndent(properties.getRightIndent());
        subList.setTextAlign(properties.getTextAlign());
        subList.setTextColor(properties.getTextColor());
        subList.setTextOutlineColor(properties.getTextOutlineColor());
        subList.setTextOutlineWidth(properties.getTextOutlineWidth());
        subList.setStrikeThrough(properties.getStrikeThrough());
        subList.setRightToLeft(properties.getRightToLeft());
        subList.setListItemTopMargin(properties.getListItemTopMargine());
        subList.setListItemBottomMargin(properties.getListItemBottomMargine());
        subList.setBulletSize(properties.getBulletSize());
        subList.setBulletAreaWidth(properties.getBulletAreaWidth());
    }

    ObjectStack getListState() {
        return listState;
    }

    void setCurrentWidth(float w) {
        currentWidth = w;
    }

    /**
     * Adds a numbered sublist one level below the parent, using the parent's bullet type, prefix
     * and suffix. The sublist is appended before its tag is prepared, so prepareTagClasses sees a
     * count that includes it. Its tag is the parent of the item's tag, and it takes the item's tag
     * order.
     */
    public OrderedSubList addOrderedSubList() {
        int level = properties.getLevel() + 1;
        OrderedSubList subList = new OrderedSubList(originX, maxWidth, properties.getFont(), properties.getFontSize(), properties.getBulletType(), mirrored);
        subList.setBulletPrefix(properties.getBulletPrefix());
        subList.setBulletSuffix(properties.getBulletSuffix());
        applyProperties(subList);
        if (subLists == null) {
            subLists = new ArrayList();
            subLists.add(subList);
            if (TaggablePageElement.farClip != 0) {
                subLists.add(subList);
            }
        } else {
            subLists.add(subList);
        }
        subList.setLevel(level);
        subList.setListItem((ListItem)properties);
        if (((ListItem)properties).getTag() != null) {
            subList.setTag(((ListItem)properties).getTag().getParentTag());
            if (subList.getTag().isStructureElement()) {
                prepareTagClasses(subList);
            }
            subList.setTagOrder(((ListItem)properties).getTagOrder());
        }
        return subList;
    }

    /**
     * Like the parameterless overload, but numbered with the given style instead of the parent's
     * bullet type.
     */
    public OrderedSubList addOrderedSubList(NumberingStyle style) {
        int level = properties.getLevel() + 1;
        OrderedSubList subList = new OrderedSubList(originX, maxWidth, properties.getFont(), properties.getFontSize(), style, mirrored);
        subList.setBulletPrefix(properties.getBulletPrefix());
        subList.setBulletSuffix(properties.getBulletSuffix());
        applyProperties(subList);
        if (subLists == null) {
            subLists = new ArrayList();
            subLists.add(subList);
            if (TaggablePageElement.farClip != 0) {
                subLists.add(subList);
            }
        } else {
            subLists.add(subList);
        }
        subList.setLevel(level);
        subList.setListItem((ListItem)properties);
        if (((ListItem)properties).getTag() != null) {
            subList.setTag(((ListItem)properties).getTag().getParentTag());
            if (subList.getTag().isStructureElement()) {
                prepareTagClasses(subList);
            }
            subList.setTagOrder(((ListItem)properties).getTagOrder());
        }
        return subList;
    }

    /**
     * Same steps as the ordered variant, with the bullet style picked by getStyleForLevel from the
     * new level, so a sublist under a level-1 item gets circles.
     */
    public UnorderedSubList addUnorderedSubList() {
        int level = properties.getLevel() + 1;
        UnorderedSubList subList = new UnorderedSubList(originX, maxWidth, properties.getFont(), properties.getFontSize(), getStyleForLevel(level), mirrored);
        applyProperties(subList);
        if (subLists == null) {
            subLists = new ArrayList();
            subLists.add(subList);
            if (TaggablePageElement.farClip != 0) {
                subLists.add(subList);
            }
        } else {
            subLists.add(subList);
        }
        subList.setLevel(level);
        subList.setListItem((ListItem)properties);
        if (((ListItem)properties).getTag() != null) {
            subList.setTag(((ListItem)properties).getTag().getParentTag());
            if (subList.getTag().isStructureElement()) {
                prepareTagClasses(subList);
            }
            subList.setTagOrder(((ListItem)properties).getTagOrder());
        }
        return subList;
    }

    /**
     * Unordered sublist with an explicit style instead of the level default.
     */
    public UnorderedSubList addUnorderedSubList(UnorderedListStyle style) {
        int level = properties.getLevel() + 1;
        UnorderedSubList subList = new UnorderedSubList(originX, maxWidth, properties.getFont(), properties.getFontSize(), style, mirrored);
        applyProperties(subList);
        if (subLists == null) {
            subLists = new ArrayList();
            subLists.add(subList);
            if (TaggablePageElement.farClip != 0) {
                subLists.add(subList);
            }
        } else {
            subLists.add(subList);
        }
        subList.setLevel(level);
        subList.setListItem((ListItem)properties);
        if (((ListItem)properties).getTag() != null) {
            subList.setTag(((ListItem)properties).getTag().getParentTag());
            if (subList.getTag().isStructureElement()) {
                prepareTagClasses(subList);
            }
            subList.setTagOrder(((ListItem)properties).getTagOrder());
        }
        return subList;
    }

    /**
     * Line total from the latest measureHeight call; 0 before one runs.
     */
    public int getItemCount() {
        return itemCount;
    }

    float getCurrentWidth() {
        return currentWidth;
    }

    ArrayList getSubLists() {
        return subLists;
    }

    /**
     * Index follows insertion order; before any sublist is added this throws NullPointerException,
     * unlike size(), which reports 0.
     */
    public List getList(int index) {
        return (List)subLists.get(index);
    }

    public int size() {
        if (subLists == null) {
            return 0;
        }
        return subLists.size();
    }

}
