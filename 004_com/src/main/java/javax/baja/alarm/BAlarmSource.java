package javax.baja.alarm;

import java.util.Comparator;

import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmSource is one source of alarms, named by its ord list, with its most recent alarm.
 */
@NiagaraType
public class BAlarmSource
  extends BObject
{
  public BAlarmSource(BOrdList source, BAlarmRecord currentAlarm)
  {
    this.source = source;
    this.currentAlarm = currentAlarm;
  }

  public BOrdList getSource() { return source; }

  public BAlarmRecord getCurrentAlarm() { return currentAlarm; }

  /**
   * The current alarm may be replaced, but the source ord list is fixed for the object's life.
   */
  public void setCurrentAlarm(BAlarmRecord rec) { currentAlarm = rec; }

  public String toString(javax.baja.sys.Context cx) { return String.valueOf(source); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSource.class);

  /**
   * Orders sources by their current alarm, the most recent first.
   */
  public static class SourceComparator
    implements Comparator<Object>
  {
    public int compare(Object a, Object b)
    {
      BAlarmRecord x = ((BAlarmSource)a).getCurrentAlarm();
      BAlarmRecord y = ((BAlarmSource)b).getCurrentAlarm();
      // The arguments are swapped so that the later timestamp sorts first. Both sources must hold
      // a current alarm.
      return Long.compare(y.getTimestamp().getMillis(), x.getTimestamp().getMillis());
    }
  }

  private final BOrdList source;
  private BAlarmRecord currentAlarm;
}
