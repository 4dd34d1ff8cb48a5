// Stand-in for the BACnet driver's local device (bacnet module absent): holds the table of objects the station exports.
package javax.baja.bacnet.export;

import com.tridium.bacnet.stack.server.BBacnetExportTable;

import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalBacnetDevice
  extends BComponent
{
  public static final Property exportTable = newProperty(0, new BBacnetExportTable(), null);
  public BBacnetExportTable getExportTable() { return (BBacnetExportTable)get(exportTable); }

  public static final Property objectId = newProperty(0, javax.baja.bacnet.datatypes.BBacnetObjectIdentifier.make(8, 0), null);
  public javax.baja.bacnet.datatypes.BBacnetObjectIdentifier getObjectId() { return (javax.baja.bacnet.datatypes.BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(javax.baja.bacnet.datatypes.BBacnetObjectIdentifier v) { set(objectId, v, null); }

  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalBacnetDevice.class);

  /** The context of writes that come from BACnet clients. */
  public static Context getBacnetContext() { return BACNET_CONTEXT; }

  private static final Context BACNET_CONTEXT = new BasicContext();
}
