package com.tridium.bacnetAws;

import com.tridium.bacnetAws.datatypes.BCreateObjectParameters;
import com.tridium.bacnetAws.datatypes.BObjectParameters;
import com.tridium.bacnetAws.job.BBacnetCreateObjectJob;
import com.tridium.bacnetAws.job.BBacnetDeleteObjectJob;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnetAws.config.BBacnetAwsConfigDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * BBacnetAwsDevice represents a BACnet Device in the component tree.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "config",
  type = "BBacnetConfigDeviceExt",
  override = true,
  defaultValue = "new BBacnetAwsConfigDeviceExt()"
)
@NiagaraActions
({
  // Both actions are hidden from the normal action menu and return the ord of the job they submit.
  // Their default arguments are empty parameter structs, with every string empty and every ord at
  // its default.
  @NiagaraAction(
    name = "createObject",
    parameterType = "BCreateObjectParameters",
    defaultValue = "new BCreateObjectParameters()",
    returnType = "BOrd",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "deleteObject",
    parameterType = "BObjectParameters",
    defaultValue = "new BObjectParameters()",
    returnType = "BOrd",
    flags = Flags.HIDDEN
  )
})
@NiagaraTopics
({
  // Both topics carry a BString event, so listeners receive a plain string describing the object
  // rather than a structured value.
  @NiagaraTopic(
    name = "objectCreated",
    eventType = "BString"
  ),
  @NiagaraTopic(
    name = "objectDeleted",
    eventType = "BString"
  )
})
public class BBacnetAwsDevice
    extends BBacnetDevice
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "config"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code config} property.
   * @see javax.baja.bacnetAws.config.BBacnetAwsConfigDeviceExt
   */
  public static final Property config = newProperty(0, new BBacnetAwsConfigDeviceExt(), null);

////////////////////////////////////////////////////////////////
// Action "createObject"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code createObject} action.
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#createObject(BCreateObjectParameters parameter)
   */
  public static final Action createObject = newAction(Flags.HIDDEN,new BCreateObjectParameters(),null);
  
  /**
   * Invoke the {@code createObject} action.
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#createObject(BCreateObjectParameters parameter)
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#doCreateObject(BCreateObjectParameters parameter)
   */
  public BOrd createObject(BCreateObjectParameters parameter) { return (BOrd)invoke(createObject,parameter,null); }

////////////////////////////////////////////////////////////////
// Action "deleteObject"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code deleteObject} action.
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#deleteObject(BObjectParameters parameter)
   */
  public static final Action deleteObject = newAction(Flags.HIDDEN,new BObjectParameters(),null);
  
  /**
   * Invoke the {@code deleteObject} action.
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#deleteObject(BObjectParameters parameter)
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#doDeleteObject(BObjectParameters parameter)
   */
  public BOrd deleteObject(BObjectParameters parameter) { return (BOrd)invoke(deleteObject,parameter,null); }

////////////////////////////////////////////////////////////////
// Topic "objectCreated"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code objectCreated} topic.
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#fireObjectCreated(BString event)
   */
  public static final Topic objectCreated = newTopic(0, null);
  
  /**
   * Fire an event for the {@code objectCreated} topic.
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#objectCreated
   */
  public void fireObjectCreated(BString event) { fire(objectCreated, event, null); }

////////////////////////////////////////////////////////////////
// Topic "objectDeleted"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code objectDeleted} topic.
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#fireObjectDeleted(BString event)
   */
  public static final Topic objectDeleted = newTopic(0, null);
  
  /**
   * Fire an event for the {@code objectDeleted} topic.
   * @see com.tridium.bacnetAws.BBacnetAwsDevice#objectDeleted
   */
  public void fireObjectDeleted(BString event) { fire(objectDeleted, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /** Get the {@code Type} for this class. */
  public Type getType() { return TYPE; }
  
  /** The {@code Type} instance for this class. */
  public static final Type TYPE = Sys.loadType(BBacnetAwsDevice.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/**
	 *  A device can be added to a BACnet Network or to a folder in main niagara
	 *  tree where we dont need to define communication properties like the network itself.
	 *  
	 *  @param parent The parent to check
	 *  @return whether the parent is legal or not
	 */
	@Override
	public boolean isParentLegal(BComponent parent)
	{
		// Only an AWS network or an AWS device folder may hold this device. A plain BACnet network
		// or an ordinary folder is refused, so AWS devices cannot be dropped into a non-AWS tree.
		return parent instanceof BBacnetAwsNetwork || parent instanceof BBacnetAwsDeviceFolder;
	}

	/*
	 * Device Manager Submit Methods
	 */
	
	/**
	 *  Submit a create object job.
	 *  
	 *  @param param	Parameters of the objects to create
	 *  @return	Ord of the submitted job
	 */
	public BOrd doCreateObject(BCreateObjectParameters param)
	{
		// The job is submitted with a null context, so the caller's context is not passed to it.
		// The returned ord names the job, not the objects it will create.
		return new BBacnetCreateObjectJob(this, param).submit(null);
	}
	
	/**
	 *  Submit a delete object job.
	 *  
	 *  @param param	Parameters of the objects to delete
	 *  @return	Ord of the submitted job
	 */
	public BOrd doDeleteObject(BObjectParameters param)
	{
		// Like doCreateObject, this submits with a null context and returns the job's ord rather
		// than an ord for any deleted object.
		return new BBacnetDeleteObjectJob(this, param).submit(null);
	}

}
