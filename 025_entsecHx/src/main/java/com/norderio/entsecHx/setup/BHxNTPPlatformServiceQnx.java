/*
 * Reuses the platform's NTP editor for QNX without changing its behaviour, and registers it as the
 * agent for that component inside the entsec app, for users with write permission. The singleton
 * INSTANCE is the object the framework uses as the view.
 */
package com.norderio.entsecHx.setup;

import com.tridium.platform.hx.BHxNtpPlatSvcQnxEditor;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Browser-based editor for the platform:NtpPlatformServiceQnx component.
 *
 */
@NiagaraType(agent=@AgentOn(types="platform:NtpPlatformServiceQnx",
                            app="entsec",
                            requiredPermissions = "W"))
@NiagaraSingleton
public class BHxNTPPlatformServiceQnx extends BHxNtpPlatSvcQnxEditor
{
  /**
   * Framework constructor.
   */
  protected BHxNTPPlatformServiceQnx()
  {
  }

///////////////////////////////////////////////////////////////
// Component
///////////////////////////////////////////////////////////////

  static final Lexicon lex = Lexicon.make(BHxNTPPlatformServiceQnx.class);

  /**
   * Returns this subclass's own TYPE rather than the parent's, so the framework resolves the
   * registered agent to this class.
   */
  public Type getType() { return TYPE; }
  /**
   * Loaded from this class, so it carries the agent annotation declared above.
   */
  public static final Type TYPE = Sys.loadType(BHxNTPPlatformServiceQnx.class);

///////////////////////////////////////////////////////////////
// Instance
///////////////////////////////////////////////////////////////

  public static final BHxNTPPlatformServiceQnx INSTANCE = new BHxNTPPlatformServiceQnx();
}
