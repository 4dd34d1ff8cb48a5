package com.tridium.nvideo.dvr;

import com.tridium.driver.util.DrUtil;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVideoDvrPingMonitor monitors the online status of its parent DVR
 * and the DVR's pingable descendants.
 */

@NiagaraType
public class BVideoDvrPingMonitor extends BPingMonitor
{

 ///////////////////////////////////////////////////////////////
 // Type
 ///////////////////////////////////////////////////////////////
 
 public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BVideoDvrPingMonitor.class);

  /**
   * Assumes this monitor sits directly under a BVideoDvr; any other parent makes the cast fail.
   */
  public BVideoDvr getDvr() {return (BVideoDvr)getParent(); }
 public BDeviceNetwork getNetwork() { return getDvr().getNetwork(); }
 
 /**
  * Returns the parent DVR followed by all of its {@link BIPingable}
  * descendants.
  */
 public BIPingable[] getPingables()
 {
   // The DVR goes first so its own status is pinged before its descendants, e.g. 3 descendants
   // give an array of 4.
   BIPingable[] pa = (BIPingable[])DrUtil.getDecendantsByClass(getDvr(), BIPingable.class);
   BIPingable[] result = new BIPingable[pa.length + 1];
   result[0] = getDvr();
   System.arraycopy(pa, 0, result, 1, pa.length);
   return result;
 }

}
