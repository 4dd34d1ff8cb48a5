/*
 * Frozen enum naming three event kinds, motionDetected (0), cameraFail (1) and cameraRestored (2),
 * with motionDetected as DEFAULT. The make methods map an ordinal or a tag back to one of these
 * shared constants.
 */
package com.tridium.xprotect.datatypes;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The type of event - motion detected, camera fail, camera restored
 *
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("motionDetected"),
    @Range("cameraFail"),
    @Range("cameraRestored")
  }
)
public final class BXProtectEventTypesEnum
  extends BFrozenEnum
{

///////////////////////////////////////////////////////////////////////
// Ordinals
///////////////////////////////////////////////////////////////////////
  
public static final int MOTION_DETECTED = 0;
// Ordinals follow the order of the @Range entries, so reordering that list changes which constant
// each number means.
public static final int CAMERA_FAIL = 1;
public static final int CAMERA_RESTORED = 2;

//Define range enum values
  public static final BXProtectEventTypesEnum motionDetected = new BXProtectEventTypesEnum(MOTION_DETECTED);
  public static final BXProtectEventTypesEnum cameraFail = new BXProtectEventTypesEnum(CAMERA_FAIL);
  public static final BXProtectEventTypesEnum cameraRestored = new BXProtectEventTypesEnum(CAMERA_RESTORED);

  public static BXProtectEventTypesEnum make(int ordinal)
  {
    // Looks the ordinal up in the range shared by all constants; e.g. make(1) returns cameraFail.
    return (BXProtectEventTypesEnum)motionDetected.getRange().get(ordinal, false);
  }

  public static BXProtectEventTypesEnum make(String tag)
  {
    // Looks up by tag, e.g. make("cameraRestored") returns the constant with ordinal 2.
    return (BXProtectEventTypesEnum)motionDetected.getRange().get(tag);
  }

  // Private in a final class, so the three constants are the only instances.
  private BXProtectEventTypesEnum(int ordinal)
  {
    super(ordinal);
  }


///////////////////////////////////////////////////////////////////////
// BEnum
///////////////////////////////////////////////////////////////////////


public static final BXProtectEventTypesEnum DEFAULT = motionDetected;

///////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BXProtectEventTypesEnum.class);
}
