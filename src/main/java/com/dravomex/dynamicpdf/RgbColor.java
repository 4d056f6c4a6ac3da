package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * Represents an RGB color. The named colors follow the CSS/X11 color names.
 */
public class RgbColor extends DeviceColor
{
	/**
	 * Components are kept as given, nominally 0 to 1. Neither constructor clamps, so 300 through
	 * the int constructor gives about 1.176.
	 */
	private float r;
	private float g;
	private float b;
	/**
	 * Each named color is created on its first request and then shared. The fields are never
	 * reset. Without locking, two threads may each build one, but such instances still compare
	 * equal because equals compares components.
	 */
	private static RgbColor aliceBlue;
	private static RgbColor antiqueWhite;
	private static RgbColor aqua;
	private static RgbColor aquamarine;
	private static RgbColor azure;
	private static RgbColor beige;
	private static RgbColor bisque;
	private static RgbColor black;
	private static RgbColor blanchedAlmond;
	private static RgbColor blue;
	private static RgbColor blueViolet;
	private static RgbColor brown;
	private static RgbColor burlyWood;
	private static RgbColor cadetBlue;
	private static RgbColor chartreuse;
	private static RgbColor chocolate;
	private static RgbColor coral;
	private static RgbColor cornflowerBlue;
	private static RgbColor cornsilk;
	private static RgbColor crimson;
	private static RgbColor darkBlue;
	private static RgbColor darkCyan;
	private static RgbColor darkGoldenRod;
	private static RgbColor darkGreen;
	private static RgbColor darkKhaki;
	private static RgbColor darkMagenta;
	private static RgbColor darkOliveGreen;
	private static RgbColor darkorange;
	private static RgbColor darkOrchid;
	private static RgbColor darkRed;
	private static RgbColor darkSalmon;
	private static RgbColor darkSeaGreen;
	private static RgbColor darkSlateBlue;
	private static RgbColor darkSlateGray;
	private static RgbColor darkTurquoise;
	private static RgbColor darkViolet;
	private static RgbColor deepPink;
	private static RgbColor deepSkyBlue;
	private static RgbColor dodgerBlue;
	private static RgbColor feldspar;
	private static RgbColor fireBrick;
	private static RgbColor floralWhite;
	private static RgbColor forestGreen;
	private static RgbColor fuchsia;
	private static RgbColor gainsboro;
	private static RgbColor ghostWhite;
	private static RgbColor gold;
	private static RgbColor goldenRod;
	private static RgbColor green;
	private static RgbColor greenYellow;
	private static RgbColor honeyDew;
	private static RgbColor hotPink;
	private static RgbColor indianRed;
	private static RgbColor indigo;
	private static RgbColor ivory;
	private static RgbColor khaki;
	private static RgbColor lavender;
	private static RgbColor lavenderBlush;
	private static RgbColor lawnGreen;
	private static RgbColor lemonChiffon;
	private static RgbColor lightBlue;
	private static RgbColor lightCoral;
	private static RgbColor lightCyan;
	private static RgbColor lightGoldenRodYellow;
	private static RgbColor lightGrey;
	private static RgbColor lightGreen;
	private static RgbColor lightPink;
	private static RgbColor lightSalmon;
	private static RgbColor lightSeaGreen;
	private static RgbColor lightSkyBlue;
	private static RgbColor lightSlateBlue;
	private static RgbColor lightSlateGray;
	private static RgbColor lightSteelBlue;
	private static RgbColor lightYellow;
	private static RgbColor lime;
	private static RgbColor limeGreen;
	private static RgbColor linen;
	private static RgbColor maroon;
	private static RgbColor mediumAquaMarine;
	private static RgbColor mediumBlue;
	private static RgbColor mediumOrchid;
	private static RgbColor mediumPurple;
	private static RgbColor mediumSeaGreen;
	private static RgbColor mediumSlateBlue;
	private static RgbColor mediumSpringGreen;
	private static RgbColor mediumTurquoise;
	private static RgbColor mediumVioletRed;
	private static RgbColor midnightBlue;
	private static RgbColor mintCream;
	private static RgbColor mistyRose;
	private static RgbColor moccasin;
	private static RgbColor navajoWhite;
	private static RgbColor navy;
	private static RgbColor oldLace;
	private static RgbColor olive;
	private static RgbColor oliveDrab;
	private static RgbColor orange;
	private static RgbColor orangeRed;
	private static RgbColor orchid;
	private static RgbColor paleGoldenRod;
	private static RgbColor paleGreen;
	private static RgbColor paleTurquoise;
	private static RgbColor paleVioletRed;
	private static RgbColor papayaWhip;
	private static RgbColor peachPuff;
	private static RgbColor peru;
	private static RgbColor pink;
	private static RgbColor plum;
	private static RgbColor powderBlue;
	private static RgbColor purple;
	private static RgbColor red;
	private static RgbColor rosyBrown;
	private static RgbColor royalBlue;
	private static RgbColor saddleBrown;
	private static RgbColor salmon;
	private static RgbColor sandyBrown;
	private static RgbColor seaGreen;
	private static RgbColor seaShell;
	private static RgbColor sienna;
	private static RgbColor skyBlue;
	private static RgbColor slateBlue;
	private static RgbColor slateGray;
	private static RgbColor snow;
	private static RgbColor springGreen;
	private static RgbColor steelBlue;
	private static RgbColor tan;
	private static RgbColor teal;
	private static RgbColor thistle;
	private static RgbColor tomato;
	private static RgbColor turquoise;
	private static RgbColor violet;
	private static RgbColor violetRed;
	private static RgbColor wheat;
	private static RgbColor white;
	private static RgbColor whiteSmoke;
	private static RgbColor yellowGreen;

	/**
	 * Creates a new RGB color.
	 * @param red The red intensity, from 0 to 1.
	 * @param green The green intensity, from 0 to 1.
	 * @param blue The blue intensity, from 0 to 1.
	 */
	public RgbColor(float red, float green, float blue)
	{
		this.r = red;
		this.g = green;
		this.b = blue;
	}

