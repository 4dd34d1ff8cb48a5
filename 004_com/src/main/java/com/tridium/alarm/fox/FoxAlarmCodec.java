package com.tridium.alarm.fox;

import com.tridium.alarm.BIAlarmRecordDecorator;
import com.tridium.fox.encoding.DecoderFactory;
import com.tridium.fox.message.FoxMessage;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.util.BUuid;

/**
 * FoxAlarmCodec is used to encode and decode Fox alarm records.
 *
 */
public class FoxAlarmCodec
{

  /**
   * Encode an alarm into a Fox message.
   *
   * @param  alarm The alarm to encode.
   * @throws Exception if the alarm could not be encoded
   */
  public static FoxMessage encodeAlarm(BAlarmRecord alarm) throws Exception
  {
    return encodeAlarm(alarm, null);
  }

  /**
   * Encode an alarm into a Fox message.
   *
   * @param  alarm The alarm to encode.
   * @param  cx The serialization context.
   * @throws Exception if the alarm could not be encoded
   */
  public static FoxMessage encodeAlarm(BAlarmRecord alarm, Context cx) throws Exception
  {
    // temporarily undecorate the record to read
    BAlarmRecord undecoratedAlarmRec = BIAlarmRecordDecorator.undecorateAllOnWriteStart(alarm, cx);
    // The finally block must run even if a getter throws, so the record is always redecorated and
    // never left in its undecorated state.
    try
    {
      FoxMessage msg = new FoxMessage();
      // Times are sent as millisecond values. decodeAlarm reads them back with getTime and
      // rebuilds them with BAbsTime.make.
      msg.add(TAG_TIMESTAMP, undecoratedAlarmRec.getTimestamp().getMillis());
      // Object-valued fields are sent as their string encodings, so the receiver can rebuild them
      // with decodeFromString on a default instance.
      msg.add(TAG_UUID, undecoratedAlarmRec.getUuid().encodeToString());
      msg.add(TAG_SOURCE_STATE, undecoratedAlarmRec.getSourceState().encodeToString());
      msg.add(TAG_ACK_STATE, undecoratedAlarmRec.getAckState().encodeToString());
      msg.add(TAG_ACK_REQUIRED, undecoratedAlarmRec.getAckRequired());
      msg.add(TAG_SOURCE, undecoratedAlarmRec.getSource().encodeToString());
      msg.add(TAG_ALARM_CLASS, undecoratedAlarmRec.getAlarmClass());
      msg.add(TAG_PRIORITY, undecoratedAlarmRec.getPriority());
      msg.add(TAG_NORMAL_TIME, undecoratedAlarmRec.getNormalTime().getMillis());
      msg.add(TAG_ACK_TIME, undecoratedAlarmRec.getAckTime().getMillis());
      msg.add(TAG_USER, undecoratedAlarmRec.getUser());
      msg.add(TAG_ALARM_DATA, undecoratedAlarmRec.getAlarmData().encodeToString());
      msg.add(TAG_ALARM_TRANSITION, undecoratedAlarmRec.getAlarmTransition().encodeToString());
      msg.add(TAG_LAST_UPDATE, undecoratedAlarmRec.getLastUpdate().getMillis());

      return msg;
    }
    finally
    {
      // redecorate the original record now that the write is complete
      BIAlarmRecordDecorator.redecorateAllOnWriteEnd(undecoratedAlarmRec, cx);
    }
  }

  /**
   * Decode an alarm from a Fox message.
   * @param msg The Fox message that an alarm record is to be decoded from.
   * @return A new decoded alarm record.
   * @throws Exception if the alarm record could not be decoded
   */
  public static BAlarmRecord decodeAlarm(FoxMessage msg) throws Exception
  {
    return decodeAlarm(msg, null);
  }

