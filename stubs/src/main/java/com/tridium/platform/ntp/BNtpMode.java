// Stand-in for the platform module's NTP service (package absent): the NTP association modes of a time server.
package com.tridium.platform.ntp;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("unspecified"), @Range("symmetricActive"), @Range("symmetricPassive"), @Range("client"), @Range("server"), @Range("broadcast") })
public final class BNtpMode
  extends BFrozenEnum
{
  public static final BNtpMode unspecified = new BNtpMode(0);
  public static final BNtpMode symmetricActive = new BNtpMode(1);
  public static final BNtpMode symmetricPassive = new BNtpMode(2);
  public static final BNtpMode client = new BNtpMode(3);
  public static final BNtpMode server = new BNtpMode(4);
  public static final BNtpMode broadcast = new BNtpMode(5);

  public static BNtpMode make(int ordinal) { return (BNtpMode)unspecified.getRange().get(ordinal, false); }
  public static BNtpMode make(String tag) { return (BNtpMode)unspecified.getRange().get(tag); }

  private BNtpMode(int ordinal) { super(ordinal); }

  public static final BNtpMode DEFAULT = unspecified;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpMode.class);
}
