package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.smartTableHx.BHxFieldSheet;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The field sheet of a batch edit: only the properties whose fields were posted are written, so
 * one form applied to many components leaves their other properties as they are.
 */
@NiagaraType
@NiagaraSingleton
public class BHxBatchEditFieldSheet
  extends BHxFieldSheet
{
  public static final BHxBatchEditFieldSheet INSTANCE = new BHxBatchEditFieldSheet();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxBatchEditFieldSheet.class);

  protected BHxBatchEditFieldSheet() {}

  public BObject save(HxOp op)
    throws Exception
  {
    BComponent c = (BComponent)op.get();
    Property[] props = c.getPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      String v = op.getFormValue(props[i].getName());
      // Fields that were not posted are skipped, and so is any property whose default is not a
      // BSimple.
      if (v == null || !(props[i].getDefaultValue() instanceof javax.baja.sys.BSimple)) continue;
      // Text is decoded with the default's type; a decode that throws stops the loop, and the
      // properties set before it keep their new values.
      c.set(props[i], (javax.baja.sys.BValue)((javax.baja.sys.BSimple)props[i].getDefaultValue()).decodeFromString(v), op);
    }
    return c;
  }
}
