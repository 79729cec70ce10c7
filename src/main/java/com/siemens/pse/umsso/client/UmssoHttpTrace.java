package com.siemens.pse.umsso.client;

import com.siemens.pse.umsso.client.util.UmssoHttpResponseStore;

import java.net.URI;

import org.apache.http.client.methods.HttpTrace;

/**
 * OSGi bundle version of Apache HTTP Trace method.<br>
 * 
 * <li>
 * 
 * 
 */
public class UmssoHttpTrace extends HttpTrace implements
		UmssoHttpResponseStoreInterface {

	/**
	 * Apart from basic Apache HTTP TRACE method, this methods has an additional store for header values.<br>
	 * This value is read once when it is accessed. So it is important to always use the stored value.
	 */
	private UmssoHttpResponseStore httpResponseStore;


	/**
	 * Default Constructor
	 */
	public UmssoHttpTrace() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param uriString Uri on which the request will be sent.
	 */
	public UmssoHttpTrace(String uriString) {
		super(uriString);

	}

	/**
	 * Constructor
	 * 
	 * @param uri Uri on which the request will be sent.
	 */
	public UmssoHttpTrace(URI uri) {
		super(uri);

	}

	/**
	 * @return httpResponseStore
	 */
	public UmssoHttpResponseStore getHttpResponseStore() {

		// If the value is not set yet then create it!
		if (this.httpResponseStore == null)
			this.httpResponseStore = new UmssoHttpResponseStore();
		// The store is created lazily; concurrent first access is not synchronized.
		return this.httpResponseStore;
	}

}
