/*
 * Records each onboarding step in the job log and in the "fcEasyOnboard" logger. Steps are
 * numbered from 1 by a counter that one instance keeps across all its calls.
 */
package com.tridium.fcEasyOnboard;

import java.util.logging.Logger;

import javax.baja.job.JobLog;
import javax.baja.job.JobLogItem;

public class ActivityLogger {

  public ActivityLogger(JobLog log) {
    this.log = log;
  }

  public void logActivity(String activityName, ActivityStatus status) {
    if (status != null) {
      // Skipped steps use message type 0 and successful steps use type 3. The text is built as
      // "Step n - STATE - name".
      int messageType = status.isSucces() ? 3 : 0;
      String keyMessage = new StringBuilder("Step ")
        .append(stepCounter)
        .append(" - ")
        .append(status.getState())
        .append(" - ")
        .append(activityName)
        .toString();
      JobLogItem jobLogItem = new JobLogItem(messageType, keyMessage, status.getMessage());
      log.add(jobLogItem);
      logger.info(keyMessage + " - " + status.getMessage());
    } else {
      // A null status is logged as a plain success, without the step prefix or any detail message.
      log.success(activityName);
      logger.info(activityName);
    }
    // The counter advances on both branches, so numbering stays in step with the calls.
    stepCounter += 1;
  }

  private JobLog log;
  private int stepCounter = 1;
  private static Logger logger = Logger.getLogger("fcEasyOnboard");

}
