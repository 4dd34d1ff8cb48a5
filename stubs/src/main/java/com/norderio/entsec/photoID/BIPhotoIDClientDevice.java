// Stand-in for the security application's core module (absent): BIPhotoIDClientDevice, only the members the web UI parts call.
package com.norderio.entsec.photoID;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIPhotoIDClientDevice
{
  Type TYPE = Sys.loadType(BIPhotoIDClientDevice.class);
}
