// Stand-in for the BACnet stack's bit string helpers (BACnet module absent): bit positions of the standard Protocol_Services_Supported bits.
package javax.baja.bacnet.util;

import java.util.HashMap;
import java.util.Map;

public class BacnetBitStringUtil
{
  public static final Map<String, Integer> BACNET_SERVICES_SUPPORTED_INDEX_MAP = new HashMap<>();
  static
  {
    String[] names = { "acknowledgeAlarm", "confirmedCovNotification", "confirmedEventNotification", "getAlarmSummary",
      "getEnrollmentSummary", "subscribeCov", "atomicReadFile", "atomicWriteFile", "addListElement", "removeListElement",
      "createObject", "deleteObject", "readProperty", "readPropertyConditional", "readPropertyMultiple", "writeProperty",
      "writePropertyMultiple", "deviceCommunicationControl", "confirmedPrivateTransfer", "confirmedTextMessage",
      "reinitializeDevice", "vtOpen", "vtClose", "vtData", "authenticate", "requestKey", "iAm", "iHave",
      "unconfirmedCovNotification", "unconfirmedEventNotification", "unconfirmedPrivateTransfer", "unconfirmedTextMessage",
      "timeSynchronization", "whoHas", "whoIs", "readRange", "utcTimeSynchronization", "lifeSafetyOperation",
      "subscribeCovProperty", "getEventInformation" };
    for (int i = 0; i < names.length; i++) BACNET_SERVICES_SUPPORTED_INDEX_MAP.put(names[i], i);
  }

  /** The number of bits of a BACnet bit string type: BacnetServicesSupported has one per service (41), BacnetObjectTypesSupported one per object type (60). */
  public static int getBitStringLength(String type)
  {
    if ("BacnetServicesSupported".equals(type)) return 41;
    if ("BacnetObjectTypesSupported".equals(type)) return 60;
    throw new IllegalArgumentException("Unknown bit string type " + type);
  }
}
