package com.siemens.pse.umsso.client.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;

/**
 * This class is helps to handle the responses which got by the UmssoHttpMethodManager.executeHttpMethod method.
 *
 */
public class UmssoHttpResponseHelper {
	private static Log LOGGER = LogFactory.getLog(UmssoHttpResponseHelper.class);
	private static UmssoHttpResponseHelper instance = null;
	
	private UmssoHttpResponseHelper() {
		LOGGER.debug("UmssoHttpResponseHelper object is created.");
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized UmssoHttpResponseHelper getInstance(){
		if (instance == null) {
			instance = new UmssoHttpResponseHelper();
		}
		return instance;		
	}

	/**
	 * This method is getting a UmssoHttpResponse and look for the Header "Location". If the Header is not existing, the method returns a null.
	 *  
	 * @param umssoHttpResponse
	 * @return the URL of the header Location.
	 */
	public String getHeaderLocation(UmssoHttpResponse umssoHttpResponse) {
		String strLocation = null;
		// check the response for the location header
		for (Header header : umssoHttpResponse.getHeaders()) {
			if (header.getName().equalsIgnoreCase("Location")) {
				strLocation = header.getValue();
				LOGGER.debug("Header Location was found. Value: "+strLocation);
				break;
			}
		}		
		return strLocation;		
	}

	/**
	 * This method is creating a String from the response body of the given umssoHttpResponse.
	 * 
	 * @param umssoHttpResponse
	 * @return the Response Body as String
	 */
	public String getResponseBodyAsString(UmssoHttpResponse umssoHttpResponse){
		// Decodes with the platform default charset, so non-ASCII bodies may decode differently on
		// other systems.
		return new String(umssoHttpResponse.getBody());
	}
	
}
