// Stand-in for the fox protocol's circuit, a stream opened on a channel (fox module absent): messages and bytes kept in memory.
package com.tridium.fox.session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import com.tridium.fox.message.FoxMessage;

public class FoxCircuit
{
  public FoxCircuit(String channel, String command)
  {
    this.channel = channel;
    this.command = command;
  }

  /** Joins two circuit ends: each reads what the other writes. */
  public static void link(FoxCircuit a, FoxCircuit b, FoxSession sessionA, FoxSession sessionB)
  {
    a.peer = b;
    b.peer = a;
    a.session = sessionA;
    b.session = sessionB;
  }

  /** The session of this end; null for an end that is not linked. */
  public FoxSession session() { return session; }

  private FoxCircuit peer;
  private FoxSession session;

  public void writeMessage(FoxMessage msg) { messages.add(msg); }

  /** The next message written to the circuit, or null. */
  public FoxMessage readMessage() { served(); return (peer == null ? this : peer).messages.poll(); }

  public OutputStream getOutputStream() { return out; }

  /** The bytes written to the circuit so far. */
  public InputStream getInputStream() { served(); return new ByteArrayInputStream((peer == null ? this : peer).out.toByteArray()); }

  /** The work of the other end that serves the circuit, run once, when this end has it served or first reads. */
  public void serveWith(java.util.concurrent.Callable<?> work) { server = work; }

  /** Has the other end serve the circuit now, unless it has. */
  public void serve()
    throws Exception
  {
    java.util.concurrent.Callable<?> work = server;
    server = null;
    if (work != null) work.call();
  }

  private void served()
  {
    try { serve(); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  private volatile java.util.concurrent.Callable<?> server;

  public void flush() {}

  public void close() { closed = true; }

  public boolean isClosed() { return closed; }

  public final String channel;
  public final String command;
  private final Deque<FoxMessage> messages = new ArrayDeque<>();
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private boolean closed;
}
