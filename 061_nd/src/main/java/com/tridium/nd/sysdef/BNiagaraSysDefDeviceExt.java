package com.tridium.nd.sysdef;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.nd.BINiagaraDeviceExt;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

import java.util.logging.Logger;

import javax.baja.driver.BDeviceExt;
import javax.baja.nd.BStationRole;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;

/**
 * A BNiagaraSysDefDeviceExt is the SysDef extension of a remote Niagara
 * station in the driver network.
 * It also manages the role setting for the remote station.
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "roleManager",
    type = "BRoleManager",
    defaultValue = "new BRoleManager()"
  ),
  @NiagaraProperty(
    name = "syncTask",
    type = "BSyncTask",
    defaultValue = "new BSyncTask()"
  ),
  @NiagaraProperty(
    name = "reachableStations",
    type = "BReachableStations",
    defaultValue = "new BReachableStations()"
  )
})
public class BNiagaraSysDefDeviceExt
  extends BDeviceExt
  implements BINiagaraDeviceExt
{
/*-
class BNiagaraSysDefDeviceExt
{
  properties
  {
    enabled: boolean default {[true]}
    status: BStatus default {[BStatus.ok]} flags { readonly, transient }
    faultCause: String 
      default {[""]}
      flags { readonly, transient }

    roleManager: BRoleManager default {[new BRoleManager()]}
   
    syncTask: BSyncTask default {[new BSyncTask()]}

    reachableStations : BReachableStations default {[new BReachableStations()]}
  }
  
  enabled: Indicates whether SysDef synchronization is enabled for this station
  status: Shows the status of the SysDef extension, including the status of network connections.
  faultCause: A fault will indicate an incompatible version between two nodes in the SysDef network
  roleManager: Role management object
  syncTask: Provides a persistent work thread, especially for role synchronization
  reachableStations: Remote station status table
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   */
  public static final Property enabled = newProperty(0, true, null);

  /**
   * Get the {@code enabled} property.
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   */
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  /**
   * Get the {@code status} property.
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  /**
   * Get the {@code faultCause} property.
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Property "roleManager"

  /**
   * Slot for the {@code roleManager} property.
   */
  public static final Property roleManager = newProperty(0, new BRoleManager(), null);

  /**
   * Get the {@code roleManager} property.
   */
  public BRoleManager getRoleManager() { return (BRoleManager)get(roleManager); }

  /**
   * Set the {@code roleManager} property.
   */
  public void setRoleManager(BRoleManager v) { set(roleManager, v, null); }

  //endregion Property "roleManager"

  //region Property "syncTask"

  /**
   * Slot for the {@code syncTask} property.
   */
  public static final Property syncTask = newProperty(0, new BSyncTask(), null);

  /**
   * Get the {@code syncTask} property.
   */
  public BSyncTask getSyncTask() { return (BSyncTask)get(syncTask); }

  /**
   * Set the {@code syncTask} property.
   */
  public void setSyncTask(BSyncTask v) { set(syncTask, v, null); }

  //endregion Property "syncTask"

  //region Property "reachableStations"

  /**
   * Slot for the {@code reachableStations} property.
   */
  public static final Property reachableStations = newProperty(0, new BReachableStations(), null);

  /**
   * Get the {@code reachableStations} property.
   */
  public BReachableStations getReachableStations() { return (BReachableStations)get(reachableStations); }

  /**
   * Set the {@code reachableStations} property.
   */
  public void setReachableStations(BReachableStations v) { set(reachableStations, v, null); }

  //endregion Property "reachableStations"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraSysDefDeviceExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Role
////////////////////////////////////////////////////////////////

  public BStationRole getRole() { return getRoleManager().getActualRole(); }
  // Only the desired role is set. getRole reports the actual role, which can differ until the role
  // manager applies it.
  public void setRole(BStationRole role)
  {
    getRoleManager().setDesiredRole(role);
  }
  
////////////////////////////////////////////////////////////////
// Operational Methods
////////////////////////////////////////////////////////////////

  /**
   * Used to access utilities on the device network.
   */
  protected BNiagaraNetwork getNiagaraNetwork() { 
	  // Assumes the extension sits under a BNiagaraStation; any other device fails the cast.
	  return ((BNiagaraStation)getDevice()).getNiagaraNetwork(); }

  /**
   * True if the extension is not disabled, down or in fault.
   */
  public boolean isOperational() { return isOperational(getStatus()); }
  private boolean isOperational(BStatus status) {
    // Operational means none of disabled, down or fault. Other flags such as stale do not count.
    return !(status.isDisabled() || status.isDown() || status.isFault());
  }

  public final BFoxClientConnection getClientConnection()
  {
    return ((BNiagaraStation)getParent()).getClientConnection();
  }

  public final BFoxServerConnection getServerConnection()
  {
    return ((BNiagaraStation)getParent()).getServerConnection();
  }

