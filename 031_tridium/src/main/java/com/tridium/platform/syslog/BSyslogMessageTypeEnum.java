/*
 * Frozen enum of the two syslog message formats, bsd (ordinal 0, the default) and ietf (ordinal
 * 1). Both make factories resolve through the bsd instance's range. getMessageType converts a
 * MessageType by its name(), so the MessageType constant names and these @Range tags must stay in
 * step.
 */
package com.tridium.platform.syslog;

import com.tridium.nre.syslog.MessageType;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSyslogMessageTypeEnum defines the Syslog message type.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "bsd",      ordinal=BSyslogMessageTypeEnum.BSD),
    @Range(value = "ietf",     ordinal=BSyslogMessageTypeEnum.IETF)
  },
  defaultValue = "bsd"
)
public final class BSyslogMessageTypeEnum
  extends BFrozenEnum
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public final static int BSD      = 0;
  // Ordinals match those used in the @Range annotations above, and make(int) expects them.
  public final static int IETF     = 1;

////////////////////////////////////////////////////////////////
// Static Factories
////////////////////////////////////////////////////////////////

  public static final BSyslogMessageTypeEnum bsd      = new BSyslogMessageTypeEnum(BSD);
  // Shared instances. The make factories return these through the range instead of constructing
  // new ones.
  public static final BSyslogMessageTypeEnum ietf     = new BSyslogMessageTypeEnum(IETF);

  // For example, make(1) yields ietf and make(0) yields bsd.
  public static BSyslogMessageTypeEnum make(int ordinal)
  {
    return (BSyslogMessageTypeEnum)bsd.getRange().get(ordinal, false);
  }

  // Tag lookup, as in make("ietf"), uses the lower-case names declared in @Range.
  public static BSyslogMessageTypeEnum make(String tag)
  {
    return (BSyslogMessageTypeEnum)bsd.getRange().get(tag);
  }

  // Private, so bsd and ietf are the only instances.
  private BSyslogMessageTypeEnum(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public static final BSyslogMessageTypeEnum DEFAULT = BSyslogMessageTypeEnum.bsd;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Loaded once when the class initializes and returned by getType for every instance.
  public static final Type TYPE = Sys.loadType(BSyslogMessageTypeEnum.class);

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  /**
   * Convert a MessageType to a BSyslogMessageTypeEnum.
   *
   * @param messageType the syslog message type to convert
   * @return the BSyslogMessageTypeEnum that represents the syslog
   * message type passed in.
   */
  public static BSyslogMessageTypeEnum getMessageType(MessageType messageType)
  {
    // The conversion is by name, so a constant named ietf maps to ordinal 1. A null messageType
    // throws NullPointerException at name().
    return BSyslogMessageTypeEnum.make(messageType.name());
  }
}
