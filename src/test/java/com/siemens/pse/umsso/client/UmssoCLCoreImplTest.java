/*
 * Runs processHttpRequest on the shared UmssoCLCoreImpl singleton against an SsoStandIn with two
 * users: alice, admitted to apps a and b, and bob, admitted only to a. For a path under /app/,
 * SsoStandIn answers with redirects to its IdP, a login page, and then back through /checkpoint. A
 * LOGGEDIN status with the body "Hello user: ..." therefore shows the whole round trip finished.
 * ScriptedCallback plays the login form, and the tests then check what it was shown and how often.
 */
package com.siemens.pse.umsso.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.siemens.pse.umsso.client.util.UmssoHttpResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import sso.SsoStandIn;

/**
 * Runs the jobs of the core against the sign-in stand-in; each test gets a fresh stand-in, so its
 * sessions start empty.
 */
public class UmssoCLCoreImplTest {

	/**
	 * Recreated before each test, so its session, outcome and artifact maps start empty, while the
	 * core singleton carries over from test to test.
	 */
	private SsoStandIn standIn;

	/** Callback that answers with the given credentials in turn and records the texts it is shown. */
	static class ScriptedCallback implements UmssoVisualizerCallback {
		/**
		 * poll hands out the next credentials, or null once the queue is empty, which
		 * cancelledLoginFailsWithoutAccess shows the core treats as a cancelled login.
		 */
		final LinkedList<UmssoUserCredentials> answers = new LinkedList<UmssoUserCredentials>();
		final List<String> messages = new ArrayList<String>();
		final List<String> failureMessages = new ArrayList<String>();
		final List<String> serviceNames = new ArrayList<String>();

		/**
		 * Takes alternating user and password strings; none of the credentials carry an idle or
		 * session time.
		 */
		ScriptedCallback(String... userPasswordPairs) {
			for (int i = 0; i < userPasswordPairs.length; i += 2) {
				answers.add(new UmssoUserCredentials(userPasswordPairs[i], userPasswordPairs[i + 1].toCharArray(), null, null));
			}
		}

		/**
		 * Records all three arguments before answering, so tests can count the calls and compare
		 * each text.
		 */
		public UmssoUserCredentials showLoginForm(String message, String failureMsg, String serviceName) {
			messages.add(message);
			failureMessages.add(failureMsg);
			serviceNames.add(serviceName);
			return answers.poll();
		}
	}

