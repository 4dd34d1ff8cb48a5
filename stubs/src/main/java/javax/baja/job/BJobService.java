// Stand-in for the host framework's job service (job module absent): logs the notifications it is asked to fire; no client is connected.
package javax.baja.job;

import java.util.logging.Logger;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

public class BJobService
  extends BAbstractService
{
  public void fireNotification(BNotification notification)
  {
    Logger.getLogger("job").info("Notification: " + notification.get("message"));
  }

  /** The jobs under the service. */
  public BJob[] getJobs() { return getChildren(BJob.class); }

  /** The running station's job service. */
  public static BJobService getService() { return (BJobService)Sys.getService(TYPE); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobService.class);
}