////////////////////////////////////////////////////////////////
// Channel
////////////////////////////////////////////////////////////////

  public final BSysDefChannel getSysDefChannel()
  {
    // Looks up the channel named "sysdef" on the client connection only, even when only the server
    // side is open.
    return (BSysDefChannel)getClientConnection().getChannels().get("sysdef", BSysDefChannel.TYPE);
  }

////////////////////////////////////////////////////////////////
// BConnectionExtension
////////////////////////////////////////////////////////////////

  public void clientClosed() { }
  public void clientOpened()
  {
    // A hello without sysDefVersion is read as version "0". Client and server opens write the same
    // fields, so the last one to open decides compatibility.
    FoxMessage hello = getClientConnection().session().getRemoteHello();
    remoteSysDefVersion = new Version(hello.getString("sysDefVersion", "0"));
    remoteIsCompatible = getNiagaraNetwork().getSysDefProvider().isCompatible(remoteSysDefVersion);
    updateStatus();
  }
  
  public void serverClosed() { }
  public void serverOpened()
  {
    FoxMessage hello = getServerConnection().session().getRemoteHello();
    remoteSysDefVersion = new Version(hello.getString("sysDefVersion", "0"));
    remoteIsCompatible = getNiagaraNetwork().getSysDefProvider().isCompatible(remoteSysDefVersion);
    updateStatus();
  }

////////////////////////////////////////////////////////////////
// Complex Properties
////////////////////////////////////////////////////////////////

  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    
    // back out early during load
    if (!isRunning()) return;

    if (property == enabled)
    {
      // Disabling or re-enabling only recomputes status. The status change below then drives any
      // follow-up.
      updateStatus();
    }
    else if (property == status)
    {
      // Acts only on the transition from non-operational to operational. A pending role retry
      // takes precedence over a plain sync.
      if (becameOperational()) 
      {
        log.fine(getDevice().getName() + " SysDef extension became operational.");
        if (getRoleManager().isRetryCondition()) getRoleManager().execute();
        else getSyncTask().execute();
      }
      // Recorded on every status change so the next comparison sees the latest value.
      prevStatus = getStatus();
    }
  }
  
  private boolean becameOperational() {
    return !isOperational(prevStatus) && isOperational(getStatus());
  }
  // Starts ok, so a first status change that is still operational is not treated as a transition.
  private BStatus prevStatus = BStatus.ok;
  private Version remoteSysDefVersion = Version.NULL;
  // Assumed compatible until a hello says otherwise, so no fault shows before any connection
  // opens.
  private boolean remoteIsCompatible = true;

  /**
   * Will be called if device is down or disabled
   */
  public void updateStatus()
  {
    BStatus devStatus = getDevice().getStatus();
    BStatus newStatus = getStatus();

    // Each make call sets or clears one flag and keeps the rest. A down device with the extension
    // disabled gives both disabled and down here.
    newStatus = BStatus.makeDisabled(newStatus, devStatus.isDisabled() || !getEnabled());
    newStatus = BStatus.makeDown(newStatus, devStatus.isDown());
    newStatus = BStatus.makeFault(newStatus, !remoteIsCompatible);
    // The fault text is cleared whenever compatible, so it always matches the fault flag set just
    // above.
    if (remoteIsCompatible) setFaultCause("");  
    else setFaultCause("Fault: " + getDevice().getName() + " SysDef version " + remoteSysDefVersion + 
      " is not compatible with this station's SysDef version: " + Sys.getBajaVersion());
    setStatus(newStatus);
    
    // Update reachables
    getReachableStations().updateStatus();
  }
  
  private static BIcon icon = BIcon.std("navOnly/sysDef.png");
  public BIcon getIcon() { return icon; }
  
  
////////////////////////////////////////////////////////////////
// Interest factory
////////////////////////////////////////////////////////////////
  
  /**
   * Make an object suitable for use as a channel exit receipt.
   */
  public SysDefInterest makeInterest(String diagnostic)
  {
    // Prefixes the device name, e.g. "stationA: persist".
    return new SysDefInterest(getDevice().getName() + ": " + diagnostic);
  }
  
  /**
   * This class becomes the exitReceipt for all channel op requests
   */
  public static final class SysDefInterest
    implements BFoxClientConnection.Interest
  {
    
    public SysDefInterest(String s)
    {
      this.s = s;
      // The creation time is part of toString and hashCode, so two interests with the same text
      // still print and hash differently.
      this.creation = BAbsTime.now();
    }
    
    public int hashCode()
    {
      final int prime = 31;
      int result = 1;
      // Fields are not final and may be null; null contributes 0.
      result = prime * result + ((creation == null) ? 0 : creation.hashCode());
      result = prime * result + ((s == null) ? 0 : s.hashCode());
      return result;
    }

    public String toString()
    {
      return s + ". Created: " + creation;
    }
    
    String s;
    BAbsTime creation;
  }

////////////////////////////////////////////////////////////////
// Logging
////////////////////////////////////////////////////////////////

  private static final Logger log = Logger.getLogger("niagara.sysdef");

}
