/*
 * Keeps submitted jobs as its own child components and exposes them through the job service
 * interface in Workbench. A caller hands a job to submit, which parents it under this service,
 * starts it with the caller's context, runs service housekeeping and returns the job's absolute
 * ord. getJobs reads the same children back.
 */
package com.tridium.workbench.util;

import com.tridium.sys.service.ServiceManager;

import javax.baja.job.BIJobService;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbService;

/**
 * BWbJobService is the Workbench service for the {@code JobService}.
 */
@NiagaraType
public class BWbJobService extends BWbService
  implements BIJobService
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BWbJobService.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BWbJobService() {}

/////////////////////////////////////////////////////////////////
// BIJobService
/////////////////////////////////////////////////////////////////
  
  public final BJob[] getJobs() { return (BJob[]) getChildren(BJob.class); }

  /**
   * The job is added before doSubmit, so it already sits in the component tree under this service
   * when it starts. That is also why getAbsoluteOrd at the end resolves to its slot here.
   */
  public BOrd submit(BJob job, Context cx)
  {
    // the trailing "?" lets add() pick a unique slot name
    add(job.getType().getTypeName() + "?", job, 2);
    job.doSubmit(cx);
    ServiceManager.houseKeeping(this);
    return job.getAbsoluteOrd();
  }

/////////////////////////////////////////////////////////////////
// BWbService
/////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() { return icon; }
  
  private static final BIcon icon = BIcon.std("build.png");
}
