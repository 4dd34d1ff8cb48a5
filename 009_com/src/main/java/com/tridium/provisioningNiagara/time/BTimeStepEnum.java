package com.tridium.provisioningNiagara.time;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How the set time step sets a station's clock: to the supervisor's time, by NTP, or to a selected time.
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("supervisor"),
    @Range("ntp"),
    @Range("selected")
  }
)
public final class BTimeStepEnum
  extends BFrozenEnum
{
  // Ordinals follow the order of the range in the annotation; keep them in step with it.
  public static final int ORDINAL_supervisor = 0;
  public static final int ORDINAL_ntp = 1;
  public static final int ORDINAL_selected = 2;

  public static final BTimeStepEnum supervisor = new BTimeStepEnum(ORDINAL_supervisor);
  public static final BTimeStepEnum ntp = new BTimeStepEnum(ORDINAL_ntp);
  public static final BTimeStepEnum selected = new BTimeStepEnum(ORDINAL_selected);

  private BTimeStepEnum(int ordinal)
  {
    super(ordinal);
  }

  // A new step sets the clock to the supervisor's time unless changed.
  public static final BTimeStepEnum DEFAULT = supervisor;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeStepEnum.class);
}
