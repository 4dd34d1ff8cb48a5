/*
 * Answers two RPC calls, over the box and web transports, that describe a BTypeConfig type named
 * by a registry type spec. getTypeConfigInfo returns its target type and default type spec as
 * JSON. getConfigurableInfo also creates an IConfigurable instance, syncs the type config from it,
 * and then lists each of its config keys with a display name and BSON-encoded facets and value.
 * Both calls resolve specs through the private lookup helpers. Those helpers return null for an
 * unregistered spec or a type of the wrong kind, which the public methods turn into an
 * IllegalArgumentException.
 */
package com.tridium.webeditors.ux.servlets;

import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.util.BTypeConfig;

@NiagaraType
public class BTypeConfigRpc
  extends BComponent
{
/*-
  class BTypeConfigRpc
  {
    override Type getType()
  }
-*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeConfigRpc.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Returns information about a BTypeConfig
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) })
  public static JSONObject getTypeConfigInfo(String typeSpec, Context cx)
  {
    // Null covers two cases here: the spec is not registered, or it names a type that is not a
    // BTypeConfig.
    BTypeConfig typeConfig = getTypeConfigInstance(typeSpec);
    if (typeConfig == null)
      throw new IllegalArgumentException("BTypeConfig type spec required");

    return getTypeConfigInfo(typeConfig);
  }

  /**
   * Returns information about a BTypeConfig.IConfigurable
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = { @Transport(type = TransportType.box), @Transport(type = TransportType.web) })
  public static JSONObject getConfigurableInfo(String typeConfigSpec, String configurableSpec, Context cx)
    throws IOException
  {
    BTypeConfig typeConfig = getTypeConfigInstance(typeConfigSpec);
    if (typeConfig == null)
      throw new IllegalArgumentException("BTypeConfig type spec required");

    BTypeConfig.IConfigurable configurable = getConfigurableInstance(configurableSpec);
    if (configurable == null)
      throw new IllegalArgumentException("BTypeConfig.IConfigurable type spec required");

    // The sync must happen before the info is built, because the display names below are read from
    // this config's slots.
    typeConfig.syncFrom((BObject)configurable);

    return getConfigurableInfo(typeConfig, configurable);
  }


////////////////////////////////////////////////////////////////
// Private methods
////////////////////////////////////////////////////////////////

  private static BTypeConfig getTypeConfigInstance(String typeSpec)
  {
    try
    {
      TypeInfo info = Sys.getRegistry().getType(typeSpec);
      // The registered type is checked before an instance is made, so a non-BTypeConfig spec
      // yields null rather than a ClassCastException.
      return info.is(BTypeConfig.TYPE) ? (BTypeConfig)info.getInstance() : null;
    }
    catch (TypeNotFoundException e) { return null; }
  }

  private static JSONObject getTypeConfigInfo(BTypeConfig config)
  {
    JSONObject obj = new JSONObject();

    // Both fields hold type spec strings: the type the config targets, and the config's own type.
    obj.put("targetType", config.getTargetType().toString());
    obj.put("defaultType", config.getTypeSpec().toString());

    return obj;
  }

  private static BTypeConfig.IConfigurable getConfigurableInstance(String typeSpec)
  {
    try
    {
      TypeInfo info = Sys.getRegistry().getType(typeSpec);
      // Here the instance is created before the check, and a type that does not implement
      // IConfigurable gives null.
      BObject instance = info.getInstance();

      return instance instanceof BTypeConfig.IConfigurable ? (BTypeConfig.IConfigurable)instance : null;
    }
    catch (TypeNotFoundException e) { return null; }
  }

  private static JSONObject getConfigurableInfo(BTypeConfig config, BTypeConfig.IConfigurable configurable)
    throws IOException
  {
    JSONArray arr = new JSONArray();

    // One JSON object is built for each key, in the order listConfig returns them. An empty list
    // gives {"config": []}.
    for (String key : configurable.listConfig())
    {
      JSONObject obj = new JSONObject();

      obj.put("key", key);
      // The display name comes from the config's slot with the same key, read with a null context.
      // Facets and value come from the configurable and are marshalled to BSON strings.
      obj.put("displayName", config.getDisplayName(config.getSlot(key), null));
      obj.put("facets", BsonEncoderPlugin.marshal(configurable.getConfigFacets(key)));
      obj.put("value", BsonEncoderPlugin.marshal(configurable.getConfig(key)));

      arr.put(obj);
    }

    JSONObject obj = new JSONObject();
    obj.put("config", arr);

    return obj;
  }
}