	/**
	 * Creates a new RGB color from [0,255] values.
	 * @param red The red intensity, from 0 to 255.
	 * @param green The green intensity, from 0 to 255.
	 * @param blue The blue intensity, from 0 to 255.
	 */
	public RgbColor(int red, int green, int blue)
	{
		// Division is done in float by 255.0f. 255 maps to exactly 1 and 128 to about 0.502;
		// integer division would turn everything below 255 into 0.
		this(red / 255.0f, green / 255.0f, blue / 255.0f);
	}

	/**
	 * Returns the red intensity.
	 * @return The red intensity, from 0 to 1.
	 */
	public float getR()
	{
		return r;
	}

	/**
	 * Returns the green intensity.
	 * @return The green intensity, from 0 to 1.
	 */
	public float getG()
	{
		return g;
	}

	/**
	 * Returns the blue intensity.
	 * @return The blue intensity, from 0 to 1.
	 */
	public float getB()
	{
		return b;
	}

	@Override
	public RgbColor asRgb()
	{
		return this;
	}

	@Override
	public int getComponents()
	{
		// Three components, matching the three numbers drawArray writes.
		return 3;
	}

	@Override
	public ColorSpace getColorSpace()
	{
		return ColorSpace.getDeviceRgb();
	}

	@Override
	public void drawArray(DocumentWriter writer)
	{
		writer.writeArrayOpen();
		// Components are written in r, g, b order inside one array, which is the form a gradient
		// needs for its end colors.
		writer.writeNumberColor(r);
		writer.writeNumberColor(g);
		writer.writeNumberColor(b);
		writer.writeArrayClose();
	}

	@Override
	public void drawFill(OperatorWriter writer)
	{
		// Fill and stroke use separate operators. The writer receives this color for either one.
		writer.write_rg_(this);
	}

	@Override
	public void drawStroke(OperatorWriter writer)
	{
		writer.write_RG(this);
	}

	@Override
	public void toStringBuffer(StringBuffer buffer)
	{
		// The text form always ends with the rg fill operator, even for a color used to stroke.
		appendFloat(buffer, r);
		buffer.append(' ');
		appendFloat(buffer, g);
		buffer.append(' ');
		appendFloat(buffer, b);
		buffer.append(" rg");
	}

	@Override
	public boolean equals(Object obj)
	{
		// Any RgbColor, subclasses included, passes this test. Other DeviceColor types never equal
		// an RgbColor.
		if (!(obj instanceof RgbColor))
			return false;
		RgbColor other = (RgbColor) obj;
		// Floats are compared exactly. The int and float constructors give equal colors only when
		// the division lands on the same float; 255 and 1.0f do.
		return r == other.r && g == other.g && b == other.b;
	}

	@Override
	public int hashCode()
	{
		// Multiplication binds tighter than ^, so this is r ^ (g*31) ^ (b*961), where 961 is
		// 31*31.
		return Float.floatToIntBits(r) ^ Float.floatToIntBits(g) * 31 ^ Float.floatToIntBits(b) * 961;
	}

	/**
	 * Returns the color AliceBlue (#F0F8FF).
	 * @return The color.
	 */
	public static RgbColor getAliceBlue()
	{
		// 240, 248 and 255 become about 0.941, 0.973 and 1.0.
		if (aliceBlue == null)
			aliceBlue = new RgbColor(240, 248, 255);
		return aliceBlue;
	}

	/**
	 * Returns the color AntiqueWhite (#FAEBD7).
	 * @return The color.
	 */
	public static RgbColor getAntiqueWhite()
	{
		// 250, 235 and 215 become about 0.980, 0.922 and 0.843.
		if (antiqueWhite == null)
			antiqueWhite = new RgbColor(250, 235, 215);
		return antiqueWhite;
	}

	/**
	 * Returns the color Aqua (#00FFFF).
	 * @return The color.
	 */
	public static RgbColor getAqua()
	{
		// 0, 255 and 255 become exactly 0, 1 and 1.
		if (aqua == null)
			aqua = new RgbColor(0, 255, 255);
		return aqua;
	}

	/**
	 * Returns the color Aquamarine (#7FFFD4).
	 * @return The color.
	 */
	public static RgbColor getAquamarine()
	{
		// 127 gives about 0.498, just under half, and 212 gives about 0.831.
		if (aquamarine == null)
			aquamarine = new RgbColor(127, 255, 212);
		return aquamarine;
	}

	/**
	 * Returns the color Azure (#F0FFFF).
	 * @return The color.
	 */
	public static RgbColor getAzure()
	{
		// About 0.941, 1 and 1.
		if (azure == null)
			azure = new RgbColor(240, 255, 255);
		return azure;
	}

	/**
	 * Returns the color Beige (#F5F5DC).
	 * @return The color.
	 */
	public static RgbColor getBeige()
	{
		// About 0.961, 0.961 and 0.863.
		if (beige == null)
			beige = new RgbColor(245, 245, 220);
		return beige;
	}

	/**
	 * Returns the color Bisque (#FFE4C4).
	 * @return The color.
	 */
	public static RgbColor getBisque()
	{
		// About 1, 0.894 and 0.769.
		if (bisque == null)
			bisque = new RgbColor(255, 228, 196);
		return bisque;
	}

	/**
	 * Returns the color Black (#000000).
	 * @return The color.
	 */
	public static RgbColor getBlack()
	{
		// All components are 0, so every float bit pattern is 0 and the hash code is 0.
		if (black == null)
			black = new RgbColor(0, 0, 0);
		return black;
	}

	/**
	 * Returns the color BlanchedAlmond (#FFEBCD).
	 * @return The color.
	 */
	public static RgbColor getBlanchedAlmond()
	{
		if (blanchedAlmond == null)
			blanchedAlmond = new RgbColor(255, 235, 205);
		return blanchedAlmond;
	}

