/*
 * Logs a user in to an identity provider (IdP) through one shared HTTP client. doAuthentication
 * first requests redirectURL, following 302 redirects into the IdP until a page contains the
 * configured login page identifier or stops redirecting. A login page starts a loop that parses
 * its form, asks for credentials (through the input's callback or the built-in dialog) and posts
 * them, until a post succeeds or the user cancels. Each step stores its response in
 * umssoHttpResponse for the next step to read, and the outcome is kept in currentLoginStatus and
 * umssoId.
 */
package com.siemens.pse.umsso.client.util;

import com.siemens.pse.umsso.client.UmssoCLInput;
import com.siemens.pse.umsso.client.UmssoLoginStatus;
import com.siemens.pse.umsso.client.UmssoUserCredentials;

import java.net.URL;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.htmlparser.tags.InputTag;
import org.htmlparser.tags.SelectTag;

public class UmssoAuthenticationManager
{
  /** The logger. */
  private static Log LOGGER = LogFactory.getLog(UmssoAuthenticationManager.class);

  /**
   * The service provider URL requested first. Its text before the configured IdP URL part also
   * serves as the base for relative form locations.
   */
  private String redirectURL;

  /**
   * Runs every request here, so cookies it keeps carry from one step to the next.
   */
  private DefaultHttpClient client;

  private UmssoCLInput input;

  /**
   * The latest response. Each request replaces it, and form parsing and Location checks read
   * whichever response is current.
   */
  private UmssoHttpResponse umssoHttpResponse;

  /**
   * Set only after an interactive login succeeds, and cleared on cancel; the path without a login
   * page leaves it as it was.
   */
  private String umssoId;

  /**
   * Becomes LOGGEDIN or LOGINFAILED when doAuthentication returns normally; an exception leaves it
   * unchanged.
   */
  private UmssoLoginStatus currentLoginStatus = UmssoLoginStatus.NOTLOGGEDIN;

  public UmssoAuthenticationManager(String redirectURL, DefaultHttpClient client, UmssoCLInput input)
  {
    this.redirectURL = redirectURL;
    this.client = client;
    this.input = input;
    LOGGER.debug("UmssoAuthenticationManager object is created. redirectURL:" + redirectURL);
  }

  /**
   * Returns <code>true</code> in case of successful login to UM-SSO.
   * If the initial SP request is successful, then there is no need to do login,
   * because there is an existing login session.
   * 
   * @return returns true if user could be logged in to IDP, in other case false.
   * @throws Exception
   */
  public boolean doAuthentication()
      throws Exception
  {
    LOGGER.debug("start UmssoAuthenticationManager.doAuthentication()");

    boolean loginOK = true;

    // A true result means the stored response is now the login page, reached after following any
    // 302 redirects into the IdP.
    if (executeRedirectURL()) // if login page is necessary
    {
      UmssoFormData formData = null;
      UmssoUserCredentials userCredentials = null;
      do {
        LOGGER.debug("HTML parsing of the response body.");
        // Each pass parses the current response: first the login page, then the page left by the
        // last failed post, so its error text reaches the user through formData.getMessage().
        formData = UmssoHTMLParser.getInstance().parseFormData(
            UmssoHttpResponseHelper.getInstance().getResponseBodyAsString(umssoHttpResponse));
        userCredentials = null;

        // If application call UMSSO with a callback
        if (input.getVisualizerCallback() != null) {
          String spResourceUrl = input.getAppHttpMethod().getURI().toString();
          String idpUrl = getIdpUrlFromRedirectUrl();
          LOGGER.debug("Calling application's visualizer callback.");
          LOGGER.debug("Parameters: Message=" + formData.getMessage() + ", spResourceUrl=" + spResourceUrl + ", idpUrl="
              + idpUrl);
          userCredentials = input.getVisualizerCallback().showLoginForm(formData.getMessage(), formData.getMessage(), spResourceUrl);
        }
        else {
          LOGGER.debug("Calling UM-SSO's visualizer.");
          userCredentials = UmssoVisualizer.askUserCredentials(formData.getMessage());
        }
        
        LOGGER.debug("userCredentials=" + userCredentials);
        if (userCredentials == null) {// cancel button
          loginOK = false;
          umssoId = null;
          currentLoginStatus = UmssoLoginStatus.LOGINFAILED;
          LOGGER.debug("User couldn't login");
          return loginOK;
        }
      }
      while (!postUserCredentials(formData, userCredentials));

      // Reached only when postUserCredentials returned true; the accepted user name becomes
      // umssoId.
      umssoId = userCredentials.getUserName();
      currentLoginStatus = UmssoLoginStatus.LOGGEDIN;
      LOGGER.debug("User is authenticated");
    }
    else
    {
      // Single sign-on. No need to do login
      // The response has a Location header
      if (UmssoHttpResponseHelper.getInstance().getHeaderLocation(umssoHttpResponse) == null) {
        // Without a login page, a Location header on the stored response is taken as an existing
        // session. No header means the IdP did not authenticate the user.
        loginOK = false;
        currentLoginStatus = UmssoLoginStatus.LOGINFAILED;
        LOGGER.debug("IDP couldn't authenticate the user. umssoHttpResponse: " + umssoHttpResponse);
        LOGGER.debug("User is not authenticated");
      }
      else {
        currentLoginStatus = UmssoLoginStatus.LOGGEDIN;
        LOGGER.debug("Single sign-on, because login page eas not necessary");
      }
    }

    return loginOK;
  }

