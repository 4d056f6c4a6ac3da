package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * <code>OutputIntent</code> class.
 */
public class OutputIntent
{
  static byte[] typeOutputIntentName = {79, 117, 116, 112, 117, 116, 73, 110, 116, 101, 110, 116};

  static byte[] pdfXSubtypeName = {71, 84, 83, 95, 80, 68, 70, 88};

  static byte[] outputConditionKey = {79, 117, 116, 112, 117, 116, 67, 111, 110, 100, 105, 116, 105, 111, 110};

  static byte[] outputConditionIdentifierKey = {79, 117, 116, 112, 117, 116, 67, 111, 110, 100, 105, 116, 105, 111, 110, 73, 100, 101, 110, 116, 105, 102, 105, 101, 114};

  static byte[] registryNameKey = {82, 101, 103, 105, 115, 116, 114, 121, 78, 97, 109, 101};

  static byte[] infoKey = {73, 110, 102, 111};

  static byte[] destOutputProfileKey = {68, 101, 115, 116, 79, 117, 116, 112, 117, 116, 80, 114, 111, 102, 105, 108, 101};

  static byte[] pdfASubtypeName = {71, 84, 83, 95, 80, 68, 70, 65, 49};

  /**
   * Destination output profile.
   */
  private IccProfile destOutputProfile = null;

  /**
   * Output Condition.
   * 
   * @see #getOutputCondition()
   */
  private String outputCondition;

  /**
   * Output Condition Identifier.
   * 
   * @see #getOutputConditionIdentifier()
   */
  private String outputConditionIdentifier;

  /**
   * Registry Name
   * 
   * @see #getRegistryName()
   */
  private String registryName;

  /**
   * Info
   * 
   * @see #getInfo()
   * @see #setInfo(String)
   */
  private String info;

  /**
   * PDF version
   * 
   * @see #getVersion()
   * @see #setVersion(OutputIntentVersion)
   */
  private OutputIntentVersion version = OutputIntentVersion.PDF_X;

  /**
   * Initializes a new instance of the <code>OutputIntent</code> class.
   */
  OutputIntent()
  {
    this.outputCondition = null;
    this.outputConditionIdentifier = null;
    this.registryName = null;
    this.info = null;
    this.destOutputProfile = null;
  }

  /**
   * Initializes a new instance of the <code>OutputIntent</code> class with the
   * specified output condition, output condition identifier and registry name.
   * 
   * @param outputCondition
   *          Output customer-friendly condition
   * @param outputConditionIdentifier
   *          Output condition identifier from a well known printing condition
   *          outputCondition list
   * @param registryName
   *          Registry name.
   */
  public OutputIntent(
    String outputCondition,
    String outputConditionIdentifier,
    String registryName)
  {
    this(outputCondition, outputConditionIdentifier, registryName, "", null);
  }

  /**
   * Initializes a new instance of the <code>OutputIntent</code> class with the
   * specified output condition, output condition identifier, registry name and
   * info.
   * 
   * @param outputCondition
   *          Output customer-friendly condition
   * @param outputConditionIdentifier
   *          Output condition identifier from a well known printing condition
   *          outputCondition list
   * @param registryName
   *          Registry name.
   * @param info
   *          Human readable info about condition.
   */
  public OutputIntent(
    String outputCondition,
    String outputConditionIdentifier,
    String registryName,
    String info)
  {
    this(
      outputCondition,
      outputConditionIdentifier,
      registryName,
      info,
      null);
  }

