/*
 * Server-side call handler, registered as an agent on baja:TypeConfig, that applies a component of
 * edited values to a type config. syncFrom first copies each property whose name also exists on
 * the type config. It then passes the same component, wrapped in a BSimpleConfigurable, to the
 * type config's own syncFrom.
 */
package com.tridium.webeditors.ux.ssc;

import javax.baja.box.BIServerSideCallHandler;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeConfig;

/**
 * JavaScript Version of TypeConfig SSC Handler
 */
@NiagaraType(
  agent = @AgentOn(
    types = "baja:TypeConfig"
  )
)
@NiagaraSingleton
public class BTypeConfigSSCHandler extends BSingleton implements BIServerSideCallHandler
{
  public static final BTypeConfigSSCHandler INSTANCE = new BTypeConfigSSCHandler();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeConfigSSCHandler.class);

  protected BTypeConfigSSCHandler()
  {
  }
  
  public void syncFrom(BComponent comp, BValue config, Context cx)
  {
    // Both casts throw ClassCastException unless the arguments are a BTypeConfig and a BComponent.
    BTypeConfig typeConfig = (BTypeConfig)comp;
    BComponent configurable = (BComponent)config;
    for(Property prop : configurable.getPropertiesArray()) {
      Property configProp = typeConfig.getProperty(prop.getName());
      // Properties with no match are skipped here but still reach the wrapper below.
      if (configProp != null) {
        typeConfig.set(configProp, configurable.get(prop));
      }
    }
    typeConfig.syncFrom(new BSimpleConfigurable(typeConfig, configurable));    
  }
}
