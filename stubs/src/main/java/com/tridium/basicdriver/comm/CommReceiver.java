// Stand-in for the host framework's driver receiver (driver module absent): a thread handing each received message to the Comm.
package com.tridium.basicdriver.comm;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public abstract class CommReceiver
  implements Runnable
{
  public InputStream getInputStream() { return comm.getInputStream(); }
  public Comm getComm() { return comm; }
  public boolean isAlive() { return comm != null && comm.isCommStarted(); }

  /** Called before each request is sent. */
  public void initReceiveState(Message msg) {}

  /** Reads the next message from the input stream. */
  protected abstract ReceivedMessage receive() throws Exception;

  public void run()
  {
    while (isAlive())
    {
      try
      {
        ReceivedMessage m = receive();
        if (m != null) comm.received(m);
      }
      catch (Exception e)
      {
        if (isAlive()) Logger.getLogger("driver.comm").log(Level.WARNING, "receive failed", e);
      }
    }
  }

  Comm comm;
}
