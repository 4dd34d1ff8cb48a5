package com.tridium.nmilestone;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device extension of a Milestone device, as the old "milestone" module's device extension became.
 */
public class BMilestoneDeviceExt
  extends BDeviceExt
{
  /**
   * Adds no slots to BDeviceExt; it only gives the extension its own type.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMilestoneDeviceExt.class);
}
