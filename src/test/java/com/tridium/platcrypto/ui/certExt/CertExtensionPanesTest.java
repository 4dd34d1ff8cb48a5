package com.tridium.platcrypto.ui.certExt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tridium.crypto.core.cert.NGeneralName;
import com.tridium.crypto.core.cert.ext.NBasicConstraints;
import com.tridium.crypto.core.cert.ext.NCRLDistributionPoints;
import com.tridium.crypto.core.cert.ext.NExtendedKeyUsage;
import com.tridium.crypto.core.cert.ext.NKeyUsage;
import com.tridium.crypto.core.cert.ext.NSubjectAlternativeName;
import com.tridium.crypto.core.cert.ext.NX509Extension;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.ReasonFlags;
import org.junit.Test;

public class CertExtensionPanesTest
{
  /** Each extension editor loads an extension's JSON and gives the same extension back. */
  @Test
  public void extensionEditorsLoadAndSaveTheirExtension() throws Exception
  {
    // The key usage bits are combined with OR into one mask.
    roundTrip(new BKeyUsagePane(), NKeyUsage.make(true, KeyUsage.digitalSignature | KeyUsage.keyEncipherment), true);
    roundTrip(new BExtendedKeyUsagePane(), NExtendedKeyUsage.make(false, new HashSet<>(Arrays.asList(KeyPurposeId.id_kp_serverAuth, KeyPurposeId.id_kp_clientAuth))), false);
    // The IP address is given as text and encoded as address octets by GeneralName.
    roundTrip(new BSubjectAltNamePane(), NSubjectAlternativeName.make(false, new NGeneralName[] { NGeneralName.makeDnsName("web.local"), NGeneralName.make(new GeneralName(GeneralName.iPAddress, "10.1.2.3")) }), false);
    roundTrip(new BBasicConstraintsPane(), NBasicConstraints.make(true, true), true);
    // A full-name point by URI, with no reasons and no CRL issuer.
    DistributionPoint point = new DistributionPoint(new DistributionPointName(new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, "http://127.0.0.1/ca.crl"))), null, null);
    roundTrip(new BCrlDistributionPointsPane(), NCRLDistributionPoints.make(false, new DistributionPoint[] { point }), false);
  }

  /** A distribution point named relative to the CRL issuer loads, shows and is kept, also through the point editor. */
  @Test
  public void crlPointNamedRelativeToIssuerLoads() throws Exception
  {
    // A name relative to the CRL issuer, with a reason flag set, unlike the full-name point above.
    DistributionPoint point = new DistributionPoint(new DistributionPointName(DistributionPointName.NAME_RELATIVE_TO_CRL_ISSUER,
      new RDN(BCStyle.CN, new DERUTF8String("crl1"))), new ReasonFlags(ReasonFlags.keyCompromise), null);
    roundTrip(new BCrlDistributionPointsPane(), NCRLDistributionPoints.make(false, new DistributionPoint[] { point }), false);
    // ASN.1 objects compare by encoding, so the point editor must give back an equal encoding.
    assertEquals(point, new BCrlDistributionPointPane(point).getPoint());
  }

  private static void roundTrip(BICertExtensionParameterPane<?> pane, NX509Extension ext, boolean critical) throws Exception
  {
    pane.loadFromJson(ext.encodeToString(), Collections.emptyMap());
    // The pane is given the critical flag, but only the OID and the value octets are compared.
    NX509Extension saved = pane.toExtension(critical);
    assertEquals(ext.getOid(), saved.getOid());
    // Compares the DER value bytes, so equal encodings pass even when the objects differ.
    assertArrayEquals(ext.toExtension().getExtnValue().getOctets(), saved.toExtension().getExtnValue().getOctets());
  }
}
