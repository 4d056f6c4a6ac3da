package com.dravomex.dynamicpdf.pageelements.forms;

import java.util.ArrayList;

/**
 Represents a collection of ChoiceItem objects.
 */
public class ChoiceItemList {

	private ArrayList items;

	public ChoiceItemList() {
		items = new ArrayList();
	}
	/**
	 Gets the index of the specified ChoiceItem object.
	 @param choiceItem The ChoiceItem object whose index is being determined.
	 @return (int) The index of the specified ChoiceItem object.
	 */
	public int indexOf(ChoiceItem choiceItem){
		return items.indexOf(choiceItem);
	}
	ChoiceItem[] getSelectedItems(){
		ChoiceItem[] temp = new ChoiceItem[items.size()];
		int index = 0;
		for(int count = 0; count < items.size(); count++) {
			if(((ChoiceItem)items.get(count)).getSelected()) {
				temp[index] = (ChoiceItem)items.get(count);
				index++;
			}
		}
		ChoiceItem[] itemArray = new ChoiceItem[index];
		System.arraycopy(temp, 0, itemArray, 0, index);
		return itemArray;
	}
	/**
	 Create a new ChoiceItem object and adds it to the end of the collection.
	 @param itemName The name of the item to be added to the collection as a ChoiceItem object.
	 @return (ChoiceItem) A reference to the created ChoiceItem object, or to the existing one if an item with that name exists.
	 */
	public ChoiceItem add(String itemName) {
		return add(itemName, null, false);
	}
	/**
	 Create a new ChoiceItem object and adds it to the end of the collection.
	 @param itemName The name of the item to be added to the collection as a ChoiceItem object.
	 @param itemValue The value of the item.
	 @return (ChoiceItem) A reference to the created ChoiceItem object, or to the existing one if an item with that name exists.
	 */
	public ChoiceItem add(String itemName, String itemValue) {
		return add(itemName, itemValue, false);
	}
	/**
	 Create a new ChoiceItem object and adds it to the end of the collection.
	 If an item with the same name is already in the collection, nothing
	 is added.
	 @param itemName The name of the item to be added to the collection as a ChoiceItem object.
	 @param itemValue The value of the item.
	 @param selected Specifies if the item should appear as selected or not.
	 @return (ChoiceItem) A reference to the created ChoiceItem object, or to the existing one if an item with that name exists.
	 */
	public ChoiceItem add(String itemName, String itemValue, boolean selected) {
		ChoiceItem choiceItem = getChoiceItem(itemName);
		if (choiceItem == null){
			
			choiceItem = new ChoiceItem(itemName, itemValue, selected);
			items.add(choiceItem);
		}
		return choiceItem;
	}
	/**
	 Create a new ChoiceItem object and adds it to the end of the collection.
	 @param itemName The name of the item to be added to the collection as a ChoiceItem object.
	 @param selected Specifies if the item should appear as selected or not.
	 @return (ChoiceItem) A reference to the created ChoiceItem object, or to the existing one if an item with that name exists.
	 */
	public ChoiceItem add(String itemName, boolean selected) {
		return add(itemName, null, selected);
	}
	/**
	 Return a ChoiceItem object at the specified index.
	 @param index The index of the object to be returned as a ChoiceItem object.
	 @return (ChoiceItem) A reference to the the ChoiceItem object at the index specified.
	 */
	public ChoiceItem getChoiceItem(int index) {
		return ((ChoiceItem)items.get(index));
	}
	/**
	 Return a ChoiceItem object using the specified itemName.
	 @param itemName The item name of the object to be returned as a ChoiceItem object.
	 @return (ChoiceItem) A reference to the the ChoiceItem, or null if none has that name.
	 */
	public ChoiceItem getChoiceItem(String itemName) {
		for (int i = 0; i < items.size(); i++) {
			if (((ChoiceItem) items.get(i)).getItemName().equals(itemName)) {
				return (ChoiceItem) items.get(i);
			}
		}
		return null;
	}
	/**
	 Removes the object at the index specified and shifts the contents
	 of the collection to the index one lower.
	 @param index The index of the object that will be removed from the collection.
	 */
	public void remove(int index) {
		items.remove(index);
	}
	/**
	 Returns the size of the list.
	 @return (int) The size of the list.
	 */
	public int size() {
		return items!=null?items.size():0;
	}
}
