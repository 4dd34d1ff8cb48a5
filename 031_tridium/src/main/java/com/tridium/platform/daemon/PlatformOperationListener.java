package com.tridium.platform.daemon;

import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.platform.ICancelHint;
import javax.baja.platform.IPlatformOperationListener;

/**
 * Passes the cancel hint and the task progress of a daemon transfer to a
 * platform operation listener, which may be null.
 */
public class PlatformOperationListener
  implements ICancelHint, DaemonSessionTaskListener
{
  public PlatformOperationListener(IPlatformOperationListener listener)
  {
    this.listener = listener;
  }

  /**
   * With no listener the transfer is never canceled.
   */
  public boolean isCanceled() { return listener != null && listener.isCanceled(); }

  /**
   * Start and finish report progress the same way as an update.
   */
  public void taskStarted(DaemonSessionTask task) { taskUpdated(task); }

  public void taskUpdated(DaemonSessionTask task)
  {
    if (listener != null) listener.progress(task.getProgress(), task.getMessage());
  }

  public void taskFinished(DaemonSessionTask task) { taskUpdated(task); }

  private final IPlatformOperationListener listener;
}
