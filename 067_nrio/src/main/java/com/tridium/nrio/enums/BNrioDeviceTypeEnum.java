package com.tridium.nrio.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Kind of NRIO module at a bus address.
 */
@NiagaraType
@NiagaraEnum(
  range =
  {
    @Range("none"),
    @Range("io16"),
    @Range("io34"),
    @Range("io34sec"),
    @Range("baseBoardReader"),
    @Range("remoteReader"),
  }
)
public final class BNrioDeviceTypeEnum
  extends BFrozenEnum
{
  // These ordinals must follow the order of the range in the annotation, because makeFromRaw looks
  // kinds up by ordinal.
  public static final int NONE = 0;
  public static final int IO16 = 1;
  public static final int IO34 = 2;
  public static final int IO34SEC = 3;
  public static final int BASE_BOARD_READER = 4;
  public static final int REMOTE_READER = 5;

  public static final BNrioDeviceTypeEnum none = new BNrioDeviceTypeEnum(NONE);
  public static final BNrioDeviceTypeEnum io16 = new BNrioDeviceTypeEnum(IO16);
  public static final BNrioDeviceTypeEnum io34 = new BNrioDeviceTypeEnum(IO34);
  public static final BNrioDeviceTypeEnum io34sec = new BNrioDeviceTypeEnum(IO34SEC);
  public static final BNrioDeviceTypeEnum baseBoardReader = new BNrioDeviceTypeEnum(BASE_BOARD_READER);
  public static final BNrioDeviceTypeEnum remoteReader = new BNrioDeviceTypeEnum(REMOTE_READER);

  /** The kind of the module type an unconfigured module reports; none for an unknown type. */
  public static BNrioDeviceTypeEnum makeFromRaw(int moduleType)
  {
    // Only 1..5 map to a kind; 0 and any other value give none. Example: 3 gives io34sec, 9 gives
    // none.
    return moduleType >= IO16 && moduleType <= REMOTE_READER ? (BNrioDeviceTypeEnum)none.getRange().get(moduleType, false) : none;
  }

  // Only the two reader kinds count; io34sec does not.
  public boolean isReader() { return getOrdinal() == BASE_BOARD_READER || getOrdinal() == REMOTE_READER; }

  private BNrioDeviceTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  public static final BNrioDeviceTypeEnum DEFAULT = none;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioDeviceTypeEnum.class);
}
