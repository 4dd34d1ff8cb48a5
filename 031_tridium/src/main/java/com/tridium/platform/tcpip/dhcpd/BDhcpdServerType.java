/*
 * Defines the two server kinds, dhcpd (ordinal 0) and dnsmasq (ordinal 1), as shared frozen-enum
 * singletons; both make methods look up those same instances through the dhcpd constant's range
 * instead of building new ones.
 */
package com.tridium.platform.tcpip.dhcpd;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "dhcpd", ordinal = 0),
    @Range(value = "dnsmasq", ordinal = 1)
  }
)
/**
 * The kind of dhcp server used on the platform.
 */
public final class BDhcpdServerType
  extends BFrozenEnum
{
  // These ordinals must match the @Range ordinals above.
  public static final int DHCPD    = 0;
  public static final int DNSMASQ    = 1;

  public static final BDhcpdServerType dhcpd = new BDhcpdServerType(DHCPD);
  public static final BDhcpdServerType dnsmasq = new BDhcpdServerType(DNSMASQ);

  public static BDhcpdServerType make(int ordinal)
  {
    return (BDhcpdServerType)dhcpd.getRange().get(ordinal, false);
  }
  
  // Looks up by tag, so "dnsmasq" returns dnsmasq.
  public static BDhcpdServerType make(String tag)
  {
    return (BDhcpdServerType)dhcpd.getRange().get(tag);
  }

  // Private, so dhcpd and dnsmasq are the only instances.
  private BDhcpdServerType(int ordinal)
  {
    super(ordinal);
  }
  
  public static final BDhcpdServerType DEFAULT = dhcpd;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDhcpdServerType.class);
}
