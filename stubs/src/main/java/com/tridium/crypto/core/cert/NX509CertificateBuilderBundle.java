// Stand-in for the crypto core's bundle of a certificate builder, key generator and key password (crypto core absent).
package com.tridium.crypto.core.cert;

import com.tridium.nre.security.SecretChars;

import org.json.JSONObject;

public class NX509CertificateBuilderBundle
{
  public NX509CertificateBuilderBundle(NX509CertificateBuilder builder, NKeyPairGenerator generator, SecretChars pin)
  {
    this.builder = builder;
    this.generator = generator;
    this.pin = pin;
  }

  public NX509CertificateBuilder getBuilder()
  {
    return builder;
  }

  public NKeyPairGenerator getGenerator()
  {
    return generator;
  }

  public SecretChars getPin()
  {
    return pin;
  }

  public String encodeToString()
    throws Exception
  {
    return new JSONObject().put("builder", builder.encodeToString()).put("generator", generator.encodeToString())
      .put("pin", pin == null ? "" : new String(pin.get())).toString();
  }

  public static NX509CertificateBuilderBundle decodeFromString(String s)
    throws Exception
  {
    JSONObject o = new JSONObject(s);
    String pin = o.getString("pin");
    return new NX509CertificateBuilderBundle(NX509CertificateBuilder.decodeFromString(o.getString("builder")),
      NKeyPairGenerator.decodeFromString(o.getString("generator")), pin.isEmpty() ? null : SecretChars.fromString(pin));
  }

  private final NX509CertificateBuilder builder;
  private final NKeyPairGenerator generator;
  private final SecretChars pin;
}