	/**
	 * Returns the color Blue (#0000FF).
	 * @return The color.
	 */
	public static RgbColor getBlue()
	{
		// Only the last component is 255, giving 0, 0 and 1.
		if (blue == null)
			blue = new RgbColor(0, 0, 255);
		return blue;
	}

	/**
	 * Returns the color BlueViolet (#8A2BE2).
	 * @return The color.
	 */
	public static RgbColor getBlueViolet()
	{
		// About 0.541, 0.169 and 0.886.
		if (blueViolet == null)
			blueViolet = new RgbColor(138, 43, 226);
		return blueViolet;
	}

	/**
	 * Returns the color Brown (#A52A2A).
	 * @return The color.
	 */
	public static RgbColor getBrown()
	{
		// About 0.647, 0.165 and 0.165.
		if (brown == null)
			brown = new RgbColor(165, 42, 42);
		return brown;
	}

	/**
	 * Returns the color BurlyWood (#DEB887).
	 * @return The color.
	 */
	public static RgbColor getBurlyWood()
	{
		if (burlyWood == null)
			burlyWood = new RgbColor(222, 184, 135);
		return burlyWood;
	}

	/**
	 * Returns the color CadetBlue (#5F9EA0).
	 * @return The color.
	 */
	public static RgbColor getCadetBlue()
	{
		// About 0.373, 0.620 and 0.627.
		if (cadetBlue == null)
			cadetBlue = new RgbColor(95, 158, 160);
		return cadetBlue;
	}

	/**
	 * Returns the color Chartreuse (#7FFF00).
	 * @return The color.
	 */
	public static RgbColor getChartreuse()
	{
		// About 0.498, 1 and 0.
		if (chartreuse == null)
			chartreuse = new RgbColor(127, 255, 0);
		return chartreuse;
	}

	/**
	 * Returns the color Chocolate (#D2691E).
	 * @return The color.
	 */
	public static RgbColor getChocolate()
	{
		// About 0.824, 0.412 and 0.118.
		if (chocolate == null)
			chocolate = new RgbColor(210, 105, 30);
		return chocolate;
	}

	/**
	 * Returns the color Coral (#FF7F50).
	 * @return The color.
	 */
	public static RgbColor getCoral()
	{
		if (coral == null)
			coral = new RgbColor(255, 127, 80);
		return coral;
	}

	/**
	 * Returns the color CornflowerBlue (#6495ED).
	 * @return The color.
	 */
	public static RgbColor getCornflowerBlue()
	{
		// About 0.392, 0.584 and 0.929.
		if (cornflowerBlue == null)
			cornflowerBlue = new RgbColor(100, 149, 237);
		return cornflowerBlue;
	}

	/**
	 * Returns the color Cornsilk (#FFF8DC).
	 * @return The color.
	 */
	public static RgbColor getCornsilk()
	{
		if (cornsilk == null)
			cornsilk = new RgbColor(255, 248, 220);
		return cornsilk;
	}

	/**
	 * Returns the color Crimson (#DC143C).
	 * @return The color.
	 */
	public static RgbColor getCrimson()
	{
		// About 0.863, 0.078 and 0.235.
		if (crimson == null)
			crimson = new RgbColor(220, 20, 60);
		return crimson;
	}

	/**
	 * Returns the color DarkBlue (#00008B).
	 * @return The color.
	 */
	public static RgbColor getDarkBlue()
	{
		// 139 gives about 0.545. This is the same value as in the other dark colors below.
		if (darkBlue == null)
			darkBlue = new RgbColor(0, 0, 139);
		return darkBlue;
	}

	/**
	 * Returns the color DarkCyan (#008B8B).
	 * @return The color.
	 */
	public static RgbColor getDarkCyan()
	{
		if (darkCyan == null)
			darkCyan = new RgbColor(0, 139, 139);
		return darkCyan;
	}

	/**
	 * Returns the color DarkGoldenRod (#B8860B).
	 * @return The color.
	 */
	public static RgbColor getDarkGoldenRod()
	{
		if (darkGoldenRod == null)
			darkGoldenRod = new RgbColor(184, 134, 11);
		return darkGoldenRod;
	}

	/**
	 * Returns the color DarkGreen (#006400).
	 * @return The color.
	 */
	public static RgbColor getDarkGreen()
	{
		// 100 gives about 0.392 green, darker than getGreen's 128.
		if (darkGreen == null)
			darkGreen = new RgbColor(0, 100, 0);
		return darkGreen;
	}

	/**
	 * Returns the color DarkKhaki (#BDB76B).
	 * @return The color.
	 */
	public static RgbColor getDarkKhaki()
	{
		if (darkKhaki == null)
			darkKhaki = new RgbColor(189, 183, 107);
		return darkKhaki;
	}

	/**
	 * Returns the color DarkMagenta (#8B008B).
	 * @return The color.
	 */
	public static RgbColor getDarkMagenta()
	{
		if (darkMagenta == null)
			darkMagenta = new RgbColor(139, 0, 139);
		return darkMagenta;
	}

	/**
	 * Returns the color DarkOliveGreen (#556B2F).
	 * @return The color.
	 */
	public static RgbColor getDarkOliveGreen()
	{
		if (darkOliveGreen == null)
			darkOliveGreen = new RgbColor(85, 107, 47);
		return darkOliveGreen;
	}

	/**
	 * Returns the color Darkorange (#FF8C00).
	 * @return The color.
	 */
	public static RgbColor getDarkorange()
	{
		// About 1, 0.549 and 0. The getter name is kept exactly as it stands.
		if (darkorange == null)
			darkorange = new RgbColor(255, 140, 0);
		return darkorange;
	}

	/**
	 * Returns the color DarkOrchid (#9932CC).
	 * @return The color.
	 */
	public static RgbColor getDarkOrchid()
	{
		// 153 and 204 give exactly 0.6 and 0.8 in decimal terms, with 50 giving about 0.196.
		if (darkOrchid == null)
			darkOrchid = new RgbColor(153, 50, 204);
		return darkOrchid;
	}

