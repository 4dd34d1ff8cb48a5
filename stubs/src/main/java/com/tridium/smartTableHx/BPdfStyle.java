// Stand-in for the Hx smart-table module (absent): BPdfStyle, the style of the tables' PDF reports; its fields are the station's own properties of it.
package com.tridium.smartTableHx;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPdfStyle extends BComponent
{
  public static final Type TYPE = Sys.loadType(BPdfStyle.class);
  @Override public Type getType() { return TYPE; }
}
