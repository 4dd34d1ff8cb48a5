// Stand-in for the subscription entitlement check (subscription module absent): the last check's outcome; none has succeeded here.
package com.tridium.nre.subscription;

public final class RetrieveEntitlements
{
  private RetrieveEntitlements() {}

  public static EntitlementApi.EntitlementStatus getLastEntitlementStatus() { return last; }

  /** Records that the service could not be reached. */
  public static void recordUnavailable() { last = EntitlementApi.unavailable(); }

  static volatile EntitlementApi.EntitlementStatus last;
}