	/**
	 * Returns the color DarkRed (#8B0000).
	 * @return The color.
	 */
	public static RgbColor getDarkRed()
	{
		if (darkRed == null)
			darkRed = new RgbColor(139, 0, 0);
		return darkRed;
	}

	/**
	 * Returns the color DarkSalmon (#E9967A).
	 * @return The color.
	 */
	public static RgbColor getDarkSalmon()
	{
		// About 0.914, 0.588 and 0.478.
		if (darkSalmon == null)
			darkSalmon = new RgbColor(233, 150, 122);
		return darkSalmon;
	}

	/**
	 * Returns the color DarkSeaGreen (#8FBC8F).
	 * @return The color.
	 */
	public static RgbColor getDarkSeaGreen()
	{
		if (darkSeaGreen == null)
			darkSeaGreen = new RgbColor(143, 188, 143);
		return darkSeaGreen;
	}

	/**
	 * Returns the color DarkSlateBlue (#483D8B).
	 * @return The color.
	 */
	public static RgbColor getDarkSlateBlue()
	{
		if (darkSlateBlue == null)
			darkSlateBlue = new RgbColor(72, 61, 139);
		return darkSlateBlue;
	}

	/**
	 * Returns the color DarkSlateGray (#2F4F4F).
	 * @return The color.
	 */
	public static RgbColor getDarkSlateGray()
	{
		// About 0.184, 0.310 and 0.310.
		if (darkSlateGray == null)
			darkSlateGray = new RgbColor(47, 79, 79);
		return darkSlateGray;
	}

	/**
	 * Returns the color DarkTurquoise (#00CED1).
	 * @return The color.
	 */
	public static RgbColor getDarkTurquoise()
	{
		// About 0, 0.808 and 0.820.
		if (darkTurquoise == null)
			darkTurquoise = new RgbColor(0, 206, 209);
		return darkTurquoise;
	}

	/**
	 * Returns the color DarkViolet (#9400D3).
	 * @return The color.
	 */
	public static RgbColor getDarkViolet()
	{
		if (darkViolet == null)
			darkViolet = new RgbColor(148, 0, 211);
		return darkViolet;
	}

	/**
	 * Returns the color DeepPink (#FF1493).
	 * @return The color.
	 */
	public static RgbColor getDeepPink()
	{
		// About 1, 0.078 and 0.576.
		if (deepPink == null)
			deepPink = new RgbColor(255, 20, 147);
		return deepPink;
	}

	/**
	 * Returns the color DeepSkyBlue (#00BFFF).
	 * @return The color.
	 */
	public static RgbColor getDeepSkyBlue()
	{
		if (deepSkyBlue == null)
			deepSkyBlue = new RgbColor(0, 191, 255);
		return deepSkyBlue;
	}

	/**
	 * Returns the color DodgerBlue (#1E90FF).
	 * @return The color.
	 */
	public static RgbColor getDodgerBlue()
	{
		// About 0.118, 0.565 and 1.
		if (dodgerBlue == null)
			dodgerBlue = new RgbColor(30, 144, 255);
		return dodgerBlue;
	}

	/**
	 * Returns the color Feldspar (#D19275).
	 * @return The color.
	 */
	public static RgbColor getFeldspar()
	{
		// About 0.820, 0.573 and 0.459.
		if (feldspar == null)
			feldspar = new RgbColor(209, 146, 117);
		return feldspar;
	}

	/**
	 * Returns the color FireBrick (#B22222).
	 * @return The color.
	 */
	public static RgbColor getFireBrick()
	{
		// About 0.698, 0.133 and 0.133.
		if (fireBrick == null)
			fireBrick = new RgbColor(178, 34, 34);
		return fireBrick;
	}

	/**
	 * Returns the color FloralWhite (#FFFAF0).
	 * @return The color.
	 */
	public static RgbColor getFloralWhite()
	{
		if (floralWhite == null)
			floralWhite = new RgbColor(255, 250, 240);
		return floralWhite;
	}

	/**
	 * Returns the color ForestGreen (#228B22).
	 * @return The color.
	 */
	public static RgbColor getForestGreen()
	{
		if (forestGreen == null)
			forestGreen = new RgbColor(34, 139, 34);
		return forestGreen;
	}

	/**
	 * Returns the color Fuchsia (#FF00FF).
	 * @return The color.
	 */
	public static RgbColor getFuchsia()
	{
		// 255, 0 and 255 give 1, 0 and 1, the same components as a full red-blue mix.
		if (fuchsia == null)
			fuchsia = new RgbColor(255, 0, 255);
		return fuchsia;
	}

	/**
	 * Returns the color Gainsboro (#DCDCDC).
	 * @return The color.
	 */
	public static RgbColor getGainsboro()
	{
		// 220 in each channel, about 0.863.
		if (gainsboro == null)
			gainsboro = new RgbColor(220, 220, 220);
		return gainsboro;
	}

	/**
	 * Returns the color GhostWhite (#F8F8FF).
	 * @return The color.
	 */
	public static RgbColor getGhostWhite()
	{
		if (ghostWhite == null)
			ghostWhite = new RgbColor(248, 248, 255);
		return ghostWhite;
	}

	/**
	 * Returns the color Gold (#FFD700).
	 * @return The color.
	 */
	public static RgbColor getGold()
	{
		// About 1, 0.843 and 0.
		if (gold == null)
			gold = new RgbColor(255, 215, 0);
		return gold;
	}

	/**
	 * Returns the color GoldenRod (#DAA520).
	 * @return The color.
	 */
	public static RgbColor getGoldenRod()
	{
		// About 0.855, 0.647 and 0.125.
		if (goldenRod == null)
			goldenRod = new RgbColor(218, 165, 32);
		return goldenRod;
	}

	/**
	 * Returns the color Green (#008000).
	 * @return The color.
	 */
	public static RgbColor getGreen()
	{
		// Green is 128, about 0.502, half intensity. Full green is getLime.
		if (green == null)
			green = new RgbColor(0, 128, 0);
		return green;
	}

