// Stand-in for the BACnet stack's I-Have request (BACnet module absent): one I-Have answer as a who-has job keeps it ("device;object;name").
package com.tridium.bacnet.services.unconfirmed;

public class IHaveRequest
{
  /** One readable line of a job's "deviceId;objectId;objectName" entry. */
  public static String fromJob(String entry)
  {
    String[] f = entry.split(";", 3);
    if (f.length < 3) return entry + "\n";
    return "device " + f[0] + " has " + f[1] + " (" + f[2] + ")\n";
  }
}
