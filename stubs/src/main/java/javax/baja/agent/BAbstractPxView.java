// Stand-in for the host framework's Px view (px module absent): a view, defined by a Px file, that stands in an agent list.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractPxView
  extends AgentInfo
{
  protected BAbstractPxView(TypeInfo agentType, TypeInfo agentOn)
  {
    super(agentType, null, agentOn);
  }

  /** The media the view's Px content is made for. */
  public abstract BObject getMedia();

  public static final Type TYPE = Sys.loadType(BAbstractPxView.class);
}
