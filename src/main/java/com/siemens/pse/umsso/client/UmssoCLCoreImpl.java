package com.siemens.pse.umsso.client;

import com.siemens.pse.umsso.client.util.UmssoAuthenticationManager;
import com.siemens.pse.umsso.client.util.UmssoCheckpointManager;
import com.siemens.pse.umsso.client.util.UmssoHttpResponseHelper;
import com.siemens.pse.umsso.client.util.UmssoResourceManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * UMSSO client core interface implementation<br>
 * It provides core functionality for a sign-on agent.
 * <li>
 * 
 * 
 */
public class UmssoCLCoreImpl implements UmssoCLCore {

	/*
	 * LOGGER for debug, warning and error messages
	 */
	private static Log LOGGER = LogFactory.getLog(UmssoCLCoreImpl.class);

	/*
	 * Singelton instance
	 */
	private static UmssoCLCoreImpl instance;

	/*
	 * HTTP client used for all UMSSO requests.
	 */
	private DefaultHttpClient umssoClient;

	/**
	 * Connection manager which pools connections for re-use.
	 */
	private PoolingClientConnectionManager connectionManager;

	/**
	 * ID of the user
	 */
	private volatile String umssoId = null;

	/**
	 * Status of the login procedure
	 */
	private volatile UmssoLoginStatus currentLoginStatus = UmssoLoginStatus.NOTLOGGEDIN;

	/**
	 * Constructor
	 */
	private UmssoCLCoreImpl() {

		// A single pooled connection manager backs the one shared client, so every caller of the
		// singleton draws connections from the same pool.
		this.connectionManager = new PoolingClientConnectionManager();
		this.umssoClient = new DefaultHttpClient(this.connectionManager);

		// Redirects are handled by hand: a 3xx response must reach the caller unfollowed so its
		// Location header can drive the authentication and checkpoint steps.
		HttpClientParams.setRedirecting(this.umssoClient.getParams(), false);

		LOGGER.debug("UmssoCLCoreImpl object was created");
	}

	/**
	 * Singleton implementation
	 */
	public static synchronized UmssoCLCoreImpl getInstance() {

		// Construction happens at most once because this method is synchronized; later calls
		// always return the same client and connection pool.
		if (instance == null) {
			// create new instance
			instance = new UmssoCLCoreImpl();

		}
		return instance;

	}

