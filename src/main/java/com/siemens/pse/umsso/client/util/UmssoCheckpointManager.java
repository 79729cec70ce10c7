/*
 * Requests one artifact URL with a GET through the shared HTTP client and judges the result.
 * process runs the request and stores the response. isCheckpointOK then reports acceptance by
 * whether that response carries a Location header. Call order matters, since isCheckpointOK and
 * getResponse read only what process stored.
 */
package com.siemens.pse.umsso.client.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UmssoCheckpointManager
{
  /** The logger. */
  private static Log LOGGER = LogFactory.getLog(UmssoCheckpointManager.class);

  private String artifactUrl;
  private DefaultHttpClient umssoClient;
  /**
   * Set only by process; null until it runs.
   */
  private UmssoHttpResponse response;

  public UmssoCheckpointManager(String artifactUrl, DefaultHttpClient umssoClient)
  {
    this.artifactUrl = artifactUrl;
    this.umssoClient = umssoClient;
    LOGGER.debug("UmssoCheckpointManager object was created. artifactUrl=" + artifactUrl);
  }

  public void process()
      throws Exception
  {
    LOGGER.debug("start UmssoCheckpointManager.process()");
    executeArtifactUrl();
  }

  public boolean isCheckpointOK()
  {
    LOGGER.debug("start UmssoCheckpointManager.isCheckpointOK()");

    // In success, the response carries a redirect URL in its Location header.
    String urlRedirect = UmssoHttpResponseHelper.getInstance().getHeaderLocation(response);

    // Any Location value counts as acceptance, whatever its target; only its absence means
    // rejection.
    if (urlRedirect == null) {
      LOGGER.debug("The Checkpoint module didn't accept the request.");
      return false;
    }
    else {
      LOGGER.debug("The Checkpoint module accepted the request.");
      return true;
    }
  }

  public UmssoHttpResponse getResponse()
  {
    return response;
  }

  private void executeArtifactUrl()
      throws Exception
  {
    HttpGet getMethod = new HttpGet(artifactUrl);

    // set UMSSOHttpResponse
    UmssoHttpMethodManager methodManager = new UmssoHttpMethodManager(getMethod, umssoClient);
    // If executeHttpMethod throws, the assignment is skipped and response keeps its earlier value.
    response = methodManager.executeHttpMethod();

    LOGGER.debug("Atrifact Url was executed. response:" + response);
  }
}
