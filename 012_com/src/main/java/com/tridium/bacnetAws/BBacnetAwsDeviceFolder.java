package com.tridium.bacnetAws;

import com.tridium.bacnetOws.BBacnetOwsDeviceFolder;

import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBacnetAwsDeviceFolder provides a means for the Niagara Bacnet Advanced Workstation to organise 
 * a large number of devices and the corresponding BACnet Objects contained within them.
 *
 */
@NiagaraType
public class BBacnetAwsDeviceFolder
    extends BBacnetOwsDeviceFolder
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code Type} for this object.
   */
  public  Type getType() { return TYPE; }
  
  /**
   * {@code Type} representing the component type of this object.
   */
  public static final Type TYPE = Sys.loadType(BBacnetAwsDeviceFolder.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	@Override
	public boolean isParentLegal(BComponent component)
	{
		// Folders accept only the AWS network or another AWS folder as parent, so folders can nest
		// to any depth but never leave the AWS network.
		return (component instanceof BBacnetAwsNetwork) || (component instanceof BBacnetAwsDeviceFolder);
	}

	/**
	 * @return the parent network if this object exists in the tree
	 */
	public final BBacnetAwsNetwork awsNetwork()
	{
		// The cast throws ClassCastException if the enclosing network is not an AWS network. A
		// null from getNetwork passes through the cast unchanged.
		return (BBacnetAwsNetwork)getNetwork();
	}

	/**
	 * Override to remove the device manager agents we don't want
	 */
	public AgentList getAgents(Context cx)
	{
		// The list comes from the superclass first, and entries are then taken out by agent id.
		// The ids must match the registered type specs exactly, or nothing is removed.
		AgentList agents = super.getAgents(cx);
		// The folder also drops the generic BACnet device manager, which the AWS network itself
		// keeps.
		agents.remove("bacnet:BacnetDeviceManager");
		agents.remove("bacnetOws:BacnetOwsDeviceManager");
		agents.remove("bacnetOws:BacnetOwsDeviceUxManager");
		return agents;
	}

	public String toString(Context cx)
	{
		// The context is ignored, so this text is the same for every user and locale.
		return "BBacnetAwsDeviceFolder:"+getName();
	}
}
