// Stand-in for the subscription service's registration (subscription module absent): no service is reachable, so registration fails.
package com.tridium.nre.subscription;

public class RegistrationApi
{
  public EntitlementApi.EntitlementStatus register(EntitlementApi.EntitlementStatus token, String subscriptionKey) { return EntitlementApi.unavailable(); }
}
