package javax.baja.batchJob;

import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Interface which applies to any object that can summarize the
 * data contained within job steps to the Summary Manager for purposes
 * of tracking job data.
 */
@NiagaraType
public interface BIJobStepSummary extends BInterface
{
  Type TYPE = Sys.loadType(BIJobStepSummary.class);

  /**
   * Field names for listStepSummaries queries; JOB_START_TIME links each step to its job, as done
   * when disposing a job.
   */
  String JOB_START_TIME = "jobStartTime";
  String DETAILS_TYPE = "detailsType";
  String STEP_TYPE = "stepType";
  String STEP_STATE = "stepState";
  String START_TIME = "timestamp";
  String END_TIME = "endTime";

  /// The start time of the job this step belongs to.
  public BAbsTime getJobStartTime();

  /// The start time of the job in local time.
  public BAbsTime getLocalJobStartTime();

  /// The Type Spec of the step details this summary represents.
  public BTypeSpec getDetailsType();

  /// The Type Spec of the step this summary represents.
  public BTypeSpec getStepType();

  /// step description
  public String getStepDescription();

  /// The current state of the step
  public BJobState getStepState();

  /**
   * The start time of the step in station time.
   */
  public BAbsTime getStartTime();

  /// The start time of the step in local time.
  public BAbsTime getLocalStartTime();

  /// The end time of the step in station time.
  public BAbsTime getEndTime();

  /**
   * True once the step has been disposed.
   */
  public boolean getDisposed();

  /// Return the job this step belongs to
  public BBatchJob getJob(BObject base)
    throws Exception;

  /// Update the state of this summary with the data contained within the given details
  public void update(BJobStepDetails details);

  /// return the job step details for this summary
  public BJobStepDetails getStepDetails(BObject base)
    throws Exception;
}
