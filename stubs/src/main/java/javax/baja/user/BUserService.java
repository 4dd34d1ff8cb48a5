// Stand-in for the host framework's user service (user module absent): the station's users are its BUser children.
package javax.baja.user;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BUserService
  extends BAbstractService
{
  public static final javax.baja.sys.Property userPrototypes = newProperty(0, new BUserPrototypes(), null);
  public BUserPrototypes getUserPrototypes() { return (BUserPrototypes)get(userPrototypes); }

  /** True when the user is enabled and has not expired. */
  public boolean canLogin(BUser user)
  {
    return user != null && user.getEnabled() && (user.getExpiration().isNull() || javax.baja.sys.Clock.time().isBefore(user.getExpiration()));
  }

  /** The station's administrator, the user named "admin", or null. */
  public BUser getAdmin() { return getUser("admin"); }

  /** The users of the service. */
  public BUser[] getUsers() { return getChildren(BUser.class); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserService.class);

  public static BUserService getService()
  {
    return (BUserService)Sys.getService(TYPE);
  }

  /** The user of that name, or null. */
  public BUser getUser(String username)
  {
    BValue v = username == null || username.isEmpty() ? null : get(username);
    return v instanceof BUser ? (BUser)v : null;
  }

  /** The scheme that authenticates the user, or null for an unknown user. */
  public BAuthenticationScheme getAuthenticationSchemeForUser(String username)
  {
    BUser user = getUser(username);
    return user == null ? null : user.getAuthenticationScheme();
  }
}
