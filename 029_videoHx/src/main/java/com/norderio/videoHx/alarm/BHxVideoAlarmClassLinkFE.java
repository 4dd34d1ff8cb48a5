/*
 * Alarm class link editor used by the video alarm recipient view and shared as one instance. It
 * keeps the security alarm class link editor's behavior and changes only validation, which
 * requires the link to point at an alarm class.
 */
package com.norderio.videoHx.alarm;

import com.norderio.entsecHx.securityUtilHx.alarm.BHxAlarmClassLinkFE;
import com.norderio.entsecHx.securityUtilHx.link.BHxLinkFE;

import javax.baja.alarm.BAlarmClass;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm class link field editor for video alarm recipients.
 */
@NiagaraType
@NiagaraSingleton
public class BHxVideoAlarmClassLinkFE extends BHxAlarmClassLinkFE
{
  
  public static final BHxVideoAlarmClassLinkFE INSTANCE = new BHxVideoAlarmClassLinkFE();
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoAlarmClassLinkFE.class);
  
  protected BHxVideoAlarmClassLinkFE() 
  {
    super();
  }

  @Override
  public void validate(HxOp op) throws Exception {
    // Delegates to the shared static link check, passing BAlarmClass.TYPE as the expected target
    // type and this editor as the one being validated.
    BHxLinkFE.validate(BAlarmClass.TYPE, false, 0, this, op);
  }

}
