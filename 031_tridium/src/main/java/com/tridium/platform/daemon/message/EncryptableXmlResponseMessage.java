package com.tridium.platform.daemon.message;

import javax.baja.nre.security.SharedSecretKey;

/**
 * An XML response message whose secret values are encrypted with a key shared
 * with the daemon; the key's name travels with the message so the daemon can
 * decrypt them.
 */
public abstract class EncryptableXmlResponseMessage
  extends XmlResponseMessage
  implements EncryptableDaemonMessage
{
  public SharedSecretKey getSharedKey() { return sharedSecretKey; }

  public void setSharedKey(SharedSecretKey sharedSecretKey) { this.sharedSecretKey = sharedSecretKey; }

  /**
   * Encrypts a value with the shared key, for the query.
   */
  protected String prepareMessage(String value)
  {
    // setSharedKey() must be called before the query is built; a query without the key would fail
    // here.
    if (sharedSecretKey == null)
      throw new IllegalStateException("No shared key to encrypt with");
    // A null value is sent as the encryption of an empty string, not left out.
    return prepareMessage(value == null ? "" : value, sharedSecretKey);
  }

  protected SharedSecretKey sharedSecretKey;
}
