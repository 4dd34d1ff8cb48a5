// Stand-in for the runtime's subscription licence manager (subscription module absent): checks the entitlement, which no service grants here.
package com.tridium.sys.license.subscription;

import com.tridium.sys.license.NLicenseManager;

public class SubscriptionLicenseManager
  extends NLicenseManager
{
  /** Checks the entitlement with the service; with none reachable the check fails. */
  public void checkEntitlement() { com.tridium.nre.subscription.RetrieveEntitlements.recordUnavailable(); }
  public void refreshLrtIfNreIdChanged() {}
  public void postInit() { checkEntitlement(); }

  /** The licences the entitlement service has for this host: none, as no service is reachable. */
  public com.tridium.nre.subscription.EntitlementApi.EntitlementStatus getLicenseUpdate() { return new com.tridium.nre.subscription.EntitlementApi.EntitlementStatus(false, "No subscription service is available"); }
}
