/*
 * Builds an update-daemon request that registers the device, appending the given subscription key
 * as the licenseKey value. The same key is kept in a field and returned by getLicenseKey, and the
 * message is reported as state-changing.
 */
package com.tridium.platform.daemon.message;

/**
 * Register the current device using the supplied subscription key
 */
public class RegisterDeviceMessage extends XmlResponseMessage
{
  public RegisterDeviceMessage(String subscriptionKey)
  {
    licenseKey = subscriptionKey;
    message = new StringBuilder("updatedaemon?registerDevice=true&licenseKey=");
    message.append(subscriptionKey);
  }

  @Override
  public String getMessageString()
  {
    return message.toString();
  }

  public String getLicenseKey()
  {
    return licenseKey;
  }

  @Override
  public boolean isStateChangeMessage()
  {
    return true;
  }

  private StringBuilder message;
  private String licenseKey;
}
