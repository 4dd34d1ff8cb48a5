// Stand-in for the BACnet server's exported object interface (bacnet module absent).
package javax.baja.bacnet.export;

import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIBacnetExportObject
  extends BInterface
{
  /** The station object exported. */
  BObject getObject();

  javax.baja.sys.BComplex getParent();

  /** The BACnet identifier the object is exported under. */
  javax.baja.bacnet.datatypes.BBacnetObjectIdentifier getObjectId();
  String getObjectName();
  /** The ord of the station object exported. */
  javax.baja.naming.BOrd getObjectOrd();

  Type TYPE = Sys.loadType(BIBacnetExportObject.class);
}
