package com.tridium.nrio.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Kind of an I/O point on a module.
 */
@NiagaraType
@NiagaraEnum(
  range =
  {
    @Range("digitalInput"),
    @Range("supervisedDigitalInput"),
    @Range("relayOutput"),
    @Range("cardReaderOutput"),
    @Range("universalInput"),
    @Range("analogOutput"),
  }
)
public final class BNrioIoTypeEnum
  extends BFrozenEnum
{
  // Ordinals follow the order of the annotated range.
  public static final int DIGITAL_INPUT = 0;
  public static final int SUPERVISED_DIGITAL_INPUT = 1;
  public static final int RELAY_OUTPUT = 2;
  public static final int CARD_READER_OUTPUT = 3;
  public static final int UNIVERSAL_INPUT = 4;
  public static final int ANALOG_OUTPUT = 5;

  public static final BNrioIoTypeEnum digitalInput = new BNrioIoTypeEnum(DIGITAL_INPUT);
  public static final BNrioIoTypeEnum supervisedDigitalInput = new BNrioIoTypeEnum(SUPERVISED_DIGITAL_INPUT);
  public static final BNrioIoTypeEnum relayOutput = new BNrioIoTypeEnum(RELAY_OUTPUT);
  public static final BNrioIoTypeEnum cardReaderOutput = new BNrioIoTypeEnum(CARD_READER_OUTPUT);
  public static final BNrioIoTypeEnum universalInput = new BNrioIoTypeEnum(UNIVERSAL_INPUT);
  public static final BNrioIoTypeEnum analogOutput = new BNrioIoTypeEnum(ANALOG_OUTPUT);

  /** The kind of the tag. */
  public static BNrioIoTypeEnum make(String tag) { return (BNrioIoTypeEnum)DEFAULT.getRange().get(tag); }

  private BNrioIoTypeEnum(int ordinal)
  {
    super(ordinal);
  }

  // digitalInput is the default, and its range serves make.
  public static final BNrioIoTypeEnum DEFAULT = digitalInput;

  /** Equal to a kind of the same tag, also one of the access driver's BAccessIoTypeEnum, which names the first four kinds alike. */
  public boolean equals(Object o) { return o instanceof BFrozenEnum && ((BFrozenEnum)o).getTag().equals(getTag()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioIoTypeEnum.class);
}
