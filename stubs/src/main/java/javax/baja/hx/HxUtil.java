// Stand-in for the Hx web UI's helpers (hx module absent): images written as markup for an op.
package javax.baja.hx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.xml.XWriter;

public final class HxUtil
{
  /** Writes an img element for the image's first ord. */
  public static void makeImageJS(BImage image, HxOp op)
    throws Exception
  {
    if (image.isNull()) return;
    op.getHtmlWriter().w("<img src='").w(XWriter.safeToString(toUri(image.getOrdList().get(0)))).w("'/>");
  }

  /** Writes an img element for the image's first ord, with extra attributes. */
  public static void makeImageJS(BImage image, String attrs, HxOp op)
    throws Exception
  {
    if (image.isNull()) return;
    op.getHtmlWriter().w("<img src='").w(XWriter.safeToString(toUri(image.getOrdList().get(0)))).w("' ").w(attrs).w("/>");
  }

  /** The web service's URI of an ord, "/ord/" and the ord. */
  static String toUri(BOrd ord)
    throws UnsupportedEncodingException
  {
    return "/ord/" + URLEncoder.encode(ord.toString(), "UTF-8")
      .replace("%2F", "/").replace("%3A", ":").replace("+", "%20");
  }

  private HxUtil() {}
}
