// Stand-in for the subscription service's device-code request (subscription module absent): no service is reachable, so the request fails.
package com.tridium.nre.subscription;

public class DeviceCodeApi
{
  public EntitlementApi.EntitlementStatus getDeviceCode() { return EntitlementApi.unavailable(); }
}
