/*
 * Builds the daemon request that switches station authorization to a given authentication type and
 * names the administrative group by its platform identifier, both URL-encoded.
 */
package com.tridium.platform.daemon.message;

import com.tridium.net.HttpUtil;
import com.tridium.nre.auth.NativeAccount;

/**
 * UpdateNativeAuthenticationMessage is used to tell the Daemon to use
 * the native authentication mechanism for Station authorization
 *
 */
public
class UpdateNativeAuthenticationMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public UpdateNativeAuthenticationMessage(String authenticationType, NativeAccount administrativeGroup)
  {
    buf.append(HttpUtil.encodeUrl(authenticationType));
    buf.append("&admingroupid=");
    // administrativeGroup is dereferenced here, so it must not be null; the resulting query reads
    // auth?update=true&authtype=<type>&admingroupid=<id>.
    buf.append(HttpUtil.encodeUrl(administrativeGroup.getPlatformIdentifier()));
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return buf.toString(); }
  /**
   * Supplies its own fixed connection flags value for this request.
   */
  public int getConnectionFlags() { return 16; }
  public boolean isStateChangeMessage() { return true; }

  ///////////////////////////////////////////////////////////////
  // Private Data Members
  ///////////////////////////////////////////////////////////////

  private StringBuilder buf = new StringBuilder("auth?update=true&authtype=");
}
