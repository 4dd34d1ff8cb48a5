package com.tridium.workbench.nav;

import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * BSessionAgent, the agent on a session type, saves a session to xml (pickle) so the navigator
 * can open it again later on its host (unpickle).
 */
@NiagaraType
public abstract class BSessionAgent
  extends BSingleton
{
  /**
   * unpickle reads back only what pickle wrote, so the two change together, with defaults for any
   * attribute pickle may leave out.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionAgent.class);

  /** Writes what is needed to open the session again as attributes of the element. */
  public abstract void pickle(BISession session, XElem pickle);

  /** The session on the host that the element pickled. */
  public abstract BISession unpickle(BHost host, XElem pickle);
}
