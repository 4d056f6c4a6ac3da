/*
 * Holds the fields at one level of a form, either the form's top level or the kids of an owner
 * field, in insertion order and, for named fields, by name. add keeps names unique and attaches
 * each field to the form and owner; the drawing methods later write indirect references for fields
 * whose output resolves to retain. Signature and text field views are built on demand by walking
 * this list and each field's child list recursively, so they reflect the list at the moment they
 * are created.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class FormFieldList
{
	/**
	 * Name-to-field index; fields with an empty name are kept only in fields and never here.
	 */
	private Hashtable fieldsByName = new Hashtable();
	private ArrayList fields = new ArrayList();

	private Form form;
	/**
	 * Null for a top-level list; when set, drawKidReferences filters the fields through it.
	 */
	private FormField owner;

	protected FormFieldList( Form form, FormField owner )
	{
		this.form = form;
		this.owner = owner;
	}

	private SignatureFieldList createSignatureFieldList()
	{
		return new SignatureFieldList( this );
	}

	/**
	 * Writes references only for signature fields whose own output is RETAIN; an INHERIT setting
	 * is not looked up against the document form here. The null check covers getSignatureField
	 * returning null for an index past the end.
	 */
	public void writeSignatureReferences( DocumentWriter documentWriter )
	{
		SignatureFieldList signatureFields = this.createSignatureFieldList();
		if ( FormField.ready ||
			 0 < signatureFields.size() )
		{
			int index = 0;
			do
			{
				SignatureField signatureField = signatureFields.getSignatureField( index );
				if ( signatureField != null &&
					 signatureField.getOutput() == FormFieldOutput.RETAIN )
				{
					documentWriter.writeReference( signatureField );
				}
				++index;
			}
			while ( index < signatureFields.size() );
		}
	}

	/**
	 * Moves the name index entry to newName; the field object itself is not renamed here, and an
	 * unknown oldName leaves the map unchanged.
	 */
	void renameField( String oldName, String newName )
	{
		Object field = fieldsByName.remove( oldName );
		if ( field != null )
			fieldsByName.put( newName, field );
	}

	/**
	 * Duplicate names get the first free (n) suffix counting up from 2: adding Total when Total
	 * and Total(2) exist renames the new field to Total(3). When FormField.ready is set the search
	 * starts at 3. Returns the position found by indexOf after appending.
	 */
	public int add( FormField field )
	{
		String sOriginalName = null;
		int nPostfix = 2;

		if ( !( field.getName().equals( "" ) ) )
		{
			if ( fieldsByName.containsKey( field.getName() ) )
			{
				if ( FormField.ready )
					++nPostfix;
				sOriginalName = field.getName();
				// find the first free "name(n)" suffix
				while ( fieldsByName.containsKey( sOriginalName + "(" + "" + nPostfix + ")" ) )
				{
					++nPostfix;
				}
				field.setName( sOriginalName + "(" + "" + nPostfix + ")" );
			}
			fieldsByName.put( new String( field.getName() ), field );
		}

		field.attach( this.form, this.owner );
		fields.add( field );

		return fields.indexOf( field );
	}

	/**
	 * True as soon as one signature field, at any depth, resolves to RETAIN: directly, or INHERIT
	 * with the document form's signature setting RETAIN, or INHERIT at both field and signature
	 * levels with form output RETAIN.
	 */
	public boolean hasRetainedOutput( DocumentWriter documentWriter )
	{
		boolean result = false;
		SignatureFieldList signatureFields = this.createSignatureFieldList();
		if ( 0 < signatureFields.size() )
		{
			int index = 0;
			do
			{
				if ( signatureFields.getSignatureField( index ).getOutput() == FormFieldOutput.RETAIN )
				{
					result = true;
					break;
				}

				if ( signatureFields.getSignatureField( index ).getOutput() == FormFieldOutput.INHERIT )
				{
					if ( documentWriter.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN )
					{
						result = true;
						break;
					}

					if ( documentWriter.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT &&
						 documentWriter.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN )
					{
						result = true;
						break;
					}
				}
				++index;
			}
			while ( index < signatureFields.size() );
		}
		return result;
	}

	/**
	 * Writes references for the kids that survive output: RETAIN always, and INHERIT resolved
	 * through the signature setting and then the form output for signature fields, or by the form
	 * output alone for others. FLATTEN and REMOVE fields get no reference.
	 */
	public void drawKidReferences( DocumentWriter documentWriter )
	{
		FormField field;
		boolean flag = FormField.ready;

		// The filtered list replaces fields, so later calls to size, getFormField and getIterator
		// see the filtered contents.
		if ( owner != null )
			fields = owner.filterList( fields );

		int nIndex = 0;

		if ( flag ||
			 0 < fields.size() )
		{
			do
			{
				field = (FormField)fields.get( nIndex );
				if ( field != null )
				{
					if ( field.getFormFieldOutput() == FormFieldOutput.RETAIN )
					{
						documentWriter.writeReference( field );
					}
					else if ( field.getFormFieldOutput() == FormFieldOutput.INHERIT )
					{
						// inherited output: signature fields follow the signature setting, others the form setting
						if ( field instanceof SignatureField )
						{
							if ( documentWriter.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN )
							{
								documentWriter.writeReference( field );
							}
							else if ( documentWriter.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT &&
								 documentWriter.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN )
							{
								documentWriter.writeReference( field );
							}
						}
						else if ( documentWriter.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN )
						{
							documentWriter.writeReference( field );
						}
					}
				}
			}
			while ( ++nIndex < fields.size() );
		}
	}

	public FormField getFormField( int index )
	{
		return (FormField)fields.get( index );
	}

	/**
	 * A dotted name is resolved one level at a time: for a.b.c the part a is found here and b.c is
	 * looked up in its child list, recursing the same way. The part before the first period must
	 * name a field in this list.
	 */
	public FormField getFormField( String name )
	{
		FormField field;
		int indexOfPeriod = name.indexOf( '.' );

		if ( indexOfPeriod < 0 )
		{
			field = (FormField)fieldsByName.get( name );
		}
		else
		{
			FormField parentField = (FormField)fieldsByName.get( name.substring( 0, indexOfPeriod ) );
			field = parentField.getChildFields().getFormField( name.substring( indexOfPeriod + 1 ) );
		}

		return field;
	}

	public Iterator getIterator()
	{
		return fields.iterator();
	}

	public FormField getOwner()
	{
		return owner;
	}

	public TextFieldList getTextFields()
	{
		return new TextFieldList( this );
	}

	/**
	 * Drops the name entry under the field's current name, then the field itself; returns whether
	 * the list held it.
	 */
	public boolean remove( FormField field )
	{
		fieldsByName.remove( field.getName() );
		return fields.remove( field );
	}

	public int size()
	{
		return fields.size();
	}
}
