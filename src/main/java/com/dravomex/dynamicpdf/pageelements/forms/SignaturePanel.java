package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.imaging.ImageData;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the text and image settings of one panel of a {@link Signature Signature} form field.
 */
public class SignaturePanel
{
	private static String[] labels = new String[] { decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars("")) };

	private ImageData imageData;

	private boolean fitImage;

	private boolean keepImageProportional;

	private boolean showDistinguishedName;

	private boolean showSubjectName;

	private boolean showDate;

	private boolean showDigitallySignedBy;

	private boolean showReason;

	private boolean showLocation;

	private boolean showLabels;

	private boolean textRightToLeft;

	private int fontSize;

	private TextAlign textAlign;

	private Color textColor;

	private String customMessage;

	SignaturePanel(boolean showDistinguishedName, boolean showSubjectName, boolean showDate, boolean showDigitallySignedBy, boolean showReason, boolean showLocation)
	{
		this.showLabels = true;
		this.textRightToLeft = false;
		this.keepImageProportional = true;
		this.fitImage = true;
		this.customMessage = null;
		this.fontSize = 0;
		this.imageData = null;
		this.textAlign = TextAlign.LEFT;
		this.textColor = RgbColor.getBlack();
		this.showDistinguishedName = showDistinguishedName;
		this.showSubjectName = showSubjectName;
		this.showDate = showDate;
		this.showDigitallySignedBy = showDigitallySignedBy;
		this.showReason = showReason;
		this.showLocation = showLocation;
	}

	private static String decrypt(char[] arr)
	{
		int keyIndex = 0;
		int keysLength = 5;
		int arrIndex = 0;
		int arrEnd = arr.length;

		for (; arrEnd > arrIndex; arrIndex++)
		{
			char ch = arr[arrIndex];

			int key = 0;

			switch (keyIndex)
			{
				case 0:
					key = 115;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 8;
			}

			arr[arrIndex] = (char) (ch ^ key);

			keyIndex = ++keyIndex % keysLength;
		}

		return new String(arr).intern();
	}

	private static char[] toChars(String str)
	{
		char[] arr = str.toCharArray();

		if (arr.length == 1)
		{
			arr[0] = (char) (arr[0] ^ 8);
		}

		return arr;
	}

	public char[] buildText(Certificate certificate, Signature signature)
	{
		StringBuffer stringBuffer = new StringBuffer();

		if (showSubjectName)
		{
			stringBuffer.append(certificate.subjectName());
			stringBuffer.append("\n");
		}

		if (showDigitallySignedBy)
		{
			stringBuffer.append(labels[4]);
			stringBuffer.append(certificate.subjectName());

			if (!showLabels)
			{
				stringBuffer.append("\n");
			}
			else
			{
				stringBuffer.append(' ');
			}
		}

		if (showDistinguishedName)
		{
			if (showLabels)
			{
				stringBuffer.append(labels[1]);
			}

			stringBuffer.append(certificate.getSubject());

			if (!showLabels)
			{
				stringBuffer.append("\n");
			}
			else
			{
				stringBuffer.append(' ');
			}
		}

		if (showReason && signature.getReason() != null)
		{
			if (showLabels)
			{
				stringBuffer.append(labels[0]);
			}

			stringBuffer.append(signature.getReason());

			if (!showLabels)
			{
				stringBuffer.append("\n");
			}
			else
			{
				stringBuffer.append(' ');
			}
		}

		if (showLocation && signature.getLocation() != null)
		{
			if (showLabels)
			{
				stringBuffer.append(labels[2]);
			}

			stringBuffer.append(signature.getLocation());

			if (!showLabels)
			{
				stringBuffer.append("\n");
			}
			else
			{
				stringBuffer.append(' ');
			}
		}

		if (showDate)
		{
			if (showLabels)
			{
				stringBuffer.append(labels[3]);
			}

			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(labels[5]);
			String dateValue = simpleDateFormat.format(date);

			stringBuffer.append(dateValue);

			if (!showLabels)
			{
				stringBuffer.append("\n");
			}
			else
			{
				stringBuffer.append(' ');
			}
		}

		if (customMessage != null)
		{
			stringBuffer.append(customMessage);
		}

		return stringBuffer.toString().trim().toCharArray();
	}

	/**
	 * Gets the custom text of this <b>SignaturePanel</b> object.
	 * @return The custom text of this <b>SignaturePanel</b> object.
	 */
	public String getCustomMessage()
	{
		return customMessage;
	}

	/**
	 * Gets the fit image of this <b>SignaturePanel</b> object.
	 * @return The fit image of this <b>SignaturePanel</b> object.
	 */
	public boolean getFitImage()
	{
		return fitImage;
	}

	/**
	 * Gets the font size of this <b>SignaturePanel</b> object.
	 * @return The font size of this <b>SignaturePanel</b> object.
	 */
	public int getFontSize()
	{
		return fontSize;
	}

	/**
	 * Gets a ImageData containing the image rendered by this <b>SignaturePanel</b> object.
	 * @return The ImageData containing the image rendered by this <b>SignaturePanel</b> object.
	 */
	public ImageData getImageData()
	{
		return imageData;
	}

	/**
	 * Gets the keep image propotional of this <b>SignaturePanel</b> object.
	 * @return The keep image propotional of this <b>SignaturePanel</b> object.
	 */
	public boolean getKeepImageProportional()
	{
		return keepImageProportional;
	}

	/**
	 * Gets the keep image propotional of this <b>SignaturePanel</b> object.
	 * @return The keep image propotional of this <b>SignaturePanel</b> object.
	 */
	public boolean getKeepImagePropotional()
	{
		return keepImageProportional;
	}

	/**
	 * Gets the show date information of this <b>SignaturePanel</b> object.
	 * @return The show date information of this <b>SignaturePanel</b> object.
	 */
	public boolean getShowDate()
	{
		return showDate;
	}

	/**
	 * Gets the show digitally signed by information value of this <b>SignaturePanel</b> object.
	 * @return The show digitally signed by information value of this <b>SignaturePanel</b> object.
	 */
	public boolean getShowDigitallySignedBy()
	{
		return showDigitallySignedBy;
	}

	/**
	 * Gets the show distinguished name information value of this <b>SignaturePanel</b> object.
	 * @return The show distinguished name information value of this <b>SignaturePanel</b> object.
	 */
	public boolean getShowDistinguishedName()
	{
		return showDistinguishedName;
	}
	
	/**
	 * Gets the show labels value for this SignaturePanel object;
	 * @return The show labels value for this SignaturePanel object.
	 */
	public boolean getShowLabels()
	{
		return showLabels;
	}
	
	/**
	 * Gets the show location information for this SignaturePanel object.
	 * @return The show location information value for this SignaturePanel object.
	 */
	public boolean getShowLocation()
	{
		return showLocation;
	}

	/**
	 * Gets the show reason information for this SignaturePanel object.
	 * @return The show reason information for this SignaturePanel object.
	 */
	public boolean getShowReason()
	{
		return showReason;
	}

	/**
	 * Gets the show subject information for this SignaturePanel object.
	 * @return The show subject information for this SignaturePanel object.
	 */
	public boolean getShowSubjectName()
	{
		return showSubjectName;
	}

	public TextAlign getTextAlign()
	{
		return textAlign;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public boolean getTextRightToLeft()
	{
		return textRightToLeft;
	}

	public void hideAllText()
	{
		showDistinguishedName = false;
		showSubjectName = false;
		showDate = false;
		showDigitallySignedBy = false;
		showReason = false;
		showLocation = false;
		customMessage = null;
	}

	public void setCustomMessage(String customMessage)
	{
		this.customMessage = customMessage;
	}

	public void setFitImage(boolean fitImage)
	{
		this.fitImage = fitImage;
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	public void setImage(ImageData imageData)
	{
		this.imageData = imageData;
	}

	public void setImage(String fileName) throws FileNotFoundException
	{
		try
		{
			imageData = ImageData.getImage(fileName);
		}
		catch (FileNotFoundException fnfe)
		{
			throw fnfe;
		}
	}

	public void setImage(byte[] data)
	{
		this.imageData = ImageData.getImage(data);
	}

	public void setImageData(ImageData imageData)
	{
		this.imageData = imageData;
	}

	public void setKeepImageProportional(boolean keepImageProportional)
	{
		this.keepImageProportional = keepImageProportional;
	}

	public void setKeepImagePropotional(boolean keepImageProportional)
	{
		this.keepImageProportional = keepImageProportional;
	}

	public void setShowDate(boolean showDate)
	{
		this.showDate = showDate;
	}

	public void setShowDigitallySignedBy(boolean showDigitallySignedBy)
	{
		this.showDigitallySignedBy = showDigitallySignedBy;
	}

	public void setShowDistinguishedName(boolean showDistinguishedName)
	{
		this.showDistinguishedName = showDistinguishedName;
	}

	public void setShowLabels(boolean showLabels)
	{
		this.showLabels = showLabels;
	}

	public void setShowLocation(boolean showLocation)
	{
		this.showLocation = showLocation;
	}

	public void setShowReason(boolean showReason)
	{
		this.showReason = showReason;
	}

	public void setShowSubjectName(boolean showSubjectName)
	{
		this.showSubjectName = showSubjectName;
	}

	public void setTextAlign(TextAlign textAlign)
	{
		this.textAlign = textAlign;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public void setTextRightToLeft(boolean textRightToLeft)
	{
		this.textRightToLeft = textRightToLeft;
	}
}
