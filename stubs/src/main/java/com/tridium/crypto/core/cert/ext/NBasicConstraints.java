// Stand-in for the crypto core's basic constraints extension (crypto core absent): whether the key is a CA's.
package com.tridium.crypto.core.cert.ext;

import java.io.IOException;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;

public final class NBasicConstraints
  extends NX509Extension
{
  public NBasicConstraints(boolean critical, boolean ca)
  {
    super(critical);
    this.ca = ca;
  }

  /** A CA's constraints, with the longest chain of CAs allowed below it. */
  public static NBasicConstraints make(boolean critical, int pathLength)
  {
    NBasicConstraints c = new NBasicConstraints(critical, true);
    c.pathLength = pathLength;
    return c;
  }

  public static NBasicConstraints make(boolean critical, boolean ca) { return new NBasicConstraints(critical, ca); }

  public boolean isCa() { return ca; }

  public boolean isCA() { return ca; }

  /** The longest chain of CAs below this one; null when there is no limit. */
  public java.math.BigInteger getPathLenConstraint() { return pathLength == null ? null : java.math.BigInteger.valueOf(pathLength); }

  public ASN1ObjectIdentifier getOid() { return Extension.basicConstraints; }

  public Extension toExtension()
    throws IOException
  {
    return new Extension(Extension.basicConstraints, isCritical(), (pathLength != null ? new BasicConstraints(pathLength) : new BasicConstraints(ca)).getEncoded());
  }

  protected Object valueToJson() { return ca; }

  private final boolean ca;
  private Integer pathLength;
}
