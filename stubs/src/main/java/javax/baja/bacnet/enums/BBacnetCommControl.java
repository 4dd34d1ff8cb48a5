// Stand-in for the BACnet stack's DeviceCommunicationControl enable/disable enumeration (BACnet module absent).
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetCommControl
  extends BFrozenEnum
{
  public static final BBacnetCommControl enable = new BBacnetCommControl(0);
  public static final BBacnetCommControl disable = new BBacnetCommControl(1);
  public static final BBacnetCommControl disableInitiation = new BBacnetCommControl(2);

  public static BBacnetCommControl make(int ordinal) { return (BBacnetCommControl)enable.getRange().get(ordinal, false); }
  public static String tag(int ordinal) { return enable.getRange().isOrdinal(ordinal) ? enable.getRange().getTag(ordinal) : String.valueOf(ordinal); }

  private BBacnetCommControl(int ordinal) { super(ordinal); }

  public static final BBacnetCommControl DEFAULT = enable;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetCommControl.class);
}
