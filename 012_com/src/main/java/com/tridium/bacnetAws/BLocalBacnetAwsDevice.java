package com.tridium.bacnetAws;

import com.tridium.bacnetOws.BLocalBacnetOwsDevice;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Local BACnet device of the Advanced Workstation station.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "modelName",
  type = "String",
  flags = Flags.READONLY,
  defaultValue = "Niagara4 BACnet Advanced Workstation",
  override = true
)
public class BLocalBacnetAwsDevice
    extends BLocalBacnetOwsDevice
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "modelName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code modelName} property.
   */
  public static final Property modelName = newProperty(Flags.READONLY, "Niagara4 BACnet Advanced Workstation", null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code Type} for this object.
   */
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * {@code Type} representing the component type of this object.
   */
  public static final Type TYPE = Sys.loadType(BLocalBacnetAwsDevice.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	@Override	
	public String toString(Context context) 
	{
		// The object id is shown in brackets, and the context is ignored.
		return "Local Bacnet Advanced Workstation Device ["+getObjectId()+"]";
	}
	
	/**
	 * The local device may sit only directly under an AWS network, never under a folder or another
	 * network type.
	 */
	public boolean isParentLegal(BComponent c)
	{
		return c instanceof BBacnetAwsNetwork;
	}
}
