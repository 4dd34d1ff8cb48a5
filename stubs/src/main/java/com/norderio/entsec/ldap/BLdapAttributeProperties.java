// Stand-in for the security application's core module (absent): BLdapAttributeProperties, only the members the web UI parts call.
package com.norderio.entsec.ldap;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapAttributeProperties extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BLdapAttributeProperties.class);
  @Override public Type getType() { return TYPE; }
}
