package com.tridium.platcrypto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Date;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.baja.nre.security.IX509CertificateEntry;

import org.junit.Test;

public class JarFileSignerTest
{
  /** A jar signed in place with a key store alias verifies, its entries carry the signer. */
  @Test
  public void signedJarVerifies() throws Exception
  {
    Path jar = jar("hello");
    new JarFileSigner(keyStore(), "codesign", "pw", null).signFile(jar);
    // Passing true makes JarFile verify signatures as entries are read.
    try (JarFile jf = new JarFile(jar.toFile(), true))
    {
      JarEntry e = jf.getJarEntry("a/hello.txt");
      // Reads the entry before asking for signers, because getCodeSigners gives null until the
      // entry has been read to its end.
      assertEquals("hello", read(jf.getInputStream(e)));
      assertNotNull(e.getCodeSigners());
      // Compares against the certificate made in keyStore, which is kept in the cert field.
      assertEquals(cert.getCertificates()[0], e.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0));
    }
  }

  /** An entry changed after signing no longer matches its digest and is refused. */
  @Test
  public void changedEntryRefused() throws Exception
  {
    Path jar = jar("hello");
    new JarFileSigner(keyStore(), "codesign", "pw", null).signFile(jar);
    Path tampered = Files.createTempFile("tampered", ".jar");
    // Copies every entry under its own name, manifest and signature files included, changing only
    // the hello entry's text.
    try (ZipFile in = new ZipFile(jar.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tampered)))
    {
      for (ZipEntry e : java.util.Collections.list(in.entries()))
      {
        out.putNextEntry(new ZipEntry(e.getName()));
        // Read as ISO-8859-1, one char per byte, so the other entries are written back byte for
        // byte.
        out.write(e.getName().equals("a/hello.txt") ? "HELLO".getBytes(StandardCharsets.UTF_8) : read(in.getInputStream(e)).getBytes(StandardCharsets.ISO_8859_1));
      }
    }
    try (JarFile jf = new JarFile(tampered.toFile(), true))
    {
      // The digest is checked when the entry is read to its end, and a mismatch throws
      // SecurityException there.
      read(jf.getInputStream(jf.getJarEntry("a/hello.txt")));
      fail();
    }
    catch (SecurityException expected)
    {
    }
  }

  /** A destination given as a bare file name, with no parent folder, is signed in the working folder. */
  @Test
  public void signsToBareRelativeFileName() throws Exception
  {
    // The nano time keeps the name unique. The path has no parent, so the signed file lands in the
    // working folder.
    Path dest = java.nio.file.Paths.get("signed-" + System.nanoTime() + ".jar");
    try
    {
      new JarFileSigner(keyStore(), "codesign", "pw", null).signFile(jar("hello"), dest);
      try (JarFile jf = new JarFile(dest.toFile(), true))
      {
        JarEntry e = jf.getJarEntry("a/hello.txt");
        assertEquals("hello", read(jf.getInputStream(e)));
        assertNotNull(e.getCodeSigners());
      }
    }
    finally
    {
      // Removed even on failure, since the file is not in a temp folder.
      Files.deleteIfExists(dest);
    }
  }

  private KeyStore keyStore() throws Exception
  {
    // Kept in a field so signedJarVerifies can compare the signer's certificate.
    cert = NX509CertificateBuilder.getInstance(KeyPurpose.CODE_SIGNING_CERT).withAlias("codesign").withSubjectDN("CN=Signer")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    KeyStore ks = KeyStore.getInstance("PKCS12");
    // Loading with null starts an empty store.
    ks.load(null, null);
    // The key password "pw" must match the one given to JarFileSigner.
    ks.setKeyEntry("codesign", cert.getPrivateKey(), "pw".toCharArray(), cert.getCertificates());
    return ks;
  }

  private static Path jar(String text) throws Exception
  {
    Path jar = Files.createTempFile("unsigned", ".jar");
    Manifest mf = new Manifest();
    mf.getMainAttributes().putValue("Manifest-Version", "1.0");
    try (OutputStream out = Files.newOutputStream(jar); JarOutputStream jos = new JarOutputStream(out, mf))
    {
      jos.putNextEntry(new JarEntry("a/hello.txt"));
      jos.write(text.getBytes(StandardCharsets.UTF_8));
    }
    return jar;
  }

  private static String read(InputStream in) throws Exception
  {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    // read returns -1 at end of stream, which ends the loop.
    for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
    // ISO-8859-1 keeps one char per byte, so the text can be turned back into the same bytes.
    return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
  }

  private IX509CertificateEntry cert;
}
