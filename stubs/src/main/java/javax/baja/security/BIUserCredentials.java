// Stand-in for the host framework's credentials of a named user (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIUserCredentials
  extends BICredentials
{
  String getUsername();

  Type TYPE = Sys.loadType(BIUserCredentials.class);
}
