package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.io.ICoreProviderInfo;

import javax.baja.sys.BComponent;

/**
 * ChannelProviderInfo describes the security provider of a remote Platform node reached over a
 * Fox channel.
 */
public class ChannelProviderInfo
  extends ChannelBase
  implements ICoreProviderInfo
{
  public ChannelProviderInfo(BComponent parent)
  {
    // The channel is looked up once, from the parent component's session.
    super(parent);
  }
}
