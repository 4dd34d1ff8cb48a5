// Stand-in for the host framework's single sign-on authentication scheme base (authentication module absent).
package javax.baja.authn;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSSOAuthenticationScheme
  extends BAuthenticationScheme
{
  /** The text of the login page's button that starts the scheme's sign-on. */
  public static final Property loginButtonText = newProperty(0, "", null);
  public String getLoginButtonText() { return getString(loginButtonText); }

  public static final Type TYPE = Sys.loadType(BSSOAuthenticationScheme.class);
}
