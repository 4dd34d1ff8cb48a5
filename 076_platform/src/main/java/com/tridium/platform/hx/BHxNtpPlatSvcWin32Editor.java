package com.tridium.platform.hx;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxNtpPlatSvcWin32Editor is the browser form of a Windows host's NTP platform service; its
 * settings are edited as BHxNtpPlatSvcQnxEditor does.
 */
@NiagaraType
public class BHxNtpPlatSvcWin32Editor
  extends BHxNtpPlatSvcQnxEditor
{
  /**
   * Write and save are inherited unchanged; only the type differs.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxNtpPlatSvcWin32Editor.class);
}
