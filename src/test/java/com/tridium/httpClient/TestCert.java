package com.tridium.httpClient;

import com.tridium.crypto.core.io.CoreCryptoManager;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** A self-signed loopback certificate that the station serves HTTPS with and its clients trust. */
final class TestCert
{
  /**
   * The key entry and the certificate entries share this alias. The web service picks its
   * certificate by the same name.
   */
  static final String ALIAS = "httpclienttest";
  static final char[] PASSWORD = "Cert-Pass-1".toCharArray();

  /** Puts the key in the station's key store and the certificate in its trust stores and the JVM's HTTPS trust. */
  static synchronized void install(java.security.KeyStore certManagerTrust) throws Exception
  {
    // The key and certificate are made once per JVM. Later calls only add the entry to the new
    // trust store.
    if (cert == null)
    {
      KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
      g.initialize(2048);
      kp = g.generateKeyPair();
      X500Name name = new X500Name("CN=127.0.0.1");
      // Valid from one day before now to one day after, so small clock differences do not fail the
      // handshake.
      JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(System.currentTimeMillis() - 86400000L),
        new Date(System.currentTimeMillis() + 86400000L), name, kp.getPublic());
      b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
      cert = new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
      CoreCryptoManager ccm = CoreCryptoManager.get();
      ccm.getKeyStore().setKeyEntry(ALIAS, kp.getPrivate(), PASSWORD, new X509Certificate[] { cert });
      ((com.tridium.crypto.core.io.CoreTrustStore)ccm.getUserTrustStore()).setCertificateEntry(ALIAS, cert);
      java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
      ks.load(null, null);
      ks.setCertificateEntry(ALIAS, cert);
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(ks);
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, tmf.getTrustManagers(), null);
      // Replaces the JVM-wide default. HttpsURLConnection clients that keep the default now trust
      // only this certificate.
      HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }
    // Runs on every call, including when the certificate already exists.
    certManagerTrust.setCertificateEntry(ALIAS, cert);
  }

  static KeyPair kp;
  static X509Certificate cert;
}
