package com.tridium.provisioningNiagara.credentials;

import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.message.EncryptableXmlResponseMessage;

import javax.baja.nre.security.SharedSecretKey;

/**
 * The daemon's account message that sets a platform user's password, adding the user when it is
 * not there yet; the password goes encrypted with the session's shared key.
 */
class PlatformUserMessage
  extends EncryptableXmlResponseMessage
{
  PlatformUserMessage(String user, String password, boolean fips, SharedSecretKey key)
  {
    this.user = user;
    this.password = password;
    this.fips = fips;
    this.sharedSecretKey = key;
  }

  @Override
  public String getMessageString()
  {
    // The user name is URL-encoded. The password goes through prepareMessage with the shared key,
    // and the key's name is sent so the daemon can pick the same key.
    return "acctmgt?update=setpassword&user=" + HttpUtil.encodeUrl(user) +
      "&password=" + prepareMessage(password) +
      "&fips=" + fips +
      "&sharedKeyName=" + sharedSecretKey.getName();
  }

  @Override
  public boolean isStateChangeMessage() { return true; }

  private final String user;
  private final String password;
  private final boolean fips;
}
