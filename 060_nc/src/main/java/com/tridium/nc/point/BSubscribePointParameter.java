package com.tridium.nc.point;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
  {
    // Parameter struct for subscribing to one point for a limited time, with an optional message
    // id.
    @NiagaraProperty(name = "pointId",
      type ="String",
      defaultValue = "")
    ,
    @NiagaraProperty(name = "duration",
      type ="BRelTime",
      defaultValue = "BRelTime.makeMinutes(DEFAULT_SUBSCRIBE_DURATION_MINS)")
    ,

    @NiagaraProperty(name = "messageId",
      type = "String",
      defaultValue = "locally invoked COV status change",
      flags = 6
    )
  }
)
public class BSubscribePointParameter
  extends BStruct
{

   // Used both as the property default and by the shorter make overloads, so changing it moves
   // both together.
   public static final int DEFAULT_SUBSCRIBE_DURATION_MINS = 5;

   public static BSubscribePointParameter make(String pointId)
   {
      return make(pointId, null);
   }
   public static BSubscribePointParameter make(String pointId, String messageId)
   {
      return make(pointId, DEFAULT_SUBSCRIBE_DURATION_MINS, messageId);
   }

   // The duration is always set from subscribeDurationMins, so the value passed wins over the
   // property default; 5 gives a five minute subscription.
   public static BSubscribePointParameter make(String pointId, int subscribeDurationMins, String messageId)
   {
      BSubscribePointParameter spp = new BSubscribePointParameter();
      spp.setPointId(pointId);
      spp.setDuration(BRelTime.makeMinutes(subscribeDurationMins));
      // A null or empty messageId keeps the default message text.
      if(messageId != null && !messageId.isEmpty())
      {
         spp.setMessageId(messageId);
      }

      return spp;
   }

   // <editor-fold desc="javax.baja.nre.annotations.NiagaraProperty methods">
   // --------------------------------------------------------------------
   public String getPointId()
   {
      return getString(pointId);
   }

   public void setPointId(final String value)
   {
      setString(pointId, value, null);
   }

   public BRelTime getDuration()
   {
      return (BRelTime) get(duration);
   }

   public void setDuration(final BRelTime value)
   {
      set(duration, value, null);
   }

   public String getMessageId()
   {
      return getString(messageId);
   }

   public void setMessageId(final String value)
   {
      setString(messageId, value, null);
   }

   // </editor-fold> ~ javax.baja.nre.annotations.NiagaraProperty methods

// <editor-fold desc="BSubscribePointParameter property declarations">
// ----------------------------------------------------------

   /**
    * Slot for the <code>pointId</code> property.
    *
    * @see #getPointId
    * @see #setPointId
    */
   public static final Property pointId = newProperty(0, "", null);

   /**
    * Slot for the <code>duration</code> property.
    *
    * @see #getDuration
    * @see #setDuration
    */
   public static final Property duration = newProperty(0, BRelTime.makeMinutes(DEFAULT_SUBSCRIBE_DURATION_MINS), null);

   /**
    * Slot for the <code>messageId</code> property.
    *
    * @see #getMessageId
    * @see #setMessageId
    */
   public static final Property messageId =
      newProperty(6, "locally invoked COV status change", null);

   //endregion BSubscribePointParameter property declarations

// <editor-fold desc="BSubscribePointParameter type declaration">
// -----------------------------------------------------

   /**
    * This method returns the Type instance which contains static type
    * information for the class.  In most cases, subclasses of this class will
    * override this method, for example:
    * <pre>
    * public Type getType() { return <*>.TYPE; }
    * </pre>
    */
   @Override
   public Type getType() { return TYPE; }

   /**
    * Type for {@link BSubscribePointParameter}.
    */
   public static final Type TYPE = Sys.loadType(BSubscribePointParameter.class);
   //endregion BSubscribePointParameter type declaration

}
