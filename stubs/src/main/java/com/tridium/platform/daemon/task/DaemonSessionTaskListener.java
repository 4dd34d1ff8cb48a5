// Stand-in for the platform module's daemon task package (package absent): follows the tasks of a daemon session.
package com.tridium.platform.daemon.task;

public interface DaemonSessionTaskListener
{
  void taskStarted(DaemonSessionTask task);

  void taskUpdated(DaemonSessionTask task);

  void taskFinished(DaemonSessionTask task);

  /** A listener that ignores every task. */
  DaemonSessionTaskListener NULL_TASK_LISTENER = new DaemonSessionTaskListener()
  {
    public void taskStarted(DaemonSessionTask task) {}
    public void taskUpdated(DaemonSessionTask task) {}
    public void taskFinished(DaemonSessionTask task) {}
  };
}