	/**
	 * Returns the color GreenYellow (#ADFF2F).
	 * @return The color.
	 */
	public static RgbColor getGreenYellow()
	{
		if (greenYellow == null)
			greenYellow = new RgbColor(173, 255, 47);
		return greenYellow;
	}

	/**
	 * Returns the color HoneyDew (#F0FFF0).
	 * @return The color.
	 */
	public static RgbColor getHoneyDew()
	{
		if (honeyDew == null)
			honeyDew = new RgbColor(240, 255, 240);
		return honeyDew;
	}

	/**
	 * Returns the color HotPink (#FF69B4).
	 * @return The color.
	 */
	public static RgbColor getHotPink()
	{
		// About 1, 0.412 and 0.706.
		if (hotPink == null)
			hotPink = new RgbColor(255, 105, 180);
		return hotPink;
	}

	/**
	 * Returns the color IndianRed (#CD5C5C).
	 * @return The color.
	 */
	public static RgbColor getIndianRed()
	{
		if (indianRed == null)
			indianRed = new RgbColor(205, 92, 92);
		return indianRed;
	}

	/**
	 * Returns the color Indigo (#4B0082).
	 * @return The color.
	 */
	public static RgbColor getIndigo()
	{
		// About 0.294, 0 and 0.510.
		if (indigo == null)
			indigo = new RgbColor(75, 0, 130);
		return indigo;
	}

	/**
	 * Returns the color Ivory (#FFFFF0).
	 * @return The color.
	 */
	public static RgbColor getIvory()
	{
		if (ivory == null)
			ivory = new RgbColor(255, 255, 240);
		return ivory;
	}

	/**
	 * Returns the color Khaki (#F0E68C).
	 * @return The color.
	 */
	public static RgbColor getKhaki()
	{
		// About 0.941, 0.902 and 0.549.
		if (khaki == null)
			khaki = new RgbColor(240, 230, 140);
		return khaki;
	}

	/**
	 * Returns the color Lavender (#E6E6FA).
	 * @return The color.
	 */
	public static RgbColor getLavender()
	{
		if (lavender == null)
			lavender = new RgbColor(230, 230, 250);
		return lavender;
	}

	/**
	 * Returns the color LavenderBlush (#FFF0F5).
	 * @return The color.
	 */
	public static RgbColor getLavenderBlush()
	{
		if (lavenderBlush == null)
			lavenderBlush = new RgbColor(255, 240, 245);
		return lavenderBlush;
	}

	/**
	 * Returns the color LawnGreen (#7CFC00).
	 * @return The color.
	 */
	public static RgbColor getLawnGreen()
	{
		if (lawnGreen == null)
			lawnGreen = new RgbColor(124, 252, 0);
		return lawnGreen;
	}

	/**
	 * Returns the color LemonChiffon (#FFFACD).
	 * @return The color.
	 */
	public static RgbColor getLemonChiffon()
	{
		if (lemonChiffon == null)
			lemonChiffon = new RgbColor(255, 250, 205);
		return lemonChiffon;
	}

	/**
	 * Returns the color LightBlue (#ADD8E6).
	 * @return The color.
	 */
	public static RgbColor getLightBlue()
	{
		if (lightBlue == null)
			lightBlue = new RgbColor(173, 216, 230);
		return lightBlue;
	}

	/**
	 * Returns the color LightCoral (#F08080).
	 * @return The color.
	 */
	public static RgbColor getLightCoral()
	{
		if (lightCoral == null)
			lightCoral = new RgbColor(240, 128, 128);
		return lightCoral;
	}

	/**
	 * Returns the color LightCyan (#E0FFFF).
	 * @return The color.
	 */
	public static RgbColor getLightCyan()
	{
		if (lightCyan == null)
			lightCyan = new RgbColor(224, 255, 255);
		return lightCyan;
	}

	/**
	 * Returns the color LightGoldenRodYellow (#FAFAD2).
	 * @return The color.
	 */
	public static RgbColor getLightGoldenRodYellow()
	{
		if (lightGoldenRodYellow == null)
			lightGoldenRodYellow = new RgbColor(250, 250, 210);
		return lightGoldenRodYellow;
	}

	/**
	 * Returns the color LightGrey (#D3D3D3).
	 * @return The color.
	 */
	public static RgbColor getLightGrey()
	{
		// 211 in each channel, about 0.827.
		if (lightGrey == null)
			lightGrey = new RgbColor(211, 211, 211);
		return lightGrey;
	}

	/**
	 * Returns the color LightGreen (#90EE90).
	 * @return The color.
	 */
	public static RgbColor getLightGreen()
	{
		if (lightGreen == null)
			lightGreen = new RgbColor(144, 238, 144);
		return lightGreen;
	}

	/**
	 * Returns the color LightPink (#FFB6C1).
	 * @return The color.
	 */
	public static RgbColor getLightPink()
	{
		if (lightPink == null)
			lightPink = new RgbColor(255, 182, 193);
		return lightPink;
	}

	/**
	 * Returns the color LightSalmon (#FFA07A).
	 * @return The color.
	 */
	public static RgbColor getLightSalmon()
	{
		if (lightSalmon == null)
			lightSalmon = new RgbColor(255, 160, 122);
		return lightSalmon;
	}

	/**
	 * Returns the color LightSeaGreen (#20B2AA).
	 * @return The color.
	 */
	public static RgbColor getLightSeaGreen()
	{
		if (lightSeaGreen == null)
			lightSeaGreen = new RgbColor(32, 178, 170);
		return lightSeaGreen;
	}

	/**
	 * Returns the color LightSkyBlue (#87CEFA).
	 * @return The color.
	 */
	public static RgbColor getLightSkyBlue()
	{
		if (lightSkyBlue == null)
			lightSkyBlue = new RgbColor(135, 206, 250);
		return lightSkyBlue;
	}

	/**
	 * Returns the color LightSlateBlue (#8470FF).
	 * @return The color.
	 */
	public static RgbColor getLightSlateBlue()
	{
		if (lightSlateBlue == null)
			lightSlateBlue = new RgbColor(132, 112, 255);
		return lightSlateBlue;
	}

