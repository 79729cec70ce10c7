package com.siemens.pse.umsso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.junit.Test;

import sso.SsoStandIn;

/**
 * Sets up the core with a proxy; a class of its own, because the proxy stays on the shared core.
 */
public class UmssoCLCoreImplProxyTest {

	@Test
	public void proxyRoutesRequestsAndGetsCredentials() throws Exception {
		SsoStandIn standIn = new SsoStandIn(0, 0, "alice:secret");
		try {
			UmssoCLEnvironment env = new UmssoCLEnvironment();
			env.setProxyHost("127.0.0.1");
			// The proxy port is the SP's own port. The SP answers by path, so it serves the
			// proxied absolute URI.
			env.setProxyPort(standIn.getSpPort());
			env.setProxyUserName("proxyuser");
			env.setProxyUserPasswd("proxypass");
			// init changes the shared core for the rest of the JVM, which is why this test has a
			// class of its own.
			UmssoCLCoreImpl.getInstance().init(env);

			// the host does not resolve: only the proxy can answer
			UmssoHttpGet request = new UmssoHttpGet("http://no-such-host.invalid/public/through-proxy");
			UmssoCLOutput output = UmssoCLCoreImpl.getInstance().processHttpRequest(new UmssoCLInput(request, null));

			assertTrue(output.isResourceAccessed());
			assertEquals("public GET /public/through-proxy",
					new String(request.getHttpResponseStore().getHttpResponse().getBody()));
			// The proxy credentials must be registered under the proxy's host and port.
			Credentials credentials = UmssoCLCoreImpl.getInstance().getUmssoHttpClient().getCredentialsProvider()
					.getCredentials(new AuthScope("127.0.0.1", standIn.getSpPort()));
			assertEquals("proxyuser", credentials.getUserPrincipal().getName());
			assertEquals("proxypass", credentials.getPassword());
		} finally {
			// Stops the servers even when an assertion fails.
			standIn.stop();
		}
	}
}
