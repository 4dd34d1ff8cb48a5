/*
 * Holds a snapshot of a component's property values and slot facets, keyed by property name, for a
 * BTypeConfig to read as a configurable. The constructor fills two parallel maps in one pass over
 * the component's properties, leaving out names whose slot on the type config is frozen. The read
 * methods answer from those maps, and setConfig changes values only.
 */
package com.tridium.webeditors.ux.ssc;

import java.util.HashMap;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeConfig;

@NiagaraType
public class BSimpleConfigurable extends BObject implements BTypeConfig.IConfigurable
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleConfigurable.class);  
  
  /**
   * A property with no same-named slot on the type config is kept, because only a present, frozen
   * slot excludes it.
   */
  BSimpleConfigurable(BTypeConfig typeConfig, BComponent comp)
  {
    for(Property prop : comp.getPropertiesArray()) 
    {
      Slot configSlot = typeConfig.getSlot(prop.getName());
      if (configSlot == null || !configSlot.isFrozen()) {
        configMap.put(prop.getName(), comp.get(prop));
        facetsMap.put(prop.getName(), comp.getSlotFacets(prop));
      }
    } 
  }
  
  /**
   * These initializers run before the constructor body even though they are declared after it, so
   * the maps exist when the constructor fills them.
   */
  private Map<String, BValue> configMap = new HashMap<String,BValue>();
  private Map<String, BFacets> facetsMap = new HashMap<String, BFacets>();

  ///////////////////////////////////////////////////////////////////////////
  // IConfigurable API
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public String[] listConfig() {
    // The key order follows the HashMap, so it is unspecified, and the result is an empty array
    // when nothing was copied.
    return configMap.keySet().toArray(new String[0]);
  }

  @Override
  public BValue getConfig(String key) {
    return configMap.get(key);
  }

  @Override
  public BFacets getConfigFacets(String key)
  {
    return facetsMap.get(key);
  }

  /**
   * Leaves facetsMap untouched, so a key first added here has null facets.
   */
  public void setConfig(String key, BValue value) {
    configMap.put(key, value);
  }
}
