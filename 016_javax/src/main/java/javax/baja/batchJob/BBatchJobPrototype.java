package javax.baja.batchJob;

import javax.baja.collection.AbstractCursor;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.util.Predicates;
import javax.baja.retention.BIRetainable;
import javax.baja.retention.BIRetentionPolicyDomain;
import javax.baja.retention.BPermanentRetentionPolicy;
import javax.baja.retention.BRetentionPolicy;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Contains information for running
 * batch jobs, including the job prototype
 * and the retention policy for the jobs.
 */
@NiagaraType
/*
 The retention policy for the batch jobs.
 */
@NiagaraProperty(
  name    = "retentionPolicy",
  type    = "BRetentionPolicy",
  defaultValue = "new BPermanentRetentionPolicy()",
  facets  = @Facet(value = "BFacets.make(new String[] { BFacets.FIELD_EDITOR, BIRetainable.RETAINABLE_TYPE_FACET, BIRetainable.DOMAIN_TYPE_FACET }, " +
                           "new BString[] { BString.make(\"batchJob:RetentionPolicyFE\"), " +
                                            "BString.make(\"batchJob:BatchJob\"), " +
                                            "BString.make(\"batchJob:BatchJobPrototype\"), })")
)
/*
 Frequency for checking the retention policy.
 */
@NiagaraProperty(
  name    = "retentionPolicyCheckFrequency",
  type    = "BRelTime",
  defaultValue = "BRelTime.HOUR"
)
/*
 The prototype for this running this job. This
 can be customized by users.
 */
@NiagaraProperty(
  name    = "jobPrototype",
  type    = "BBatchJob",
  defaultValue = "new BBatchJob()",
  flags=4
)
@NiagaraAction(
  name = "submitJob",
  returnType = "BOrd",
  flags = 8
)
@NiagaraAction(
  name = "enforceRetentionPolicy"
)
@NiagaraTopic(
  name = "jobComplete",
  eventType = "BOrd"
)
public abstract class BBatchJobPrototype
  extends BComponent
  implements BIRetentionPolicyDomain
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

////////////////////////////////////////////////////////////////
// Property "retentionPolicy"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code retentionPolicy} property.
   * The retention policy for the batch jobs.
   * @see #getRetentionPolicy
   * @see #setRetentionPolicy
   */
  public static final Property retentionPolicy = newProperty(0, new BPermanentRetentionPolicy(), BFacets.make(new String[] { "fieldEditor", "retainableType", "domainType" }, new BString[] { BString.make("batchJob:RetentionPolicyFE"), BString.make("batchJob:BatchJob"), BString.make("batchJob:BatchJobPrototype"), }));
  
  /**
   * Get the {@code retentionPolicy} property.
   * The retention policy for the batch jobs.
   * @see #retentionPolicy
   */
  public BRetentionPolicy getRetentionPolicy() { return (BRetentionPolicy)get(retentionPolicy); }
  
  /**
   * Set the {@code retentionPolicy} property.
   * The retention policy for the batch jobs.
   * @see #retentionPolicy
   */
  public void setRetentionPolicy(BRetentionPolicy v) { set(retentionPolicy, v, null); }

////////////////////////////////////////////////////////////////
// Property "retentionPolicyCheckFrequency"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code retentionPolicyCheckFrequency} property.
   * Frequency for checking the retention policy.
   * @see #getRetentionPolicyCheckFrequency
   * @see #setRetentionPolicyCheckFrequency
   */
  public static final Property retentionPolicyCheckFrequency = newProperty(0, BRelTime.HOUR, null);
  
  /**
   * Get the {@code retentionPolicyCheckFrequency} property.
   * Frequency for checking the retention policy.
   * @see #retentionPolicyCheckFrequency
   */
  public BRelTime getRetentionPolicyCheckFrequency() { return (BRelTime)get(retentionPolicyCheckFrequency); }
  
  /**
   * Set the {@code retentionPolicyCheckFrequency} property.
   * Frequency for checking the retention policy.
   * @see #retentionPolicyCheckFrequency
   */
  public void setRetentionPolicyCheckFrequency(BRelTime v) { set(retentionPolicyCheckFrequency, v, null); }

////////////////////////////////////////////////////////////////
// Property "jobPrototype"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code jobPrototype} property.
   * The prototype for this running this job. This
   * can be customized by users.
   * @see #getJobPrototype
   * @see #setJobPrototype
   */
  public static final Property jobPrototype = newProperty(4, new BBatchJob(), null);
  
  /**
   * Get the {@code jobPrototype} property.
   * The prototype for this running this job. This
   * can be customized by users.
   * @see #jobPrototype
   */
  public BBatchJob getJobPrototype() { return (BBatchJob)get(jobPrototype); }
  
  /**
   * Set the {@code jobPrototype} property.
   * The prototype for this running this job. This
   * can be customized by users.
   * @see #jobPrototype
   */
  public void setJobPrototype(BBatchJob v) { set(jobPrototype, v, null); }

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

////////////////////////////////////////////////////////////////
// Action "submitJob"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code submitJob} action.
   * @see #submitJob()
   */
  public static final Action submitJob = newAction(8, null);
  
  /**
   * Invoke the {@code submitJob} action.
   * @see #submitJob
   */
  public BOrd submitJob() { return (BOrd)invoke(submitJob, null, null); }

////////////////////////////////////////////////////////////////
// Action "enforceRetentionPolicy"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code enforceRetentionPolicy} action.
   * @see #enforceRetentionPolicy()
   */
  public static final Action enforceRetentionPolicy = newAction(0, null);
  
  /**
   * Invoke the {@code enforceRetentionPolicy} action.
   * @see #enforceRetentionPolicy
   */
  public void enforceRetentionPolicy() { invoke(enforceRetentionPolicy, null, null); }

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

