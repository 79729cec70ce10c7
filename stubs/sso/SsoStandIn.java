/*
 * Stand-in for the sign-in service that the UMSSO client talks to: a service provider (SP) with its
 * checkpoint, and an identity provider (IdP) with its login pages. It is not the real service, only a
 * plain replacement, built on the JDK's HTTP server, that lets the library's code run on this machine.
 * Sessions and artifacts are random tokens kept in memory.
 *
 * Start: java stubs/sso/SsoStandIn.java SP_PORT IDP_PORT USER:PASSWORD[:APP,APP...]...
 * (port 0 = any free port; no APP list = every app admitted)
 */
package sso;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign-in stand-in: SP on 127.0.0.1, IdP on 127.0.0.2, so the IdP's base URL never prefixes a
 * service URL.
 */
public class SsoStandIn {

	/** Part of the IdP's SSO URL, as configured in umssoconfig/jclconfiguration.xml. */
	public static final String SSO_PATH = "/idp/profile/SSO";

	/** Text that only the login page holds, as configured in umssoconfig/jclconfiguration.xml. */
	public static final String LOGIN_PAGE_IDENTIFIER = "idp-login-page";

	private static final String LOGIN_PATH = "/idp/login";
	private static final String FINISH_PATH = "/idp/login/finish";
	private static final String CHECKPOINT_PATH = "/checkpoint";
	private static final String IDP_COOKIE = "IDPSESSION";

	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, List<String>> admittedApps = new HashMap<>();
	private final Map<String, String> idpSessions = new ConcurrentHashMap<>();
	private final Map<String, String[]> outcomes = new ConcurrentHashMap<>();
	private final Map<String, String[]> artifacts = new ConcurrentHashMap<>();
	private final Map<String, String[]> spSessions = new ConcurrentHashMap<>();
	private final HttpServer sp;
	private final HttpServer idp;

	/**
	 * Starts the SP and the IdP.
	 *
	 * @param spPort port of the SP on 127.0.0.1, 0 for any free port
	 * @param idpPort port of the IdP on 127.0.0.2, 0 for any free port
	 * @param users USER:PASSWORD[:APP,APP...] entries
	 * @throws IOException if a port can't be bound
	 */
	public SsoStandIn(int spPort, int idpPort, String... users) throws IOException {
		for (String user : users) {
			String[] parts = user.split(":", 3);
			passwords.put(parts[0], parts[1]);
			admittedApps.put(parts[0], parts.length > 2 ? Arrays.asList(parts[2].split(",")) : null);
		}
		sp = HttpServer.create(new InetSocketAddress("127.0.0.1", spPort), 0);
		sp.createContext("/", this::handleSp);
		idp = HttpServer.create(new InetSocketAddress("127.0.0.2", idpPort), 0);
		idp.createContext("/", this::handleIdp);
		sp.start();
		idp.start();
	}

	/** @return base URL of the SP */
	public String getSpUrl() {
		return "http://127.0.0.1:" + sp.getAddress().getPort();
	}

	/** @return base URL of the IdP */
	public String getIdpUrl() {
		return "http://127.0.0.2:" + idp.getAddress().getPort();
	}

	/** @return port of the SP */
	public int getSpPort() {
		return sp.getAddress().getPort();
	}

	/** Stops both servers. */
	public void stop() {
		sp.stop(0);
		idp.stop(0);
	}

