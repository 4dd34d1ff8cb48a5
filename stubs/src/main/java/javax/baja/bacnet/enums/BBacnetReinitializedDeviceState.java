// Stand-in for the BACnet stack's ReinitializeDevice state enumeration (BACnet module absent).
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetReinitializedDeviceState
  extends BFrozenEnum
{
  public static final BBacnetReinitializedDeviceState coldstart = new BBacnetReinitializedDeviceState(0);
  public static final BBacnetReinitializedDeviceState warmstart = new BBacnetReinitializedDeviceState(1);
  public static final BBacnetReinitializedDeviceState startBackup = new BBacnetReinitializedDeviceState(2);
  public static final BBacnetReinitializedDeviceState endBackup = new BBacnetReinitializedDeviceState(3);
  public static final BBacnetReinitializedDeviceState startRestore = new BBacnetReinitializedDeviceState(4);
  public static final BBacnetReinitializedDeviceState endRestore = new BBacnetReinitializedDeviceState(5);
  public static final BBacnetReinitializedDeviceState abortRestore = new BBacnetReinitializedDeviceState(6);
  public static final BBacnetReinitializedDeviceState activateChanges = new BBacnetReinitializedDeviceState(7);

  public static BBacnetReinitializedDeviceState make(int ordinal) { return (BBacnetReinitializedDeviceState)coldstart.getRange().get(ordinal, false); }
  public static String tag(int ordinal) { return coldstart.getRange().isOrdinal(ordinal) ? coldstart.getRange().getTag(ordinal) : String.valueOf(ordinal); }

  private BBacnetReinitializedDeviceState(int ordinal) { super(ordinal); }

  public static final BBacnetReinitializedDeviceState DEFAULT = coldstart;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetReinitializedDeviceState.class);
}
