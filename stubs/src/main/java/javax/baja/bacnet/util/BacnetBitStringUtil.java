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
}