  /**
   * Initializes a new instance of the <code>OutputIntent</code> class with the
   * specified output condition, output condition identifier, registry name,
   * info and destination output profile.
   * 
   * @param outputCondition
   *          Output customer-friendly condition
   * @param outputConditionIdentifier
   *          Output condition identifier from a well known printing condition
   *          outputCondition list
   * @param registryName
   *          Registry name.
   * @param info
   *          Human readable info about condition.
   * @param destOutputProfile
   *          Destination output profile.
   */
  public OutputIntent(
    String outputCondition,
    String outputConditionIdentifier,
    String registryName,
    String info,
    IccProfile destOutputProfile)
  {
    this.outputCondition = outputCondition;
    this.outputConditionIdentifier = outputConditionIdentifier;
    this.registryName = registryName;
    this.info = info;
    this.destOutputProfile = destOutputProfile;
  }

  /**
   * Returns the IFRA newsprint 22 output intent.
   * 
   * @return IFRA newsprint 22 output intent.
   */
  public static OutputIntent getIfraNewsPrint22()
  {
    return new OutputIntent(
      strings[16], strings[17], strings[0], strings[18]);
  }

  /**
   * Returns the IFRA newsprint 28 output intent.
   * 
   * @return IFRA newsprint 28 output intent.
   */
  public static OutputIntent getIfraNewsPrint28()
  {
    return new OutputIntent(
      strings[19], strings[21], strings[0], strings[20]);
  }

  /**
   * Returns the ISO coated output intent.
   * 
   * @return ISO coated output intent.
   */
  public static OutputIntent getIsoCoated()
  {
    return new OutputIntent(
      strings[7], strings[8], strings[0], strings[9]);
  }

  /**
   * Returns the ISO uncoated output intent.
   * 
   * @return ISO uncoated output intent.
   */
  public static OutputIntent getIsoUncoated()
  {
    return new OutputIntent(
      strings[10], strings[12], strings[0], strings[11]);
  }

  /**
   * Returns the ISO uncoated yellowish output intent.
   * 
   * @return ISO uncoated yellowish output intent.
   */
  public static OutputIntent getIsoUncoatedYellowish()
  {
    return new OutputIntent(
      strings[3], strings[1], strings[0], strings[2]);
  }

  /**
   * Returns the ISO web coated output intent.
   * 
   * @return ISO web coated output intent.
   */
  public static OutputIntent getIsoWebCoated()
  {
    return new OutputIntent(
      strings[14], strings[13], strings[0], strings[15]);
  }

  /**
   * Returns the US web coated SWOP output intent.
   * 
   * @return US web coated SWOP output intent.
   */
  public static OutputIntent getUSWebCoatedSwop()
  {
    return new OutputIntent(
      strings[5], strings[6], strings[0], strings[4]);
  }

  /**
   * Decodes an obfuscated string.
   * 
   * @return Decoded string.
   */
  private static String decryptChars(char[] cs)
  {
    char[] cArr = cs;
    int i = 0;
    for (int length = cArr.length; length > i; i++)
    {
      char c = cArr[i];
      switch (i % 5)
      {
        case 0:
          cArr[i] = (char) (c ^ 0x4C);
          break;
        case 1:
          cArr[i] = (char) (c ^ 0x05);
          break;
        case 2:
          cArr[i] = (char) (c ^ 0x52);
          break;
        case 3:
          cArr[i] = (char) (c ^ 0x31);
          break;
        default:
          cArr[i] = (char) (c ^ 0x2B);
      }
    }
    return new String(cArr).intern();
  }

  /**
   * Converts the string to a character array, masking a single character.
   * 
   * @return CharArray of string.
   */
  private static char[] toCharArray(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
    {
      cs[0] ^= 0x2B;
    }
    return cs;
  }

