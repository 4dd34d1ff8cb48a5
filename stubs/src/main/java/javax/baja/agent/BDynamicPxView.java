// Stand-in for the Px module's generated view (module absent): a view whose Px content is generated for its target.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDynamicPxView
  extends BAbstractPxView
{
  protected BDynamicPxView(TypeInfo agentType, TypeInfo agentOn) { super(agentType, agentOn); }

  /** A view with no agent types yet, as the registry makes the agents of its classes. */
  protected BDynamicPxView() { super(); }

  /** The Px document for the target, as XML. */
  public abstract String generateXml(Object target, Context cx) throws Exception;

  public static final Type TYPE = Sys.loadType(BDynamicPxView.class);
}
