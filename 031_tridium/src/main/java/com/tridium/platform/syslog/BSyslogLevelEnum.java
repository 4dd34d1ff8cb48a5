/*
 * Frozen enum of nine log levels whose ordinals are numeric thresholds rather than positions. OFF
 * is Integer.MAX_VALUE, ALL is Integer.MIN_VALUE, and the named levels fall between them, from
 * FINEST at 300 to SEVERE at 1000. The default is info. Both make factories resolve an ordinal or
 * a tag through the range of the off instance.
 */
package com.tridium.platform.syslog;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSyslogLevelEnum is an enum of log levels
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "off",     ordinal=BSyslogLevelEnum.OFF),
    @Range(value = "severe",  ordinal=BSyslogLevelEnum.SEVERE),
    @Range(value = "warning", ordinal=BSyslogLevelEnum.WARNING),
    @Range(value = "info",    ordinal=BSyslogLevelEnum.INFO),
    @Range(value = "config",  ordinal=BSyslogLevelEnum.CONFIG),
    @Range(value = "fine",    ordinal=BSyslogLevelEnum.FINE),
    @Range(value = "finer",   ordinal=BSyslogLevelEnum.FINER),
    @Range(value = "finest",  ordinal=BSyslogLevelEnum.FINEST),
    @Range(value = "all",     ordinal=BSyslogLevelEnum.ALL)
  },
  defaultValue = "info"
)
public final class BSyslogLevelEnum
  extends BFrozenEnum
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public final static int OFF     = Integer.MAX_VALUE;
  // A higher ordinal means a more severe level. The values are sparse, with nothing between CONFIG
  // 700 and FINE 500, so they are looked up by value and never used as indexes.
  public final static int SEVERE  = 1000;
  public final static int WARNING = 900;
  public final static int INFO    = 800;
  public final static int CONFIG  = 700;
  public final static int FINE    = 500;
  public final static int FINER   = 400;
  public final static int FINEST  = 300;
  public final static int ALL     = Integer.MIN_VALUE;

////////////////////////////////////////////////////////////////
// Static Factories
////////////////////////////////////////////////////////////////

  public static final BSyslogLevelEnum off     = new BSyslogLevelEnum(OFF);
  // One shared instance per level. The make factories return these through the range.
  public static final BSyslogLevelEnum severe  = new BSyslogLevelEnum(SEVERE);
  public static final BSyslogLevelEnum warning = new BSyslogLevelEnum(WARNING);
  public static final BSyslogLevelEnum info    = new BSyslogLevelEnum(INFO);
  public static final BSyslogLevelEnum config  = new BSyslogLevelEnum(CONFIG);
  public static final BSyslogLevelEnum fine    = new BSyslogLevelEnum(FINE);
  public static final BSyslogLevelEnum finer   = new BSyslogLevelEnum(FINER);
  public static final BSyslogLevelEnum finest  = new BSyslogLevelEnum(FINEST);
  public static final BSyslogLevelEnum all     = new BSyslogLevelEnum(ALL);

  // The argument is a level value, not a position. For example, make(800) yields info and
  // make(Integer.MIN_VALUE) yields all.
  public static BSyslogLevelEnum make(int ordinal)
  {
    return (BSyslogLevelEnum)off.getRange().get(ordinal, false);
  }

  // Looks up by tag, so make("warning") yields the instance with ordinal 900.
  public static BSyslogLevelEnum make(String tag)
  {
    return (BSyslogLevelEnum)off.getRange().get(tag);
  }

  // Private, so the only instances are the nine static fields.
  private BSyslogLevelEnum(int ordinal)
  {
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public static final BSyslogLevelEnum DEFAULT = BSyslogLevelEnum.info;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Loaded once when the class initializes and returned by getType for every instance.
  public static final Type TYPE = Sys.loadType(BSyslogLevelEnum.class);

}
