// Stand-in for the host framework's password scheme (authentication module absent): a user name and password checked against the user's password authenticator.
package com.tridium.authn;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BDigestAuthenticationScheme
  extends BAuthenticationScheme
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDigestAuthenticationScheme.class);
}