	/**
	 * <b> void init(UmssoCLEnvironment env) </b> <br>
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
	public synchronized void init(UmssoCLEnvironment env) {
		LOGGER.debug("start UmssoCLCoreImpl.init(env)  env=" + env);

		// A null environment is accepted and leaves the client with no proxy and no proxy
		// credentials.
		if (env != null) {
			HttpHost proxy = null;

			// Check if host and port is set. If it is, put the proxy values to
			// the Client
			if ((env.getProxyHost() != null) && (env.getProxyPort() != 0)) {
				// The proxy is applied only when both a host and a non-zero port are given; a port
				// of 0 means no proxy.
				proxy = new HttpHost(env.getProxyHost(), env.getProxyPort());

				LOGGER.debug("Proxy host is set. Host:" + env.getProxyHost()
						+ " port:" + env.getProxyPort());
			}

			// If username for proxy is defined then set the credentials on the
			// client!
			if (env.getProxyUserName() != null) {
				// Credentials are registered for the proxy host and port with any realm, and only
				// when a user name is set; the password may be null.
				this.umssoClient.getCredentialsProvider().setCredentials(
						new AuthScope(env.getProxyHost(), env.getProxyPort(),
								null),
						new UsernamePasswordCredentials(env.getProxyUserName(),
								env.getProxyUserPasswd()));

				LOGGER.debug("User credentials are set. User name:"
						+ env.getProxyUserName());
			}
			

			// Setting DEFAULT_PROXY last routes every later request from this shared client
			// through the proxy.
			if (proxy != null) {
				this.umssoClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
	}

	/**
	 * <b> UmssoCLOutput processHttpRequest(UmssoCLInput input) </b> <br>
	 * <br>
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
	public UmssoCLOutput processHttpRequest(UmssoCLInput input)
			throws UmssoCLException {

		// The method runs unsynchronized, so several requests can pass through the first resource
		// access at the same time.
		LOGGER.debug("start UmssoCLCoreImpl.processHttpRequest(input)  input="
				+ input);

		// Needed for traces to see where the error occurs!
		int traceId = 10;

		// If redirecting is set by any other application, disable it again!
		HttpClientParams.setRedirecting(this.umssoClient.getParams(), false);

		// Create output object
		UmssoCLOutput output = null;

		// traceId marks how far processing got, so the catch block can log the step that failed;
		// it only ever grows.
		try {
			output = new UmssoCLOutput();

			// input must not be null, and neither may its HTTP method; either null ends in the
			// generic catch as a wrapped UmssoCLException.
			UmssoResourceManager umssoResourceManager = new UmssoResourceManager(
					input.getAppHttpMethod(), this.umssoClient);

			// Access the requested resource and get the response objects
			umssoResourceManager.process();
			traceId = 20;

			// Check if the requested site require authentication
			boolean authenticationNecessary = umssoResourceManager
					.isAuthenticationNecessary();

			traceId = 30;
			// When authentication is needed, resourceAccessed stays false unless the checkpoint
			// passes and the resource is fetched again.
			if (authenticationNecessary) {

				// If the requested site didn't respond with success then an
				// authentication is necessary!
				// so release connection for authentication request
				input.getAppHttpMethod().releaseConnection();

				// Create a UmssoAuthenticationManager with location of the
				// response
				UmssoAuthenticationManager authenticationManager = new UmssoAuthenticationManager(
						UmssoHttpResponseHelper.getInstance().getHeaderLocation(
								umssoResourceManager.getResponse()),
						this.umssoClient, input);

				// doAuth is read after the lock is released; it is written only inside the lock,
				// by this thread.
				boolean doAuth = false;

				// Only one application page should carry out the authentication
				// sequence at once!
				// But all others should be waiting for result!
				synchronized (this) {

					// Locking on the singleton serializes authentication, so callers that arrive
					// while a login runs wait here and then make their own attempt.
					doAuth = authenticationManager.doAuthentication();
					setCurrentLoginStatus(authenticationManager
							.getCurrentLoginStatus());

					// The stored ID changes only on a successful login that yields an ID; a failed
					// login updates the status but keeps the earlier ID.
					if ((authenticationManager.getCurrentLoginStatus() == UmssoLoginStatus.LOGGEDIN)
							&& (authenticationManager.getUmssoId() != null)) {

						setUmssoId(authenticationManager.getUmssoId());
					}
				}

				traceId = 40;

				// The the site was loaded by providing the user and passwd
				// information the response object will get the Location in order to tell
				// the browser where he should go now!
				if (doAuth == true) {

					// Create now an new UmssoCheckpointManager
					UmssoCheckpointManager umssoCheckpointManager = new UmssoCheckpointManager(
							UmssoHttpResponseHelper
									.getInstance()
									.getHeaderLocation(
											authenticationManager
													.getUmssoHttpResponse()),
							this.umssoClient);

					// Check at the checkpoint if the requested site is allowed
					// for the user with following permissions
					umssoCheckpointManager.process();
					traceId = 50;

					// If permissions are ok then get the site
					if (umssoCheckpointManager.isCheckpointOK() == false) {
						// A checkpoint failure is thrown directly instead of going through the
						// generic catch, so it is not wrapped a second time.
						UmssoCLException ue = new UmssoCLException("Checkpoint module couldn't validate the request.");
						LOGGER.error("Checkpoint module couldn't validate the request.",ue);
						throw ue;
					}

					// Access now again the requested resource and get the
					// response objects
					umssoResourceManager.process();

					// Set that the resource was really accessed!
					output.setResourceAccessed(true);

					traceId = 60;

				}

			} else {

				// Set that the resource was really accessed!
				output.setResourceAccessed(true);

				// No authentication is necessary!
			}

			// The shared ID and status are read outside the lock, so they can reflect a login
			// completed by another thread.
			output.setUmssoId(this.umssoId);
			output.setStatus(this.currentLoginStatus);

		} catch (UmssoCLException ue) {
			// Rethrowing here keeps UmssoCLException from being wrapped again by the generic
			// handler below.
			throw ue;
			
		} catch (Exception e) {

			// Each branch covers the steps after the preceding traceId assignment; for example, a
			// failure after traceId became 20 but before 30 logs the isAuthenticationNecessary
			// message.
			if (traceId <= 10) {
				LOGGER.error(
						"Exception at executing the process method of umssoResourceManager object",
						e);
			} else if (traceId <= 20) {
				LOGGER.error(
						"Exception at executing the isAuthenticationNecessary method of umssoResourceManager object",
						e);
			} else if (traceId <= 30) {
				LOGGER.error(
						"Exception at executing the doAuthentication method of authenticationManager object",
						e);
			} else if (traceId <= 40) {
				LOGGER.error(
						"Exception at executing the process method of umssoCheckpointManager object",
						e);
			} else if (traceId <= 50) {
				LOGGER.error(
						"Exception at executing second times the process method of umssoResourceManager object",
						e);
			} else {
				LOGGER.error("Exception at executing the processHttpRequest", e);
			}

			throw new UmssoCLException(e);
		}

		return output;
	}

	/**
	 * <b> DefaultHttpClient getUmssoHttpClient() </b> <br>
	 * <br>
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
	public DefaultHttpClient getUmssoHttpClient() {
		// The same client instance is shared by every caller; a change to its parameters affects
		// all requests.
		return this.umssoClient;
	}

	/**
	 * <b> PoolingClientConnectionManager getConnectionManager() </b> <br>
	 * <br>
	 * get the connection manager used by the UMSSO client.
	 * 
	 * @see #init(UmssoCLEnvironment env)
	 * @see #getUmssoHttpClient()
	 * @see #getConnectionManager()
	 * @see #processHttpRequest(UmssoCLInput input)
	 * @return Reference for other bundles
	 */
	public PoolingClientConnectionManager getConnectionManager() {
		return this.connectionManager;
	}

	/**
	 * Sets the status of the login procedure. Synchronized set method.
	 * @param currentLoginStatus New status
	 */
	private synchronized void setCurrentLoginStatus(
			UmssoLoginStatus currentLoginStatus) {
		this.currentLoginStatus = currentLoginStatus;
	}

	/**
	 * Sets the new UmssoId
	 * @param umssoId
	 */
	private synchronized void setUmssoId(String umssoId) {
		this.umssoId = umssoId;
	}
}
