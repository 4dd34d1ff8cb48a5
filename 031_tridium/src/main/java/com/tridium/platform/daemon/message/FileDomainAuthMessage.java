/*
 * Builds the request that sets daemon authentication to the given type with an admin user and
 * password; the password chars become a String, pass through LegacyStorageUtil.encode with a
 * second argument of 0, and are then URL-encoded.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.nre.util.LegacyStorageUtil;

import javax.baja.sys.BajaRuntimeException;

public class FileDomainAuthMessage extends XmlResponseMessage
{
  
  public FileDomainAuthMessage(String adminUser, char[] adminPassword, String authType)
  {
    buf = new StringBuilder("auth?update=true&authtype=");
    buf.append(HttpUtil.encodeUrl(authType));
    buf.append("&user=");
    buf.append(HttpUtil.encodeUrl(adminUser));
    buf.append("&password=");
    try
    {
      buf.append(HttpUtil.encodeUrl(LegacyStorageUtil.encode(new String(adminPassword), 0)));
    }
    catch(RuntimeException rethrow)
    {
      throw rethrow;
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }
  
  public String getMessageString()
  {
    return buf.toString();
  }
  
  public int getConnectionFlags() { return 16; }
    
  public boolean isStateChangeMessage() { return true; }

  private StringBuilder buf;

}
