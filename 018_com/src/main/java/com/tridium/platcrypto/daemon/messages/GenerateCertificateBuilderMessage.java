package com.tridium.platcrypto.daemon.messages;

import com.tridium.crypto.core.cert.NKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.cert.NX509CertificateBuilderBundle;
import com.tridium.nre.security.SecretBytes;
import com.tridium.nre.security.SecretChars;

import java.util.logging.Level;

import javax.baja.nre.security.SharedSecretKey;

/**
 * Creates a message requesting the generation of a certificate based off of a pre-built certificate builder.
 */
public class GenerateCertificateBuilderMessage
  extends KeyStoreMessage
{
  /**
   * Constructor.
   *
   * @param keystoreType Name of the keystore in which to place the new keypair and certificate.
   * @param certBuilder Describes the certificate to be generated.
   * @param keyGeneratorInfo Describes the keypair to be generated for inclusion in the certificate.
   * @param pin A password bundled with the certificate builder and key generator.
   * @param sharedSecretKey The shared key for encrypting the message.
   */
  public GenerateCertificateBuilderMessage(String keystoreType, NX509CertificateBuilder certBuilder, NKeyPairGenerator keyGeneratorInfo, SecretChars pin, SharedSecretKey sharedSecretKey)
  {
    // If building or encoding the bundle fails, genCertMessage stays null, and getMessageString
    // then sends only the action and keystore parameters.
    super(keystoreType);
    this.sharedSecretKey = sharedSecretKey;
    try
    {
      NX509CertificateBuilderBundle bundle = new NX509CertificateBuilderBundle(certBuilder, keyGeneratorInfo, pin);
      // The bundle is held as SecretBytes because it carries the pin.
      this.genCertMessage = SecretBytes.fromString(bundle.encodeToString());
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(Level.WARNING, "Could not create GenerateCertificateMessage", e);
      }
      else
      {
        LOG.log(Level.WARNING, "Could not create GenerateCertificateMessage");
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // CryptoServletMessage
  ////////////////////////////////////////////////////////////////

  @Override
  public synchronized String getMessageString()
  {
    // The parameters are appended again on every call and genCertMessage is never cleared, so a
    // second call repeats certBuilder and sharedKeyName.
    if (genCertMessage != null)
    {
      // prepareMessage with the shared key produces the value. Only the key is encoded here, so
      // that value must already be safe to use in a query string.
      this.add("certBuilder", prepareMessage(genCertMessage, sharedSecretKey), EncodingMask.key);
      this.add("sharedKeyName", sharedSecretKey.getName());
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
  
  /**
   * This shares the "generateCert" action with GenerateCertificateMessage. The two differ only in
   * sending certBuilder instead of certParams.
   */
  private static final String actionStr = "generateCert";
  private SecretBytes genCertMessage;
}
