/*
 * Runs as a Niagara job that sets up the station's cloud connection step by step. It adds, in
 * order, the connector, network, device, authentication scheme and user, then alarm and event
 * recipients that target the device returned by OnboardUtils, then the tag dictionary and the
 * model sync service. After those it adds one user mapping for each known app ID and saves the
 * station synchronously. Every step's status is logged through ActivityLogger, and a failure
 * status does not stop the later steps. An exception from any step ends run before the save.
 */
package com.tridium.fcEasyOnboard.jobs;

import com.tridium.fcEasyOnboard.ActivityLogger;
import com.tridium.fcEasyOnboard.ActivityStatus;
import com.tridium.fcEasyOnboard.CloudAlarmsHelper;
import com.tridium.fcEasyOnboard.CloudAlertsHelper;
import com.tridium.fcEasyOnboard.CloudConnectorHelper;
import com.tridium.fcEasyOnboard.CloudEventsHelper;
import com.tridium.fcEasyOnboard.ICloudConfiguration;
import com.tridium.fcEasyOnboard.utils.OnboardUtils;
import com.tridium.sys.station.Station;

import java.util.Map;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BOnboardJob extends BSimpleJob {

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BOnboardJob.class);

    /**
     * This supplies both CloudConnectorHelper and the app-ID map, so run depends on the
     * single-argument constructor to reach the mapping loop.
     */
    private ICloudConfiguration config;

    // No-Arg Constructor.
    public BOnboardJob() {
    }


    public BOnboardJob(ICloudConfiguration bEasyOnboard) {
        this.config = bEasyOnboard;
    }

    @Override
    public void run(Context context) throws Exception {

        ActivityLogger logger = new ActivityLogger(log());
        ActivityStatus status;
        log().start("Starting On board activities..");
        // One helper instance performs the five connector steps and is reused later for the user
        // mappings.
        CloudConnectorHelper cloudConnectorHelper = new CloudConnectorHelper(config);
        // Add the connector to Station
        status = cloudConnectorHelper.addConnector();
        logger.logActivity("Add Cloud Connector", status);
        //2 Add Network
        status = cloudConnectorHelper.addCloudNetwork();
        logger.logActivity("Add Cloud Network", status);
        //3. Add Cloud Device
        status = cloudConnectorHelper.addCloudDevice();
        logger.logActivity("Add Cloud Device", status);
        //4 Add Cloud Authentication Scheme to Station
        status = cloudConnectorHelper.addCloudAuthenticationScheme();
        logger.logActivity("Add Cloud Authentication Scheme", status);
        //5. Add Cloud User
        status = cloudConnectorHelper.addCloudUser();
        logger.logActivity("Add Cloud User", status);
        //6. Adding Cloud Alarm Recipient
        CloudAlarmsHelper cloudAlarmsHelper = new CloudAlarmsHelper();
        // The device is looked up only after addCloudDevice has run, and it is looked up again for
        // the event recipient instead of being reused.
        status = cloudAlarmsHelper.addCloudAlarmRecipient(OnboardUtils.getCloudSentienceDevice());
        logger.logActivity("Add Cloud Alarm Recipient", status);
        //7. Adding Cloud Event Recipient
        CloudEventsHelper cloudEventsHelper = new CloudEventsHelper();
        status = cloudEventsHelper.addCloudEventRecipient(OnboardUtils.getCloudSentienceDevice());
        logger.logActivity("Add Cloud Event Recipient", status);
        CloudAlertsHelper cloudAlertsHelper = new CloudAlertsHelper();
        //10. FC Tags Dictionary
        status = cloudAlertsHelper.addForgeTagDictionary();
        logger.logActivity("Add FC Tag Dictionary", status);
        //11. Add Model Sync Service
        status = cloudAlertsHelper.addModelSyncService();
        logger.logActivity("Add Model Sync Service", status);
        //12 add mappings for the configured app id's
        Map<String, String> m = config.getKnownAppIds();
        for (Map.Entry<String, String> appid : m.entrySet()) {
            status = cloudConnectorHelper.addUserMappings(appid);
            logger.logActivity("Add User Mapping", status);
        }

        log().message("Completed onboard activities");
        // The station is saved only after every step has returned, so the changes are persisted
        // once at the end and not lost if the station restarts afterwards.
        Station.saveSync();

    }
}
