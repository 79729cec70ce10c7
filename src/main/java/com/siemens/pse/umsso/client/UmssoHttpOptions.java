package com.siemens.pse.umsso.client;

import com.siemens.pse.umsso.client.util.UmssoHttpResponseStore;

import java.net.URI;

import org.apache.http.client.methods.HttpOptions;

/**
 * OSGi bundle version of Apache HTTP Options method.<br>
 * 
 * <li>
 * 
 * 
 */
public class UmssoHttpOptions extends HttpOptions implements
		UmssoHttpResponseStoreInterface {

	/**
	 * Apart from basic Apache HTTP OPTIONS method, this methods has an additional store for header values.<br>
	 * This value is read once when it is accessed. So it is important to always use the stored value.
	 */
	private UmssoHttpResponseStore httpResponseStore;

	/**
	 * Default Constructor
	 */
	public UmssoHttpOptions() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param uriString Uri on which the request will be sent.
	 */
	public UmssoHttpOptions(String uriString) {
		super(uriString);

	}

	/**
	 * Constructor
	 * 
	 * @param uri Uri on which the request will be sent.
	 */
	public UmssoHttpOptions(URI uri) {
		super(uri);

	}

	/**
	 * @return httpResponseStore
	 */
	public UmssoHttpResponseStore getHttpResponseStore() {

		// If the value is not set yet then create it!
		if (this.httpResponseStore == null)
			this.httpResponseStore = new UmssoHttpResponseStore();
		// The store is created on first use; concurrent first calls are not synchronized.
		return this.httpResponseStore;
	}

}
