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

  /** Where the client fires events: the page's path for its own op, else the form-name scope of the page's part. */
  public String getPath() { return prefix.isEmpty() ? req.getRequestURI() : prefix; }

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
    throws java.io.IOException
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
  public HttpServletRequest getRequest() { return req; }

  /** An operation on the value, as make(name, target), that also carries the facets. */
  public HxOp make(String name, javax.baja.sys.BObject value, javax.baja.sys.BFacets facets)
  {
    HxOp op = make(name, new OrdTarget(this, value));
    op.extraFacets = facets;
    return op;
  }

  /** Merges the facets over this operation's own; this operation. */
  public HxOp mergeFacets(javax.baja.sys.BFacets facets)
  {
    extraFacets = facets == null ? extraFacets : extraFacets == null ? facets : javax.baja.sys.BFacets.make(extraFacets, facets);
    return this;
  }

  public javax.baja.sys.BFacets getFacets()
  {
    return extraFacets == null ? super.getFacets() : javax.baja.sys.BFacets.make(super.getFacets(), extraFacets);
  }

  /** The parameter of the name in the page's view query ("|view:id?name=value"), else the request's, not scoped, else the default. */
  public String getViewParameter(String name, String def)
  {
    for (javax.baja.sys.Context c = this; c instanceof OrdTarget; c = c.getBase())
      for (javax.baja.naming.OrdQuery q : ((OrdTarget)c).getOrd().parse())
        if (q instanceof javax.baja.naming.ViewQuery && ((javax.baja.naming.ViewQuery)q).getParameter(name) != null) return ((javax.baja.naming.ViewQuery)q).getParameter(name);
    String v = req.getParameter(name);
    return v == null ? def : v;
  }

  /** Sends the browser to the uri once the request is done. */
  public void setRedirect(String uri) { redirect = uri; }
  public String getRedirect() { return redirect; }
  private String redirect;

  /** Marks the page's content as built per request. */
  public void setDynamic() { dynamic = true; }
  public boolean isDynamic() { return dynamic; }

  /** The names of the form fields under this op's scope, unscoped. */
  public String[] getFormKeys()
  {
    List<String> keys = new ArrayList<>();
    for (String k : java.util.Collections.list(req.getParameterNames()))
    {
      if (k.startsWith(prefix)) keys.add(k.substring(prefix.length()));
    }
    return keys.toArray(new String[0]);
  }

  /** The web service's URI of an ord. */
  public String toUri(BOrd ord)
  {
    try { return HxUtil.toUri(ord); }
    catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
  }

  private javax.baja.sys.BFacets extraFacets;
  private boolean dynamic;
  public HttpServletResponse getResponse() { return resp; }

  /** An operation on another target in this op's scope. */
  public HxOp make(OrdTarget target)
  {
    HxOp op = new HxOp(target, req, resp, profile);
    op.prefix = prefix;
    op.readonly = readonly;
    op.out = out;
    return op;
  }

  /** The browser that sent the request, from its User-Agent header; null when it sent none. */
  public UserAgent getUserAgent()
  {
    String s = req.getHeader("User-Agent");
    return s == null ? null : new UserAgent(s);
  }

  /** A request's User-Agent header. */
  public static class UserAgent
  {
    UserAgent(String s) { this.s = s; }
    public boolean isMozilla() { return s.startsWith("Mozilla"); }
    /** True for the desktop launcher of the web UI rather than a browser. */
    public boolean isNiagaraWebLauncher() { return s.contains("WebLauncher"); }
    private final String s;
  }

  /** Drops the cookie of the name from the browser. */
  public void removeCookie(String name)
  {
    Cookie c = new Cookie(name, "");
    c.setMaxAge(0);
    resp.addCookie(c);
  }

  /** The target's ord without its view query. */
  public BOrd getOrdWithoutViewQuery()
  {
    String s = getOrd().toString();
    int i = s.indexOf("|view:");
    return i < 0 ? getOrd() : BOrd.make(s.substring(0, i));
  }
}
