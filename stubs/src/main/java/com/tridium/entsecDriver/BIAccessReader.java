// Stand-in for the security application driver's reader interface (entsecDriver module absent).
package com.tridium.entsecDriver;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIAccessReader
  extends BInterface
{
  Type TYPE = Sys.loadType(BIAccessReader.class);
}
