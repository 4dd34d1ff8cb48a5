/*
 * Answers box-transport RPC calls from the batch job browser views. Each static method resolves
 * ords that arrive as strings and checks permission on the object it reaches. It then returns an
 * ord string, a BSON-encoded component, or a list of encoded job summaries. The two summary
 * methods collect unfinished mounted jobs from the Job Service and add archived summaries. They
 * sort the combined list newest first and encode each entry through encodeWrapper. Because the RPC
 * annotations are marked unrestricted, the explicit checks inside each method are what gate
 * access.
 */
package com.tridium.batchJob.ux;

import com.tridium.batchJob.BBatchJobLogFile;
import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.batchJob.BLocalTimeUtil;
import com.tridium.box.json.BsonEncoderPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobPrototype;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BIBatchJobSummary;
import javax.baja.batchJob.BIJobQueryManager;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.file.BIFile;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BBatchJobRpcUtil object.
 */
@NiagaraType
@NiagaraSingleton
public final class BBatchJobRpcUtil extends BSingleton {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

// Slots  
  
  /**
    * Slot for the <code>singleton</code> static field.
    */
  public static final BBatchJobRpcUtil INSTANCE = new BBatchJobRpcUtil();  
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

// Type  
/*+ Generated Type Code +*/
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobRpcUtil.class);

  @NiagaraRpc(
      permissions = "unrestricted",
      transports = {@Transport(type= TransportType.box)}
  )
  public static String getLogFile(String detailsOrd, String startTime, String stepTypeSpec, Context cx) throws Exception
  {
    BIFile logFile;
    // The literal text "null" selects the second path, where the log file is found by step type
    // and start time instead of through a details object.
    if (!detailsOrd.equals("null"))
    {
      // Resolved with no base object, so detailsOrd must resolve on its own. An object of another
      // type fails this cast.
      BJobStepDetails details = (BJobStepDetails)BOrd.make(detailsOrd).get(null, cx);
      // On this path permission is checked on the details object rather than on the log file found
      // from it.
      if (!details.getPermissions(cx).hasOperatorRead())
      {
        throw new PermissionException("Insufficient privileges to Details");
      }
      logFile = BBatchJobStepLogFile.find(details, null);
    }
    else
    {
      logFile = BBatchJobStepLogFile.find(BTypeSpec.make(stepTypeSpec), BAbsTime.make(startTime), null);
      // On this path the check runs on the log file itself, after the lookup.
      if (!logFile.getPermissions(cx).hasOperatorRead())
      {
        throw new PermissionException("Insufficient privileges to access job log file");
      }
    }

    // Returns the file's session ord as text, which the client can resolve again.
    return logFile.getOrdInSession().toString();
  }

  @NiagaraRpc(
          permissions = "unrestricted",
          transports = {@Transport(type= TransportType.box)}
  )
  public static String getJobLogStepDetails(String jobStepLogOrd, Context cx) throws Exception
  {
    // The ord must resolve to a step log file. After the read check, its bog content is decoded
    // into a component and marshalled to a BSON string.
    BBatchJobStepLogFile stepLogFile = (BBatchJobStepLogFile)BOrd.make(jobStepLogOrd).get(null, cx);
    if (!stepLogFile.getPermissions(cx).hasOperatorRead())
    {
      throw new PermissionException("Insufficient privileges to view job step details.");
    }

    BComponent doc = (BComponent)BLocalTimeUtil.decodeBogFile(stepLogFile);
    return BsonEncoderPlugin.marshal(doc, cx);
  }

  @NiagaraRpc(
          permissions = "unrestricted",
          transports = {@Transport(type= TransportType.box)}
  )
  public static String getJobLogDetails(String jobLogOrd, Context cx) throws Exception
  {
    // Same pattern as getJobLogStepDetails, but for a whole job's log file.
    BBatchJobLogFile jobLogFile = (BBatchJobLogFile)BOrd.make(jobLogOrd).get(null, cx);
    if (!jobLogFile.getPermissions(cx).hasOperatorRead())
    {
      throw new PermissionException("Insufficient privileges to view job log details.");
    }

    BComponent doc = (BComponent)BLocalTimeUtil.decodeBogFile(jobLogFile);
    return BsonEncoderPlugin.marshal(doc, cx);
  }

  @NiagaraRpc(
      permissions = "unrestricted",
      transports = {@Transport(type = TransportType.box)}
  )
  public static String getJobOrd(String jobStartTime, String baseNavOrdStr, Context cx) throws Exception
  {
    // The resolved object is used as BIProtected here and later as BObject and BINavNode, so it
    // must implement all three.
    BIProtected base = (BIProtected)BOrd.make(baseNavOrdStr).get(null, cx);
    if (!base.getPermissions(cx).hasOperatorRead())
    {
      throw new PermissionException("Insufficient privileges to look up job details.");
    }

    BAbsTime startTime = BAbsTime.make(jobStartTime);
    // A job still mounted for this start time is preferred. Only when none is found is the
    // archived log file looked up under base.
    BBatchJob job = BBatchJob.findMounted(startTime, (BObject)base);
    if (job == null)
    {
      BBatchJobLogFile logFile = BBatchJobLogFile.find(startTime, (BObject)base);
      // The log file's session ord is appended to base's nav ord and normalized, giving the client
      // a single ord to open.
      return BOrd.make(((BINavNode)base).getNavOrd(), logFile.getOrdInSession()).normalize().toString(cx);
    }
    else
    {
      return job.getOrdInSession().toString(cx);
    }
  }

  @NiagaraRpc(
      permissions = "unrestricted",
      transports = {@Transport(type= TransportType.box)}
  )
  public static void cancelJobs(List<String> jobStartTimes, String baseNavOrdStr, Context cx) throws Exception
  {
    BIProtected base = (BIProtected)BOrd.make(baseNavOrdStr).get(null, cx);
    if (!base.getPermissions(cx).hasOperatorRead())
    {
      throw new PermissionException("Insufficient privileges to look up job details.");
    }

    // Jobs are cancelled one at a time in list order. A permission failure throws out of forEach
    // and stops the remaining jobs, while cancels already invoked stay done.
    jobStartTimes.forEach(jobStartTime -> {
      try
      {
        BAbsTime startTime = BAbsTime.make(jobStartTime);
        BBatchJob job = BBatchJob.find(startTime, (BObject)base);
        // Permissions come from the job when it is mounted and from base otherwise.
        BIProtected target = job.isMounted() ? job : base;
        BPermissions perms = target.getPermissions(cx);
        // If the cancel action carries the operator flag, operator invoke is enough. Otherwise
        // admin invoke is required.
        boolean canInvoke = Flags.isOperator(job, BJob.cancel) ? perms.hasOperatorInvoke() : perms.hasAdminInvoke();
        if (!canInvoke)
        {
          throw new PermissionException("Insufficient privileges to cancel job.");
        }
        if (!job.isMounted())
        {
          // An unmounted job is given the time zone of its start time before cancel is invoked.
          job.setDisplayTimeZone(startTime.getTimeZone());
        }
        job.invoke(BJob.cancel, null, cx);
      }
      catch (IOException ex)
      {
        // IOException is wrapped because a forEach lambda cannot throw checked exceptions.
        throw new RuntimeException(ex);
      }
    });
  }

  @NiagaraRpc(
      permissions = "unrestricted",
      transports = {@Transport(type = TransportType.box)}
  )
  public static List<String> getJobSummaries(String jobTypeSpec, String baseNavOrd, Context cx) throws Exception
  {
    BJobService jobSvc = (BJobService)BOrd.make("service:baja:JobService").get(null, cx);
    if (!jobSvc.getPermissions(cx).hasOperatorRead())
    {
      throw new PermissionException("Insufficient privileges to access Job Service.");
    }

    List<BIBatchJobSummary> summaries = new ArrayList<>();
    // jobTypeSpec must name a loadable type. The cursor below visits only properties whose values
    // are instances of its class, and the cast there needs that class to be a batch job.
    Class<?> jobClass = Sys.getType(jobTypeSpec).getTypeClass();
    // add all currently mounted jobs
    for (SlotCursor<Property> c = jobSvc.getProperties(); c.next(jobClass); )
    {
      BBatchJob job = (BBatchJob)c.get();
      // Completed mounted jobs are skipped, so only unfinished live jobs are summarized here.
      if (job.getJobState().isComplete()) { continue; }
      BIBatchJobSummary summary = getQueryManager(cx).makeJobSummary(job);
      summaries.add(summary);
    }

    // add all archived jobs (log files)
    BObject base = BOrd.make(baseNavOrd).get(null, cx);
    // Try-with-resources closes the query cursor even when reading a summary throws.
    try (IterableCursor<? extends BIBatchJobSummary> cursor =
             getQueryManager(cx).listJobSummaries(Sys.getType(jobTypeSpec), base))
    {
      while (cursor.next())
      {
        BIBatchJobSummary summary = cursor.get();
        summaries.add(summary);
      }
    }

    // Create the components with the ords and encode them
    summaries.sort(Comparator.comparing(BIBatchJobSummary::getStartTime).reversed());
    // After the reversed sort, later starts come first: a 10:05 start precedes a 09:30 start. Each
    // summary is then encoded with base as the object used to resolve its job.
    return summaries
      .stream()
      .map(summary -> encodeWrapper(summary, base))
      .collect(Collectors.toList());
  }

  @NiagaraRpc(
      permissions = "unrestricted",
      transports = {@Transport(type = TransportType.box)}
  )
  public static List<String> getPrototypeJobSummaries(String jobPrototypeOrd, Context cx)
  {
    // The prototype must resolve and be readable by the caller before anything else is looked up.
    BBatchJobPrototype jobPrototype = (BBatchJobPrototype)BOrd.make(jobPrototypeOrd).get(null, cx);
    if (!jobPrototype.getPermissions(cx).hasOperatorRead())
    {
      throw new PermissionException("Insufficient privileges to access the prototype job.");
    }

    // The Job Service ord is resolved relative to the prototype. The service is leased with a
    // depth of 2 before its properties are walked.
    BJobService jobSvc = (BJobService)BOrd.make("service:baja:JobService").get(jobPrototype, cx);
    if (!jobSvc.getPermissions(cx).hasOperatorRead())
    {
      throw new PermissionException("Insufficient privileges to access Job Service.");
    }
    jobSvc.lease(2);

    BOrd protoOrd = jobPrototype.getOrdInSpace();
    List<BIBatchJobSummary> summaries = new ArrayList<>();
    // add all currently mounted jobs
    for (SlotCursor<Property> c = jobSvc.getProperties(); c.next(BBatchJob.class); )
    {
      BBatchJob job = (BBatchJob)c.get();
      // A mounted job is kept only if its prototype ord equals this prototype's ord in space and
      // it has not completed.
      if (!job.getPrototypeOrd().equals(protoOrd) || job.getJobState().isComplete()) { continue; }
      BIBatchJobSummary summary = getQueryManager(cx).makeJobSummary(job);
      summaries.add(summary);
    }

    // add all archived jobs (log files)
    for (IterableCursor<? extends BIBatchJobSummary> cursor = jobPrototype.listBatchJobSummaries(); cursor.next(); )
    {
      BIBatchJobSummary summary = cursor.get();
      summaries.add(summary);
    }

    // summaries are sorted by startTime with most recent at top
    summaries.sort(Comparator.comparing(BIBatchJobSummary::getStartTime).reversed());
    // Each summary is encoded with the prototype as the base for resolving its job.
    return summaries
      .stream()
      .map(summary -> encodeWrapper(summary, jobPrototype))
      .collect(Collectors.toList());
  }

  /**
   * Resolves the Batch Job Service, checks operator read, and returns its query manager. The
   * summary methods call this once per kept mounted job and once more for archives, so the lookup
   * and check repeat each time.
   */
  private static BIJobQueryManager getQueryManager(Context cx)
  {
    BBatchJobService service = (BBatchJobService)BOrd.make("service:batchJob:BatchJobService").get(null, cx);
    if (!service.getPermissions(cx).hasOperatorRead())
    {
      throw new PermissionException("Insufficient privileges to access Batch Job Service.");
    }
    return service.getJobQueryManager();
  }

  /**
   * Wraps a summary in a new component with "summary" and "jobOrd" slots and marshals it to a BSON
   * string. Any failure becomes a RuntimeException, which lets this run inside a stream map.
   */
  private static String encodeWrapper(BIBatchJobSummary summary, BObject base)
  {
    try
    {
      BComponent summaryComp = new BComponent();
      // The cast requires every summary implementation to also be a BValue.
      summaryComp.add("summary", (BValue) summary);

      BBatchJob job = null;
      // Any exception while resolving the job is swallowed and handled as if no job were found.
      try
      {
        job = summary.getJob(base);
      }
      catch (Exception ignore)
      {
      }
      // jobOrd holds the nav ord only for a mounted job. Unmounted or unresolved jobs get
      // BOrd.DEFAULT.
      summaryComp.add("jobOrd",
        job != null && job.isMounted() ? job.getNavOrd() : BOrd.DEFAULT);
      return BsonEncoderPlugin.marshal(summaryComp);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
}
