package com.siemens.pse.umsso.client;

/**
 * Credentials that the user gives on the login form.
 * <li>
 * 
 * 
 */
public class UmssoUserCredentials {

	/**
	 * ID of the user
	 */
	private String userName;

	/**
	 * password of the user
	 */
	private char[] password;

	/**
	 * idle time chosen on the login form, null if none was chosen
	 */
	private String idleTime;

	/**
	 * session time chosen on the login form, null if none was chosen
	 */
	private String sessionTime;

	/**
	 * Constructor
	 * 
	 * @param userName ID of the user
	 * @param password password of the user
	 * @param idleTime idle time value or null
	 * @param sessionTime session time value or null
	 */
	public UmssoUserCredentials(String userName, char[] password, String idleTime, String sessionTime) {
		super();
		this.userName = userName;
		// The array is stored, not copied, so clearing it afterwards also clears the password held
		// here.
		this.password = password;
		this.idleTime = idleTime;
		this.sessionTime = sessionTime;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return the password
	 */
	public char[] getPassword() {
		// Returns the stored array itself, so changes made through it reach this object.
		return password;
	}

	/**
	 * @return the idleTime
	 */
	public String getIdleTime() {
		return idleTime;
	}

	/**
	 * @return the sessionTime
	 */
	public String getSessionTime() {
		return sessionTime;
	}

}
