// Stand-in for the security application's core module (absent): BIBackgroundAssociation, only the members the web UI parts call.
package com.norderio.entsec.orionTools;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIBackgroundAssociation
{
  Type TYPE = Sys.loadType(BIBackgroundAssociation.class);
}
