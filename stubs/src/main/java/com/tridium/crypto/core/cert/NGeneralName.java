// Stand-in for the crypto core's X.509 general name wrapper (crypto core absent).
package com.tridium.crypto.core.cert;

import java.util.Objects;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;

public final class NGeneralName
{
  public static NGeneralName make(GeneralName name)
  {
    return new NGeneralName(name);
  }

  public static NGeneralName makeDnsName(String dnsName)
  {
    return new NGeneralName(new GeneralName(GeneralName.dNSName, dnsName));
  }

  private NGeneralName(GeneralName name)
  {
    this.name = name;
  }

  public GeneralName getGeneralName()
  {
    return name;
  }

  public int getTagNo()
  {
    return name.getTagNo();
  }

  public GeneralName getName() { return name; }

  /** The name as JSON: {"type": its tag number, "value": its text}. */
  public String encodeToString()
  {
    return new org.json.JSONObject().put("type", getTagNo()).put("value", getValueAsString()).toString();
  }

  /** The name as text: an IP address in dotted form, a DN in its string form, else the string value. */
  public String getValueAsString()
  {
    switch (name.getTagNo())
    {
      case GeneralName.iPAddress:
        byte[] b = org.bouncycastle.asn1.ASN1OctetString.getInstance(name.getName()).getOctets();
        try
        {
          return java.net.InetAddress.getByAddress(b).getHostAddress();
        }
        catch (java.net.UnknownHostException e)
        {
          throw new IllegalStateException(e);
        }
      case GeneralName.directoryName:
        return X500Name.getInstance(name.getName()).toString();
      default:
        return DERIA5String.getInstance(name.getName()).getString();
    }
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof NGeneralName && ((NGeneralName)o).name.equals(name);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(name);
  }

  @Override
  public String toString()
  {
    return getTagNo() + ":" + getValueAsString();
  }

  private final GeneralName name;
}
