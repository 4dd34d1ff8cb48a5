// Stand-in for the host framework's single sign-on authentication scheme base (authentication module absent).
package javax.baja.authn;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSSOAuthenticationScheme
  extends BAuthenticationScheme
{
  public static final Type TYPE = Sys.loadType(BSSOAuthenticationScheme.class);
}
