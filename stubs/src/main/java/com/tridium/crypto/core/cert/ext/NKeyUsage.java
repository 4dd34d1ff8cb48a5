// Stand-in for the crypto core's key usage extension (crypto core absent): the usage bits of a certificate or request.
package com.tridium.crypto.core.cert.ext;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;

public final class NKeyUsage
  extends NX509Extension
{
  public NKeyUsage(boolean critical, int usages)
  {
    super(critical);
    this.usages = usages;
  }

  public static NKeyUsage make(boolean critical, int usages) { return new NKeyUsage(critical, usages); }

  /** The usage bits. */
  public int getKeyUsageValue() { return usages; }

  /** True when every one of the usage bits is set. */
  public boolean hasUsages(int... required)
  {
    for (int u : required) if ((usages & u) != u) return false;
    return true;
  }

  public ASN1ObjectIdentifier getOid() { return Extension.keyUsage; }

  public Extension toExtension()
    throws IOException
  {
    return new Extension(Extension.keyUsage, isCritical(), new KeyUsage(usages).getEncoded());
  }

  protected Object valueToJson() { return usages; }

  private final int usages;
}
