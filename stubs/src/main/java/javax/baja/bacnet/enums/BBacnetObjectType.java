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

  public static final BBacnetObjectType DEFAULT = analogInput;

  public static BBacnetObjectType make(int ordinal) { return (BBacnetObjectType)device.getRange().get(ordinal); }

  private BBacnetObjectType(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectType.class);
}
