package com.tridium.httpClient.datatypes.options;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Value kinds an option slot can hold; ordinals are used in the switch in
 * BAddOptionDetail.getSlotDefaultValue.
 */
@NiagaraType
@NiagaraEnum(
   range = {
      @Range("string"),
      @Range("bool"),
      @Range("num")
   },
   defaultValue = "string"
)
public final class BAddOptionSlotType extends BFrozenEnum {
   
   // Must equal each tag's position in the range: string 0, bool 1, num 2.
   public static final int STRING = 0;
   public static final int BOOL = 1;
   public static final int NUM = 2;
   
   public static final BAddOptionSlotType string = new BAddOptionSlotType(STRING);
   public static final BAddOptionSlotType bool = new BAddOptionSlotType(BOOL);
   public static final BAddOptionSlotType num = new BAddOptionSlotType(NUM);
   
   /**
    * Factory method.
    * @param ordinal The ordinal value of the desired tag
    * @return the tag corresponding to the ordinal value.
    */
   public static BAddOptionSlotType make(int ordinal) {
      // The false flag asks the range not to accept an ordinal outside 0 to 2.
      return (BAddOptionSlotType)BAddOptionSlotType.string.getRange().get(ordinal, false);
   }
   
   /**
    * Factory method.
    * @param tag The text of the desired tag
    * @return the tag corresponding to the text.
    */
   public static BAddOptionSlotType make(String tag) {
      return (BAddOptionSlotType)BAddOptionSlotType.string.getRange().get(tag);
   }
   
   /** Private constructor. */
   private BAddOptionSlotType(int ordinal) { super(ordinal); }
   
   public static final BAddOptionSlotType DEFAULT = BAddOptionSlotType.string;
   
   /** Get the type. */
   @Override
   public Type getType() { return TYPE; }
   
   /** The static type. */
   public static final Type TYPE = Sys.loadType(BAddOptionSlotType.class);
}
