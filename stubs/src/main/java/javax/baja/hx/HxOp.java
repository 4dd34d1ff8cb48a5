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
  public String scope(String name) { return prefix + name; }

  /** An operation on another target whose form names are scoped under this one's and the name. */
  public HxOp make(String name, OrdTarget target)
  {
    HxOp op = new HxOp(target, req, resp, profile);
    op.prefix = scope(name) + ".";
    op.readonly = readonly;
    op.out = out;
    return op;
  }

  /** The module's lexicon. */
  public javax.baja.util.Lexicon getLexicon(String module) { return javax.baja.util.Lexicon.make(module); }

  /** The page's form posts as multipart/form-data, so it can carry files. */
  public void setMultiPartForm() { multiPart = true; }
  public boolean isMultiPartForm() { return multiPart; }

  public void setReadonly(boolean readonly) { this.readonly = readonly; }
  public boolean isReadonly() { return readonly; }

  /** Adds a script the page loads. */
  public void addJavaScript(BOrd ord) { if (!scripts.contains(ord)) scripts.add(ord); }
  public List<BOrd> getJavaScripts() { return scripts; }

  /** The file uploaded in the form field, copied to a temporary local file; null when none was sent. */
  public javax.baja.file.BIFile getFile(String name)
    throws Exception
  {
    javax.servlet.http.Part part = req.getPart(scope(name));
    if (part == null || part.getSize() == 0) return null;
    String fn = part.getSubmittedFileName() == null ? name : new java.io.File(part.getSubmittedFileName()).getName();
    java.io.File tmp = new java.io.File(java.nio.file.Files.createTempDirectory("hxupload").toFile(), fn);
    try (java.io.InputStream in = part.getInputStream()) { java.nio.file.Files.copy(in, tmp.toPath()); }
    return javax.baja.file.BFileSystem.INSTANCE.findFile(new javax.baja.file.FilePath(tmp.getAbsolutePath()));
  }

  /** The request parameter of the scoped name, or null. */
  public String getFormValue(String name) { return req.getParameter(scope(name)); }
  /** The form value as sent, not checked or cleaned; for comparing with known values only. */
  public String getUnsafeFormValue(String name) { return req.getParameter(scope(name)); }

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
  private String prefix = "";
  private boolean multiPart;
  private boolean readonly;
  private final List<BOrd> scripts = new ArrayList<>();
}
