package com.tridium.bacnetAws.job;

import com.tridium.bacnet.job.BBacnetDiscoverTrendLogsJob;
import com.tridium.bacnetAws.history.BBacnetAwsHistoryDeviceExt;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBacnetAwsDiscoverTrendLogsJob walks the BACnet trend objects and adds BAWS equivalent history ext
 *
 */
@NiagaraType
public class BBacnetAwsDiscoverTrendLogsJob
  extends BBacnetDiscoverTrendLogsJob
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsDiscoverTrendLogsJob.class);     
    
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BBacnetAwsDiscoverTrendLogsJob() {}
  public BBacnetAwsDiscoverTrendLogsJob(BBacnetAwsHistoryDeviceExt dev) { super(dev); }

  // trend log (20), trend log multiple (27) and event log (25) objects
  @Override
  protected boolean doForId(BBacnetObjectIdentifier id)
  {
    // Only these three object types are turned into history extensions; all other discovered
    // objects are skipped.
    return id.getObjectType() == 20 ||
      id.getObjectType() == 27  ||
      id.getObjectType() ==  25;
  }

}
