package com.tridium.nvideo.camera;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * A folder of cameras in a DVR's camera extension, as the old video driver's camera folder became.
 */
public class BCameraFolder
  extends BFolder
{
  public Type getType() { return TYPE; }
  /**
   * The registered type lets saved camera folders load as this class.
   */
  public static final Type TYPE = Sys.loadType(BCameraFolder.class);
}
