package javax.baja.batchJob.driver;

import javax.baja.batchJob.BBatchJobPrototype;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The prototype of device network jobs: each submission runs a copy of its job over the
 * network's devices.
 */
@NiagaraType
@NiagaraProperty(name = "jobPrototype", type = "BDeviceNetworkJob", defaultValue = "new BDeviceNetworkJob()", flags = 4, override = true)
public class BDeviceJobPrototype
  extends BBatchJobPrototype
{
  /**
   * This overrides the base prototype, so each new prototype holds a device network job.
   */
  public static final Property jobPrototype = newProperty(4, new BDeviceNetworkJob(), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceJobPrototype.class);

  public BDeviceJobPrototype() {}

  /**
   * The given job becomes the prototype that each submission copies.
   */
  public BDeviceJobPrototype(BDeviceNetworkJob jobProto)
  {
    super(jobProto);
  }
}
