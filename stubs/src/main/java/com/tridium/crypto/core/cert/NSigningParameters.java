// Stand-in for the crypto core's signing parameters (crypto core absent): the validity and extensions a CA gives a certificate it signs.
package com.tridium.crypto.core.cert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.baja.nre.security.IX509Extension;

public class NSigningParameters
{
  public static NSigningParameters make(Date notBefore, Date notAfter)
  {
    return new NSigningParameters(notBefore, notAfter);
  }

  private NSigningParameters(Date notBefore, Date notAfter)
  {
    this.notBefore = notBefore;
    this.notAfter = notAfter;
  }

  /** An extension the signed certificate gets, in place of the request's extension of the same OID. */
  public void addExtension(IX509Extension ext)
  {
    extensions.add(ext);
  }

  public Date getNotBefore() { return notBefore; }
  public Date getNotAfter() { return notAfter; }
  public List<IX509Extension> getExtensions() { return extensions; }

  private final Date notBefore;
  private final Date notAfter;
  private final List<IX509Extension> extensions = new ArrayList<>();
}
