/*
 * Selects whether a video feed shows live or recorded footage, as a two-value frozen enum with
 * lookups by ordinal or tag.
 */
package com.tridium.nmilestone.display.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = {
        @Range("live"),
        @Range("playback")
})
public final class BMilestoneDisplayPrimaryModeEnum extends BFrozenEnum {

  // LIVE and PLAYBACK hold 0 and 1, in the same order as the two tags listed in the annotation,
  // which gives no explicit ordinals.
  public static final int LIVE = 0;
  public static final int PLAYBACK = 1;

  /**
   * Feed should display live footage
   */
  public static final BMilestoneDisplayPrimaryModeEnum live = new BMilestoneDisplayPrimaryModeEnum( LIVE );

  /**
   * Feed should display recorded footage with playback controls
   */
  public static final BMilestoneDisplayPrimaryModeEnum playback = new BMilestoneDisplayPrimaryModeEnum( PLAYBACK );

  // Resolves 0 to live and 1 to playback through the range that both instances share.
  public static BMilestoneDisplayPrimaryModeEnum make( int ordinal )
  {
    return

            (BMilestoneDisplayPrimaryModeEnum) live.getRange().get( ordinal,
                    false );
  }

  public static BMilestoneDisplayPrimaryModeEnum make( String tag )
  {
    return

            (BMilestoneDisplayPrimaryModeEnum) live.getRange().get( tag );
  }

  private BMilestoneDisplayPrimaryModeEnum( int ordinal )
  {
    super( ordinal );
  }

  // live is the default mode.
  public static final BMilestoneDisplayPrimaryModeEnum DEFAULT = live;

  /////////////////////////////////////////////////////////
  // Type
  /////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType( BMilestoneDisplayPrimaryModeEnum.class );
}
