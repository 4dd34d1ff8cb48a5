// Stand-in for the LonWorks driver's binding service type enum (driver module absent).
package javax.baja.lonworks.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range(value = "unknown", ordinal = 0), @Range(value = "standard", ordinal = 1), @Range(value = "reliable", ordinal = 2), @Range(value = "critical", ordinal = 3), @Range(value = "authenticated", ordinal = 4), @Range(value = "pollOnly", ordinal = 5) })
public final class BLonLinkType
  extends BFrozenEnum
{
  public static final BLonLinkType unknown = new BLonLinkType(0);
  public static final BLonLinkType standard = new BLonLinkType(1);
  public static final BLonLinkType reliable = new BLonLinkType(2);
  public static final BLonLinkType critical = new BLonLinkType(3);
  public static final BLonLinkType authenticated = new BLonLinkType(4);
  public static final BLonLinkType pollOnly = new BLonLinkType(5);
  public static final BLonLinkType DEFAULT = unknown;

  public static BLonLinkType make(int ordinal) { return (BLonLinkType)BEnumRange.make(TYPE).get(ordinal, false); }

  private BLonLinkType(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonLinkType.class);
}
