// Stand-in for the authentication module's callback handler agent (module absent): a scheme's agent that answers its login modules' callbacks.
package com.tridium.authn;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.callback.CallbackHandler;

public abstract class BCallbackHandler
  extends BObject
  implements CallbackHandler
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCallbackHandler.class);
}
