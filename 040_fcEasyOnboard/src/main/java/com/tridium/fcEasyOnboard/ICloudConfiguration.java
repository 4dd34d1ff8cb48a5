package com.tridium.fcEasyOnboard;

import java.util.Map;

/**
 * The cloud configuration that the onboarding and cleanup jobs build the station's cloud
 * components from.
 */
public interface ICloudConfiguration
{
  /** True outside the production environments. */
  boolean isTestMode();

  /** True when the station is a device the cloud already knows. */
  boolean isMigratingAKnownDevice();

  /** The app ids the cloud calls with, by slot name (appid_...). */
  Map<String, String> getKnownAppIds();

  String getEnvironmentName();

  /**
   * addConnector copies the system type and both URLs into the new connector's registration info.
   */
  String getSystemType();

  String getRegistrationURL();

  String getDeviceAuthenticationURL();
}
