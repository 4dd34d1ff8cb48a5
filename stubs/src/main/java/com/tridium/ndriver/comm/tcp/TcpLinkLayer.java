// Stand-in for the ndriver module's TCP link layer (ndriver module absent): client sockets as numbered link sessions, each read frame by frame and decoded into messages for the comm stack.
package com.tridium.ndriver.comm.tcp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Logger;

import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NLinkLayer;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

public class TcpLinkLayer
  extends NLinkLayer
{
  public TcpLinkLayer(NLinkMessageFactory linkFactory, IMessageFactory messageFactory)
  {
    this.linkFactory = linkFactory;
    this.messageFactory = messageFactory;
  }

  /** Opens a socket to the address; returns the id of its link session. */
  public int createSession(BIpAddress adr)
    throws Exception
  {
    Socket s = new Socket();
    s.connect(new InetSocketAddress(adr.getIpAddress(), adr.getPort()), 5000);
    int id;
    synchronized (this) { id = nextId++; }
    sessions.put(id, s);
    BIpAddress from = new BIpAddress(adr.getIpAddress(), adr.getPort());
    from.setSessionId(id);
    Thread t = new Thread(() -> read(id, s, from), "TcpLinkLayer:" + adr.getIpAddress() + ":" + adr.getPort());
    t.setDaemon(true);
    t.start();
    return id;
  }

  public void closeSession(int id)
    throws IOException
  {
    Socket s = sessions.remove(id);
    if (s != null) s.close();
  }

  public void registerTcpEvenListener(ITcpEventListener l) { listeners.add(l); }

  public void send(NMessage msg)
    throws Exception
  {
    BIpAddress a = (BIpAddress)msg.getAddress();
    Socket s = a == null ? null : sessions.get(a.getSessionId());
    if (s == null) throw new IOException("no open link session for " + a);
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    msg.toOutputStream(b);
    synchronized (s)
    {
      OutputStream out = s.getOutputStream();
      out.write(b.toByteArray());
      out.flush();
    }
  }

  private void read(int id, Socket s, BIpAddress from)
  {
    try
    {
      InputStream in = s.getInputStream();
      while (!s.isClosed())
      {
        LinkMessage lm = linkFactory.getLinkMessage();
        if (!lm.receive(in)) break;
        lm.address = from;
        NMessage m = messageFactory.makeMessage(lm);
        try
        {
          if (m != null) getComm().receiveMessage(m);
        }
        catch (RuntimeException e)
        {
          log.warning("link session " + id + ": message not handled: " + e);
        }
      }
    }
    catch (Exception e)
    {
      if (!s.isClosed()) log.fine("link session " + id + " ended: " + e);
    }
    finally
    {
      boolean open = sessions.remove(id, s);
      try { s.close(); } catch (IOException ignored) {}
      if (open) for (ITcpEventListener l : listeners) l.socketTerminated(from, false);
    }
  }

  private final NLinkMessageFactory linkFactory;
  private final IMessageFactory messageFactory;
  private final Map<Integer, Socket> sessions = new ConcurrentHashMap<>();
  private final Set<ITcpEventListener> listeners = new CopyOnWriteArraySet<>();
  private int nextId = 1;
  private static final Logger log = Logger.getLogger("ndriver.tcp");
}