  private String getIdpUrlFromRedirectUrl()
      throws ConfigurationException
  {
    // Returns redirectURL up to the first occurrence of the configured IdP URL part, or null when
    // the part is absent. Example: with part "/idp/" and redirectURL "base/idp/sso", index is 4
    // and the result is "base".
    int index = redirectURL.indexOf(UmssoClientConfiguration.getInstance().getShibbolethIdpUrlPart());
    String idpUrl = null;
    if (index != -1)
      idpUrl = redirectURL.substring(0, index);
    return idpUrl;
  }

  /**
   * Completes the login with two POSTs: first the filled login form, then the form of the returned
   * relay page. Returns false when the final response has no Location header, or when that header
   * points back into the IdP and the followed GET returns none; otherwise true. A failing request
   * is logged with its response and rethrown.
   */
  private boolean postUserCredentials(UmssoFormData formData, UmssoUserCredentials userCredentials)
      throws Exception
  {
    // Writes the credentials into the parsed tags in place, so getParams below reads the changed
    // attributes.
    loadUserCredentialsIntoFormData(userCredentials, formData);

    // generate post URL
    String postUrl = getFullUrl(formData.getLocation());
    LOGGER.debug("Url of post method: " + postUrl);
    final HttpPost postMethod = new HttpPost(postUrl);

    // set parameters
    NameValuePair parameters[] = formData.getParams();

    UmssoHttpMethodManager.settingRequestFormParameters(parameters, postMethod);

    URL urlPostUrl = new URL(redirectURL);
    String strHost = urlPostUrl.getHost();
    int intPort = urlPostUrl.getPort();
    LOGGER.debug("Set host and port in client object to: " + strHost + ":" + intPort);

    // executing post method
    UmssoHttpMethodManager methodManager = new UmssoHttpMethodManager(postMethod, client);

    try {
      methodManager.executeHttpMethod();
    }
    catch (Exception e) {
      LOGGER.debug("HttpResponse: " + methodManager.getUmssoHttpResponse());
      throw e;
    }

    // The first HTML form is only a redirect page. Sending again the request with the second form.
    UmssoFormData redirectFormData = UmssoHTMLParser.getInstance().parseFormData(
        UmssoHttpResponseHelper.getInstance().getResponseBodyAsString(methodManager.getUmssoHttpResponse()));

    // The relay page's form location is resolved by the same base rule as the login form's.
    postUrl = getFullUrl(redirectFormData.getLocation());
    final HttpPost redirectPostMethod = new HttpPost(postUrl);

    // set parameters
    NameValuePair redirectParameters[] = redirectFormData.getParams();
    UmssoHttpMethodManager.settingRequestFormParameters(redirectParameters, redirectPostMethod);

    // executing post method
    UmssoHttpMethodManager redirectMethodManager = new UmssoHttpMethodManager(redirectPostMethod, client);
    try {
      redirectMethodManager.executeHttpMethod();
    }
    catch (Exception e) {
      LOGGER.debug("HttpResponse: " + redirectMethodManager.getUmssoHttpResponse());
      throw e;
    }

    // set UMSSOHttpResponse
    umssoHttpResponse = redirectMethodManager.getUmssoHttpResponse();

    // A missing Location means the IdP answered with a page, which counts as a rejected login;
    // doAuthentication then parses that page for the next attempt.
    String retLocation = UmssoHttpResponseHelper.getInstance().getHeaderLocation(umssoHttpResponse);
    if (retLocation == null) {
      return false;
    }

    // A Location still under the IdP base is followed once with a GET, and that response must
    // itself redirect for the login to count.
    if (retLocation.startsWith(getIdpUrlFromRedirectUrl())) {
      HttpGet getMethod = new HttpGet(retLocation);
      UmssoHttpMethodManager idpMethodManager = new UmssoHttpMethodManager(getMethod, client);
      idpMethodManager.executeHttpMethod();

      // set UMSSOHttpResponse
      umssoHttpResponse = idpMethodManager.getUmssoHttpResponse();

      if (UmssoHttpResponseHelper.getInstance().getHeaderLocation(umssoHttpResponse) == null) {
        return false;
      }
    }

    // A Location outside the IdP base is accepted without being followed.
    return true;
  }

  /**
   * Locations starting with "https" pass through unchanged. Anything else is appended to the IdP
   * base, so "/idp/form" with base "base" becomes "base/idp/form".
   */
  private String getFullUrl(String location)
      throws ConfigurationException
  {
    if (location.startsWith("https")) {
      return location;
    }

    return getIdpUrlFromRedirectUrl() + location;
  }

