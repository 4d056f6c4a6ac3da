/*
 * Loads a key store file and exposes the X.509 certificate and private key found under one of its
 * aliases. The subject name and the timestamp server URL are read from the certificate only when
 * first requested, and then kept in fields. Fixed text, including the key store type, the
 * extension id and the error prefixes, comes from a string table decoded when the class loads.
 */
package com.dravomex.dynamicpdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

public class Certificate {
   private java.security.cert.X509Certificate certificate;
   private java.security.PrivateKey privateKey;
   /**
    * Filled by subjectName on its first call.
    */
   String cachedSubjectName = null;
   boolean signSilently = true;
   /**
    * Stays empty until extractTimestampServerUrl finds a URL in the certificate's extensions.
    */
   String timestampServerUrl = "";
    
   

public Certificate(String filepath, String password) throws FileNotFoundException
   {
	    // The same password unlocks both the store and the key.
	    char[] pwdChars = password.toCharArray();
	    String alias = null;    
	    try {    
	    	KeyStore ks = KeyStore.getInstance(strings[3]);

        ks.load( new FileInputStream( new File(filepath)), pwdChars);
      
        
        // Walks every alias and keeps the last, so with several entries the key and certificate
        // come from the final alias enumerated.
        Enumeration enumeration = ks.aliases();
        while(enumeration.hasMoreElements()) { 
            
        	alias = (String)enumeration.nextElement().toString();   
       
        }
        
        this.privateKey = (PrivateKey)ks.getKey(alias, pwdChars);
        
        
       
        this.certificate = (X509Certificate)ks.getCertificate( alias );
       
       
      }
      catch(KeyStoreException ex) {

         throw new GeneratorCertificateException(strings[7] +  ex);
      }
     
      catch(UnrecoverableKeyException ex) {
      
         throw new GeneratorCertificateException(strings[5] +  ex);
      }
     
      catch(NoSuchAlgorithmException ex) {

         throw new GeneratorCertificateException(strings[2] +  ex);
      }
     
      catch(CertificateException ex) {
      
         throw new GeneratorCertificateException(strings[4] + ex );
      }
     
      catch(FileNotFoundException ex) {
      
         // A missing file is rethrown unchanged so callers can catch FileNotFoundException. Other
         // I/O failures become GeneratorException, and key store errors become
         // GeneratorCertificateException with the cause's text appended.
         throw ex ;
      }
     
      catch(IOException ex) {
        
         throw new GeneratorException(strings[6] + ex );
      }

   }
     
   
   private String extractSubjectName()
   {
      // Default result when no component matches or the match has no value.
      String name = strings[8];

      // Splits the distinguished name at commas and uses the first component whose trimmed text
      // starts with the table prefix. Its value is the untrimmed text between the first and second
      // '='.
      String[] temp = certificate.getSubjectX500Principal().getName().split(",");
     
      for (int i = 0; i < temp.length; i++)
      {
         if (temp[i].trim().startsWith(strings[9]))
         {
            String[] temp2 = temp[i].split("=");
            if (temp2.length > 1)
            {
               name = temp2[1];
            }
            else
            {
               name = strings[8];
            }
            // Moving i past the end stops the loop after the first match.
            i = temp.length;
         }
      }
     
      return name;
   }
  
   private String extractTimestampServerUrl()
   {
      // Looks for one non-critical extension by id, compared ignoring case, and stops after the
      // first match.
      Set<String> ids = certificate.getNonCriticalExtensionOIDs();
      if (ids != null) {
         Iterator<String> iterator = ids.iterator();
         while (iterator.hasNext()) {
            String id = iterator.next();
            if (id.equalsIgnoreCase(strings[0])) {
               byte[] addtl = this.certificate.getExtensionValue(id);
               
               int index = 0;
               
               // Skip past the 0x86 tag; the byte after it holds the value length.
               while (index < addtl.length) {
                  if ((addtl[index] & 0xFF) == 134) {
                     index += 1;
                     break;
                  }
                  index += 1;
               }
               
               // The byte after the tag gives how many following bytes form the URL, so a length
               // byte of 5 copies the next five bytes.
               byte length = addtl[index];
               byte[] urlBytes = new byte[length];
               System.arraycopy(addtl, index + 1, urlBytes, 0, length);
               
               try {
                  // Decodes with the charset named in the table; an unsupported charset leaves the
                  // URL empty.
                  this.timestampServerUrl = new String(urlBytes, strings[1]);
               }
               catch (UnsupportedEncodingException exc) {}
               break;
            }
         }
      }
     
      // Returns the empty string when no matching extension exists.
      return this.timestampServerUrl;
   }
  
   public String getIssuer()
   {
      return this.certificate.getIssuerDN().getName();
   }
  
   public X509Certificate getCertificate()
   {
      return this.certificate;
   }
  
   public PrivateKey getPrivateKey()
   {
      return this.privateKey;
   }
  
   public String getSubject()
   {
      return this.certificate.getSubjectX500Principal().getName();
   }
  
  
   public String getTimestampServerUrl()
   {
      // While the URL is still the initial empty value, extraction is attempted, so a certificate
      // with no URL is searched again on every call.
      if(timestampServerUrl == "") {
         extractTimestampServerUrl();
      }
      return this.timestampServerUrl;
   }
  
    public void setSignSilently(boolean on)
   {
      this.signSilently = on;
   }
  
   public boolean getSignSilently()
   {
      return this.signSilently;
   }
     
   public String subjectName()
   {
      // Extracted once and then reused for later calls.
      if(this.cachedSubjectName == null) {
         this.cachedSubjectName = extractSubjectName();
      }
     
      return this.cachedSubjectName;
   }
    /**
     * XORs each char in place with a key picked by position modulo 5, then interns the result.
     */
    private static String decode(char[] encoded)
	{
		for (int i = 0, max = encoded.length; i < max; i++)
		{
			char h;
			switch (i % 5)
			{
				case 0:
					h = 0x56;
					break;
				case 1:
					h = 0x58;
					break;
				case 2:
					h = 0x7c;
					break;
				case 3:
					h = 0x0a;
					break;
				default:
					h = 0x3c;
					break;
			}
			encoded[i] ^= h;
		}
		return new String(encoded).intern();
	}
   
    /**
     * Single-char inputs get an extra XOR with 0x3c before decode.
     */
    private static char[] toChars(final String v)
	{
		final char[] attr = v.toCharArray();
		if (attr.length == 1)
			attr[0] ^=0x3c;
		return attr;
	}
   /**
    * Declared after the methods but still initialised at class load, before any constructor reads
    * it.
    */
   private static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
		   decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		   decode(toChars("")), decode(toChars("")), decode(toChars("")) };
}
