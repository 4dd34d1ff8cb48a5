// Stand-in for the host framework's Px view (px module absent): a view, defined by a Px file, that stands in an agent list.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractPxView
  extends AgentInfo
{
  /** A view with no agent types yet, as the query engine makes for its column prototypes. */
  protected BAbstractPxView() { this(null, null); }

  protected BAbstractPxView(TypeInfo agentType, TypeInfo agentOn)
  {
    super(agentType, null, agentOn);
  }

  /** The media the view's Px content is made for. */
  public static final javax.baja.sys.Property media = newProperty(0, javax.baja.util.BTypeSpec.NULL, null);
  public javax.baja.util.BTypeSpec getMedia() { return (javax.baja.util.BTypeSpec)get(media); }
  public void setMedia(javax.baja.util.BTypeSpec v) { set(media, v, null); }

  /** Sets the view's icon slot, where the view has one. */
  public void setIcon(javax.baja.sys.BIcon v)
  {
    javax.baja.sys.Property p = getProperty("icon");
    if (p != null) set(p, v, null);
  }

  /** Sets the view's required permissions slot from their text, where the view has one. */
  public void setRequiredPermissions(String v)
  {
    javax.baja.sys.Property p = getProperty("requiredPermissions");
    if (p != null) set(p, javax.baja.security.BPermissions.make(v), null);
  }

  public static final Type TYPE = Sys.loadType(BAbstractPxView.class);
}
