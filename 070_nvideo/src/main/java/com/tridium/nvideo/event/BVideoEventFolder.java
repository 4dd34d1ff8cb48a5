/*
 * Point folder for video event proxy points that adds only type registration and the events icon
 * to its base.
 */
package com.tridium.nvideo.event;

import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVideoEventFolder is a point folder for video event proxy points.
 */

@NiagaraType
public class BVideoEventFolder extends BPointFolder
{

  ////////////////////////////////////////////////////////////////
  // Object Overrides
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoEventFolder.class);

  public BIcon getIcon() { return icon; }
  /**
   * Same icon path as the video event device extension, so both look alike in the tree.
   */
  private static final BIcon icon = BIcon.make("module://videoDriver/icons/eventsExt.png");

}
