// Stand-in for the subscription licensing service client (subscription module absent): the outcome of a request to the service.
package com.tridium.nre.subscription;

public class EntitlementApi
{
  public static class EntitlementStatus
  {
    public EntitlementStatus(boolean success, String message)
    {
      this.success = success;
      this.message = message;
    }

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public String getDeviceCode() { return deviceCode; }
    public String getUserCode() { return userCode; }
    public String getVerificationUri() { return verificationUri; }
    public int getInterval() { return interval; }
    /** The licences the service returned: a "licenses" element of "license" elements (none here). */
    public javax.baja.xml.XElem getLicenses() { return licenses; }
    private final javax.baja.xml.XElem licenses = new javax.baja.xml.XElem("licenses");

    private final boolean success;
    private final String message;
    String deviceCode = "";
    String userCode = "";
    String verificationUri = "";
    int interval = 5;
  }

  /** The answer when no subscription service is reachable: this build has none. */
  static EntitlementStatus unavailable() { return new EntitlementStatus(false, "No subscription service is available"); }
}
