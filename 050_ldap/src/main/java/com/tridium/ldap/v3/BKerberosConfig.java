package com.tridium.ldap.v3;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BICredentials;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.naming.directory.DirContext;

/**
 * Directory configuration of the Kerberos scheme: the service principal and key table that accept
 * a client's ticket, and the LDAPv3 directory, read as the connection user, for the user's
 * attributes.
 */
@NiagaraType
@NiagaraProperties({
  // Passed to the Kerberos login as its principal and keyTab options; both are empty until set.
  @NiagaraProperty(name = "servicePrincipal", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "keyTab", type = "String", defaultValue = "")
})
public class BKerberosConfig
  extends BLdapV3Config
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property servicePrincipal = newProperty(0, "", null);
  public String getServicePrincipal() { return getString(servicePrincipal); }
  public void setServicePrincipal(String v) { setString(servicePrincipal, v, null); }

  public static final Property keyTab = newProperty(0, "", null);
  public String getKeyTab() { return getString(keyTab); }
  public void setKeyTab(String v) { setString(keyTab, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKerberosConfig.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The user proved who they are with their ticket; the directory is read as the connection user. */
  @Override
  protected void rebind(DirContext dir, BICredentials credentials, String userBase)
  {
  }
}
