// Stand-in for the LDAP driver module (absent): BLdapSearchControlScope, only the members the web UI parts call.
package com.norderio.ldapDriver;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapSearchControlScope extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BLdapSearchControlScope.class);
  @Override public Type getType() { return TYPE; }
}
