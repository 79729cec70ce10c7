package com.siemens.pse.umsso.client.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.htmlparser.tags.InputTag;
import org.htmlparser.tags.OptionTag;
import org.htmlparser.tags.SelectTag;

/**
 * The form object which is parsed from an html response.
 */
public class UmssoFormData
{
  /** The logger. */
  private static Log LOGGER = LogFactory.getLog(UmssoFormData.class);

  /** List of input tags */
  protected InputTag[] inputList;

  /** List of select tags */
  protected SelectTag[] selectList;

  /** Form method */
  protected String method;

  /** Form location */
  protected String location;

  /** Form message (text in span tag) */
  protected String message;

  /**
   * Constructor
   *
   * @param method
   * @param location
   * @param inputList
   * @param selectList
   * @param message
   */
  public UmssoFormData(String method, String location, InputTag[] inputList, SelectTag[] selectList, String message)
  {
    this.inputList = inputList;
    this.selectList = selectList;
    this.method = method;
    this.location = location;
    this.message = message;

    LOGGER.debug("UmssoFormData object is created. location:" + location);
  }

  /**
   * returns form parameters
   * 
   * @return the named input and select tags as name/value pairs
   */
  public NameValuePair[] getParams()
  {
  	// Builds post parameters from every named input and select tag, inputs first; unnamed tags are
  	// skipped and a missing value is passed as null. A select without a value sends its selected
  	// option, or its first one, as a browser does.
  	ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
  	
  	// Both arrays may contain null entries when the parser kept a slot for a non-input form node,
  	// which would throw here.
  	for(InputTag tag : inputList)
  	{
  		if(tag.getAttribute("name") != null)
  			list.add(new BasicNameValuePair(tag.getAttribute("name"), tag.getAttribute("value")));
  	}
  	
  	for(SelectTag tag : selectList)
  	{
  		OptionTag chosen = null;
  		for(OptionTag option : tag.getOptionTags())
  		{
  			if(chosen == null || option.getAttributeEx("selected") != null)
  				chosen = option;
  		}
  		String value = tag.getAttribute("value");
  		if(value == null && chosen != null)
  			value = chosen.getValue();
  		if(tag.getAttribute("name") != null)
  			list.add(new BasicNameValuePair(tag.getAttribute("name"), value));
  	}
  	
  	return list.toArray(new NameValuePair[list.size()]);
  }


  public InputTag[] getInputList()
  {
    return inputList;
  }

  public void setInputList(InputTag[] inputList)
  {
    this.inputList = inputList;
  }

  public SelectTag[] getSelectList()
  {
    return selectList;
  }

  public void setSelectList(SelectTag[] selectList)
  {
    this.selectList = selectList;
  }

  public String getMethod()
  {
    return method;
  }

  public void setMethod(String method)
  {
    this.method = method;
  }

  public String getLocation()
  {
    return location;
  }

  public void setLocation(String location)
  {
    this.location = location;
  }

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  /**
   * Generates array of parameters from HTML <input> tags.
   *
   * @return the named input tags as name/value pairs
   */
  public NameValuePair[] constructParams()
  {
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();

    for (InputTag inputTag : inputList) {
      if (inputTag.getAttribute("name") != null) {
        pairs.add(new BasicNameValuePair(inputTag.getAttribute("name"), inputTag.getAttribute("value")));
      }
    }

    return pairs.toArray(new NameValuePair[pairs.size()]);
  }

  /**
   * Returns true if the input is hidden otherwise false.
   *
   * @param inputName
   * @return true if the named input is hidden
   */
  public boolean isHiddenInput(String inputName)
  {
    for (InputTag inputTag : inputList) {
      if (inputTag.getAttribute("name") != null) {
        if (inputTag.getAttribute("name").equals(inputName)) {
          // Checks three spellings of the attribute name; the value itself is compared
          // case-insensitively.
          String[] types = { "type", "TYPE", "Type" };
          for (int i = 0; i < types.length; i++) {
            if (inputTag.getAttribute(types[i]) != null
                && inputTag.getAttribute(types[i]).equalsIgnoreCase("hidden")) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /*
   * Implements String representation of this object.
   *
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("location", location)
        .append("method", method).append("message", message).append("inputList", inputList).toString();
  }

}
