package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.xmp.XmpWriter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Provides a set of end user-defined attributes and values 
 * that extend a Dublin Core or PDF schema.
 */
public class CustomPropertyList
{
  /**
   * Initializes a new instance of the CustomPropertyList class.
   */
  CustomPropertyList()
  {  
    super();
  }

  private static String[] labels =
  { 
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")),
    decode(toChars("")) 
  };
  
  private static String decode(char[] cipher)
  {
    int enciphermentLength = cipher.length;
    for (int i = 0; enciphermentLength > i; i++)
    {
      char c = cipher[i];
      int k;
      switch (i % 5) 
      {
        case 0:
          k = 4;
          break;
        case 1:
          k = 94;
          break;
        case 2:
          k = 78;
          break;
        case 3:
          k = 94;
          break;
        default:
          k = 71;
          break;
      }
      cipher[i] = (char) (c ^ k);
    }
    return new String(cipher).intern();
  }
  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1){ chars[0] ^= 71; }
    return chars;
  }

  private HashMap properties;
  
  /**
   * Returns the map of custom property names to values.
   */
  HashMap getProperties(){ return properties; }

  /**
   * Writes the custom properties as an XMP description.
   * @param xmpWriter The XmpWriter to which the PropertyList data
   * will be written.
   */
  public void writeTo(XmpWriter xmpWriter)
  {
    xmpWriter.beginDescription(
      labels[3], labels[1], " ");
    for(Iterator i = properties.keySet().iterator(); 
      i.hasNext();)
    {
      String name = ((String)i.next());
      xmpWriter.draw(new StringBuffer().append(labels[2]).append(name)
      .append("").append(((String)properties.get(name)))
      .append(labels[4]).append(name)
      .append(labels[0]).toString()); 
    }
    xmpWriter.endDescription();
    
  }
  public void add(String property, String value)
  {
    if(properties == null)
    {
      properties = new HashMap();
    }
    properties.put(property, value);
  }

}
