// Stand-in for the host framework's control point base (control module absent): an out value with the point's facets, a proxy extension and point extensions run on execute.
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint
  extends BComponent
  implements javax.baja.status.BIStatusValue
{
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);
  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlPoint.class);

  public abstract BStatusValue getOutStatusValue();

  public Property getOutProperty() { return getOutStatusValue().getPropertyInParent(); }

  public javax.baja.status.BStatus getStatus() { return getOutStatusValue().getStatus(); }
  public BStatusValue getStatusValue() { return getOutStatusValue(); }
  public BFacets getStatusValueFacets() { return getFacets(); }

  /** The out slot has the point's facets. */
  public BFacets getSlotFacets(javax.baja.sys.Slot slot)
  {
    return slot == getOutProperty() ? getFacets() : super.getSlotFacets(slot);
  }

  /** A subscribed point has its proxy read the value from its driver. */
  public void subscribed()
  {
    try { if (getProxyExt() instanceof javax.baja.driver.point.BProxyExt) ((javax.baja.driver.point.BProxyExt)getProxyExt()).readSubscribed(null); }
    catch (Exception e) { java.util.logging.Logger.getLogger("control").warning("readSubscribed failed in " + this + ": " + e); }
  }

  public void unsubscribed()
  {
    try { if (getProxyExt() instanceof javax.baja.driver.point.BProxyExt) ((javax.baja.driver.point.BProxyExt)getProxyExt()).readUnsubscribed(null); }
    catch (Exception e) { java.util.logging.Logger.getLogger("control").warning("readUnsubscribed failed in " + this + ": " + e); }
  }

  /** True for points whose out is commanded here and written to the proxy. */
  public boolean isWritablePoint() { return false; }

  /** A writable point's out, which is not saved, is worked out from its inputs once the point and its extensions run. */
  public void descendantsStarted() throws Exception
  {
    if (isWritablePoint()) execute();
  }

  public BPointExtension[] getExtensions() { return getChildren(BPointExtension.class); }

  /** Works out the out value when the point executes, after the proxy and before the extensions. */
  public void onExecute(BStatusValue out, javax.baja.sys.Context cx) {}

  /** The execute action. */
  public static final javax.baja.sys.Action execute = newAction(javax.baja.sys.Flags.HIDDEN, null);
  public void doExecute() { execute(); }

  /**
   * Runs the point: each extension is told the out value. A run asked for while one is going on
   * follows it, as the host's queued executions would.
   */
  public synchronized void execute()
  {
    if (executing)
    {
      pending = true;
      return;
    }
    executing = true;
    try
    {
      do
      {
        pending = false;
        getProxyExt().onExecute(getOutStatusValue(), null);
        onExecute(getOutStatusValue(), null);
        for (BPointExtension ext : getExtensions()) ext.onExecute(getOutStatusValue(), null);
      }
      while (pending);
    }
    finally
    {
      executing = false;
    }
  }

  private boolean executing;
  private boolean pending;
}
