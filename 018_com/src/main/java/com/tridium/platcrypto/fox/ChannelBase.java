package com.tridium.platcrypto.fox;

import com.tridium.fox.sys.BFoxSession;

import java.io.IOException;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;

/**
 * Base of the proxies for the crypto manager and stores of a remote station, reached through the
 * platCrypto Fox channel of the session that the given component of that station belongs to.
 */
public abstract class ChannelBase
{
  protected ChannelBase(BComponent parent)
  {
    BISession session = parent.getSession();
    // Without a Fox session the channel stays null and checkChannel fails.
    if (session instanceof BFoxSession)
    {
      // The channel is looked up by name and type on the session's connection.
      channel = (BPlatCryptoChannel)((BFoxSession)session).getConnection().getChannels().get(BPlatCryptoChannel.NAME, BPlatCryptoChannel.TYPE);
    }
  }

  public BFoxSession getFoxSession()
  {
    // Null when the component's session has no platCrypto channel.
    return channel == null ? null : channel.getFoxSession();
  }

  /**
   * Fails unless the component's session has the platCrypto channel and is still connected.
   */
  protected void checkChannel()
    throws IOException
  {
    if (channel == null || !channel.getFoxSession().isConnected())
    {
      throw new IOException("No connected platCrypto Fox channel");
    }
  }

  protected BPlatCryptoChannel channel;
}
