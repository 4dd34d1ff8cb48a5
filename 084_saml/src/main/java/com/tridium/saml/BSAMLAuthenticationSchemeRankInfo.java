package com.tridium.saml;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The SAML authentication context class that a login by a scheme counts as, e.g. "Password".
 */
@NiagaraType
@NiagaraProperty(name = "authnContextClassRef", type = "String", defaultValue = "unspecified")
public class BSAMLAuthenticationSchemeRankInfo
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property authnContextClassRef = newProperty(0, "unspecified", null);
  public String getAuthnContextClassRef() { return getString(authnContextClassRef); }
  public void setAuthnContextClassRef(String v) { setString(authnContextClassRef, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLAuthenticationSchemeRankInfo.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BSAMLAuthenticationSchemeRankInfo() {}

  /**
   * Values here are class names after the URI prefix, as in BAuthnContextClassRefType, e.g.
   * "Password". The string is not checked.
   */
  public BSAMLAuthenticationSchemeRankInfo(String authnContextClassRef)
  {
    setAuthnContextClassRef(authnContextClassRef);
  }
}
