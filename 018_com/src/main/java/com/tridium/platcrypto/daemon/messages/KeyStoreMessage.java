package com.tridium.platcrypto.daemon.messages;

/**
 * A CryptoServletMessage about one of the daemon's key stores, named by its type.
 */
public class KeyStoreMessage
  extends CryptoServletMessage
{
  public KeyStoreMessage(String keystoreType)
  {
    // Every key store message names its store in the keystore parameter.
    add("keystore", keystoreType);
  }
}
