// Stand-in for the host framework's authentication helpers (authentication module absent): the authentication log.
package javax.baja.authn;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class AuthenticationUtil
{
  private AuthenticationUtil() {}

  public static void debug(Level level, String msg, Throwable t)
  {
    log.log(level, msg, t);
  }

  private static final Logger log = Logger.getLogger("authn");
}
