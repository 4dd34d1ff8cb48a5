// Stand-in for the LDAP driver module (absent): BLdapServer, the directory server's search settings.
package com.norderio.ldapDriver;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapServer extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BLdapServer.class);
  @Override public Type getType() { return TYPE; }
  public static final javax.baja.sys.Property userSearchBase = newProperty(0, "", null);
  public static final javax.baja.sys.Property userSearchFilter = newProperty(0, "(objectClass=person)", null);
  public static final javax.baja.sys.Property searchScope = newProperty(0, "subtree", null);
  public String getUserSearchBase() { return getString(userSearchBase); }
  public String getUserSearchFilter() { return getString(userSearchFilter); }
}
