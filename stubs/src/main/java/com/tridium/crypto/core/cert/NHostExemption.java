// Stand-in for the crypto core's host certificate exemption (crypto core absent): a host allowed to present a certificate.
package com.tridium.crypto.core.cert;

import java.security.cert.X509Certificate;

import org.json.JSONObject;

public class NHostExemption
{
  public NHostExemption(String host, X509Certificate certificate)
  {
    this.host = host;
    this.certificate = certificate;
  }

  public static NHostExemption make(String s)
    throws Exception
  {
    JSONObject o = new JSONObject(s);
    return new NHostExemption(o.getString("host"), CertUtils.decodeX509Certificate(o.getString("certificate")));
  }

  public String getHost()
  {
    return host;
  }

  public X509Certificate getCertificate()
  {
    return certificate;
  }

  public String encodeToString()
    throws Exception
  {
    return new JSONObject().put("host", host).put("certificate", CertUtils.encodeX509Certificate(certificate)).toString();
  }

  private final String host;
  private final X509Certificate certificate;
}
