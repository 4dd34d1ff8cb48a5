// Stand-in for the security application's core module (absent): BPhotoIDDevice, a camera (a device, not rebuilt) that takes a picture of its own size.
package com.norderio.entsec.photoID;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.imageio.ImageIO;

public class BPhotoIDDevice extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BPhotoIDDevice.class);
  @Override public Type getType() { return TYPE; }

  /**
   * Takes a picture: an image of the camera's width and height in its network's default image
   * format, saved as a new file under ^portraits; answers that file's ord.
   */
  public javax.baja.naming.BOrd doCaptureImage() throws IOException
  {
    String tag = ((BPhotoIDNetwork)getParent()).getDefaultImageFormat().getTag();
    int w = getInt(imageWidth), h = getInt(imageHeight);
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.LIGHT_GRAY);
    g.fillRect(0, 0, w, h);
    g.setColor(Color.DARK_GRAY);
    g.fillOval(w / 3, h / 6, w / 3, h / 3);
    g.fillOval(w / 6, h * 3 / 5, w * 2 / 3, h * 4 / 5);
    g.dispose();
    String path = "portraits/" + getName() + System.currentTimeMillis() + "." + tag;
    File file = new File(Sys.getStationHome(), path);
    file.getParentFile().mkdirs();
    if (!ImageIO.write(img, tag, file)) throw new IOException("No image writer for " + tag);
    return javax.baja.naming.BOrd.make("file:^" + path);
  }
  public static final javax.baja.sys.Property captureImage = newProperty(0, "", null);
  /** The size, in pixels, of the camera's pictures. */
  public static final javax.baja.sys.Property imageWidth = newProperty(0, 300, null);
  public static final javax.baja.sys.Property imageHeight = newProperty(0, 400, null);
}
