/*
 * Adds the writes and lifecycle of a summary store to the query side: writing and disposing job
 * and step summaries, housekeeping, and migration. BBatchJobService calls startAsync and waits on
 * whenManagerStarted before using it. When the configured type has changed, it calls
 * importSummaries on the new manager with the old one, then removeSummaryManager on the old.
 */
package javax.baja.batchJob;

import java.util.concurrent.CompletableFuture;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.IterableCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIJobSummaryManager extends BIJobQueryManager
{
  Type TYPE = Sys.loadType(BIJobSummaryManager.class);

  public void importSummaries(BIJobSummaryManager oldSummaryManager) throws Exception;
  public void removeSummaryManager() throws Exception;
  public void performHousekeeping() throws Exception;

  public IterableCursor<? extends BIBatchJobSummary> getAllJobSummaries() throws Exception;

  public CompletableFuture<Void> whenManagerStarted();
  public void startAsync();

  /// write the job summary
  public void write(BIBatchJobSummary jobSummary) throws Exception;

  /// write the job step summary
  public void write(BIJobStepSummary stepSummary) throws Exception;

  /**
   * Summaries are keyed by type and start time; doDisposeJob tries each concrete batch job type
   * with the same start time.
   */
  public void disposeJobSummary(Type jobType, BAbsTime jobStartTime) throws Exception;

  public void disposeStepSummary(Type jobStepType, BAbsTime jobStepStartTime) throws Exception;
}
