// Stand-in for the host framework's HTTP Basic scheme (authentication module absent): a user name and password sent with each request, checked against the user's password authenticator.
package com.tridium.authn;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHTTPBasicAuthenticationScheme
  extends BAuthenticationScheme
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHTTPBasicAuthenticationScheme.class);
}
