// Stand-in for the security application's core module (absent): BUnlockInput, only the members the web UI parts call.
package com.norderio.entsec.access;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUnlockInput extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BUnlockInput.class);
  @Override public Type getType() { return TYPE; }
  public static final javax.baja.sys.Property unlockState = newProperty(0, false, null);
  /** Set while the latched unlock must be reset by the application. */
  public static final javax.baja.sys.Property requiresApplicationReset = newProperty(0, false, null);
  public boolean getRequiresApplicationReset() { return getBoolean(requiresApplicationReset); }
  /** Clears the unlock state latched by the input. */
  public static final javax.baja.sys.Action reset = newAction(0, null);
  public void doReset() { setBoolean(unlockState, false, null); }
}
