package com.tridium.nvideo.camera;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A camera with no device behind it, as the old video driver's null camera became.
 */
public class BNullVideoCamera
  extends BVideoCamera
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullVideoCamera.class);

  /**
   * The preset actions stay reachable even with no device behind the camera.
   */
  public Action getMoveToPresetAction() { return moveToPreset; }

  public Action getStorePresetAction() { return storePreset; }
}
