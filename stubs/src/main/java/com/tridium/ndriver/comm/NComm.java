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
    pending.put(msg.getTag(), f);
    try
    {
      for (int i = 0; ; i++)
      {
        sendMessage(msg);
        try { return f.get(msg.getResponseTimeOut(), TimeUnit.MILLISECONDS); }
        catch (java.util.concurrent.TimeoutException e) { if (i >= msg.getRetryCount()) throw new Exception("response timeout", e); }
      }
    }
    finally
    {
      pending.remove(msg.getTag());
    }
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
        CompletableFuture<NMessage> f = m.isResponse() ? pending.get(m.getTag()) : null;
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
}
