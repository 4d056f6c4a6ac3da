/*
 * Flat list of text fields found by walking a field list and all its child lists depth first. Text
 * fields that inherit their name are left out, but their children are still walked.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;
import java.util.Iterator;

public class TextFieldList
{
	private ArrayList textFields = new ArrayList();
	/**
	 * Starts the walk from the form's top-level fields.
	 */
	TextFieldList( Form form )
	{
		this.collectTextFields( form.getFields() );
	}
	
	TextFieldList( FormFieldList fields )
	{
		this.collectTextFields( fields );
	}
	
	private void collectTextFields( FormFieldList fields )
	{
		int index = 0;
		if ( FormField.ready ||
			 0 < fields.size() )
		{
			do
			{
				if ( ( fields.getFormField( index ) instanceof TextField ) && !( fields.getFormField( index ).inheritsName() ) )
				{
					this.textFields.add( fields.getFormField( index ) );
				}
				if ( fields.getFormField( index ).hasChildFields() )
				{
					this.collectTextFields( fields.getFormField( index ).getChildFields() );
				}
				++index;
			}
			while ( index < fields.size() );
		}
	}
	
	public Iterator getIterator()
	{
		return textFields.iterator();
	}
	
	public TextField getTextField( int index )
	{
		return (TextField)this.textFields.get( index );
	}
	
	public int size()
	{
		return this.textFields.size();
	}
}
