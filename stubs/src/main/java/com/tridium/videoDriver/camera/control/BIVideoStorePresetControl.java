// Stand-in for the video-driver core's preset storing control (videoDriver module absent).
package com.tridium.videoDriver.camera.control;

import javax.baja.sys.BInterface;
import javax.baja.sys.BValue;

public interface BIVideoStorePresetControl
  extends BInterface
{
  void storePreset(BValue preset);

  boolean isStorePresetEnabled();
}
