// Stand-in for the subscription service's access-token poll (subscription module absent): no service is reachable, so a poll ends failed at once.
package com.tridium.nre.subscription;

public final class AccessTokenApi
{
  private AccessTokenApi() {}

  public static boolean isAccessTokenPollComplete() { return status != null; }
  public static EntitlementApi.EntitlementStatus getAccessTokenPollStatus() { return status; }

  public static final class Poll
  {
    private Poll() {}
    public static void start(String deviceCode, int interval) { status = EntitlementApi.unavailable(); }
    public static void stop() { status = null; }
  }

  private static volatile EntitlementApi.EntitlementStatus status;
}
