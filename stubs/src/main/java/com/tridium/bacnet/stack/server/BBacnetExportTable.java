// Stand-in for the BACnet server's export table (bacnet module absent): the descriptors of the objects the station exports.
package com.tridium.bacnet.stack.server;

import java.util.ArrayList;
import java.util.List;

import javax.baja.bacnet.export.BBacnetPointDescriptor;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetExportTable
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetExportTable.class);

  /** One more than the highest instance exported of the object type. */
  public int getNextInstance(int objectType)
  {
    int next = 0;
    for (BBacnetPointDescriptor d : getChildren(BBacnetPointDescriptor.class))
      if (d.getObjectId().getObjectType() == objectType) next = Math.max(next, d.getObjectId().getInstanceNumber() + 1);
    return next;
  }

  public BIBacnetExportObject[] getExportedObjects(Type type)
  {
    List<BIBacnetExportObject> list = new ArrayList<>();
    for (BComponent c : getChildComponents())
      if (c instanceof BIBacnetExportObject && c.getType().is(type)) list.add((BIBacnetExportObject)c);
    return list.toArray(new BIBacnetExportObject[0]);
  }

  /** The descriptor of the object, or null. */
  public BBacnetPointDescriptor lookup(int objectType, int instance)
  {
    for (BBacnetPointDescriptor d : getChildren(BBacnetPointDescriptor.class))
      if (d.getObjectId().getObjectType() == objectType && d.getObjectId().getInstanceNumber() == instance) return d;
    return null;
  }
}
