/*
 * Builds station?action=setalias for one station with a new certificate alias, lowercasing the
 * alias in the English locale and URL-encoding it, and reports it as a state-changing request.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * UpdateStationCertAliasMessage is used to indicate that the Daemon should
 * update the SSL certificate alias used by the specified station.
 */
public
class UpdateStationCertAliasMessage
  extends XmlResponseMessage
{
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public UpdateStationCertAliasMessage(String appName, String alias)
  {
    path.append("?action=setalias");
    path.append("&station=").append(HttpUtil.encodeUrl(appName));

    // A null alias fails here with a NullPointerException; lowercasing with Locale.ENGLISH avoids
    // default-locale case rules.
    alias = alias.toLowerCase(Locale.ENGLISH);
    try
    {
      // For My Cert this yields my+cert, since URLEncoder writes a space as a plus sign; if UTF-8
      // were refused, spaces would be dropped instead, giving mycert.
      alias = URLEncoder.encode(alias, "UTF-8");
    }
    catch(UnsupportedEncodingException ex)
    {
      alias = alias.replaceAll(" ", "");
    }

    path.append("&alias=").append(alias);
  }

  ////////////////////////////////////////////////////////////////
  // XmlResponseMessage Methods
  ////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  public boolean isStateChangeMessage() { return true; }

  ////////////////////////////////////////////////////////////////
  // Private fields
  ////////////////////////////////////////////////////////////////

  private final StringBuilder path = new StringBuilder( "station");
}
