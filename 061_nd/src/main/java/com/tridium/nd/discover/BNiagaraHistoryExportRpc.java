package com.tridium.nd.discover;

import com.tridium.driver.util.DriverUtil;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.IOException;

import javax.baja.history.BHistoryDevice;
import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Provides Rpc methods for getting subdevices and their history children from export for Niagara exportHistory
 */
@NiagaraType
public class BNiagaraHistoryExportRpc
  extends BObject
{
  //region Type
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BNiagaraHistoryExportRpc.class);
  //endregion

  /**
   * Gets the subdevices and their history children as JSONObject
   * @param ord ord of the component to discover export histories from
   * @param cx Niagara context
   * @return the subdevices and their history children as JSONObject
   */
  @NiagaraRpc(permissions = "unrestricted", transports = @Transport(type = TransportType.box))
  public static JSONObject getExportHistoryDiscoveryRpc(String ord, Context cx) throws Exception
  {
    // The ord is resolved with no base object, so it must be absolute; a malformed or unresolvable
    // ord throws out of the call.
    OrdTarget tgt = BOrd.make(ord).resolve(null, cx);
    // The target is checked for read access before anything is discovered from it, because the RPC
    // itself is declared with unrestricted permissions.
    if (!tgt.canRead())
      throw new PermissionException();
    // The target must be a BComponent, or the cast throws ClassCastException.
    BComponent component = (BComponent) tgt.get();

    Object[] discoveredHistories = NiagaraLearnUtil.getExportHistoryDiscovery(component);


    JSONObject jHistories = new JSONObject();
    JSONArray devicesNav = new JSONArray();

    // Each discovered entry is cast to BHistoryDevice; any other element type throws.
    for (Object discs : discoveredHistories)
    {
      BHistoryDevice rn = (BHistoryDevice) discs;
      // Devices the caller cannot operator-read are left out entirely, children included, instead
      // of failing the whole call.
      if (!rn.getPermissions(cx).hasOperatorRead())
        continue;

      JSONObject navJ = new JSONObject();
      navJ.put("deviceName", rn.getDeviceName());
      navJ.put("icon", rn.getIcon().encodeToString());
      // Children are filtered separately, so a readable device may still carry an empty
      // navChildren array.
      JSONArray childrenNav = getChildren(rn, cx);
      navJ.put("navChildren", childrenNav);
      devicesNav.put(navJ);
    }

    // With nothing readable, the result is {"devices": []}, never a missing key.
    jHistories.put("devices", devicesNav);
    return jHistories;
  }

  /**
   * Gets the history children of given nav as JSONArray
   * @param nav object whose history children are listed
   * @param cx Niagara context
   * @return an JSONArray of children
   * @throws IOException if the history children cannot be read
   */
  private static JSONArray getChildren(Object nav, Context cx) throws IOException {
    JSONArray childrenNav = new JSONArray();
    // Each history child must be a BIHistory, or the cast below throws.
    Object[] navChildren = DriverUtil.getHistoryChildren(nav);
    for (Object cn : navChildren)
    {
      BIHistory child = (BIHistory) cn;
      // Histories are filtered one by one, so a device listing shows only the entries this context
      // may read.
      if (!child.getPermissions(cx).hasOperatorRead())
        continue;
      JSONObject jj = new JSONObject();
      jj.put("displayName", child.getDisplayName(cx));
      jj.put("id", child.getId().encodeToString());
      jj.put("systemTags", child.getConfig().getSystemTags().encodeToString());
      jj.put("icon", child.getNavIcon().encodeToString());
      childrenNav.put(jj);
    }
    return childrenNav;
  }
}
