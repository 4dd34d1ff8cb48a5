/*
 * Supplies the navigation children of a daemon session: each connect() checks whether the session
 * supports IEEE 802.1X and sets either one node that opens the 802.1X daemon session plugin or no
 * nodes at all.
 */
package com.tridium.platIEEE8021X.ui;

import com.tridium.platIEEE8021X.IEEE8021XUtil;
import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.BSessionNavNodeFactory;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "platform:DaemonSession"))
public class BIEEE8021XNavNodeFactory extends BSessionNavNodeFactory
{
  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIEEE8021XNavNodeFactory.class);

  //endregion Type

  @Override
  public boolean equivalent(Object obj)
  {
    // No other object, not even this factory itself, is ever treated as equivalent.
    return false;
  }

  @Override
  public String toString(Context cx)
  {
    return null;
  }

  @Override
  public void connect()
  {
    BDaemonSession session = (BDaemonSession) getNavSession();

    if (IEEE8021XUtil.supportsIEEE8021x(session))
    {
      setNavNodes(new BSessionNavNode[]{ new BSessionNavNode(session, BIEEE8021XDaemonSessionPlugin.TYPE) });
    }
    else
    {
      setNavNodes(EMPTY_NAV_NODE_LIST);
    }
  }

  /**
   * Shared empty array set as the children when the session lacks 802.1X support.
   */
  public static final BSessionNavNode[] EMPTY_NAV_NODE_LIST = new BSessionNavNode[0];
}
