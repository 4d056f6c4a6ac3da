/*
 * Draws the items of an unordered list onto a page, with a bullet before each item, and stops when
 * the remaining height runs out. An optional ObjectStack says where to resume: its top holds the
 * item index to start from, and its front position sets a continuation state that suppresses the
 * bullet for an item carried over. After each fitting item renders, its required height is
 * subtracted from the available height. The method returns the y reached.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.io.PageWriter;

public class UnorderedListItemList extends ListItemList {
    private UnorderedSubList subList5;

    UnorderedListItemList(UnorderedSubList subList5) {
        super(subList5);
        this.subList5 = subList5;
    }

    @Override
    float drawItems(PageWriter writer, float x, float y, ObjectStack stack, float availableHeight) {
        int listItemIndex = 0;
        ObjectStack outerStack = stack;
        // Bullets are only drawn while this is 0.
        int continuationState = 0;
        // The popped value is the resume index, and a null pop restarts at item 0. The clone is
        // what getRequiredHeight sees, while the original stack goes to render. When front is
        // exactly length - 2, the next entry becomes the starting continuation state.
        if (stack != null) {
            Integer i = (Integer) stack.pop();
            if (i != null) {
                listItemIndex = (int) i;
            }
            stack = stack.cloneMe();
            if (outerStack.length() - 2 == outerStack.getFront()) {
                continuationState = (Integer) outerStack.getNext();
            }
        }

        if (TaggablePageElement.renderFlag != 0 || listItemIndex <= super.size() - 1) {
            do {
                ListItem listItem = super.getItem(listItemIndex);
                if (outerStack != null) {
                    // Front below length - 2 sets state -1, and front at length - 1 resets it to
                    // 0. At length - 2 the value read earlier stays, so bullets are drawn only
                    // while it is 0.
                    if (outerStack.getFront() < outerStack.length() - 2) {
                        continuationState = -1;
                    } else if (outerStack.length() - 1 == outerStack.getFront()) {
                        continuationState = 0;
                    }
                }
                // With a document tag, drawItem runs first. Its last argument is true only for a
                // single-line item in state 0 whose leading plus top and bottom margins exceed the
                // available height.
                if (writer.getDocument().getTag() != null) {
                    drawItem(writer, listItem, x, y, listItem.getLineCount() == 1 &&
                            listItem.getLeading() + listItem.getListItemTopMargine() + listItem.getListItemBottomMargine() > availableHeight && continuationState == 0);
                }
                float reservedListHeight = listItem.getRequiredHeight(stack);
                // The check is strictly less than: with 50 available, an item needing 30 fits and
                // leaves 20, while one needing 50 does not.
                boolean fits = reservedListHeight < availableHeight;
                if (fits) {
                    if (continuationState == 0 && subList5.getBulletStyle() != UnorderedListStyle.NONE) {
                        subList5.getBulletStyle().drawBullet(writer, x, y + listItem.getListItemTopMargine(), listItem, subList5.getBulletStyle());
                    }
                    y = listItem.render(writer, x, y, availableHeight, outerStack);
                    availableHeight -= reservedListHeight;
                }

                if (!fits || TaggablePageElement.renderFlag != 0) {
                    // A non-fitting item is skipped, returning the current y, when not even its
                    // first line fits. For a multi-line item that means leading plus top margin, a
                    // single-line item also needs the bottom margin, and a continued item (state
                    // above 0) needs only its leading. Otherwise the item is rendered partly, with
                    // its bullet if in state 0.
                    if (listItem.getLineCount() > 1 &&
                            listItem.getLeading() + listItem.getListItemTopMargine() > availableHeight && continuationState == 0 ||
                            listItem.getLineCount() == 1 && listItem.getLeading() + listItem.getListItemTopMargine() + listItem.getListItemBottomMargine()
                                    > availableHeight && continuationState == 0 ||
                            continuationState > 0 && listItem.getLeading() > availableHeight) {
                        return y;
                    }

                    if (continuationState == 0 && subList5.getBulletStyle() != UnorderedListStyle.NONE) {
                        subList5.getBulletStyle().drawBullet(writer, x, y + listItem.getListItemTopMargine(), listItem, subList5.getBulletStyle());
                    }
                    y = listItem.render(writer, x, y, availableHeight, outerStack);
                    if (TaggablePageElement.renderFlag == 0) {
                        break;
                    }
                }
                listItemIndex += 1;
            } while (listItemIndex <= super.size() - 1);
        }
        return y;
    }
}
