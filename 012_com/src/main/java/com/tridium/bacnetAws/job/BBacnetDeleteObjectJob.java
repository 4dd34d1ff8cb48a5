/*
 * Deletes a batch of objects from a remote BACnet device and, for each one the device accepts,
 * removes the matching local component. The object identifiers and ords arrive as parallel lists
 * in the parameters, where entry i of each describes the same object. The constructor takes the
 * network from the device, and run does the work.
 */
package com.tridium.bacnetAws.job;

import com.tridium.bacnet.job.BDeviceManagerJob;
import com.tridium.bacnetAws.datatypes.BObjectParameters;
import com.tridium.driver.util.StringUtil;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBacnetDeleteObjectJob
        extends BDeviceManagerJob
{
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBacnetDeleteObjectJob.class);

  BObjectParameters params;
  BBacnetDevice dev;

  /** Required; For internal use only. */
  public BBacnetDeleteObjectJob() {}

  public BBacnetDeleteObjectJob(BBacnetDevice d, BObjectParameters p)
  {
    super((BBacnetNetwork)d.getNetwork());
    dev = d;
    params = p;
  }

  @Override 
  public void run(Context cx)  
    throws Exception
  {
    CharSequence cs;
    String name;
    // Both lists are split into arrays. The loop runs over the identifier count and takes the ord
    // at the same index.
    BBacnetObjectIdentifier[] oids = (BBacnetObjectIdentifier[])StringUtil.getSimpleArray(params.getObjectIds(), BBacnetObjectIdentifier.DEFAULT);
    BOrd[] ords = (BOrd[])StringUtil.getSimpleArray(params.getOrds(), BOrd.DEFAULT);
    BBacnetObject bo;
    for (int i = 0; i < oids.length; i++)
    {
      bo = (BBacnetObject)ords[i].resolve(getComponentSpace()).get();
      cs = bo.getDisplayName(null);
      name = cs.toString();
      try
      {
        // The local component is removed only after the device accepts the delete. A
        // BacnetException leaves it in place, is logged, and the loop moves on, while other
        // exception types end the job.
        bacnet.getBacnetComm().deleteObject(dev.getAddress(), oids[i]);
        ((BComponent)bo.getParent()).remove(bo);
        log().message("Deleted " + name);
      }
      catch (BacnetException e)
      {
        log().failed("Error deleting " + name, e);
      }

    }
  }
 

}
