package com.tridium.httpClient.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSMAExpirationMonitorMode represents the mode for the SMA Expiration Monitor.<br>
 * <ul>
 * <li> - warning - warn and raise an offnormal alarm if within the warning period (30 days by default) of expiration
 * <li> - expired - only raise an alarm once expired
 * <li> - disabled - never check expiration
 * </ul>
 *
 */
@NiagaraType
@NiagaraEnum
(
   range = {
      @Range("warning"),
      @Range("expired"),
      @Range("disabled")
   },
   defaultValue = "warning"
)
public final class BSMAExpirationMonitorMode
   extends BFrozenEnum
{
   // The ordinals are fixed: they are persisted and used by make(int), so they must not be
   // reordered.
   public static final int WARNING = 0;
   public static final int EXPIRED = 1;
   public static final int DISABLED = 2;

   //region Fixed Range and Factory Methods

   public static BSMAExpirationMonitorMode make(int ordinal)
   {
      // The false argument makes an unknown ordinal return null rather than throw.
      return (BSMAExpirationMonitorMode)warning.getRange().get(ordinal, false);
   }
   public static BSMAExpirationMonitorMode make(String tag)
   {
      // Lookup by tag name, for example "expired" maps to ordinal 1.
      return (BSMAExpirationMonitorMode)warning.getRange().get(tag);
   }

   public static final BSMAExpirationMonitorMode warning = new BSMAExpirationMonitorMode(WARNING);
   public static final BSMAExpirationMonitorMode expired = new BSMAExpirationMonitorMode(EXPIRED);
   public static final BSMAExpirationMonitorMode disabled = new BSMAExpirationMonitorMode(DISABLED);
   
   private BSMAExpirationMonitorMode(int ordinal)
   {
      super(ordinal);
   }
   //endregion

   
   public static final BSMAExpirationMonitorMode DEFAULT = warning;
   //region Type
   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BSMAExpirationMonitorMode.class);
   //endregion Type
}
