package com.siemens.pse.umsso.client;

import com.siemens.pse.umsso.client.util.UmssoHttpResponseStore;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;

/**
 * OSGi bundle version of Apache HTTP POST method.<br>
 * 
 * <li>
 * 
 * 
 */
public class UmssoHttpPost extends HttpPost implements
		UmssoHttpResponseStoreInterface {

	/**
	 * Apart from basic Apache HTTP POST method, this methods has an additional store for header values.<br>
	 * This value is read once when it is accessed. So it is important to always use the stored value.
	 */
	private UmssoHttpResponseStore httpResponseStore;

	/**
	 * Default Constructor
	 */
	public UmssoHttpPost() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param uriString Uri on which the request will be sent.
	 */
	public UmssoHttpPost(String uriString) {
		super(uriString);

	}

	/**
	 * Constructor
	 * 
	 * @param uri Uri on which the request will be sent.
	 */
	public UmssoHttpPost(URI uri) {
		super(uri);

	}

	/**
	 * @return httpResponseStore
	 */
	public UmssoHttpResponseStore getHttpResponseStore() {

		// If the value is not set yet then create it!
		if (this.httpResponseStore == null)
			this.httpResponseStore = new UmssoHttpResponseStore();
		// The store is created lazily, so this method never returns null.
		return this.httpResponseStore;
	}

}
