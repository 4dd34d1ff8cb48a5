// Stand-in for the host framework's email service (module absent): holds the outgoing accounts as its children.
package javax.baja.email;

import java.util.logging.Logger;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmailService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailService.class);

  public static final Logger log = Logger.getLogger("email");

  /** The email licence, or null when the host is not licensed for email. */
  public javax.baja.license.Feature getLicenseFeature() { return javax.baja.sys.Sys.getLicenseManager().getFeature("tridium", "email"); }
}
