package com.siemens.pse.umsso.client;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * UMSSO client core interface.<br>
 * <li>
 * 
 * 
 */
public interface UmssoCLCore {

	/**
	 * <b> void init(UmssoCLEnvironment env) </b><br>
	 * <br>
	 * 
	 * initialize the UMSSO client core. This method should be called once at
	 * the initialization phase, e.g., activate if in case of OSGi environment.
	 * config object should be filled with proper values.
	 * 
	 * @param env
	 *            UMSSO client core environment descriptor
	 * 
	 * @see UmssoCLEnvironment
	 * @see #getUmssoHttpClient()
	 * @see #getConnectionManager()
	 */
	void init(UmssoCLEnvironment env);

	/**
	 * <b> UmssoCLOutput processHttpRequest(UmssoCLInput input) </b> <br>
	 * <br>
	 * 
	 * process http requests if this needs authentication. There is no
	 * assumption on the http verb for the application input method. In case of
	 * any error during this process client core will throw a
	 * UmssoCLException.
	 * 
	 * @param input
	 *            UMSSO client core input descriptor which contains a
	 *            preprocessed input from the request responder to be processed
	 * 
	 * @see UmssoCLInput
	 * @see #init(UmssoCLEnvironment env)
	 * @see #getUmssoHttpClient()
	 * @see #getConnectionManager()
	 * @see #processHttpRequest(UmssoCLInput input)
	 * @return UmssoCLOutput
	 * @throws UmssoCLException
	 */
	UmssoCLOutput processHttpRequest(UmssoCLInput input) throws UmssoCLException;

	
	/**
	 * <b> DefaultHttpClient getUmssoHttpClient() </b> <br>
	 * <br>
	 * 
	 * get instance of UmssoClient as DefaultHttpClient. UMSSO client core has
	 * the reference to the UMSSO client to be able to cancel outstanding
	 * authentication requests at deactivate time.
	 * 
	 * @see #init(UmssoCLEnvironment env)
	 * @see #getUmssoHttpClient()
	 * @see #getConnectionManager()
	 * @see #processHttpRequest(UmssoCLInput input)
	 * @return Reference for other bundles
	 */
	DefaultHttpClient getUmssoHttpClient();

	/**
	 * <b> PoolingClientConnectionManager getConnectionManager() </b> <br>
	 * <br>
	 * 
	 * get the connection manager used by the UMSSO client.
	 * 
	 * @see #init(UmssoCLEnvironment env)
	 * @see #getUmssoHttpClient()
	 * @see #getConnectionManager()
	 * @see #processHttpRequest(UmssoCLInput input)
	 * @return Reference for other bundles
	 */
	PoolingClientConnectionManager getConnectionManager();

}
