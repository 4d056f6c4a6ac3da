/*
 * Wraps an action dictionary taken from a source PDF so it can be written into a new document and
 * its kind reported. getActionType scans the dictionary for the entry whose key hash is 19 and
 * maps that name's hash to an ImportedActionType value.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Provides functionality for an imported PDF action.
 *
 */
public class ImportedAction extends Action
{
	/**
	 * The imported dictionary; draw writes a one-byte name and then this dictionary as it is.
	 */
	private DictionaryObject source;
	private ImportedActionType actionType;
	
	public ImportedAction(DictionaryObject source)
	{
		this.source = source;
	}
	
	private void resolveActionType()
	{
		// Every entry is visited, so if the key appears more than once, the last one wins; its
		// value is cast to NameToken.
		ObjectNode node = this.source.getFirstEntry();
		NameToken type = null;
		
		while(node != null)
		{
			switch(node.getToken().getHash())
			{
				case 19:
					type = (NameToken)node.getValue();
					break;
			}
			
			node = node.getNext();
		}

		// A name whose hash is not listed leaves actionType unchanged, so it stays null unless an
		// earlier call set it.
		if(type != null)
		{
			 switch(type.getHash())
			{
				case 348789683:
					this.actionType = ImportedActionType.TRANSITION;
					break;
				case 65524356:
					this.actionType = ImportedActionType.GO_TO_3DVIEW;
					break;
				case 346237253:
					this.actionType = ImportedActionType.THREAD;
					break;
				case 210197387:
					this.actionType = ImportedActionType.LAUNCH;
					break;
				case 349703058:
					this.actionType = ImportedActionType.SET_OCG_STATE;
					break;
				case 1034229459:
					this.actionType = ImportedActionType.IMPORT_DATA;
					break;
				case 230648421:
					this.actionType = ImportedActionType.MOVIE;
					break;
				case 243718500:
					this.actionType = ImportedActionType.NAMED;
					break;
				case 311281113:
					this.actionType = ImportedActionType.RESET_FORM;
					break;
				case 87177:
					this.actionType = ImportedActionType.URI;
					break;
				case 692974695:
					this.actionType = ImportedActionType.JAVA_SCRIPT;
					break;
				case 667736004:
					this.actionType = ImportedActionType.SUBMIT_FORM;
					break;
				case 129846226:
					this.actionType = ImportedActionType.GO_TO_REMOTE;
					break;
				case 331307940:
					this.actionType = ImportedActionType.SOUND;
					break;
				case 129846213:
					this.actionType = ImportedActionType.GO_TO_EMBEDDED;
					break;
				case 306475719:
					this.actionType = ImportedActionType.RENDITION;
					break;
				case 2267429:
					this.actionType = ImportedActionType.HIDE;
					break;
				case 2028847:
					this.actionType = ImportedActionType.GO_TO;
					break;
			}
		}
	}
	
	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeName((byte) 65);
		this.source.draw(writer);
	}
	
	/**
	 * Returns the imported action type.
	 * @return The imported action type.
	 */
	public ImportedActionType getActionType()
	{
		// The type is worked out again on every call while a source is present, rather than
		// cached.
		if(this.source != null)
		{
			this.resolveActionType();
		}
		
		return this.actionType;
	}	
}
