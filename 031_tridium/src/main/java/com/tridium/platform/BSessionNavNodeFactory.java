package com.tridium.platform;

import javax.baja.naming.BISession;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSessionNavNodeFactory adds nav nodes under a platform session: bound to a
 * session, it makes its nodes when connected.
 */
@NiagaraType
public abstract class BSessionNavNodeFactory
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionNavNodeFactory.class);

  /** Binds the factory to the session and makes its nodes. */
  public void bind(BISession session)
  {
    // The session is stored before connect(), so implementations can read it through
    // getNavSession() while making their nodes.
    this.session = session;
    connect();
  }

  public BISession getNavSession() { return session; }

  /** Makes the nodes for the bound session. */
  public abstract void connect();

  public BSessionNavNode[] getNavNodes() { return nodes; }
  protected void setNavNodes(BSessionNavNode[] nodes) { this.nodes = nodes; }

  public abstract boolean equivalent(Object obj);
  public abstract String toString(Context cx);

  private BISession session;
  /**
   * Starts empty rather than null, so getNavNodes() returns an empty array until setNavNodes is
   * called.
   */
  private BSessionNavNode[] nodes = new BSessionNavNode[0];
}
