package com.tridium.ndriver.ux;

import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.json.JSONObject;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryIcon;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.ModuleException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;

/**
 * Uses RPC to expose driver topology and discovery information to
 * the NDriver manager views.
 */
@NiagaraType
@NiagaraSingleton
public class BNDriverRpcUtil extends BSingleton
{
    /**
     * All RPC entry points are static, so this instance exists only to register the type.
     */
    public static final BNDriverRpcUtil INSTANCE = new BNDriverRpcUtil();

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNDriverRpcUtil.class);

    private BNDriverRpcUtil() {}

    /**
     * Given the type spec of a BPointDeviceExt from the station, resolve
     *   some details of the relationship of the abstract classes.
     * @param pointDeviceExtTypeSpec The spec of a leaf BPointDeviceExt.
     * @param cx The context.
     * @return A JSON map of key-value pairs describing the relationship:
     *   - The following keys are defined:
     *    "dv": "DeviceType" The type spec of the linked NDevice.
     *    "pf": "PointFolderType" The type spec of the corresponding point folder.
     *    "pe": "ProxyExtType" The type spec of the corresponding BProxyExt.
     *    "sd": "" The number indicating the depth at which the point manager's tree view will subscribe for updates,
     *          as defined by the linked NDevice.
     *    "dl": "DiscoveryLeafType" The type spec of the discovery leaf, if the point device ext
     *          is a discovery host that defines one.
     */
    @NiagaraRpc(permissions="unrestricted", transports=@Transport(type=TransportType.box))
    public static Map<String, Object> fetchPointManagerInfo(String pointDeviceExtTypeSpec, Context cx)
    {
      // The FINE check avoids building the message string when fine logging is off.
      if (LOG.isLoggable(Level.FINE)) LOG.fine("fetchPointManagerInfo, for: " + pointDeviceExtTypeSpec);

      // resolve the nuanced driver-manager structure relationships
      BObject pointDeviceExtObj;
      try
      {
         Type pointDeviceExtType = Sys.getType(pointDeviceExtTypeSpec);
         // A throwaway instance is created only to ask which device, folder and proxy types it
         // declares. No station component is read or changed.
         pointDeviceExtObj = pointDeviceExtType.getInstance();
      }
      catch (ModuleException | TypeException e)
      {
         // An unknown type spec or an unloadable module reaches the RPC caller as a
         // BajaRuntimeException.
         throw new BajaRuntimeException(e);
      }

      // validate input
      if (!(pointDeviceExtObj instanceof BPointDeviceExt))
      {
         throw new BajaRuntimeException("Not a PointDeviceExt: " + pointDeviceExtObj.getType().getTypeSpec());
      }

      BPointDeviceExt pointDeviceExt = (BPointDeviceExt) pointDeviceExtObj;
      BObject nDeviceObj;
      try
      {
         // The device type is instantiated the same way, only to read the subscribe depth it
         // defines.
         nDeviceObj = pointDeviceExt.getDeviceType().getInstance();
      }
      catch (ModuleException | TypeException e)
      {
         throw new BajaRuntimeException(e);
      }

      if (!(nDeviceObj instanceof BNDevice))
      {
         throw new BajaRuntimeException("Not an NDevice: " + nDeviceObj.getType().getTypeSpec());
      }

      BNDevice nDevice = (BNDevice) nDeviceObj;

      Map<String, Object> result = new HashMap<>();
      // Type specs are sent as strings so the result map stays plain JSON.
      result.put(KEY_DEVICE, pointDeviceExt.getDeviceType().getTypeSpec().toString());
      result.put(KEY_POINT_FOLDER, pointDeviceExt.getPointFolderType().getTypeSpec().toString());
      result.put(KEY_PROXY_EXT, pointDeviceExt.getProxyExtType().getTypeSpec().toString());
      result.put(KEY_SUBSCRIPTION_DEPTH, nDevice.getPointManagerSubscribeDepth());
      // Adds "dl" only when the extension is a discovery host with a leaf type.
      addDiscovery(pointDeviceExt, result);

      return result;
    }

    /**
     * Given the type spec of a BNNetwork from the station, resolve
     *   some details of the relationship of the abstract classes.
     * @param networkTypeSpec The spec of a leaf BNNetwork.
     * @param cx The context.
     * @return A JSON map of key-value pairs describing the relationship:
     *   - The following keys are defined:
     *    "dv": "DeviceType" The type spec of the associated BNDevice
     *    "df": "DeviceFolderType" The type spec of the associated BNDeviceFolder
     *    "sd": "" The number indicating the depth at which the device
     *               manager's tree view will subscribe for updates,
     *               as defined by the BNNetwork.
     *    "dl": "DiscoveryLeafType" The type spec of the discovery leaf, if the network
     *          is a discovery host that defines one.
     */
    @NiagaraRpc(permissions="unrestricted", transports=@Transport(type=TransportType.box))
    public static Map<String, Object> fetchDeviceManagerInfo(String networkTypeSpec, Context cx)
    {
      if (LOG.isLoggable(Level.FINE)) LOG.fine("fetchDeviceManagerInfo, for " + networkTypeSpec);

      // resolve the nuanced driver-manager structure relationships
      BComponent service;
      try
      {
        Type networkType = Sys.getType(networkTypeSpec);
        // Unlike the point path, this resolves the running network service of that type rather
        // than a new instance. If no such service is installed, the call fails with
        // ServiceNotFoundException.
        service = Sys.getService(networkType);
      }
      catch (ModuleException | TypeException | ServiceNotFoundException e)
      {
        throw new BajaRuntimeException(e);
      }

      // validate input
      if (!(service instanceof BNNetwork))
      {
        throw new BajaRuntimeException("Not an NNetwork: " + service.getType().getTypeSpec());
      }

      BNNetwork network = (BNNetwork) service;

      Map<String, Object> result = new HashMap<>();
      result.put(KEY_DEVICE, network.getDeviceType().getTypeSpec().toString());
      result.put(KEY_DEVICE_FOLDER, network.getDeviceFolderType().getTypeSpec().toString());
      // The depth comes from the live network, so it reflects that station's configuration.
      result.put(KEY_SUBSCRIPTION_DEPTH, network.getDeviceManagerSubscribeDepth());
      addDiscovery(network, result);

      return result;
    }

    /**
     * Given discovery item JSON, determine what database type it can produce based on its
     * getValidDatabaseTypes method.
     * @param discoveryObjJson JSON representation of a potential discovery BValue.
     * @param cx The context.
     * @return list of the TypeSpecs that can be instantiated from this discovery object
     * @throws BajaRuntimeException if the input value is not recognized as a discovery object
     */
    @NiagaraRpc(permissions="unrestricted", transports=@Transport(type=TransportType.box))
    public static List<String> getValidDatabaseTypes(Map<String, Object> discoveryObjJson, Context cx)
    {
      if (LOG.isLoggable(Level.FINE)) LOG.fine("getValidDatabaseTypes, for " + discoveryObjJson);

      List<String> validTypesList = new ArrayList<>();
      try
      {
         // If the decoded value is not a BNDiscoveryLeaf, the cast fails, and the catch below
         // rethrows it as BajaRuntimeException.
         BNDiscoveryLeaf discoveryObj = (BNDiscoveryLeaf) BsonDecoderPlugin.unmarshal(new JSONObject(discoveryObjJson), cx);
         TypeInfo[] types = discoveryObj.getValidDatabaseTypes();
         // Keeps the order that getValidDatabaseTypes reports. getDefaultDiscoveryInstance treats
         // the first entry as the default.
         for (TypeInfo t : types)
         {
            validTypesList.add(t.getTypeSpec().toString());
         }

        return validTypesList;
      }
      catch (Exception ex)
      {
         throw new BajaRuntimeException(ex);
      }
    }

    /**
     * Given discovery item JSON, retrieve its discovery name, i.e. call getDiscoveryName() on it.
     * @param discoveryObjJson JSON representation of a potential discovery BValue.
     * @param cx The context.
     * @return the getDiscoveryName() result
     * @throws BajaRuntimeException if the input value is not recognized as a discovery object
     */
    @NiagaraRpc(permissions="unrestricted", transports=@Transport(type=TransportType.box))
    public static String getDiscoveryName(Map<String, Object> discoveryObjJson, Context cx)
    {
      if (LOG.isLoggable(Level.FINE)) LOG.fine("getDiscoveryName, for " + discoveryObjJson);

      try
      {
         BNDiscoveryLeaf discoveryObj = (BNDiscoveryLeaf) BsonDecoderPlugin.unmarshal(new JSONObject(discoveryObjJson), cx);
         return discoveryObj.getDiscoveryName();
      }
      catch (Exception ex)
      {
         throw new BajaRuntimeException(ex);
      }
    }

    /**
     * Given the discovery JSON of a discovered item, create an instance of the default type
     * that can be instantiated from it to the station DB.
     * @param discoveryObjJson The discovery BValue
     * @param proxyExtTypeSpec The spec of a BProxyExt, or the empty string; if a BProxyExt spec,
     *                          an instance of it is set as the point's proxy extension.
     * @param cx The context.
     * @return The JSON for the default database BValue instance.
     *
     * @throws BajaRuntimeException if the input value is not recognized as a discovery object or if
     *                              a discovery object cannot be created
     */
    @NiagaraRpc(permissions="unrestricted", transports=@Transport(type=TransportType.box))
    public static String getDefaultDiscoveryInstance(Map<String, Object> discoveryObjJson, String proxyExtTypeSpec, Context cx)
    {
      if (LOG.isLoggable(Level.FINE)) LOG.fine("getDefaultDiscoveryInstance, for " + discoveryObjJson + " / " + proxyExtTypeSpec);

      try
     {
        BNDiscoveryLeaf discoveryObj = (BNDiscoveryLeaf) BsonDecoderPlugin.unmarshal(new JSONObject(discoveryObjJson), cx);
        // The first valid type is the default. If the array is empty, indexing throws, and the
        // caller gets a BajaRuntimeException.
        TypeInfo defaultTypeInfo = discoveryObj.getValidDatabaseTypes()[0];
        return BsonEncoderPlugin.marshal(makeDiscoveryComponent(defaultTypeInfo, discoveryObj, proxyExtTypeSpec));
      }
      catch (Exception ex)
      {
         throw new BajaRuntimeException(ex);
      }
    }

    /**
    * Given the discovery JSON of a discovered item and type spec value, create an instance of the
     * named type that can be instantiated from it to the station DB.
     * @param discoveryObjJson The discovery BValue
     * @param typeSpec The spec of a type that can be produced from this discovery point, as reported by
     *   getValidDatabaseTypes
     * @param proxyExtTypeSpec The spec of a BProxyExt, or the empty string; if a BProxyExt spec,
     *                          an instance of it is set as the point's proxy extension.
     * @param cx The context.
     * @return The JSON for the database BValue instance.
    *
     * @throws BajaRuntimeException if the input value is not recognized as a discovery object or if
     *                              a discovery object cannot be created
    */
    @NiagaraRpc(permissions="unrestricted", transports=@Transport(type=TransportType.box))
    public static String getDiscoveryInstance(Map<String, Object> discoveryObjJson, String typeSpec, String proxyExtTypeSpec, Context cx)
    {
      if (LOG.isLoggable(Level.FINE)) LOG.fine("getDiscoveryInstance, for " + typeSpec + " / " + discoveryObjJson + " / " + proxyExtTypeSpec);

      try
      {
        BNDiscoveryLeaf discoveryObj = (BNDiscoveryLeaf) BsonDecoderPlugin.unmarshal(new JSONObject(discoveryObjJson), cx);
        // The spec is not checked against getValidDatabaseTypes. Any loadable type is passed to
        // makeDiscoveryComponent.
        TypeInfo typeInfo = Sys.getType(typeSpec).getTypeInfo();
        return BsonEncoderPlugin.marshal(makeDiscoveryComponent(typeInfo, discoveryObj, proxyExtTypeSpec));
      }
      catch (Exception ex)
      {
         throw new BajaRuntimeException(ex);
      }
    }

    /**
     * Given the discovery JSON of a discovered item, and the ord of a component that should be a
     * parent of the item, check whether it is already present in the station DB in that parent.
     * @param discoveryObjJson The discovery BValue
     * @param managedComponentOrd The ord of the parent component to search
     * @param cx The context.
     * @return "true" if this discovered item is already present in the station; "false" otherwise,
     *         also if the input value is not a discovery object
     *
     * @throws BajaRuntimeException if the input cannot be decoded or the parent cannot be resolved
     */
    @NiagaraRpc(permissions="unrestricted", transports=@Transport(type=TransportType.box))
    public static boolean getExisting(Map<String, Object> discoveryObjJson, String managedComponentOrd, Context cx)
    {
      if (LOG.isLoggable(Level.FINE)) LOG.fine("getExisting, for " + managedComponentOrd + " / " + discoveryObjJson);

      try
      {
        BValue discovery = BsonDecoderPlugin.unmarshal(new JSONObject(discoveryObjJson), cx);
        // Unlike the other discovery calls, a value that is not a discovery leaf is answered with
        // false rather than an exception.
        if (!(discovery instanceof BNDiscoveryLeaf)) return false;
        BNDiscoveryLeaf discoveryObj = (BNDiscoveryLeaf) discovery;
        TypeInfo[] validDatabaseTypes = discoveryObj.getValidDatabaseTypes();

        // Resolved with no base object, so the ord must be absolute. The target must be a
        // BComponent, or the cast throws.
        BComponent managedComponent = (BComponent) BOrd.make(managedComponentOrd).get((BObject) null, cx);
        SlotCursor<Property> cur = managedComponent.getProperties();

        // Visits only properties whose values are components. Other property values are never
        // compared.
        while (cur.nextComponent())
        {
            BComponent possibleDbItem = (BComponent) cur.get();

            // the child's type must match one of the valid database types
            for (TypeInfo databaseType : validDatabaseTypes)
            {
               // A child counts only if its type is one of the valid database types and the leaf's
               // own isExisting accepts it. The first match ends the search.
               if (databaseType.is(possibleDbItem.getType()) && discoveryObj.isExisting(possibleDbItem))
               {
                  return true;
               }
            }
        }
      }
      catch (Exception ex)
      {
         throw new BajaRuntimeException(ex);
      }

      // Reached when there are no component children or none of them match.
      return false;
    }

    /**
    * Given the discovery JSON of a discovered item, retrieve its discovery icon. If there is no
    * icon it will produce the default icon.
    * @param discoveryObjJson The discovery BValue
    * @param cx The context.
    * @return a BIcon in JSON form; default BIcon if none or if the input value has no discovery icon
    *
    * @throws BajaRuntimeException if the input value cannot be decoded
    */
    @NiagaraRpc(permissions="unrestricted", transports=@Transport(type=TransportType.box))
    public static String getDiscoveryIcon(Map<String, Object> discoveryObjJson, Context cx)
    {
      if (LOG.isLoggable(Level.FINE)) LOG.fine("getDiscoveryIcon, for " + discoveryObjJson);

      try
      {
        BValue discovery = BsonDecoderPlugin.unmarshal(new JSONObject(discoveryObjJson), cx);
        // Values without a discovery icon get the default icon instead of an error.
        if (!(discovery instanceof BINDiscoveryIcon))
        {
          return BsonEncoderPlugin.marshal(BIcon.DEFAULT);
        }
        BINDiscoveryIcon discoveryObj = (BINDiscoveryIcon) discovery;
        // A null icon from the leaf also falls back to BIcon.DEFAULT, so the caller always
        // receives an icon.
        if (null == discoveryObj.getDiscoveryIcon())
        {
          return BsonEncoderPlugin.marshal(BIcon.DEFAULT);
        }
        else
        {
          return BsonEncoderPlugin.marshal(discoveryObj.getDiscoveryIcon());
        }
      }
      catch (Exception ex)
      {
        throw new BajaRuntimeException(ex);
      }
    }

    /**
     * Creates a new instance of a discovery component and populates the
     * target with the discovery data.
     */
    private static BComponent makeDiscoveryComponent(TypeInfo typeInfo, BNDiscoveryLeaf discoveryObj, String proxyExtTypeSpec)
    {
      // The instance is fresh and not parented, so nothing is added to the station here. The
      // caller gets only its JSON.
      BComponent targetComponent = (BComponent) typeInfo.getInstance();
      // An empty spec means no proxy extension is set. A non-empty spec requires the target type
      // to be a BControlPoint, or the cast below throws.
      if (!proxyExtTypeSpec.isEmpty())
      {
         BProxyExt pe = (BProxyExt) Sys.getType(proxyExtTypeSpec).getInstance();
         ((BControlPoint) targetComponent).setProxyExt(pe);
      }

      // The proxy extension is set before both updates, so they run against a target that already
      // has it.
      discoveryObj.updateTarget(targetComponent);
      discoveryObj.defaultTargetUpdate(targetComponent);

      return targetComponent;
    }

    /**
     * Adds the discovery leaf type spec to the result if the component is a discovery host.
     */
    private static void addDiscovery(BComponent component, Map<String, Object> result)
    {
      // Non-host components leave the result without a "dl" key. Callers must treat that key as
      // optional.
      if (component instanceof BINDiscoveryHost)
      {
         if (LOG.isLoggable(Level.FINE)) LOG.fine(component.getType().getTypeSpec() + " implements BINDiscoveryHost");
         Type discoveryLeafType = ((BINDiscoveryHost) component).getDiscoveryPreferences().getDiscoveryLeafType();
         // A host whose preferences name no leaf type also adds no "dl" key.
         if (null != discoveryLeafType)
         {
            result.put(KEY_DISCOVERY_LEAF, discoveryLeafType.getTypeSpec().toString());
         }
      }
    }

    private static final Logger LOG = Logger.getLogger(BNDriverRpcUtil.class.getName());

    /**
     * These short keys are the field names in the RPC result maps. Renaming one changes the JSON
     * every caller receives.
     */
    private static final String KEY_DEVICE = "dv";
    private static final String KEY_DEVICE_FOLDER = "df";
    private static final String KEY_POINT_FOLDER = "pf";
    private static final String KEY_PROXY_EXT = "pe";
    private static final String KEY_DISCOVERY_LEAF = "dl";
    private static final String KEY_SUBSCRIPTION_DEPTH = "sd";
}
