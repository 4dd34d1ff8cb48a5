// Stand-in for the workbench shell's path-bar agent of the slot: scheme (workbench module absent): one segment per level of the slot path.
package com.tridium.workbench.pathbar;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "baja:SlotScheme"))
public class BSlotPA
  extends BPathBarAgent
{
  /** A segment for each name of the path, on the same base: the path down to that name. */
  public BPathBarAgent[] explode()
  {
    SlotPath path = (SlotPath)query();
    BPathBarAgent[] agents = new BPathBarAgent[path.depth()];
    for (SlotPath p = path; p.depth() > 0; p = p.getParent())
    {
      agents[p.depth() - 1] = new BSlotPA();
      agents[p.depth() - 1].setAgentOrd(base(), p);
    }
    return agents;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotPA.class);
}