	/**
	 * Returns the color LightSlateGray (#778899).
	 * @return The color.
	 */
	public static RgbColor getLightSlateGray()
	{
		if (lightSlateGray == null)
			lightSlateGray = new RgbColor(119, 136, 153);
		return lightSlateGray;
	}

	/**
	 * Returns the color LightSteelBlue (#B0C4DE).
	 * @return The color.
	 */
	public static RgbColor getLightSteelBlue()
	{
		if (lightSteelBlue == null)
			lightSteelBlue = new RgbColor(176, 196, 222);
		return lightSteelBlue;
	}

	/**
	 * Returns the color LightYellow (#FFFFE0).
	 * @return The color.
	 */
	public static RgbColor getLightYellow()
	{
		if (lightYellow == null)
			lightYellow = new RgbColor(255, 255, 224);
		return lightYellow;
	}

	/**
	 * Returns the color Lime (#00FF00).
	 * @return The color.
	 */
	public static RgbColor getLime()
	{
		// Full green, 0, 1 and 0, unlike getGreen, which uses 128.
		if (lime == null)
			lime = new RgbColor(0, 255, 0);
		return lime;
	}

	/**
	 * Returns the color LimeGreen (#32CD32).
	 * @return The color.
	 */
	public static RgbColor getLimeGreen()
	{
		if (limeGreen == null)
			limeGreen = new RgbColor(50, 205, 50);
		return limeGreen;
	}

	/**
	 * Returns the color Linen (#FAF0E6).
	 * @return The color.
	 */
	public static RgbColor getLinen()
	{
		if (linen == null)
			linen = new RgbColor(250, 240, 230);
		return linen;
	}

	/**
	 * Returns the color Maroon (#800000).
	 * @return The color.
	 */
	public static RgbColor getMaroon()
	{
		// 128 gives about 0.502 red, so this is half-intensity red.
		if (maroon == null)
			maroon = new RgbColor(128, 0, 0);
		return maroon;
	}

	/**
	 * Returns the color MediumAquaMarine (#66CDAA).
	 * @return The color.
	 */
	public static RgbColor getMediumAquaMarine()
	{
		if (mediumAquaMarine == null)
			mediumAquaMarine = new RgbColor(102, 205, 170);
		return mediumAquaMarine;
	}

	/**
	 * Returns the color MediumBlue (#0000CD).
	 * @return The color.
	 */
	public static RgbColor getMediumBlue()
	{
		if (mediumBlue == null)
			mediumBlue = new RgbColor(0, 0, 205);
		return mediumBlue;
	}

	/**
	 * Returns the color MediumOrchid (#BA55D3).
	 * @return The color.
	 */
	public static RgbColor getMediumOrchid()
	{
		if (mediumOrchid == null)
			mediumOrchid = new RgbColor(186, 85, 211);
		return mediumOrchid;
	}

	/**
	 * Returns the color MediumPurple (#9370DB).
	 * @return The color.
	 */
	public static RgbColor getMediumPurple()
	{
		if (mediumPurple == null)
			mediumPurple = new RgbColor(147, 112, 219);
		return mediumPurple;
	}

	/**
	 * Returns the color MediumSeaGreen (#3CB371).
	 * @return The color.
	 */
	public static RgbColor getMediumSeaGreen()
	{
		if (mediumSeaGreen == null)
			mediumSeaGreen = new RgbColor(60, 179, 113);
		return mediumSeaGreen;
	}

	/**
	 * Returns the color MediumSlateBlue (#7B68EE).
	 * @return The color.
	 */
	public static RgbColor getMediumSlateBlue()
	{
		if (mediumSlateBlue == null)
			mediumSlateBlue = new RgbColor(123, 104, 238);
		return mediumSlateBlue;
	}

	/**
	 * Returns the color MediumSpringGreen (#00FA9A).
	 * @return The color.
	 */
	public static RgbColor getMediumSpringGreen()
	{
		if (mediumSpringGreen == null)
			mediumSpringGreen = new RgbColor(0, 250, 154);
		return mediumSpringGreen;
	}

	/**
	 * Returns the color MediumTurquoise (#48D1CC).
	 * @return The color.
	 */
	public static RgbColor getMediumTurquoise()
	{
		if (mediumTurquoise == null)
			mediumTurquoise = new RgbColor(72, 209, 204);
		return mediumTurquoise;
	}

	/**
	 * Returns the color MediumVioletRed (#C71585).
	 * @return The color.
	 */
	public static RgbColor getMediumVioletRed()
	{
		if (mediumVioletRed == null)
			mediumVioletRed = new RgbColor(199, 21, 133);
		return mediumVioletRed;
	}

	/**
	 * Returns the color MidnightBlue (#191970).
	 * @return The color.
	 */
	public static RgbColor getMidnightBlue()
	{
		// About 0.098, 0.098 and 0.439.
		if (midnightBlue == null)
			midnightBlue = new RgbColor(25, 25, 112);
		return midnightBlue;
	}

	/**
	 * Returns the color MintCream (#F5FFFA).
	 * @return The color.
	 */
	public static RgbColor getMintCream()
	{
		if (mintCream == null)
			mintCream = new RgbColor(245, 255, 250);
		return mintCream;
	}

	/**
	 * Returns the color MistyRose (#FFE4E1).
	 * @return The color.
	 */
	public static RgbColor getMistyRose()
	{
		if (mistyRose == null)
			mistyRose = new RgbColor(255, 228, 225);
		return mistyRose;
	}

	/**
	 * Returns the color Moccasin (#FFE4B5).
	 * @return The color.
	 */
	public static RgbColor getMoccasin()
	{
		if (moccasin == null)
			moccasin = new RgbColor(255, 228, 181);
		return moccasin;
	}

	/**
	 * Returns the color NavajoWhite (#FFDEAD).
	 * @return The color.
	 */
	public static RgbColor getNavajoWhite()
	{
		if (navajoWhite == null)
			navajoWhite = new RgbColor(255, 222, 173);
		return navajoWhite;
	}

