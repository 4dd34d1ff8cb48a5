package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.io.ICoreExemptionStore;

import javax.baja.sys.BComponent;

/**
 * ChannelExemptionStore gives access to the exemption store of a remote Platform node over a Fox
 * channel.
 */
public class ChannelExemptionStore
  extends ChannelBase
  implements ICoreExemptionStore
{
  public ChannelExemptionStore(BComponent parent)
  {
    // The channel is looked up once, from the parent component's session.
    super(parent);
  }
}
