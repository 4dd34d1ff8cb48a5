/*
 * Names the speeds and directions for playing recorded video, as a frozen enum whose signed
 * ordinal encodes the command. Positive ordinals play forward, negative ones play in reverse, and
 * zero pauses. Magnitude 1 steps a single frame, magnitude 5 is normal speed, and each step from 6
 * to 11 doubles the rate. The class itself computes no rate from these numbers; it only supplies
 * the constants and the make lookups by ordinal or tag.
 */
package com.tridium.nmilestone.display.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ordinals 2 through 4 are unused, so the speed tags begin at 5. The int constants below must
 * repeat these exact values.
 */
@NiagaraType
@NiagaraEnum(range = {
        @Range(value = "pause", ordinal = 0),
        @Range(value = "frameAdvance", ordinal = 1),
        @Range(value = "frameReverse", ordinal = -1),
        @Range(value = "normalPlayback", ordinal = 5),
        @Range(value = "normalReverse", ordinal = -5),
        @Range(value = "playback_x2", ordinal = 6),
        @Range(value = "reverse_x2", ordinal = -6),
        @Range(value = "playback_x4", ordinal = 7),
        @Range(value = "reverse_x4", ordinal = -7),
        @Range(value = "playback_x8", ordinal = 8),
        @Range(value = "reverse_x8", ordinal = -8),
        @Range(value = "playback_x16", ordinal = 9),
        @Range(value = "reverse_x16", ordinal = -9),
        @Range(value = "playback_x32", ordinal = 10),
        @Range(value = "reverse_x32", ordinal = -10),
        @Range(value = "playback_x64", ordinal = 11),
        @Range(value = "reverse_x64", ordinal = -11)
})
public final class BMilestoneDisplayPlaybackSpeedEnum extends BFrozenEnum {

  public static final int PAUSE = 0;
  public static final int FRAME_ADVANCE = 1;
  public static final int FRAME_REVERSE = -1;
  public static final int NORMAL_PLAYBACK = 5;
  public static final int NORMAL_REVERSE = -5;
  // For magnitudes of 5 and above, the multiplier is 2 raised to (magnitude minus 5). PLAYBACK_X_2
  // is 6, giving 2^1 = 2, and REVERSE_X_16 is -9, giving 2^4 = 16 in reverse.
  public static final int PLAYBACK_X_2 = 6;
  public static final int REVERSE_X_2 = -6;
  public static final int PLAYBACK_X_4 = 7;
  public static final int REVERSE_X_4 = -7;
  public static final int PLAYBACK_X_8 = 8;
  public static final int REVERSE_X_8 = -8;
  public static final int PLAYBACK_X_16 = 9;
  public static final int REVERSE_X_16 = -9;
  public static final int PLAYBACK_X_32 = 10;
  public static final int REVERSE_X_32 = -10;
  public static final int PLAYBACK_X_64 = 11;
  // The largest magnitude, 11, gives 2^6 = 64, which matches both x64 tags.
  public static final int REVERSE_X_64 = -11;

  /**
   * Pause playback
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum pause = new BMilestoneDisplayPlaybackSpeedEnum( PAUSE );

  /**
   * Advance playback by one frame
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum frameAdvance = new BMilestoneDisplayPlaybackSpeedEnum( FRAME_ADVANCE );

  /**
   * Reverse playback by one frame
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum frameReverse = new BMilestoneDisplayPlaybackSpeedEnum( FRAME_REVERSE );

  /**
   * Play video at normal speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum normalPlayback = new BMilestoneDisplayPlaybackSpeedEnum( NORMAL_PLAYBACK );

  /**
   * Reverse play video at normal speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum normalReverse = new BMilestoneDisplayPlaybackSpeedEnum( NORMAL_REVERSE );

  /**
   * Play video at 2x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum playback_x2 = new BMilestoneDisplayPlaybackSpeedEnum( PLAYBACK_X_2 );

  /**
   * Reverse play video at 2x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum reverse_x2 = new BMilestoneDisplayPlaybackSpeedEnum( REVERSE_X_2 );

  /**
   * Play video at 4x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum playback_x4 = new BMilestoneDisplayPlaybackSpeedEnum( PLAYBACK_X_4 );

  /**
   * Reverse play video at 4x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum reverse_x4 = new BMilestoneDisplayPlaybackSpeedEnum( REVERSE_X_4 );

  /**
   * Play video at 8x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum playback_x8 = new BMilestoneDisplayPlaybackSpeedEnum( PLAYBACK_X_8 );

  /**
   * Reverse play video at 8x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum reverse_x8 = new BMilestoneDisplayPlaybackSpeedEnum( REVERSE_X_8 );

  /**
   * Play video at 16x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum playback_x16 = new BMilestoneDisplayPlaybackSpeedEnum( PLAYBACK_X_16 );

  /**
   * Reverse play video at 16x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum reverse_x16 = new BMilestoneDisplayPlaybackSpeedEnum( REVERSE_X_16 );

  /**
   * Play video at 32x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum playback_x32 = new BMilestoneDisplayPlaybackSpeedEnum( PLAYBACK_X_32 );

  /**
   * Reverse play video at 32x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum reverse_x32 = new BMilestoneDisplayPlaybackSpeedEnum( REVERSE_X_32 );

  /**
   * Play video at 64x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum playback_x64 = new BMilestoneDisplayPlaybackSpeedEnum( PLAYBACK_X_64 );

  /**
   * Reverse play video at 64x speed
   */
  public static final BMilestoneDisplayPlaybackSpeedEnum reverse_x64 = new BMilestoneDisplayPlaybackSpeedEnum( REVERSE_X_64 );

  // Looks up by ordinal through pause's range, which every instance shares. Negative ordinals
  // resolve the same way as positive ones, so -7 gives reverse_x4.
  public static BMilestoneDisplayPlaybackSpeedEnum make( int ordinal )
  {
    return (BMilestoneDisplayPlaybackSpeedEnum) pause.getRange().get( ordinal, false );
  }

  // Looks up by tag name. For example, "playback_x8" gives the instance with ordinal 8.
  public static BMilestoneDisplayPlaybackSpeedEnum make( String tag )
  {
    return (BMilestoneDisplayPlaybackSpeedEnum) pause.getRange().get( tag );
  }

  private BMilestoneDisplayPlaybackSpeedEnum( int ordinal )
  {
    super( ordinal );
  }

  // pause, with ordinal 0, is the default: the one value with neither a direction nor a speed.
  public static final BMilestoneDisplayPlaybackSpeedEnum DEFAULT = pause;

  /////////////////////////////////////////////////////////
  // Type
  /////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType( BMilestoneDisplayPlaybackSpeedEnum.class );
}
