/*
 * Plain int copies of the form field flag bits, for code that needs compile-time constants or
 * builds a mask with | before handing it to an int flags parameter such as the TextField or
 * SignatureField constructors. Each value equals one VAR_ constant of FormFieldFlags.
 */
package com.dravomex.dynamicpdf.forms;

public class FormFieldFlagsConstant
{
	public FormFieldFlagsConstant()
	{
	}

	public final static int NONE = 0;
	public final static int READONLY = 1;
	public final static int REQUIRED = 2;
	public final static int NOEXPORT = 4;
	public final static int MULTILINE = 4096;
	public final static int PASSWORD = 8192;
	public final static int NOTOGGLETOOFF = 16384;
	public final static int RADIO = 32768;
	public final static int PUSHBUTTON = 65536;
	public final static int COMBO = 131072;
	public final static int EDIT = 262144;
	public final static int SORT = 524288;
	public final static int FILESELECT = 1048576;
	public final static int MULTISELECT = 2097152;
	public final static int DONOTSPELLCHECK = 4194304;
	public final static int DONOTSCROLL = 8388608;
	public final static int COMB = 16777216;
	public final static int RADIOSINUNISONORRICHTEXT = 33554432;
	public final static int COMMITONSELCHANGE = 67108864;
}
