/*
 * Adapts a list box page element into a form field that writes its own field and widget
 * dictionary, reading flags, tooltip, colors, font, items and rotation from the wrapped ListBox
 * when the document is written. A prepare call must build the appearance before drawDictionary can
 * reference it: prepareWrite fills the primary buffer, while prepareWritePage uses the auxiliary
 * buffer and also paints the appearance on the page. drawDictionary writes the selected indices,
 * value, default value and option list, allowing several selections only for the multi-select
 * flag. It then writes the widget entries when the field has no children. createChildField moves
 * this widget under a new field of the same name.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ListBoxAppearance;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;

public class ListBoxFormField extends ListBoxField 
{

	/**
	 * Message for the error raised when several items are selected without the multi-select flag;
	 * it is built once at class load by the decoding helpers below.
	 */
	private static String errorMessage = decodeChars(toKeyChars(""));
	/**
	 * Created at most once by createChildField and returned on every later call.
	 */
	private FormField childField = null;
	private float appearanceWidth = 0;
	private float appearanceHeight = 0;
	/**
	 * Replaced by each prepare call; writeNormalAppearance references the latest one, so a prepare
	 * method must run before drawDictionary writes the appearance entry.
	 */
	private ListBoxAppearance appearance = null;
	private ListBox listBox;
	/**
	 * Widget rectangle, written as left, bottom, right, top.
	 */
	private float top, left, right, bottom;
	private int pageIndex;
	
	/**
	 * Used for the same-named field created by createChildField, which holds this widget as a
	 * child; geometry and page index stay zero.
	 */
	ListBoxFormField(String name, ListBox listBox)
	{
		super(name, listBox.getFlags());
		if (listBox.getToolTip() != null)
			super.setAlternateName(listBox.getToolTip());
		if (listBox.getMappingName() != null)
			super.setMappingName(listBox.getMappingName());
	    this.listBox = listBox;	
	}

	ListBoxFormField(String name, ListBox listBox, float width, float height, float bottom, float left, float right, float top, int pageIndex)
	{
		super(name, listBox.getFlags());
		if (listBox.getToolTip() != null)
			super.setAlternateName(listBox.getToolTip());
		if (listBox.getMappingName() != null)
			super.setMappingName(listBox.getMappingName());
	    this.listBox = listBox;
	    this.appearanceWidth = width;
	    this.appearanceHeight = height;
	    this.top = top;
	    this.left = left;
	    this.right = right; 
	    this.bottom = bottom;
	    this.pageIndex = pageIndex;
	}
	
	/**
	 * Writes one value for the selection. With several items, it writes an array holding each
	 * item's export value, or its name when there is none, and with checkFlag zero it stops there.
	 * With one item, it writes that single text. The selection must be non-empty, because the
	 * single-item path reads selection[0].
	 */
	private void writeItems(ChoiceItem[] selection, DocumentWriter writer)
	{
		Label1:
	    {
	        if (selection.length > 1)
		    {
		       writer.writeArrayOpen();
		       int i = 0;
		       do
			   {
				   if (selection[i].getExportValue() == null)
				   {
					   writer.writeText(selection[i].getItemName());
					   if (FormElement.checkFlag != 0)
						   writer.writeText(selection[i].getExportValue());
				   }
				   else
				   {
					   writer.writeText(selection[i].getExportValue());
				   }
				   i++;
			   } while (i < selection.length);
			   writer.writeArrayClose();
			   if (FormElement.checkFlag == 0)
				   break Label1;
		    }
		    if (selection[0].getExportValue() == null)
		    {
			   writer.writeText(selection[0].getItemName());
			   if (FormElement.checkFlag == 0)
			      break Label1;
		    }
		    writer.writeText(selection[0].getExportValue());
		}
	}
	
	/**
	 * Rotation is reduced modulo 360 and written only when positive: 630 becomes 270 and is
	 * written, while 720 becomes 0 and is omitted. Colors appear only when set.
	 */
	private void writeMkDictionary(DocumentWriter writer)
	{	
	  writer.writeName(FormField.text_MK);
	  writer.writeDictionaryOpen();
	  int rotate = listBox.getRotate() % 360;
	  if (rotate > 0)
	  {
         writer.writeName((byte) 82);
         writer.writeNumber(rotate);
	  }
	  if (listBox.getBorderColor() != null)
	  {
		 writer.writeName(FormField.text_BC);
         listBox.getBorderColor().drawArray(writer);
	  }
	  if (listBox.getBackgroundColor() != null)
	  {
		 writer.writeName(FormField.text_BG);
		 listBox.getBackgroundColor().drawArray(writer);
	  }			
	  writer.writeDictionaryClose();	
	}
	
	/**
	 * A missing font is filled in on the list box itself from the form default, then registered in
	 * the form's font resources before the default appearance names it.
	 */
	private void writeFontResources(DocumentWriter writer)
	{
		if (listBox.getFont() == null) 
			listBox.setFont(getForm().getDefaultFont());
		getForm().getFontResources().addFont(listBox.getFont());
	    getForm().beginDefaultAppearance(writer);
	    getForm().writeDefaultAppearance(writer, listBox.getFont(), listBox.getFontSize(), listBox.getTextColor());
	}

    private void writeNormalAppearance(DocumentWriter writer)
	{
	  writer.writeName(FormField.text_AP);
	  writer.writeDictionaryOpen();
	  writer.writeName((byte) 78);
	  writer.writeReference(writer.getResources().add(appearance));
	  writer.writeDictionaryClose();	
	}
		
	/**
	 * When the name is inherited from a list box parent, the option text is looked up among the
	 * parent's items, and that item's position is then sought in this field's own items.
	 */
	@Override
	public int indexOfOption(String option) 
	{
	   return getParent() instanceof ListBoxFormField && inheritsName() ? 
			  listBox.getItems().indexOf(((ListBoxFormField)getParent()).getListBox().getItems().getChoiceItem(option)) :
			  listBox.getItems().indexOf(listBox.getItems().getChoiceItem(option));								
	}

		
	/**
	 * Creates a field with the same name and list box, adds it to the form list, detaches this
	 * widget and makes it a child of the new field.
	 */
	FormField createChildField(FormFieldList forms)
	{
		if (childField == null)
		{
			childField = new ListBoxFormField(getName(), listBox);
			forms.add(childField);
			detach();
			childField.getChildFields().add(this);
		}
       return childField;

	}

	@Override
	public void prepareWrite(DocumentWriter writer) 
	{
		appearance = new ListBoxAppearance(this, appearanceWidth, appearanceHeight, writer, writer.getPrimaryBuffer());
		appearance.drawContents();	
		appearance.finish();
	}

	@Override
	public void prepareWritePage(PageWriter writer)
	{
		if (listBox.isVisible())
		{
			// Only a visible list box is painted; its appearance goes into the auxiliary buffer
			// without an object stream index and is drawn inside a saved graphics state.
			DeflateBuffers buffer = writer.getDocumentWriter().getAuxBuffer();
			appearance = new ListBoxAppearance(this, appearanceWidth, appearanceHeight, writer.getDocumentWriter(), buffer);
			appearance.drawContents();	
			appearance.setObjectStreamIndex((ObjectStreamIndex)null);
			appearance.finish();
			writer.write_q_();
	        // Moves the origin to the top-left corner of the box through the page dimensions.
	        writer.write_cm(1, 0, 0, 1,writer.getDimensions().translateX(listBox.getX()), writer.getDimensions().translateY(listBox.getY() + listBox.getHeight()));
	        // A quarter or three-quarter turn shifts the drawing by minus width minus height: a
	        // 120 by 40 box moves by -80.
	        int rotate = listBox.getRotate() % 360;
	        if (rotate > 0)
	               if (rotate == 90 || rotate == 270) 
	                   writer.write_cm(1, 0, 0, 1, 0, - (listBox.getWidth() - listBox.getHeight()));
		    writer.write_Do(appearance);
		    writer.write_Q();
		}
	}	
	
	/**
	 * Replaces the wrapped list box and refreshes the alternate name and the flags, leaving the
	 * mapping name as it was.
	 */
	void setListBox(ListBox listBox)
	{
		this.listBox = listBox;
		if (listBox.getToolTip() != null)
			setAlternateName(listBox.getToolTip());
		super.setFlag(listBox.getFlags());	    
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) 
	{		
		super.drawDictionary(writer);		
		// Selection entries and options are written only when the value is not inherited and the
		// list has items.
		if (!inheritsValue() && listBox.getItems().size() > 0)
		{
		    ChoiceItem[] selection = listBox.getItems().getSelectedItems();
		    ChoiceItem s = null;
		    Label1:
		    {
		      // The multi-selection branch writes the index array, skipping any item indexOf
		      // cannot find, and then writes the same value array for both value and default
		      // value.
		      if (selection != null && selection.length > 1)
		      {
		    	  // several selected items are only allowed when the flags are exactly the multi-select flag
		    	  if (listBox.getFlags() != 2097152)
		    		  throw new GeneratorException(errorMessage);
			      writer.writeName((byte) 73);
			      writer.writeArrayOpen();
			      int i = 0;
			      do
			      {
			    	  int el = listBox.getItems().indexOf(selection[i]);
			    	  if (el >= 0)
			    		  writer.writeNumber(el);
			    	  i++;
			      } while (i < selection.length);
			      writer.writeArrayClose();
			      writer.writeName(FormField.text_V);
			      writeItems(selection, writer);
			      writer.writeName(FormField.text_DV);
			      writeItems(selection, writer);
			      if (FormElement.checkFlag == 0) break Label1;
		      }
	    	  // In the single-selection path, the first selected item, or the last item in the
	    	  // list when nothing is selected, supplies the index, the value and the default
	    	  // value.
	    	  writer.writeName((byte) 73);
		      writer.writeArrayOpen();
		      if (selection == null || selection.length == 0)
			       s = listBox.getItems().getChoiceItem(listBox.getItems().size() - 1);
		      else
			       s = selection[0];
		      writer.writeNumber(listBox.getItems().indexOf(s));
		      writer.writeArrayClose();
		      writer.writeName(FormField.text_V);
		      // The value text is the export value when present, otherwise the item name; the
		      // default value repeats it.
		      if (s.getExportValue() == null)
		      {
		    	 writer.writeText(s.getItemName());	    				    
		    	 if (FormElement.checkFlag != 0)
		    		 writer.writeText(s.getExportValue());
		      }
		      else
		      {
			     writer.writeText(s.getExportValue());
		      }
		      writer.writeName(FormField.text_DV);
		      if (s.getExportValue() == null)
		      {
		    	 writer.writeText(s.getItemName());
		    	 if (FormElement.checkFlag != 0)
		    		 writer.writeText(s.getExportValue());
		      }
		      else
		      {
		         writer.writeText(s.getExportValue());
		      }
		    }
		    // Each item goes into the option list as an export-value and name pair when it has an
		    // export value, and otherwise, with checkFlag zero, as its name alone.
		    writer.writeName(com.dravomex.dynamicpdf.forms.ChoiceField.text_Opt);
		    writer.writeArrayOpen();
		    int i = 0;
		    if (FormElement.checkFlag != 0 || i < listBox.getItems().size())
		    {
		    	do
		    	{
		    		option:
		    		{
		    			if (listBox.getItems().getChoiceItem(i).getExportValue() == null)
		    			{
		    				writer.writeText(listBox.getItems().getChoiceItem(i).getItemName());
		    				if (FormElement.checkFlag == 0) break option;
		    			}
		    			writer.writeArrayOpen();
		    			writer.writeText(listBox.getItems().getChoiceItem(i).getExportValue());
		    			writer.writeText(listBox.getItems().getChoiceItem(i).getItemName());
		    			writer.writeArrayClose();
		    		}
		    		i++;
		    	} while (i < listBox.getItems().size());
		    }
		    writer.writeArrayClose();
		}
		// Widget annotation entries are written only when the field has no child fields.
		if (!hasChildFields()) 
		{
		   writer.writeName(Resource.text_Type);
		   writer.writeName(FormField.text_Annot);
		   writer.writeName(Resource.text_SubType);
		   writer.writeName(FormField.text_Widget);
		   if (listBox.getAnnotationFlags() != AnnotationFlags.NONE) 
		   {
            writer.writeName(FormField.text_F);
		    writer.writeNumber(listBox.getAnnotationFlags().getValue());
		   }
		   writer.writeName(FormField.text_P);
		   writer.writeReferenceShallow(writer.getPageObject(pageIndex));
		   writer.writeName(FormField.text_Rect);
	       writer.writeArrayOpen();
	       writer.writeNumber(left);
	       writer.writeNumber(bottom);
	       writer.writeNumber(right);
	       writer.writeNumber(top);
	       writer.writeArrayClose();
	       if (listBox.getBorderStyle() != null)
	             listBox.getBorderStyle().draw(writer);        
	       writeFontResources(writer);
	       writeMkDictionary(writer);
	       // The appearance reference is omitted when the form asks viewers to build appearances.
	       if (!getForm().needsAppearances())
	             writeNormalAppearance(writer);
		}
		// The structure element is linked only for a tagged document, a visible box and a default
		// index other than -1.
		if (writer.getDocument().getTag() != null && getDefaultIndex() != -1 && listBox.isVisible()) 
		    getStructureElement().writeObjectReference(writer, getDefaultIndex());			   
	}

	public RgbColor getBackgroundColor() 
	{
		return listBox.getBackgroundColor();
	}

	public DeviceColor getBorderColor() 
	{
		return listBox.getBorderColor();
	}

	public BorderStyle getBorderStyle() 
	{
	    return listBox.getBorderStyle();
	}


	/**
	 * The default reports the current selection, since drawDictionary writes the value and the
	 * default value from the same item.
	 */
	public String getDefault()
	{
		 return getValue();
	}

	public Font getFont() 
	{
		return listBox.getFont();
	}

	public float getFontSize() 
	{
		return listBox.getFontSize();
	}

	public ListBox getListBox()
	{
		return listBox;
	}

	public int getRotate() 
	{
		return listBox.getRotate();
	}

		
	public DeviceColor getTextColor() 
	{
    	return listBox.getTextColor();
	}

	public void setValues(String[] values) 
	{
	}

	/**
	 * Concatenates the selected item names in selection order; with no selection, it falls back to
	 * the last item's name, the same fallback drawDictionary uses.
	 */
	public String getValue()
	{
		ChoiceItem[] selection = listBox.getItems().getSelectedItems();
		String v = "";
		if (selection != null && selection.length > 0)
		{
		   for (int i = 0; i < selection.length; i++)
		   {
		      if (!v.equals(""))
			      v = v + "";			       	
		      v = v + selection[i].getItemName();
		   }
		}
		else
		    v = listBox.getItems().getChoiceItem(listBox.getItems().size() - 1).getItemName();
		return v;
	}
	
	/**
	 * Returns the names of all items, not only the selected ones, reading the parent's items when
	 * the name is inherited from a list box parent; with checkFlag zero, an empty list yields an
	 * empty array.
	 */
	@Override
	public String[] getValues()
	{
	    String[] options;
		int index;
		if (getParent() instanceof ListBoxFormField && inheritsName())
	    {
		   ListBoxFormField parentField = (ListBoxFormField)getParent();	    	   
	       options = new String[parentField.getListBox().getItems().size()];
	       int count = 0;
	       if (FormElement.checkFlag != 0 || count < parentField.getListBox().getItems().size())
	       {
	           do
	           {
			          options[count] = parentField.getListBox().getItems().getChoiceItem(count).getItemName();
			          count++;
	           } while (count < parentField.getListBox().getItems().size());
	       }
	    }
	    else
	    {
			options = new String[listBox.getItems().size()];
			index = 0;
			if (FormElement.checkFlag != 0 || index < listBox.getItems().size())
			{
		        do
		        {
			     options[index] = listBox.getItems().getChoiceItem(index).getItemName();
			     index++;
		        } while (index < listBox.getItems().size());
			}
	    }
	    return options;
	}
	
	/**
	 * Counts this field's own items, even when getValues reads the parent's items.
	 */
	@Override
	public int getOptionCount() 
	{
		return listBox.getItems().size();
	}
	
    /**
     * XORs each character in place with one of five key characters, picked by position modulo 5
     * (position 6 uses slot 1), then interns the string.
     */
    private static String decodeChars(char ac[])
	{
		int i = ac.length;
		for (int j = 0; i > j; j++)
		{
			char c = ac[j];
			char c1;
			switch(j % 5)
			{
			case 0:
				c1 = '3';
				break;

			case 1:
				c1 = 'k';
				break;

			case 2:
				c1 = '8';
				break;

			case 3:
				c1 = '\007';
				break;

			default:
				c1 = '(';
				break;
			}
			ac[j] = (char)(c ^ c1);
		}

		return (new String(ac)).intern();
	}

	/**
	 * Only a one-character input is XORed with a fixed value first; other lengths pass through
	 * unchanged.
	 */
	private static char[] toKeyChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length == 1)
		{
			ac[0] ^= 0x28;
		}
		return ac;
	}
}
