package com.siemens.pse.umsso.client;

import com.siemens.pse.umsso.client.util.UmssoHttpResponseStore;

import java.net.URI;

import org.apache.http.client.methods.HttpPatch;

/**
 * OSGi bundle version of Apache HTTP PATCH method.<br>
 * 
 * <li>
 * 
 * 
 */
public class UmssoHttpPatch extends HttpPatch implements
		UmssoHttpResponseStoreInterface {

	/**
	 * Apart from basic Apache HTTP PATCH method, this methods has an additional 
	 * store for header values.<br>
	 * This value is read once when it is accessed. So it is important to always 
	 * use the stored value.
	 */
	private UmssoHttpResponseStore httpResponseStore;

	/**
	 * Default Constructor
	 */
	public UmssoHttpPatch() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param uriString Uri on which the request will be sent.
	 */
	public UmssoHttpPatch(String uriString) {
		super(uriString);

	}

	/**
	 * Constructor
	 * 
	 * @param uri Uri on which the request will be sent.
	 */
	public UmssoHttpPatch(URI uri) {
		super(uri);

	}

	/**
	 * @return httpResponseStore
	 */
	public UmssoHttpResponseStore getHttpResponseStore() {

		// If the value is not set yet then create it!
		if (this.httpResponseStore == null)
			this.httpResponseStore = new UmssoHttpResponseStore();
		// The store is created on first use and kept for the life of this request object.
		return this.httpResponseStore;
	}

}
