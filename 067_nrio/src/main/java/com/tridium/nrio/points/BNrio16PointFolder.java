package com.tridium.nrio.points;

import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrio16PointFolder is a folder of points of an NRIO module.
 */
@NiagaraType
public class BNrio16PointFolder
  extends BPointFolder
{
  public Type getType() { return TYPE; }
  /**
   * The registered type lets the framework treat this folder as BNrio16PointFolder rather than as
   * a plain BPointFolder.
   */
  public static final Type TYPE = Sys.loadType(BNrio16PointFolder.class);
}
