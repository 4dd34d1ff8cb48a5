// Stand-in for the fox module's channel (fox module absent): named requests sent to the same channel at the other end.
package com.tridium.fox.sys;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFoxChannel
  extends BComponent
{
  protected BFoxChannel(String channelName)
  {
    this.channelName = channelName;
  }

  public String getChannelName()
  {
    return channelName;
  }

  /** Opens the channel on the session's connection. */
  public void open(BFoxSession session)
  {
    this.session = session;
    session.getConnection().getChannels().put(channelName, this);
  }

  public BFoxSession getFoxSession()
  {
    return session;
  }

  public BFoxClientConnection getConnection()
  {
    return session.getConnection();
  }

  public FoxRequest makeRequest(String command)
  {
    return new FoxRequest(channelName, command);
  }

  public FoxResponse sendSync(FoxRequest request)
    throws Exception
  {
    return getConnection().sendSync(request);
  }

  /** Answers a request from the other end. */
  public abstract FoxResponse process(FoxRequest request)
    throws Exception;

  public static final Type TYPE = Sys.loadType(BFoxChannel.class);

  private final String channelName;
  private BFoxSession session;
}
