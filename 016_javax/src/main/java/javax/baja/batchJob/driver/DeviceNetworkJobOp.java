package javax.baja.batchJob.driver;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.batchJob.BatchJobOpImpl;
import javax.baja.driver.BDevice;
import javax.baja.sys.Context;

/**
 * The operation of a device network job: besides the submitting context it keeps the devices
 * that have failed (or were canceled), which the job's later steps leave out.
 */
public class DeviceNetworkJobOp
  extends BatchJobOpImpl
{
  public DeviceNetworkJobOp(Context cx)
  {
    super(cx);
  }

  public boolean deviceFailed(BDevice device) { return failed.contains(device); }

  public void setDeviceFailed(BDevice device) { failed.add(device); }

  /**
   * The set is concurrent because device tasks run in parallel and mark failures at the same time.
   */
  private final Set<BDevice> failed = Collections.newSetFromMap(new ConcurrentHashMap<>());
}
