// Stand-in for the security application's core module (absent): LdapValidationUtil, only the members the web UI parts call.
package com.norderio.entsec.ldap.util;

public class LdapValidationUtil
{
  /** True when the user may import from LDAP: a super user. */
  public static boolean hasImportPrivileges(javax.baja.user.BUser user) { return user != null && user.isSuperUser(); }
}
