// Stand-in for the Hx web UI's operation (hx module absent): one request on a target, its form values, cookies and writer, and the page's onload script and style sheets.
package javax.baja.hx;

import java.util.ArrayList;
import java.util.List;

import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HxOp
  extends OrdTarget
{
  public HxOp(OrdTarget target, HttpServletRequest req, HttpServletResponse resp, BHxProfile profile)
  {
    super(target, target.get());
    this.req = req;
    this.resp = resp;
    this.profile = profile;
  }

  public BHxProfile getProfile() { return profile; }

  public BOrd getOrd() { return getBaseOrdTarget().getOrd(); }

  /** The page's path, where the client fires events. */
  public String getPath() { return req.getRequestURI(); }

  /** The name of a field of this op on the page; the page's own op leaves names as they are. */
  public String scope(String name) { return name; }

  /** The request parameter of the scoped name, or null. */
  public String getFormValue(String name) { return req.getParameter(scope(name)); }

  public String getCookie(String name)
  {
    Cookie[] cookies = req.getCookies();
    if (cookies != null)
    {
      for (Cookie c : cookies)
      {
        if (c.getName().equals(name)) return c.getValue();
      }
    }
    return null;
  }

  public void addCookie(String name, String value) { resp.addCookie(new Cookie(name, value)); }

  /** The writer of the response. */
  public HtmlWriter getHtmlWriter()
    throws Exception
  {
    if (out == null) out = new HtmlWriter(resp.getWriter());
    return out;
  }

  /** Adds a statement to the script the page runs when it loads. */
  public void addOnload(String script) { onload.append(script); }
  public String getOnload() { return onload.toString(); }

  public void addStyleSheet(BOrd ord) { if (!styleSheets.contains(ord)) styleSheets.add(ord); }
  public List<BOrd> getStyleSheets() { return styleSheets; }

  private final HttpServletRequest req;
  private final HttpServletResponse resp;
  private final BHxProfile profile;
  private final StringBuilder onload = new StringBuilder();
  private final List<BOrd> styleSheets = new ArrayList<>();
  HtmlWriter out;
}
