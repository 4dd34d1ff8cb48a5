// Stand-in for the LonWorks driver's network (driver module absent): the root of the Lon devices, with its network management and utility commands.
package javax.baja.lonworks;

import com.tridium.lonworks.datatypes.BUtilCmdJob;
import com.tridium.lonworks.datatypes.BUtilitiesCommand;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;

import java.util.logging.Logger;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

@NiagaraType
public class BLonNetwork
  extends BDeviceNetwork
{
  public static final Property lonNetmgmt = newProperty(0, new BLonNetmgmt(), null);
  public BLonNetmgmt getLonNetmgmt() { return (BLonNetmgmt)get(lonNetmgmt); }
  public BLonNetmgmt netmgmt() { return getLonNetmgmt(); }

  /** Fired when a device is added, removed or changes its address. */
  public static final Topic deviceChange = newTopic(0, null);

  /** Runs a utility command on a device; the ord of its job. */
  public static final Action executeCommand = newAction(0, new BUtilitiesCommand(), null);

  public BOrd doExecuteCommand(BUtilitiesCommand cmd) { return new BUtilCmdJob(cmd, this).submit(null); }

  public Logger log() { return getLogger(); }

  public Type getDeviceType() { return BLonDevice.TYPE; }
  public Type getDeviceFolderType() { return BLonDeviceFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonNetwork.class);
}
