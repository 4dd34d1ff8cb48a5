// Stand-in for the host framework's certificate alias and key password pair (the framework core is absent).
package javax.baja.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCertificateAliasAndPassword
  extends BStruct
{
  public static final Property alias = newProperty(0, "", null);
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  public static final BCertificateAliasAndPassword DEFAULT = new BCertificateAliasAndPassword();

  public BCertificateAliasAndPassword() {}

  public BCertificateAliasAndPassword(String alias, BPassword password)
  {
    setAlias(alias);
    setPassword(password);
  }

  public String getAlias() { return getString(alias); }
  public void setAlias(String v) { setString(alias, v, null); }
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }
  public boolean isPasswordSet() { return !getPassword().isDefault(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateAliasAndPassword.class);
}
