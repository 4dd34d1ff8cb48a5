package com.tridium.web.servlets;

/**
 * The servlet of the workbench in the browser, under /wb/.
 */
public class WbServlet
  extends javax.servlet.http.HttpServlet
{
  /** True when the browser control's jars are not served: the "niagara.wb.disableJxBrowser" property. */
  public static final boolean disableJxBrowser = Boolean.getBoolean("niagara.wb.disableJxBrowser");

  /**
   * Writes the element that runs the workbench in the page on the ord, at the size given, for the
   * user, language and profile; params are further name/value pairs.
   */
  public static void writeApplet(javax.baja.hx.HxOp.UserAgent agent, javax.servlet.http.HttpServletRequest req,
                                 javax.servlet.http.HttpServletResponse resp, javax.baja.io.HtmlWriter out,
                                 String width, String height, String ord, String language, String profile, String user,
                                 javax.baja.web.BWebService service, javax.baja.web.BWebProfileConfig config, String[] params)
  {
    // The given width and height are written as escaped attribute text.
    out.w("<object type='application/x-java-applet' width='").safe(width).w("' height='").safe(height).w("'>");
    String[] p = { "ord", ord, "lang", language, "profile", profile, "user", user };
    // Values are taken in name, value pairs.
    for (int i = 0; i + 1 < p.length; i += 2) out.w("<param name='").safe(p[i]).w("' value='").safe(p[i + 1]).w("'/>");
    // Values are taken in name, value pairs. An odd last element of params is left out.
    for (int i = 0; i + 1 < params.length; i += 2) out.w("<param name='").safe(params[i]).w("' value='").safe(params[i + 1]).w("'/>");
    out.w("</object>");
  }

  /**
   * The script that puts the workbench element on the ord, for the profile, into the element of
   * the id; params are further "name:value" pairs.
   */
  public static String embedApplet(javax.baja.hx.HxOp op, String quote, String divId, String width, String height,
                                   String ord, String profile, String[] params)
  {
    java.io.StringWriter markup = new java.io.StringWriter();
    javax.baja.io.HtmlWriter out = new javax.baja.io.HtmlWriter(markup);
    out.w("<object type='application/x-java-applet' width='").safe(width).w("' height='").safe(height).w("'>");
    out.w("<param name='ord' value='").safe(ord).w("'/><param name='profile' value='").safe(profile).w("'/>");
    for (String p : params)
    {
      // Each param must hold a colon; the value is everything after the first one, so it may hold
      // colons too.
      int i = p.indexOf(':');
      out.w("<param name='").safe(p.substring(0, i)).w("' value='").safe(p.substring(i + 1)).w("'/>");
    }
    out.w("</object>");
    out.flush();
    // Backslashes are doubled before quotes are escaped; in the other order, the backslash put
    // before each quote would be doubled as well. With quote "'", value='a' becomes value=\'a\'.
    String js = markup.toString().replace("\\", "\\\\").replace(quote, "\\" + quote);
    return "document.getElementById(" + quote + divId + quote + ").innerHTML=" + quote + js + quote + ";";
  }
}
