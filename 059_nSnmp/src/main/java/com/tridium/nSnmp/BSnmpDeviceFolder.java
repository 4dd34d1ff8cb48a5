/*
 * Groups SNMP devices beneath an SNMP network, is allowed only under the network or another such
 * folder, refuses the local agent as a child and turns off the automatic manager.
 */
package com.tridium.nSnmp;

import com.tridium.ndriver.BNDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSnmpDeviceFolder
  extends BNDeviceFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpDeviceFolder.class);

  public final BSnmpNetwork getSnmpNetwork() { return (BSnmpNetwork)getNetwork(); }
  
  public boolean isParentLegal(BComponent parent)
  {
    // Accepting a folder parent lets folders nest to any depth beneath a BSnmpNetwork.
    return parent instanceof BSnmpNetwork || parent instanceof BSnmpDeviceFolder; 
   }
  
  /**
   * prevent local device to be added under the device folder
   */
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    // Any BSnmpAgent is rejected here, so the local agent cannot be placed inside a folder.
    if (value instanceof BSnmpAgent)
      throw new LocalizableRuntimeException("snmp", "addLocalDeviceError");
  }
  public boolean useAutoManager(){ return false; }
  
}
