/*
 * Point folder type of the access driver; it only registers its own Type and inherits everything
 * else from BNrio16PointFolder.
 */
package com.norderio.accessDriver.points;

import com.tridium.nrio.points.BNrio16PointFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAccessPointFolder
    extends BNrio16PointFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessPointFolder.class);
}
