package com.tridium.gauth;

/**
 * Interface that marks a CallbackHandler as able to support the resetting of secret keys.
 */
public interface GoogleAuthCallbackHandler {
  /**
   * True when this transport can carry a secret-key reset during login.
   */
  boolean supportsSecretKeyReset();
}
