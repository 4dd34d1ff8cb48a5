package com.tridium.platform.daemon;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The access a daemon session's user has to the platform daemon.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("none"),
    @Range("user"),
    @Range("admin"),
    @Range("restricted")
  }
)
public final class BDaemonAccessLevel extends BFrozenEnum
{
  public static final int NONE  = 0;
  public static final int USER  = 1;
  public static final int ADMIN = 2;
  public static final int RESTRICTED = 3;

  public static final BDaemonAccessLevel none  = new BDaemonAccessLevel(NONE);
  public static final BDaemonAccessLevel user  = new BDaemonAccessLevel(USER);
  public static final BDaemonAccessLevel admin = new BDaemonAccessLevel(ADMIN);
  public static final BDaemonAccessLevel restricted = new BDaemonAccessLevel(RESTRICTED);
  /** Full access: the administrator's level. */
  public static final BDaemonAccessLevel full = admin;

  /** True when this level grants at least what the other does (none < restricted < user < admin). */
  public boolean atLeast(BDaemonAccessLevel other) { return rank(this) >= rank(other); }

  // Ordinals do not follow privilege: none ranks 0, restricted (ordinal 3) ranks 1, user 2 and
  // admin 3, so restricted sits between none and user.
  private static int rank(BDaemonAccessLevel l) { return l.getOrdinal() == RESTRICTED ? 1 : l.getOrdinal() == NONE ? 0 : l.getOrdinal() + 1; }

  public static BDaemonAccessLevel make(int ordinal)
  {
    return (BDaemonAccessLevel)none.getRange().get(ordinal, false);
  }

  public static BDaemonAccessLevel make(String tag)
  {
    return (BDaemonAccessLevel)none.getRange().get(tag);
  }

  private BDaemonAccessLevel(int ordinal)
  {
    super(ordinal);
  }

  // The same default as localDaemonAccess on the system platform service.
  public static final BDaemonAccessLevel DEFAULT = none;

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BDaemonAccessLevel.class);
}
