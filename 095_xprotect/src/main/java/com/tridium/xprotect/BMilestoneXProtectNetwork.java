/*
 * Runs a video network of XProtect management servers and the local native web process they depend
 * on. On start it may set the HTTP TLS flags once, launches the native process on the configured
 * port, then records the port it reports and its app GUID, and marks the network's configuration
 * as ok or in fault. The connect, disconnect and restart actions fan out to the connection of each
 * child server. Changes to the enabled property trigger connect or disconnect while the component
 * is running.
 */
package com.tridium.xprotect;

import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.datatypes.BHttpCommConfig;
import com.tridium.ndriver.poll.BNPollScheduler;
import com.tridium.nvideo.BVideoNetwork;
import com.tridium.xprotect.comm.BXProtectTcpCommConfig;
import com.tridium.xprotect.server.management.BXProtectManagementConnection;
import com.tridium.xprotect.server.management.BXProtectManagementServer;
import com.tridium.xprotect.server.management.BXProtectManagementServerFolder;
import com.tridium.xprotect.util.WebProcessUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseDatabaseException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "poll",
    type = "BNPollScheduler",
    defaultValue = "new BNPollScheduler()"
  ),
  @NiagaraProperty(
    name = "nativeProcessPort",
    type = "int",
    defaultValue = "9117"
  ),
  @NiagaraProperty(
    name = "nativeProcessAppGuid",
    type = "String",
    defaultValue = "",
    flags = 1
  ),
  @NiagaraProperty(
    name = "tcpRsConfig",
    type = "BXProtectTcpCommConfig",
    defaultValue = "new BXProtectTcpCommConfig()"
  ),
  @NiagaraProperty(
    name = "httpConfig",
    type = "BHttpCommConfig",
    defaultValue = "new BHttpCommConfig()"
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "connect",
    flags = 2048
  ),
  @NiagaraAction(
    name = "disconnect",
    flags = 2052
  ),
  @NiagaraAction(
    name = "restartNativeProcess"
  )
})
public class BMilestoneXProtectNetwork extends BVideoNetwork {

  protected static Logger log = Logger.getLogger("xprotect.network");

  public BNPollScheduler getPoll() { return (BNPollScheduler)get(poll); }

  public void setPoll(BNPollScheduler v) { set(poll, v, null); }

  public static final Property poll = newProperty(0, new BNPollScheduler(), null);

  public int getNativeProcessPort() { return getInt(nativeProcessPort); }

  public void setNativeProcessPort(int v) { setInt(nativeProcessPort, v, null); }

  // This is the port requested from the native process; checkProcessPort overwrites it with the
  // port the process reports.
  public static final Property nativeProcessPort = newProperty(0, 9117, null);

  public String getNativeProcessAppGuid() { return getString(nativeProcessAppGuid); }

  public void setNativeProcessAppGuid(String v) { setString(nativeProcessAppGuid, v, null); }

  public static final Property nativeProcessAppGuid = newProperty(1, "", null);

  public BXProtectTcpCommConfig getTcpRsConfig() { return (BXProtectTcpCommConfig)get(tcpRsConfig); }

  public void setTcpRsConfig(BXProtectTcpCommConfig v) { set(tcpRsConfig, v, null); }

  public static final Property tcpRsConfig = newProperty(0, new BXProtectTcpCommConfig(), null);

  public BHttpCommConfig getHttpConfig() { return (BHttpCommConfig)get(httpConfig); }

  public void setHttpConfig(BHttpCommConfig v) { set(httpConfig, v, null); }

  public static final Property httpConfig = newProperty(0, new BHttpCommConfig(), null);

  public void connect() { invoke(connect, null, null); }

  public static final Action connect = newAction(2048, null);

  public void disconnect() { invoke(disconnect, null, null); }

  public static final Action disconnect = newAction(2052, null);

  public void restartNativeProcess() { invoke(restartNativeProcess, null, null); }

