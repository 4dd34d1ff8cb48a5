// Stand-in for the host framework's security service interface (the security module is absent): where security info sources register.
package com.tridium.security;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISecurityService
  extends BInterface
{
  Type TYPE = Sys.loadType(BISecurityService.class);

  void register(BISecurityInfoSource source);
  void unregister(BISecurityInfoSource source);
}
