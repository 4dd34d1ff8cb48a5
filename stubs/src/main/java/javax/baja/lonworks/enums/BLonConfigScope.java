// Stand-in for the LonWorks driver's configuration property scope enum (driver module absent).
package javax.baja.lonworks.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range(value = "node", ordinal = 0), @Range(value = "object", ordinal = 1), @Range(value = "nv", ordinal = 2) })
public final class BLonConfigScope
  extends BFrozenEnum
{
  public static final BLonConfigScope node = new BLonConfigScope(0);
  public static final BLonConfigScope object = new BLonConfigScope(1);
  public static final BLonConfigScope nv = new BLonConfigScope(2);
  public static final BLonConfigScope DEFAULT = node;

  public static BLonConfigScope make(int ordinal) { return (BLonConfigScope)BEnumRange.make(TYPE).get(ordinal, false); }

  private BLonConfigScope(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonConfigScope.class);
}
