// Stand-in for the host framework's worker component (the framework core is absent): starts its Worker's thread while running.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWorker
  extends BComponent
{
  public abstract Worker getWorker();

  /** The name of the worker's thread. */
  protected String getWorkerThreadName() { return getName(); }

  public void startWorker() { getWorker().start(getWorkerThreadName()); }

  public void stopWorker()
  {
    Worker w = getWorker();
    if (w != null) w.stop();
  }

  public void started() throws Exception
  {
    super.started();
    startWorker();
  }

  public void stopped() throws Exception
  {
    stopWorker();
    super.stopped();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWorker.class);
}
