// Stand-in for the video-driver core's iris control (videoDriver module absent).
package com.tridium.videoDriver.camera.control;

import com.tridium.videoDriver.enums.BVideoIrisEnum;
import javax.baja.sys.BInterface;

public interface BIVideoIrisControl
  extends BInterface
{
  void irisControl(BVideoIrisEnum iris);

  boolean isIrisEnabled();
}
