package com.tridium.ace.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("Register"), @Range("Unregister") })
public final class BAceCovRegisterTypeEnum
  extends BFrozenEnum
{
  public static final BAceCovRegisterTypeEnum Register = new BAceCovRegisterTypeEnum(0);
  public static final BAceCovRegisterTypeEnum Unregister = new BAceCovRegisterTypeEnum(1);
  public static final BAceCovRegisterTypeEnum DEFAULT = Register;

  public static BAceCovRegisterTypeEnum make(int ordinal) { return (BAceCovRegisterTypeEnum)DEFAULT.getRange().get(ordinal, false); }
  public static BAceCovRegisterTypeEnum make(String tag) { return make(DEFAULT.getRange().tagToOrdinal(tag)); }

  private BAceCovRegisterTypeEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceCovRegisterTypeEnum.class);
}
