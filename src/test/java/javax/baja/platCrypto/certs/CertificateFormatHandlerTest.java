package javax.baja.platCrypto.certs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.baja.security.BPassword;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertificateFormatHandlerTest
{
  /** A leaf, intermediate and root chain, each signed by the next. */
  @BeforeClass
  public static void makeChain()
    throws Exception
  {
    java.security.Security.addProvider(BC);
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(2048);
    KeyPair root = gen.generateKeyPair(), mid = gen.generateKeyPair();
    leafKey = gen.generateKeyPair();
    X509Certificate r = cert("CN=root", root, "CN=root", root.getPrivate());
    X509Certificate m = cert("CN=mid", mid, "CN=root", root.getPrivate());
    chain = new X509Certificate[] { cert("CN=leaf", leafKey, "CN=mid", mid.getPrivate()), m, r };
  }

  private static X509Certificate cert(String dn, KeyPair pair, String issuer, PrivateKey signer)
    throws Exception
  {
    return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(new X500Name(issuer),
      BigInteger.valueOf(System.nanoTime()), new Date(), new Date(System.currentTimeMillis() + 86400000L), new X500Name(dn),
      pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
  }

  @Test
  public void pemAndPkcs7ChainsEncodeAndDecode()
    throws Exception
  {
    assertArrayEquals(chain, readPem(BPEMCertificateHandler.INSTANCE.writeCert(chain)).toArray());
    CMSSignedData p7 = new CMSSignedData(Base64.getDecoder().decode(BPKCS7CertificateHandler.INSTANCE.writeCert(chain)));
    HashSet<X509Certificate> decoded = new HashSet<>();
    for (Object h : p7.getCertificates().getMatches(null)) decoded.add(new JcaX509CertificateConverter().getCertificate((X509CertificateHolder)h));
    assertEquals(new HashSet<>(java.util.Arrays.asList(chain)), decoded);
    assertTrue(p7.getSignerInfos().getSigners().isEmpty());
  }

  @Test
  public void handlersAreFoundByLocalizedFormatName()
  {
    assertSame(BPEMCertificateHandler.INSTANCE.getType(), BICertificateFormatHandler.getHandlerFromFormatName("PEM", null).getType());
    assertSame(BPKCS7CertificateHandler.INSTANCE.getType(), BICertificateFormatHandler.getHandlerFromFormatName("PKCS#7", null).getType());
    assertEquals(null, BICertificateFormatHandler.getHandlerFromFormatName("DER", null));
  }

  @Test
  public void pemKeyIsEncryptedUnderThePasswordAndPrecedesTheChain()
    throws Exception
  {
    String pem = BPEMCertificateHandler.INSTANCE.writeCertAndKey(leafKey.getPrivate(), true, BPassword.make("s3cret!"), chain);
    try (PEMParser p = new PEMParser(new StringReader(pem)))
    {
      PKCS8EncryptedPrivateKeyInfo enc = (PKCS8EncryptedPrivateKeyInfo)p.readObject();
      assertArrayEquals(leafKey.getPrivate().getEncoded(),
        enc.decryptPrivateKeyInfo(new JcePKCSPBEInputDecryptorProviderBuilder().setProvider("BC").build("s3cret!".toCharArray())).getEncoded());
      try
      {
        enc.decryptPrivateKeyInfo(new JcePKCSPBEInputDecryptorProviderBuilder().setProvider("BC").build("wrong".toCharArray()));
        fail("wrong password accepted");
      }
      catch (PKCSException expected)
      {
      }
      assertEquals(new X509CertificateHolder(chain[0].getEncoded()), p.readObject());
    }
    assertTrue(BPEMCertificateHandler.INSTANCE.writeKey(leafKey.getPrivate(), false, null).startsWith("-----BEGIN RSA PRIVATE KEY-----"));
  }

  @Test
  public void pkcs7RefusesPrivateKeys()
    throws Exception
  {
    assertFalse(BPKCS7CertificateHandler.INSTANCE.supportsPrivateKey());
    try
    {
      BPKCS7CertificateHandler.INSTANCE.writeCertAndKey(leafKey.getPrivate(), false, null, chain);
      fail("key written as PKCS#7");
    }
    catch (UnsupportedOperationException expected)
    {
    }
  }

  private static List<X509Certificate> readPem(String pem)
    throws Exception
  {
    List<X509Certificate> certs = new ArrayList<>();
    try (PEMParser p = new PEMParser(new StringReader(pem)))
    {
      for (Object o; (o = p.readObject()) != null; ) certs.add(new JcaX509CertificateConverter().getCertificate((X509CertificateHolder)o));
    }
    return certs;
  }

  private static final java.security.Provider BC = new org.bouncycastle.jce.provider.BouncyCastleProvider();
  private static X509Certificate[] chain;
  private static KeyPair leafKey;
}
