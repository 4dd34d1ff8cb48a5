// Stand-in for the fox module's session (fox module absent): one end of a fox connection, registered by id while open.
package com.tridium.fox.session;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.session.SessionManager;

import java.util.UUID;

public class FoxSession
{
  public FoxSession(BFoxConnection conn)
  {
    this.conn = conn;
    SessionManager.register(id, this);
  }

  public String getId()
  {
    return id;
  }

  public BFoxConnection conn()
  {
    return conn;
  }

  /** The hello message the other end opened the session with: it names the station of an end that the stand-in links to another station of the process, else it is empty. */
  public FoxMessage getRemoteHello()
  {
    return remoteHello;
  }

  public void close()
  {
    SessionManager.unregister(id);
  }

  private final String id = UUID.randomUUID().toString();
  private final BFoxConnection conn;
  private final FoxMessage remoteHello = new FoxMessage("hello");

  /** The address of the other end; the stand-in's ends meet in this process, over no socket. */
  public String getRemoteHost() { return java.net.InetAddress.getLoopbackAddress().getHostAddress(); }

  public int getRemotePort() { return -1; }

  /** The context of the session's user; the stand-in's sessions carry none. */
  public javax.baja.sys.Context getSessionContext() { return new javax.baja.sys.BasicContext(); }

  /** Whether the session runs over TLS: the stand-in's ends meet in this process, so it follows the station fox service's TLS setting. */
  public boolean isSecure()
  {
    com.tridium.fox.sys.BFoxService service = (com.tridium.fox.sys.BFoxService)javax.baja.sys.Sys.findService(com.tridium.fox.sys.BFoxService.TYPE).orElse(null);
    return service != null && service.getFoxsEnabled();
  }

  /** The socket of the session; the stand-in's ends meet in this process, so there is none. */
  public java.net.Socket getSocket() { return null; }
}