  public static final Action restartNativeProcess = newAction(0, null);

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BMilestoneXProtectNetwork.class);

  //endregion Type

  public String getNetworkName() {
    return "XProtectNetwork";
  }

  // Returning false keeps this network from using the auto manager.
  protected boolean useAutoManager() {
    return false;
  }

  public javax.baja.sys.Type getDeviceFolderType() {
    return BXProtectManagementServerFolder.TYPE;
  }

  // The casts in getConnectedServers and invokeOnConnections assume every device is of this type;
  // any other device type would throw ClassCastException there.
  public javax.baja.sys.Type getDeviceType() {
    return BXProtectManagementServer.TYPE;
  }

  public final Feature getLicenseFeature() {
    BComplex netParent = getParent();
    // The parent is matched by exact class name string, so a subclass of that remote video source
    // does not take this branch.
    if (netParent != null && netParent.getClass().getName().equals("com.tridium.remoteVideo.BRemoteVideoSource")) {
      return Sys.getLicenseManager().getFeature("tridium", "remoteVideo");
    }
    Feature feature = null;
    // milestoneCorporate is tried first; if it is not licensed or the license database fails, the
    // error is logged and milestoneVideo is used instead, whose own exceptions propagate to the
    // caller.
    try{
      feature = Sys.getLicenseManager().getFeature("tridium", "milestoneCorporate");
    }catch(FeatureNotLicensedException e){
      log.log(Level.SEVERE ,"\"milestoneCorporate\" Feature Not LicensedException. Check for \"milestoneVideo\" License");
    }catch(LicenseDatabaseException e){
      log.log(Level.SEVERE ,"\"milestoneCorporate\" Feature Not LicensedException. Check for \"milestoneVideo\" License");
    }

    if(feature != null){
      return feature;
    }else{
      return Sys.getLicenseManager().getFeature("tridium", "milestoneVideo");
    }

  }

  @Override
  public void videoNetworkStarted() throws Exception {

    int flag = getHttpConfig().getFlags(BHttpCommConfig.useTls);
    // The 0x80000000 bit marks that this block has already run, so it runs once per stored flag
    // state. For example, if the flags start at 5, clearing 1 and 4 and setting the marker leaves
    // 0x80000000, and later starts skip the block and keep whatever useTls the user has set.
    if ((flag & 0x80000000) == 0) {
      // Set and change flags
      flag &=  ~1;
      flag &=  ~4;
      flag |= 0x80000000;
      getHttpConfig().setFlags(BHttpCommConfig.useTls, flag);
      getHttpConfig().setUseTls(true);

      //Make Native Process changes
      flag = getFlags(nativeProcessPort);
      flag &=  ~1;
      flag &=  ~2;
      setFlags(nativeProcessPort, flag);

      flag = getFlags(restartNativeProcess);
      flag &= ~4;
      setFlags(restartNativeProcess, flag);
    }

    // The order matters: the process must be started before its port can be checked, and the GUID
    // is read only after the start.
    WebProcessUtil.startWebProcess(getNativeProcessPort(), getHttpConfig().getUseTls());
    checkProcessPort();
    setNativeProcessAppGuid(WebProcessUtil.getAppGuid());
  }

  @Override
  public void serviceStopped() throws Exception {
    // Stopping the service ends the native process that videoNetworkStarted launched.
    WebProcessUtil.endWebProcess();
  }

  @Override
  public void descendantsStarted() throws Exception {
    // If checkProcessPort put the network into fault, no connect is attempted here.
    if (!isFault())
      connect();
  }


  @Override
  public void changed(Property property, Context context) {
    // Property changes before the component is running are ignored, and only the enabled property
    // is acted on.
    if (!isRunning())
      return;

    if (property == enabled)
      if (getEnabled())
        connect();
      else
        disconnect();

  }


  public void doConnect()
    throws Exception {
    // The action is invoked on the connection of every server, whether or not it is currently
    // connected.
    invokeOnConnections(BXProtectManagementConnection.connect, null, null);
  }

  public void doDisconnect()
    throws Exception {
    invokeOnConnections(BXProtectManagementConnection.disconnect, null, null);
  }

  public void doRestartNativeProcess()
    throws Exception {
    // Connections are dropped before the process ends, then startup's start, check and GUID steps
    // are repeated. doConnect runs even if checkProcessPort has just set a fault.
    doDisconnect();
    WebProcessUtil.endWebProcess();
    WebProcessUtil.startWebProcess(getNativeProcessPort(), getHttpConfig().getUseTls());
    checkProcessPort();
    setNativeProcessAppGuid(WebProcessUtil.getAppGuid());
    doConnect();
  }


   private void checkProcessPort() {
    int port = WebProcessUtil.getWebProcessPort();
    // A port of -1 means the process did not start on a port; the fault text comes from
    // WebProcessUtil. Otherwise the reported port is stored and the fault is cleared.
    if (port == -1) {
      configFail(WebProcessUtil.getWebProcessFault());
    }
    else {
      setNativeProcessPort(port);
      configOk();
    }
  }

  // Keeps only servers whose connection reports connected; trim yields an array sized to those
  // matches, which is empty when none are connected.
  private BXProtectManagementServer[] getConnectedServers() {
    BDevice[] devices = getDevices();
    Array<BXProtectManagementServer> connected = new Array<BXProtectManagementServer>(BXProtectManagementServer.class);
    for (int i = 0; i < devices.length; ++i) {
      if (((BXProtectManagementServer)devices[i]).getConnection().isConnected())
        connected.add(((BXProtectManagementServer)devices[i]));
    }

    return connected.trim();
  }

  // Dispatches the action with its argument and context directly to each server's connection
  // component.
  private void invokeOnConnections(Action action, BValue arg, Context cx) {
    BDevice[] devices = getDevices();
    for (int i = 0; i < devices.length; i++) {
      BXProtectManagementServer server = (BXProtectManagementServer)devices[i];
      server.getConnection().invoke(action, arg, cx);
    }
  }

  // Casts the comm of tcpRsConfig to NComm for callers that need the TCP channel.
  public NComm tcpComm() { return (NComm)getTcpRsConfig().comm(); }

  // Lexicon for this class's module, used for localized text.
  public static Lexicon LEX = Lexicon.make(BMilestoneXProtectNetwork.class);

}
