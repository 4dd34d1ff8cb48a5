// Stand-in for the security application's core module (absent): BEntsecNavContainer, only the members the web UI parts call.
package com.norderio.entsec.nav;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEntsecNavContainer extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BEntsecNavContainer.class);
  @Override public Type getType() { return TYPE; }
  /** The nav node the container shows: the container itself. */
  public javax.baja.nav.BINavNode getContainer() { return this; }
}
