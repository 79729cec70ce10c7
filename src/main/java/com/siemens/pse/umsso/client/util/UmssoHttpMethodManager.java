package com.siemens.pse.umsso.client.util;

import com.siemens.pse.umsso.client.UmssoHttpResponseStoreInterface;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class is helps to execute the HTTP methods.
 * It gets HttpRequestBase methods (GET / POST) and executes them.
 *
 */
public class UmssoHttpMethodManager {
	private static Log LOGGER = LogFactory.getLog(UmssoHttpMethodManager.class);
	private HttpRequestBase method;
	private DefaultHttpClient client;
	private UmssoHttpResponse umssoHttpResponse;
	private boolean releaseConnection = true;
		
	public UmssoHttpMethodManager(HttpRequestBase method, DefaultHttpClient client) {
		this(method, client, true);
	}

	public UmssoHttpMethodManager(HttpRequestBase method, DefaultHttpClient client, boolean releaseConnection) {
		this.method = method;
		this.client = client;
		this.releaseConnection = releaseConnection;
		LOGGER.debug("UmssoHttpMethodManager object is created.");
	}

	/**
	 * This method is executing the given method.
	 * 
	 * @return the response of the method execution.
	 * @throws Exception
	 */
	public UmssoHttpResponse executeHttpMethod() throws Exception {        
		LOGGER.debug("start UmssoHttpResponse.executeHttpMethod()");
		return executeMethod(method);
	}
	
	/**
	 * This method is executing the given method.
	 * 
	 * @param theMethod: The method which should be executed
	 * @return the response of the method execution.
	 * @throws Exception
	 */
	private UmssoHttpResponse executeMethod(HttpRequestBase theMethod) throws Exception {
		HttpResponse response = client.execute(theMethod);
		LOGGER.debug("Method "+theMethod.getMethod()+" was executed.");
		InputStream respStream = response.getEntity() != null ? response.getEntity().getContent() : null;
		// The response wraps the live content stream; whether it is read before the connection is
		// released depends on UmssoHttpResponse.
		umssoHttpResponse = new UmssoHttpResponse(respStream, response.getAllHeaders(), response.getStatusLine(), theMethod.getURI());
		// Only request objects that implement the store interface get the response attached, so
		// callers can read it later from the request itself.
		if(theMethod instanceof UmssoHttpResponseStoreInterface) {
			// store the response in the UmssoHttpResponseStoreInterface object
			UmssoHttpResponseStoreInterface store = (UmssoHttpResponseStoreInterface)theMethod;
			store.getHttpResponseStore().setHttpResponse(umssoHttpResponse);
		}
		// When false, the connection stays open and the caller owns releasing it;
		// UmssoResourceManager relies on this.
		if(releaseConnection){
			theMethod.releaseConnection();
			LOGGER.debug("Method "+theMethod.getMethod()+" connection released.");			
		}
		return umssoHttpResponse;
	}

	/**
	 * This method is creating a new copy of the given HttpRequestBase object by using the clone method. 
	 * 
	 * @param theMethod: The method which should be copied
	 * @return the copy of theMethod
	 * @throws Exception
	 */
	public synchronized static HttpRequestBase copyMethod(HttpRequestBase theMethod) throws Exception {
		LOGGER.debug("start UmssoHttpResponse.copyMethod(theMethod)");
		// The clone keeps the type of the given request, so the cast back to HttpRequestBase holds
		// for any subclass.
		return (HttpRequestBase)theMethod.clone();
	}
	
	public static void settingRequestFormParameters(NameValuePair[] valuePairs, HttpEntityEnclosingRequest theMethod){		
    	// A null array throws here; an empty array yields an empty form body.
    	List <NameValuePair> formparams = new ArrayList <NameValuePair>(valuePairs.length);
        for(NameValuePair pair : valuePairs){
        	formparams.add(pair);
        }
        
        try{
            // On an encoding failure the request keeps its previous entity and only an error is
            // logged.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(formparams);		            
            theMethod.setEntity(formEntity);
        }catch(UnsupportedEncodingException e){
        	LOGGER.error("Request Body could not be set!");
        }		
	}

	/**
	 * Returns null until executeHttpMethod has run once, and afterwards holds the last response.
	 */
	public UmssoHttpResponse getUmssoHttpResponse() {
		return umssoHttpResponse;
	}
}
