// Stand-in for the LonWorks driver's binding status enum (driver module absent).
package com.tridium.lonworks.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range(value = "unknown", ordinal = 0), @Range(value = "bound", ordinal = 1), @Range(value = "unbound", ordinal = 2), @Range(value = "error", ordinal = 3) })
public final class BLonLinkStatus
  extends BFrozenEnum
{
  public static final BLonLinkStatus unknown = new BLonLinkStatus(0);
  public static final BLonLinkStatus bound = new BLonLinkStatus(1);
  public static final BLonLinkStatus unbound = new BLonLinkStatus(2);
  public static final BLonLinkStatus error = new BLonLinkStatus(3);
  public static final BLonLinkStatus DEFAULT = unknown;

  public static BLonLinkStatus make(int ordinal) { return (BLonLinkStatus)BEnumRange.make(TYPE).get(ordinal, false); }

  private BLonLinkStatus(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonLinkStatus.class);
}