	@Before
	public void startStandIn() throws Exception {
		// "alice:secret:a,b" admits alice to apps a and b; "bob:pw:a" admits bob only to a, which
		// the checkpoint test relies on.
		standIn = new SsoStandIn(0, 0, "alice:secret:a,b", "bob:pw:a");
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	/**
	 * For tests that need only the output, not the stored response of the request.
	 */
	private UmssoCLOutput get(String path, UmssoVisualizerCallback callback) throws UmssoCLException {
		return UmssoCLCoreImpl.getInstance().processHttpRequest(new UmssoCLInput(new UmssoHttpGet(standIn.getSpUrl() + path), callback));
	}

	private static String body(UmssoHttpResponseStoreInterface request) {
		return new String(request.getHttpResponseStore().getHttpResponse().getBody());
	}

	@Test
	public void publicResourceIsFetchedWithoutLogin() throws Exception {
		ScriptedCallback callback = new ScriptedCallback();
		UmssoHttpGet request = new UmssoHttpGet(standIn.getSpUrl() + "/public/info");
		UmssoCLOutput output = UmssoCLCoreImpl.getInstance().processHttpRequest(new UmssoCLInput(request, callback));

		assertTrue(output.isResourceAccessed());
		UmssoHttpResponse response = request.getHttpResponseStore().getHttpResponse();
		assertEquals(200, response.getStatusLine().getStatusCode());
		assertEquals("public GET /public/info", body(request));
		assertTrue(callback.messages.isEmpty());
	}

	/**
	 * The first form comes from the plain login page, which has no loginerror span, so message and
	 * failureMsg are both null. The wrong password makes SsoStandIn's finish step answer with the
	 * page carrying "Wrong user id or password.", which arrives as both texts on the second call.
	 * The service name is the request URI both times.
	 */
	@Test
	public void wrongPasswordAsksAgainWithErrorThenLogsIn() throws Exception {
		ScriptedCallback callback = new ScriptedCallback("alice", "wrong", "alice", "secret");
		UmssoHttpGet request = new UmssoHttpGet(standIn.getSpUrl() + "/app/a/report");
		UmssoCLOutput output = UmssoCLCoreImpl.getInstance().processHttpRequest(new UmssoCLInput(request, callback));

		assertEquals(UmssoLoginStatus.LOGGEDIN, output.getStatus());
		assertEquals("alice", output.getUmssoId());
		assertTrue(output.isResourceAccessed());
		assertEquals("Hello alice: GET /app/a/report", body(request));
		assertEquals(2, callback.messages.size());
		assertNull(callback.messages.get(0));
		assertEquals("Wrong user id or password.", callback.messages.get(1));
		assertEquals(Arrays.asList(null, "Wrong user id or password."), callback.failureMessages);
		assertEquals(Arrays.asList(request.getURI().toString(), request.getURI().toString()), callback.serviceNames);
	}

	@Test
	public void cancelledLoginFailsWithoutAccess() throws Exception {
		UmssoCLOutput output = get("/app/a/report", new ScriptedCallback());

		assertEquals(UmssoLoginStatus.LOGINFAILED, output.getStatus());
		assertFalse(output.isResourceAccessed());
	}

	/**
	 * With java.awt.headless set to true the dialog cannot be shown; the property stays set for
	 * the rest of the JVM, and the timeout stops a dialog that would block forever.
	 */
	@Test(timeout = 30000)
	public void dialogThatCannotOpenFailsTheLogin() throws Exception {
		// no display: the library's own dialog can't be shown
		System.setProperty("java.awt.headless", "true");
		UmssoCLOutput output = get("/app/a/report", null);

		assertEquals(UmssoLoginStatus.LOGINFAILED, output.getStatus());
		assertFalse(output.isResourceAccessed());
	}

	/**
	 * The first login leaves an IDPSESSION cookie at the IdP. The request to app b has no SP_b
	 * cookie, so the SP sends it to the SSO path, which finds that session and issues an artifact
	 * with no login page. This holds only if the core sends the cookie back, so the second
	 * callback must never be called.
	 */
	@Test
	public void secondServiceIsReachedBySingleSignOn() throws Exception {
		assertTrue(get("/app/a/report", new ScriptedCallback("alice", "secret")).isResourceAccessed());

		ScriptedCallback notAsked = new ScriptedCallback();
		UmssoHttpGet request = new UmssoHttpGet(standIn.getSpUrl() + "/app/b/list");
		UmssoCLOutput output = UmssoCLCoreImpl.getInstance().processHttpRequest(new UmssoCLInput(request, notAsked));

		assertTrue(notAsked.messages.isEmpty());
		assertEquals(UmssoLoginStatus.LOGGEDIN, output.getStatus());
		assertEquals("alice", output.getUmssoId());
		assertTrue(output.isResourceAccessed());
		assertEquals("Hello alice: GET /app/b/list", body(request));
	}

	/**
	 * bob's password is right, but the checkpoint answers 403 because his list lacks app b; the
	 * core reports this as UmssoCLException with the asserted message.
	 */
	@Test
	public void userNotAdmittedByCheckpointGetsException() {
		try {
			get("/app/b/list", new ScriptedCallback("bob", "pw"));
			fail("checkpoint should refuse bob for app b");
		} catch (UmssoCLException e) {
			assertEquals("Checkpoint module couldn't validate the request.", e.getMessage());
		}
	}

	/**
	 * All eight requests are sent before any response is checked, so each request object must keep
	 * its own stored response rather than share the last one. HEAD expects an empty body because
	 * SsoStandIn sends none for HEAD.
	 */
	@Test
	public void everyHttpVerbKeepsItsOwnResponse() throws Exception {
		String url = standIn.getSpUrl() + "/public/verbs";
		HttpRequestBase[] requests = { new UmssoHttpGet(url), new UmssoHttpPost(url), new UmssoHttpPut(url),
				new UmssoHttpDelete(url), new UmssoHttpPatch(url), new UmssoHttpHead(url), new UmssoHttpOptions(url),
				new UmssoHttpTrace(url) };
		for (HttpRequestBase request : requests) {
			UmssoCLOutput output = UmssoCLCoreImpl.getInstance().processHttpRequest(new UmssoCLInput(request, null));
			assertTrue(request.getMethod(), output.isResourceAccessed());
		}
		for (HttpRequestBase request : requests) {
			UmssoHttpResponseStoreInterface stored = (UmssoHttpResponseStoreInterface) request;
			assertEquals(200, stored.getHttpResponseStore().getHttpResponse().getStatusLine().getStatusCode());
			String expected = "HEAD".equals(request.getMethod()) ? "" : "public " + request.getMethod() + " /public/verbs";
			assertEquals(expected, body(stored));
		}
	}
}
