// Stand-in for the LonWorks driver's application download support (driver module absent): builds the parameters and submits the job.
package com.tridium.lonworks.util;

import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.netmgmt.BAppDownloadJob;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;

import javax.baja.file.BIFile;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBlob;

public final class AppDownloadUtil
{
  private AppDownloadUtil() {}

  public static BAppDownloadParameter buildParameter(BLonDevice[] devices, BIFile appFile, BIFile xifFile, BIFile lnmlFile,
                                                     boolean useZero, boolean bindLinks)
    throws Exception
  {
    if (devices.length == 0) throw new IllegalArgumentException("No device selected");
    if (appFile == null) throw new IllegalArgumentException("No application file selected");
    BAppDownloadParameter p = new BAppDownloadParameter();
    p.setAppFile(BBlob.make(appFile.read()));
    p.setUseZero(useZero);
    p.setBindLinks(bindLinks);
    return p;
  }

  /** The addresses of the devices. */
  public static BSubnetNode[] getSubnetNodes(BLonDevice[] devices)
  {
    BSubnetNode[] sns = new BSubnetNode[devices.length];
    for (int i = 0; i < devices.length; ++i) sns[i] = devices[i].getSubnetNodeAddress();
    return sns;
  }

  public static BOrd startJob(BAppDownloadParameter param, BLonNetmgmt netmgmt, BLonDevice[] devices, BIFile xifFile, BIFile lnmlFile)
  {
    return new BAppDownloadJob(param, devices).submit(null);
  }
}
