// Stand-in for the BACnet stack's property identifier enumeration (BACnet module absent): the standard properties the parts name, by BACnet number.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetPropertyIdentifier
  extends BFrozenEnum
{
  public static final BBacnetPropertyIdentifier objectIdentifier = new BBacnetPropertyIdentifier(75);
  public static final BBacnetPropertyIdentifier objectName = new BBacnetPropertyIdentifier(77);
  public static final BBacnetPropertyIdentifier presentValue = new BBacnetPropertyIdentifier(85);
  public static final BBacnetPropertyIdentifier nodeType = new BBacnetPropertyIdentifier(208);
  public static final BBacnetPropertyIdentifier recordCount = new BBacnetPropertyIdentifier(141);
  public static final BBacnetPropertyIdentifier averageValue = new BBacnetPropertyIdentifier(125);
  public static final BBacnetPropertyIdentifier systemStatus = new BBacnetPropertyIdentifier(112);
  public static final BBacnetPropertyIdentifier programState = new BBacnetPropertyIdentifier(92);
  public static final BBacnetPropertyIdentifier fileSize = new BBacnetPropertyIdentifier(42);
  public static final BBacnetPropertyIdentifier eventState = new BBacnetPropertyIdentifier(36);
  public static final BBacnetPropertyIdentifier notificationClass = new BBacnetPropertyIdentifier(17);

  public static BBacnetPropertyIdentifier make(int ordinal) { return (BBacnetPropertyIdentifier)presentValue.getRange().get(ordinal); }

  public static String tag(int ordinal) { return presentValue.getRange().isOrdinal(ordinal) ? presentValue.getRange().getTag(ordinal) : String.valueOf(ordinal); }

  private BBacnetPropertyIdentifier(int ordinal) { super(ordinal); }

  public static final BBacnetPropertyIdentifier DEFAULT = presentValue;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPropertyIdentifier.class);
}
