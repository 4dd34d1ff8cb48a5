// Stand-in for the LonWorks driver's node state enum (driver module absent).
package javax.baja.lonworks.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range(value = "unknown", ordinal = 0), @Range(value = "applicationless", ordinal = 1), @Range(value = "unconfigured", ordinal = 2), @Range(value = "configuredOnline", ordinal = 3), @Range(value = "configuredOffline", ordinal = 4), @Range(value = "hardOffline", ordinal = 5) })
public final class BLonNodeState
  extends BFrozenEnum
{
  public static final BLonNodeState unknown = new BLonNodeState(0);
  public static final BLonNodeState applicationless = new BLonNodeState(1);
  public static final BLonNodeState unconfigured = new BLonNodeState(2);
  public static final BLonNodeState configuredOnline = new BLonNodeState(3);
  public static final BLonNodeState configuredOffline = new BLonNodeState(4);
  public static final BLonNodeState hardOffline = new BLonNodeState(5);
  public static final BLonNodeState DEFAULT = unknown;

  public static BLonNodeState make(int ordinal) { return (BLonNodeState)BEnumRange.make(TYPE).get(ordinal, false); }

  /** Configured, online or offline. */
  public boolean isConfigured() { return this == configuredOnline || this == configuredOffline; }

  private BLonNodeState(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonNodeState.class);
}
