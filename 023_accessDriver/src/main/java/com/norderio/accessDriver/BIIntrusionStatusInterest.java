/*
 * Lets a component receive an intrusion status change through one changeStatus call. The call
 * carries the new BIntrusionStatusEnum plus a delay and a duration as BRelTime values, and each
 * implementer decides how to apply them.
 */
package com.norderio.accessDriver;

import com.norderio.accessDriver.enums.activity.BIntrusionStatusEnum;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIIntrusionStatusInterest extends BInterface {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BIIntrusionStatusInterest.class);

  public void changeStatus(BIntrusionStatusEnum status, BRelTime delay, BRelTime duration);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
