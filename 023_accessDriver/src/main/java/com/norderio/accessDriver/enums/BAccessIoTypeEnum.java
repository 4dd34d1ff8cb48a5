/*
 * Frozen enumeration of four I/O point types, digitalInput, supervisedDigitalInput, relayOutput
 * and cardReaderOutput, with ordinals 0 to 3 in the order the annotation lists them. Each value is
 * a single shared instance, and the make methods look values up by ordinal or tag through the
 * enum's range instead of constructing new ones.
 */
package com.norderio.accessDriver.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAccessIoTypeEnum defines the range of available IO point types.
 */
@NiagaraType
@NiagaraEnum(range = {
   @Range("digitalInput"),
   @Range("supervisedDigitalInput"),
   @Range("relayOutput"),
   @Range("cardReaderOutput")
})
public final class BAccessIoTypeEnum extends BFrozenEnum {

///////////////////////////////////////////////////////////////////
// Enum Range
///////////////////////////////////////////////////////////////////

  public static final int DIGITAL_INPUT          = 0;
  // The int constants must equal each tag's position in the annotation range, since the range
  // resolves ordinals and tags by that order.
  public static final int SUPERVISED_DIGITAL_INPUT         = 1;
  public static final int RELAY_OUTPUT          = 2;
  public static final int CARD_READER_OUTPUT       = 3;

  public static final BAccessIoTypeEnum digitalInput           = new BAccessIoTypeEnum(DIGITAL_INPUT);
  public static final BAccessIoTypeEnum supervisedDigitalInput          = new BAccessIoTypeEnum(SUPERVISED_DIGITAL_INPUT);
  public static final BAccessIoTypeEnum relayOutput           = new BAccessIoTypeEnum(RELAY_OUTPUT);
  public static final BAccessIoTypeEnum cardReaderOutput        = new BAccessIoTypeEnum(CARD_READER_OUTPUT);

  // Returns the shared instance for an ordinal, so make(2) yields relayOutput; the lookup goes
  // through digitalInput only to reach the range common to all values.
  public static BAccessIoTypeEnum make(int ordinal) { return (BAccessIoTypeEnum) digitalInput.getRange().get(ordinal, false); }
  public static BAccessIoTypeEnum make(String tag) { return (BAccessIoTypeEnum) digitalInput.getRange().get(tag); }

  private BAccessIoTypeEnum(int ordinal) { super(ordinal); }
  public static final BAccessIoTypeEnum DEFAULT = digitalInput;

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAccessIoTypeEnum.class);

}
