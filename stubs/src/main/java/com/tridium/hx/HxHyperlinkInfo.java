// Stand-in for the Hx web UI framework (hx module absent): HxHyperlinkInfo, which view a link to a target opens.
package com.tridium.hx;

public class HxHyperlinkInfo
{
  /** The view given, else the first Hx view registered on the op's target. */
  public static javax.baja.hx.BHxView getView(Object view, javax.baja.hx.HxOp op)
  {
    if (view instanceof javax.baja.hx.BHxView) return (javax.baja.hx.BHxView)view;
    javax.baja.agent.AgentList agents = op.get().getAgents(op);
    for (int i = 0; i < agents.size(); i++)
    {
      Object v = agents.get(i).getInstance();
      if (v instanceof javax.baja.hx.BHxView) return (javax.baja.hx.BHxView)v;
    }
    return null;
  }
}
