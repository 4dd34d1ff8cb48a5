package com.tridium.ldap;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An LDAP configuration that names the properties a user sets to connect to its kind of server.
 */
@NiagaraType
public class BConfigurableLdapConfig
  extends BLdapConfig
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigurableLdapConfig.class);

  /** The names of the properties that configure the connection and the mapping of users. */
  public String[] listConfig()
  {
    // A new array on each call, so a caller that changes it alters no other caller's list.
    return new String[] {
      "connectionUrl", "SSL", "userLoginAttr", "userBase", "attrEmail", "attrFullName",
      "attrLanguage", "attrCellPhoneNumber", "attrPrototype", "cacheExpiration",
      "connectionTimeout", "enableConnectionPooling"
    };
  }
}