	/**
	 * Returns the color Navy (#000080).
	 * @return The color.
	 */
	public static RgbColor getNavy()
	{
		// Half-intensity blue: 0, 0 and about 0.502.
		if (navy == null)
			navy = new RgbColor(0, 0, 128);
		return navy;
	}

	/**
	 * Returns the color OldLace (#FDF5E6).
	 * @return The color.
	 */
	public static RgbColor getOldLace()
	{
		if (oldLace == null)
			oldLace = new RgbColor(253, 245, 230);
		return oldLace;
	}

	/**
	 * Returns the color Olive (#808000).
	 * @return The color.
	 */
	public static RgbColor getOlive()
	{
		// Half-intensity red and green: about 0.502, 0.502 and 0.
		if (olive == null)
			olive = new RgbColor(128, 128, 0);
		return olive;
	}

	/**
	 * Returns the color OliveDrab (#6B8E23).
	 * @return The color.
	 */
	public static RgbColor getOliveDrab()
	{
		if (oliveDrab == null)
			oliveDrab = new RgbColor(107, 142, 35);
		return oliveDrab;
	}

	/**
	 * Returns the color Orange (#FFA500).
	 * @return The color.
	 */
	public static RgbColor getOrange()
	{
		// 165 gives about 0.647, so the result is 1, 0.647 and 0.
		if (orange == null)
			orange = new RgbColor(255, 165, 0);
		return orange;
	}

	/**
	 * Returns the color OrangeRed (#FF4500).
	 * @return The color.
	 */
	public static RgbColor getOrangeRed()
	{
		// About 1, 0.271 and 0.
		if (orangeRed == null)
			orangeRed = new RgbColor(255, 69, 0);
		return orangeRed;
	}

	/**
	 * Returns the color Orchid (#DA70D6).
	 * @return The color.
	 */
	public static RgbColor getOrchid()
	{
		if (orchid == null)
			orchid = new RgbColor(218, 112, 214);
		return orchid;
	}

	/**
	 * Returns the color PaleGoldenRod (#EEE8AA).
	 * @return The color.
	 */
	public static RgbColor getPaleGoldenRod()
	{
		if (paleGoldenRod == null)
			paleGoldenRod = new RgbColor(238, 232, 170);
		return paleGoldenRod;
	}

	/**
	 * Returns the color PaleGreen (#98FB98).
	 * @return The color.
	 */
	public static RgbColor getPaleGreen()
	{
		if (paleGreen == null)
			paleGreen = new RgbColor(152, 251, 152);
		return paleGreen;
	}

	/**
	 * Returns the color PaleTurquoise (#AFEEEE).
	 * @return The color.
	 */
	public static RgbColor getPaleTurquoise()
	{
		if (paleTurquoise == null)
			paleTurquoise = new RgbColor(175, 238, 238);
		return paleTurquoise;
	}

	/**
	 * Returns the color PaleVioletRed (#DB7093).
	 * @return The color.
	 */
	public static RgbColor getPaleVioletRed()
	{
		if (paleVioletRed == null)
			paleVioletRed = new RgbColor(219, 112, 147);
		return paleVioletRed;
	}

	/**
	 * Returns the color PapayaWhip (#FFEFD5).
	 * @return The color.
	 */
	public static RgbColor getPapayaWhip()
	{
		if (papayaWhip == null)
			papayaWhip = new RgbColor(255, 239, 213);
		return papayaWhip;
	}

	/**
	 * Returns the color PeachPuff (#FFDAB9).
	 * @return The color.
	 */
	public static RgbColor getPeachPuff()
	{
		if (peachPuff == null)
			peachPuff = new RgbColor(255, 218, 185);
		return peachPuff;
	}

	/**
	 * Returns the color Peru (#CD853F).
	 * @return The color.
	 */
	public static RgbColor getPeru()
	{
		if (peru == null)
			peru = new RgbColor(205, 133, 63);
		return peru;
	}

	/**
	 * Returns the color Pink (#FFC0CB).
	 * @return The color.
	 */
	public static RgbColor getPink()
	{
		if (pink == null)
			pink = new RgbColor(255, 192, 203);
		return pink;
	}

	/**
	 * Returns the color Plum (#DDA0DD).
	 * @return The color.
	 */
	public static RgbColor getPlum()
	{
		if (plum == null)
			plum = new RgbColor(221, 160, 221);
		return plum;
	}

	/**
	 * Returns the color PowderBlue (#B0E0E6).
	 * @return The color.
	 */
	public static RgbColor getPowderBlue()
	{
		if (powderBlue == null)
			powderBlue = new RgbColor(176, 224, 230);
		return powderBlue;
	}

	/**
	 * Returns the color Purple (#800080).
	 * @return The color.
	 */
	public static RgbColor getPurple()
	{
		// About 0.502, 0 and 0.502.
		if (purple == null)
			purple = new RgbColor(128, 0, 128);
		return purple;
	}

	/**
	 * Returns the color Red (#FF0000).
	 * @return The color.
	 */
	public static RgbColor getRed()
	{
		// Exactly 1, 0 and 0.
		if (red == null)
			red = new RgbColor(255, 0, 0);
		return red;
	}

	/**
	 * Returns the color RosyBrown (#BC8F8F).
	 * @return The color.
	 */
	public static RgbColor getRosyBrown()
	{
		if (rosyBrown == null)
			rosyBrown = new RgbColor(188, 143, 143);
		return rosyBrown;
	}

	/**
	 * Returns the color RoyalBlue (#4169E1).
	 * @return The color.
	 */
	public static RgbColor getRoyalBlue()
	{
		// About 0.255, 0.412 and 0.882.
		if (royalBlue == null)
			royalBlue = new RgbColor(65, 105, 225);
		return royalBlue;
	}

	/**
	 * Returns the color SaddleBrown (#8B4513).
	 * @return The color.
	 */
	public static RgbColor getSaddleBrown()
	{
		if (saddleBrown == null)
			saddleBrown = new RgbColor(139, 69, 19);
		return saddleBrown;
	}

