package com.siemens.pse.umsso.client.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class is helps to handle the responses which got by the get the UmssoResourceManager.executeHttpMethod method.
 *
 */
public class UmssoResourceManager {
	private static Log LOGGER = LogFactory.getLog(UmssoResourceManager.class);
	private HttpRequestBase appMethod;
	private DefaultHttpClient umssoClient;
	private UmssoHttpResponse response;
	
	public UmssoResourceManager(HttpRequestBase appMethod, DefaultHttpClient umssoClient) {
		this.appMethod = appMethod;
		this.umssoClient = umssoClient;
		LOGGER.debug("UmssoResourceManager object is created. appMethod:" + appMethod.getMethod());
	}
	
	/**
	 * This method is executing the application method.
	 * @throws Exception
	 */
	public void process() throws Exception {
		LOGGER.debug("start UmssoResourceManager.process()");
		executeHttpMethod();
	}
	
	/**
	 * This method is used to decide to present the login page after that checking the location URL,
	 * which is contained in the received response. If the header is part of the response and it contains
	 * the URL of the SSO IdP, the login page should be presented first.
	 * 
	 * @return a boolean value which indicates if a login is necessary or not.
	 * @throws Exception
	 */
	public boolean isAuthenticationNecessary() throws Exception {		
		// Must be called after process(); before that the response is null and the header lookup
		// throws.
		LOGGER.debug("start UmssoResourceManager.isAuthenticationNecessary()");
		String redirectUrl = UmssoHttpResponseHelper.getInstance().getHeaderLocation(response);
		LOGGER.debug("redirectUrl="+redirectUrl);
		// A substring match anywhere in the Location value counts, including in its query part; a
		// response with no redirect never needs a login.
		if (redirectUrl != null 
		 && redirectUrl.indexOf(UmssoClientConfiguration.getInstance().getShibbolethIdpUrlPart()) != -1) {
			LOGGER.debug("Authentication is necessary.");
			return true;						
		}
		LOGGER.debug("Authentication is not necessary.");
		return false;
	}

	/**
	 * @return the reponse
	 */
	public UmssoHttpResponse getResponse() {
		return response;
	}

	/**
	 * This method is executing the given method and stores the response.
	 * 
	 * @throws Exception
	 */
	private void executeHttpMethod() throws Exception {
		// The connection is not released, so the caller still has to release appMethod after using
		// the response.
		UmssoHttpMethodManager methodManager = new UmssoHttpMethodManager(appMethod, umssoClient, false);
		response = methodManager.executeHttpMethod();
		LOGGER.debug("Method executed. URL="+appMethod.getURI());
		LOGGER.debug("response="+response);		
	}	
}
