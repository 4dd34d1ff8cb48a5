// Stand-in for the video-driver core's focus control (videoDriver module absent).
package com.tridium.videoDriver.camera.control;

import com.tridium.videoDriver.enums.BVideoFocusEnum;
import javax.baja.sys.BInterface;

public interface BIVideoFocusControl
  extends BInterface
{
  void focusControl(BVideoFocusEnum focus);

  boolean isFocusEnabled();
}
