package com.tridium.alarm.user;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;

/**
 * BIUserAlarmRecipient defines the interface implemented
 * by objects which can receive and process user alarm recipient delivery
 *
 */
@NiagaraType
public interface BIUserAlarmRecipient
   extends BInterface
{
  Type TYPE = Sys.loadType(BIUserAlarmRecipient.class);

/**
 * Route the specified alarm record to the given user.
 */
  public void handleAlarmForUser(BUser user, BAlarmRecord record);

  /**
   * Replaces each %alarmData.key% placeholder with that key's alarm data value, then formats the
   * result against the record. For example, "%alarmData.x%" with x set to 5 becomes "5". Keys that
   * are not flagged, or that have no value, leave the placeholder for BFormat.
   */
  public static String formatAlarmDataValues(BFormat recipientText, BAlarmRecord record, Context cx)
  {
    String text = recipientText.getFormat();
    for (String key : BAlarmRecord.getAlarmDataFields())
    {
      if (record.isAlarmDataFieldFormat(key))
      {
        if (record.getAlarmData().get(key) != null)
        {
          text = text.replace("%alarmData." + key + "%", record.getAlarmData().get(key).toString());
        }
      }
    }
    // Any placeholders still left are resolved by BFormat against the record.
    BFormat updatedFormat = BFormat.make(text);
    return updatedFormat.format(record, cx);
  }
}
