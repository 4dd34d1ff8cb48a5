package com.tridium.bacnet.ui.point;

import static org.junit.Assert.*;

import com.tridium.bacnet.job.BDiscoveryPoint;

import java.util.Arrays;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BValue;

import org.junit.Test;

public class PointLearnTest
{
  @Test
  public void pointTypesOfferedByValueAndObjectType()
  {
    // The empty bodies make anonymous subclasses, which construct even where the class itself
    // could not be instantiated directly.
    BBacnetPointManager mgr = new BBacnetPointManager() {};
    mgr.loadValue(new BBacnetDevice(), null);
    PointLearn learn = new PointLearn(mgr) {};
    // Order matters: the first type is the one offered first. The output object puts the writable
    // first, the input puts the read-only point first.
    assertEquals("[control:NumericWritable, control:NumericPoint, control:StringPoint, control:StringWritable]", types(learn, 1, BFloat.make(20f)));  // analog output
    assertEquals("[control:NumericPoint, control:NumericWritable, control:StringPoint, control:StringWritable]", types(learn, 0, BFloat.make(20f)));  // analog input
    assertEquals("[control:BooleanPoint, control:BooleanWritable, control:EnumPoint, control:EnumWritable, control:StringPoint, control:StringWritable]", types(learn, 3, BDynamicEnum.make(1)));  // binary input
  }

  /**
   * Only object type and value vary. The instance is always 1.
   */
  static String types(PointLearn learn, int objectType, BValue value)
  {
    BDiscoveryPoint p = new BDiscoveryPoint();
    p.setObjectId(BBacnetObjectIdentifier.make(objectType, 1));
    p.setValue(value);
    return Arrays.toString(learn.toTypes(p));
  }
}
