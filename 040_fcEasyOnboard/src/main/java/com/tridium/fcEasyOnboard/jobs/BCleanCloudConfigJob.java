/*
 * Runs as a Niagara job that removes onboarded cloud settings from the station in a fixed order.
 * It clears the cloud network and devices, the cloud user, the authentication scheme with its user
 * mappings, the alarm and event recipients, the tag dictionary and the model sync service. Every
 * step's status goes to the job log through ActivityLogger, and removal of the connector itself is
 * only logged as skipped. A step that reports a failure status does not stop the later steps, but
 * an exception from any helper leaves run and ends the job.
 */
package com.tridium.fcEasyOnboard.jobs;

import com.tridium.fcEasyOnboard.ActivityLogger;
import com.tridium.fcEasyOnboard.ActivityStatus;
import com.tridium.fcEasyOnboard.CloudAlarmsHelper;
import com.tridium.fcEasyOnboard.CloudAlertsHelper;
import com.tridium.fcEasyOnboard.CloudConnectorHelper;
import com.tridium.fcEasyOnboard.CloudEventsHelper;
import com.tridium.fcEasyOnboard.ICloudConfiguration;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Job to cleanup the cloud settings from FC
 */
@NiagaraType
public class BCleanCloudConfigJob extends BSimpleJob {

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCleanCloudConfigJob.class);

    /**
     * This stays null when the job is created through the no-arg constructor and is passed
     * unchanged to CloudConnectorHelper.
     */
    private ICloudConfiguration config;

    // No-Arg Constructor.
    public BCleanCloudConfigJob() {
    }


    public BCleanCloudConfigJob(ICloudConfiguration bEasyOnboard) {
        this.config = bEasyOnboard;
    }

    @Override
    public void run(Context context) throws Exception {

        // The logger writes each step's name and status into this job's own log.
        ActivityLogger logger = new ActivityLogger(log());
        ActivityStatus status;
        log().start("Starting Cloud Config Cleaning activities..");
        CloudConnectorHelper cloudConnectorHelper = new CloudConnectorHelper(config);
        // the connector itself is left in the station
        logger.logActivity("Remove Cloud Connector", ActivityStatus.makeSkip("Intentionally Skipping, perform manually"));
        // Of the steps in this job, only the three connector-helper calls use the configuration;
        // the alarm, event and alerts helpers are built without it.
        status = cloudConnectorHelper.removeCloudNetwork();
        logger.logActivity("Remove Cloud Networks and Devices", status);

        status = cloudConnectorHelper.removeCloudUser();
        logger.logActivity("Remove Cloud User", status);

        status = cloudConnectorHelper.removeCloudAuthenticationScheme();
        logger.logActivity("Remove Cloud Authentication Scheme and User Mappings", status);

        //9. Remove Cloud Alarm Recipient
        CloudAlarmsHelper cloudAlarmsHelper = new CloudAlarmsHelper();
        status = cloudAlarmsHelper.removeCloudAlarmRecipient();
        logger.logActivity("Remove Cloud Alarm Recipient", status);

        //10. Remove Cloud Event Recipient
        CloudEventsHelper cloudEventsHelper = new CloudEventsHelper();
        status = cloudEventsHelper.removeCloudEventRecipient();
        logger.logActivity("Remove Cloud Event Recipient", status);

        // A single helper instance performs both the tag dictionary removal and the model sync
        // service removal.
        CloudAlertsHelper cloudAlertsHelper = new CloudAlertsHelper();
        //13. FC Tags Dictionary removal
        status = cloudAlertsHelper.removeForgeTagDictionary();
        logger.logActivity("Remove FC Tag Dictionary", status);
        //14. Remove Model Sync Service
        status = cloudAlertsHelper.removeModelSyncService();
        logger.logActivity("Remove Model Sync Service", status);

        // The completion message is logged even when earlier steps reported failures, and no
        // station save follows, unlike BOnboardJob.
        log().message("Completed on board activities");
    }
}
