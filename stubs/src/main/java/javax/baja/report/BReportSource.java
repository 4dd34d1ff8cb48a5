// Stand-in for the host framework's report source (report module absent): a component that fires each report it makes on its "out" topic.
package javax.baja.report;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BReportSource
  extends BComponent
{
  public static final Topic out = newTopic(0, null);
  public void fireOut(BReport report) { fire(out, report, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReportSource.class);
}
