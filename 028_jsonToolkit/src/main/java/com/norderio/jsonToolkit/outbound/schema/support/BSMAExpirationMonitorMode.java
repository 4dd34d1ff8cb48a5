/*
 * Defines the frozen set of three alarming modes read by the SMA expiration monitor's mode
 * property. In the monitor, disabled stops checking. Warning also raises an offnormal alarm inside
 * the warnBelow window. Expired leaves only the fault raised at expiry. The constructor is
 * private, so these three are the only instances, and the make methods resolve a stored ordinal or
 * tag back to one of them.
 */
package com.norderio.jsonToolkit.outbound.schema.support;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = { @Range("warning"), @Range("expired"), @Range("disabled") },
        defaultValue = "warning"
)
public final class BSMAExpirationMonitorMode extends BFrozenEnum
{

  // Ordinals follow the order of the @Range list above. Reordering either one breaks the mapping
  // of saved values.
  public static final int WARNING                  = 0;
  public static final int EXPIRED                  = 1;
  public static final int DISABLED                 = 2;

  public static final BSMAExpirationMonitorMode warning                  = new BSMAExpirationMonitorMode(WARNING);
  public static final BSMAExpirationMonitorMode expired                  = new BSMAExpirationMonitorMode(EXPIRED);
  public static final BSMAExpirationMonitorMode disabled                 = new BSMAExpirationMonitorMode(DISABLED);

  // Resolves through the range of warning, which holds all three constants. For example, make(2)
  // yields disabled.
  public static BSMAExpirationMonitorMode make(int ordinal)
  {
    return (BSMAExpirationMonitorMode)warning.getRange().get(ordinal, false);
  }


  public static BSMAExpirationMonitorMode make(String tag)
  {
    return (BSMAExpirationMonitorMode)warning.getRange().get(tag);
  }


  private BSMAExpirationMonitorMode(int ordinal)
  {
    super(ordinal);
  }


  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSMAExpirationMonitorMode.class);

  // The monitor uses this as the default for its mode property, so a new monitor raises warning
  // alarms unless changed.
  public static final BSMAExpirationMonitorMode DEFAULT = warning;
}
