// Stand-in for the graphics module's image cache (gx module absent): reads the image an ord names; one that cannot be read is empty.
package com.tridium.gx.awt;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrdList;
import javax.imageio.ImageIO;

public final class ImageManager
{
  public static ImageData fetchImageData(BImage image)
  {
    return cache.computeIfAbsent(image.encodeToString(), k -> new ImageData(load(image)));
  }

  private static BufferedImage load(BImage image)
  {
    BOrdList ords = image.getOrdList();
    if (ords.size() == 0) return null;
    try
    {
      BIFile file = (BIFile)ords.get(0).get();
      try (InputStream in = file.getInputStream())
      {
        return ImageIO.read(in);
      }
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public static final class ImageData
  {
    ImageData(BufferedImage image) { this.img = image; }

    public Image getImage() { return img == null ? new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB) : img; }
    public Image image() { return getImage(); }
    public int getWidth() { return img == null ? 0 : img.getWidth(); }
    public int getHeight() { return img == null ? 0 : img.getHeight(); }

    private final BufferedImage img;
  }

  private static final Map<String, ImageData> cache = new ConcurrentHashMap<>();
}
