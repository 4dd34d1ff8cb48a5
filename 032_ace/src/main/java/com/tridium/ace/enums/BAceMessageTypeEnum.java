package com.tridium.ace.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Message kinds of the protocol. Ordinals 0 to 6 have the same values as the MSG_ constants in
 * AceConst, so keep the two in the same order.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("ack"), @Range("read"), @Range("write"), @Range("covRegister"), @Range("cov"), @Range("readFile"), @Range("writeFile") })
public final class BAceMessageTypeEnum
  extends BFrozenEnum
{
  public static final BAceMessageTypeEnum ack = new BAceMessageTypeEnum(0);
  public static final BAceMessageTypeEnum read = new BAceMessageTypeEnum(1);
  public static final BAceMessageTypeEnum write = new BAceMessageTypeEnum(2);
  public static final BAceMessageTypeEnum covRegister = new BAceMessageTypeEnum(3);
  public static final BAceMessageTypeEnum cov = new BAceMessageTypeEnum(4);
  public static final BAceMessageTypeEnum readFile = new BAceMessageTypeEnum(5);
  public static final BAceMessageTypeEnum writeFile = new BAceMessageTypeEnum(6);
  public static final BAceMessageTypeEnum DEFAULT = ack;

  // Both factories look up through DEFAULT's range, so they hand back the shared constants above
  // rather than new instances.
  public static BAceMessageTypeEnum make(int ordinal) { return (BAceMessageTypeEnum)DEFAULT.getRange().get(ordinal, false); }
  public static BAceMessageTypeEnum make(String tag) { return make(DEFAULT.getRange().tagToOrdinal(tag)); }

  private BAceMessageTypeEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceMessageTypeEnum.class);
}
