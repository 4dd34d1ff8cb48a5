// Stand-in for the station-to-station driver's station role (driver module absent): how a remote station stands to this one.
package javax.baja.nd;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("peer"), @Range("supervisor"), @Range("subordinate") })
public final class BStationRole
  extends BFrozenEnum
{
  public static final BStationRole peer = new BStationRole(0);
  public static final BStationRole supervisor = new BStationRole(1);
  public static final BStationRole subordinate = new BStationRole(2);

  private BStationRole(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationRole.class);
}
