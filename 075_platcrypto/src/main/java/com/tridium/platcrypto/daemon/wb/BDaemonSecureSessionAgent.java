/*
 * Saves and restores secure daemon sessions for Workbench. Pickling keeps only the session's port
 * as an attribute, and unpickling rebuilds the session for the given host from that port.
 */
package com.tridium.platcrypto.daemon.wb;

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
 * BDaemonSecureSessionAgent manages pickle encoding/decoding of daemon
 * sessions in workbench.
 */
@NiagaraType(agent = @AgentOn(types = "platCrypto:DaemonSecureSession"))
@NiagaraSingleton
public class BDaemonSecureSessionAgent
  extends BSessionAgent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** Slot for the <code>singleton</code> static constant. */
  public static final BDaemonSecureSessionAgent INSTANCE = new BDaemonSecureSessionAgent();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSecureSessionAgent.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public void pickle(BISession session, XElem pickle)
  {
    BDaemonSession s = (BDaemonSession)session;
    // The host is not written here, because unpickle receives it separately.
    pickle.addAttr("port", "" + s.getPort());
  }

  public BISession unpickle(BHost host, XElem pickle)
  {
    // A missing port attribute falls back to 5011. For example, port="5012" leads make to reuse or
    // add the host nav child named platformssl:5012.
    int port = pickle.geti("port", BDaemonSecureScheme.DEFAULT_PORT);
    return BDaemonSecureSession.make(host, port);
  }
}
