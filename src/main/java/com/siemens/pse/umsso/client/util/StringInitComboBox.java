/*
 * Builds a Swing combo box model from an XML resource located through
 * UmssoClientConfiguration.getConfigurationResource. The keys listOfDisplayItems and
 * listOfDisplayValues hold '|'-separated lists, which are paired by position. Each item is shown
 * in the box and mapped to its value in a table that callers read afterwards.
 */
package com.siemens.pse.umsso.client.util;

import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StringInitComboBox extends DefaultComboBoxModel
{
  private static Log LOGGER = LogFactory.getLog(StringInitComboBox.class);
  
  /**
   * Maps each display item to its value. getItemValues returns this live table as is. A duplicate
   * item is shown twice in the box but keeps only its last value here.
   */
  private Hashtable<String, String> itemValues = null;
  
  public StringInitComboBox(String fileOfValueList)
      throws ConfigurationException
  {
    super();
    
    itemValues = new Hashtable<String, String>();
    
    URL fileUrl = UmssoClientConfiguration.getConfigurationResource(fileOfValueList);
    
    XMLConfiguration xmlConfiguration = null;
    try {
      xmlConfiguration = new XMLConfiguration(fileUrl);
    }
    catch (ConfigurationException e) {
      LOGGER.error("XML configuration couldn't initialized. Url=" + fileUrl, e);
      throw e;
    }
    
    String listOfItems = xmlConfiguration.getString("listOfDisplayItems");
    String listOfValues = xmlConfiguration.getString("listOfDisplayValues");

    StringTokenizer tokenizedItems = new StringTokenizer(listOfItems, "|");
    StringTokenizer tokenizedValues = new StringTokenizer(listOfValues, "|");

    // Stops at the shorter list: items "A|B|C" with values "1|2" give A=1 and B=2, and C is never
    // added. StringTokenizer skips empty entries, so "A||B" counts as two items.
    while (tokenizedItems.hasMoreTokens() && tokenizedValues.hasMoreTokens()) {
      String item = tokenizedItems.nextToken();
      String value = tokenizedValues.nextToken();
      addElement(item);
      itemValues.put(item, value);
    }
  }

  public Hashtable<String, String> getItemValues()
  {
    return itemValues;
  }
  
}
