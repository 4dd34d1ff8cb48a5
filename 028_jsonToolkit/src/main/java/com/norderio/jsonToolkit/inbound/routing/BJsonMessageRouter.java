package com.norderio.jsonToolkit.inbound.routing;

import com.tridium.json.JSONObject;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Used as a "filter" for incoming data, moving any message that has a message type to the proper place so it persists until replaced.
 */
@NiagaraType
@NiagaraProperties({
  // Each message is stored whole in a slot named after the value of its key field, so the latest
  // message of each type persists.
  @NiagaraProperty(
    name = "key",
    type = "String",
    defaultValue = "messageType"
  ),
  @NiagaraProperty(
    name = "resendWithBlank",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BJsonMessageRouter
  extends BJsonRouter
{
  //region Properties

  /**
   * Defines the key for the object message type
   */
  public static final Property key = newProperty(0, "messageType", null);

  /**
   * Clear the message for a subsequent replacement message
   */
  public static final Property resendWithBlank = newProperty(0, false, null);
  //endregion

  /*
  +------------------------------------------------------------------------
  |                                Set/Get
  +------------------------------------------------------------------------
   */
  //region Set/Get
  public String getKey() { return getString(key); }

  public void setKey(String v) { setString(key, v, null); }

  public boolean getResendWithBlank() { return getBoolean(resendWithBlank); }

  public void setResendWithBlank(boolean v) { setBoolean(resendWithBlank, v, null); }

  //endregion

  /*
  +------------------------------------------------------------------------
  |                        BJsonRouter Overrides
  +------------------------------------------------------------------------
   */

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BJsonMessageRouter.class);

  /*
  +------------------------------------------------------------------------
  |                              Methods
  +------------------------------------------------------------------------
   */
  //region Methods

  @Override
  protected void routeValue(BString message, Context cx) throws RoutingFailedException
  {
    // get the messageType
    Object value = lookupKey(message.toString(), LOG, false, getKey());
    // A missing key and a JSON null key both abort routing with their own message.
    if (value == null)
    {
      // if we can't find our message type key we can't continue.
      throw new RoutingFailedException(
        message.toString(),
        // literalized message is ok since we're exceptioning back
        String.format("Unable to find message key: [%s]", getKey()),
        null);
    } else
    if (value.equals(JSONObject.NULL)) {
      // JSON null derived
      throw new RoutingFailedException(
        message.toString(),
        // literalized message is ok since we're exceptioning back
        String.format("JSON null found for message key: [%s]", getKey()),
        null);
    }

    final String msgType;
    // Escaped so any key value yields a legal slot name.
    msgType = SlotPath.escape(value.toString());

    try
    {
      // When an identical message repeats, the slot is first set blank so the second set is seen
      // as a change.
      if (getResendWithBlank() && message.equals(get(msgType)))
      {
        setNewValueOnSlot(message.toString(), msgType, BString.DEFAULT);
      }
      // inspect the slot for status values
      Property property = getProperty(msgType);
      // Status slots get the message wrapped as a status value; other slots get the plain string.
      boolean statusValue = (property != null && property.getType().is(BStatusValue.TYPE)) ? true : false;
      BValue valueToSet = statusValue ? JsonSchemaUtil.toStatusValue(message) : message;
      setNewValueOnSlot(message.toString(), msgType, valueToSet);

    } catch (Exception e)
    {
      throw new RoutingFailedException(
        message.toString(),
        // literalized message is ok since we're exceptioning back
        String.format("Problem parsing messageType [%s]: %s", msgType, e.getMessage()),
        e);
    }
  }

  @Override
  protected Property[] getRerunTriggers()
  {
    // A change to key causes the message to be routed again.
    return new Property[] { key } ;
  }

  //endregion

}
