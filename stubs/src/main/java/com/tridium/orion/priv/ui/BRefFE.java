// Stand-in for the Orion database's UI class that 071_orion does not hold: BRefFE, only the members the web UI parts call.
package com.tridium.orion.priv.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRefFE extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BRefFE.class);
  @Override public Type getType() { return TYPE; }
}
