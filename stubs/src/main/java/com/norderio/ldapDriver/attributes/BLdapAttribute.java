// Stand-in for the LDAP driver module (absent): BLdapAttribute, only the members the web UI parts call.
package com.norderio.ldapDriver.attributes;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapAttribute extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BLdapAttribute.class);
  @Override public Type getType() { return TYPE; }
}
