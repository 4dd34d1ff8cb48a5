// Stand-in for the host framework's proxy extension base (control module absent).
package javax.baja.control.ext;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractProxyExt
  extends BComponent
{
  public BControlPoint getParentPoint() { return getParent() instanceof BControlPoint ? (BControlPoint)getParent() : null; }

  /** Told when a writable parent point commands a new value. */
  public void writeChanged(BStatusValue value) {}

  /** Told of the out value each time the parent point executes, before its extensions. */
  public void onExecute(BStatusValue out, javax.baja.sys.Context cx) {}

  /** Told when the facets of the parent point change. */
  public void pointFacetsChanged() {}

  /** The facets of the point the extension is on; none without a point. */
  public javax.baja.sys.BFacets getPointFacets() { return getParentPoint() == null ? javax.baja.sys.BFacets.NULL : getParentPoint().getFacets(); }

  /** Has the parent point execute. */
  public void executePoint()
  {
    BControlPoint p = getParentPoint();
    if (p != null) p.execute();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);
}
