// Stand-in for the crypto core's X.509 extension base (crypto core absent): JSON text {"oid", "critical", "value"}.
package com.tridium.crypto.core.cert.ext;

import com.tridium.crypto.core.cert.CertificateParseException;

import java.io.IOException;

import javax.baja.nre.security.IX509Extension;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.Extension;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NX509Extension
  implements IX509Extension
{
  protected NX509Extension(boolean critical)
  {
    this.critical = critical;
  }

  public abstract ASN1ObjectIdentifier getOid();

  public boolean isCritical()
  {
    return critical;
  }

  /** The extension as it goes into a certificate. */
  public abstract Extension toExtension()
    throws IOException;

  /** The JSON form of the extension's value. */
  protected abstract Object valueToJson();

  public String encodeToString()
    throws IOException
  {
    return new JSONObject().put("oid", getOid().getId()).put("critical", critical).put("value", valueToJson()).toString();
  }

  public static NX509Extension decodeFromString(String json)
    throws IOException, CertificateParseException
  {
    try
    {
      JSONObject o = new JSONObject(json);
      String oid = o.optString("oid");
      if (Extension.subjectAlternativeName.getId().equals(oid))
      {
        return NSubjectAlternativeName.fromJson(o.optBoolean("critical"), o.getJSONArray("value"));
      }
      if (Extension.keyUsage.getId().equals(oid)) return new NKeyUsage(o.optBoolean("critical"), o.getInt("value"));
      if (Extension.basicConstraints.getId().equals(oid)) return new NBasicConstraints(o.optBoolean("critical"), o.getBoolean("value"));
      if (Extension.extendedKeyUsage.getId().equals(oid))
      {
        java.util.List<org.bouncycastle.asn1.x509.KeyPurposeId> purposes = new java.util.ArrayList<>();
        for (Object p : o.getJSONArray("value")) purposes.add(org.bouncycastle.asn1.x509.KeyPurposeId.getInstance(new ASN1ObjectIdentifier(String.valueOf(p))));
        return new NExtendedKeyUsage(o.optBoolean("critical"), purposes.toArray(new org.bouncycastle.asn1.x509.KeyPurposeId[0]));
      }
      if (Extension.cRLDistributionPoints.getId().equals(oid)) return NCRLDistributionPoints.fromBase64(o.optBoolean("critical"), o.getString("value"));
      throw new CertificateParseException("Unsupported extension " + oid, null);
    }
    catch (JSONException | IllegalArgumentException e)
    {
      throw new CertificateParseException("Invalid extension " + json, e);
    }
  }

  /** The extension's name, or its OID when it has none known here. */
  public String getIdentifier()
  {
    String name = NAMES.get(getOid().getId());
    return name != null ? name : getOid().getId();
  }

  /** The extension as JSON: {"oid", "critical", "value"}. */
  public String getJSON()
  {
    try
    {
      return encodeToString();
    }
    catch (IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
  }

  public Extension getExtension()
  {
    try
    {
      return toExtension();
    }
    catch (IOException e)
    {
      throw new java.io.UncheckedIOException(e);
    }
  }

  /** An extension of a certificate, its value shown as its ASN.1 structure. */
  public static NX509Extension make(Extension ext)
  {
    return new NX509Extension(ext.isCritical())
    {
      public ASN1ObjectIdentifier getOid() { return ext.getExtnId(); }
      public Extension toExtension() { return ext; }
      protected Object valueToJson()
      {
        try
        {
          return new JSONObject().put("asn1", ASN1Dump.dumpAsString(ASN1Primitive.fromByteArray(ext.getExtnValue().getOctets()), true));
        }
        catch (IOException e)
        {
          return new JSONObject().put("asn1", ext.getExtnValue().toString());
        }
      }
    };
  }

  private static final java.util.Map<String, String> NAMES = new java.util.HashMap<>();
  static
  {
    NAMES.put(Extension.basicConstraints.getId(), "Basic Constraints");
    NAMES.put(Extension.keyUsage.getId(), "Key Usage");
    NAMES.put(Extension.extendedKeyUsage.getId(), "Extended Key Usage");
    NAMES.put(Extension.subjectAlternativeName.getId(), "Subject Alternative Name");
    NAMES.put(Extension.subjectKeyIdentifier.getId(), "Subject Key Identifier");
    NAMES.put(Extension.authorityKeyIdentifier.getId(), "Authority Key Identifier");
    NAMES.put(Extension.cRLDistributionPoints.getId(), "CRL Distribution Points");
  }

  private final boolean critical;
}
