// Stand-in for the rdb module's choice of a clustered or non clustered index (rdb module absent).
package javax.baja.rdb.ddl;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("nonClustered"), @Range("clustered") })
public final class BClustered
  extends BFrozenEnum
{
  public static final BClustered nonClustered = new BClustered(0);
  public static final BClustered clustered = new BClustered(1);

  private BClustered(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BClustered.class);
}
