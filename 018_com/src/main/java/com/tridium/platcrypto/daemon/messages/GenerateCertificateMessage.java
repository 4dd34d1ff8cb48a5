/*
 * Requests certificate generation from encoded certificate parameters. These are held as secret
 * bytes until getMessageString encrypts them with the shared key and adds them, along with the
 * key's name, to the query string.
 */
package com.tridium.platcrypto.daemon.messages;

import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.nre.security.SecretBytes;

import java.nio.charset.StandardCharsets;

import javax.baja.nre.security.SharedSecretKey;

/**
 * Build a certificate request
 */
public class GenerateCertificateMessage
  extends KeyStoreMessage
{
  public GenerateCertificateMessage(String keystoreType,
                                    NCertificateParameters params,
                                    SharedSecretKey sharedSecretKey)
  {
    super(keystoreType);
    this.sharedSecretKey = sharedSecretKey;
    // If encoding fails the exception is dropped and certParams stays null, so the message carries
    // no parameters.
    try
    {
      this.certParams = SecretBytes.fromString(params.encodeToString(), StandardCharsets.UTF_8);
    }
    catch (Exception ignore)
    {}
  }

  ////////////////////////////////////////////////////////////////
  // CryptoServletMessage
  ////////////////////////////////////////////////////////////////

  @Override
  public synchronized String getMessageString()
  {
    if (certParams != null)
    {
      this.add("certParams", prepareMessage(certParams, sharedSecretKey), EncodingMask.key);
      this.add("sharedKeyName", sharedSecretKey.getName());
      // Closing and clearing the bytes means a later call appends nothing new and returns the same
      // string; synchronized keeps two concurrent calls from both appending.
      certParams.close();
      certParams = null;
    }

    return super.getMessageString();
  }

  /**
   * Return the value of the <code>action</code> tag.
   */
  public String getAction()
  {
    return actionStr;
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }

  private static final String actionStr = "generateCert";
  private SecretBytes certParams;
}
