package com.siemens.pse.umsso.client;

import com.siemens.pse.umsso.client.util.UmssoHttpResponseStore;

import java.net.URI;

import org.apache.http.client.methods.HttpPut;

/**
 * OSGi bundle version of Apache HTTP PUT method.<br> 
 * <li>
 * 
 * 
 */
public class UmssoHttpPut extends HttpPut implements
		UmssoHttpResponseStoreInterface {

	/**
	 * Apart from basic Apache HTTP PUT method, this methods has an additional store for header values.<br>
	 * This value is read once when it is accessed. So it is important to always use the stored value.
	 */
	private UmssoHttpResponseStore httpResponseStore;

	/**
	 * Default Constructor
	 */
	public UmssoHttpPut() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param uriString Uri on which the request will be sent.
	 */
	public UmssoHttpPut(String uriString) {
		super(uriString);

	}

	/**
	 * Constructor
	 * 
	 * @param uri Uri on which the request will be sent.
	 */
	public UmssoHttpPut(URI uri) {
		super(uri);

	}

	/**
	 * @return httpResponseStore
	 */
	public UmssoHttpResponseStore getHttpResponseStore() {

		// If the value is not set yet then create it!
		if (this.httpResponseStore == null)
			this.httpResponseStore = new UmssoHttpResponseStore();
		// The store is created on first use and the same instance is returned afterwards.
		return this.httpResponseStore;
	}

}
