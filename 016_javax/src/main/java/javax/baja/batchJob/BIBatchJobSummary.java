package javax.baja.batchJob;

import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Interface which applies to any object that can summarize the
 * data contained within jobs to the Summary Manager for purposes
 * of tracking job data.
 */
@NiagaraType
public interface BIBatchJobSummary extends BInterface
{
  Type TYPE = Sys.loadType(BIBatchJobSummary.class);

  /**
   * Field names used as parameterName in listJobSummaries queries; START_TIME maps to timestamp.
   */
  String JOB_TYPE = "jobType";
  String JOB_STATE = "jobState";
  String PROTOTYPE_ORD = "prototypeOrd";
  String START_TIME = "timestamp";
  String END_TIME = "endTime";
  String SUBMIT_USER = "submitUser";

  /// The Type Spec of the of job this summary represents.
  public BTypeSpec getJobType();

  /// The current state of the job
  public BJobState getJobState();

  /// The resolved prototype ord of the job.
  public BOrd getPrototypeOrd();

  /// The start time of the job in station time.
  public BAbsTime getStartTime();

  /// The start time of the job in local time.
  public BAbsTime getLocalStartTime();

  /// The end time of the job in station time. The current end time for running jobs
  public BAbsTime getEndTime();

  /**
   * The user who submitted the job.
   */
  public String getSubmitUser();

  /**
   * True once the job has been disposed.
   */
  public boolean getDisposed();

  /// Return the job this summary describes
  public BBatchJob getJob(BObject base)
    throws Exception;

  /// Update the state of this summary with the data contained within the given job
  public void updateJob(BBatchJob job);
}
