/*
 * Adapts a combo box page element into a form field that writes its own field and widget
 * dictionary, reading flags, tooltip, colors, font, items and rotation from the wrapped ComboBox
 * when the document is written. A prepare call builds the appearance stream first: prepareWrite
 * fills the primary buffer, while prepareWritePage uses the auxiliary buffer and also paints the
 * appearance on the page. drawDictionary then writes the value, the options and, for a field
 * without children, the widget entries. Those widget entries reference that appearance unless the
 * form asks viewers to rebuild appearances. createChildField moves this widget under a new field
 * of the same name, so the widget becomes a child of a separate field.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ComboBoxAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;

public class ComboBoxFormField extends ComboBoxField 
{

	/**
	 * Message for the error raised when more than one item is selected; it is built once at class
	 * load by the two decoding helpers at the end of the class.
	 */
	private static String errorMessage = decodeChars(toKeyChars(""));

	/**
	 * Created lazily by createChildField and returned again on later calls, so each instance
	 * creates at most one such field.
	 */
	private FormField childField = null;
	/**
	 * Size handed to the appearance builder; it stays zero when the two-argument constructor is
	 * used.
	 */
	private float appearanceWidth = 0;
	private float appearanceHeight = 0;
	/**
	 * Starts null and is replaced by each prepare call; writeNormalAppearance references whichever
	 * appearance was built last.
	 */
	private ComboBoxAppearance appearance = null;
	/**
	 * Widget rectangle corners, written in the order left, bottom, right, top.
	 */
	private float top, left, right, bottom;
	/**
	 * Page whose object the widget annotation references.
	 */
	private int pageIndex;
	private ComboBox comboBox;
	
	/**
	 * Used by createChildField for the same-named field that takes this widget as a child;
	 * geometry, size and page index stay zero.
	 */
	ComboBoxFormField(String name, ComboBox comboBox)
	{
		super(name, comboBox.getFlags());
		if (comboBox.getToolTip() != null)
			super.setAlternateName(comboBox.getToolTip());
		if (comboBox.getMappingName() != null)
		super.setMappingName(comboBox.getMappingName());
	    this.comboBox = comboBox;	
	}

	ComboBoxFormField(String name, ComboBox comboBox, float width, float height, float bottom, float left, float right, float top, int pageIndex)
	{
		super(name, comboBox.getFlags());
		if (comboBox.getToolTip() != null)
			super.setAlternateName(comboBox.getToolTip());
		if (comboBox.getMappingName() != null)
		super.setMappingName(comboBox.getMappingName());
	    this.comboBox = comboBox;
	    this.appearanceWidth = width;
	    this.appearanceHeight = height;
	    this.top = top;
	    this.left = left;
	    this.right = right; 
	    this.bottom = bottom;
	    this.pageIndex = pageIndex;
	}
	
	/**
	 * Rotation is reduced modulo 360 and written only when positive: 450 becomes 90 and is
	 * written, while 360 becomes 0 and a negative rotation stays nonpositive, so neither is
	 * written. Border and background colors are written only when set.
	 */
	private void writeMkDictionary(DocumentWriter writer)
	{	
	  writer.writeName(FormField.text_MK);
	  writer.writeDictionaryOpen();
	  int rotate = comboBox.getRotate() % 360;
	  if (rotate > 0)
	  {
         writer.writeName((byte) 82);
         writer.writeNumber(rotate);
	  }
	  if (comboBox.getBorderColor() != null)
	  {
		 writer.writeName(FormField.text_BC);
         comboBox.getBorderColor().drawArray(writer);
	  }
	  if (comboBox.getBackgroundColor() != null)
	  {
		 writer.writeName(FormField.text_BG);
		 comboBox.getBackgroundColor().drawArray(writer);
	  }			
	  writer.writeDictionaryClose();	
	}
	
    /**
     * When the combo box has no font, the form's default font is stored on the combo box itself,
     * so later getFont calls see it too; the font is registered in the form's font resources
     * before the default-appearance string names it.
     */
    private void writeFontResources(DocumentWriter writer)
	{
		if (comboBox.getFont() == null) 
			comboBox.setFont(getForm().getDefaultFont());
		getForm().getFontResources().addFont(comboBox.getFont());
	    getForm().beginDefaultAppearance(writer);											     
	    getForm().writeDefaultAppearance(writer, comboBox.getFont(), comboBox.getFontSize(), comboBox.getTextColor());
	}

    /**
     * A prepare method must run first, because this adds the appearance field, which starts null,
     * to the writer's resources and writes a reference to it.
     */
    private void writeNormalAppearance(DocumentWriter writer)
	{
	  writer.writeName(FormField.text_AP);
	  writer.writeDictionaryOpen();
	  writer.writeName((byte) 78);
	  writer.writeReference(writer.getResources().add(appearance));
	  writer.writeDictionaryClose();	
	}
		
	/**
	 * Builds a field with the same name and combo box, adds it to the form list, detaches this
	 * widget and adds it to the new field's children; repeat calls return that field without
	 * adding it to the list again.
	 */
	FormField createChildField(FormFieldList forms)
	{
		if (childField == null)
		{
			childField = new ComboBoxFormField(getName(), comboBox);
			forms.add(childField);
			detach();
			childField.getChildFields().add(this);
		}
       return childField;

	}

	@Override
	public void prepareWrite(DocumentWriter writer) 
	{
		// Builds the appearance at the size given to the constructor, into the writer's primary
		// buffer.
		appearance = new ComboBoxAppearance(this, appearanceWidth, appearanceHeight, writer, writer.getPrimaryBuffer());
		appearance.drawContents();	
		appearance.finish();
	}

	@Override
	public void prepareWritePage(PageWriter writer)
	{
		if (comboBox.isVisible())
		{
			// Only a visible combo box is painted; its appearance goes into the auxiliary buffer
			// with no object stream index and is drawn inside a saved graphics state.
			DeflateBuffers buffer = writer.getDocumentWriter().getAuxBuffer();
		    appearance = new ComboBoxAppearance(this, appearanceWidth, appearanceHeight, writer.getDocumentWriter(), buffer);
			appearance.drawContents();	
			appearance.setObjectStreamIndex((ObjectStreamIndex)null);
			appearance.finish();
			writer.write_q_();
	        // Moves the origin to the element's top-left corner by translating x and y + height
	        // through the page dimensions.
	        writer.write_cm(1, 0, 0, 1,writer.getDimensions().translateX(comboBox.getX()), writer.getDimensions().translateY(comboBox.getY() + comboBox.getHeight()));
	        // A quarter or three-quarter turn shifts the drawing by minus width minus height: a
	        // 100 by 20 box moves by -80. Other rotations get no shift.
	        int rotate = comboBox.getRotate() % 360;
	        if (rotate > 0)
	               if (rotate == 90 || rotate == 270) 
	                   writer.write_cm(1, 0, 0, 1, 0, - (comboBox.getWidth() - comboBox.getHeight()));
		    writer.write_Do(appearance);
		    writer.write_Q();
		}
	}	
	
	/**
	 * Replaces the wrapped combo box and refreshes the alternate name and the flags; unlike the
	 * constructors, it leaves the mapping name unchanged.
	 */
	void setComboBox(ComboBox comboBox)
	{
		this.comboBox = comboBox;
	    if (comboBox.getToolTip() != null)
			setAlternateName(comboBox.getToolTip());
		super.setFlag(comboBox.getFlags());	    
	}

   
	@Override
	protected void drawDictionary(DocumentWriter writer) 
	{
		super.drawDictionary(writer);
		// The single value comes from the selected item or, when nothing is selected, from the
		// last item in the list; a selection of more than one item is rejected with a
		// GeneratorException.
		ChoiceItem[] selectedItem = comboBox.getItems().getSelectedItems();
	    ChoiceItem item = null;
		if(selectedItem != null && selectedItem.length > 1)
		{
			throw new GeneratorException(errorMessage);
		}
		if (selectedItem != null && selectedItem.length > 0)
		{
		  item = selectedItem[selectedItem.length - 1];
		}
		else if (comboBox.getItems().size() > 0)
		{
		  item = comboBox.getItems().getChoiceItem(comboBox.getItems().size() - 1);
		}
		// Value, default value and options are written only when the value is not inherited and
		// the list has items; the index array is written only if indexOf finds the chosen item.
		if (!inheritsValue() && comboBox.getItems().size() > 0)
		{	
			if (item != null)
			{
				int index = comboBox.getItems().indexOf(item);
			    if (index >= 0)
			    {
			       writer.writeName((byte) 73);
			   	   writer.writeArrayOpen();
			   	   writer.writeNumber(index);
			       writer.writeArrayClose();
			    }
			   
			    // Value and default value carry the same text: the export value when present,
			    // otherwise the item name.
			    writer.writeName(FormField.text_V);
			    if (item.getExportValue() == null)
			    {
				   writer.writeText(item.getItemName());
				   if (FormElement.checkFlag != 0)
				      writer.writeText(item.getExportValue());
			    }
			    else
			    {
				   writer.writeText(item.getExportValue());
			    }
			    writer.writeName(FormField.text_DV);
			    if (item.getExportValue() == null)
			    {
				   writer.writeText(item.getItemName());
				   if (FormElement.checkFlag != 0)
				      writer.writeText(item.getExportValue());
			    }
			    else
			    {
			       writer.writeText(item.getExportValue());
			    }
			}
		    // Each option is written as an export-value and name pair when the item has an export
		    // value, and otherwise, with checkFlag zero, as its name alone, so both forms can mix
		    // in one array.
		    writer.writeName(com.dravomex.dynamicpdf.forms.ChoiceField.text_Opt);				   
		    writer.writeArrayOpen();
		    int i = 0;
		    if (FormElement.checkFlag != 0 || i < comboBox.getItems().size())
		    {
		    	do
		    	{
		    		option:
		    		{
		    			if (comboBox.getItems().getChoiceItem(i).getExportValue() == null)
		    			{
		    				writer.writeText(comboBox.getItems().getChoiceItem(i).getItemName());
		    				if (FormElement.checkFlag == 0) break option;
		    			}
		    			writer.writeArrayOpen();
		    			writer.writeText(comboBox.getItems().getChoiceItem(i).getExportValue());
		    			writer.writeText(comboBox.getItems().getChoiceItem(i).getItemName());
		    			writer.writeArrayClose();
		    		}
		    		i++;
		    	} while (i < comboBox.getItems().size());
		    }
		    writer.writeArrayClose();
		}
		// Widget annotation entries are written only on a field with no child fields, so a parent
		// created by createChildField carries just the field entries.
		if (!hasChildFields()) 
		{
			   writer.writeName(Resource.text_Type);
			   writer.writeName(FormField.text_Annot);
			   writer.writeName(Resource.text_SubType);
			   writer.writeName(FormField.text_Widget);
			   if (comboBox.getAnnotationFlags() != AnnotationFlags.NONE) 
			   {
                   writer.writeName(FormField.text_F);
			       writer.writeNumber(comboBox.getAnnotationFlags().getValue());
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
		       if (comboBox.getBorderStyle() != null)
		             comboBox.getBorderStyle().draw(writer);
            
		       writeFontResources(writer);
		       writeMkDictionary(writer);
		       // The appearance reference is skipped when the form asks viewers to build
		       // appearances themselves.
		       if (!getForm().needsAppearances())
		                  writeNormalAppearance(writer);
		}
		// The structure element is linked only in a tagged document, for a visible box with a
		// default index other than -1.
		if (writer.getDocument().getTag() != null && getDefaultIndex() != -1 && comboBox.isVisible())
		       getStructureElement().writeObjectReference(writer, getDefaultIndex());
	}

	public RgbColor getBackgroundColor() 
	{
		return comboBox.getBackgroundColor();
	}

	public DeviceColor getBorderColor() 
	{
		return comboBox.getBorderColor();
	}

	public BorderStyle getBorderStyle() 
	{
	    return comboBox.getBorderStyle();
	}

	public ComboBox getComboBox()
	{
		return comboBox;
	}
	
	/**
	 * When the name is inherited from a combo box parent, the selection comes from the parent's
	 * items, but the fallback when nothing is selected is still the last item of this field's own
	 * list. With one selection, index 0 and the last index coincide. An empty list with no
	 * selection returns null.
	 */
	public String getDefault()
	{		 
		 ChoiceItem[] defaultSelection;
		 if (getParent() instanceof ComboBoxFormField && inheritsName())
			 defaultSelection = ((ComboBoxFormField)getParent()).getComboBox().getItems().getSelectedItems();
		 else
		            defaultSelection = comboBox.getItems().getSelectedItems();		 
		 ChoiceItem items = null;
		 if (defaultSelection != null && defaultSelection.length > 0)
		 {
			if (defaultSelection.length == 1)
			   items = defaultSelection[0];
			else
			    items = defaultSelection[defaultSelection.length - 1];
		 }
		 else if (comboBox.getItems().size() > 0)
				    items = comboBox.getItems().getChoiceItem(comboBox.getItems().size() - 1);
		 return items != null ? items.getItemName() : null;
	}


	public Font getFont() 
	{
		return comboBox.getFont();
	}

	public float getFontSize() 
	{
		return comboBox.getFontSize();
	}

	public int getRotate() 
	{
		return comboBox.getRotate();
	}

		
	public DeviceColor getTextColor() 
	{
    	return comboBox.getTextColor();
	}
	
	/**
	 * XORs each character in place with one of five key characters, chosen by position modulo 5
	 * (position 7 uses slot 2), then interns the result.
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
				c1 = '\'';
				break;

			case 1:
				c1 = '\027';
				break;

			case 2:
				c1 = 'G';
				break;

			case 3:
				c1 = 'u';
				break;

			default:
				c1 = '&';
				break;
			}
			ac[j] = (char)(c ^ c1);
		}

		return (new String(ac)).intern();
	}

	/**
	 * Only a one-character input is XORed with a fixed value before decoding; other lengths pass
	 * through unchanged.
	 */
	private static char[] toKeyChars(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length == 1)
		{
			ac[0] ^= 0x26;
		}
		return ac;
	}

	/**
	 * Returns the names of every item, not only the selected ones, taking them from the parent
	 * combo box when the name is inherited from one; with checkFlag zero, the guard skips the loop
	 * for an empty list and an empty array is returned.
	 */
	@Override
	public String[] getOptions() 
	{
	    String[] options;
	    int index;
		if (getParent() instanceof ComboBoxFormField && super.inheritsName())
	    {
		   ComboBoxFormField parentField = (ComboBoxFormField)getParent();	    	   
	       options = new String[parentField.getComboBox().getItems().size()];
	       int count = 0;
	       if (FormElement.checkFlag != 0 || count < parentField.getComboBox().getItems().size())
	       {
	           do
	           {
			          options[count] = parentField.getComboBox().getItems().getChoiceItem(count).getItemName();
			          count++;
	           } while (count < parentField.getComboBox().getItems().size());
	       }
	    }
	    else
	    {
		   options = new String[comboBox.getItems().size()];
		   index = 0;
		   if (FormElement.checkFlag != 0 || index < comboBox.getItems().size())
		   {
		      do
		      {
			     options[index] = comboBox.getItems().getChoiceItem(index).getItemName();
			     index++;
		      } while (index < comboBox.getItems().size());
		   }
	    }
	    return options;
    }
	
}
