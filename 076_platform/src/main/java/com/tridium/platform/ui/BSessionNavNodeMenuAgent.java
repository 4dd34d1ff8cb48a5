package com.tridium.platform.ui;

import com.tridium.platform.BSessionNavNode;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.naming.BISession;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

/**
 * BSessionNavNodeMenuAgent builds menus for session nav nodes.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "platform:SessionNavNode" }))
@NiagaraSingleton()
public class BSessionNavNodeMenuAgent
  extends BNavMenuAgent
{
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSessionNavNodeMenuAgent.class );

  /**
   * Make a menu for the node using the default session menu agent
   * registered on the node's view type.
   */
  protected final BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    // Agents are looked up on the node's view type, not on the node's own type.
    BSessionNavNode node = (BSessionNavNode)(target);

    AgentList list
      = Sys.getRegistry().getAgents(node.getViewType().getTypeInfo()).filter(agentFilter);

    // No matching agent means no menu.
    if (list.size() == 0) { return null; }
    AgentInfo info = list.getDefault();

    // The default matching agent builds the menu. If that agent is this base class,
    // makeSessionMenu yields null.
    BSessionNavNodeMenuAgent d = (BSessionNavNodeMenuAgent)info.getInstance();
    return d.makeSessionMenu(owner, node.getNavSession());
  }

  /**
   * Make a menu for the session.  Subclasses override this callback.
   * The default implementation returns null.
   */
  protected BMenu makeSessionMenu(BWidget owner, BISession session)
  {
    return null;
  }

  // Restricts the lookup to agents of this menu agent type.
  private static AgentFilter agentFilter = AgentFilter.is(BSessionNavNodeMenuAgent.TYPE);
}
