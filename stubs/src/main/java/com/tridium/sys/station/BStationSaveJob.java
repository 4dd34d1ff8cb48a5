// Stand-in for the host framework's station save job (the framework core is absent): writes the running station to config.bog in the station home.
package com.tridium.sys.station;

import java.io.File;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStationSaveJob
  extends BSimpleJob
{
  public void run(Context cx) throws Exception
  {
    Station.save(Sys.getStation(), new File(Sys.getStationHome(), "config.bog"));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationSaveJob.class);
}
