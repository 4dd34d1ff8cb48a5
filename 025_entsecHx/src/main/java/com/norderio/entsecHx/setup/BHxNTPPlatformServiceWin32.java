/*
 * Reuses the platform's NTP editor for Windows without changing its behaviour, and registers it as
 * the agent for that component inside the entsec app, for users with write permission. The
 * singleton INSTANCE is the object the framework uses as the view.
 */
package com.norderio.entsecHx.setup;

import com.tridium.platform.hx.BHxNtpPlatSvcWin32Editor;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Browser-based editor for the platform:NtpPlatformServiceWin32 component.
 *
 */
@NiagaraType(agent=@AgentOn(types="platform:NtpPlatformServiceWin32",
                            app="entsec",
                            requiredPermissions = "W"))
@NiagaraSingleton
public class BHxNTPPlatformServiceWin32 extends BHxNtpPlatSvcWin32Editor
{
  /**
   * Framework constructor.
   */
  protected BHxNTPPlatformServiceWin32()
  {
  }

///////////////////////////////////////////////////////////////
// Component
///////////////////////////////////////////////////////////////

  static final Lexicon lex = Lexicon.make(BHxNTPPlatformServiceWin32.class);

  /**
   * Returns this subclass's own TYPE rather than the parent's, so the framework resolves the
   * registered agent to this class.
   */
  public Type getType() { return TYPE; }
  /**
   * Loaded from this class, so it carries the agent annotation declared above.
   */
  public static final Type TYPE = Sys.loadType(BHxNTPPlatformServiceWin32.class);

///////////////////////////////////////////////////////////////
// Instance
///////////////////////////////////////////////////////////////

  public static final BHxNTPPlatformServiceWin32 INSTANCE = new BHxNTPPlatformServiceWin32();
}
