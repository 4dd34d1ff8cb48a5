// Stand-in for the LonWorks driver's network variable direction enum (driver module absent).
package javax.baja.lonworks.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range(value = "input", ordinal = 0), @Range(value = "output", ordinal = 1) })
public final class BLonNvDirection
  extends BFrozenEnum
{
  public static final BLonNvDirection input = new BLonNvDirection(0);
  public static final BLonNvDirection output = new BLonNvDirection(1);
  public static final BLonNvDirection DEFAULT = input;

  public static BLonNvDirection make(int ordinal) { return (BLonNvDirection)BEnumRange.make(TYPE).get(ordinal, false); }

  private BLonNvDirection(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonNvDirection.class);
}
