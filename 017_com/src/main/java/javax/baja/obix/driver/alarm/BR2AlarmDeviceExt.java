/*
 * Alarm device extension for R2 oBIX clients: it starts alarm discovery by building a services URI
 * from the client's lobby string and submitting a discovery job, and accepts only R2 alarm imports
 * as children.
 */
package javax.baja.obix.driver.alarm;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BR2AlarmDeviceExt is the alarm device extension for R2 oBIX clients.
 */
@NiagaraType
public class BR2AlarmDeviceExt
    extends BObixAlarmDeviceExt
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
 
  @SuppressWarnings("hiding")
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BR2AlarmDeviceExt.class);
  
////////////////////////////////////////////////////////////////
// Interface: BObixAlarmDeviceExt
////////////////////////////////////////////////////////////////
 
  public BOrd doSubmitAlarmDiscoveryJob(Context cx)
  {
    // The client must hold a "lobby" slot with a BString value; any other value makes the cast
    // fail.
    String lobby = ((BString)getObixClient().get("lobby")).getString();
    // A lobby of "/obix" gives the discovery URI "/obix/config/services".
    BString uri = BString.make(lobby + "/config/services");
    return new BObixAlarmDiscoveryJob(this, uri).submit(cx);
  }
  
////////////////////////////////////////////////////////////////
// Parenting
////////////////////////////////////////////////////////////////
 
  public boolean isChildLegal(BComponent child)
  {
    // Keep this check in step with getAlarmImportType, so created imports are accepted as
    // children.
    return child instanceof BR2AlarmImport;
  }
  
  public Type getAlarmImportType() 
  {
    return BR2AlarmImport.TYPE;
  }
  
}
