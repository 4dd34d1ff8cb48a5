// Stand-in for the crypto core's basic constraints extension (crypto core absent): whether the key is a CA's.
package com.tridium.crypto.core.cert.ext;

import java.io.IOException;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;

public final class NBasicConstraints
  extends NX509Extension
{
  public NBasicConstraints(boolean critical, boolean ca)
  {
    super(critical);
    this.ca = ca;
  }

  public boolean isCa() { return ca; }

  public String getOid() { return Extension.basicConstraints.getId(); }

  public Extension toExtension()
    throws IOException
  {
    return new Extension(Extension.basicConstraints, isCritical(), new BasicConstraints(ca).getEncoded());
  }

  protected Object valueToJson() { return ca; }

  private final boolean ca;
}
