package com.siemens.pse.umsso.client;

/**
 * Environment of the UMSSO Client Core, handed to {@link UmssoCLCore#init(UmssoCLEnvironment)}.<br>
 * It holds the proxy through which every request of the client is routed.
 * <li>
 * 
 * 
 */
public class UmssoCLEnvironment {

	/**
	 * host name of the proxy, null if no proxy is used
	 */
	private String proxyHost;

	/**
	 * port of the proxy, 0 if no proxy is used
	 */
	private int proxyPort;

	/**
	 * user name for the proxy, null if the proxy needs no credentials
	 */
	private String proxyUserName;

	/**
	 * password of the proxy user
	 */
	private String proxyUserPasswd;

	/**
	 * Default constructor
	 */
	public UmssoCLEnvironment() { }

	/**
	 * @return the proxyHost
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * @param proxyHost the proxyHost to set
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	/**
	 * @return the proxyPort
	 */
	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * @param proxyPort the proxyPort to set
	 */
	public void setProxyPort(int proxyPort) {
		// Stored as given, without a range check, so 0 or a negative port passes through
		// unchanged.
		this.proxyPort = proxyPort;
	}

	/**
	 * @return the proxyUserName
	 */
	public String getProxyUserName() {
		return proxyUserName;
	}

	/**
	 * @param proxyUserName the proxyUserName to set
	 */
	public void setProxyUserName(String proxyUserName) {
		// Name and password are set separately; neither setter requires the other.
		this.proxyUserName = proxyUserName;
	}

	/**
	 * @return the proxyUserPasswd
	 */
	public String getProxyUserPasswd() {
		return proxyUserPasswd;
	}

	/**
	 * @param proxyUserPasswd the proxyUserPasswd to set
	 */
	public void setProxyUserPasswd(String proxyUserPasswd) {
		// Kept as a String, unlike the user's password in UmssoUserCredentials, which is a char
		// array.
		this.proxyUserPasswd = proxyUserPasswd;
	}

}
