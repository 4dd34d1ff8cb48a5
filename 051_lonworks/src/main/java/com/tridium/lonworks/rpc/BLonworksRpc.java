/*
 * Serves box-transport RPC calls for Lonworks tools: point discovery returned as BSON, program id
 * wildcard matching, and a two-step application download. A client first calls getParameters,
 * which resolves the chosen devices and files and returns the download parameter as BSON with the
 * program id found in the application file. It then passes that BSON back to startJob along with
 * the network management ord. Ords are resolved through getTarget, which needs read permission,
 * while startJob also requires invoke permission on each device and on the network management
 * component.
 */
package com.tridium.lonworks.rpc;

import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.json.JSONObject;
import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.discover.BLonCreationEntry;
import com.tridium.lonworks.discover.LonLearnUtil;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.util.AppDownloadUtil;
import com.tridium.lonworks.util.DeviceDef;
import com.tridium.lonworks.util.NxeUtil;

import java.util.List;

import javax.baja.file.BIFile;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUnrestrictedFolder;

@NiagaraType
public final class BLonworksRpc extends BObject
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonworksRpc.class);

  @NiagaraRpc (
    transports = { @Transport (type = TransportType.box) },
    permissions = "unrestricted")
  public static String getPointDiscoveryBson(final String ordString, final Context cx) throws Exception
  {
    // Unlike the private helpers, this resolves with no base object, and the target must be a
    // point device ext or the cast throws ClassCastException.
    final OrdTarget target = BOrd.make(ordString).resolve(null, cx);
    if (!target.canRead())
    {
      throw new UnresolvedException();
    }
    final BLonPointDeviceExt pointDeviceExt = (BLonPointDeviceExt)target.get();
    final BLonCreationEntry[] entries = LonLearnUtil.discoverPointEntries(pointDeviceExt, cx);

    final BUnrestrictedFolder folder = new BUnrestrictedFolder();
    // Entries are gathered into one folder so the whole set marshals to a single BSON string.
    for (BLonCreationEntry entry : entries)
    {
      folder.add(null, entry);
    }
    String bson = BsonEncoderPlugin.marshal(folder, cx);
    return bson;
  }

  @NiagaraRpc (
    transports = { @Transport (type = TransportType.box) },
    permissions = "unrestricted")
  public static boolean isProgramIdWildCardMatch(String source, String target, Context cx) throws Exception
  {
    // Both strings must be in program id string form; the source id is wrapped in a DeviceDef and
    // the target is tested against it.
    BProgramId srcProgramId = (BProgramId)BProgramId.DEFAULT.decodeFromString(source);
    BProgramId targetProgramId = (BProgramId)BProgramId.DEFAULT.decodeFromString(target);
    return new DeviceDef(srcProgramId).wildCardMatch(targetProgramId);
  }

  @NiagaraRpc (
    transports = { @Transport (type = TransportType.box) },
    permissions = "unrestricted")
  public static JSONObject getParameters(List<String> selectedDeviceOrds, String appFileOrd, String xifFileOrd, String lnmlFileOrd, boolean useZero, boolean bindLinks, Context cx) throws Exception
  {
    // Devices here need only read permission, because this step only builds parameters; startJob
    // checks invoke permission before the job runs.
    BLonDevice[] devices = loadDevices(selectedDeviceOrds, cx);
    BIFile appFile = resolveFileFromOrd(appFileOrd, cx);
    BIFile xifFile = resolveFileFromOrd(xifFileOrd, cx);
    BIFile lnmlFile = resolveFileFromOrd(lnmlFileOrd, cx);

    BAppDownloadParameter param = AppDownloadUtil.buildParameter(devices, appFile, xifFile, lnmlFile, useZero, bindLinks);
    // The program id is read from the application file bytes held in the built parameter and
    // returned as a string under "appPid", beside the BSON parameter under "param".
    BProgramId appPid = NxeUtil.findProgramId(param.getAppFile().copyBytes());

    String paramStr = BsonEncoderPlugin.marshal(param);
    String appPidStr = appPid.encodeToString();
    JSONObject obj = new JSONObject();
    obj.put("param", paramStr);
    obj.put("appPid", appPidStr);
    return obj;
  }
  
  @NiagaraRpc (
    transports = { @Transport (type = TransportType.box) },
    permissions = "unrestricted")
  public static String startJob(String paramBson, String netmgmtOrd, List<String> selectedDeviceOrds, String xifFileOrd, String lnmlFileOrd, Context cx) throws Exception
  {
    // The parameter arrives as the BSON text that getParameters produced, and it is decoded with
    // no context.
    BAppDownloadParameter param = (BAppDownloadParameter)BsonDecoderPlugin.unmarshal(paramBson, null);

    BLonDevice[] devices = new BLonDevice[selectedDeviceOrds.size()];
    for (int i = 0; i < selectedDeviceOrds.size(); i++)
    {
      // Each device must allow invoke as well as read, and the first failure aborts the call
      // before any job starts.
      devices[i] = (BLonDevice)getInvokeTarget(selectedDeviceOrds.get(i), cx).get();
    }
    BLonNetmgmt netmgmt = (BLonNetmgmt)getInvokeTarget(netmgmtOrd, cx).get();
    BIFile xifFile = resolveFileFromOrd(xifFileOrd, cx);
    BIFile lnmlFile = resolveFileFromOrd(lnmlFileOrd, cx);
    return AppDownloadUtil.startJob(param, netmgmt, devices, xifFile, lnmlFile).encodeToString();
  }

  private static BLonDevice[] loadDevices(List<String> selectedDeviceOrds, Context cx) throws Exception
  {
    BLonDevice[] devices = new BLonDevice[selectedDeviceOrds.size()];
    for (int i = 0; i < selectedDeviceOrds.size(); i++)
    {
      devices[i] = (BLonDevice)getTarget(selectedDeviceOrds.get(i), cx).get();
    }
    return devices;
  }

  // A missing, empty or literal "null" ord means no file was chosen.
  private static BIFile resolveFileFromOrd(String fileOrd, Context cx) throws Exception
  {
    if (fileOrd == null || fileOrd.isEmpty() || "null".equals(fileOrd)) return null;
    return (BIFile)getTarget(fileOrd, cx).get();
  }

  // Resolves against the local host and refuses targets the caller may not read.
  private static OrdTarget getTarget(String ord, Context cx) throws Exception
  {
    OrdTarget target = BOrd.make(ord).resolve(BLocalHost.INSTANCE, cx);
    // An unreadable target raises the same exception as an unresolvable one, so the caller cannot
    // tell the two apart.
    if (!target.canRead())
    {
      throw new UnresolvedException();
    }
    return target;
  }

  // Resolves against the local host and refuses targets the caller may not invoke on.
  private static OrdTarget getInvokeTarget(String ord, Context cx) throws Exception
  {
    // Read permission is checked first, so an unreadable target fails with UnresolvedException
    // before the invoke check can raise SecurityException.
    OrdTarget target = getTarget(ord, cx);
    if (!target.canInvoke())
    {
      throw new SecurityException("Permission denied: " + ord);
    }
    return target;
  }

}