	/**
	 * Returns the color Salmon (#FA8072).
	 * @return The color.
	 */
	public static RgbColor getSalmon()
	{
		if (salmon == null)
			salmon = new RgbColor(250, 128, 114);
		return salmon;
	}

	/**
	 * Returns the color SandyBrown (#F4A460).
	 * @return The color.
	 */
	public static RgbColor getSandyBrown()
	{
		if (sandyBrown == null)
			sandyBrown = new RgbColor(244, 164, 96);
		return sandyBrown;
	}

	/**
	 * Returns the color SeaGreen (#2E8B57).
	 * @return The color.
	 */
	public static RgbColor getSeaGreen()
	{
		// About 0.180, 0.545 and 0.341.
		if (seaGreen == null)
			seaGreen = new RgbColor(46, 139, 87);
		return seaGreen;
	}

	/**
	 * Returns the color SeaShell (#FFF5EE).
	 * @return The color.
	 */
	public static RgbColor getSeaShell()
	{
		if (seaShell == null)
			seaShell = new RgbColor(255, 245, 238);
		return seaShell;
	}

	/**
	 * Returns the color Sienna (#A0522D).
	 * @return The color.
	 */
	public static RgbColor getSienna()
	{
		if (sienna == null)
			sienna = new RgbColor(160, 82, 45);
		return sienna;
	}

	/**
	 * Returns the color SkyBlue (#87CEEB).
	 * @return The color.
	 */
	public static RgbColor getSkyBlue()
	{
		if (skyBlue == null)
			skyBlue = new RgbColor(135, 206, 235);
		return skyBlue;
	}

	/**
	 * Returns the color SlateBlue (#6A5ACD).
	 * @return The color.
	 */
	public static RgbColor getSlateBlue()
	{
		if (slateBlue == null)
			slateBlue = new RgbColor(106, 90, 205);
		return slateBlue;
	}

	/**
	 * Returns the color SlateGray (#708090).
	 * @return The color.
	 */
	public static RgbColor getSlateGray()
	{
		// About 0.439, 0.502 and 0.565.
		if (slateGray == null)
			slateGray = new RgbColor(112, 128, 144);
		return slateGray;
	}

	/**
	 * Returns the color Snow (#FFFAFA).
	 * @return The color.
	 */
	public static RgbColor getSnow()
	{
		if (snow == null)
			snow = new RgbColor(255, 250, 250);
		return snow;
	}

	/**
	 * Returns the color SpringGreen (#00FF7F).
	 * @return The color.
	 */
	public static RgbColor getSpringGreen()
	{
		if (springGreen == null)
			springGreen = new RgbColor(0, 255, 127);
		return springGreen;
	}

	/**
	 * Returns the color SteelBlue (#4682B4).
	 * @return The color.
	 */
	public static RgbColor getSteelBlue()
	{
		if (steelBlue == null)
			steelBlue = new RgbColor(70, 130, 180);
		return steelBlue;
	}

	/**
	 * Returns the color Tan (#D2B48C).
	 * @return The color.
	 */
	public static RgbColor getTan()
	{
		if (tan == null)
			tan = new RgbColor(210, 180, 140);
		return tan;
	}

	/**
	 * Returns the color Teal (#008080).
	 * @return The color.
	 */
	public static RgbColor getTeal()
	{
		// About 0, 0.502 and 0.502.
		if (teal == null)
			teal = new RgbColor(0, 128, 128);
		return teal;
	}

	/**
	 * Returns the color Thistle (#D8BFD8).
	 * @return The color.
	 */
	public static RgbColor getThistle()
	{
		if (thistle == null)
			thistle = new RgbColor(216, 191, 216);
		return thistle;
	}

	/**
	 * Returns the color Tomato (#FF6347).
	 * @return The color.
	 */
	public static RgbColor getTomato()
	{
		// About 1, 0.388 and 0.278.
		if (tomato == null)
			tomato = new RgbColor(255, 99, 71);
		return tomato;
	}

	/**
	 * Returns the color Turquoise (#40E0D0).
	 * @return The color.
	 */
	public static RgbColor getTurquoise()
	{
		if (turquoise == null)
			turquoise = new RgbColor(64, 224, 208);
		return turquoise;
	}

	/**
	 * Returns the color Violet (#EE82EE).
	 * @return The color.
	 */
	public static RgbColor getViolet()
	{
		if (violet == null)
			violet = new RgbColor(238, 130, 238);
		return violet;
	}

	/**
	 * Returns the color VioletRed (#D02090).
	 * @return The color.
	 */
	public static RgbColor getVioletRed()
	{
		if (violetRed == null)
			violetRed = new RgbColor(208, 32, 144);
		return violetRed;
	}

	/**
	 * Returns the color Wheat (#F5DEB3).
	 * @return The color.
	 */
	public static RgbColor getWheat()
	{
		if (wheat == null)
			wheat = new RgbColor(245, 222, 179);
		return wheat;
	}

	/**
	 * Returns the color White (#FFFFFF).
	 * @return The color.
	 */
	public static RgbColor getWhite()
	{
		// Every component is exactly 1.0, since 255 / 255.0f is 1.
		if (white == null)
			white = new RgbColor(255, 255, 255);
		return white;
	}

	/**
	 * Returns the color WhiteSmoke (#F5F5F5).
	 * @return The color.
	 */
	public static RgbColor getWhiteSmoke()
	{
		// 245 in each channel, about 0.961, just below white.
		if (whiteSmoke == null)
			whiteSmoke = new RgbColor(245, 245, 245);
		return whiteSmoke;
	}

	/**
	 * Returns the color YellowGreen (#9ACD32).
	 * @return The color.
	 */
	public static RgbColor getYellowGreen()
	{
		// About 0.604, 0.804 and 0.196.
		if (yellowGreen == null)
			yellowGreen = new RgbColor(154, 205, 50);
		return yellowGreen;
	}
}
