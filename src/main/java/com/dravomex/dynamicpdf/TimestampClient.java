/*
 * Sends a timestamp request for the given data and OID to a server over HTTP, then reads, parses
 * and checks the reply before returning its data. The reply must report a size of 0 or 1, carry
 * the request's count and first 20 data bytes, and have a label matching the request's name;
 * otherwise a TimestampException is raised. Header names, values and error messages come from the
 * strings table built by the static initializer.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class TimestampClient {

	private static String[] strings;

	public byte[] requestTimestamp(byte[] data, String timestampOid, TimestampServer inputTimestampServer) {
        boolean flag = Config.skipHeader;
		// The nonce is passed into the request object; after parsing, the request's and reply's
		// counts are compared.
		int nonce = new Random().nextInt(1073741824); // 2 ^30
		TaggedBlob ts = new TaggedBlob(timestampOid, data, true, nonce);
		StreamReader tsr = null;
		try {
			byte[] tsData = ts.toBytes();
			// send the request
			URL url = new URL(inputTimestampServer.getUrl());
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod(strings[7]);
			conn.setRequestProperty(strings[0], strings[5]);
			conn.setRequestProperty(strings[4], strings[10]);
			// The content length is the size of the serialized request, written in decimal.
			conn.setRequestProperty(strings[3], ""+tsData.length);
			conn.setDoOutput(true);
			conn.setDoInput(true);
            // Credentials are sent only when both user name and password are non-empty; they are
            // Base64-encoded and set as a header after a fixed prefix.
            if( !"".equals(inputTimestampServer.getUserName()) 
            	&& !"".equals(inputTimestampServer.getPassword())) {
            	
            	// encode the credentials for the request header
            	String encodedinput = inputTimestampServer.getUserName()+"" + inputTimestampServer.getPassword();
            	String encodedString = Base64Codec.encode(encodedinput.getBytes());
            	conn.setRequestProperty(strings[9], strings[1]+encodedString);
            }
			
			// write the request data
			OutputStream dataOut;
			dataOut = conn.getOutputStream();
			dataOut.write(tsData);
			dataOut.flush();
			
			// read the response data
			InputStream in = conn.getInputStream();
			// The reply is read into one 16384-byte buffer. Once it fills, the next read asks for
			// zero bytes, returns 0 and ends the loop, so a longer reply is cut at that size.
			byte[] buffer = new byte[16384];
			int offset = in.read(buffer,0,buffer.length);
			
			// With Config.skipHeader set, the offset is doubled after the first read, so later
			// reads start further into the buffer.
			if (flag) {
				offset+=offset;
			}
			while(true) {
				int bytesRead = in.read(buffer,offset,buffer.length-offset);
				if (bytesRead <= 0) {
					break;
				}
				offset+=bytesRead;
			}
			byte[] tsResponse = new byte[offset];
			System.arraycopy(buffer,0,tsResponse,0,offset);
			InputStream tsInputStream = new ByteArrayInputStream(tsResponse); 
			
			// extract the response data
			tsr = new StreamReader(tsInputStream);
			tsr.parse();
			// A parsed size other than 0 or 1 rejects the reply.
			if( tsr.getSize() != 0 && tsr.getSize() != 1 ) {
				throw new TimestampException(strings[11]);
			}
			if( ts.getCount() != tsr.getCount() ) {
				throw new TimestampException(strings[8]);
			}
			
			// Compares the first 20 bytes of the request data with the reply payload; both arrays
			// must hold at least 20 bytes.
			final int maxDigestLength = 20;
			boolean bDigestMatch = true;
			for( int j = Flags.ZERO; j < maxDigestLength; j++ ){
				if( ts.getData()[j] != tsr.getPayload()[j] ) {
					bDigestMatch = false;
				}
			}
			// both the algorithm and the digest must match the request
			if( ts.getName().equalsIgnoreCase(tsr.getLabel()) && bDigestMatch ) {
			}
			else {
				throw new TimestampException(strings[6]);
			}
		}
		catch( MalformedURLException e ) {
			// A bad server URL becomes a TimestampException; other I/O errors are caught below,
			// and control falls through to the return.
			throw new TimestampException(strings[2]);
		}
		catch(IOException e ) {
			// I/O failures leave the response unset
		}

		// return the timestamp
		return tsr.getData();
	} 

    static {
    	strings = new String[] {decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray(""))};
    }
    private static char[] toCharArray(String in)
    {
    	char[] charArray = in.toCharArray();
    	if (charArray.length == 1)
    	{
    		charArray[0] ^= 63;
    	}
    	return charArray;
    }
	/**
	 * XORs each char in place with a key chosen by position modulo 5, here 94, 6, 80, 85 and 63,
	 * then interns the result.
	 */
	private static String decode(char[] in){
		for(int x = Flags.ZERO, y = in.length; y > x; x++){
			char c = in[x];
			int flag;
			switch(x % 5){
				case 0:
					 flag = 94;
					 break;
				case 1:
					flag = 6;
					break;
				case 2:
					flag = 80;
					break;
				case 3:
					flag = 85;
					break;
				default:
					flag = 63;
			}
			in[x] = (char)(c ^ flag);
		}
		return new String(in).intern();
	}
}
