package com.tridium.nSnmp.export;

import com.tridium.nSnmp.snmptypes.SnmpVar;
import com.tridium.nSnmp.util.SnmpUtil;

import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Supports export of a enum point or writable.
 *
 */

@NiagaraType

public class BSnmpEnumExport extends BSnmpExportObject
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpEnumExport.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

public BIcon getIcon() { return icon; }
private static final BIcon icon = BIcon.make(BIcon.std("control/enumPoint.png"), BIcon.std("badges/export.png"));

    /**
   * Return value for point or writable
   */
    public SnmpVar getValue()
    {
      BEnumPoint pnt =(BEnumPoint)(getObjectOrd().get(getComponentSpace()));
      pnt.lease();
      // Unlike the boolean export, no device facets are passed here, so encoding depends only on
      // the enum and the variable type.
      return SnmpUtil.getSnmpVar(pnt.getEnum(), getVariableType()); 
    }
  /**
   * Throw exception if the specified SnmpVar is not decode-able.
   */
  public void tryDecodeForSet(SnmpVar var) throws Exception
  {
    // Expects the device facets to carry a BEnumRange under "range"; if a different type is stored
    // there, the cast throws.
    BEnumRange range = (BEnumRange)getDeviceFacets().getFacet("range");
    SnmpUtil.getEnum(var, range);
  }
  /**
   * Set and return value for writable
   * Will fail if point is not writable
   */
    public SnmpVar setValue(SnmpVar var)
    {
      try
      {
        // The lookup sits inside the try block, so a target that is not a BEnumWritable is
        // reported through setFail and null is returned.
        BEnumWritable wpnt = (BEnumWritable)(getObjectOrd().get( getComponentSpace()));
        BEnumRange range = (BEnumRange)getDeviceFacets().getFacet("range");
        BEnum en = SnmpUtil.getEnum(var,range);
        wpnt.lease();
        // The cast assumes SnmpUtil.getEnum returns a BDynamicEnum; any other BEnum fails here and
        // is reported through setFail.
        wpnt.doSet((BDynamicEnum)en); 
        setOk();
        wpnt.doExecute(); 
      }
      catch(Exception e)
      {
        setFail(e.getMessage());
        return null;
      }
      return getValue();
    }
}
