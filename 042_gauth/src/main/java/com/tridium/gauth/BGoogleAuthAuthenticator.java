package com.tridium.gauth;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A user's credentials for the Google authentication scheme: the password of the SCRAM exchange
 * and the secret key of the user's one-time tokens.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "secretKey", type = "BPassword", defaultValue = "BPassword.DEFAULT"),
  @NiagaraProperty(name = "forceSecretKeyResetAtNextLogin", type = "boolean", defaultValue = "true")
})
public class BGoogleAuthAuthenticator
  extends BPasswordAuthenticator
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property secretKey = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getSecretKey() { return (BPassword)get(secretKey); }
  public void setSecretKey(BPassword v) { set(secretKey, v, null); }

  public static final Property forceSecretKeyResetAtNextLogin = newProperty(0, true, null);
  public boolean getForceSecretKeyResetAtNextLogin() { return getBoolean(forceSecretKeyResetAtNextLogin); }
  public void setForceSecretKeyResetAtNextLogin(boolean v) { setBoolean(forceSecretKeyResetAtNextLogin, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGoogleAuthAuthenticator.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** A token is asked for unless the user has still to register a new secret key. */
  public boolean isTokenCheckRequired()
  {
    // The flag defaults to true, so a new authenticator's first login registers a secret key
    // instead of checking a token.
    return !getForceSecretKeyResetAtNextLogin();
  }

  @Override
  public boolean requiresCredentialsReset()
  {
    // A pending secret key reset counts as a credentials reset even when the password needs none.
    return super.requiresCredentialsReset() || getForceSecretKeyResetAtNextLogin();
  }
}
