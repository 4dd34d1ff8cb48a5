/*
 * Frozen enum of the four comparison modes exact, minimum, better and maximum, numbered 1 to 4
 * with exact as the default; BSAMLAuthenticationScheme stores one in its
 * requestedAuthenticationComparisonMode property.
 */
package com.tridium.saml.authnScheme;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Type of comparison to use for the requested authentication type.
 */
@NiagaraType
@NiagaraEnum(
      range = {
        @Range(value =  "exact"    , ordinal = 1),
        @Range(value =  "minimum"  , ordinal = 2),
        @Range(value =  "better"   , ordinal = 3),
        @Range(value =  "maximum"  , ordinal = 4),
      },
      defaultValue = "exact"
)
public final class BRequestedAuthenticationTypeComparisonMode extends BFrozenEnum
{
   // Ordinals start at 1, not 0, and must stay equal to the ordinals in the @NiagaraEnum range
   // above, because make(int) looks them up in that range.
   public final static int    EXACT             = 1;
   public final static int    MINIMUM           = 2;
   public final static int    BETTER            = 3;
   public final static int    MAXIMUM           = 4;

   // One shared instance per ordinal; the constructor is private and the class final, so these
   // four are the only instances that exist.
   public final static BRequestedAuthenticationTypeComparisonMode exact     = new BRequestedAuthenticationTypeComparisonMode(EXACT);
   public final static BRequestedAuthenticationTypeComparisonMode minimum   = new BRequestedAuthenticationTypeComparisonMode(MINIMUM);
   public final static BRequestedAuthenticationTypeComparisonMode better    = new BRequestedAuthenticationTypeComparisonMode(BETTER);
   public final static BRequestedAuthenticationTypeComparisonMode maximum   = new BRequestedAuthenticationTypeComparisonMode(MAXIMUM);

   public static BRequestedAuthenticationTypeComparisonMode make(int ordinal)
   {
      // Looks the ordinal up in the range of the exact instance, which covers all four modes; for
      // example make(3) returns better.
      return (BRequestedAuthenticationTypeComparisonMode)exact.getRange().get(ordinal, false);
   }

   public static BRequestedAuthenticationTypeComparisonMode make(String tag)
   {
      // Same lookup keyed by tag name, so make("minimum") returns the minimum instance.
      return (BRequestedAuthenticationTypeComparisonMode)exact.getRange().get(tag);
   }

   private BRequestedAuthenticationTypeComparisonMode(int ordinal) { super(ordinal); }

   ////////////////////////////////////////////////////////////////
   // BEnum
   ////////////////////////////////////////////////////////////////

   /* Generated */
 //<editor-fold defaultstate="collapsed" desc=" Java Code Generator Block ">

public final static BRequestedAuthenticationTypeComparisonMode DEFAULT = exact;
public Type getType() { return TYPE; }
public final static Type TYPE = Sys.loadType(BRequestedAuthenticationTypeComparisonMode.class);

 //</editor-fold>
 /* End Generated Block */
}
