/*
 * Defines a fixed three-value enumeration named high, medium and low, with ordinals 0, 1 and 2 in
 * that order and high as the default. Both make methods look a value up in the shared range of the
 * type, by ordinal or by tag, and return one of the three constants.
 */
package com.tridium.box;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BServerCacheConfig
 */
@NiagaraType
@NiagaraEnum(
  range = { 
    @Range("high"),
    @Range("medium"),
    @Range("low") }
)
public final class BServerCacheConfig extends BFrozenEnum {
   // These ordinals follow the order of the @Range entries, so 0 maps to "high", 1 to "medium" and
   // 2 to "low"; make(int) depends on that match.
   public static final int HIGH = 0;
   public static final int MEDIUM = 1;
   public static final int LOW = 2;

   // The constructor is private, so these three constants are the only instances, which is why the
   // isHigh, isMedium and isLow checks can compare with ==.
   public static final BServerCacheConfig high = new BServerCacheConfig(HIGH);
   public static final BServerCacheConfig medium = new BServerCacheConfig(MEDIUM);
   public static final BServerCacheConfig low = new BServerCacheConfig(LOW);
   
   // Looks the ordinal up in the range read from the high constant, which all three values share,
   // and casts the result; for example, make(2) returns low.
   public static BServerCacheConfig make(int ordinal)
   {
      return (BServerCacheConfig)high.getRange().get(ordinal, false);
   }
   
   // Looks the tag up in the same shared range; for example, make("medium") returns the medium
   // constant.
   public static BServerCacheConfig make(String tag)
   {
      return (BServerCacheConfig)high.getRange().get(tag);
   }

   private BServerCacheConfig(int ordinal)
   {
      super(ordinal);
   }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////
  
  /** DEFAULT static final field. */
  public static final BServerCacheConfig DEFAULT = high;

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServerCacheConfig.class);

  ////////////////////////////////////////////////////////////////
  // Tag Queries
  ////////////////////////////////////////////////////////////////
  
  /** Is this tag "high"? */
  public boolean isHigh() { return this == high; }
  
  /** Is this tag "medium"? */
  public boolean isMedium() { return this == medium; }
  
  /** Is this tag "low"? */
  public boolean isLow() { return this == low; }

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
