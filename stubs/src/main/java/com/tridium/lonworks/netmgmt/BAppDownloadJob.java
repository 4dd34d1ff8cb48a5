// Stand-in for the LonWorks driver's application download job (driver module absent): the devices take the image's program id.
package com.tridium.lonworks.netmgmt;

import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.util.NxeUtil;

import javax.baja.job.BJob;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BAppDownloadJob
  extends BJob
{
  public BAppDownloadJob() {}

  public BAppDownloadJob(BAppDownloadParameter param, BLonDevice[] devices)
  {
    this.param = param;
    this.devices = devices;
  }

  public void run(Context cx)
    throws Exception
  {
    BProgramId pid = NxeUtil.findProgramId(param.getAppFile().copyBytes());
    for (int i = 0; i < devices.length; ++i)
    {
      // This stub only sets the program id and sends no image, unlike a real application download.
      devices[i].getDeviceData().setProgramId(pid);
      log().message("Downloaded " + pid.encodeToString() + " to " + devices[i].getName());
      progress(100 * (i + 1) / devices.length);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAppDownloadJob.class);

  private BAppDownloadParameter param;
  private BLonDevice[] devices = new BLonDevice[0];
}
