/*
 * Asks the crypto servlet to store a certificate under an alias. The alias goes in the query
 * string, and a POST body carries a certificate element with the alias as an attribute and the
 * encoded certificate as its text.
 */
package com.tridium.platcrypto.daemon.messages;

import com.tridium.crypto.core.cert.CertUtils;

import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.logging.Level;

import javax.baja.xml.XWriter;

/**
 * Replace the entry with the given alias by the specified entry.
 */
public class SetCertificateEntryMessage
  extends KeyStoreMessage
{
  public SetCertificateEntryMessage(String keystoreType, String alias, X509Certificate cert)
  {
    super(keystoreType);
    // A null alias is sent as an empty query value, because add encodes null as an empty string.
    this.add("alias", alias);
    this.alias = alias;
    this.cert = cert;
  }

  @Override
  public String getAction()
  {
    return "setCertificateEntry";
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
  public void write(OutputStream out)
  {
    String classname = SetCertificateEntryMessage.class.getSimpleName();
    XWriter xml = null;
    try
    {
      xml = new XWriter(out);
      xml.w("<certificate ");

      // With a null alias the attribute is left out, which gives <certificate  > as the opening
      // tag.
      if (alias != null)
      {
        xml.attr("alias", alias);
      }
      
      xml.w(" >");
      
      xml.w(CertUtils.encodeX509Certificate(cert));
      
      xml.w("</certificate>");
      
      xml.flush();
    }
    catch (Exception e)
    {
      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(Level.WARNING, "Failed to create " + classname + " output", e);
      }
      else
      {
        LOG.log(Level.WARNING, "Failed to create " + classname + " output: " + e);
      }
    }
    finally
    {
      // Runs after success or failure, so the writer is flushed and closed even when encoding
      // throws.
      if (xml != null)
      {
        xml.flush();
        xml.close();
      }
    }
  }

  private final String alias;
  private final X509Certificate cert;
}
