// Stand-in for the crypto core's CRL distribution points extension (crypto core absent): where the revocation lists of the issuer are found.
package com.tridium.crypto.core.cert.ext;

import java.io.IOException;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.Extension;

public final class NCRLDistributionPoints
  extends NX509Extension
{
  private NCRLDistributionPoints(boolean critical, DistributionPoint[] points)
  {
    super(critical);
    this.points = points.clone();
  }

  public static NCRLDistributionPoints make(boolean critical, DistributionPoint[] points) { return new NCRLDistributionPoints(critical, points); }

  /** Reads the extension from the base64 of its DER value. */
  public static NCRLDistributionPoints fromBase64(boolean critical, String value)
  {
    return make(critical, CRLDistPoint.getInstance(Base64.getDecoder().decode(value)).getDistributionPoints());
  }

  public DistributionPoint[] getDistributionPoints() { return points.clone(); }

  public ASN1ObjectIdentifier getOid() { return Extension.cRLDistributionPoints; }

  public Extension toExtension()
    throws IOException
  {
    return new Extension(Extension.cRLDistributionPoints, isCritical(), new CRLDistPoint(points).getEncoded());
  }

  protected Object valueToJson()
  {
    try
    {
      return Base64.getEncoder().encodeToString(new CRLDistPoint(points).getEncoded());
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private final DistributionPoint[] points;
}
