/*
 * Static helpers shared by Sentience message classes; the private constructor prevents instances.
 */
package com.tridium.nc.devices.sentience;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Utility methods to be leveraged by the supporting Sentience classes
 */
public final class SentienceCloudUtilities
{
  private SentienceCloudUtilities() {}

  public static Map<String, String> buildProperties(String msgType, String msgVersion, String systemGuid)
  {
    // Every call stores a new random UUID as EventId, and systemGuid is stored under both
    // SystemGuid and From.
    Map<String, String> props = new HashMap<String, String>(8);
    props.put("ObjectType", msgType);
    props.put("ObjectVersion", msgVersion);
    props.put("SystemGuid", systemGuid);
    props.put("From", systemGuid);
    props.put("EventId", UUID.randomUUID().toString());

    return props;
  }
  
  public static boolean isBetween(int value, int start, int end) {
    // Inclusive at both ends: isBetween(5, 5, 10) is true, and a start above end always gives
    // false.
    return ( (start <= value) && (value <= end) );
  }
}
