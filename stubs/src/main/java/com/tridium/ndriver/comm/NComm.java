// Stand-in for the ndriver module's communication stack (ndriver module absent): UDP datagrams, requests paired with responses by tag, the rest handed to a listener.
package com.tridium.ndriver.comm;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.io.TypedInputStream;
import com.tridium.ndriver.io.TypedOutputStream;

public class NComm
{
  /** Makes the message a received frame holds; it is then read from the frame. */
  public void setMessageFactory(Function<byte[], NMessage> f) { factory = f; }

  /** Gets the frames that answer no request. */
  public void setUnsolicitedListener(Consumer<NMessage> l) { listener = l; }

  public synchronized void start(int port) throws Exception
  {
    if (socket != null) return;
    socket = new DatagramSocket(port);
    Thread t = new Thread(this::receive, "NComm:" + socket.getLocalPort());
    t.setDaemon(true);
    t.start();
  }

  public synchronized void stop()
  {
    if (socket != null) socket.close();
    socket = null;
  }

  public boolean isStarted() { return socket != null; }

  public void sendMessage(NMessage msg) throws Exception
  {
    if (link != null) { link.send(msg); return; }
    TypedOutputStream out = new TypedOutputStream();
    msg.toOutputStream(out);
    BIpAddress a = (BIpAddress)msg.getAddress();
    byte[] b = out.toByteArray();
    socket.send(new DatagramPacket(b, b.length, new InetSocketAddress(a.getIpAddress(), a.getPort())));
  }

  /** Sends a request and waits for the response of its tag. */
  public NMessage sendRequest(NMessage msg) throws Exception
  {
    msg.setNextTag();
    CompletableFuture<NMessage> f = new CompletableFuture<>();
    pending.put(key(msg), f);
    try
    {
      for (int i = 0; ; i++)
      {
        sendMessage(msg);
        try { return f.get(msg.getResponseTimeOut(), TimeUnit.MILLISECONDS); }
        catch (java.util.concurrent.TimeoutException e) { if (i >= msg.getRetryCount()) throw new Exception("response timeout", e); }
        // callers that catch every exception still see the interrupt, e.g. a stopping thread's next sleep
        catch (InterruptedException e) { Thread.currentThread().interrupt(); throw e; }
      }
    }
    finally
    {
      pending.remove(key(msg));
    }
  }

  /** The link layer (e.g. TCP sessions) carrying the frames in place of the UDP socket; null for UDP. */
  public NLinkLayer getLinkLayer() { return link; }
  public void setLinkLayer(NLinkLayer l) { link = l; l.comm = this; }

  /** Gets the received messages that answer no request and that the filter accepts. */
  public void registerCommListener(ICommListener l, ICommFilter f, boolean x) { commListeners.put(l, f != null ? f : m -> true); }
  public void unregisterCommListener(ICommListener l, ICommFilter f) { if (l != null) commListeners.remove(l); }

  /**
   * Hands a message the link layer received to the request it answers, else to the listeners, in
   * arrival order on the comm's own thread: a listener may send a request and wait for its response,
   * which the reader thread is then free to read.
   */
  public void receiveMessage(NMessage m)
  {
    CompletableFuture<NMessage> f = m.isResponse() ? pending.get(key(m)) : null;
    if (f != null) { f.complete(m); return; }
    listenerThread.execute(() -> {
      for (Map.Entry<ICommListener, ICommFilter> e : commListeners.entrySet())
      {
        try
        {
          if (e.getValue().accept(m)) e.getKey().receiveMessage(m);
        }
        catch (RuntimeException x)
        {
          java.util.logging.Logger.getLogger("ndriver.comm").warning("message not handled: " + x);
        }
      }
    });
  }

  /** One thread at a time, ended when idle. */
  private final java.util.concurrent.ExecutorService listenerThread = new java.util.concurrent.ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
    new java.util.concurrent.LinkedBlockingQueue<>(), r -> { Thread t = new Thread(r, "NComm:listeners"); t.setDaemon(true); return t; });

  /** Requests wait per tag, and on a link layer per tag and link session. */
  private Object key(NMessage m)
  {
    Object tag = m.getTag() == null ? "" : m.getTag();
    return link != null && m.getAddress() instanceof BIpAddress ? ((BIpAddress)m.getAddress()).getSessionId() + ":" + tag : tag;
  }

  private void receive()
  {
    DatagramSocket s = socket;
    byte[] buf = new byte[65535];
    while (s != null && !s.isClosed())
    {
      try
      {
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        s.receive(p);
        byte[] b = java.util.Arrays.copyOf(p.getData(), p.getLength());
        NMessage m = factory.apply(b);
        if (m == null) continue;
        m.fromInputStream(new TypedInputStream(b));
        m.setAddress(new BIpAddress(p.getAddress().getHostAddress(), p.getPort()));
        CompletableFuture<NMessage> f = m.isResponse() ? pending.get(key(m)) : null;
        if (f != null) f.complete(m);
        else if (listener != null) listener.accept(m);
      }
      catch (Exception e)
      {
        if (!s.isClosed()) java.util.logging.Logger.getLogger("ndriver.comm").warning("bad frame: " + e);
      }
    }
  }

  private volatile DatagramSocket socket;
  private Function<byte[], NMessage> factory = b -> null;
  private Consumer<NMessage> listener;
  private final Map<Object, CompletableFuture<NMessage>> pending = new ConcurrentHashMap<>();
  private final Map<ICommListener, ICommFilter> commListeners = new ConcurrentHashMap<>();
  private NLinkLayer link;
}
