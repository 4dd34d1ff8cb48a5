// Stand-in for the OPC UA SDK's utilities (absent): hands out XML factories with external entities switched off.
package com.galbevo.ua.stack.utils;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public final class XMLFactoryCache
{
  private XMLFactoryCache()
  {
  }

  /** A new factory on each call, since callers change its settings. */
  public static DocumentBuilderFactory getDocumentBuilderFactory()
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    try
    {
      f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e);
    }
    return f;
  }
}
