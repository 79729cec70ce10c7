package com.siemens.pse.umsso.client;

/**
 * This interface should be implemented by the agent application, via this interface the application gives a callback
 * function to support the UMSSO Client to get credentials from the user.
 * <li> 
 *
 * 
 */
public interface UmssoVisualizerCallback {

	/**
	 * interface function that should be implemented by the agent application
	 * @param message displays a message on the login page
	 * @param failureMsg displays an error message on the login page
	 * @param serviceName displays service name(user dns name) on the login page
	 * @return UmssoUserCredentials user ID and password of the set to the UMSSO
	 */
	public UmssoUserCredentials showLoginForm(String message,String failureMsg, String serviceName);
}