////////////////////////////////////////////////////////////////
// Topic "jobComplete"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code jobComplete} topic.
   * @see #fireJobComplete
   */
  public static final Topic jobComplete = newTopic(0, null);
  
  /**
   * Fire an event for the {@code jobComplete} topic.
   * @see #jobComplete
   */
  public void fireJobComplete(BOrd event) { fire(jobComplete, event, null); }

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchJobPrototype.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("gears.png");
  private Clock.Ticket retentionCheckTicket = null;
  private boolean enforcing = false;
  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  
  public BBatchJobPrototype() {}
  
  public BBatchJobPrototype(BBatchJob jobProto)
  {
    setJobPrototype(jobProto);
  }
  
////////////////////////////////////////////////////////////////
// Public Methods
////////////////////////////////////////////////////////////////

  public IterableCursor<? extends BIBatchJobSummary> listBatchJobSummaries()
  {
    try
    {
      // Summaries are filtered by this prototype's handle ord, the same value createJobInstance
      // stamps into prototypeOrd.
      BBatchJobService svc = (BBatchJobService)BOrd.make("service:batchJob:BatchJobService").get(this);
      svc.lease(1);

      BIJobQueryManager mgr = svc.getJobQueryManager();
      return mgr.listJobSummaries(
        this.getJobPrototype().getType(),
        Predicates.eq("prototypeOrd", getHandleOrd()),
        this);
    }
    catch(RuntimeException re)
    {
      throw re;
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public BBatchJob submit()
    throws Exception
  {
    // Invokes the action, then syncs the component space, so the returned handle ord can be
    // resolved on the caller's side before it is read.
    BOrd job = submitJob();    
    this.getComponentSpace().sync();
    return (BBatchJob)job.get(this);
  }

  
  public void jobComplete(BBatchJob job, BIFile logFile)
  {
    // Each finished job triggers a retention pass before listeners hear about it.
    enforceRetentionPolicy();
    
    // fire that complete happened
    fireJobComplete(job.getHandleOrd());
  }

  public BOrd doSubmitJob(Context cx)
    throws Exception
  {
    BBatchJob job = createJobInstance(cx);
    job.submit(cx);
    return job.getHandleOrd();
  }

  protected BBatchJob createJobInstance(Context cx)
    throws Exception
  {
    // Each run is a deep copy of the prototype job. The prototype's own state is never run or
    // changed by a submission.
    BBatchJob result = (BBatchJob)getJobPrototype().newCopy(true);
    result.setPrototypeOrd(getHandleOrd());
    return result;
  }

  public void doEnforceRetentionPolicy()
  {
    new Thread()
    {
      @Override
      public void run()
      {
        // The enforcing flag drops overlapping passes while one is underway. It is a plain field
        // checked on a new thread, so two threads that start close together can both get past it.
        if (enforcing) return;

        enforcing = true;

        try
        {
          getRetentionPolicy().executePolicy(BBatchJobPrototype.this);
        }
        finally
        {
          // Rescheduling happens in finally, so a failed policy run still arms the next periodic
          // check. The old ticket is canceled first so only one schedule stays live.
          if (retentionCheckTicket != null)
          {
            retentionCheckTicket.cancel();
          }

          retentionCheckTicket = Clock.schedule(
            BBatchJobPrototype.this, 
            getRetentionPolicyCheckFrequency(), 
            BBatchJobPrototype.enforceRetentionPolicy, 
            null);

          enforcing = false;
        }
      }
    }.start();
  }
  
  @Override
  public IterableCursor<? extends BIRetainable> getRetainables()
  {
    return new JobCursor(listBatchJobSummaries());
  }

  @Override
  public void changed(Property property, Context context)
  {
    // A new frequency takes effect at once while running. When not running, the next scheduled
    // pass will pick it up.
    if (isRunning() && property == BBatchJobPrototype.retentionPolicyCheckFrequency)
    {
      if (retentionCheckTicket != null)
      {
        retentionCheckTicket.cancel();
      }

      retentionCheckTicket = Clock.schedule(
        BBatchJobPrototype.this, 
        getRetentionPolicyCheckFrequency(), 
        BBatchJobPrototype.enforceRetentionPolicy, 
        null);
    }
    super.changed(property, context);
  }
  
  public void atSteadyState()
    throws Exception
  {
    // Starts the first retention pass, which also sets up the recurring schedule.
    enforceRetentionPolicy();
  }

  public BIcon getIcon()
  {
    return icon;
  }

  private class JobCursor
       extends AbstractCursor<BBatchJob>
  {
    public JobCursor(Cursor<? extends BIBatchJobSummary> historyCursor)
    {
      this.historyCursor = historyCursor;
    }
    
    protected boolean advanceCursor()
    {
      // Clears the cached job on each advance, so doGet loads each summary's job at most once.
      job = null;
      return this.historyCursor.next();
    }

    @Override
    protected BBatchJob doGet()
    {
      if(this.job == null)
      {
        BIBatchJobSummary history = this.historyCursor.get();
        try
        {
          this.job = history.getJob(BBatchJobPrototype.this);
        }
        catch(RuntimeException re)
        {
          throw re;
        }
        catch(Exception e)
        {
          throw new BajaRuntimeException(e);
        }
      }
      
      return this.job;
    }
    
    private BBatchJob job;
    private final Cursor<? extends BIBatchJobSummary> historyCursor;
  }
}
