/*
 * Builds a report request that names this station by its protected home directory name and its
 * display name, both URL-encoded, followed by caller-supplied key-value pairs.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;

import javax.baja.sys.Sys;

/**
 * Report status to the daemon
 */
public class ReportStatusMessage
  extends XmlResponseMessage
{
  public ReportStatusMessage(String[] keys, String[] values)
  {
    // If either array is null, path stays null and getMessageString returns null.
    if (keys != null && values != null)
    {
      path = new StringBuilder("report");
      path.append("?station=").append(HttpUtil.encodeUrl(Sys.getProtectedStationHome().getName()));
      path.append("&displayname=").append(HttpUtil.encodeUrl(Sys.getStation().getStationName()));

      // The loop runs over keys.length, so values needs at least as many entries; for example,
      // keys {a} with values {1} add &a=1.
      for (int i = 0; i < keys.length; i++)
      {
        path.append("&").append(keys[i]).append("=").append(values[i]);
      }
    }
  }

  public String getMessageString()
  {
    return path == null ? null : path.toString();
  }

  public boolean isStateChangeMessage()
  {
    return true;
  }

  private StringBuilder path = null;
}
