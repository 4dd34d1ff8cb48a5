package com.tridium.milestone;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Values of the old "milestone" module's types, as a station saved before the upgrade holds them. */
public final class OldMilestoneTypes
{
  private OldMilestoneTypes() {}

  public static class BMilestoneDvr extends BComponent
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMilestoneDvr.class);
  }

  public static class BMilestoneImageServerUserNameAndPassword extends BComponent
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMilestoneImageServerUserNameAndPassword.class);
  }
}
