// Stand-in for the BACnet stack's object type enumeration (BACnet module absent): the standard object types by their BACnet numbers.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetObjectType
  extends BFrozenEnum
{
  public static final BBacnetObjectType analogInput = new BBacnetObjectType(0);
  public static final BBacnetObjectType analogOutput = new BBacnetObjectType(1);
  public static final BBacnetObjectType analogValue = new BBacnetObjectType(2);
  public static final BBacnetObjectType binaryInput = new BBacnetObjectType(3);
  public static final BBacnetObjectType binaryOutput = new BBacnetObjectType(4);
  public static final BBacnetObjectType binaryValue = new BBacnetObjectType(5);
  public static final BBacnetObjectType calendar = new BBacnetObjectType(6);
  public static final BBacnetObjectType command = new BBacnetObjectType(7);
  public static final BBacnetObjectType device = new BBacnetObjectType(8);
  public static final BBacnetObjectType eventEnrollment = new BBacnetObjectType(9);
  public static final BBacnetObjectType file = new BBacnetObjectType(10);
  public static final BBacnetObjectType group = new BBacnetObjectType(11);
  public static final BBacnetObjectType loop = new BBacnetObjectType(12);
  public static final BBacnetObjectType multiStateInput = new BBacnetObjectType(13);
  public static final BBacnetObjectType multiStateOutput = new BBacnetObjectType(14);
  public static final BBacnetObjectType notificationClass = new BBacnetObjectType(15);
  public static final BBacnetObjectType program = new BBacnetObjectType(16);
  public static final BBacnetObjectType schedule = new BBacnetObjectType(17);
  public static final BBacnetObjectType averaging = new BBacnetObjectType(18);
  public static final BBacnetObjectType multiStateValue = new BBacnetObjectType(19);
  public static final BBacnetObjectType trendLog = new BBacnetObjectType(20);
  public static final BBacnetObjectType lifeSafetyPoint = new BBacnetObjectType(21);
  public static final BBacnetObjectType lifeSafetyZone = new BBacnetObjectType(22);
  public static final BBacnetObjectType accumulator = new BBacnetObjectType(23);
  public static final BBacnetObjectType pulseConverter = new BBacnetObjectType(24);
  public static final BBacnetObjectType eventLog = new BBacnetObjectType(25);
  public static final BBacnetObjectType globalGroup = new BBacnetObjectType(26);
  public static final BBacnetObjectType trendLogMultiple = new BBacnetObjectType(27);
  public static final BBacnetObjectType loadControl = new BBacnetObjectType(28);
  public static final BBacnetObjectType structuredView = new BBacnetObjectType(29);

  /** The BACnet numbers of the object types the parts name. */
  public static final int DEVICE = 8;
  public static final int EVENT_ENROLLMENT = 9;
  public static final int FILE = 10;
  public static final int NOTIFICATION_CLASS = 15;
  public static final int PROGRAM = 16;
  public static final int AVERAGING = 18;
  public static final int TREND_LOG = 20;
  public static final int EVENT_LOG = 25;
  public static final int TREND_LOG_MULTIPLE = 27;
  public static final int STRUCTURED_VIEW = 29;

  public static final BBacnetObjectType DEFAULT = analogInput;

  public static BBacnetObjectType make(int ordinal) { return (BBacnetObjectType)device.getRange().get(ordinal); }

  private BBacnetObjectType(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectType.class);
}
