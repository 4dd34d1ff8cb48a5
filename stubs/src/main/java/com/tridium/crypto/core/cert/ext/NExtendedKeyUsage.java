// Stand-in for the crypto core's extended key usage extension (crypto core absent): the key purpose ids of a certificate or request.
package com.tridium.crypto.core.cert.ext;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.json.JSONArray;

public final class NExtendedKeyUsage
  extends NX509Extension
{
  public NExtendedKeyUsage(boolean critical, KeyPurposeId... purposes)
  {
    super(critical);
    this.purposes = Arrays.asList(purposes);
  }

  public static NExtendedKeyUsage make(boolean critical, java.util.Set<KeyPurposeId> purposes)
  {
    return new NExtendedKeyUsage(critical, purposes.toArray(new KeyPurposeId[0]));
  }

  public java.util.Set<KeyPurposeId> getPurposes() { return new java.util.LinkedHashSet<>(purposes); }

  public boolean hasPurposes(KeyPurposeId... required)
  {
    return purposes.containsAll(Arrays.asList(required));
  }

  public ASN1ObjectIdentifier getOid() { return Extension.extendedKeyUsage; }

  public Extension toExtension()
    throws IOException
  {
    return new Extension(Extension.extendedKeyUsage, isCritical(), new ExtendedKeyUsage(purposes.toArray(new KeyPurposeId[0])).getEncoded());
  }

  protected Object valueToJson()
  {
    JSONArray a = new JSONArray();
    for (KeyPurposeId p : purposes) a.put(p.getId());
    return a;
  }

  private final List<KeyPurposeId> purposes;
}
