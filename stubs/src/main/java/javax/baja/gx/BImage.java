// Stand-in for the graphics module's image value (gx module absent): the ords of its layers; its size is read from the image they name.
package javax.baja.gx;

import com.tridium.gx.awt.ImageManager;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage
  extends BSimple
{
  public static BImage make(String ord)
  {
    return ord == null || ord.isEmpty() ? NULL : new BImage(ord);
  }

  public static BImage make(javax.baja.naming.BOrd ord) { return make(ord.toString()); }

  /** The image of the layers the ords name, in order. */
  public static BImage make(BOrdList ords) { return make(ords.encodeToString()); }

  public static BImage make(BIcon icon)
  {
    return make(icon.encodeToString());
  }

  private BImage(String ord) { this.ord = ord; }

  /** A blank image of the size, painted through getGraphics. */
  public static BImage make(double width, double height)
  {
    BImage image = new BImage("");
    image.pixels = new java.awt.image.BufferedImage(Math.max(1, (int)Math.ceil(width)), Math.max(1, (int)Math.ceil(height)), java.awt.image.BufferedImage.TYPE_INT_ARGB);
    return image;
  }

  /** A graphics that paints into a blank image. */
  public Graphics getGraphics()
  {
    if (pixels == null) throw new IllegalStateException("Not a blank image");
    return new com.tridium.gx.awt.AwtGraphics(pixels.createGraphics());
  }

  /** The image as shown when disabled; its greying is the renderer's, so the same image. */
  public BImage getDisabledImage() { return this; }
  /** The image under the transform; the stand-in has no renderer, so the image as it is. */
  public BImage transform(BTransform t) { return this; }

  /** Frees the pixels of a blank image. */
  public void dispose() { pixels = null; }

  private java.awt.image.BufferedImage pixels;

  public BOrdList getOrdList()
  {
    return ord.isEmpty() ? BOrdList.NULL : (BOrdList)BOrdList.NULL.decodeFromString(ord);
  }

  public boolean isNull() { return ord.isEmpty(); }

  /** Reads the size of the image the ords name, if not read yet. */
  public void syncDimensions() { if (pixels == null && !isNull()) ImageManager.fetchImageData(this); }

  public double getWidth() { return pixels != null ? pixels.getWidth() : ImageManager.fetchImageData(this).getWidth(); }
  public double getHeight() { return pixels != null ? pixels.getHeight() : ImageManager.fetchImageData(this).getHeight(); }

  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BImage NULL = new BImage("");
  public static final BImage DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImage.class);

  private final String ord;
}
