// Stand-in for the platform module's daemon task package (package absent): follows the tasks of a daemon session.
package com.tridium.platform.daemon.task;

public interface DaemonSessionTaskListener
{
  void taskStarted(CancelableDaemonSessionTask task);

  void taskUpdated(CancelableDaemonSessionTask task);

  void taskFinished(CancelableDaemonSessionTask task);

  /** A listener that ignores every task. */
  DaemonSessionTaskListener NULL_TASK_LISTENER = new DaemonSessionTaskListener()
  {
    public void taskStarted(CancelableDaemonSessionTask task) {}
    public void taskUpdated(CancelableDaemonSessionTask task) {}
    public void taskFinished(CancelableDaemonSessionTask task) {}
  };
}
