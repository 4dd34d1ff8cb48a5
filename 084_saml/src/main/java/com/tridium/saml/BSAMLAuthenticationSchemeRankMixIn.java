package com.tridium.saml;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Added to a non-SAML authentication scheme: what a login by that scheme counts as when the
 * station, as identity provider, vouches for it, over TLS and without.
 */
@NiagaraType
@NiagaraProperties({
  // By default a login over TLS counts as "PasswordProtectedTransport" and one without TLS as
  // "Password". Each property gets its own struct.
  @NiagaraProperty(name = "withTls", type = "BSAMLAuthenticationSchemeRankInfo", defaultValue = "new BSAMLAuthenticationSchemeRankInfo(\"PasswordProtectedTransport\")"),
  @NiagaraProperty(name = "withoutTls", type = "BSAMLAuthenticationSchemeRankInfo", defaultValue = "new BSAMLAuthenticationSchemeRankInfo(\"Password\")")
})
public class BSAMLAuthenticationSchemeRankMixIn
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property withTls = newProperty(0, new BSAMLAuthenticationSchemeRankInfo("PasswordProtectedTransport"), null);
  public BSAMLAuthenticationSchemeRankInfo getWithTls() { return (BSAMLAuthenticationSchemeRankInfo)get(withTls); }
  public void setWithTls(BSAMLAuthenticationSchemeRankInfo v) { set(withTls, v, null); }

  public static final Property withoutTls = newProperty(0, new BSAMLAuthenticationSchemeRankInfo("Password"), null);
  public BSAMLAuthenticationSchemeRankInfo getWithoutTls() { return (BSAMLAuthenticationSchemeRankInfo)get(withoutTls); }
  public void setWithoutTls(BSAMLAuthenticationSchemeRankInfo v) { set(withoutTls, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLAuthenticationSchemeRankMixIn.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
