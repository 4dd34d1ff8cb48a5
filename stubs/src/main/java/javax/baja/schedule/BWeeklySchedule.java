// Stand-in for the host framework's schedule module (absent): BWeeklySchedule, only the members the web UI parts call.
package javax.baja.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeeklySchedule extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BWeeklySchedule.class);
  @Override public Type getType() { return TYPE; }
}
