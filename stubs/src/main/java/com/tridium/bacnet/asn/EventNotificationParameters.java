// Stand-in for the BACnet stack's event notification parameters (BACnet module absent): the fields of a ConfirmedEventNotification.
package com.tridium.bacnet.asn;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;

public class EventNotificationParameters
{
  /** Reads [0] process id, [1] initiating device, [2] event object, [3] time stamp (sequence number), [4] class, [5] priority, [6] type, [7] text, [8] notify type, [9] ack required, [10] from, [11] to. */
  public void readAsn(AsnInput in) throws AsnException
  {
    processId = in.readUnsignedInteger(0);
    initiatingDeviceId = oid(in.content(1, true));
    eventObjectId = oid(in.content(2, true));
    // A BACnet time stamp may be a time [0], a sequence number [1] or a date-time [2]; this stub
    // reads only [1].
    in.skipOpeningTag(3);
    timeStamp = String.valueOf(in.readUnsignedInteger(1));
    in.skipClosingTag(3);
    notificationClass = in.readUnsignedInteger(4);
    priority = (int)in.readUnsignedInteger(5);
    eventType = BDynamicEnum.make(in.readEnumerated(6));
    byte[] text = in.content(7, true);
    messageText = new String(text, 1, text.length - 1, java.nio.charset.StandardCharsets.UTF_8);
    notifyType = BDynamicEnum.make(in.readEnumerated(8));
    ackRequired = in.readUnsignedInteger(9) != 0;
    fromState = BDynamicEnum.make(in.readEnumerated(10));
    toState = BDynamicEnum.make(in.readEnumerated(11));
  }

  private static BBacnetObjectIdentifier oid(byte[] c)
  {
    long v = 0;
    for (byte x : c) v = (v << 8) | (x & 0xFF);
    return BBacnetObjectIdentifier.make((int)(v >> 22), (int)(v & 0x3FFFFF));
  }

  public long getProcessId() { return processId; }
  public BBacnetObjectIdentifier getInitiatingDeviceId() { return initiatingDeviceId; }
  public BBacnetObjectIdentifier getEventObjectId() { return eventObjectId; }
  public Object getTimeStamp() { return timeStamp; }
  public long getNotificationClass() { return notificationClass; }
  public int getPriority() { return priority; }
  public BEnum getEventType() { return eventType; }
  public String getMessageText() { return messageText; }
  public BEnum getNotifyType() { return notifyType; }
  public boolean getAckRequired() { return ackRequired; }
  public BEnum getFromState() { return fromState; }
  public BEnum getToState() { return toState; }
  public Object getEventValues() { return ""; }

  private long processId;
  private BBacnetObjectIdentifier initiatingDeviceId;
  private BBacnetObjectIdentifier eventObjectId;
  private String timeStamp;
  private long notificationClass;
  private int priority;
  private BEnum eventType;
  private String messageText = "";
  private BEnum notifyType;
  private boolean ackRequired;
  private BEnum fromState;
  private BEnum toState;
}
