package javax.baja.obix.driver.point;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import obix.Obj;
import obix.Op;
import obix.Uri;

/**
 * BR2PointDeviceExt is the point device extension for R2 servers.
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "includeUiNodes",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "includeInternalProps",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BR2PointDeviceExt
  extends BObixPointDeviceExt
{
  // Read by BR2PointDiscoveryJob. Refs whose contract lists t:UiNode are added only while this is
  // true.
  public static final Property includeUiNodes = newProperty(0, false,null);
  public boolean getIncludeUiNodes() { return getBoolean(includeUiNodes); }
  public void setIncludeUiNodes(boolean v) { setBoolean(includeUiNodes, v, null); }

  // Read by BR2PointDiscoveryJob. Results whose contract lists t:InternalProp are added only while
  // this is true.
  public static final Property includeInternalProps = newProperty(0, false,null);
  public boolean getIncludeInternalProps() { return getBoolean(includeInternalProps); }
  public void setIncludeInternalProps(boolean v) { setBoolean(includeInternalProps, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2PointDeviceExt.class);

////////////////////////////////////////////////////////////////
// Action Handlers
////////////////////////////////////////////////////////////////

  @Override
  public BOrd doSubmitPointDiscoveryJob(Context cx)
  {
    // Discovery starts from whatever value the parent client holds in its "lobby" slot.
    return (BOrd)new BR2PointDiscoveryJob(this, getObixClient().get("lobby")).submit(cx);
  }

////////////////////////////////////////////////////////////////
// Obix Hooks
////////////////////////////////////////////////////////////////

  /**
   * Walk up the href tree from the given object until an object
   * implementing the R2 node contract is found.  If the tree runs
   * out, the originally queried object is returned.
   */
  @Override
  protected Obj getForceObj(Obj obj)
  {
    // Keep the queried object so it can be returned if the href walk runs out of parents.
    Obj old = obj;

    // walks up tree from obj to parent to parent
    // until we find a node implementing the R2 node contract
    Uri uri = old.getHref();
    // The loop also stops if a read returns null, and that null is returned.
    while (old != null && !old.is(R2_NODE_CONTRACT))
    {
      // don't loop forever
      uri = uri.parent();
      // parent() gives null once no path segment is left to strip.
      if (uri == null) return obj;  // just force what we initially queried

      // skip path segments starting with '.'
      String path = uri.getPath();
      // Searching from length-2 skips a trailing slash, so this finds the slash before the last
      // segment. For "/obix/a/.b/" (length 11) the search starts at 9 and finds 7, and charAt(8)
      // is '.'.
      int slash = path.lastIndexOf('/', path.length()-2);
      // With no slash left, the originally queried object is returned.
      if (slash < 0) return obj;
      // Only one dot segment is skipped per pass.
      if (path.charAt(slash+1) == '.')  uri = uri.parent();

      // read parent
      old = getObixClient().obixRead(uri);
    }
    return old;
  }

  @Override
  protected Uri getFullNormalizedHref(Op op, Obj query)
  {
    // corner cases
    if (op == null || op.getHref() == null) return null;
    if (query == null || query.getHref() == null) return super.getFullNormalizedHref(op, query);

    // op href already contains the query href
    if (op.getHref().get().startsWith(query.getHref().get()))
      return super.getFullNormalizedHref(op, query);

    // otherwise op.href is relative to query.href; resolve
    // them against the root and return normalized
    Uri uri = new Uri(query.getHref().get() + op.getHref().get());
    // For example, query "/obix/a/" and op "set" give "/obix/a/set", which is then normalized
    // against the root href.
    uri.normalize(op.getRoot().getHref());
    return uri;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final Uri R2_NODE_CONTRACT = new Uri("/obix/def/tridium.foundation.node.Node");

}
