package com.tridium.ace.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of ACE proxy points.
 */
@NiagaraType
public class BAcePointFolder
  extends BPointFolder
{
  /**
   * Adds nothing to BPointFolder beyond its own type.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAcePointFolder.class);
}
