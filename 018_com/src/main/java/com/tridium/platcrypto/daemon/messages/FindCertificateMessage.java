/*
 * Asks the crypto servlet to look up a client certificate in a key store. The action goes in the
 * query string, and the certificate is sent in a POST body as one certificate element holding the
 * output of CertUtils.encodeX509Certificate.
 */
package com.tridium.platcrypto.daemon.messages;

import com.tridium.crypto.core.cert.CertUtils;

import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.logging.Level;

import javax.baja.xml.XWriter;

/**
 * Find a client certificate
 */
public class FindCertificateMessage
  extends KeyStoreMessage
{
  public FindCertificateMessage(String keystoreType, X509Certificate cert)
  {
    super(keystoreType);
    this.cert = cert;
  }

  @Override
  public String getMethod()
  {
    return "POST";
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }

  @Override
  public String getAction()
  {
    return "findCertificate";
  }

  @Override
  public void write(OutputStream out)
  {
    String classname = FindCertificateMessage.class.getSimpleName();
    try (XWriter xml = new XWriter(out))
    {
      xml.w("<certificate>")
        .w(CertUtils.encodeX509Certificate(cert))
        .w("</certificate>");
      
      xml.flush();
    }
    catch (Exception e)
    {
      // Failures are logged, not thrown, so the body may be empty or partial; the stack trace is
      // logged only when FINE logging is enabled.
      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(Level.WARNING, "Failed to create " + classname + " output", e);
      }
      else
      {
        LOG.log(Level.WARNING, "Failed to create " + classname + " output: " + e);
      }
    }
  }

  private final X509Certificate cert;
}
