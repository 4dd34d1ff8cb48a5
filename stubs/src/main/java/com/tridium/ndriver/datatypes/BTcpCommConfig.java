// Stand-in for the ndriver module's TCP communication settings (ndriver module absent): the stack over TCP link sessions, with the driver's own frame and message factories.
package com.tridium.ndriver.datatypes;

import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.comm.tcp.TcpLinkLayer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTcpCommConfig
  extends BCommConfig
{
  public synchronized NComm comm()
  {
    if (tcp == null)
    {
      tcp = new NComm();
      tcp.setLinkLayer(new TcpLinkLayer(makeLinkMessageFactory(), makeMessageFactory()));
    }
    return tcp;
  }

  protected NLinkMessageFactory makeLinkMessageFactory() { return new NLinkMessageFactory(10, 4096); }

  /** The driver's decoder of received frames. */
  protected IMessageFactory makeMessageFactory() { return lm -> null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpCommConfig.class);

  private NComm tcp;
}
