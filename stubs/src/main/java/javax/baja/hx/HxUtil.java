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

  /** The brush's color and the font's family and size as styles; bold puts font-weight bold. */
  public static void makeFont(javax.baja.gx.BBrush brush, javax.baja.gx.BFont font, PropertiesCollection style,
                              PropertiesCollection properties, boolean bold, HxOp op)
  {
    if (brush != null && brush.getPaint() instanceof javax.baja.gx.BBrush.Solid)
      style.add("color", ((javax.baja.gx.BBrush.Solid)brush.getPaint()).getColor().toHtmlString());
    if (font != null && !font.isNull())
    {
      style.add("font-family", font.getName());
      style.add("font-size", javax.baja.sys.BDouble.encode(font.getSize()) + "pt");
    }
    if (bold) style.add("font-weight", "bold");
  }

  /** The insets as the margin style, in pixels. */
  public static void makeMargin(javax.baja.gx.BInsets insets, PropertiesCollection style)
  {
    style.add("margin", (int)insets.top() + "px " + (int)insets.right() + "px " + (int)insets.bottom() + "px " + (int)insets.left() + "px");
  }

  private HxUtil() {}
  /** The quote used inside an event's script attribute. */
  public static String getInnerQuote(HxOp op) { return "&quot;"; }

  /** The quote that encloses an event's script attribute. */
  public static String getOuterQuote(HxOp op) { return "'"; }

  /** True when the op's request is a form post. */
  public static boolean isPost(HxOp op) { return "POST".equalsIgnoreCase(op.getRequest().getMethod()); }
  /** The text made safe for an href attribute: spaces, quotes and angle brackets percent-encoded. */
  public static String encodeURLForHref(String url)
  {
    return url.replace("%", "%25").replace(" ", "%20").replace("'", "%27").replace("\"", "%22").replace("<", "%3C").replace(">", "%3E");
  }

  /** The view agents of the op's target. */
  public static javax.baja.agent.AgentList getViews(HxOp op) { return op.get().getAgents(op); }

  /** The target's default view agent. */
  public static javax.baja.agent.AgentInfo getDefaultView(HxOp op) { return getViews(op).getDefault(); }
}
