package com.tridium.platform.posix;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What an NTP host offers to others: time and NTP service (server), time only
 * (serverTimeOnly), or nothing (client).
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("server"),
    @Range("serverTimeOnly"),
    @Range("client")
  }
)
public final class BNtpHostMode extends BFrozenEnum
{
  // The ordinals follow the order of the @Range list, server 0, serverTimeOnly 1 and client 2, and
  // must stay in step with it.
  public static final int SERVER           = 0;
  public static final int SERVER_TIME_ONLY = 1;
  public static final int CLIENT           = 2;

  public static final BNtpHostMode server         = new BNtpHostMode(SERVER);
  public static final BNtpHostMode serverTimeOnly = new BNtpHostMode(SERVER_TIME_ONLY);
  public static final BNtpHostMode client         = new BNtpHostMode(CLIENT);

  public static BNtpHostMode make(int ordinal)
  {
    return (BNtpHostMode)server.getRange().get(ordinal, false);
  }

  public static BNtpHostMode make(String tag)
  {
    // The tag must be one of the range's tags: server, serverTimeOnly or client.
    return (BNtpHostMode)server.getRange().get(tag);
  }

  private BNtpHostMode(int ordinal)
  {
    super(ordinal);
  }

  // DEFAULT is the same instance as server.
  public static final BNtpHostMode DEFAULT = server;

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BNtpHostMode.class);
}
