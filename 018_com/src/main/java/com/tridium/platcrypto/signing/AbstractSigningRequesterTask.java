package com.tridium.platcrypto.signing;

import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.baja.sys.Context;

/**
 * Base class for signing requester tasks, which can submit or schedule other 
 * <code>AbstractSigningRequesterTask</code> instances. A subclass completes its
 * unit of work within the {@link #execute()} method call.
 */
abstract class AbstractSigningRequesterTask 
  implements Runnable
{   
  /**
   * The requester supplies the executor for follow-on tasks and receives fail() when execute
   * throws.
   */
  abstract BAbstractSigningRequester getSigningRequester();

  abstract Context getContext();

  abstract void execute() 
    throws Exception;

  /**
   * Passed to the requester's fail method from {@link #run()} when this task fails;
   * subclasses may override it to report the failure as an onboarding-only failure.
   */
  public boolean isOnboardingTaskOnly()
  {
    return false;
  }
  
  @Override
  public final void run()
  {
    String taskName = getClass().getSimpleName();
    // The simple class name is also the lexicon key for the display name, so each subclass needs a
    // matching lexicon entry.
    String taskDisplayName = BAbstractSigningRequester.LEX.getText(getClass().getSimpleName());
    
    if (BAbstractSigningRequester.LOG.isLoggable(Level.FINE))
    {
      BAbstractSigningRequester.LOG.fine(taskName + "#execute(), requester: " + getSigningRequester().getRequesterId());
    }

    // Throwable is caught so no error escapes run(); an escape would end up in the executor's
    // Future and the requester would never be failed.
    try
    {
      execute();
    }
    catch (Throwable t) 
    {
      if (BAbstractSigningRequester.LOG.isLoggable(Level.FINE)) BAbstractSigningRequester.LOG.log(Level.FINE, taskName + "#execute() failed, requester: " + getSigningRequester().getRequesterId(), t);

      // The null argument is passed as is; the onboarding flag lets subclasses mark the failure as
      // onboarding-only.
      getSigningRequester().fail(BAbstractSigningRequester.LEX.getText("signingRequester.task.failed", new Object[] {taskDisplayName, BAbstractSigningRequester.extractErrorMessage(t)}), null, isOnboardingTaskOnly());
    }
  }
  
  public Future<?> submitNextTask(AbstractSigningRequesterTask task)
  {
    if (BAbstractSigningRequester.LOG.isLoggable(Level.FINE))
    {
      BAbstractSigningRequester.LOG.fine(getClass().getSimpleName() + " submitted " + task.getClass().getSimpleName());
    }
    // Follow-on tasks use the requester's executor, so their ordering and concurrency depend on
    // that executor.
    return getSigningRequester().getExecutorService().submit(task);
  }
  
  public ScheduledFuture<?> scheduleNextTask(AbstractSigningRequesterTask task, long delay, TimeUnit unit)
  {
    if (BAbstractSigningRequester.LOG.isLoggable(Level.FINE))
    {
      BAbstractSigningRequester.LOG.fine(getClass().getSimpleName() + " scheduled " + task.getClass().getSimpleName() + " in " + delay + ' ' + unit.name().toLowerCase(Locale.ROOT));
    }
    // The delay is logged with a lower-case unit in Locale.ROOT, for example "scheduled X in 30
    // seconds", so the output does not depend on the system locale.
    return getSigningRequester().getExecutorService().schedule(task, delay, unit);
  }
}
