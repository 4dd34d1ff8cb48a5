package com.norderio.entsecHx.securityUtilHx.alarm;

import com.norderio.entsecHx.securityUtilHx.link.BHxLinkFE;

import javax.baja.alarm.BAlarmClass;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits the link from an alarm class to an alarm recipient; the entry is checked to name an
 * alarm class before it is saved.
 */
@NiagaraType
public class BHxAlarmClassLinkFE
  extends BHxLinkFE
{
  public static final BHxAlarmClassLinkFE INSTANCE = new BHxAlarmClassLinkFE();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAlarmClassLinkFE.class);

  protected BHxAlarmClassLinkFE() {}

  /** Throws when the entry does not name an alarm class. */
  public void validate(HxOp op)
    throws Exception
  {
    BHxLinkFE.validate(BAlarmClass.TYPE, false, 0, this, op);
  }

  public BObject save(HxOp op)
    throws Exception
  {
    validate(op);
    return super.save(op);
  }
}
