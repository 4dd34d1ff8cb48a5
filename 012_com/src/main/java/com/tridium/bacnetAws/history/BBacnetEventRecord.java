package com.tridium.bacnetAws.history;

import com.tridium.bacnet.datatypes.BTrendEvent;
import com.tridium.bacnet.history.BBacnetTrendRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.history.BTrendFlags;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Wide records for custom bacnet Events.
 *
 */
@NiagaraType
@NiagaraProperties({
   // All thirteen event fields are stored as strings with an empty default, so an unset field
   // serializes as an empty string, not as a missing value.
   @NiagaraProperty(
      name = "processId",
      type = "String",
      defaultValue = ""
   ),

   @NiagaraProperty(
   		name = "initiatingDevice",
   		type = "String",
   		defaultValue = ""
   ),

   @NiagaraProperty(
   		name = "eventObject",
   		type = "String",
   		defaultValue = ""
   ),
   
   @NiagaraProperty(
   		name = "timeStamp",
   		type = "String",
   		defaultValue = ""
   ),
   
   @NiagaraProperty(
   		name = "notificationClass",
   		type = "String",
   		defaultValue = ""
   ),
   
   @NiagaraProperty(
   		name = "priority",
   		type = "String",
   		defaultValue = ""
   ),
   
   @NiagaraProperty(
   		name = "eventType",
   		type = "String",
   		defaultValue = ""
   ),
   
   @NiagaraProperty(
   		name = "messageText",
   		type = "String",
   		defaultValue = ""
   ),
   
   @NiagaraProperty(
   		name = "notifyType",
   		type = "String",
   		defaultValue = ""
   ),
   
   @NiagaraProperty(
   		name = "ackRequired",
   		type = "String",
   		defaultValue = ""
   ),
   
   @NiagaraProperty(
   		name = "fromState",
   		type = "String",
   		defaultValue = ""
   ),
   
   @NiagaraProperty(
   		name = "toState",
   		type = "String",
   		defaultValue = ""
   ),
   
	@NiagaraProperty(
	   	name = "eventValues",
	   	type = "String",
	   	defaultValue = ""
	)
})
public class BBacnetEventRecord  
	extends BBacnetTrendRecord

{

/*+ <editor-fold desc="schema"> +*/
/*<editor-fold desc="properties">*/
public static final Property processId = newProperty(0, "", null);

/**
 * Get the {@code processId} property.
 *
 * @see #processId
 */
public String getProcessId() {
  return getString(processId);
}
/**
 * Set the {@code processId} property.
 *
 * @see #processId
 */
public void setProcessId(String v) {
  setString(processId, v, null);
}

public static final Property initiatingDevice = newProperty(0, "", null);

/**
 * Get the {@code initiatingDevice} property.
 *
 * @see #initiatingDevice
 */
public String getInitiatingDevice()
{
  return getString(initiatingDevice);
}
/**
 * Set the {@code initiatingDevice} property.
 *
 * @see #initiatingDevice
 */
public void setInitiatingDevice(String v)
{
  setString(initiatingDevice, v, null);
}

public static final Property eventObject = newProperty(0, "", null);

/**
 * Get the {@code eventObject} property.
 *
 * @see #eventObject
 */
public String getEventObject()
{
  return getString(eventObject);
}
/**
 * Set the {@code eventObject} property.
 *
 * @see #eventObject
 */
public void setEventObject(String v)
{
  setString(eventObject, v, null);
}

public static final Property timeStamp = newProperty(0, "", null);

/**
 * Get the {@code timeStamp} property.
 *
 * @see #timeStamp
 */
public String getTimeStamp() 
{
  return getString(timeStamp);
}
/**
 * Set the {@code timeStamp} property.
 *
 * @see #timeStamp
 */
public void setTimeStamp(String v) 
{
  setString(timeStamp, v, null);
}

public static final Property notificationClass = newProperty(0, "", null);

/**
 * Get the {@code notificationClass} property.
 *
 * @see #notificationClass
 */
public String getNotificationClass()
{
  return getString(notificationClass);
}
/**
 * Set the {@code notificationClass} property.
 *
 * @see #notificationClass
 */
public void setNotificationClass(String v)
{
  setString(notificationClass, v, null);
}

public static final Property priority = newProperty(0, "", null);

/**
 * Get the {@code priority} property.
 *
 * @see #priority
 */
public String getPriority()
{
  return getString(priority);
}
/**
 * Set the {@code priority} property.
 *
 * @see #priority
 */
public void setPriority(String v)
{
  setString(priority, v, null);
}

public static final Property eventType = newProperty(0, "", null);

/**
 * Get the {@code eventType} property.
 *
 * @see #eventType
 */
public String getEventType()
{
  return getString(eventType);
}
/**
 * Set the {@code eventType} property.
 *
 * @see #eventType
 */
public void setEventType(String v)
{
  setString(eventType, v, null);
}

public static final Property messageText = newProperty(0, "", null);

/**
 * Get the {@code messageText} property.
 *
 * @see #messageText
 */
public String getMessageText()
{
  return getString(messageText);
}
/**
 * Set the {@code messageText} property.
 *
 * @see #messageText
 */
public void setMessageText(String v)
{
  setString(messageText, v, null);
}

public static final Property notifyType = newProperty(0, "", null);

/**
 * Get the {@code notifyType} property.
 *
 * @see #notifyType
 */
public String getNotifyType()
{
  return getString(notifyType);
}
/**
 * Set the {@code notifyType} property.
 *
 * @see #notifyType
 */
public void setNotifyType(String v)
{
  setString(notifyType, v, null);
}

public static final Property ackRequired = newProperty(0, "", null);

/**
 * Get the {@code ackRequired} property.
 *
 * @see #ackRequired
 */
public String getAckRequired()
{
  return getString(ackRequired);
}
/**
 * Set the {@code ackRequired} property.
 *
 * @see #ackRequired
 */
public void setAckRequired(String v)
{
  setString(ackRequired, v, null);
}

public static final Property fromState = newProperty(0, "", null);

/**
 * Get the {@code fromState} property.
 *
 * @see #fromState
 */
public String getFromState()
{
  return getString(fromState);
}
/**
 * Set the {@code fromState} property.
 *
 * @see #fromState
 */
public void setFromState(String v)
{
  setString(fromState, v, null);
}

public static final Property toState = newProperty(0, "", null);

/**
 * Get the {@code toState} property.
 *
 * @see #toState
 */
public String getToState()
{
  return getString(toState);
}
/**
 * Set the {@code toState} property.
 *
 * @see #toState
 */
public void setToState(String v)
{
  setString(toState, v, null);
}

public static final Property eventValues = newProperty(0, "", null);

/**
 * Get the {@code eventValues} property.
 *
 * @see #eventValues
 */
public String getEventValues()
{
  return getString(eventValues);
}
/**
 * Set the {@code eventValues} property.
 *
 * @see #eventValues
 */
public void setEventValues(String v)
{
  setString(eventValues, v, null);
}

//</editor-fold>

//<editor-fold desc="type">

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BBacnetEventRecord.class);

