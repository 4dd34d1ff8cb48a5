/*
 * Declares the summary for a batch job run against a device network: the ord of the network and
 * the list of devices to process. The two string constants hold the names of these two values.
 */
package javax.baja.batchJob.driver;

import javax.baja.batchJob.BIBatchJobSummary;
import javax.baja.batchJob.BValueList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIDeviceNetworkJobSummary extends BIBatchJobSummary
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIDeviceNetworkJobSummary.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final String NETWORK_ORD = "networkOrd";

  public static final String DEVICES_TO_PROCESS = "devicesToProcess";

  BOrd getNetworkOrd();

  BValueList getDevicesToProcess();

}