  /**
   * Decode an alarm from a Fox message.
   * @param msg The Fox message that an alarm record is to be decoded from.
   * @param cx The serialization context.
   * @return A new decoded alarm record.
   * @throws Exception if the alarm record could not be decoded
   */
  public static BAlarmRecord decodeAlarm(FoxMessage msg, Context cx) throws Exception
  {
    // The record starts with BUuid.DEFAULT and receives its real UUID from the message below.
    BAlarmRecord alarm = new BAlarmRecord(BUuid.DEFAULT);
    // prepare the record's decorators for reading
    BIAlarmRecordDecorator.decorateAllOnReadStart(alarm, cx);
    try
    {
      // Any exception in this block sends control to the catch. The catch sets every field again,
      // so values set here before the failure are overwritten.
      alarm.setTimestamp(BAbsTime.make(msg.getTime(TAG_TIMESTAMP)));
      alarm.setUuid((BUuid) BUuid.DEFAULT.decodeFromString(msg.getString(TAG_UUID)));
      alarm.setSourceState((BSourceState) BSourceState.normal.decodeFromString(msg.getString(TAG_SOURCE_STATE).intern()));
      alarm.setAckState((BAckState) BAckState.acked.decodeFromString(msg.getString(TAG_ACK_STATE).intern()));
      alarm.setAckRequired(msg.getBoolean(TAG_ACK_REQUIRED));
      alarm.setSource((BOrdList) BOrdList.DEFAULT.decodeFromString(msg.getString(TAG_SOURCE)));
      alarm.setAlarmClass(msg.getString(TAG_ALARM_CLASS));
      alarm.setPriority(msg.getInt(TAG_PRIORITY));
      alarm.setNormalTime(BAbsTime.make(msg.getTime(TAG_NORMAL_TIME)));
      alarm.setAckTime(BAbsTime.make(msg.getTime(TAG_ACK_TIME)));
      alarm.setUser(msg.getString(TAG_USER));
      alarm.setAlarmData((BFacets) BFacets.DEFAULT.decodeFromString(msg.getString(TAG_ALARM_DATA)));
      alarm.setAlarmTransition((BSourceState) BSourceState.normal.decodeFromString(msg.getString(TAG_ALARM_TRANSITION).intern()));
      alarm.setLastUpdate(BAbsTime.make(msg.getTime(TAG_LAST_UPDATE)));
    }
    // fall back to the generic decoder if string decoding fails
    catch (Exception e)
    {
      // The fallback reads the same tags through DecoderFactory instead of string decoding.
      // Primitive fields are read exactly as above. An exception thrown here leaves the method,
      // but only after the finally block has run.
      alarm.setTimestamp(BAbsTime.make(msg.getTime(TAG_TIMESTAMP)));
      alarm.setUuid((BUuid) DecoderFactory.decode(msg, TAG_UUID, null));
      alarm.setSourceState((BSourceState) DecoderFactory.decode(msg, TAG_SOURCE_STATE, null));
      alarm.setAckState((BAckState) DecoderFactory.decode(msg, TAG_ACK_STATE, null));
      alarm.setAckRequired(msg.getBoolean(TAG_ACK_REQUIRED));
      alarm.setSource((BOrdList) DecoderFactory.decode(msg, TAG_SOURCE, null));
      alarm.setAlarmClass(msg.getString(TAG_ALARM_CLASS));
      alarm.setPriority(msg.getInt(TAG_PRIORITY));
      alarm.setNormalTime(BAbsTime.make(msg.getTime(TAG_NORMAL_TIME)));
      alarm.setAckTime(BAbsTime.make(msg.getTime(TAG_ACK_TIME)));
      alarm.setUser(msg.getString(TAG_USER));
      alarm.setAlarmData((BFacets) DecoderFactory.decode(msg, TAG_ALARM_DATA, null));
      alarm.setAlarmTransition((BSourceState) DecoderFactory.decode(msg, TAG_ALARM_TRANSITION, null));
      alarm.setLastUpdate(BAbsTime.make(msg.getTime(TAG_LAST_UPDATE)));
    }
    finally
    {
      // finish decoration now that the read is complete
      BIAlarmRecordDecorator.decorateAllOnReadEnd(alarm, cx);
    }
    // The finally block has already run decorateAllOnReadEnd, so the returned record is decorated.
    return alarm;
  }

///////////////////////////////////////////////////////
// Tags
///////////////////////////////////////////////////////

  private static final String TAG_TIMESTAMP = "timestamp";
  /**
   * These names are the keys on the wire. encodeAlarm and decodeAlarm must use the same name for
   * each field, and renaming one breaks exchange with peers that still use the old name.
   */
  private static final String TAG_UUID = "uuid";
  private static final String TAG_SOURCE_STATE = "sourceState";
  private static final String TAG_ACK_STATE = "ackState";
  private static final String TAG_ACK_REQUIRED = "ackRequired";
  private static final String TAG_SOURCE = "source";
  private static final String TAG_ALARM_CLASS = "alarmClass";
  private static final String TAG_PRIORITY = "priority";
  private static final String TAG_NORMAL_TIME = "normalTime";
  private static final String TAG_ACK_TIME = "ackTime";
  private static final String TAG_USER = "user";
  private static final String TAG_ALARM_DATA = "alarmData";
  private static final String TAG_ALARM_TRANSITION = "alarmTransition";
  private static final String TAG_LAST_UPDATE = "lastUpdate";
}
