// Stand-in for the host framework's job service interface (the framework core is absent): runs submitted jobs and lists them.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIJobService
  extends BInterface
{
  Type TYPE = Sys.loadType(BIJobService.class);

  BJob[] getJobs();
  BOrd submit(BJob job, Context cx);
}
