/*
 * Niagara interface type with two members: a query for whether descendants have started and an
 * asyncStarted() hook that may throw. TYPE is loaded through Sys.loadType.
 */
package com.norderio.accessDriver.points;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIAccessPointDeviceExt 
  extends BInterface
{
  public static final Type TYPE = Sys.loadType(BIAccessPointDeviceExt.class);
  
  public boolean hasDescendantsStarted();

  public void asyncStarted()
    throws Exception;
}