//</editor-fold>

/*+ </editor-fold> +*/

  @Override
  public Property getValueProperty()
  {
    // The event type string stands as the record's value, so history views show it as the primary
    // column.
    return eventType;
  }

  // Records carry thirteen variable-length strings, so the history cannot treat them as fixed-size
  // slots.
  @Override
  public boolean isFixedSize()
  {
    return false;
  }

  // Only the base trend fields are set here; the thirteen event strings keep whatever they held,
  // so callers fill them separately.
  @Override
  public BBacnetTrendRecord set(BAbsTime timestamp, BStatus status, long seqNum, @SuppressWarnings("deprecation") BTrendEvent event, BTrendFlags trendFlags)
  {
    setTimestamp(timestamp);
    setStatus(status);
    setSequenceNumber(seqNum);
    setLogEvent(event);
    setTrendFlags(trendFlags);
    return this;
  }

  // Takes only the status from the status value; its value part is never stored, since this record
  // has no numeric value slot.
  public BBacnetTrendRecord set(BAbsTime timestamp, BStatusValue out, long seqNum, @SuppressWarnings("deprecation") BTrendEvent event, BTrendFlags trendFlags)
  {
    setTimestamp(timestamp);
    setStatus(out.getStatus());
    setSequenceNumber(seqNum);
    setLogEvent(event);
    setTrendFlags(trendFlags);
    return this;
  }

  // Field order must match doWriteTrend exactly; records already stored are read back by position,
  // so reordering, inserting or removing a field corrupts every existing record.
  @Override
  protected void doReadTrend(DataInput in)
    throws IOException
  {
    super.doReadTrend(in);

    // readUTF throws EOFException if the stream ends before all thirteen strings, for example when
    // the record was written by a layout with fewer fields.
    setProcessId(in.readUTF());
    setInitiatingDevice(in.readUTF());
    setEventObject(in.readUTF());
    setTimeStamp(in.readUTF());
    setNotificationClass(in.readUTF());
    setPriority(in.readUTF());
    setEventType(in.readUTF());
    setMessageText(in.readUTF());
    setNotifyType(in.readUTF());
    setAckRequired(in.readUTF());
    setFromState(in.readUTF());
    setToState(in.readUTF());
    setEventValues(in.readUTF());
  }

  // Writes the base trend fields first, then the event strings in the same fixed order doReadTrend
  // reads them.
  @Override
  protected void doWriteTrend(DataOutput out)
    throws IOException
  {
    super.doWriteTrend(out);

    // writeUTF throws UTFDataFormatException for a string over 65535 encoded bytes, and a null
    // getter value fails here, so every field must hold a non-null, bounded string.
    out.writeUTF(getProcessId());
    out.writeUTF(getInitiatingDevice());
    out.writeUTF(getEventObject());
    out.writeUTF(getTimeStamp());
    out.writeUTF(getNotificationClass());
    out.writeUTF(getPriority());
    out.writeUTF(getEventType());
    out.writeUTF(getMessageText());
    out.writeUTF(getNotifyType());
    out.writeUTF(getAckRequired());
    out.writeUTF(getFromState());
    out.writeUTF(getToState());
    out.writeUTF(getEventValues());
  }

  /*
   * Comma-separated record text: the base record followed by every event field.
   */
  @Override
  public String toString(Context cx)
  {
    // Fields are joined with bare commas and not quoted, so a comma inside messageText or
    // eventValues makes the column count ambiguous for anyone splitting this text.
    StringBuilder sb = new StringBuilder(32);

    sb.append(super.toString(cx));
    sb.append(",").append(getProcessId());
    sb.append(",").append(getInitiatingDevice());
    sb.append(",").append(getEventObject());
    sb.append(",").append(getTimeStamp());
    sb.append(",").append(getNotificationClass());
    sb.append(",").append(getPriority());
    sb.append(",").append(getEventType());
    sb.append(",").append(getMessageText());
    sb.append(",").append(getNotifyType());
    sb.append(",").append(getAckRequired());
    sb.append(",").append(getFromState());
    sb.append(",").append(getToState());
    sb.append(",").append(getEventValues());

    return sb.toString();
  }
}
