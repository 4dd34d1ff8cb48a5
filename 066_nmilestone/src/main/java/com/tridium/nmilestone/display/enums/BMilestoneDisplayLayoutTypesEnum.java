/*
 * Lists the grid layouts a video display can choose from, as a frozen enum in which each tag's
 * ordinal equals the number of video segments it shows. getNumberOfSegments reads that count back
 * from the ordinal. The two make methods look instances up in the enum's range, by ordinal or by
 * tag. getSingleSegmentLayout always points back to full.
 */
package com.tridium.nmilestone.display.enums;

import com.tridium.videoDriver.display.BIVideoDisplayLayout;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {
        @Range(value = "full", ordinal = 1),
        @Range(value = "quad", ordinal = 4),
        @Range(value = "mult_9", ordinal = 9),
        @Range(value = "mult_16", ordinal = 16),
        @Range(value = "mult_8_plus_2", ordinal = 10),
        @Range(value = "mult_12_plus_1", ordinal = 13),
        @Range(value = "mult_4_plus_3", ordinal = 7),
        @Range(value = "p_in_p_top_left", ordinal = 2)

})
public final class BMilestoneDisplayLayoutTypesEnum extends BFrozenEnum implements BIVideoDisplayLayout {

  // <editor-fold defaultstate="collapsed" desc="Implements BIVideoDisplayLayout">

  public static final int FULL = 1;
  // These int constants must equal the annotation's ordinals exactly, because the instances are
  // built from them and getNumberOfSegments switches on them.
  public static final int QUAD = 4;
  public static final int MULT_9 = 9;
  public static final int MULT_16 = 16;
  public static final int MULT_8_PLUS_2 = 10;
  public static final int MULT_12_PLUS_1 = 13;
  public static final int MULT_4_PLUS_3 = 7;
  public static final int P_IN_P_TOP_LEFT = 2;
  
  /**
   * Full layout
   */
  public static final BMilestoneDisplayLayoutTypesEnum full = new BMilestoneDisplayLayoutTypesEnum( FULL );
  /**
   * 4 segments
   */
  public static final BMilestoneDisplayLayoutTypesEnum quad = new BMilestoneDisplayLayoutTypesEnum( QUAD );
  
  /**
   * 9 segments
   */
  public static final BMilestoneDisplayLayoutTypesEnum mult_9 = new BMilestoneDisplayLayoutTypesEnum( MULT_9 );
  
  
  /**
   * 16 segments
   */
  public static final BMilestoneDisplayLayoutTypesEnum mult_16 = new BMilestoneDisplayLayoutTypesEnum( MULT_16 );
  
  
  /**
   * 10 segments
   */
  public static final BMilestoneDisplayLayoutTypesEnum mult_8_plus_2 = new BMilestoneDisplayLayoutTypesEnum( MULT_8_PLUS_2 );
  
  
  /**
   * 13 segments
   */
  public static final BMilestoneDisplayLayoutTypesEnum mult_12_plus_1 = new BMilestoneDisplayLayoutTypesEnum( MULT_12_PLUS_1 );
  
  
  /**
   * 7 segments
   */
  public static final BMilestoneDisplayLayoutTypesEnum mult_4_plus_3 = new BMilestoneDisplayLayoutTypesEnum( MULT_4_PLUS_3 );
  
  public static final BMilestoneDisplayLayoutTypesEnum p_in_p_top_left = new BMilestoneDisplayLayoutTypesEnum( P_IN_P_TOP_LEFT );

  // Resolves an ordinal through the range that every instance shares. For example, make(13) gives
  // mult_12_plus_1, whose segment count is also 13.
  public static BMilestoneDisplayLayoutTypesEnum make( int ordinal )
  {
    return (BMilestoneDisplayLayoutTypesEnum) full.getRange().get( ordinal, false );
  }

  public static BMilestoneDisplayLayoutTypesEnum make( String tag )
  {
    return (BMilestoneDisplayLayoutTypesEnum) full.getRange().get( tag );
  }

  private BMilestoneDisplayLayoutTypesEnum( int ordinal )
  {
    super( ordinal );
  }

  public static final BMilestoneDisplayLayoutTypesEnum DEFAULT = full;


  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType( BMilestoneDisplayLayoutTypesEnum.class );

  /**
   * Returns {@link #full full}.
   */
  public BIVideoDisplayLayout getSingleSegmentLayout()
  {
    // full is the only tag whose segment count is one.
    return full;
  }

  public int getNumberOfSegments()
  {
    // Each known ordinal returns itself as the count. For example, QUAD with ordinal 4 gives 4,
    // and P_IN_P_TOP_LEFT with ordinal 2 gives 2.
    switch (this.getOrdinal()) {
      case FULL: return 1;
      case QUAD: return 4;
      case MULT_9: return 9;
      case MULT_16: return 16;
      case P_IN_P_TOP_LEFT: return 2;
      case MULT_8_PLUS_2: return 10;
      case MULT_12_PLUS_1: return 13;
      case MULT_4_PLUS_3: return 7;
      // Any other ordinal falls back to one segment, the same count as full.
      default: return 1;
    }
  }
  // </editor-fold>
}
