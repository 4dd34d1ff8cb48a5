// Stand-in for the video driver module (absent): BVideoDisplayView, only the members the web UI parts call.
package com.tridium.videoDriver.ui.display;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVideoDisplayView extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BVideoDisplayView.class);
  @Override public Type getType() { return TYPE; }
}
