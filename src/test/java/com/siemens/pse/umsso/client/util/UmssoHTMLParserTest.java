/*
 * Checks that UmssoHTMLParser reads SsoStandIn.loginPage both from a string and from a file, and
 * that the class-path UmssoClientConfiguration matches SsoStandIn's SSO path and login page
 * identifier.
 */
package com.siemens.pse.umsso.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.NameValuePair;
import org.junit.Test;

import sso.SsoStandIn;

/**
 * Parses the stand-in's login page, as the authentication manager does, and reads the configuration.
 */
public class UmssoHTMLParserTest {

	/**
	 * Joins pairs as name=value; with null shown as "null", so order and empty values can be
	 * compared as one string.
	 */
	private static String params(NameValuePair[] pairs) {
		StringBuilder text = new StringBuilder();
		for (NameValuePair pair : pairs) {
			text.append(pair.getName()).append('=').append(pair.getValue()).append(';');
		}
		return text.toString();
	}

	@Test
	public void loginPageWithErrorIsParsedFromString() throws Exception {
		UmssoFormData form = UmssoHTMLParser.getInstance().parseFormData(SsoStandIn.loginPage("http://sp/app/a", "Bad password"));

		assertEquals("post", form.getMethod());
		assertEquals("/idp/login", form.getLocation());
		assertEquals("Bad password", form.getMessage());
		// The page has four inputs (cn, password, target, submit) and two selects. constructParams
		// gives the three named fields, with cn and password null because the page sets no value
		// on them. getParams adds each select's chosen value: idleTime 30 from the first option,
		// since none is marked, and sessionTime 720, which is marked selected.
		assertEquals(4, form.getInputList().length);
		assertEquals(2, form.getSelectList().length);
		assertTrue(form.isHiddenInput("target"));
		assertFalse(form.isHiddenInput("cn"));
		assertEquals("cn=null;password=null;target=http://sp/app/a;", params(form.constructParams()));
		assertEquals("cn=null;password=null;target=http://sp/app/a;idleTime=30;sessionTime=720;", params(form.getParams()));

		// An empty error string still writes an empty loginerror span, and the parser reports that
		// message as null.
		assertNull(UmssoHTMLParser.getInstance().parseFormData(SsoStandIn.loginPage("http://sp/app/a", "")).getMessage());
	}

	@Test
	public void loginPageIsParsedFromFile() throws Exception {
		File file = File.createTempFile("login", ".html");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(SsoStandIn.loginPage("http://sp/app/a", null).getBytes("UTF-8"));
		out.close();

		UmssoFormData form = UmssoHTMLParser.getInstance().parseFormDataFromHTMLFile(file.getPath());

		// Only the end of the location is compared, so the check holds whether the parser keeps
		// "/idp/login" as written or makes it absolute.
		assertTrue(form.getLocation().endsWith("/idp/login"));
		assertNull(form.getMessage());
		assertEquals(2, form.getSelectList().length);
	}

	@Test
	public void configurationIsReadFromClassPath() throws Exception {
		assertEquals(SsoStandIn.SSO_PATH, UmssoClientConfiguration.getInstance().getShibbolethIdpUrlPart());
		assertEquals(SsoStandIn.LOGIN_PAGE_IDENTIFIER, UmssoClientConfiguration.getInstance().getLoginPageIdentifier());
	}
}
