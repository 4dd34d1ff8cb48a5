/*
 * Frozen enum of three ways to get a remote station's dashboard data for a local dashboard:
 * remote, local and remoteAndReachable, with ordinals 0, 1 and 2. The ordinal constants feed both
 * the range annotation and the instances, and both make methods resolve through the range of the
 * remote instance, which describes the whole type.
 */
package com.tridium.nss;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The options for retrieving remote station dashboard data for display within a local dashboard
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range( value = "remote",                  ordinal = BSystemDashboardStationLinkMode.REMOTE ),
    @Range( value = "local",                   ordinal = BSystemDashboardStationLinkMode.LOCAL ),
    @Range( value = "remoteAndReachable",      ordinal = BSystemDashboardStationLinkMode.REMOTE_AND_REACHABLE )
  }
)
public final class BSystemDashboardStationLinkMode
  extends BFrozenEnum
{

  public static final int REMOTE                  = 0;
  public static final int LOCAL                   = 1;
  public static final int REMOTE_AND_REACHABLE    = 2;

  public static final BSystemDashboardStationLinkMode remote = new BSystemDashboardStationLinkMode(REMOTE);
  public static final BSystemDashboardStationLinkMode local = new BSystemDashboardStationLinkMode(LOCAL);
  public static final BSystemDashboardStationLinkMode remoteAndReachable = new BSystemDashboardStationLinkMode(REMOTE_AND_REACHABLE);

  // DEFAULT is the same object as remote, so an identity comparison against either one matches.
  public static final BSystemDashboardStationLinkMode DEFAULT = remote;

/*+ ------------ END GENERATED CODE -------------- +*/

  public static BSystemDashboardStationLinkMode make(int ord)
  {
    return (BSystemDashboardStationLinkMode) remote.getRange().get(ord,false);
  }

  public static BSystemDashboardStationLinkMode make(String s)
  {
    // Looks a value up by its tag, for example "remoteAndReachable", rather than by its ordinal.
    return (BSystemDashboardStationLinkMode) remote.getRange().get(s);
  }

  // With a private constructor in a final class, the three static instances are the only values.
  private BSystemDashboardStationLinkMode(int ordinal)
  {
    super(ordinal);
  }

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemDashboardStationLinkMode.class);
  //endregion Type
}