  /**
   * Matches tag names case-insensitively: "cn" gets the user name and "password" the password.
   * idleTime and sessionTime are set only when the user gave them; otherwise the page's own values
   * are posted.
   */
  private void loadUserCredentialsIntoFormData(UmssoUserCredentials userCredentials, UmssoFormData formData)
  {
    for (InputTag inputTag : formData.getInputList()) {
      if ("cn".equalsIgnoreCase(inputTag.getAttribute("name"))) {
        inputTag.setAttribute("value", userCredentials.getUserName());
      }
      if ("password".equalsIgnoreCase(inputTag.getAttribute("name"))) {
        inputTag.setAttribute("value", new String(userCredentials.getPassword()));
      }
      if ("idleTime".equalsIgnoreCase(inputTag.getAttribute("name")) && userCredentials.getIdleTime() != null) {
        inputTag.setAttribute("value", userCredentials.getIdleTime());
      }
      if ("sessionTime".equalsIgnoreCase(inputTag.getAttribute("name")) && userCredentials.getSessionTime() != null) {
        inputTag.setAttribute("value", userCredentials.getSessionTime());
      }
    }

    // Select tags get a value attribute, which getParams sends in place of the selected or first
    // option.
    for (SelectTag selectTag : formData.getSelectList()) {
      if ("idleTime".equalsIgnoreCase(selectTag.getAttribute("name")) && userCredentials.getIdleTime() != null) {
        selectTag.setAttribute("value", userCredentials.getIdleTime());
      }
      if ("sessionTime".equalsIgnoreCase(selectTag.getAttribute("name")) && userCredentials.getSessionTime() != null) {
        selectTag.setAttribute("value", userCredentials.getSessionTime());
      }
    }
  }

  /**
   * Returns <code>true</code> if login page is necessary
   * 
   * @return Returns <code>true</code> if login page is necessary
   * @throws Exception
   */
  private boolean executeRedirectURL()
      throws Exception
  {
    // The response is stored before isResponseALoginPage inspects it.
    HttpGet getMethod = new HttpGet(redirectURL);

    UmssoHttpMethodManager methodManager = new UmssoHttpMethodManager(getMethod, client);
    methodManager.executeHttpMethod();

    // set UMSSOHttpResponse
    umssoHttpResponse = methodManager.getUmssoHttpResponse();

    if (isResponseALoginPage()) {
      return true;
    }

    return false;
  }

  /**
   * Recurses through isResponseAnHttpMoveToIDP: each 302 into the IdP is followed and the new
   * response tested again. A chain of redirects therefore ends either at a page containing the
   * identifier (true) or at a response that is neither (false).
   */
  private boolean isResponseALoginPage()
      throws ConfigurationException
  {
    if (UmssoHttpResponseHelper.getInstance().getResponseBodyAsString(umssoHttpResponse)
        .contains(UmssoClientConfiguration.getInstance().getLoginPageIdentifier())) {
      LOGGER.debug("The response is a login page.");
      return true;
    }
    else if (isResponseAnHttpMoveToIDP()) {
      return isResponseALoginPage();
    }
    else {
      LOGGER.debug("The response is not login page.");
      LOGGER.debug("umssoHttpResponse:");
      LOGGER.debug(umssoHttpResponse);
      return false;
    }
  }

  /**
   * Returns <code>true</code> if the HTTP status code is
   * <code>302</code> and redirect URL has beginning with an IDP
   * url.
   * Before the IDP login page there could be a HTTP redirect with
   * a status code of 302 to IDP.
   * 
   * @return <code>true</code> if the redirect to the IDP was followed
   * @throws ConfigurationException
   */
  private boolean isResponseAnHttpMoveToIDP()
      throws ConfigurationException
  {
    // Only a 302 whose Location starts with the IdP base is followed; any other status or target
    // returns false and leaves the response unchanged.
    if (umssoHttpResponse.getStatusLine().getStatusCode() == 302) {
      String moveToLocation = UmssoHttpResponseHelper.getInstance().getHeaderLocation(umssoHttpResponse);

      if (moveToLocation != null && moveToLocation.startsWith(getIdpUrlFromRedirectUrl())) {
        HttpGet getMethod = new HttpGet(moveToLocation);
        UmssoHttpMethodManager methodManager = new UmssoHttpMethodManager(getMethod, client);
        try {
          methodManager.executeHttpMethod();
        }
        catch (Exception e) {
          LOGGER.error("Couldn't execute http method: ", e);
        }
        
        // set UMSSOHttpResponse
        umssoHttpResponse = methodManager.getUmssoHttpResponse();

        return true;
      }
      else
        return false;
    }
    else
      return false;
  }

  /**
   * @return the umssoHttpResponse
   */
  public UmssoHttpResponse getUmssoHttpResponse()
  {
    return umssoHttpResponse;
  }

  /**
   * @return the current login status
   */
  public UmssoLoginStatus getCurrentLoginStatus() {
    return currentLoginStatus;
  }

  /**
   * Returns the umssoId of the current logged in user.
   *
   * @return the umssoId of the current logged in user.
   */
  public String getUmssoId()
  {
    return umssoId;
  }

}
