/*
 * Reads summary storage: an agent that builds job and step summaries from jobs and step details,
 * and lists stored summaries of a given type. Listing returns either every summary of that type,
 * only those whose named field equals a simple value, or those matching a query expression.
 * BBatchJobService finds one as an agent on a summary's type, and its configured summary manager
 * also serves as one.
 */
package javax.baja.batchJob;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIJobQueryManager
  extends BIAgent
{
  Type TYPE = Sys.loadType(BIJobQueryManager.class);

  public BIBatchJobSummary makeJobSummary(BBatchJob job);
  /**
   * jobStartTime ties the new step summary to its job, and is the field doDisposeJob filters on.
   */
  public BIJobStepSummary makeStepSummary(BJobStepDetails details, BAbsTime jobStartTime);

  public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type type, BObject base) throws Exception;
  /**
   * parameterName is one of the summary field constants; doDisposeJob, for instance, lists step
   * summaries with JOB_START_TIME and an absolute time.
   */
  public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type type, String parameterName, BSimple parameterValue, BObject base) throws Exception;
  public IterableCursor<? extends BIBatchJobSummary> listJobSummaries(Type type, BExpression expression, BObject base) throws Exception;

  public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type type, BObject base) throws Exception;
  public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type type, String parameterName, BSimple parameterValue, BObject base) throws Exception;
  public IterableCursor<? extends BIJobStepSummary> listStepSummaries(Type type, BExpression expression, BObject base) throws Exception;
}
