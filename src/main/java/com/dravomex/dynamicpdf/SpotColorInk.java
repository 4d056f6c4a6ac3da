/*
 * Describes a named ink with a CMYK alternate color and writes it as an indirect object holding an
 * array. The array holds the separationKey name, the ink name, the alternate color's space and a
 * function dictionary that maps the single tint input to four output values. Pages refer to the
 * ink through drawName, which registers it in the page's color-space resources, while
 * drawColorSpace writes only the separationKey name.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class SpotColorInk extends ColorSpace
{
	private static String spaceReplacement = decode(toChars(""));
	private static byte separationKey[] = {83, 101, 112, 97, 114, 97, 116, 105, 111, 110};
	private static byte rangeKey[] = {82, 97, 110, 103, 101};
	private static byte domainKey[] = {68, 111, 109, 97, 105, 110};
	private static byte functionTypeKey[] = {70, 117, 110, 99, 116, 105, 111, 110, 84, 121, 112, 101};
	private static byte zeroColorKey[] = {67, 48};
	private static byte colorKey[] = {67, 49};
	private String name;
	private CmykColor alternateColor;
	
	public SpotColorInk(String name, CmykColor alternateColor)
	{
		this.name = name;
		this.alternateColor = alternateColor;
	}
	
	private static String decode(char[] keyChars) {
		for(int i = 0, len = keyChars.length; i < len; i++) {
			keyChars[i] ^= ( i % 5 == 0 ?122:i % 5 == 1 ?8:i % 5 == 2 ?110:i % 5 == 3 ?21:i % 5 == 4 ?9:'9');
		}
		return new String(keyChars).intern();
	}

	private static char[] toChars(String desc){
		char[] enc = desc.toCharArray();

		if (enc.length == 1){
			enc[0] ^= 9;
		}

		return enc;
	}

	
	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeArrayOpen();
		
		writer.writeName(separationKey);
		// Spaces in the ink name are replaced with spaceReplacement before it is written as a
		// name.
		writer.writeName(name.replaceAll(" ", spaceReplacement));
		alternateColor.getColorSpace().drawColorSpace(writer);

		writer.writeDictionaryOpen();

		// The function takes one input over the domain 0 to 1 and gives four outputs, each ranged
		// 0 to 1, with 1 written under N. The outputs at the two ends are the four zeros under
		// zeroColorKey and the alternate color's array under colorKey.
		writer.writeName(functionTypeKey);
		writer.writeNumber(2);

		writer.writeName((byte)'N');
		writer.writeNumber1();

		writer.writeName(domainKey);
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeArrayClose();

		writer.writeName(rangeKey);
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeNumber0();
		writer.writeNumber1();
		writer.writeArrayClose();
		
		writer.writeName(zeroColorKey);
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeArrayClose();
		
		writer.writeName(colorKey);
		this.alternateColor.drawArray(writer);

		writer.writeDictionaryClose();
		writer.writeArrayClose();
		writer.writeEndObject();
	}
	
	@Override
	public void drawColorSpace(DocumentWriter writer)
	{
		writer.writeName(separationKey);
	}
	
	@Override
	public void drawName(PageWriter writer)
	{
		writer.getResources().getColorSpaces().add(this, writer);
	}
	
	public CmykColor getAlternateColor()
	{
		return alternateColor;
	}
	
	public String getName()
	{
		return name;
	}
}
