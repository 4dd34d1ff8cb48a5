package com.tridium.ldap;

import com.tridium.ldap.v3.BLdapV3Config;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The LDAP configuration of the LDAP authentication scheme: an LDAPv3 directory.
 */
@NiagaraType
public class BLdapTypeConfig
  extends BLdapV3Config
{
  @Override
  public Type getType() { return TYPE; }
  /**
   * Its own type, so this scheme's config is told apart from a plain BLdapV3Config.
   */
  public static final Type TYPE = Sys.loadType(BLdapTypeConfig.class);
}
