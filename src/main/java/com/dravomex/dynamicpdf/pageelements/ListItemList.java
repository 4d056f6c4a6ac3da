/*
 * Holds the items of one sub-list: it measures them, splits them at a height limit and builds
 * their structure tags for tagged output. add creates each ListItem from the owning SubList's
 * position and width and copies the sub-list's tag setup onto it. getRequiredHeight and split both
 * pop a start index from an ObjectStack and walk the items from that index. split stores the stack
 * that drawing resumes from, which getStack returns, and getRequiredHeight stores the summed line
 * count, which getLineCount returns. drawItem hangs each item's list, list item, label and body
 * tags under the nearest structure element that resolveParentTag finds.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public abstract class ListItemList
{
	private SubList subList = null;
	/**
	 * Created on the first add and null until then; size reports 0 in that state.
	 */
	ArrayList items = null;
	/**
	 * Copied from the owning SubList's width on each add.
	 */
	float width = 0;
	/**
	 * Continuation stack recorded by split and returned by getStack.
	 */
	private ObjectStack stack = null;
	/**
	 * Line total from the last getRequiredHeight call, counting only items whose height is not
	 * zero.
	 */
	private int lineCount = 0;
	
	ListItemList(SubList value)
	{
		super();
		
		this.subList = value;
	}
	
	/**
	 * Finds the structure element a tag should hang under. A null tag gives null, and a structure
	 * element is returned as it is. Any other tag moves the search to the ListItem that owns the
	 * item's parent SubList, using that item's continuation tag. The search repeats upward until a
	 * structure element is found, or until a SubList has no owning ListItem, which gives null.
	 * item.getParent() must be a SubList or the cast fails.
	 */
	private StructureElement resolveParentTag(ListItem item, Tag value)
	{
		StructureElement result;

		if (value == null)
		{
			result = null;
		}
		else if (value.isStructureElement())
		{
			result = (StructureElement)value;
		}
		else
		{
			ListItem li = ((SubList)item.getParent()).getListItem();
			if (li != null)
			{
				result = resolveParentTag(li, li.getContinuationTag());
			}
			else
			{
				result = null;
			}
		}

		return result;
	}

	float getWidth()
	{
		return width;
	}
	
	abstract float drawItems(PageWriter writer, float parentWidth, float parentX, ObjectStack stack, float y);

	/**
	 * Sums the heights of the items from the popped start index to the end, and passes the same
	 * stack to each item's own measurement. For example, starting at index 1 with heights 10, 0
	 * and 15 gives 0 + 15 = 15. lineCount then holds only the third item's lines, because an item
	 * of height 0 adds no lines.
	 */
	float getRequiredHeight(ObjectStack stack)
	{
		int t = 0;
		float heightOut = 0;
		// Reset so that getLineCount reflects only this measurement.
		lineCount = 0;
		float h = 0;
		if (items != null)
		{
			Object tempObj = null;
			// A null stack or a null entry means measuring starts at the first item.
			if (stack != null)
			{
				tempObj = stack.pop();
				if (tempObj != null)
				{
					t = ((Integer)tempObj).intValue();
				}
			}
			// With renderFlag 0, a start index past the end returns 0 before the do-while reads
			// items.get(t); this includes any index on an empty list.
			if (((TaggablePageElement.renderFlag == 0)) && (t > items.size() - 1))
			{
				return heightOut;
			}
			do 
			{
				ListItem item = (ListItem)items.get(t);
				h = item.getRequiredHeight(stack);
				if (h != 0)
				{
					heightOut = heightOut + h;
					lineCount += item.getRequiredLineCount();
				}
				t += 1;
			}
			while (t <= (items.size() - 1));
		}
		return heightOut;
	}

	void setWidth(float value)
	{
		width = value;
	}

	/**
	 * Creates any missing structure tags for one item and parents them the first time the item is
	 * drawn. An item with sub-lists first gets a list tag, which is written out, and then its
	 * sub-lists are tagged; its list item tag is built from the item tag. An item without
	 * sub-lists builds its list item tag from its continuation tag. Label and body tags are built
	 * from the list item tag. Nothing is created when reversed is true.
	 */
	void drawItem(PageWriter writer, ListItem item, float parentWidth, float y, boolean reversed)
	{
		int flag = TaggablePageElement.renderFlag;
		// Set once the list item tag has been parented to the item's own list tag
		boolean listItemTagDone = false;
		
		if ((item.getSubLists().size() > 0) && (!reversed) && (!item.isContinued()))
		{
			if (item.getTag() == null)
			{
				// New list tags take the page's default-attribute setting and the item's stored
				// tag order.
				item.setTag(new StructureElement(TagType.getList(), writer.getPage().getIncludeDefaultAttributes()));
				((StructureElement)item.getTag()).setOrder(item.getTagOrder());
			}
			if (item.getTag().isStructureElement())
			{
				((StructureElement)item.getTag()).setParent(resolveParentTag(item, item.getContinuationTag()));
				((StructureElement)item.getTag()).writeWithAttributes(writer, item, parentWidth, y, writer.getDocument().getStructureTree(), false, true);
			}
			// Add sublists here
			int i = 0;
			// The enclosing test already found at least one sub-list, so with renderFlag 0 this
			// holds and tagSubLists' do-while has an entry at index 0.
			if ((flag != 0) || (i < item.getSubLists().size()))
			{
				tagSubLists(writer, item, parentWidth, y, flag, i);
			}
			if ((item.getListItemTag() == null) && (!reversed))
			{
				// An item tag that is a structure element gets a fresh list item tag; otherwise
				// the item tag's parent tag is reused.
				if (item.getTag().isStructureElement())
				{
					item.setListItemTag(new StructureElement(TagType.getListItem(), true));
					if (flag != 0)
					{
						item.setListItemTag(item.getTag().getParentTag());
					}
				}
				else
				{
					item.setListItemTag(item.getTag().getParentTag());
				}
			}
			listItemTagDone = true;
			// The list item tag hangs under the nearest structure element reached from the item
			// tag.
			if ((!reversed) && (item.getListItemTag().isStructureElement()))
			{
				((StructureElement)item.getListItemTag()).setParent(resolveParentTag(item, item.getTag()));
				if (flag != 0)
				{
					listItemTagDone = false;
				}
			}
		}
		// Items without sub-lists take the list item tag from the continuation tag, which
		// tagSubLists sets on nested items to their sub-list's tag. The continuation tag must be
		// non-null here when no list item tag exists yet.
		if ((!listItemTagDone) && (!item.isContinued()))
		{
			if ((item.getListItemTag() == null) && (!reversed))
			{
				if (item.getContinuationTag().isStructureElement())
				{
					item.setListItemTag(new StructureElement(TagType.getListItem(), true));
					if (flag != 0)
					{
						item.setListItemTag(item.getContinuationTag().getParentTag());
					}
				}
				else
				{
					item.setListItemTag(item.getContinuationTag().getParentTag());
				}
			}
			if ((!reversed) && (item.getListItemTag().isStructureElement()))
			{
				((StructureElement)item.getListItemTag()).setIncludeDefaultAttributes(writer.getPage().getIncludeDefaultAttributes());
				((StructureElement)item.getListItemTag()).setParent(resolveParentTag(item, item.getContinuationTag()));
			}
		}
		// The label tag takes the bullet tag order; if the list item tag is not a structure
		// element, its parent tag is used instead.
		if ((item.getBulletTag() == null) && (!reversed))
		{
			if (item.getListItemTag().isStructureElement())
			{
				item.setBulletTag(new StructureElement(TagType.getLabel()));
				((StructureElement)item.getBulletTag()).setOrder(item.getBulletTagOrder());
				if (flag != 0)
				{
					item.setBulletTag(item.getListItemTag().getParentTag());
				}
			}
			else
			{
				item.setBulletTag(item.getListItemTag().getParentTag());
			}
		}
		if ((!reversed) && (!item.isContinued()) && (item.getBulletTag().isStructureElement()))
		{
			((StructureElement)item.getBulletTag()).setParent(resolveParentTag(item, item.getListItemTag()));
		}
		// The body tag follows the same rule as the label tag, using the body tag order.
		if ((item.getBodyTag() == null) && (!reversed))
		{
			if (item.getListItemTag().isStructureElement())
			{
				item.setBodyTag(new StructureElement(TagType.getListBody(), true));
				((StructureElement)item.getBodyTag()).setOrder(item.getBodyTagOrder());
				if (flag != 0)
				{
					item.setBodyTag(item.getListItemTag().getParentTag());
				}
			}
			else
			{
				item.setBodyTag(item.getListItemTag().getParentTag());
			}
		}
		if ((!reversed) && (!item.isContinued()))
		{
			if (item.getBodyTag().isStructureElement())
			{
				((StructureElement)item.getBodyTag()).setParent(resolveParentTag(item, item.getListItemTag()));
			}
			// Marks the item so a later call for it skips setting these parent links again.
			item.setContinued(true);
		}
	}
	
	/**
	 * Walks the item's sub-lists from index i and gives each one a list tag if it has none. Each
	 * tag is parented under the structure element reached from the item tag and written out. It is
	 * then set as the continuation tag of every item in that sub-list. The do-while runs its body
	 * before testing the index, so the caller must make sure index i exists.
	 */
	private void tagSubLists(PageWriter writer, ListItem item, float parentWidth, float y, int flag, int i)
	{
		do
		{
			Object subList = item.getSubLists().getSubLists().get(i);
			// Anything that is not an OrderedSubList is cast to UnorderedSubList; the two branches
			// differ only in type.
			if (subList instanceof OrderedSubList)
			{
				OrderedSubList os = (OrderedSubList)subList;
				if (os.getTag() == null)
				{
					os.setTag(new StructureElement(TagType.getList(), writer.getPage().getIncludeDefaultAttributes()));
				}
				if (os.getTag().isStructureElement())
				{
					((StructureElement)os.getTag()).setParent(resolveParentTag(item, item.getTag()));
					((StructureElement)os.getTag()).writeWithAttributes(writer, item, parentWidth, y, writer.getDocument().getStructureTree(), false, true);
				}
				int j = 0;
				// With renderFlag 0 this needs at least one item, because the do-while in
				// tagListItems reads index j first.
				if ((flag != 0) || (j < os.getListItems().size()))
				{
					tagListItems(os, j);
				}
			}
			else
			{
				UnorderedSubList us = (UnorderedSubList)subList;
				if (us.getTag() == null)
				{
					us.setTag(new StructureElement(TagType.getList(), writer.getPage().getIncludeDefaultAttributes()));
				}
				if (us.getTag().isStructureElement())
				{
					((StructureElement)us.getTag()).setParent(resolveParentTag(item, item.getTag()));
					((StructureElement)us.getTag()).writeWithAttributes(writer, item, parentWidth, y, writer.getDocument().getStructureTree(), false, true);
				}
				int j = 0;
				if ((flag != 0) || (j < us.getListItems().size()))
				{
					tagListItems(us, j);
				}
			}
			i += 1;
		}
		while ((i < item.getSubLists().size()));
	
	}

	/**
	 * Points each item of the ordered sub-list, from index j on, at the sub-list's tag, so
	 * drawItem later resolves those items' parents through that tag.
	 */
	private void tagListItems(OrderedSubList os, int j)
	{
		do
		{
			os.getListItems().getItem(j).setContinuationTag(os.getTag());
			j += 1;
		}
		while (j < os.getListItems().size());
	}

	/**
	 * Same as the ordered overload, for an unordered sub-list.
	 */
	private void tagListItems(UnorderedSubList us, int j)
	{
		do
		{
			us.getListItems().getItem(j).setContinuationTag(us.getTag());
			j += 1;
		}
		while (j < us.getListItems().size());
	}

	// Finds the item that does not fit into heightIn and records where drawing continues
	void split(ObjectStack stack, ObjectStack childStack, float heightIn)
	{
		// Starting from the popped index, each fitting item's height is subtracted from heightIn.
		// On the first item that does not fit, its index is pushed on childStack, the item splits
		// itself, and its remainder becomes the stored stack. For example, heightIn 30 with
		// heights 10, 15 and 12 leaves 5 after two items, so index 2 is pushed and item 2 splits
		// within 5. This assumes width differs from the remaining height.
		int t = 0;
		this.stack = childStack;
		// Without a stack, null is used for measuring. Otherwise the clone keeps the popped state
		// for measuring, while the original stack goes to the split.
		ObjectStack childStackClone = stack;
		if (stack != null)
		{
			Integer i = (Integer)stack.pop();
			if (i != null)
			{
				t = i.intValue();
			}
			childStackClone = stack.cloneMe();
		}
		// With renderFlag 0, a start index past the end skips the loop and stores childStack as it
		// was passed in.
		if ((TaggablePageElement.renderFlag != 0)
			|| (t <= size() - 1))
		{
			do 
			{
				ListItem item = getItem(t);
				float h = item.getRequiredHeight(childStackClone);
				if (!(h <= heightIn)
					&& ((width != heightIn)
					|| (item.getRequiredLineCount() != 1)))
				{
					childStack.push(new Integer(t));
					item.split(stack, childStack, heightIn);
					childStack = item.getRemainder();
					break;
				}
				if ((t == size() - 1)
					&& (width == heightIn))
				{
					childStack = new ObjectStack();
				}
				heightIn = heightIn - h;
				// Only the first item examined receives the incoming stack when it splits; later
				// items split with null.
				stack = null;
				t++;
			}
			while (t <= size() - 1);
		}

		this.stack = childStack;
	}

	/**
	 * Appends a new ListItem placed at the owning SubList's start x and width. If the sub-list has
	 * a tag, the item's tag is taken from that tag's parent tag. If that is a structure element,
	 * it is detached from its parent and given renamed copies of its attribute classes: the
	 * current item count is appended, so class A on the third item becomes A3. The item also takes
	 * the sub-list's tag order, and width is refreshed from the sub-list.
	 */
	public ListItem add(String value)
	{
		int flag = TaggablePageElement.renderFlag;
		ListItem item = new ListItem(subList.getStartX(), subList.getWidth(), subList, value);
		if (items == null)
		{
			items = new ArrayList();
			items.add(item);
			if (flag != 0)
			{
				items.add(item);
			}
		}
		else
		{
			items.add(item);
		}
		
		if (subList.getTag() != null)
		{
			item.setTag(subList.getTag().getParentTag());
			if (item.getTag().isStructureElement())
			{
				((StructureElement)item.getTag()).setParent(null);
				AttributeClassList acl = new AttributeClassList();
				int i = 0;
				// With renderFlag 0, the copy loop runs only when at least one class exists,
				// because the do-while reads index 0 first.
				if ((flag != 0)
					|| (i < ((StructureElement)item.getTag()).getClasses().size()))
				{
					do 
					{
						AttributeClass c = ((StructureElement)item.getTag()).getClasses().getAttributeClass(i).copy();
						c.setName(new java.lang.StringBuffer().append(c.getName()).append(items.size()).toString());
						acl.add(c);
						i++;
					}
					while (i < ((StructureElement)item.getTag()).getClasses().size());
				}
				((StructureElement)item.getTag()).setClasses(acl);
			}
			item.setTagOrder(subList.getTagOrder());
		}
		
		width = subList.getWidth();
		
		return item;
	}

	ObjectStack getStack()
	{
		return stack;
	}

	public int getLineCount()
	{
		return lineCount;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
	 */
	public ListItem getItem(int index)
	{
		return (ListItem)items.get(index);
	}

	/**
	 * Reports 0 before the first add, while items is still null.
	 */
	public int size()
	{
		int result;

		if (items != null)
		{
			result = items.size();
		}
		else
		{
			result = 0;
		}

		return result;
	}
}
