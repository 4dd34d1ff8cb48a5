/*
 * Presents one version of an installable as a leaf node in the navigation tree, wrapping a
 * BInstallableSpec. Every name, ord and identity answer comes from the spec: its name is the nav
 * name and the last segment of each ord, its version is the display text, and host, session,
 * space, mount state and ord prefixes come from the spec's parent component. The no-argument
 * constructor leaves the spec null, so methods that read it throw until a node is built with a
 * spec.
 */
package com.tridium.provisioningNiagara.software;

import com.tridium.install.installable.BInstallableSpec;

import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BISpaceNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BInstallableNavNode extends BObject
  implements BISpaceNode
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallableNavNode.class);

  public BInstallableNavNode()
  {
  }

  /**
   * The spec is kept by reference; the node itself holds no other state.
   */
  public BInstallableNavNode(BInstallableSpec spec)
  {
    this.spec = spec;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BInstallableSpec spec;

  public BInstallableSpec getInstallableSpec()
  {
    return spec;
  }

////////////////////////////////////////////////////////////////
// BINavNode
////////////////////////////////////////////////////////////////

  @Override
  public String getNavName()
  {
    // Returns the spec's own name, the same text appended after "/" in every ord below, so the nav
    // name and the ords stay in step.
    return spec.getName();
  }

  @Override
  public String getNavDisplayName(Context ctx)
  {
    // Display text is the version rendered with the caller's context, while the nav name stays the
    // spec name.
    return spec.getVersion().toString(ctx);
  }

  @Override
  public String getNavDescription(Context ctx)
  {
    return null;
  }

  @Override
  public BINavNode getNavParent()
  {
    // For specs added by BInstallableSummary, the parent component is that summary, which holds
    // each spec as a property.
    return spec.getParentComponent();
  }

  @Override
  public boolean hasNavChildren()
  {
    return false;
  }

  @Override
  public BINavNode getNavChild(String name)
  {
    return null;
  }

  @Override
  public BINavNode resolveNavChild(String name)
  {
    // Resolving any child name throws UnresolvedException, matching a node that reports no
    // children.
    throw new UnresolvedException();
  }

  @Override
  public BINavNode[] getNavChildren()
  {
    return new BINavNode[0];
  }

  @Override
  public BOrd getNavOrd()
  {
    // Built by plain string concatenation: parent nav ord, then "/", then the spec name. A parent
    // ord "a" and a name "b" give "a/b".
    return BOrd.make(spec.getParentComponent().getNavOrd() + "/" + spec.getName());
  }

  @Override
  public BIcon getNavIcon()
  {
    // The icon comes from the type info of the installable's type, read with a null context.
    return spec.getInstallableType().getTypeInfo().getIcon(null);
  }

////////////////////////////////////////////////////////////////
// Identity Interface
////////////////////////////////////////////////////////////////

  @Override
  public BHost getHost()
  {
    return spec.getParentComponent().getHost();
  }

  @Override
  public BISession getSession()
  {
    return spec.getParentComponent().getSession();
  }

  @Override
  public BSpace getSpace()
  {
    return spec.getParentComponent().getSpace();
  }

  @Override
  public boolean isMounted()
  {
    return spec.getParentComponent().isMounted();
  }

  @Override
  public BOrd getAbsoluteOrd()
  {
    // The absolute, host, session and space ords all follow the same pattern, so they point at the
    // same node.
    return BOrd.make(spec.getParentComponent().getAbsoluteOrd() + "/" + spec.getName());
  }

  @Override
  public BOrd getOrdInHost()
  {
    return BOrd.make(spec.getParentComponent().getOrdInHost() + "/" + spec.getName());
  }

  @Override
  public BOrd getOrdInSession()
  {
    return BOrd.make(spec.getParentComponent().getOrdInSession() + "/" + spec.getName());
  }

  @Override
  public BOrd getOrdInSpace()
  {
    return BOrd.make(spec.getParentComponent().getOrdInSpace() + "/" + spec.getName());
  }

////////////////////////////////////////////////////////////////
// BISpaceNode
////////////////////////////////////////////////////////////////


  @Override
  public boolean isPendingMove()
  {
    return false;
  }

  /**
   * The value is ignored, so isPendingMove always returns false.
   */
  @Override
  public void setPendingMove(boolean val)
  {
  }
  
}
