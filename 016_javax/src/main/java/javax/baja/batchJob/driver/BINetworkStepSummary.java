/*
 * Declares a job-step summary for a step that acts on a whole network, reporting the network's
 * type, its ord and the devices to process.
 */
package javax.baja.batchJob.driver;

import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.batchJob.BValueList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
public interface BINetworkStepSummary
  extends BIJobStepSummary
{
  public static final Type TYPE = Sys.loadType(BINetworkStepSummary.class);

  /**
   * Only the type and the device list have name constants here; getNetworkOrd has none.
   */
  public static final String NETWORK_TYPE = "networkType";
  
  public static final String DEVICES_TO_PROCESS = "devicesToProcess";
  
  public BTypeSpec getNetworkType();
  public BOrd getNetworkOrd();
  public BValueList getDevicesToProcess();
}
