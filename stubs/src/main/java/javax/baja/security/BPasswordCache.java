// Stand-in for the host framework's authenticator that keeps a password (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPasswordCache
  extends BAbstractAuthenticator
{
  public BPasswordCache() {}

  public BPasswordCache(BPassword password) { setPassword(password); }

  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  /** True when the candidate is the kept password. */
  public boolean validate(String candidate)
  {
    return getPassword().validate(candidate);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordCache.class);
}
