/*
 * Imports a tag dictionary from a file ord as a job. Before the job is queued, submit checks the
 * import jobs the job service already holds. It refuses a second live import for a dictionary of
 * the same name and disposes jobs beyond the per-type cap. run hands the dictionary and ord to
 * ImportUtil, logs each result and fails the job if any result is red.
 */
package com.tridium.tagdictionary;

import com.tridium.sys.service.ServiceManager;
import com.tridium.tagdictionary.util.ImportUtil;

import java.util.List;

import javax.baja.gx.BColor;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagDictionary;

@NiagaraType
public class BTagDictionaryImportJob
  extends BSimpleJob
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BTagDictionaryImportJob.class);

  private final BOrd fileOrd;
  private final BTagDictionary dict;

  public BTagDictionaryImportJob()
  {
    this.fileOrd = BOrd.NULL;
    this.dict = null;
  }

  public BTagDictionaryImportJob(BTagDictionary dictionary, BOrd file)
  {
    this.fileOrd = file;
    this.dict = dictionary;
  }

  @Override
  public BOrd submit(Context cx)
  {
    // collect the existing import jobs
    BComponent service = (BComponent) BJobService.getService();
    BJob[] jobs = service.getChildren(BTagDictionaryImportJob.class);

    // reject a duplicate running import of the same dictionary and dispose the oldest jobs
    if (jobs.length > 0)
    {
      // With, say, 12 jobs and a cap of 10, disposeIndex is 2, so jobs at indices 0 to 2 are
      // disposed and 9 remain before the new one. With fewer jobs than the cap it is negative and
      // nothing is disposed.
      int disposeIndex = jobs.length - ServiceManager.jobMaxCountPerType;
      for (int i = jobs.length - 1; i >= 0; i--)
      {
        BTagDictionaryImportJob job = (BTagDictionaryImportJob) jobs[i];
        // Matching is by dictionary name only, and a job that is no longer alive never blocks a
        // new import.
        if (job.isAlive() && job.dict.getName().equals(dict.getName()))
        {
          throw new LocalizableRuntimeException("tagdictionary", "tagDictionaryImportJob.jobAlreadyRunning");
        }
        if (i <= disposeIndex)
        {
          jobs[i].dispose();
        }
      }
    }
    // invoke job execution
    return super.submit(cx);
  }

  public void run(Context cx)
    throws Exception
  {
    log().start("tagdictionary", "tagDictionaryImportJob.start", new String[]{dict.getName(), fileOrd.toString()});
    //load the file
    List<ImportUtil.ResultInfo> results = ImportUtil.ImportTagDictionary(dict, fileOrd);
    boolean hasFailed = false;
    for (ImportUtil.ResultInfo result : results)
    {
      if (result.getForeground().equals(BColor.red))
      {
        hasFailed = true;
        log().failed(result.getInfo());
      }
      else
      {
        log().message(result.getInfo());
      }
    }
    // Failure is raised only after every result has been logged.
    if (hasFailed)
    {
      throw new LocalizableRuntimeException("tagdictionary", "tagDictionaryImportJob.failed");
    }
  }

}
