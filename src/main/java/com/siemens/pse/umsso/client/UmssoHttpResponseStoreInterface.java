package com.siemens.pse.umsso.client;

import com.siemens.pse.umsso.client.util.UmssoHttpResponseStore;

/**
 * Interface that needs to be implemented by all HTTP methods.<br>
 * Especially the {@link UmssoHttpResponseStore} store is used for requested header values.
 * 
 */
public interface UmssoHttpResponseStoreInterface {
	
	/**
	 * Each HTTP method has its own {@link UmssoHttpResponseStore}, where required header values are stored.
	 * 
	 * @return httpResponseStore Only created {@link UmssoHttpResponseStore} instances will be returned. So it will never return null.
	 */
	public UmssoHttpResponseStore getHttpResponseStore();
		

}
