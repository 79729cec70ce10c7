package com.siemens.pse.umsso.client;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Parameters for UMSSO Client Core requests.
 * <li> 
 *
 * 
 */
public class UmssoCLInput {

	/**
	 * original Apache HTTP request method required by application
	 */
	private HttpRequestBase appHttpMethod;

	/**
	 * a callback given by the application to ask the user for credentials
	 * when required
	 */
	private UmssoVisualizerCallback visualizerCallback;

	/**
	 * Default constructor
	 */
	public UmssoCLInput() { }

	
	
	/**
	 * Constructor
	 */
	public UmssoCLInput(HttpRequestBase appHttpMethod, UmssoVisualizerCallback visualizerCallback) {
		super();
		this.appHttpMethod = appHttpMethod;
		this.visualizerCallback = visualizerCallback;
	}

	/**
	 * This is the request that processHttpRequest executes; it may be released and sent again
	 * during authentication.
	 */
	public HttpRequestBase getAppHttpMethod() {
		return appHttpMethod;
	}

	public void setAppHttpMethod(HttpRequestBase appHttpMethod) {
		this.appHttpMethod = appHttpMethod;
	}

	public UmssoVisualizerCallback getVisualizerCallback() {
		return visualizerCallback;
	}

	/**
	 * The callback is kept here but is left out of toString.
	 */
	public void setVisualizerCallback(UmssoVisualizerCallback visualizerCallback) {
		this.visualizerCallback = visualizerCallback;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the HTTP method appears in the text; the callback is left out.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("appHttpMethod", this.appHttpMethod).toString();
	}
	
	
	

}
