/*
 * Bundles one environment's cloud endpoints: portal URLs for device registration and migration,
 * authentication and registration service URLs, a system type, and two application IDs. Five
 * shared presets are built once, each by chaining protected with-setters on a new instance. Each
 * with-setter returns the same object, so a chain fills in one instance field by field. Getters
 * only read fields, and BEnvironment.getSettings hands these same preset objects to every caller.
 * Because the presets are mutable, a with-setter called on one of them from this package or from a
 * subclass changes it for all of those callers.
 */
package com.tridium.fcEasyOnboard.env;

public class EnvironmentSettings {

    /**
     * In every preset this holds the same URL as deviceMigrationUrl.
     */
    private String deviceRegistrationUrl;

    private String deviceMigrationUrl;

    /**
     * All five presets set the same value here, so the system type does not vary by environment.
     */
    private String systemType;

    private String deviceAuthenticationUrl;

    private String registrationUrl;

    private String alarmAckAppId;

    /**
     * This holds the app ID read by getModelsyncAppId; alarmAckAppId feeds getAlarmAckAppId.
     */
    private String modelsyncAppId;

    /**
     * BEnvironment.getSettings falls back to this preset for any constant it does not match
     * explicitly.
     */
    public static final EnvironmentSettings CB_PRODUCTION = new EnvironmentSettings()
            .withDeviceRegistrationUrl("https://portal.example/ccprodapp/#/")
            .withDeviceMigrationUrl("https://portal.example/ccprodapp/#/")
            .withDeviceAuthenticationUrl("https://auth.example")
            .withRegistrationUrl("https://registration.example")
            .withSystemType("honeywell-niagara-device")
            .withAlarmAckAppId("<CB_ALARM_ACK_APP_ID>")
            .withModelsyncAppId("<CB_MODELSYNC_APP_ID>");

    public static final EnvironmentSettings HBT_PRODUCTION = new EnvironmentSettings()
            .withDeviceRegistrationUrl("https://hbt.portal.example/ccprodapp/#/")
            .withDeviceMigrationUrl("https://hbt.portal.example/ccprodapp/#/")
            .withDeviceAuthenticationUrl("https://hbt.auth.example")
            .withRegistrationUrl("https://hbt.registration.example")
            .withSystemType("honeywell-niagara-device")
            .withAlarmAckAppId("<HBT_ALARM_ACK_APP_ID>")
            .withModelsyncAppId("<HBT_MODELSYNC_APP_ID>"

            );

    public static final EnvironmentSettings UAE_PRODUCTION = new EnvironmentSettings()
            .withDeviceRegistrationUrl("https://portal-ae.example/ccprodapp/#/")
            .withDeviceMigrationUrl("https://portal-ae.example/ccprodapp/#/")
            .withDeviceAuthenticationUrl("https://auth-ae.example")
            .withRegistrationUrl("https://registration-ae.example")
            .withSystemType("honeywell-niagara-device")
            .withAlarmAckAppId("<UAE_ALARM_ACK_APP_ID>")
            .withModelsyncAppId("<UAE_MODELSYNC_APP_ID>");

    /**
     * QA's portal uses a different path segment from the production and staging presets.
     */
    public static final EnvironmentSettings QA = new EnvironmentSettings()
            .withDeviceRegistrationUrl("https://portal-sit.example/ccsitapp/#/")
            .withDeviceMigrationUrl("https://portal-sit.example/ccsitapp/#/")
            .withDeviceAuthenticationUrl("https://auth-qa.example")
            .withRegistrationUrl("https://registration-qa.example")
            .withSystemType("honeywell-niagara-device")
            .withAlarmAckAppId("<QA_ALARM_ACK_APP_ID>")
            .withModelsyncAppId("<QA_MODELSYNC_APP_ID>")
            ;

    /**
     * STAGING keeps its own portal URLs but points its authentication and registration URLs at the
     * same hosts as QA.
     */
    public static final EnvironmentSettings STAGING = new EnvironmentSettings()
            .withDeviceRegistrationUrl("https://portal-staging.example/ccapp/#/")
            .withDeviceMigrationUrl("https://portal-staging.example/ccapp/#/")
            .withDeviceAuthenticationUrl("https://auth-qa.example")
            .withRegistrationUrl("https://registration-qa.example")
            .withSystemType("honeywell-niagara-device")
            .withAlarmAckAppId("<QA_ALARM_ACK_APP_ID>" // appId is same for QA and Staging
            )
            .withModelsyncAppId("<QA_MODELSYNC_APP_ID>" // appId is same for QA and Staging
            )
            ;

    /**
     * Each getter returns null for a field whose setter was never called, although every preset
     * here sets all seven fields.
     */
    public String getDeviceRegistrationUrl() {
        return deviceRegistrationUrl;
    }

    public String getDeviceMigrationUrl() {
        return deviceMigrationUrl;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getDeviceAuthenticationUrl() {
        return deviceAuthenticationUrl;
    }

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public String getAlarmAckAppId() {
        return alarmAckAppId;
    }

    public String getModelsyncAppId() {
        return modelsyncAppId;
    }

    /**
     * Each with-setter overwrites the field in place and returns the receiver, so later calls in a
     * chain override earlier ones for the same field.
     */
    protected EnvironmentSettings withDeviceMigrationUrl(String deviceMigrationUrl) {
        this.deviceMigrationUrl = deviceMigrationUrl;
        return this;
    }

    protected EnvironmentSettings withDeviceRegistrationUrl(String deviceRegistrationUrl) {
        this.deviceRegistrationUrl = deviceRegistrationUrl;
        return this;
    }

    protected EnvironmentSettings withSystemType(String systemType) {
        this.systemType = systemType;
        return this;
    }

    protected EnvironmentSettings withDeviceAuthenticationUrl(String deviceAuthenticationUrl) {
        this.deviceAuthenticationUrl = deviceAuthenticationUrl;
        return this;
    }

    protected EnvironmentSettings withRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
        return this;
    }

    protected EnvironmentSettings withAlarmAckAppId(String alarmAckAppId) {
        this.alarmAckAppId = alarmAckAppId;
        return this;
    }

    protected EnvironmentSettings withModelsyncAppId(String modelsyncAppId) {
        this.modelsyncAppId = modelsyncAppId;
        return this;
    }
}
