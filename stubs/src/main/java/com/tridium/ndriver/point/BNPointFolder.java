// Stand-in for the ndriver module's folder of proxy points (ndriver module absent).
package com.tridium.ndriver.point;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNPointFolder
  extends BPointFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNPointFolder.class);
}
