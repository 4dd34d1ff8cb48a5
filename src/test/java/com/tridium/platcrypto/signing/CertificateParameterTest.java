package com.tridium.platcrypto.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.nre.util.IPAddressUtil;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;

public class CertificateParameterTest
{
  private static final String SAN = "{\"oid\":\"2.5.29.17\",\"critical\":false,\"value\":[{\"tag\":2,\"name\":\"%hostname%\"},{\"tag\":7,\"name\":\"0.0.0.0\"}]}";

  /** The parameters resolved for a requester, as GenerateCertificateAndSubmitCsr does, make the certificate and its CSR. */
  @Test
  public void resolvedParametersMakeTheCertificateAndCsr()
    throws Exception
  {
    // The common name is the format-slot value, then "." and the host name, which gives
    // "gw1.<host>" here.
    BCommonNameTemplate cn = BCommonNameTemplate.make(BCommonNamePart.valueOfFormatSlot);
    cn.setSuffix(BCommonNamePart.hostName);
    cn.setSeparator(".");
    IX509CertificateEntry entry = resolve(cn, BCertificateExtensionParameter.make("2.5.29.17", SAN),
      BCertificateDnFieldParameter.make("O", BString.make("Acme")),
      BCertificateParameter.make(CertificateParameterType.KEY_PURPOSE, BInteger.make(1)));
    X509Certificate cert = entry.getCertificates()[0];
    assertEquals("CN=gw1." + Sys.getHostName() + ",O=Acme", cert.getSubjectX500Principal().getName());
    assertEquals(Arrays.asList(Arrays.asList(2, Sys.getHostName()), Arrays.asList(7, IPAddressUtil.getLocalHost().getHostAddress())),
      new ArrayList<>(cert.getSubjectAlternativeNames()));
    assertTrue(cert.getExtendedKeyUsage().contains(KeyPurposeId.id_kp_serverAuth.getId()));
    // No size is given, so the key comes out as 2048-bit RSA.
    assertEquals(2048, ((java.security.interfaces.RSAKey)cert.getPublicKey()).getModulus().bitLength());
    PKCS10CertificationRequest csr = CertUtils.generateCSR(cert, entry.getPrivateKey(), null).getRequest();
    assertEquals(X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()), csr.getSubject());
    assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(cert.getPublicKey())));
  }

  @Test
  public void keyTypeAndSizeRules()
    throws Exception
  {
    BCertificateParameter dn = BCertificateParameter.make(CertificateParameterType.DN, BString.make("CN=a"));
    assertEquals("EC", resolve(dn, BCertificateParameter.make(CertificateParameterType.KEY_TYPE, BString.make("EC")))
      .getPrivateKey().getAlgorithm());
    // MIN_KEY_SIZE raises the RSA key to 3072 bits.
    assertEquals(3072, ((java.security.interfaces.RSAKey)resolve(dn.newCopy(),
      BCertificateParameter.make(CertificateParameterType.MIN_KEY_SIZE, BInteger.make(3072))).getPrivateKey()).getModulus().bitLength());
    // An explicit 1024-bit size is refused, as is a set with no DN; an unknown token in an
    // extension is refused with LocalizableRuntimeException.
    refused(IllegalArgumentException.class, dn.newCopy(), BCertificateParameter.make(CertificateParameterType.KEY_SIZE, BInteger.make(1024)));
    refused(IllegalArgumentException.class, BCertificateParameter.make(CertificateParameterType.KEY_SIZE, BInteger.make(2048)));
    refused(LocalizableRuntimeException.class, dn.newCopy(),
      BCertificateExtensionParameter.make("2.5.29.17", SAN.replace("%hostname%", "%nosuchtoken%")));
  }

  @Test
  public void setKeepsOneParameterOfATypeButEveryDnField()
  {
    ParameterSet set = new ParameterSet();
    assertTrue(set.add(BCertificateParameter.make(CertificateParameterType.DN, BString.make("CN=a"))));
    // A second DN parameter is rejected, while DN field parameters are all kept, even identical
    // ones: 1 + 2 = 3 entries.
    assertFalse(set.add(BCertificateParameter.make(CertificateParameterType.DN, BString.make("CN=b"))));
    assertTrue(set.add(BCertificateDnFieldParameter.make("O", BString.make("x"))));
    assertTrue(set.add(BCertificateDnFieldParameter.make("O", BString.make("x"))));
    assertEquals(3, set.size());
  }

  /** Resolves the parameters, common name suppliers first, for a requester named under "gw1". */
  private static IX509CertificateEntry resolve(Object... params)
    throws Exception
  {
    BComponent gw = new BComponent();
    BComponent requester = new BComponent();
    new BComponent().add("gw1", gw);
    gw.add("requester", requester);
    ParameterSet set = new ParameterSet();
    for (Object p : params) set.add((BCertificateParameter)p);
    List<BCertificateParameter> list = new ArrayList<>(set);
    // Sorting puts the common name suppliers first, following the parameters' own sort order.
    Collections.sort(list);
    Context cx = new BaseSigningRequesterTask.AppendableFacetsContext(null);
    for (BCertificateParameter p : list) p.resolve(requester, cx);
    return set.toCertificateEntry();
  }

  private static void refused(Class<? extends Exception> expected, Object... params)
    throws Exception
  {
    try
    {
      resolve(params);
      fail("accepted");
    }
    catch (Exception e)
    {
      // fail() throws AssertionError, an Error, so it passes through this catch; an exception of
      // another type is rethrown.
      if (!expected.isInstance(e)) throw e;
    }
  }
}
