// Stand-in for the host framework's thread pool component (the framework core is absent): a worker with a maximum thread count.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BThreadPoolWorker
  extends BComponent
{
  public static final Property maxThreads = newProperty(0, 4, null);
  public int getMaxThreads() { return getInt(maxThreads); }
  public void setMaxThreads(int v) { setInt(maxThreads, v, null); }

  public abstract Worker getWorker();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreadPoolWorker.class);
}
