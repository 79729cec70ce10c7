package com.siemens.pse.umsso.client.util;

/**
 * This object is storing a UmssoHttpResponse-object.
 * 
 */
public class UmssoHttpResponseStore {
	private UmssoHttpResponse httpResponse;
	
	public UmssoHttpResponseStore() {
	}

	/**
	 * @return the http response.
	 */
	public UmssoHttpResponse getHttpResponse() {
		return httpResponse;
	}

	/**
	 * @param httpResponse the http response which should be set to the internal httpResponse object.
	 */
	protected void setHttpResponse(UmssoHttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}
}
