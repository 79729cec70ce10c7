package com.siemens.pse.umsso.client;

import com.siemens.pse.umsso.client.util.UmssoHttpResponseStore;

import java.net.URI;

import org.apache.http.client.methods.HttpDelete;

/**
 * OSGi bundle version of Apache HTTP Delete method.<br>
 * 
 * <li>
 * 
 * 
 */
public class UmssoHttpDelete extends HttpDelete implements
		UmssoHttpResponseStoreInterface {

	/**
	 * Apart from basic Apache HTTP delete method, this methods has an additional store for header values.<br>
	 * This value is read once when it is accessed. So it is important to always use the stored value.
	 */
	private UmssoHttpResponseStore httpResponseStore;

	/**
	 * Default Constructor
	 */
	public UmssoHttpDelete() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param uriString Uri on which the request will be sent.
	 */
	public UmssoHttpDelete(String uriString) {
		super(uriString);

	}

	/**
	 * Constructor
	 * 
	 * @param uri Uri on which the request will be sent.
	 */
	public UmssoHttpDelete(URI uri) {
		super(uri);

	}

	/**
	 * @return httpResponseStore
	 */
	public UmssoHttpResponseStore getHttpResponseStore() {

		// If the value is not set yet then create it!
		if (this.httpResponseStore == null)
			this.httpResponseStore = new UmssoHttpResponseStore();
		// The store is created lazily and not under a lock, so two threads calling this for the
		// first time may see different stores.
		return this.httpResponseStore;
	}

}
