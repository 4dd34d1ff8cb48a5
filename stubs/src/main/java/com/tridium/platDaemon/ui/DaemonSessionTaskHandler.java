// Stand-in for the platform daemon UI module's task handler (module absent): follows a view's daemon session tasks, logging them.
package com.tridium.platDaemon.ui;

import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import java.util.logging.Logger;

import javax.baja.ui.BWidget;

public class DaemonSessionTaskHandler
  implements DaemonSessionTaskListener
{
  public DaemonSessionTaskHandler(BWidget owner) { this.owner = owner; }

  public void taskStarted(DaemonSessionTask task) { log.fine("task started: " + task); }
  public void taskUpdated(DaemonSessionTask task) { log.fine("task updated: " + task); }
  public void taskFinished(DaemonSessionTask task) { log.fine("task finished: " + task); }

  private final BWidget owner;
  private static final Logger log = Logger.getLogger("platDaemon.ui");
}
