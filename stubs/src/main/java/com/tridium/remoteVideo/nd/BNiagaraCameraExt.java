// Stand-in for the remote video module (absent): BNiagaraCameraExt, only the members the web UI parts call.
package com.tridium.remoteVideo.nd;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraCameraExt extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BNiagaraCameraExt.class);
  @Override public Type getType() { return TYPE; }
}
