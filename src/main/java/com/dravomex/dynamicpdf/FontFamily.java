package com.dravomex.dynamicpdf;

/**
 * A family of fonts: its regular, bold, italic and bold italic faces, as the formatted text
 * area picks them by name.
 */
public class FontFamily
{
	/**
	 * The core families are built on first request and then shared. The fields are never cleared.
	 * Nothing locks here, so first calls made at the same time may each build a family, and the
	 * last one written is kept.
	 */
	private static FontFamily helvetica;
	private static FontFamily times;
	private static FontFamily courier;
	private static FontFamily symbol;
	private static FontFamily zapfDingbats;

	private String name;
	private Font regular;
	private Font bold;
	private Font italic;
	private Font boldItalic;

	/**
	 * Initializes a new instance of the FontFamily class.
	 * @param name The name of the family.
	 * @param regular The regular face.
	 * @param bold The bold face.
	 * @param italic The italic face.
	 * @param boldItalic The bold italic face.
	 */
	public FontFamily(String name, Font regular, Font bold, Font italic, Font boldItalic)
	{
		// Faces are stored as given, with no null check. A null face is returned as is by its
		// getter.
		this.name = name;
		this.regular = regular;
		this.bold = bold;
		this.italic = italic;
		this.boldItalic = boldItalic;
	}

	/**
	 * Gets the Helvetica family of the core fonts.
	 * @return the Helvetica family.
	 */
	public static FontFamily getHelvetica()
	{
		// Helvetica puts its oblique faces in the italic and bold italic slots.
		if (helvetica == null)
			helvetica = new FontFamily("Helvetica", Font.getHelvetica(), Font.getHelveticaBold(),
				Font.getHelveticaOblique(), Font.getHelveticaBoldOblique());
		return helvetica;
	}

	/**
	 * Gets the Times family of the core fonts.
	 * @return the Times family.
	 */
	public static FontFamily getTimes()
	{
		if (times == null)
			times = new FontFamily("Times", Font.getTimesRoman(), Font.getTimesBold(),
				Font.getTimesItalic(), Font.getTimesBoldItalic());
		return times;
	}

	/**
	 * Gets the Courier family of the core fonts.
	 * @return the Courier family.
	 */
	public static FontFamily getCourier()
	{
		// Courier also puts its oblique faces in the italic slots.
		if (courier == null)
			courier = new FontFamily("Courier", Font.getCourier(), Font.getCourierBold(),
				Font.getCourierOblique(), Font.getCourierBoldOblique());
		return courier;
	}

	/**
	 * Gets the Symbol family, which has one face.
	 * @return the Symbol family.
	 */
	public static FontFamily getSymbol()
	{
		// One face fills all four slots, so a bold or italic request returns the same Font.
		if (symbol == null)
			symbol = new FontFamily("Symbol", Font.getSymbol(), Font.getSymbol(),
				Font.getSymbol(), Font.getSymbol());
		return symbol;
	}

	/**
	 * Gets the ZapfDingbats family, which has one face.
	 * @return the ZapfDingbats family.
	 */
	public static FontFamily getZapfDingbats()
	{
		// As with Symbol, the same face serves every style.
		if (zapfDingbats == null)
			zapfDingbats = new FontFamily("ZapfDingbats", Font.getZapfDingbats(), Font.getZapfDingbats(),
				Font.getZapfDingbats(), Font.getZapfDingbats());
		return zapfDingbats;
	}

	/**
	 * Gets the name of the family.
	 * @return the name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets the regular face.
	 * @return the regular face.
	 */
	public Font getRegular()
	{
		return regular;
	}

	/**
	 * Gets the bold face.
	 * @return the bold face.
	 */
	public Font getBold()
	{
		return bold;
	}

	/**
	 * Gets the italic face.
	 * @return the italic face.
	 */
	public Font getItalic()
	{
		return italic;
	}

	/**
	 * Gets the bold italic face.
	 * @return the bold italic face.
	 */
	public Font getBoldItalic()
	{
		return boldItalic;
	}
}
