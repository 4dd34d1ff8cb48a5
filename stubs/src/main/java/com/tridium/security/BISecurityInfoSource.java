// Stand-in for the host framework's source of security info (the security module is absent): a component that tells the security service what it uses.
package com.tridium.security;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISecurityInfoSource
  extends BInterface
{
  Type TYPE = Sys.loadType(BISecurityInfoSource.class);

  BSecurityInfo getSecurityInfo();
}
