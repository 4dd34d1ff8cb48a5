// Stand-in for the BACnet server's export folder (BACnet module absent): groups exported objects of the export table.
package com.tridium.bacnet.stack.server;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetExportFolder
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetExportFolder.class);
}
