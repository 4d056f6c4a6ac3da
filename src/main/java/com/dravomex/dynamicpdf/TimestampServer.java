package com.dravomex.dynamicpdf;

/**
 * A time stamp server (RFC 3161) that time stamps the signatures of a document.
 */
public class TimestampServer
{
	private String url;
	/**
	 * The one-argument constructor leaves these as set here. The three-argument one stores
	 * whatever it is given, null included.
	 */
	private String userName = "";
	private String password = "";

	/**
	 * Creates a time stamp server without credentials.
	 * @param url The URL of the server.
	 */
	public TimestampServer(String url)
	{
		this.url = url;
	}

	/**
	 * Creates a time stamp server with basic authentication credentials.
	 * @param url The URL of the server.
	 * @param userName The user name.
	 * @param password The password.
	 */
	public TimestampServer(String url, String userName, String password)
	{
		this.url = url;
		this.userName = userName;
		this.password = password;
	}

	public String getUrl() { return url; }
	public String getUserName() { return userName; }
	public String getPassword() { return password; }
}
