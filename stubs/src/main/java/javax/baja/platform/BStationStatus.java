// Stand-in for the host framework's platform API (module absent): the run state of a station under a platform daemon.
package javax.baja.platform;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("stopped"), @Range("starting"), @Range("running"), @Range("stopping"), @Range("unknown") })
public final class BStationStatus
  extends BFrozenEnum
{
  public static final BStationStatus stopped = new BStationStatus(0);
  public static final BStationStatus starting = new BStationStatus(1);
  public static final BStationStatus running = new BStationStatus(2);
  public static final BStationStatus stopping = new BStationStatus(3);
  public static final BStationStatus unknown = new BStationStatus(4);

  public static BStationStatus make(String tag) { return (BStationStatus)stopped.getRange().get(tag); }

  private BStationStatus(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationStatus.class);
}
