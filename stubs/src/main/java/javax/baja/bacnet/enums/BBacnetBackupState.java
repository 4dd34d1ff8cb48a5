// Stand-in for the BACnet stack's Backup_And_Restore_State enumeration (BACnet module absent).
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetBackupState
  extends BFrozenEnum
{
  public static final BBacnetBackupState idle = new BBacnetBackupState(0);
  public static final BBacnetBackupState preparingForBackup = new BBacnetBackupState(1);
  public static final BBacnetBackupState preparingForRestore = new BBacnetBackupState(2);
  public static final BBacnetBackupState performingABackup = new BBacnetBackupState(3);
  public static final BBacnetBackupState performingARestore = new BBacnetBackupState(4);
  public static final BBacnetBackupState backupFailure = new BBacnetBackupState(5);
  public static final BBacnetBackupState restoreFailure = new BBacnetBackupState(6);

  public static BBacnetBackupState make(int ordinal) { return (BBacnetBackupState)idle.getRange().get(ordinal, false); }
  public static String tag(int ordinal) { return idle.getRange().isOrdinal(ordinal) ? idle.getRange().getTag(ordinal) : String.valueOf(ordinal); }

  private BBacnetBackupState(int ordinal) { super(ordinal); }

  public static final BBacnetBackupState DEFAULT = idle;
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBackupState.class);
}
