// Stand-in for the graphics module's AWT environment (gx module absent): hands out the AWT image behind a BImage.
package com.tridium.gx.awt;

import com.tridium.gx.GxEnv;

import javax.baja.gx.BImage;

public class AwtEnv
  extends GxEnv
{
  public static final AwtEnv INSTANCE = new AwtEnv();

  public static ImageManager.ImageData peer(BImage image) { return ImageManager.fetchImageData(image); }
}
