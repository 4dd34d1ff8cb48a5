/*
 * Declares a job-step summary that also reports which device the step ran on, by id and by device
 * type.
 */
package javax.baja.batchJob.driver;

import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
public interface BIDeviceStepSummary
  extends BIJobStepSummary
{
  public static final Type TYPE = Sys.loadType(BIDeviceStepSummary.class);

  public static final String DEVICE_ID = "deviceId";
  
  public static final String DEVICE_TYPE = "deviceType";
  
  /**
   * The id is a BSimple, the same kind of value that BNetworkBatchAgent.getBatchDeviceId returns
   * for a device.
   */
  public BSimple getDeviceId();
  
  public BTypeSpec getDeviceType();
}
