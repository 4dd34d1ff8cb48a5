package com.tridium.platform.tcpip.link;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How a host's two Ethernet ports are linked: bridged in a daisy chain, or
 * isolated as two standard adapters.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("daisyChain"),
    @Range("isolated")
  }
)
public final class BLinkMode extends BFrozenEnum
{
  // Ordinals follow the @Range order, daisyChain then isolated. Reordering either side breaks
  // make(int).
  public static final int DAISY_CHAIN = 0;
  public static final int ISOLATED    = 1;

  public static final BLinkMode daisyChain = new BLinkMode(DAISY_CHAIN);
  public static final BLinkMode isolated   = new BLinkMode(ISOLATED);

  public static BLinkMode make(int ordinal)
  {
    return (BLinkMode)daisyChain.getRange().get(ordinal, false);
  }

  public static BLinkMode make(String tag)
  {
    // The tag must be one of the @Range names, "daisyChain" or "isolated".
    return (BLinkMode)daisyChain.getRange().get(tag);
  }

  private BLinkMode(int ordinal)
  {
    super(ordinal);
  }

  // Matches the daisy-chain default of BLinkCfgHostSettings.linkModeSettings.
  public static final BLinkMode DEFAULT = daisyChain;

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BLinkMode.class);
}
