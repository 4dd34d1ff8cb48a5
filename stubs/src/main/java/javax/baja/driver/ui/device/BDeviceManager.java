// Stand-in for the driver framework's device manager view (the driver UI module is absent): model and learn pane of a network's devices.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;

public abstract class BDeviceManager
  extends BAbstractManager
{
  protected MgrLearn makeLearn() { return null; }

  public MgrLearn getLearn()
  {
    if (learn == null) learn = makeLearn();
    return learn;
  }

  /** The network of the loaded component (a network or one of its device folders). */
  public BDeviceNetwork getNetwork()
  {
    BComplex c = (BComplex)getCurrentValue();
    while (c != null && !(c instanceof BDeviceNetwork)) c = c.getParent();
    return (BDeviceNetwork)c;
  }

  /** The bar that shows the discovery job's progress (made on first use). */
  protected com.tridium.workbench.job.BJobBar getJobBar()
  {
    if (jobBar == null) jobBar = new com.tridium.workbench.job.BJobBar();
    return jobBar;
  }

  private com.tridium.workbench.job.BJobBar jobBar;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceManager.class);

  private MgrLearn learn;
}
