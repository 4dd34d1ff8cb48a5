// Stand-in for the host framework's result of resolving an ord (the framework core is absent).
package javax.baja.naming;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.space.BComponentSpace;

public class OrdTarget
  implements Context
{
  public OrdTarget(OrdTarget base, BObject object)
  {
    this(base, object, base == null ? null : base.cx);
  }

  public OrdTarget(BObject object) { this(null, object, null); }

  /** A value reached from a component through a path of properties, the first of them the slot in the component. */
  public OrdTarget(OrdTarget base, BComponent component, BObject object, Slot slotInComponent, Property[] propertyPath)
  {
    this(base, object, base == null ? null : base.cx);
    this.slotInComponent = slotInComponent;
    this.component = component;
    this.propertyPath = propertyPath;
  }

  /** The properties from the target's component down to the target, when the target lies in one. */
  public Property[] getPropertyPathInComponent() { return propertyPath; }

  private Property[] propertyPath;

  OrdTarget(OrdTarget base, BObject object, Context cx)
  {
    this.base = base;
    this.object = object;
    this.cx = cx;
  }

  /** A target for an object that no ord names. */
  public static OrdTarget unmounted(BObject object) { return new OrdTarget(null, object, null); }
  public static OrdTarget unmounted(BObject object, Context cx) { return new OrdTarget(null, object, cx); }

  OrdTarget withOrd(BOrd ord, Context cx)
  {
    this.ord = ord;
    if (this.cx == null) this.cx = cx;
    return this;
  }

  BOrd getOrdOrNull() { return ord; }

  public BObject get() { return object; }
  public OrdTarget getBaseOrdTarget() { return base; }

  /** The last file path of the ord, less a "#fragment"; null when the ord has none. */
  public javax.baja.file.FilePath getFilePath()
  {
    OrdQuery[] q = getOrd().parse();
    for (int i = q.length - 1; i >= 0; --i)
      if (q[i] instanceof javax.baja.file.FilePath)
      {
        javax.baja.file.FilePath p = (javax.baja.file.FilePath)q[i];
        int hash = p.getBody().indexOf('#');
        return hash < 0 ? p : new javax.baja.file.FilePath(p.getScheme(), p.getBody().substring(0, hash));
      }
    return null;
  }

  /** The "#fragment" of the ord's last file path, without the '#'; null when there is none. */
  public String getFilePathFragment()
  {
    OrdQuery[] q = getOrd().parse();
    for (int i = q.length - 1; i >= 0; --i)
      if (q[i] instanceof javax.baja.file.FilePath)
      {
        int hash = q[i].getBody().indexOf('#');
        return hash < 0 ? null : q[i].getBody().substring(hash + 1);
      }
    return null;
  }
  /** The queries of the ord that resolved to this target. */
  public OrdQuery[] getOrdQueries() { return getOrd().parse(); }
  /** The target's parent object, or null. */
  public BComplex getParent() { return object instanceof BComplex ? ((BComplex)object).getParent() : null; }
  public Context getBase() { return base; }
  public BOrd getOrd() { return ord == null ? BOrd.NULL : ord; }

  /** The target object when it is a component, else the component that holds it. */
  public BComponent getComponent()
  {
    if (component != null) return component;
    if (object instanceof BComponent) return (BComponent)object;
    if (object instanceof BComplex && ((BComplex)object).getParentComponent() != null) return ((BComplex)object).getParentComponent();
    return base == null ? null : base.getComponent();
  }

  public BComponent getParentComponent() { return getComponent(); }

  public Slot getSlotInComponent()
  {
    if (object instanceof BComplex && !(object instanceof BComponent)) return ((BComplex)object).getPropertyInParent();
    return slotInComponent;
  }

  public void setSlotInComponent(Slot s) { slotInComponent = s; }

  public Property getPropertyInParent() { return object instanceof BComplex ? ((BComplex)object).getPropertyInParent() : null; }

  public BComponentSpace getComponentSpace()
  {
    if (object instanceof BComponentSpace) return (BComponentSpace)object;
    BComponent c = getComponent();
    return c == null ? null : c.getComponentSpace();
  }

  /** The space of the target's component. */
  public javax.baja.space.BSpace getSpace() { return getComponentSpace(); }

  /** The view query of the target's ord, or null when it names no view. */
  public ViewQuery getViewQuery()
  {
    for (OrdQuery q : getOrd().parse()) if (q instanceof ViewQuery) return (ViewQuery)q;
    return null;
  }

  /** What the user of the context may do with the target: the target's own answer, else everything. */
  public BPermissions getPermissionsForTarget()
  {
    BObject t = object instanceof javax.baja.security.BIProtected ? object : getComponent();
    return t instanceof javax.baja.security.BIProtected ? ((javax.baja.security.BIProtected)t).getPermissions(getContext()) : BPermissions.all;
  }
  public boolean canRead() { return getPermissionsForTarget().hasOperatorRead(); }
  public boolean canWrite() { return getPermissionsForTarget().hasOperatorWrite(); }
  public boolean canInvoke() { return getPermissionsForTarget().hasOperatorInvoke(); }
  /** The object whose permissions guard the target: its component, else the object itself. */
  public javax.baja.security.BIProtected getSecurityTarget()
  {
    if (getComponent() instanceof javax.baja.security.BIProtected) return (javax.baja.security.BIProtected)getComponent();
    return object instanceof javax.baja.security.BIProtected ? (javax.baja.security.BIProtected)object : null;
  }

  // Context
  public Context getContext() { return cx == null ? this : cx; }
  public javax.baja.user.BUser getUser() { return cx == null ? null : cx.getUser(); }

  public BFacets getFacets()
  {
    BFacets f = cx == null ? BFacets.NULL : cx.getFacets();
    if (object instanceof BComplex && ((BComplex)object).getParent() != null)
      f = BFacets.make(((BComplex)object).getParent().getSlotFacets(((BComplex)object).getPropertyInParent()), f);
    return f;
  }

  public BObject getFacet(String name) { return getFacets().get(name); }
  public String getLanguage() { return cx == null ? java.util.Locale.getDefault().getLanguage() : cx.getLanguage(); }
  public String getLanguageTag() { return getLanguage(); }

  public String toString() { return getOrd() + " -> " + object; }

  private final OrdTarget base;
  private final BObject object;
  private Context cx;
  private BOrd ord;
  private Slot slotInComponent;
  private BComponent component;
}
