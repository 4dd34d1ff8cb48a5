// Stand-in for the host framework's password authenticator of a user (the framework core is absent).
package javax.baja.security;

import com.tridium.user.BUserPasswordConfiguration;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPasswordAuthenticator
  extends BPasswordCache
{
  public static final Property passwordConfig = newProperty(0, new BUserPasswordConfiguration(), null);
  public BUserPasswordConfiguration getPasswordConfig() { return (BUserPasswordConfiguration)get(passwordConfig); }

  public BPasswordAuthenticator() {}

  public BPasswordAuthenticator(BPassword password)
  {
    setPassword(password);
  }

  @Override
  public boolean requiresCredentialsReset()
  {
    return getPasswordConfig().getForceResetAtNextLogin();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordAuthenticator.class);
}
