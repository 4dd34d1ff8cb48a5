// Stand-in for the host framework's read/write mode of a proxy point (driver module absent).
package javax.baja.driver.point;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("readonly"), @Range("readWrite"), @Range("writeonly") })
public final class BReadWriteMode
  extends BFrozenEnum
{
  public static final BReadWriteMode readonly = new BReadWriteMode(0);
  public static final BReadWriteMode readWrite = new BReadWriteMode(1);
  public static final BReadWriteMode writeonly = new BReadWriteMode(2);
  public static final BReadWriteMode DEFAULT = readonly;

  /** True for the mode that writes to the device. */
  public boolean isWrite() { return this == readWrite; }

  private BReadWriteMode(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReadWriteMode.class);
}
