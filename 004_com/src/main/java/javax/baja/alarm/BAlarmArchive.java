package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmArchive is an alarm database that keeps the records an archive provider takes from the
 * station's alarm database.
 */
@NiagaraType
public abstract class BAlarmArchive
  extends BAlarmDatabase
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmArchive.class);

  /**
   * The provider that feeds records into this archive.
   */
  public abstract BArchiveAlarmProvider getProvider();
}
