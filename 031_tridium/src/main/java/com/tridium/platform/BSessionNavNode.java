package com.tridium.platform;

import javax.baja.naming.BISession;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSessionNavNode is a node of the navigation tree under a platform session
 * that opens a view of that session.
 */
@NiagaraType
public class BSessionNavNode
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionNavNode.class);

  /**
   * Leaves both the session and the view type null, so callers of the getters must allow for null.
   */
  public BSessionNavNode() { this(null, null); }

  public BSessionNavNode(BISession session, Type viewType)
  {
    this.session = session;
    this.viewType = viewType;
  }

  public BISession getNavSession() { return session; }
  public Type getViewType() { return viewType; }

  private final BISession session;
  private final Type viewType;
}
