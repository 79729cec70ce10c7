/*
 * Loads the client's XML settings once and serves two required keys from them. It also offers a
 * lookup that locates any named file under an umssoconfig folder on the class path. getInstance
 * must succeed before the getters are used, because they read the static configuration it fills. A
 * failed load leaves no instance, so the next call tries again. A missing key raises
 * ConfigurationException instead of returning null.
 */
package com.siemens.pse.umsso.client.util;

import java.net.URL;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is for accessing JCL configuration
 * in a singleton design pattern.
 *
 */
public class UmssoClientConfiguration
{
  /** The logger. */
  private static Log LOGGER = LogFactory.getLog(UmssoClientConfiguration.class);

  private static UmssoClientConfiguration instance = null;

  /**
   * Static and shared by every caller; filled only inside getInstance.
   */
  private static XMLConfiguration configuration;

  private static String JCL_CONFIGURATION_FILENAME = "jclconfiguration.xml";

  private static final ClassLoader loader = UmssoClientConfiguration.class.getClassLoader();

  /**
   * Constructor
   */
  private UmssoClientConfiguration()
  {
  }

  /**
   * Singleton pattern implementation.
   *
   * @return the instance
   * @throws ConfigurationException
   */
  public static synchronized UmssoClientConfiguration getInstance()
      throws ConfigurationException
  {
    // Runs under the class lock, so concurrent first calls load the file only once.
    if (instance == null) {
      instance = new UmssoClientConfiguration();

      // init JCL configuration

      try {
        URL fileUrl = getConfigurationResource(JCL_CONFIGURATION_FILENAME);
        configuration = new XMLConfiguration(fileUrl);
      }
      catch (ConfigurationException e) {
        String msgText = "JCL configuration couldn't loaded";
        LOGGER.error(msgText, e);

        // Set instance to null, therefore this function will try to read the configuration next time.
        instance = null;
        throw e;
      }
    }

    return instance;
  }
  
  /*
   * Loads the configuration resource from the places where it's usually located.
   */
  public static URL getConfigurationResource(String configResourceFileName){
    
      // Tries four lookups in turn and returns the first hit, or null if none finds the file. It
      // tries the class loader without and then with a leading slash, and then the class with a
      // leading slash (class path root) and without one (relative to this class's package).
      URL url = loader.getResource("umssoconfig/"+configResourceFileName);
      
      if (url == null)
      {
        url = loader.getResource("/umssoconfig/"+configResourceFileName);
        if (url == null) {
            url = UmssoClientConfiguration.class.getResource("/umssoconfig/"+configResourceFileName);
            if (url == null) {
                url = UmssoClientConfiguration.class.getResource("umssoconfig/"+configResourceFileName);
            }
        }
      }
      
      return url;
  }

  public String getShibbolethIdpUrlPart()
      throws ConfigurationException
  {
    String val = configuration.getString("ShibbolethIdpUrlPart");
    if (val == null) {
      String msgText = "Shibboleth Idp Url part is not configured.";
      LOGGER.error(msgText);
      throw new ConfigurationException(msgText);
    }

    return val;
  }

  public String getLoginPageIdentifier()
      throws ConfigurationException
  {
    String val = configuration.getString("LoginPageIdentifier");
    if (val == null) {
      String msgText = "Login page identifier is not configured.";
      LOGGER.error(msgText);
      throw new ConfigurationException(msgText);
    }

    return val;
  }

}
