/*
 * Singleton agent that writes a daemon session to XML and rebuilds it. Only the port is stored;
 * the host comes back as the unpickle argument.
 */
package com.tridium.platform.ui;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.workbench.nav.BSessionAgent;

import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * BDaemonSessionAgent provides the session services used by the workbench
 * and the navigator for daemon sessions.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "platform:DaemonSession" } ))
@NiagaraSingleton()
public class BDaemonSessionAgent
  extends BSessionAgent
{
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BDaemonSessionAgent.class );


    public void pickle(BISession session, XElem pickle)
    {
        BDaemonSession s = (BDaemonSession)session;
        // The port is stored as a string attribute on the pickle element.
        pickle.addAttr("port", "" + s.getPort());
    }

    public BISession unpickle(BHost host, XElem pickle)
    {
      // A pickle with no port attribute rebuilds a session on 3011, the same default port used by
      // the connection handler.
      int port = pickle.geti("port", 3011);
      return BDaemonSession.make(host, port);
    }

    /**
     * The singleton instance of the daemon session agent.
     */
    public static final BDaemonSessionAgent INSTANCE = new BDaemonSessionAgent();
}
