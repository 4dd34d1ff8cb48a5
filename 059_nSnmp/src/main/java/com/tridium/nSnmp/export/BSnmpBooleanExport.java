package com.tridium.nSnmp.export;

import com.tridium.nSnmp.snmptypes.SnmpVar;
import com.tridium.nSnmp.util.SnmpUtil;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Supports export of a boolean point or writable.
 *
 */

@NiagaraType

public class BSnmpBooleanExport extends BSnmpExportObject
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpBooleanExport.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

public BIcon getIcon() { return icon; }
private static final BIcon icon = BIcon.make(BIcon.std("control/booleanPoint.png"), BIcon.std("badges/export.png"));

    /**
   * Return value for point or writable
   */
    public SnmpVar getValue()
    {
      // The ord must resolve to a BBooleanPoint in the component space, otherwise the cast throws
      // ClassCastException.
      BBooleanPoint pnt =(BBooleanPoint)(getObjectOrd().get(getComponentSpace()));
      // Leasing the point keeps its value current before it is read.
      pnt.lease();
      return SnmpUtil.getSnmpVar(pnt.getBoolean(), getVariableType(),getDeviceFacets()); 
    }
  /**
   * Throw exception if the passed in SnmpVar is not decode-able.
   */
  public void tryDecodeForSet(SnmpVar var) throws Exception
  {
    SnmpUtil.getBoolean(var, getDeviceFacets());
  }
  /**
   * Set and return value for writable
   * Will fail if point is not writable
   */
    public SnmpVar setValue(SnmpVar value)
    {
      // Runs outside the try block, so a target that is not a BBooleanWritable throws rather than
      // recording a failure through setFail.
      BBooleanWritable wpnt = (BBooleanWritable)(getObjectOrd().get(getComponentSpace()));
      wpnt.lease();
      try
      {
        // Decoding happens before the set, so a value that cannot be decoded leaves the writable
        // unchanged.
        boolean bVal = SnmpUtil.getBoolean(value, getDeviceFacets());
        wpnt.doSet(BBoolean.make(bVal)); 
        setOk();
        wpnt.doExecute(); 
      }
      catch(Exception e)
      {
        // Returns null on any failure, after recording the exception message.
        setFail(e.getMessage());
        return null;
      }
      // Reads the value back from the point, so the result reflects the point's state after
      // execute rather than echoing the input.
      return getValue();
    }
}
