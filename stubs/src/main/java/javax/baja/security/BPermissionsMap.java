// Stand-in for the host framework's permissions of a user by category; only the super-user mark is kept (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissionsMap
  extends BSimple
{
  public static final BPermissionsMap SUPER_USER = new BPermissionsMap(true);
  public static final BPermissionsMap DEFAULT = new BPermissionsMap(false);

  private BPermissionsMap(boolean superUser) { this.superUser = superUser; }

  public boolean isSuperUser() { return superUser; }

  public String encodeToString() { return superUser ? "super" : ""; }
  public BObject decodeFromString(String s) { return s.trim().equals("super") ? SUPER_USER : DEFAULT; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMap.class);

  private final boolean superUser;
}
