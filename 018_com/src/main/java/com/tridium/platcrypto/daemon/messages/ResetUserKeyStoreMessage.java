package com.tridium.platcrypto.daemon.messages;

/**
 * Reset or initialize a key store
 */
public class ResetUserKeyStoreMessage
  extends CryptoServletMessage
{
  /**
   * Return the value of the <code>action</code> tag.
   */
  public String getAction()
  {
    return ACTION;
  }

  /**
   * This is a state change message
   */
  public boolean isStateChangeMessage()
  {
    // This overrides the default of false because resetting the key store changes state.
    return true;
  }

  /**
   * No keystore type is sent, because this extends CryptoServletMessage and not KeyStoreMessage.
   */
  private static final String ACTION = "resetUserKeyStore";
}
