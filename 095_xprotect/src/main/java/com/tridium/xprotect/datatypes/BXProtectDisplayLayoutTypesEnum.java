package com.tridium.xprotect.datatypes;

import com.tridium.videoDriver.display.BIVideoDisplayLayout;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum allows the user to choose the different display layout types:
 * 
 * Full: display only one video sector
 * Quad: split the screen into 4 sectors
 * Mult 9: split the screen into 9 sectors
 * Mult 16: split the screen into 16 sectors
 * Mult 8 plus 2: split the screen into 10 sectors
 * Mult 12 plus 1: split the screen into 13 sectors
 * Mult 4 plus 3: split the screen into 7 sectors
 * P in P top left: picture in picture in the top left corner, 2 sectors
 * 
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range(value = "full", ordinal = BXProtectDisplayLayoutTypesEnum.FULL),  // 1
    @Range(value = "quad", ordinal = BXProtectDisplayLayoutTypesEnum.QUAD),  // 4
    @Range(value = "mult_9", ordinal = BXProtectDisplayLayoutTypesEnum.MULT_9),  // 9
    @Range(value = "mult_16", ordinal = BXProtectDisplayLayoutTypesEnum.MULT_16),  // 16
    @Range(value = "mult_8_plus_2", ordinal = BXProtectDisplayLayoutTypesEnum.MULT_8_PLUS_2),  // 10
    @Range(value = "mult_12_plus_1", ordinal = BXProtectDisplayLayoutTypesEnum.MULT_12_PLUS_1),  // 13
    @Range(value = "mult_4_plus_3", ordinal = BXProtectDisplayLayoutTypesEnum.MULT_4_PLUS_3),  // 7
    @Range(value = "p_in_p_top_left", ordinal = BXProtectDisplayLayoutTypesEnum.P_IN_P_TOP_LEFT)  // 2 
  }
)
public final class BXProtectDisplayLayoutTypesEnum
  extends BFrozenEnum
  implements BIVideoDisplayLayout
{

///////////////////////////////////////////////////////////////////////
// Ordinals
///////////////////////////////////////////////////////////////////////
  
  // This ordinal should be the same as the number of segments for ease of use
public static final int FULL = 1;
// Ordinals are not consecutive; each equals the layout's segment count, for example quad is 4 and
// mult_8_plus_2 is 10.
public static final int QUAD = 4;
public static final int MULT_9 = 9;
public static final int MULT_16 = 16;
public static final int MULT_8_PLUS_2 = 10;
public static final int MULT_12_PLUS_1 = 13;
public static final int MULT_4_PLUS_3 = 7;
public static final int P_IN_P_TOP_LEFT = 2;

//Define range enum values
  public static final BXProtectDisplayLayoutTypesEnum full = new BXProtectDisplayLayoutTypesEnum(FULL);
  public static final BXProtectDisplayLayoutTypesEnum quad = new BXProtectDisplayLayoutTypesEnum(QUAD);
  public static final BXProtectDisplayLayoutTypesEnum mult_9 = new BXProtectDisplayLayoutTypesEnum(MULT_9);
  public static final BXProtectDisplayLayoutTypesEnum mult_16 = new BXProtectDisplayLayoutTypesEnum(MULT_16);
  public static final BXProtectDisplayLayoutTypesEnum mult_8_plus_2 = new BXProtectDisplayLayoutTypesEnum(MULT_8_PLUS_2);
  public static final BXProtectDisplayLayoutTypesEnum mult_12_plus_1 = new BXProtectDisplayLayoutTypesEnum(MULT_12_PLUS_1);
  public static final BXProtectDisplayLayoutTypesEnum mult_4_plus_3 = new BXProtectDisplayLayoutTypesEnum(MULT_4_PLUS_3);
  public static final BXProtectDisplayLayoutTypesEnum p_in_p_top_left = new BXProtectDisplayLayoutTypesEnum(P_IN_P_TOP_LEFT);

  // Only the eight listed ordinals are valid, so values such as 0 or 3 fail because of the false
  // argument.
  public static BXProtectDisplayLayoutTypesEnum make(int ordinal)
  {
    return (BXProtectDisplayLayoutTypesEnum)full.getRange().get(ordinal, false);
  }

  public static BXProtectDisplayLayoutTypesEnum make(String tag)
  {
    return (BXProtectDisplayLayoutTypesEnum)full.getRange().get(tag);
  }

  private BXProtectDisplayLayoutTypesEnum(int ordinal)
  {
    super(ordinal);
  }


///////////////////////////////////////////////////////////////////////
// BEnum
///////////////////////////////////////////////////////////////////////


public static final BXProtectDisplayLayoutTypesEnum DEFAULT = full;

///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BXProtectDisplayLayoutTypesEnum.class);

// Every layout reports full as its single-segment form.
public BIVideoDisplayLayout getSingleSegmentLayout(){
  return full;
}

public int getNumberOfSegments() {
  // The switch repeats the ordinal values; if an ordinal ever stops matching its segment count,
  // this stays correct.
  switch(this.getOrdinal())
  {
    case FULL:
      return 1;
    case QUAD:
      return 4;
    case MULT_9:
      return 9;
    case MULT_16:
      return 16;
    case MULT_8_PLUS_2:
      return 10;
    case MULT_12_PLUS_1:
      return 13;
    case MULT_4_PLUS_3:
      return 7;
    // Picture in picture counts as two sectors.
    case P_IN_P_TOP_LEFT:
      // picture in picture counts as two sectors
      return 2;
  }

  // Unreachable for the declared values; any unmatched ordinal is treated as one segment.
  return 1; // default
}
}