	private void handleSp(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/public/")) {
			reply(ex, 200, "public " + ex.getRequestMethod() + " " + path);
		} else if (path.startsWith("/app/")) {
			String app = path.split("/")[2];
			String[] session = spSessions.get(cookie(ex, "SP_" + app) + "");
			if (session != null && session[1].equals(app)) {
				reply(ex, 200, "Hello " + session[0] + ": " + ex.getRequestMethod() + " " + path);
			} else {
				String target = getSpUrl() + ex.getRequestURI().getRawPath();
				redirect(ex, getIdpUrl() + SSO_PATH + "?target=" + encode(target));
			}
		} else if (path.equals(CHECKPOINT_PATH)) {
			String[] artifact = artifacts.remove(query.get("artifact") + "");
			if (artifact == null) {
				reply(ex, 403, "Checkpoint refused: unknown artifact");
				return;
			}
			String targetPath = URI.create(artifact[1]).getPath();
			String app = targetPath.startsWith("/app/") ? targetPath.split("/")[2] : "";
			List<String> apps = admittedApps.get(artifact[0]);
			if (apps != null && !apps.contains(app)) {
				reply(ex, 403, "Checkpoint refused: " + artifact[0] + " is not admitted to " + app);
				return;
			}
			String token = token();
			spSessions.put(token, new String[] { artifact[0], app });
			ex.getResponseHeaders().add("Set-Cookie", "SP_" + app + "=" + token + "; Path=/");
			redirect(ex, artifact[1]);
		} else {
			reply(ex, 404, "Not found: " + path);
		}
	}

	private void handleIdp(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
		}
		String target = params.get("target");
		if (path.equals(SSO_PATH)) {
			String user = idpSessions.get(cookie(ex, IDP_COOKIE) + "");
			if (user != null) {
				redirectWithArtifact(ex, user, target);
			} else {
				redirect(ex, getIdpUrl() + LOGIN_PATH + "?target=" + encode(target));
			}
		} else if (path.equals(LOGIN_PATH) && "POST".equals(ex.getRequestMethod())) {
			String user = params.get("cn");
			boolean good = user != null && params.get("password") != null
					&& params.get("password").equals(passwords.get(user));
			String outcome = token();
			outcomes.put(outcome, new String[] { good ? user : null, target });
			reply(ex, 200, "<html><body onload=\"document.forms[0].submit()\">"
					+ "<form method=\"post\" action=\"" + FINISH_PATH + "\">"
					+ "<input type=\"hidden\" name=\"outcome\" value=\"" + outcome + "\"/>"
					+ "<input type=\"hidden\" name=\"target\" value=\"" + html(target) + "\"/>"
					+ "</form></body></html>");
		} else if (path.equals(LOGIN_PATH)) {
			reply(ex, 200, loginPage(target, null));
		} else if (path.equals(FINISH_PATH)) {
			String[] outcome = outcomes.remove(params.get("outcome") + "");
			if (outcome == null || outcome[0] == null) {
				reply(ex, 200, loginPage(target, "Wrong user id or password."));
			} else {
				String session = token();
				idpSessions.put(session, outcome[0]);
				ex.getResponseHeaders().add("Set-Cookie", IDP_COOKIE + "=" + session + "; Path=/");
				redirectWithArtifact(ex, outcome[0], outcome[1]);
			}
		} else {
			reply(ex, 404, "Not found: " + path);
		}
	}

	/**
	 * The IdP's login page.
	 *
	 * @param target the resource URL that the login leads to
	 * @param error error message of a failed try, or null
	 * @return the HTML of the page
	 */
	public static String loginPage(String target, String error) {
		return "<html><head><title>Login</title></head><body>\n"
				+ "<h1 id=\"" + LOGIN_PAGE_IDENTIFIER + "\">Please log in</h1>\n"
				+ (error == null ? "" : "<span id=\"loginerror\">" + error + "</span>\n")
				+ "<form method=\"post\" action=\"" + LOGIN_PATH + "\">\n"
				+ "<input type=\"text\" name=\"cn\"/>\n"
				+ "<input type=\"password\" name=\"password\"/>\n"
				+ "<input type=\"hidden\" name=\"target\" value=\"" + html(target) + "\"/>\n"
				+ "<select name=\"idleTime\"><option value=\"30\">30 min</option><option value=\"60\">1 h</option></select>\n"
				+ "<select name=\"sessionTime\"><option value=\"480\">8 h</option><option value=\"720\" selected>12 h</option></select>\n"
				+ "<input type=\"submit\" value=\"Login\"/>\n"
				+ "</form></body></html>\n";
	}

	private void redirectWithArtifact(HttpExchange ex, String user, String target) throws IOException {
		String artifact = token();
		artifacts.put(artifact, new String[] { user, target });
		redirect(ex, getSpUrl() + CHECKPOINT_PATH + "?artifact=" + artifact);
	}

	private void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().add("Location", location);
		reply(ex, 302, "Moved to " + location);
	}

	private void reply(HttpExchange ex, int status, String body) throws IOException {
		System.out.println((ex.getHttpContext().getServer() == sp ? "SP  " : "IdP ") + ex.getRequestMethod() + " "
				+ ex.getRequestURI() + " -> " + status);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.getResponseHeaders().add("Content-Type", body.startsWith("<html>") ? "text/html" : "text/plain");
		ex.sendResponseHeaders(status, head ? -1 : bytes.length);
		if (!head) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
		ex.close();
	}

	private static String cookie(HttpExchange ex, String name) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String pair : header.split(";")) {
				String[] nameValue = pair.trim().split("=", 2);
				if (nameValue.length == 2 && nameValue[0].equals(name)) {
					return nameValue[1];
				}
			}
		}
		return null;
	}

	private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] nameValue = pair.split("=", 2);
				params.put(URLDecoder.decode(nameValue[0], "UTF-8"),
						nameValue.length == 2 ? URLDecoder.decode(nameValue[1], "UTF-8") : null);
			}
		}
		return params;
	}

	private static String encode(String text) {
		return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private String token() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		return token.toString();
	}

	/**
	 * Starts the stand-in from the command line.
	 *
	 * @param args SP_PORT IDP_PORT USER:PASSWORD[:APP,APP...]...
	 * @throws IOException if a port can't be bound
	 */
	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: java stubs/sso/SsoStandIn.java SP_PORT IDP_PORT USER:PASSWORD[:APP,APP...]...");
			System.exit(2);
		}
		SsoStandIn standIn = new SsoStandIn(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
				Arrays.copyOfRange(args, 2, args.length));
		System.out.println("SP  " + standIn.getSpUrl() + "  (public: /public/..., protected: /app/APP/...)");
		System.out.println("IdP " + standIn.getIdpUrl());
	}
}
