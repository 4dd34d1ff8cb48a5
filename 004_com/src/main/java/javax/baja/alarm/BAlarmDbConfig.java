package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmDbConfig is the alarm service's configuration of its alarm database. A change of one of
 * its properties is handed to the service's database.
 */
@NiagaraType
public abstract class BAlarmDbConfig
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDbConfig.class);

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // Only a running config whose parent is an alarm service hands a change to the database. While
    // not running, or under another parent, the change is kept but not passed on.
    if (isRunning() && getParent() instanceof BAlarmService)
      ((BAlarmService)getParent()).getAlarmDb().updateConfig(this, p);
  }
}
