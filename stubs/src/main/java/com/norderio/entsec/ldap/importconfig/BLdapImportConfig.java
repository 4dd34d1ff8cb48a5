// Stand-in for the security application's core module (absent): BLdapImportConfig, how people are imported from an LDAP server.
package com.norderio.entsec.ldap.importconfig;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapImportConfig extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BLdapImportConfig.class);
  @Override public Type getType() { return TYPE; }
  public static final javax.baja.sys.Property groupAttribute = newProperty(0, "memberOf", null);
  public static final javax.baja.sys.Property allowNewInactiveUsers = newProperty(0, false, null);
  public static final javax.baja.sys.Property statusAttribute = newProperty(0, "", null);
  public static final javax.baja.sys.Property activeStatusValues = newProperty(0, "", null);
  public String getGroupAttribute() { return getString(groupAttribute); }
  public boolean getAllowNewInactiveUsers() { return getBoolean(allowNewInactiveUsers); }
  public String getStatusAttribute() { return getString(statusAttribute); }
  public String getActiveStatusValues() { return getString(activeStatusValues); }
}
