package com.tridium.nc.point;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Parameter struct naming one point by id for a COV status change, with an optional message id
 * that otherwise keeps its default text.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "pointId",
      type ="String",
      defaultValue = "")
    ,
    @NiagaraProperty(name = "messageId",
      type = "String",
      defaultValue = "locally invoked COV status change",
      flags = 6
    )
  }
)
public class BSetCovParameter
  extends BStruct
{

   // A null or empty messageId leaves the default message text in place rather than blanking it,
   // so callers may pass either to mean "use the default".
   public static BSetCovParameter make(String pointId, String messageId)
   {
      BSetCovParameter spp = new BSetCovParameter();
      spp.setPointId(pointId);
      if(messageId != null && !messageId.isEmpty())
      {
         spp.setMessageId(messageId);
      }
      return spp;
   }

   // Same as make(pointId, null): the message id stays at its default.
   public static BSetCovParameter make(String pointId)
   {
      return make(pointId, null);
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

   public String getMessageId()
   {
      return getString(messageId);
   }

   public void setMessageId(final String value)
   {
      setString(messageId, value, null);
   }
   // </editor-fold> ~ javax.baja.nre.annotations.NiagaraProperty methods

// <editor-fold desc="BSetCovParameter property declarations">
// ----------------------------------------------------------

   /**
    * Slot for the <code>pointId</code> property.
    *
    * @see #getPointId
    * @see #setPointId
    */
   public static final Property pointId = newProperty(0, "", null);

   /**
    * Slot for the <code>messageId</code> property.
    *
    * @see #getMessageId
    * @see #setMessageId
    */
   public static final Property messageId =
      newProperty(6, "locally invoked COV status change", null);

   //endregion BSetCovParameter property declarations

// <editor-fold desc="BSetCovParameter type declaration">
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
    * Type for {@link BSetCovParameter}.
    */
   public static final Type TYPE = Sys.loadType(BSetCovParameter.class);
   //endregion BSetCovParameter type declaration

}
