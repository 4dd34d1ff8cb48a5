/*
 * Creates BACnet objects on one remote device and adds a matching object component for each under
 * a chosen parent component. run parses matching lists of object identifiers and names from the
 * parameters and sends one create request per identifier. For each identifier the device returns
 * with an instance above zero, it builds a BBacnetObject, names it, and adds it under the parent
 * resolved from the parent ord. A BacnetException on one entry is logged and the loop moves on to
 * the next entry; any other exception ends the job.
 */
package com.tridium.bacnetAws.job;

import com.tridium.bacnet.job.BDeviceManagerJob;
import com.tridium.bacnetAws.datatypes.BCreateObjectParameters;
import com.tridium.driver.util.StringUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBacnetCreateObjectJob
  extends BDeviceManagerJob
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetCreateObjectJob.class);     
    
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  BCreateObjectParameters params;  
  BBacnetDevice dev;

////////////////////////////////////////////////////////////////
//Constructors
////////////////////////////////////////////////////////////////
  
  public BBacnetCreateObjectJob() {}
  public BBacnetCreateObjectJob(BBacnetDevice device, BCreateObjectParameters params)    
  {
    // The device's network must be a BBacnetNetwork, since the cast throws otherwise.
    super((BBacnetNetwork) device.getNetwork());
    this.dev = device;
    this.params = params;    
  }

  public void run(Context cx) throws Exception
  {
    BBacnetObjectIdentifier[] oids = (BBacnetObjectIdentifier[])
        StringUtil.getSimpleArray(params.getObjectIds(), BBacnetObjectIdentifier.DEFAULT);
        
    // names[i] is read for every identifier, so names needs at least as many entries as oids.
    String[] names = StringUtil.getStringArray(params.getNames());
        
    BComponent parent = (BComponent)params.getParentOrd().get();              
        for (int i = 0; i < oids.length; i++)
        {
          String name = names[i];    
          try
          {                
          BBacnetObjectIdentifier oid = oids[i];
          BBacnetObjectIdentifier returned = null;
          // A negative instance asks the device to pick the number. Otherwise the full identifier
          // is requested as given.
          if (oid.getInstanceNumber() < 0)
          {
            //this will create the object and return the id of new object - assigned by device
            returned = bacnet.getBacnetComm().createObject(dev.getAddress(), 
                         oid.getObjectType(), null);
          }
           else
          {
            //this will create and assign the same number to object
            returned = bacnet.getBacnetComm().createObject(dev.getAddress(), 
                                                         oid, null);
          }
          
          // A null result or an instance of 0 or less is skipped silently, with no component added
          // and nothing logged.
          if (returned != null && returned.getInstanceNumber() > 0)
          {
            BBacnetObject bo = BBacnetObject.make(returned);    
            bo.setObjectName(name);
        
            if (bo.getObjectId().getInstanceNumber() < 0) throw new BacnetException("Duplicate Object Id");    
          
            // The object name doubles as the slot name under the parent.
            parent.add(name, bo);
            log().message("Created " + name);
          }
         } 
          catch (BacnetException e)
          {
            // Failures are logged per object, so one rejected create doesn't stop the rest.
            log().failed("Error creating " + name, e);
          }
        }
  } 
}
