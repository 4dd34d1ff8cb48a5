// Stand-in for the host framework's client certificate login credentials (the framework core is absent): a user name with the key store alias and key password of the client certificate.
package javax.baja.security;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCertificateAliasCredential
  extends BStruct
  implements BIUserCredentials
{
  public static final Property username = newProperty(0, "", null);
  public static final Property certificateAlias = newProperty(0, "", null);
  public static final Property certificatePassword = newProperty(0, BPassword.DEFAULT, null);

  public String getUsername() { return getString(username); }
  public void setUsername(String v) { setString(username, v, null); }
  public String getCertificateAlias() { return getString(certificateAlias); }
  public void setCertificateAlias(String v) { setString(certificateAlias, v, null); }
  public BPassword getCertificatePassword() { return (BPassword)get(certificatePassword); }
  public void setCertificatePassword(BPassword v) { set(certificatePassword, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateAliasCredential.class);
}
