// Stand-in for the host framework's licence checks (module absent): encodes licence XML, verifies vendor signatures; holds no root keys, so no certificate verifies.
package com.tridium.sys.license;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

public final class LicenseUtil
{
  private LicenseUtil() {}

  /** The bytes a signature covers: the element written as UTF-8 XML. */
  public static byte[] encode(XElem elem) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (XWriter w = new XWriter(out)) { elem.write(w); }
    return out.toByteArray();
  }

  /** True when the signature of data verifies with the public key (X.509 encoded) under the algorithm, e.g. SHA256withRSA. */
  public static boolean verify(byte[] data, byte[] signature, byte[] publicKey, String algorithm) throws Exception
  {
    String keyAlg = algorithm.substring(algorithm.indexOf("with") + 4);
    PublicKey key = KeyFactory.getInstance(keyAlg.equals("ECDSA") ? "EC" : keyAlg).generatePublic(new X509EncodedKeySpec(publicKey));
    Signature sig = Signature.getInstance(algorithm);
    sig.initVerify(key);
    sig.update(data);
    return sig.verify(signature);
  }

  /** True when a vendor certificate's signature verifies with the root key of its version; this build holds no root keys, so none does. */
  public static boolean verify(byte[] data, byte[] signature, Version version)
  {
    return false;
  }

  /** A licence date: yyyy-MM-dd in UTC, at the start of the day or else its last millisecond; "never" is the end of time. */
  public static long parseDate(String s, boolean startOfDay)
  {
    if (s.equals("never")) return Long.MAX_VALUE;
    try
    {
      return format().parse(s).getTime() + (startOfDay ? 0 : 86399999L);
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Invalid licence date: " + s);
    }
  }

  public static String formatDate(long millis)
  {
    return millis == Long.MAX_VALUE ? "never" : format().format(new Date(millis));
  }

  private static SimpleDateFormat format()
  {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f;
  }
}
