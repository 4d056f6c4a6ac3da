package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public final class ImportedActionType extends Enums
{

	/**
	 * Jumps to a location in the open document
	 */
	public static final int VAR_GO_TO = 0;
	/**
	 * Jumps to a location in a different document
	 */
	public static final int VAR_GO_TO_REMOTE = 1;
	/**
	 * Jumps to a location in a different document embedded in the current
	 * document
	 */
	public static final int VAR_GO_TO_EMBEDDED = 2;
	/**
	 * Launches an application or opens/prints a file
	 */
	public static final int VAR_LAUNCH = 3;
	/**
	 * Begins reading an article thread
	 */
	public static final int VAR_THREAD = 4;
	/**
	 * Resolves a URI
	 */
	public static final int VAR_URI = 5;
	/**
	 * Plays a sound
	 */
	public static final int VAR_SOUND = 6;
	/**
	 * Plays a movie
	 */
	public static final int VAR_MOVIE = 7;
	/**
	 * Hides or shows an annotation
	 */
	public static final int VAR_HIDE = 8;
	/**
	 * Executes a pre-defined action by name
	 */
	public static final int VAR_NAMED = 9;
	/**
	 * Submits forms
	 */
	public static final int VAR_SUBMIT_FORM = 10;
	/**
	 * Resets forms
	 */
	public static final int VAR_RESET_FORM = 11;
	/**
	 * Imports data from a named document
	 */
	public static final int VAR_IMPORT_DATA = 12;
	/**
	 * Executes JavaScript
	 */
	public static final int VAR_JAVA_SCRIPT = 13;
	/**
	 * Turns optional content groups on or off
	 */
	public static final int VAR_SET_OCG_STATE = 14;
	/**
	 * Controls the playing of multimedia content.
	 */
	public static final int VAR_RENDITION = 15;
	/**
	 * Updates the display of a document
	 */
	public static final int VAR_TRANSITION = 16;
	public static final int VAR_GO_TO_3DVIEW = 17;
	
	private static String[] names = 
		{ 
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")),
		ImportedActionType.decode(ImportedActionType.toCharArray("")) };

	/**
	 * Jumps to a location in the open document
	 */
	public static final ImportedActionType GO_TO = new ImportedActionType( VAR_GO_TO );
	/**
	 * Jumps to a location in a different document
	 */
	public static final ImportedActionType GO_TO_REMOTE = new ImportedActionType( VAR_GO_TO_REMOTE );
	/**
	 * Jumps to a location in a different document embedded in the current
	 * document
	 */
	public static final ImportedActionType GO_TO_EMBEDDED = new ImportedActionType( VAR_GO_TO_EMBEDDED );
	/**
	 * Launches an application or opens/prints a file
	 */
	public static final ImportedActionType LAUNCH = new ImportedActionType( VAR_LAUNCH );
	/**
	 * Begins reading an article thread
	 */
	public static final ImportedActionType THREAD = new ImportedActionType( VAR_THREAD );
	/**
	 * Resolves a URI
	 */
	public static final ImportedActionType URI = new ImportedActionType( VAR_URI );
	/**
	 * Plays a sound
	 */
	public static final ImportedActionType SOUND = new ImportedActionType( VAR_SOUND );
	/**
	 * Plays a movie
	 */
	public static final ImportedActionType MOVIE = new ImportedActionType( VAR_MOVIE );
	/**
	 * Hides or shows an annotation
	 */
	public static final ImportedActionType HIDE = new ImportedActionType( VAR_HIDE );
	/**
	 * Executes a pre-defined action by name
	 */
	public static final ImportedActionType NAMED = new ImportedActionType( VAR_NAMED );
	/**
	 * Submits forms
	 */
	public static final ImportedActionType SUBMIT_FORM = new ImportedActionType( VAR_SUBMIT_FORM );
	/**
	 * Resets forms
	 */
	public static final ImportedActionType RESET_FORM = new ImportedActionType( VAR_RESET_FORM );
	/**
	 * Imports data from a named document
	 */
	public static final ImportedActionType IMPORT_DATA = new ImportedActionType( VAR_IMPORT_DATA );
	/**
	 * Executes JavaScript
	 */
	public static final ImportedActionType JAVA_SCRIPT = new ImportedActionType( VAR_JAVA_SCRIPT );
	/**
	 * Turns optional content groups on or off
	 */
	public static final ImportedActionType SET_OCG_STATE = new ImportedActionType( VAR_SET_OCG_STATE );
	/**
	 * Controls the playing of multimedia content.
	 */
	public static final ImportedActionType RENDITION = new ImportedActionType( VAR_RENDITION );
	/**
	 * Updates the display of a document
	 */
	public static final ImportedActionType TRANSITION = new ImportedActionType( VAR_TRANSITION );
	public static final ImportedActionType GO_TO_3DVIEW = new ImportedActionType( VAR_GO_TO_3DVIEW );
	
	private ImportedActionType( int value )
	{
		super( value );
	}

	private static String decode( char[] chars )
	{
		int count = chars.length;
		for ( int i = 0; count > i; i++ )
		{
			char encoded = chars[i];
			int key = i % 5;
			int mask;
			switch ( key )
			{
			case 0:
				mask = 24;
				break;
			case 1:
				mask = 94;
				break;
			case 2:
				mask = 74;
				break;
			case 3:
				mask = 119;
				break;
			default:
				mask = 25;
				break;
			}
			chars[i] = (char) ( mask ^ encoded );
		}
		return new String( chars ).intern();
	}

	private static char[] toCharArray( String value )
	{
		char[] charArray = value.toCharArray();
		if ( charArray.length == 1 )
		{
			charArray[0] = (char) ( charArray[0] ^ 25 );
		}
		return charArray;
		
	}
	
	@Override
	public boolean equals( Object obj )
	{
		return obj instanceof ImportedActionType
				&& ( (ImportedActionType) obj ).getValue() == getValue();
	}

	@Override
	public String getName()
	{
		String name;
		switch ( getValue() )
		{
		case VAR_GO_TO:
			name = names[3];
			break;
		case VAR_GO_TO_REMOTE:
			name = names[16];
			break;
		case VAR_GO_TO_EMBEDDED:
			name = names[11];
			break;
		case VAR_LAUNCH:
			name = names[7];
			break;
		case VAR_THREAD:
			name = names[0];
			break;
		case VAR_URI:
			name = names[8];
			break;
		case VAR_SOUND:
			name = names[12];
			break;
		case VAR_MOVIE:
			name = names[17];
			break;
		case VAR_HIDE:
			name = names[15];
			break;
		case VAR_NAMED:
			name = names[6];
			break;
		case VAR_SUBMIT_FORM:
			name = names[2];
			break;
		case VAR_RESET_FORM:
			name = names[1];
			break;
		case VAR_IMPORT_DATA:
			name = names[4];
			break;
		case VAR_JAVA_SCRIPT:
			name = names[13];
			break;
		case VAR_SET_OCG_STATE:
			name = names[5];
			break;
		case VAR_RENDITION:
			name = names[9];
			break;
		case VAR_TRANSITION:
			name = names[14];
			break;
		case VAR_GO_TO_3DVIEW:
			name = names[10];
			break;
		default:
			name = String.valueOf( getValue() );
		}
		return name;
	}

	@Override
	public String toString()
	{
		return getName();
	}

}
