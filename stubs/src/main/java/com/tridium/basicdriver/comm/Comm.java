// Stand-in for the host framework's driver comm stack (driver module absent): one request at a time, answered by the receiver thread's messages.
package com.tridium.basicdriver.comm;

import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.serial.SerialPort;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.serial.BSerialNetwork;

public class Comm
{
  public Comm(BBasicNetwork network, CommReceiver receiver, CommTransmitter transmitter)
  {
    this.network = network;
    this.receiver = receiver;
    this.transmitter = transmitter;
    receiver.comm = this;
    transmitter.comm = this;
  }

  public InputStream getInputStream() { return in; }
  public OutputStream getOutputStream() { return out; }
  public boolean isCommStarted() { return started; }
  public BBasicNetwork getNetwork() { return network; }
  public CommReceiver getCommReceiver() { return receiver; }
  public CommTransmitter getCommTransmitter() { return transmitter; }

  public void start() throws Exception
  {
    open();
    started = true;
    Thread t = new Thread(receiver, "CommReceiver:" + network.getName());
    t.setDaemon(true);
    t.start();
  }

  /** Opens the network's serial port. */
  protected void open() throws Exception
  {
    port = ((BSerialNetwork)network).getSerialPortConfig().open();
    in = port.getInputStream();
    out = port.getOutputStream();
  }

  public void stop()
  {
    started = false;
    if (port != null) port.close();
  }

  /** Sends msg and waits for its response, sending again up to retries times; null when none came. */
  public ReceivedMessage transmit(Message msg, BRelTime timeout, int retries) throws Exception
  {
    synchronized (txLock)
    {
      if (!msg.getResponseExpected())
      {
        receiver.initReceiveState(msg);
        transmitter.transmit(msg);
        return null;
      }
      for (int i = 0; i <= retries; ++i)
      {
        synchronized (this)
        {
          pending = msg;
          response = null;
        }
        receiver.initReceiveState(msg);
        transmitter.transmit(msg);
        synchronized (this)
        {
          long end = Clock.ticks() + timeout.getMillis();
          while (response == null && Clock.ticks() < end) wait(Math.max(1, end - Clock.ticks()));
          pending = null;
          if (response != null) return response;
        }
      }
      return null;
    }
  }

  /** A message from the receiver: the response when it answers the pending request (a copy: the receiver may refill m with the next frame), else dropped. */
  synchronized void received(ReceivedMessage m)
  {
    if (pending == null || !pending.isResponse(m)) return;
    response = m.copy();
    notifyAll();
  }

  private final BBasicNetwork network;
  private final CommReceiver receiver;
  private final CommTransmitter transmitter;
  private final Object txLock = new Object();
  private SerialPort port;
  private volatile InputStream in;
  private volatile OutputStream out;
  private volatile boolean started;
  private Message pending;
  private ReceivedMessage response;
}
