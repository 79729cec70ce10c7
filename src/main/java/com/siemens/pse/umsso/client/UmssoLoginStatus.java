package com.siemens.pse.umsso.client;

/**
 * An enum types to indicate login status
 * <li>
 * 
 * 
 */
public enum UmssoLoginStatus {

	/**
	 * NOTLOGGEDIN is the core's starting status before any authentication.
	 */
	NOTLOGGEDIN, LOGGEDIN, LOGINFAILED

}
