/*
 * Builds a daemon-update request that adds a subscription license mode, sending the mode's string
 * form unencoded in the query.
 */
package com.tridium.platform.daemon.message;

import com.tridium.nre.util.LicenseMode;

public class AddSubscriptionModeMessage extends XmlResponseMessage
{
  public AddSubscriptionModeMessage(LicenseMode licenseMode)          
  {
    this.licenseMode = licenseMode;
  }
  
  public String getMessageString() 
  {
    return "updatedaemon?subscriptionMode=" + licenseMode;
  }
      
  public boolean isStateChangeMessage() { return true; }
  
  LicenseMode licenseMode;
}