  private static String[] strings = {
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")) };

  /**
   * Writes the <code>OutputIntent</code> to the document.
   * 
   * @param dw
   *          The document to write to.
   */
  void writeTo(DocumentWriter dw)
  {
    dw.writeDictionaryOpen();

    // Element Type
    dw.writeName(Resource.text_Type);
    dw.writeName(OutputIntent.typeOutputIntentName);

    // Subtype
    dw.writeName((byte) 'S');
    if (this.version == OutputIntentVersion.PDF_A)
    {
      dw.writeName(OutputIntent.pdfASubtypeName);
      if (Enums.enabled)
        dw.writeName(OutputIntent.pdfXSubtypeName);
    } // end if
    else
    {
      dw.writeName(OutputIntent.pdfXSubtypeName);
    } // end else

    if ((this.info != null) && (this.info.length() > 0))
    {
      dw.writeName(OutputIntent.infoKey);
      dw.writeText(this.info);
    } // end if
    if ((this.outputCondition != null) && (this.outputCondition.length() > 0))
    {
      dw.writeName(OutputIntent.outputConditionKey);
      dw.writeText(this.outputCondition);
    } // end if

    dw.writeName(OutputIntent.outputConditionIdentifierKey);
    dw.writeText(this.outputConditionIdentifier);

    if (this.registryName.length() > 0)
    {
      dw.writeName(OutputIntent.registryNameKey);
      dw.writeText(this.registryName);
    }

    writeDestOutputProfile(dw);

    dw.writeDictionaryClose();
  }

  /**
   * Writes <code>OutputIntent</code> <b>DestOutputProfile</b> to pdf.
   * 
   * @param dw
   *          <code>DocumentWriter</code>.
   */
  void writeDestOutputProfile(DocumentWriter dw)
  {
    if (this.destOutputProfile != null)
    {
      dw.writeName(OutputIntent.destOutputProfileKey);
      dw.writeReference(this.destOutputProfile);
    }
  }

  /**
   * Provides <code>Info</code> of <code>OutputIntent</code>.
   * 
   * @return String info of <code>OutputIntent</code>.
   */
  public String getInfo()
  {
    return this.info;
  }

  /**
   * Provides OutputCondition name of OutputIntent.
   * 
   * @return String Output Condition.
   */
  public String getOutputCondition()
  {
    return this.outputCondition;
  }

  /**
   * Provides Output Condition Identifier.
   * 
   * @return String Output Condition Identifier.
   */
  public String getOutputConditionIdentifier()
  {
    return this.outputConditionIdentifier;
  }

  /**
   * Provides Registry Name for Output Intent.
   * 
   * @return String containing Registry Name for Output Intent.
   */
  public String getRegistryName()
  {
    return this.registryName;
  }

  /**
   * Provides the <code>OutputIntentVersion</code> value.
   * 
   * @return the PDF version value.
   */
  public OutputIntentVersion getVersion()
  {
    return this.version;
  }

  /**
   * Sets the destination output profile.
   * 
   * @param destOutputProfile
   *          The <code>IccProfile</code>
   */
  public void setDestOutputProfile(IccProfile destOutputProfile)
  {
    this.destOutputProfile = destOutputProfile;
  }

  /**
   * Sets Human readable info about Condition.
   * 
   * @param info
   *          Human readable info about Condition.
   */
  public void setInfo(String info)
  {
    this.info = info;
  }

  /**
   * Sets display name of Output Intent.
   * 
   * @param outputCondition
   *          Output Intent Name.
   */
  public void setOutputCondition(String outputCondition)
  {
    this.outputCondition = outputCondition;
  }

  /**
   * Sets the output condition identifier from a well known printing condition
   * outputCondition list.
   * 
   * @param outputConditionIdentifier
   *          Output Condition Identifier.
   */
  public void setOutputConditionIdentifier(String outputConditionIdentifier)
  {
    this.outputConditionIdentifier = outputConditionIdentifier;
  }

  /**
   * Sets Registry Name of color condition properties registry.
   * 
   * @param registryName
   *          Registry Name of color condition properties registry.
   */
  public void setRegistryName(String registryName)
  {
    this.registryName = registryName;
  }

  /**
   * Sets PDF version for <code>OutputIntent</code>.
   * 
   * @param version
   *          The <code>OutputIntentVersion</code> value to set.
   */
  public void setVersion(OutputIntentVersion version)
  {
    this.version = version;
  }
}
