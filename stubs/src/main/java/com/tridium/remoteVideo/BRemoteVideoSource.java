// Stand-in for the remote video module (absent): BRemoteVideoSource, only the members the web UI parts call.
package com.tridium.remoteVideo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRemoteVideoSource extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BRemoteVideoSource.class);
  @Override public Type getType() { return TYPE; }
  public Object getCameraOrd() { return null; }
}
