package com.tridium.batchJob;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType()
public class BBatchJobHousekeepingJob extends BSimpleJob {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobHousekeepingJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Runs the housekeeping job for the batch job summary manager.
   */
  @Override
  public void run(Context cx)
           throws Exception {
    log().message("batchJob", "BatchJobHousekeepingJob.starting");
    
    // Allow the current thread to do housekeeping only if another thread isn't already doing it
    if (!active.compareAndSet(false, true)) return;
    
    try {
      BBatchJobService svc = (BBatchJobService) Sys.getService(BBatchJobService.TYPE);
      svc.getJobSummaryManager().performHousekeeping();
    } finally {
      // Clear the flag in finally, so a failing housekeeping pass does not block every later run.
      active.set(false);
    }
  }
  
  // Shared state accross all batch job housekeeping job instances to prevent redundant simultaneous housekeeping
  private static final AtomicBoolean active = new AtomicBoolean(false);
  
}
