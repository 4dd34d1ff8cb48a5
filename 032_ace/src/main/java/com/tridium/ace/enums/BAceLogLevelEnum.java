package com.tridium.ace.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ordinals 0 to 4 follow the listed order, from none to trace, and none is the default.
 */
@NiagaraType
@NiagaraEnum(range = { @Range("none"), @Range("error"), @Range("warning"), @Range("message"), @Range("trace") })
public final class BAceLogLevelEnum
  extends BFrozenEnum
{
  public static final BAceLogLevelEnum none = new BAceLogLevelEnum(0);
  public static final BAceLogLevelEnum error = new BAceLogLevelEnum(1);
  public static final BAceLogLevelEnum warning = new BAceLogLevelEnum(2);
  public static final BAceLogLevelEnum message = new BAceLogLevelEnum(3);
  public static final BAceLogLevelEnum trace = new BAceLogLevelEnum(4);
  public static final BAceLogLevelEnum DEFAULT = none;

  public static BAceLogLevelEnum make(int ordinal) { return (BAceLogLevelEnum)DEFAULT.getRange().get(ordinal, false); }
  public static BAceLogLevelEnum make(String tag) { return make(DEFAULT.getRange().tagToOrdinal(tag)); }

  private BAceLogLevelEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceLogLevelEnum.class);
}
