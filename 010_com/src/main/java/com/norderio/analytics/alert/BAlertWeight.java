/*
 * Frozen enum that chooses whether alerts count occurrences or measure runtime in millis, seconds,
 * minutes or hours. make looks a value up by ordinal or by tag in the enum range. isRuntime
 * separates counting from runtime, and convert turns a duration in milliseconds into the chosen
 * unit.
 */
package com.norderio.analytics.alert;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticConstants;

@NiagaraType
@NiagaraEnum (
  range = 
  { 
    @Range("occurrences"),
    @Range("runtimeMillis"),
    @Range("runtimeSeconds"),
    @Range("runtimeMinutes"),
    @Range("runtimeHours")
  }
)
public final class BAlertWeight
  extends BFrozenEnum implements AnalyticConstants
{
  // The ordinals follow the @Range order above and are what convert switches on.
  public static final int OCCURRENCES = 0;
  public static final int RUNTIME_MILLIS = 1;
  public static final int RUNTIME_SECONDS= 2;
  public static final int RUNTIME_MINUTES= 3;
  public static final int RUNTIME_HOURS = 4;

  public static final BAlertWeight occurrences = new BAlertWeight(OCCURRENCES);
  
  public static final BAlertWeight runtimeMillis = new BAlertWeight(RUNTIME_MILLIS);
  public static final BAlertWeight runtimeSeconds = new BAlertWeight(RUNTIME_SECONDS);
  public static final BAlertWeight runtimeMinutes = new BAlertWeight(RUNTIME_MINUTES);
  public static final BAlertWeight runtimeHours = new BAlertWeight(RUNTIME_HOURS);

  public static BAlertWeight make(int ordinal)
  {
    return (BAlertWeight)occurrences.getRange().get(ordinal, false);
  }
  public static BAlertWeight make(String tag)
  {
    return (BAlertWeight)occurrences.getRange().get(tag);
  }
  private BAlertWeight(int ordinal) { super(ordinal); }

  public static final BAlertWeight DEFAULT = BAlertWeight.occurrences;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlertWeight.class);
  public boolean isRuntime()
  {
    // Compares by identity with the occurrences constant, so all four runtime units return true.
    return this != occurrences;
  }
  public double convert(long millis) 
  {
    double ms = (double)millis;
    // 7200000 ms gives 2.0 for runtimeHours and 120.0 for runtimeMinutes; runtimeMillis and
    // occurrences return the millisecond count unchanged.
    switch(getOrdinal())
    {
      case RUNTIME_HOURS: return (ms/3600000.0);
      case RUNTIME_MINUTES: return (ms/60000.0);
      case RUNTIME_SECONDS: return (ms/1000.0);
      case RUNTIME_MILLIS: 
      default: return ms;
    }
  }
}
