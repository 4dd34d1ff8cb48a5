package com.tridium.platform.daemon.message;

/**
 * SubscriptionLicenseMessage is used to tell the Daemon to contact the license manager
 * and update the subscription licensing file on the device.
 *
 */
public
class SubscriptionLicenseMessage
  extends XmlResponseMessage
{
////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return "updatedaemon?updateSubscriptionLicense=true"; }
  /**
   * Updating the license file on the device is a modification.
   */
  public boolean isStateChangeMessage() { return true; }

}
