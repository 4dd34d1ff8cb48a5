// Stand-in for the host framework's X.509 certificate value (the framework core is absent): kept and encoded as PEM text; the default holds none.
package javax.baja.security;

import com.tridium.crypto.core.cert.CertUtils;

import java.io.IOException;
import java.io.StringReader;
import java.security.cert.X509Certificate;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BX509Certificate
  extends BSimple
{
  public static final BX509Certificate DEFAULT = new BX509Certificate(null, "");

  public static BX509Certificate make(X509Certificate cert)
  {
    try
    {
      return cert == null ? DEFAULT : new BX509Certificate(cert, CertUtils.encodeX509CertificateChain(new X509Certificate[] { cert }));
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException(e);
    }
  }

  /** The subject name of the certificate in the PEM text. */
  public static String getSubjectDn(String pem, Context cx)
    throws Exception
  {
    return decode(pem).getSubjectX500Principal().getName();
  }

  private BX509Certificate(X509Certificate cert, String pem)
  {
    this.cert = cert;
    this.pem = pem;
  }

  /** The certificate, or null for the default. */
  public X509Certificate getX509Certificate() { return cert; }

  /** True for the default, which holds no certificate. */
  public boolean isNull() { return cert == null; }

  public String encodeToString() { return pem; }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return s.trim().isEmpty() ? DEFAULT : make(decode(s));
    }
    catch (Exception e)
    {
      throw new IOException("Invalid certificate", e);
    }
  }

  private static X509Certificate decode(String pem)
    throws Exception
  {
    X509Certificate[] certs = CertUtils.parsePemCertificates(new StringReader(pem));
    if (certs.length == 0) throw new IOException("No certificate");
    return certs[0];
  }

  public String toString(Context cx) { return cert == null ? "" : cert.getSubjectX500Principal().getName(); }
  public boolean equals(Object o) { return o instanceof BX509Certificate && ((BX509Certificate)o).pem.equals(pem); }
  public int hashCode() { return pem.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BX509Certificate.class);

  private final X509Certificate cert;
  private final String pem;
}
