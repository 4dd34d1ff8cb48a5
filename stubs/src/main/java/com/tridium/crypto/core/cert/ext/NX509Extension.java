// Stand-in for the crypto core's X.509 extension base (crypto core absent): JSON text {"oid", "critical", "value"}.
package com.tridium.crypto.core.cert.ext;

import com.tridium.crypto.core.cert.CertificateParseException;

import java.io.IOException;

import javax.baja.nre.security.IX509Extension;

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

  public abstract String getOid();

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
    return new JSONObject().put("oid", getOid()).put("critical", critical).put("value", valueToJson()).toString();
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
      throw new CertificateParseException("Unsupported extension " + oid, null);
    }
    catch (JSONException | IllegalArgumentException e)
    {
      throw new CertificateParseException("Invalid extension " + json, e);
    }
  }

  private final boolean critical;
}
